/*
 * Forwards every state change of the advanced motion blur checkbox, with its event, to the
 * dialog's static handler.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards changes of the advanced motion blur checkbox, with the event, to RenderDialog.motionBlur2Changed.
 */
final class MotionBlur2ChangeListener implements ChangeListener {

  /**
   * Assigned only in the constructor. It is passed as the handler's first argument.
   */
  private RenderDialog owner;

  MotionBlur2ChangeListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    RenderDialog.motionBlur2Changed(owner, event);
  }

}
