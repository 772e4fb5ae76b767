package app.render;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Switches a window (the render dialog or the composite frame) to the wait cursor; as a Runnable it can be queued.
 */
final class WaitCursorTask implements Runnable {

  private Component frame;

  WaitCursorTask(Component owner) {
    frame = owner;
  }

  @Override
  public final void run() {
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

}
