/*
 * Listens for changes to the crop offset and has the owning dialog recompute its output size.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Any change recomputes the dialog's output size; event details are ignored.
 */
final class CropOffsetChangeListener implements ChangeListener {

  private RenderDialog owner;
  
  CropOffsetChangeListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    // Unlike the other forwarders in this package, this one calls an instance method on the dialog
    // rather than a static handler.
    owner.updateOutputSize();
  }

}
