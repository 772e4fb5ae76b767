package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards preset selections to RenderDialog.optionItemChanged, passing the event unchanged.
 */
final class OwnerPresetListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerPresetListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
