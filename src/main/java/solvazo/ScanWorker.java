/*
 * Runs the main window's scan in the background and returns a fixed marker; finishing triggers no
 * further work.
 */
package solvazo;

import app.api.NamedWorker;

final class ScanWorker extends NamedWorker
{
	private MainWindow window;

	ScanWorker(final MainWindow mw, final String taskName)
	{
		super(taskName, true);

		window = mw;
	}

	@Override
	protected final Object doInBackground()
	{
		window.runScan();

		return "done.";
	}

	@Override
	protected final void done()
	{
	}
}
