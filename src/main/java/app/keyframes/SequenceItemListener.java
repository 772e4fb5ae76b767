package app.keyframes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener for the controls of the keyframe sequence panel.
 * Redirects the event to the sequence panel for further processing.
 */
final class SequenceItemListener implements ItemListener
{
  // ctor
  /**
   * Default constructor, stores owner reference
   * 
   * @param inSequence
   *            the owning keyframe sequence
   */
  SequenceItemListener(KeyframeSequence inSequence)
  {
    sequence = inSequence;
  }

  // member
  private KeyframeSequence sequence;

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // Passes both the sequence and the event, so the static handler can tell which control
    // changed.
    KeyframeSequence.onSequenceItem(sequence, e);
  }

}
// end class
