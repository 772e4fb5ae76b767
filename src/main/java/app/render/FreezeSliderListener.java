/*
 * Has the composite window redraw its frame every time the freeze slider moves.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Same effect as FrameUpdateListener: every change calls updateFrame, ignoring the event.
 */
final class FreezeSliderListener implements ChangeListener {

  /**
   * The composite window whose updateFrame is called on every change.
   */
  private CompositeFrame owner;
  
  FreezeSliderListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.updateFrame();
  }

}
