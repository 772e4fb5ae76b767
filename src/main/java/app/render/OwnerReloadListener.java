package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action to RenderDialog.settingsActionPerformed; the event is not passed on.
 */
final class OwnerReloadListener implements ActionListener {

  private RenderDialog owner;
  
  OwnerReloadListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    RenderDialog.settingsActionPerformed(owner);
  }

}
