/*
 * Runs processBatchFolder for one folder off the event thread with the three flags given at
 * construction and returns "done.". done() then calls refreshFolder with busy false, which clears
 * the folder's busy mark and refreshes the folder tree.
 */
package solvazo;

import java.io.File;

import app.api.NamedWorker;

/**
 * Initializes a folder in the batch queue, or makes its (visual) previews.
 */
final class InitializeTask extends NamedWorker {

	private final BatchController batch;
	private final File folder;
	private final boolean previewMode, fastLoad, visualPreviews;

	InitializeTask(BatchController parent, String name, File folder, boolean previewMode, boolean fastLoad,
			boolean visualPreviews) {
		super(name, true);
		this.batch = parent;
		this.folder = folder;
		this.previewMode = previewMode;
		this.fastLoad = fastLoad;
		this.visualPreviews = visualPreviews;
	}

	@Override
	protected Object doInBackground() {
		batch.processBatchFolder(folder, previewMode, fastLoad, visualPreviews);
		return "done.";
	}

	@Override
	protected void done() {
		batch.frame.refreshFolder(folder, false);
	}
}
