package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to CompositeFrame.startFrame for the frame given at construction.
 */
final class FrameStartActionListener implements ActionListener {

  private CompositeFrame owner;
  
  FrameStartActionListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    CompositeFrame.startFrame(owner);
  }

}
