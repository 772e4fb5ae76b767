package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.clearCache for this frame.
 */
final class FrameCacheListener implements ActionListener {

  private CompositeFrame owner;
  
  FrameCacheListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    CompositeFrame.clearCache(owner, event);
  }

}
