/*
 * Forwards clicks on the save-defaults button, with the event, to the dialog's static handler.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the save-defaults button, with its event, to RenderDialog.saveDefaults.
 */
final class SaveDefaultsAction implements ActionListener {

  /**
   * Assigned only in the constructor. It is passed as the handler's first argument.
   */
  private RenderDialog owner;

  SaveDefaultsAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.saveDefaults(owner, event);
  }

}
