/*
 * Loads the sequence properties and fetches the latest DNG converter release in the background.
 * Only after that does done submit the version check, so the check compares against a release
 * already stored.
 */
package solvazo;

import javax.swing.SwingWorker;

import app.api.TaskExecutor;

final class ProjectLoader extends SwingWorker
{
	private MainWindow frame;

	ProjectLoader(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	protected final void done()
	{
		DngVersionChecker check_task = new DngVersionChecker(frame);
		TaskExecutor.getInstance().submit(check_task);
	}

	@Override
	protected final Object doInBackground()
	{
		// The properties are read from the main window's current sequence file.
		SolvaZoMain.loadSequenceProperties(frame.getSequenceFile());
		// the latest DNG converter version, for the version check that follows
		SolvaZoMain.setDngConverterRelease(new DngConverterRelease(SolvaZoMain.fetchLatestVersion().getLatestDngConverter()));

		return "done.";
	}
}
