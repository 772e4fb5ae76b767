package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards layout choices to the shared RenderDialog.optionItemChanged with the event.
 */
final class OwnerLayoutListener implements ItemListener {

  private RenderDialog owner;

  OwnerLayoutListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    RenderDialog.optionItemChanged(owner, e);
  }

}
