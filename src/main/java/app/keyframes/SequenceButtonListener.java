package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the buttons from the sequence panel.
 */
final class SequenceButtonListener implements ActionListener
{
  // ctor
  /**
   * Ctor
   * 
   * @param inSequence
   *            a reference to the keyframe sequence
   */
  SequenceButtonListener(KeyframeSequence inSequence)
  {
    sequence = inSequence;
  }

  private KeyframeSequence sequence;

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    // Button presses go to onSequenceButton together with the event, which lets the handler tell
    // the buttons apart.
    KeyframeSequence.onSequenceButton(sequence, e);
  }

}
// end class
