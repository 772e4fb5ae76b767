package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards source choices to the shared RenderDialog.optionItemChanged with the event.
 */
final class OwnerSourceListener implements ItemListener {

  private RenderDialog owner;

  OwnerSourceListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
