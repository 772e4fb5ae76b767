package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener for the controls of the keyframe sequence panel.
 * Internally redirect the actionPerformed event to the initiating
 * sequence panel for further processing.
 */
final class SequenceActionListener implements ActionListener
{

  // ctor
  /**
   * Default constructor, stores owner reference
   * 
   * @param inSequence
   *            the owning keyframe sequence
   */
  SequenceActionListener(KeyframeSequence inSequence)
  {
    sequence = inSequence;
  }

  // member
  private KeyframeSequence sequence;

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Passes both the sequence and the event to the static handler, so one listener can serve
    // several controls of the panel.
    KeyframeSequence.onSequenceAction(sequence, e);
  }

}
// end class
