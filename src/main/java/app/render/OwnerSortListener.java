/*
 * Forwards every item change, with its event, to RenderDialog.optionItemChanged for the dialog
 * given at construction.
 */
package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class OwnerSortListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerSortListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
