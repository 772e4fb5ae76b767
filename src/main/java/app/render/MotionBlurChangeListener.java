/*
 * Forwards state changes of the motion blur control, with the event, to the dialog's static
 * handler.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards changes, with the event, to RenderDialog.motionBlurChanged.
 */
final class MotionBlurChangeListener implements ChangeListener {
  
  /**
   * Assigned only in the constructor. It is passed as the handler's first argument.
   */
  private RenderDialog owner;
  
  MotionBlurChangeListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    RenderDialog.motionBlurChanged(owner, event);
  }

}
