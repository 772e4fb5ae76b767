/*
 * Sets the main window's cursor to the wait cursor when run.
 */
package solvazo;

import java.awt.Cursor;

final class WaitCursorTask implements Runnable
{
	private MainWindow frame;

	WaitCursorTask(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	public final void run()
	{
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}
}
