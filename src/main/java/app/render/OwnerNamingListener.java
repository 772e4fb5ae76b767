package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards naming choices to the shared RenderDialog.optionItemChanged with the event.
 */
final class OwnerNamingListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerNamingListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
