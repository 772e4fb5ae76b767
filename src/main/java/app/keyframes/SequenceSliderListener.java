package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * ChangeListener for a slider of the keyframe sequence panel.
 */
final class SequenceSliderListener implements ChangeListener
{

  // ctor
  /**
   * default ctor
   * 
   * @param inParent
   *            a reference to the keyframe sequence panel
   */
  SequenceSliderListener(KeyframeSequence inParent)
  {
    sequence = inParent;
  }

  // member
  private KeyframeSequence sequence;

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // Slider changes go to a static handler with the owning sequence, so the handler can read the
    // slider from the event.
    KeyframeSequence.onSequenceSlider(sequence, e);
  }

}
// end class
