/*
 * Holds one RenderDialog fixed at construction and calls the static RenderDialog.chooseSequence
 * with it on every action of its control.
 */
package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the sequence chooser through RenderDialog.chooseSequence for this dialog; the event is not passed on.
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
