/*
 * Runs the batch controller's multi-pass deflicker for one folder off the event thread and passes
 * itself along. done() then calls refreshFolder with busy false, which clears the folder's busy
 * mark and refreshes the folder tree.
 */
package solvazo;

import java.io.File;

import app.api.NamedWorker;

/**
 * Runs the multi-pass visual deflicker of a folder in the batch queue.
 */
final class DeflickerTask extends NamedWorker {

	private final BatchController batch;
	private final File folder;
	private final float maxDelta;
	private final int passes, visualPass, smooth;

	DeflickerTask(BatchController parent, String name, File folder, float maxDelta, int passes, int visualPass,
			int smooth) {
		super(name, true);
		this.batch = parent;
		this.folder = folder;
		this.maxDelta = maxDelta;
		this.passes = passes;
		this.visualPass = visualPass;
		this.smooth = smooth;
	}

	@Override
	protected Object doInBackground() {
		return batch.runMultipassDeflicker(folder, this, maxDelta, passes, visualPass, smooth);
	}

	@Override
	protected void done() {
		batch.frame.refreshFolder(folder, false);
	}
}
