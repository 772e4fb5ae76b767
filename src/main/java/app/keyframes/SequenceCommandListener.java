package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The action event is dropped; the static handler receives only the sequence, so every source
 * triggers the same command.
 */
final class SequenceCommandListener implements ActionListener
{
  // ctor
  /**
   * Ctor. Stores the reference to the calling instance, so the
   * command can be processed there.
   * 
   * @param inParent
   *            a reference to the keyframe sequence UI panel
   */
  SequenceCommandListener(KeyframeSequence inParent)
  {
    sequence = inParent;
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
    KeyframeSequence.onSequenceCommand(sequence);
  }

}
// end class
