package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards action events to the static KeyframeEditor handler, together with the editor this
 * listener was made for.
 */
final class EditorActionListener implements ActionListener
{
  // ctor
  /**
   * Ctor. Stores the reference to the calling instance so
   * events can be forwarded to it.
   * 
   * @param inParent
   *            a reference to the keyframe editor
   */
  EditorActionListener(KeyframeEditor inParent)
  {
    editor = inParent;
  }

  // member
  private KeyframeEditor editor;

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    KeyframeEditor.onEditorAction(editor, e);
  }

}
// end class
