package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to AppFrame.startFrame for the frame given at construction.
 */
final class FrameStartActionListener implements ActionListener {

  private AppFrame owner;
  
  FrameStartActionListener(AppFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AppFrame.startFrame(owner);
  }

}
