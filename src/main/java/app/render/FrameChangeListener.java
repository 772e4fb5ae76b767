package app.render;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards slider or model changes, with the event, to CompositeFrame.handleFrameChange.
 */
final class FrameChangeListener implements ChangeListener {

  private CompositeFrame owner;

  FrameChangeListener(CompositeFrame owner) {
    this.owner = owner;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    CompositeFrame.handleFrameChange(owner, e);
  }

}
