package app.render;

import java.awt.Cursor;

/**
 * Restores the default cursor on the dialog. As a Runnable it can be queued with
 * SwingUtilities.invokeLater.
 */
final class DefaultCursorSetter implements Runnable
{
  private RenderDialog rd;
  
  DefaultCursorSetter(RenderDialog parent){
    rd = parent;
  }
  
  @Override
  public final void run()
  {
    rd.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
