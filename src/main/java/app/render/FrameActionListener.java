package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.handleFrameAction for this frame.
 */
final class FrameActionListener implements ActionListener {

  private AppFrame owner;
  
  FrameActionListener(AppFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    AppFrame.handleFrameAction(owner, e);
  }

}
