package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the copyright checkbox to RenderDialog.copyrightActionPerformed; the event is not passed.
 */
final class CopyrightAction implements ActionListener {

  /**
   * Assigned only in the constructor and handed to the handler as its first argument.
   */
  private RenderDialog owner;

  CopyrightAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.copyrightActionPerformed(owner);
  }

}
