package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.clearCache for this frame.
 */
final class FrameCacheListener implements ActionListener {

  private AppFrame owner;
  
  FrameCacheListener(AppFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    AppFrame.clearCache(owner, event);
  }

}
