package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * One of several item listeners sharing RenderDialog.optionItemChanged; the event identifies the
 * source.
 */
final class OwnerGroupListener implements ItemListener {

  private RenderDialog owner;
 
  OwnerGroupListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
