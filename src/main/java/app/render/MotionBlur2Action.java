/*
 * Forwards clicks on the advanced motion blur checkbox, with the event, to the dialog's static
 * handler.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the advanced motion blur checkbox, with its event, to RenderDialog.motionBlur2ActionPerformed.
 */
final class MotionBlur2Action implements ActionListener {

  /**
   * Assigned only in the constructor. It is passed as the handler's first argument.
   */
  private RenderDialog owner;

  MotionBlur2Action(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.motionBlur2ActionPerformed(owner, event);
  }

}
