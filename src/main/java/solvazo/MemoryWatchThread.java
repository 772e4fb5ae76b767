package solvazo;

import javax.swing.SwingUtilities;

final class MemoryWatchThread extends Thread {

	/**
	 * Holds the reference to the main window instance
	 */
	final MainWindow window;

	/**
	 * Creates the thread that periodically updates the memory display
	 * @param window holds the reference to the main window instance
	 */
	public MemoryWatchThread ( MainWindow window ) {
		super();
		this.window = window;
	}

	/**
	 * Updates memory display once per second
	 */
	@Override
	public final void run () {

		// The thread runs until interrupted; an interrupt during sleep is its only exit.
		while ( true ) {
			// The queued task runs on the event thread, while updateMemoryUsage below runs on this
			// thread.
			SwingUtilities.invokeLater( new MemoryUpdateTask( this ) );
			try {
				sleep( 1000 );
			} catch ( InterruptedException e ) {
				MainWindow.log.info("Memory watch thread exited...");
				return;
			}

			// Display available system and JVM memory
			window.updateMemoryUsage();
		}
	}
}
