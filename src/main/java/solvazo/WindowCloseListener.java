package solvazo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	private MainWindow frame;

	WindowCloseListener(MainWindow frame)
	{
		this.frame = frame;
	}

	@Override
	public final void windowClosing(WindowEvent evt)
	{
		// Closing the window calls main.quit(); this listener does not dispose the frame itself.
		this.frame.mainApp.quit();
	}
}
