/*
 * Writes the main window's sequence with saveXmp in doInBackground, then calls shutdown from done,
 * so the program quits only once the save has returned.
 */
package solvazo;

import app.api.NamedWorker;

/**
 * Saves the open sequence when the program quits, then shuts it down.
 */
final class SaveTask extends NamedWorker {

	SaveTask(SolvaZoMain main, String name) {
		super(name, false);
	}

	@Override
	protected Object doInBackground() {
		SolvaZoMain.saveXmp(SolvaZoMain.mainWindow.sequence);
		return null;
	}

	@Override
	protected void done() {
		SolvaZoMain.shutdown();
	}
}
