package solvazo;

import javax.swing.SwingUtilities;

import app.api.NamedWorker;

/**
 * Startup-Worker
 * Runs the metadata fix in the background and refreshes the view afterwards
 * 
 */
final class StartupWorker extends NamedWorker
{

	private MainWindow frame;

	StartupWorker(MainWindow frame, String name)
	{
		super(name, true);
		this.frame = frame;
	}

	@Override
	protected final void done()
	{
		// The refresher is queued on the event thread, while refreshView() runs at once inside
		// done().
		SwingUtilities.invokeLater(new UiRefresher(frame));
		this.frame.refreshView();
	}

	@Override
	protected final Object doInBackground()
	{
		frame.mainApp.fixMetadata();
		return "done.";
	}

}
