package app.keyframes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards mouse clicks to the keyframe sequence.
 */
final class SequenceClickListener extends MouseAdapter
{
  // ctor
  /**
   * ctor
   * 
   * @param inSequence
   *            a reference to the keyframe sequence
   */
  SequenceClickListener(KeyframeSequence inSequence)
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
    // Unlike SequenceMouseAdapter, this forwards clicks to onSequenceClick rather than to
    // onSequenceMouseClick.
    KeyframeSequence.onSequenceClick(sequence, e);
  }

}
// end class
