package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards change events to the static KeyframeEditor handler, together with the editor this
 * listener was made for.
 */
final class EditorChangeListener implements ChangeListener
{
  // ctor
  /**
   * Ctor. Stores the reference to the calling instance so
   * events can be forwarded to it.
   * 
   * @param inParent
   *            a reference to the keyframe editor
   */
  EditorChangeListener(KeyframeEditor inParent)
  {
    editor = inParent;
  }

  // member
  private KeyframeEditor editor;

  /*
   * (non-Javadoc)
   * 
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent e)
  {
    KeyframeEditor.onEditorChange(editor, e);
  }

}
// end class
