/*
 * Writes the sequence's XMP data in the background. In done it then clears both unsaved flags and,
 * only when next is not null, loads that folder. Loading the next folder therefore always follows
 * the finished save.
 */
package solvazo;

import java.io.File;

import app.api.NamedWorker;

/**
 * Saves the open folder's changes, then opens the next folder, if one is given.
 */
final class SaveChangesWorker extends NamedWorker {

	private final SelectedFileChangeListener listener;
	private final File next;

	SaveChangesWorker(SelectedFileChangeListener listener, String name, File next) {
		super(name, false);
		this.listener = listener;
		this.next = next;
	}

	@Override
	protected Object doInBackground() {
		SolvaZoMain.saveXmp(listener.window.sequence);
		return "done.";
	}

	@Override
	protected void done() {
		MainWindow.unsavedChanges = false;
		listener.window.markUnsaved(false);
		if (next != null)
			listener.window.loadDirectory(next);
	}
}
