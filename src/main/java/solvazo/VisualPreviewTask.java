/*
 * Background worker that builds the visual preview for one file of a folder listing, picked by
 * index, and reports progress from the remaining size of the batch pool. Failures are not thrown;
 * the result is the string "done", "Interrupted" or "error".
 */
package solvazo;

import java.io.File;

import app.api.NamedWorker;
import solvazo.photo.Photo;

/**
 * Generate a visual preview.
 */
final class VisualPreviewTask extends NamedWorker {
	private File folder, files[];
	private int i;
	private BatchController batch;

	VisualPreviewTask(BatchController parent, String name, File[] files, int i, File folder) {
		super(name, true);
		this.batch = parent;
		this.files = files;
		this.i = i;
		this.folder = folder;
	}

	private String genVisualPreview() {
		Photo mPhoto;
		try {
			File currFile = files[i];
			mPhoto = SolvaZoMain.readPhotoInfo(currFile, null);
			mPhoto.updateIndex(-1);
			mPhoto.createPreview(i, false, true);

			// Finished work is the listing length minus tasks still in the pool; e.g. 40 files
			// with 15 pending shows 25.
			int left = files.length - batch.queue.size();
			if (left < files.length) {
				MainWindow.setProgress("LOADING.PREVIEWS", Messages.get("LOADING.PREVIEWS.VISUAL") + " " + folder.getName(), left, files.length);
			}
		} catch (InterruptedException e) {
			return "Interrupted";
		} catch (Exception e) {
			return  "error";
		}
		return "done";
	}

	@Override
	protected Object doInBackground() {
		return genVisualPreview();
	}

}
