/*
 * Calls updateFrame on the owning CompositeFrame for every change event it receives, ignoring the
 * event itself.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FrameUpdateListener implements ChangeListener {

  private CompositeFrame owner;
  
  FrameUpdateListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.updateFrame();
  }


}
