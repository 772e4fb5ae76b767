/*
 * Swing action with a given label that, when triggered, clears the main window's busy state by
 * calling setBusy(false).
 */
package solvazo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CancelAction extends AbstractAction {
	private MainWindow frame = null;

	CancelAction(MainWindow mainWindow, String label) {
		super(label);
		frame = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		frame.setBusy(false);
	}
}
