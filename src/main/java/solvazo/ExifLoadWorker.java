/*
 * Loads EXIF data for the whole sequence in the background; when finished it clears progress,
 * reapplies the EXIF check box state and queues a UI refresh on the event thread.
 */
package solvazo;

import app.api.NamedWorker;

import javax.swing.SwingUtilities;

final class ExifLoadWorker extends NamedWorker
{
	private MainWindow window;

	ExifLoadWorker(final MainWindow mw, final String taskName)
	{
		super(taskName, true);

		window = mw;
	}

	@Override
	protected final Object doInBackground()
	{
		window.loadExifData(window.sequence);

		return "done.";
	}

	@Override
	protected final void done()
	{
		MainWindow.setProgress("LOADINGEXIF", "", 0, 0);

		window.setExifEnabled(window.exifCheckBox.isSelected());

		SwingUtilities.invokeLater(new UiRefresher(window));
	}
}
