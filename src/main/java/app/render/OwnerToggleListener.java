package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes toggles to the shared optionItemChanged; the event carries which control changed.
 */
final class OwnerToggleListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerToggleListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
