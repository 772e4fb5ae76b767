package solvazo;

import app.api.NamedWorker;

/**
 * Background task that processes the single photo at a fixed index and always reports "done".
 */
final class IndexedWorker extends NamedWorker {
    /**
     * Holds the reference to the main application window
     */
    private MainWindow window;

    /**
     * Holds the index of the photo that will be processed
     */
    private int index = 0;

    /**
     * Instantiates a new thread to process a photo in the background
     *
     * @param window the reference to the main application window
     * @param name   the easy-to-use name of the thread
     * @param index  holds the index of the photo that will be processed
     */
    IndexedWorker(MainWindow window, String name, int index) {
        super(name, false);

        this.window = window;
        this.index = index;
    }

    /**
     * Processes a particular photo as called by the worker thread
     *
     * @return a status message indicating whether operation was completed
     */
    @Override
    public final Object doInBackground() {

        // The index is fixed at construction and is not checked against the current photo list
        // here.
        window.processPhoto(index);

        return "done";
    }
}
