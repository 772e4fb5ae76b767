package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Any change event makes the sequence recompute its state; the event itself is not passed on.
 */
final class SequenceChangeListener implements ChangeListener
{

  /**
   * Constructor, stores owner reference
   * 
   * @param inSequence
   *            the owning keyframe sequence
   */
  SequenceChangeListener(KeyframeSequence inSequence)
  {
    sequence = inSequence;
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
    sequence.updateState();
  }

}
// end class
