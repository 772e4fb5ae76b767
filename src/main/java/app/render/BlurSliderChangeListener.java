/*
 * Holds one RenderDialog and calls the static RenderDialog.blurSliderChanged with it and each
 * change event of the slider it is attached to.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards slider changes, with the event, to RenderDialog.blurSliderChanged for this dialog.
 */
final class BlurSliderChangeListener implements ChangeListener {

  private RenderDialog owner;
  
  BlurSliderChangeListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    RenderDialog.blurSliderChanged(owner, event);
  }

}
