/*
 * Forwards changes of the frame slider, together with the event, to the dialog's static handler.
 */
package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards changes, with the event, to RenderDialog.frameSliderChanged for the owning dialog.
 */
final class FrameSliderChangeListener implements ChangeListener {

  /**
   * Assigned only in the constructor. It is passed to the handler so one static method can serve
   * any dialog.
   */
  private RenderDialog owner;

  FrameSliderChangeListener(RenderDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    RenderDialog.frameSliderChanged(owner, event);
  }

}
