package app.render;

import java.awt.Cursor;

/**
 * Switches the frame to the wait cursor; as a Runnable it can be queued.
 */
final class WaitCursorTask implements Runnable {

  private AppFrame frame;

  WaitCursorTask(AppFrame owner) {
    frame = owner;
  }

  @Override
  public final void run() {
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

}
