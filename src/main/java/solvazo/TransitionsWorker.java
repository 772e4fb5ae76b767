package solvazo;

import app.api.NamedWorker;

/**
 * Background task that applies transitions to the given photo list. When finished, it refreshes
 * the table, normalizes angles and resets the progress bar.
 */
final class TransitionsWorker extends NamedWorker {

	/**
	 * Holds the reference to the main window application
	 */
	private MainWindow window = null;

	/**
	 * Holds photo slots to be transitioned
	 */
	private solvazo.photo.PhotoList photos = null;

	/**
	 * Interpolates the values between keyframes
	 */
	private interpolation.LinearInterpolator interpolator = null;


	/**
	 * Instantiates a worker thread that will generate smooth transitions between
	 * manually tweaked photos.
	 * @param window holds the reference to the main window application
	 * @param name the easy-to-use descriptive name of this task
	 * @param photos holds photo slots to be transitioned
	 * @param interpolator interpolates the values between keyframes
	 */
	TransitionsWorker ( MainWindow window, String name,
						solvazo.photo.PhotoList photos, interpolation.LinearInterpolator interpolator ) {
		super(name,  false);

		// Store reference to main window instance
		this.window = window;

		// Store photos to be transitioned
		this.photos = photos;

		// Store the interpolator
		this.interpolator = interpolator;
	}


	/**
	 * Creates smooth transition from manually tweaked photo settings
	 * @return a status message indicating if operation was completed
	 */
	private String runTransitions () {

		// Every failure, errors included, is logged and swallowed. The task therefore always
		// returns "done." and done() still runs.
		try {

			// Apply smooth transitions to manually tweaked keyframes
			SolvaZoMain.applyTransitions( photos, interpolator, -1 );

		} catch (Throwable exc) {

			// Log failure message
			MainWindow.log.error( "Couldn't make transitions.", exc );
		}
		return "done.";
	}

	@Override
	protected final void done () {

		// Force table to update model ...
		window.tableModel.fireTableDataChanged();

		// This runs after doInBackground, so the table refresh and angle normalization see the
		// transitioned values.
		SolvaZoMain.normalizeAngles();

		// Reset progress bar
		MainWindow.setProgress( "TRANSITIONS", "", 0, 0 );
	}

	@Override
	protected final Object doInBackground () {
		return runTransitions();
	}
}
