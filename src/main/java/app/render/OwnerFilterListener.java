package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item changes to RenderDialog.optionItemChanged, which distinguishes controls by event.
 */
final class OwnerFilterListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerFilterListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
