package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Routes toggles to the shared handleItemChange; the event carries which control changed.
 */
final class OwnerToggleListener implements ItemListener {

  private RenderDialog owner;
  
  OwnerToggleListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.handleItemChange(owner, event);
  }

}
