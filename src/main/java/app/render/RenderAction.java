/*
 * Forwards clicks on the Render button, with the event, to the dialog's static render handler.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the Render button, with its event (the modifiers keep the dialog open), to RenderDialog.renderAction.
 */
final class RenderAction implements ActionListener {

  /**
   * Assigned only in the constructor. It is passed as the handler's first argument.
   */
  private RenderDialog owner;

  RenderAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.renderAction(owner, event);
  }

}
