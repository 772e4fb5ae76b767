package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards style selections to RenderDialog.optionItemChanged; the event identifies the control.
 */
final class OwnerStyleListener implements ItemListener {

  private RenderDialog owner;
 
  OwnerStyleListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
