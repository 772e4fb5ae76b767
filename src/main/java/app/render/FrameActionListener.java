package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.handleFrameAction for this frame.
 */
final class FrameActionListener implements ActionListener {

  private CompositeFrame owner;
  
  FrameActionListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    CompositeFrame.handleFrameAction(owner, e);
  }

}
