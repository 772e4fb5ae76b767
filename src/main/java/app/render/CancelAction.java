/*
 * Ignores the event and, on every action, calls the static RenderDialog.cancelDialog with the
 * dialog stored at construction.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to RenderDialog.cancelDialog for the dialog given at construction.
 */
final class CancelAction implements ActionListener {

  private RenderDialog owner;
  
  CancelAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.cancelDialog(owner);
  }

}
