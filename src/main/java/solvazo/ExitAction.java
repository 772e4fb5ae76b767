/*
 * A menu action that keeps the window and quits through its mainApp; the menu item takes its label
 * from the name passed in.
 */
package solvazo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction
{
	private MainWindow window;

	ExitAction(final MainWindow mw, final String name)
	{
		super(name);

		window = mw;
	}

	/**
	 * Quits through the app object directly, unlike ProcessAction, which calls runProcess.
	 */
	public final void actionPerformed(final ActionEvent ae)
	{
		window.mainApp.quit();
	}
}
