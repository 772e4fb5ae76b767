package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Unlike SequenceChangeListener, this passes the event to a static handler, together with the
 * owning sequence.
 */
final class SequenceStateListener implements ChangeListener
{

  // ctor
  /**
   * Constructor, stores owner reference
   * @param inSequence the owning keyframe sequence
   */
  SequenceStateListener(KeyframeSequence inSequence)
  {
    sequence = inSequence;
  }

  private KeyframeSequence sequence;
  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    KeyframeSequence.onSequenceStateChange(sequence,e);
  }
  
}
// end class
