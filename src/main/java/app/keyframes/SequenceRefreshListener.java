package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A change listener that forwards to the static refresh handler of the
 * keyframe sequence.
 */
final class SequenceRefreshListener implements ChangeListener
{

  // ctor
  /**
   * ctor
   */
  SequenceRefreshListener()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    // No sequence is stored, and the static handler takes no arguments, so the event and its
    // source are ignored.
    KeyframeSequence.onSequenceRefresh();
  }
  
  
}
// end class
