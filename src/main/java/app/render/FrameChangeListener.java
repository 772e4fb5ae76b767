package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards slider or model changes, with the event, to AppFrame.handleFrameChange.
 */
final class FrameChangeListener implements ChangeListener {

  private AppFrame owner;

  FrameChangeListener(AppFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    AppFrame.handleFrameChange(owner, e);
  }

}
