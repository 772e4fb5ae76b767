/*
 * Forwards clicks on the motion blur control to the dialog's shared settings handler.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to RenderDialog.settingsActionPerformed; the event itself is not passed.
 */
final class MotionBlurAction implements ActionListener {

  /**
   * Assigned only in the constructor. It is the sole argument of the handler.
   */
  private RenderDialog owner;
  
  MotionBlurAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.settingsActionPerformed(owner);
  }

}
