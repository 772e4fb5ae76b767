/*
 * Rebuilds one photo's preview through createPreview, then reports the multi-pass progress. Every
 * photo no longer waiting in the batch queue counts as done. An interrupt ends the task before any
 * progress is reported.
 */
package solvazo;

import java.io.File;

import app.api.NamedWorker;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

/**
 * Makes one photo's visual preview again after a pass of the multi-pass deflicker changed its
 * exposure. (VisualPreviewTask reads the photo from its file and keeps a preview that exists.)
 */
final class PreviewTask extends NamedWorker {

	private final BatchController batch;
	private final Photo photo;
	private final File folder;
	private final int index, pass, passes;
	private final PhotoList photos;

	PreviewTask(BatchController parent, String name, Photo photo, File folder, int index, PhotoList photos, int pass,
			int passes) {
		super(name, true);
		this.batch = parent;
		this.photo = photo;
		this.folder = folder;
		this.index = index;
		this.photos = photos;
		this.pass = pass;
		this.passes = passes;
	}

	@Override
	protected Object doInBackground() {
		try {
			photo.createPreview(index, true, true);
		} catch (InterruptedException e) {
			return "Interrupted";
		}
		// With 120 photos and 30 still queued, the progress shows 90 of 120.
		int done = photos.size() - batch.queue.size();
		// The pass is counted from zero, so pass 0 of 3 is shown as "1/3".
		MainWindow.setProgress(getTaskName(), Messages.get("DEFLICKER.MULTI.PASS") + " " + (pass + 1) + "/" + passes + " "
				+ folder.getName(), done, photos.size());
		return "done";
	}
}
