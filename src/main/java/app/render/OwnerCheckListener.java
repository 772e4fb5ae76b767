package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards checkbox changes to RenderDialog.optionItemChanged, which reads state from the event.
 */
final class OwnerCheckListener implements ItemListener {

  private RenderDialog owner;

  OwnerCheckListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
