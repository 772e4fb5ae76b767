/*
 * Forwards each item-state change to RenderDialog's static optionItemChanged, together with the
 * dialog this handler was built with.
 */
package app.render;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateHandler implements ItemListener
{
  private RenderDialog renderDlg;
  
  ItemStateHandler(RenderDialog rd){
    renderDlg = rd;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    RenderDialog.optionItemChanged(renderDlg, event);
  }
}
