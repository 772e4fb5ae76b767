package app.keyframes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to the keyframe sequence.
 */
final class SequenceMouseAdapter extends MouseAdapter
{

  // ctor
  /**
   * ctor
   * 
   * @param inSequence
   *            a reference to the keyframe sequence
   */
  SequenceMouseAdapter(KeyframeSequence inSequence)
  {
    super();
    sequence = inSequence;
  }

  // member
  private KeyframeSequence sequence;

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
   */
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    // The stored sequence is passed to a static handler, so one handler serves every sequence
    // instance.
    KeyframeSequence.onSequenceMouseClick(sequence, e);
  }
  
  
}
// end class
