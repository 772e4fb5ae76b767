/*
 * Copies the window's sequence into its own PhotoList at construction. The background save then
 * writes those photos even if the window's sequence changes afterwards. The folder is used only
 * for the log line.
 */
package solvazo;

import java.io.File;

import javax.swing.SwingWorker;

import solvazo.photo.PhotoList;

/**
 * Saves what the cancelled refinement of the previous folder changed, while the next folder opens.
 */
final class RefineSaveWorker extends SwingWorker {

	private final PhotoList photos = new PhotoList();
	private final File folder;

	RefineSaveWorker(SelectedFileChangeListener listener, String name, File folder, File next) {
		this.photos.addAll(listener.window.sequence);
		this.folder = folder;
	}

	@Override
	protected Object doInBackground() {
		MainWindow.log.debug("Saving refined photos of " + folder);
		SolvaZoMain.saveXmp(photos);
		return "done.";
	}
}
