/*
 * Lists the folder the main window has open through RawPhotoFilter anew on every call, so the
 * result always follows the folder's current content.
 */
package solvazo;

import java.io.File;

import solvazo.photo.RawPhotoFilter;

/**
 * The frame files of the folder open in the main window.
 */
public final class SourceFiles {

	private final MainWindow window;

	SourceFiles(SolvaZoMain main, MainWindow window) {
		this.window = window;
	}

	/** The photo files of the open folder; null when no folder is open or it cannot be read. */
	public File[] getFiles() {
		String directory = window.getDirectory();
		return directory == null ? null : new File(directory).listFiles(RawPhotoFilter.getInstance());
	}
}
