/*
 * Shows the history area's text in one dialog; errors above zero choose the ERROR title and a
 * warning icon, zero the SAVING.DATA title and an information icon.
 */
package solvazo;

import javax.swing.JOptionPane;

/**
 * Tells the user how saving went, with the lines saveXmp wrote to the history area.
 */
final class SaveResultNotifier implements Runnable {

	private final int errors;

	SaveResultNotifier(int errors) {
		this.errors = errors;
	}

	@Override
	public void run() {
		SolvaZoMain.mainWindow.showMessage(Messages.get(errors > 0 ? "ERROR" : "SAVING.DATA"),
				SolvaZoMain.mainWindow.getHistoryArea().getText(),
				errors > 0 ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
	}
}
