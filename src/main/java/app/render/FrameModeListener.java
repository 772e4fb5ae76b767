package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.handleFrameMode for this frame.
 */
final class FrameModeListener implements ActionListener {

  private AppFrame owner;
  
  FrameModeListener(AppFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AppFrame.handleFrameMode(owner, event);
  }

}
