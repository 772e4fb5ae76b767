/*
 * Swing action with the given display name that starts the main window's processing run, passing
 * false, each time it fires.
 */
package solvazo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ProcessAction extends AbstractAction
{
	private MainWindow window;

	ProcessAction(final MainWindow mainWindow, final String name)
	{
		super(name);

		window = mainWindow;
	}

	/**
	 * Calls runProcess with false; ExitAction calls app.quit() instead.
	 */
	public final void actionPerformed(final ActionEvent ae)
	{
		window.runProcess(false);
	}
}
