package app.render;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Restores the default cursor on the dialog or frame. As a Runnable it can be queued with
 * SwingUtilities.invokeLater.
 */
final class DefaultCursorSetter implements Runnable
{
  private Component rd;
  
  DefaultCursorSetter(Component parent){
    rd = parent;
  }
  
  @Override
  public final void run()
  {
    rd.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }
}
