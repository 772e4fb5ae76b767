package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards timing choices to the shared RenderDialog.optionItemChanged with the event.
 */
final class OwnerTimingListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerTimingListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
