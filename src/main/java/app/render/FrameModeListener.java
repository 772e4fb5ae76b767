package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.handleFrameMode for this frame.
 */
final class FrameModeListener implements ActionListener {

  private CompositeFrame owner;
  
  FrameModeListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    CompositeFrame.handleFrameMode(owner, event);
  }

}
