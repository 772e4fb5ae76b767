/*
 * Queues and runs folder-wide batch jobs: initialization that writes XMP for each loaded image,
 * preview generation, multi-pass deflickering and DNG conversion. The public entry points ask the
 * user questions and refuse the folder that is currently open. They then mark the folder busy and
 * add a worker to the main window's task queue instead of doing the work themselves. The
 * package-level methods processBatchFolder and runMultipassDeflicker do the work on the calling
 * thread and block until it ends. Both share one WorkerPool: they submit per-photo preview tasks
 * to it and poll its size every 500 ms until it drains. Per-folder progress flags such as
 * Workflow.visualPreviews are kept in PreferenceStore.
 */
package solvazo;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;

import java.io.File;
import java.util.Arrays;

import javax.swing.JOptionPane;

import deflicker.MultiPassDeflicker;
import app.api.Dialogs;
import app.api.NamedWorker;
import app.api.WorkerPool;
import app.api.XmpMap;
import app.keyframes.DeflickerDialog;
import app.keyframes.PreferenceStore;
import xmp.XmpFileWriter;
import util.Duration;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

/**
 * Batch mode handling: queues folders for initialization, deflickering, preview generation and DNG conversion.
 */
public final class BatchController {

    /**
     * Owner window for every dialog shown here and the target of the folder busy markers.
     */
    MainWindow frame = null;
    /**
     * Shared by processBatchFolder, runMultipassDeflicker and each VisualPreviewTask, which reads
     * its size to report progress, so only one batch job should drive it at a time.
     */
    final WorkerPool queue = new WorkerPool();

    public BatchController(MainWindow window) {
        frame = window;
    }

    // ---------------------------------------------------------------------------------------
    // Deflicker
    // ---------------------------------------------------------------------------------------
    /**
     * Deflicker the given folder.
     */
    public final void deflickerFolder(File folder, boolean setSameAsCurrent, boolean setFromCurrentOnFirst) {
		// With setSameAsCurrent, the folder open in the main window is refused with a message and
		// nothing is queued.
		if (setSameAsCurrent && (SolvaZoMain.getCurrentPath() != null) && SolvaZoMain.getCurrentPath().equals(folder.getPath())) {
			Dialogs.showMessage(frame, Messages.get("NO.BATCH"), Messages.get("NO.BATCH.TITLE"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			// Set before anything else; the cancel path below clears it again, while the queued
			// path leaves it set.
			frame.setFolderBusy(folder, true);
			XmpMap existing = MainWindow.loadXmp(folder);
			boolean newValues = false;
			int passes = 2, accuracy = 0, smooth = 10, visualPass = 0;
			// The dialog is forced when any of the three deflicker keys is missing;
			// Workflow.visualDeflicker is not part of this check.
			newValues = (existing.get("DeflickerSmooth") == null) ||
							(existing.get("Deflicker.Accuracy") == null) ||
							(existing.get("Deflicker.Passes") == null);
			try {
				if (existing.get("Deflicker.Passes") != null) {
					// Stored values are strings; a value that does not parse leaves the default (2
					// passes, accuracy 0, smooth 10, visual pass 0).
					passes = Integer.parseInt((String) existing.get("Deflicker.Passes"));
				}
			} catch (NumberFormatException nfe) {
				// keep the default
			}
			try {
				if (existing.get("DeflickerSmooth") != null) {
					smooth = Integer.parseInt((String) existing.get("DeflickerSmooth"));
				}
			} catch (NumberFormatException e) {
				// keep the default
			}
			try {
				if (existing.get("Deflicker.Accuracy") != null) {
					accuracy = Integer.parseInt((String) existing.get("Deflicker.Accuracy"));
				}
			} catch (NumberFormatException e) {
				// keep the default
			}
			try {
				if (existing.get("Workflow.visualDeflicker") != null) {
					visualPass = Integer.parseInt((String) existing.get("Workflow.visualDeflicker"));
				}
			} catch (NumberFormatException e) {
				// keep the default
			}
			// setFromCurrentOnFirst shows the dialog even when all values are stored, prefilled
			// with them.
			if (newValues || setFromCurrentOnFirst) {
				DeflickerDialog dlg = new DeflickerDialog(frame);
				dlg.build();
				dlg.setAccuracy(accuracy);
				int result;
				dlg.setPasses(passes);
				dlg.smoothSpinner().setValue(smooth);
				result = JOptionPane.showConfirmDialog(frame,
						dlg, Messages.get("DEFLICKER.MULTI.PASS"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);

				// Closing or cancelling the dialog clears the busy marker and queues nothing.
				if (result != JOptionPane.OK_OPTION) {
					frame.setFolderBusy(folder, false);
					return;
				}
				accuracy = dlg.getAccuracy();
				// A single-pass choice stores 1 regardless of the pass spinner.
				passes = dlg.isMultiPass() ? dlg.getPasses() : 1;
				smooth = dlg.smoothSpinner().getValue();
			}
			// Maximum delta per pass depending on the chosen accuracy.
			float delta;
			// Accuracy -1 gives the coarsest step (0.005), 1 the finest (0.0005), and anything
			// else, including the default 0, gives 0.001.
			if (accuracy == -1) {
				delta = 0.005f;
			} else if (accuracy == 1) {
				delta = 0.0005f;
			} else {
				delta = 0.001f;
			}
			folder.listFiles(MainWindow.imageFilter);
			// Saving the chosen values means the next call finds all three keys and skips the
			// dialog unless setFromCurrentOnFirst is set.
			PreferenceStore.set(folder, "Deflicker.Passes", String.valueOf(passes));
			PreferenceStore.set(folder, "DeflickerSmooth", String.valueOf(smooth));
			PreferenceStore.set(folder, "Deflicker.Accuracy", String.valueOf(accuracy));

			DeflickerTask deflicker;
			// The work is only queued here; the parsed visual pass count travels with it so later
			// passes continue counting from it.
			deflicker = new DeflickerTask(this, "INITIALIZE", folder, delta, passes, visualPass, smooth);
			MainWindow.taskQueue.tasks.add(deflicker);
			return;
		}
	}

    /**
     * Run the multi-pass deflicker on a folder, regenerating the visual previews after each pass.
     */
	final boolean runMultipassDeflicker(final File folder, NamedWorker parent, float maxDelta,
										int numPasses, int doVisualDeflicker, int strength) {
		File[] files = folder.listFiles(MainWindow.imageFilter);
		// in sequence order, the order the smoothing runs over
		Arrays.sort(files);
		Photo photo;
		PhotoList photoList = new PhotoList();

		// Marked incomplete before processBatchFolder regenerates the visual previews, which sets
		// it back to 1 only if generation finishes.
		PreferenceStore.set(folder, "Workflow.visualPreviews", "0");

		// Generate the visual previews of the folder.
		processBatchFolder(folder, true, true, true);

		// Load the photos and their previews.
		try {
			for(int j=0; j<files.length; j++) {
				File currFile = files[j];
				photo = SolvaZoMain.readPhotoInfo(currFile, null);
				photo.updateIndex(j);
				photo.createPreview(j, false, true);
				photoList.add(photo);
				MainWindow.setProgress("BATCH.DEFLICKER.MULTI", Messages.get("DEFLICKER.MULTI.PASS") + ": " + Messages.get("LOADING.PREVIEWS.VISUAL"), j, files.length);
				// Checked after each photo, so an interrupt or a cancelled parent worker stops
				// loading, clears the progress bar and returns false.
				if ((Thread.currentThread().isInterrupted() || parent.isCancelled())) {
					MainWindow.setProgress("BATCH.DEFLICKER.MULTI", "", 0, 0);
					return false;
				}
			}
		} catch (InterruptedException e1) {
			return false;
		} catch (Exception e) {
			MainWindow.log.error("Multipass Deflicker: Could not load xmp in batch process.", e);
			return false;
		}

		// Now execute the multi-pass deflicker
		int[] sizes = photoList.getSizes();
		MultiPassDeflicker multiPassDeflicker = new MultiPassDeflicker(frame);
		boolean ignore = false;
		boolean negs = true;
		// The smoothing value is scaled by 80, so the default smooth of 10 becomes a strength of
		// 0.125; differing image sizes switch on the mixed-size handling.
		multiPassDeflicker.prepare(sizes, ignore, !photoList.isAllSameSize(), photoList, negs, strength / 80.0);
		// processBatchFolder ended with cancelAll on this same pool, and the threads are started
		// again before the passes submit preview tasks.
		queue.startThreads();

		for (int i = 0; i < numPasses; i++) {
			boolean alternate = photoList.isAlternating();
			multiPassDeflicker.deflickerPass(sizes, alternate, photoList, negs, maxDelta, strength / 80.0);

			// Create visual previews for the deflickered photos
			for(int j = 0; j < photoList.size(); j++) {
				photo = photoList.get(j);

				// Only photos flagged as needing a preview, or lacking a visual one, get a
				// background task; the index j is passed to the pool with it.
				if (photo.needsPreview() || !photo.hasVisualPreview()) {
					PreviewTask previewMaker = new PreviewTask(this,
							"BATCH.DEFLICKER.MULTI",
							photo,
							folder, j, photoList, i, numPasses);
					queue.submit(previewMaker, j);
				}
				// Interrupt during submission cancels everything already queued for this pass.
				if (Thread.currentThread().isInterrupted()) {
					queue.cancelAll();
					MainWindow.setProgress("BATCH.DEFLICKER.MULTI", "", 0, 0);
					return false;
				}
			}
			MainWindow.log.debug("Pass " + (i+1) + " with " + queue.size() + " frames to deflicker.");

			try {
				// Thread.sleep throws InterruptedException when the thread is interrupted, which
				// lands in the abort handler below just like the explicit checks.
				while (queue.size() > 0) {
					Thread.sleep(500);
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException();
					}
				}
				for(int j = 0; j < photoList.size(); j++) {
					photo = photoList.get(j);
					// After the pool drains, photos for which updateIndex(j) returns false get
					// their preview rebuilt here on this thread.
					if (!photo.updateIndex(j)) {
						try {
							photo.createPreview(j, false, true);
						} catch (InterruptedException e) {
							// Rethrown so the interrupt reaches the shared abort handler instead
							// of being logged as an ordinary failure.
							throw new InterruptedException();
						} catch (Exception e) {
							// Any other failure is logged and the loop moves on to the next photo.
							MainWindow.log.error("Error creating VP in second instance for " + photo.getFile().getName());
						}
					}
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException();
					}
				}
			} catch (InterruptedException e) {
				MainWindow.log.debug("User aborted multipass deflicker.");
				// On abort the stored visual deflicker count is the value before this pass, since
				// the increment below has not run.
				PreferenceStore.set(folder, "Workflow.visualPreviews", "1");
				PreferenceStore.set(folder, "Workflow.visualDeflicker", String.valueOf(doVisualDeflicker));
				queue.cancelAll();
				MainWindow.setProgress("BATCH.DEFLICKER.MULTI", "", 0, 0);
				return false;
			}

			// Counts completed passes on top of the stored value; e.g. a stored 2 and two passes
			// leaves 4.
			doVisualDeflicker++;
			PreferenceStore.set(folder, "Workflow.visualPreviews", "1");
			PreferenceStore.set(folder, "Workflow.visualDeflicker", String.valueOf(doVisualDeflicker));

			if (Thread.currentThread().isInterrupted()) {
				break;
			}
		}

		// Reached after all passes or a break on interrupt; both report true.
		queue.cancelAll();
		MainWindow.setProgress("BATCH.DEFLICKER.MULTI", "", 0, 0);
		return true;
	}

    // ---------------------------------------------------------------------------------------
    // Batch preview and initialization. Queues a folder for processing.
    // ---------------------------------------------------------------------------------------

    /**
     * Queue the files in a folder for processing.
     * @param folder folder to (batch) initialize
	 * @param isPreviewMode if true, only previews are loaded
     */
    public final void queueFolder(File folder, boolean isPreviewMode, boolean fastLoad, boolean visualPreviews) {
		// setSameAsCurrent is always true here, so the open folder is never queued through this
		// entry point.
		queueFolderTree(folder, isPreviewMode, fastLoad, visualPreviews, true);
	}

	/**
	 * Queue a folder, or its child folders if the user chooses so.
	 */
	public final void queueFolderTree(File folder, boolean isPreviewMode, boolean fastLoad, boolean visualPreviews, boolean setSameAsCurrent) {
		// Only direct child folders are considered; nested folders further down are not visited.
		File[] arr = folder.listFiles(new DirectoryFilter());
		if (arr.length > 0) {
			String options[] = new String[]{Messages.get("YES"), Messages.get("NO")},
			defaultChoice = Messages.get("NO");
			int choice;
			choice = Dialogs.showOptions(frame,
					Messages.get("FOUND.CHILD.FOLDERS") + " (" + arr.length + ")" + "<br><br>" + Messages.get("FOUND.CHILD.FOLDERS.DO.YOU.WANT"),
					Messages.get("FOUND.CHILD.FOLDERS"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					options,
					defaultChoice);
			// Yes (0) queues each child folder but not the folder itself; -1, returned when the
			// dialog is closed, queues nothing; any other answer queues just the parent.
			if (choice == 0) {
				for (File f: arr) {
					queueSingleFolder(f, isPreviewMode, fastLoad, visualPreviews, setSameAsCurrent);
				}
			} else if (choice != -1) {
				queueSingleFolder(folder, isPreviewMode, fastLoad, visualPreviews, setSameAsCurrent);
			}
		} else {
			queueSingleFolder(folder, isPreviewMode, fastLoad, visualPreviews, setSameAsCurrent);
		}
	}

	private void queueSingleFolder(File folder, boolean isPreviewMode, boolean fastLoad, boolean visualPreviews, boolean setSameAsCurrent) {
		if (setSameAsCurrent && (SolvaZoMain.getCurrentPath() != null) && SolvaZoMain.getCurrentPath().equals(folder.getPath())) {
			Dialogs.showMessage(frame, Messages.get("NO.BATCH"), Messages.get("NO.BATCH.TITLE"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			frame.setFolderBusy(folder, true);
			folder.listFiles(MainWindow.imageFilter);
			// currentWorker is overwritten for each queued folder, so it ends up holding the last
			// one.
			MainWindow.currentWorker = new InitializeTask(this, "INITIALIZE", folder, isPreviewMode, fastLoad, visualPreviews);
			MainWindow.taskQueue.tasks.add(MainWindow.currentWorker);
		}
	}

	/**
	 * Load the photos of a folder, generating previews or initializing and saving their XMP data.
	 */
	final void processBatchFolder(File folder, boolean isPreviewMode, boolean fastLoad, boolean visualPreviews) {
		VisualPreviewTask visualPreviewTask;
		Photo photo;
		MainWindow.log.debug("Added to batch queue: " + folder.getPath());
		File[] files = folder.listFiles(MainWindow.imageFilter);
		PhotoList photoList = new PhotoList();
		// Initialization has two phases over the same files, loading and saving, so the bar spans
		// twice the file count; e.g. 50 files give a total of 100 and saving reports from 50
		// upward.
		int pTotal = isPreviewMode ? files.length : files.length << 1;
		int pBegin = isPreviewMode ? 0 : files.length;
		int i;
		// Visual preview mode runs entirely on the pool and returns early without building a photo
		// list or writing XMP.
		if (isPreviewMode && visualPreviews) {
			MainWindow.setProgress("LOADING.PREVIEWS", Messages.get("LOADING.PREVIEWS.VISUAL"), 0, files.length);
			long start = System.currentTimeMillis();
			for(i = 0; i < files.length; i++) {
				visualPreviewTask = new VisualPreviewTask(this,
						"VISUAL.PREVIEW", files, i, folder);
				queue.submit(visualPreviewTask, i);
			}
			// Mark visual previews as incomplete until all are generated.
			PreferenceStore.set(folder, "Workflow.visualPreviews", "0");

			// Now wait for them to finish.
			queue.startThreads();
			// Polls the pool every 500 ms; an interrupt cancels the remaining tasks and leaves the
			// folder marked as lacking visual previews.
			while(queue.size() > 0) {
				try {
					Thread.sleep(500);
				} catch(InterruptedException e) {
					MainWindow.log.debug("User aborted batch visual preview generation for " + folder.getPath());
					queue.cancelAll();
					PreferenceStore.set(folder, "Workflow.visualPreviews", "0");
					return;
				}
			}
			queue.cancelAll();
			MainWindow.setProgress("LOADING.PREVIEWS", Messages.get("LOADING.PREVIEWS.VISUAL"), 0, 0);
			start = System.currentTimeMillis() - start;
			MainWindow.log.debug("Visual Previews generated in " + Duration.format(start));
			PreferenceStore.set(folder, "Workflow.visualPreviews", "1");
			return;
		}
		// The interrupt flag is part of the loop condition, so an interrupt stops loading and the
		// later steps work on the photos read so far.
		for(i = 0; (i < files.length) && (Thread.currentThread().isInterrupted() == false); i++) {
			if (isPreviewMode) {
				if (!visualPreviews) {
					MainWindow.setProgress("LOADING.PREVIEWS", Messages.get("LOADING.PREVIEWS"), i, pTotal);
				}
			} else {
				MainWindow.setProgress("BATCH.INITIALIZE", Messages.get("BATCH.INITIALIZE"), i, pTotal);
			}
			File currFile = files[i];
			// Entries that are not regular files are skipped and not added to the list.
			if (currFile.isFile()) {
				photo = SolvaZoMain.readPhotoInfo(currFile, null);
				if (!isPreviewMode) {
					photo.readExif();
				}
				// Don't do anything if we have Visual previews, already dealt with.
				if (!visualPreviews) {
					try {
						photo.createPreview(i, false, false);
					} catch (InterruptedException e) {
						// Restores the interrupt flag so the loop condition above ends loading
						// after this photo.
						Thread.currentThread().interrupt();
					}
				}
				photoList.add(photo);
			}
		}
		if (!isPreviewMode) {
			// Now let's save these.
			MainWindow.log.debug("Batch: loading Exif Data...");
			// Exif data for the whole list is loaded before any XMP is written.
			frame.loadExifData(photoList);
			MainWindow.log.debug("Batch: saving...");
			for(i = 0; (i < photoList.size()) && (Thread.currentThread().isInterrupted() == false); i++) {
				MainWindow.setProgress("BATCH.INITIALIZE", Messages.get("BATCH.INITIALIZE"), i + pBegin, pTotal);
				try {
					photo = photoList.get(i);
					// Only the first photo in listing order gets xmp:Rating 4 before its XMP is
					// built.
					if (i == 0) {
						photo.setProperty("xmp:Rating", 4);
					}
					photo.writeToXmp(SolvaZoMain.getColumnNames(), true);
					XMPMeta meta = photo.getXmpMeta();
					// A failed write is logged and the next photo is still written.
					if (!XmpFileWriter.write(new File(folder + File.separator + photo.getFileName()), meta)) {
						MainWindow.log.debug("Error saving file; " + photo.getFile().getName());
					}
				} catch (XMPException e) {
					e.printStackTrace();
				}
			}
			MainWindow.log.debug("Batch done.");
		}
		if (isPreviewMode) {
			MainWindow.setProgress("LOADING.PREVIEWS", "", 0, 0);
		} else {
			MainWindow.setProgress("BATCH.INITIALIZE", "", 0, 0);
			PreferenceStore.set(folder, null, null);
			// Set once the save loop ends, including when it stopped early on interrupt.
			PreferenceStore.set(folder, "Workflow.initialized", "1");
		}
	}

    /** Queue a folder, or its child folders if the user chooses so, for DNG conversion. */
    public final void convertToDng(File folder) {
		// Same child-folder prompt and choice handling as queueFolderTree, but each chosen folder
		// is queued for DNG conversion.
		File[] arr = folder.listFiles(new DirectoryFilter());
		if (arr.length > 0) {
			String options[] = new String[]{Messages.get("YES"), Messages.get("NO")},
			defaultChoice = Messages.get("NO");
			int choice;
			choice = Dialogs.showOptions(frame,
					Messages.get("FOUND.CHILD.FOLDERS") + " (" + arr.length + ")" + "<br><br>" + Messages.get("FOUND.CHILD.FOLDERS.DO.YOU.WANT"),
					Messages.get("FOUND.CHILD.FOLDERS"), JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					options,
					defaultChoice);
			if (choice == 0) {
				for (File f: arr) {
					queueDngConversion(f);
				}
			} else if (choice != -1) {
				queueDngConversion(folder);
			}
		} else {
			queueDngConversion(folder);
		}
	}

	/**
	 * Queue a DNG conversion task for a folder.
	 * @param folder
	 */
	private void queueDngConversion(File folder) {
		// Checked before the folder comparison, so a missing converter is reported once per folder
		// and nothing is marked busy.
		if (!SolvaZoMain.isDngConverterAvailable()) {
			Dialogs.showMessage(frame, Messages.get("IMPORT.DNG.CONVERTER.NOT.FOUND"),
					Messages.get("ERROR"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Unlike the other queue paths, there is no flag to allow the open folder; it is always
		// refused here.
		if ((SolvaZoMain.getCurrentPath() != null) && SolvaZoMain.getCurrentPath().equals(folder.getPath())) {
			Dialogs.showMessage(frame, Messages.get("NO.BATCH"), Messages.get("NO.BATCH.TITLE"), JOptionPane.INFORMATION_MESSAGE);
			return;
		} else {
			frame.setFolderBusy(folder, true);
			MainWindow.currentWorker = new DngConvertWorker(this, "CONVERT.TO.DNG", folder);
			MainWindow.taskQueue.tasks.add(MainWindow.currentWorker);
		}
	}
}
