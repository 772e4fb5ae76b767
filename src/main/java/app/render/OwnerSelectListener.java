package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Shares RenderDialog.optionItemChanged with other item listeners; the event identifies the source.
 */
final class OwnerSelectListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerSelectListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
