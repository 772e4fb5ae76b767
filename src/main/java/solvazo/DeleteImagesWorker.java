/*
 * Deletes the given rows in the background, then reloads photos, refreshes the view and shrinks
 * the frame slider when done.
 */
package solvazo;

import app.api.NamedWorker;

final class DeleteImagesWorker extends NamedWorker
{
	private MainWindow window;
	private int[] rows;

	DeleteImagesWorker(final MainWindow mainWindow, final String taskName, final int[] rows)
	{
		super(taskName, false);

		window = mainWindow;
		this.rows = rows;
	}

	@Override
	protected final Object doInBackground()
	{
		window.deleteRows(rows);

		// Playback is stopped only when keyframes remain after the deletion.
		if (window.sequence.hasKeyframes())
		{
			window.stopPlayback();
		}

		return "done.";
	}

	@Override
	protected final void done()
	{
		window.reloadPhotos();
		window.refreshView();

		// The last valid frame index is size minus one, so five remaining photos give a slider
		// maximum of 4.
		window.frameSlider.setMaximum(window.sequence.size() - 1);

		MainWindow.setProgress("DELETEIMAGES", "", 0, 0);
	}
}
