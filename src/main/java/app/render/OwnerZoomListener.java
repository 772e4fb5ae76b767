package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards item changes to the shared RenderDialog.optionItemChanged with the event.
 */
final class OwnerZoomListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerZoomListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
      RenderDialog.optionItemChanged(owner, event);
  }
  
}
