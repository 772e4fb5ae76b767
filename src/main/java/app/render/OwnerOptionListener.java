package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item changes to RenderDialog.optionItemChanged; source is told apart by event.
 */
final class OwnerOptionListener implements ItemListener {

  private RenderDialog owner;

  OwnerOptionListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
