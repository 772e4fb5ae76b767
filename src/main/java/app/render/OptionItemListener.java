/*
 * Forwards item events from the option controls to one static handler in the dialog.
 */
package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Forwards to the shared RenderDialog.optionItemChanged, which must tell sources apart by event.
 */
final class OptionItemListener implements ItemListener {

  private RenderDialog owner;
  
  OptionItemListener(RenderDialog owner) {
    this.owner = owner;
  }

  /**
   * Swing fires an item event for deselection as well as selection, so one click can reach the
   * handler twice.
   */
  @Override
  public final void itemStateChanged(ItemEvent event) {
    RenderDialog.optionItemChanged(owner, event);
  }

}
