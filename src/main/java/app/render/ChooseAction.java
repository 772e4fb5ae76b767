package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to RenderDialog.chooseSequence for this dialog.
 */
final class ChooseAction implements ActionListener {

  private RenderDialog owner;
  
  ChooseAction(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.chooseSequence(owner);
  }

}
