/*
 * Routes the main window's render actions to one TimelapseRenderer, made per controller, always
 * for the folder the window has open. The video import is the only asynchronous path. importVideo
 * marks the window running, decodes the video on a plain thread, then submits a BackgroundWorker
 * to the TaskExecutor, which ends it through finishRender. The composite frame is kept so that
 * opening a new one disposes the old one.
 */
package solvazo;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import app.api.TaskExecutor;
import app.render.CompositeFrame;
import app.render.TimelapseRenderer;

/**
 * The render jobs of the main window: the render dialog (with Shift: direct render with the
 * stored settings), the preview videos, the import of a video as frames and the composite image.
 * The import keeps the window busy until a BackgroundWorker ends it through finishRender.
 */
public final class RenderController {

	final MainWindow window;
	public final TimelapseRenderer renderJob;
	private CompositeFrame compositeFrame;

	RenderController(MainWindow window) {
		this.window = window;
		this.renderJob = new TimelapseRenderer(window);
	}

	/**
	 * Null when the window has no folder open; the callers check for this.
	 */
	private File openFolder() {
		return window.getDirectory() != null ? new File(window.getDirectory()) : null;
	}

	/** The render dialog on the open folder; with Shift held, a direct render of it. */
	void renderVideo(ActionEvent event) {
		File folder = openFolder();
		// Shift is read from the event's modifier bits. Without a folder, the dialog opens with a
		// null path instead of rendering directly.
		if (folder != null && (event.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
			renderJob.showPreview(folder, true, false, folder.getPath(), null, true);
		else
			renderJob.openPreview(folder, false, true, folder != null ? folder.getPath() : null);
	}

	/** The video of the previews of the open folder; with Shift held, of its visual previews. */
	void renderPreviewVideo(ActionEvent event) {
		renderJob.renderPreviews((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
	}

	/** Writes the frames of a chosen video into a new folder beside it and opens that folder. */
	void importVideo() {
		JFileChooser chooser = new JFileChooser(SolvaZoMain.importVideoLastPath);
		chooser.setDialogTitle(Messages.get("MENU.IMPORT.VIDEO"));
		chooser.setFileFilter(new FileNameExtensionFilter("Video", "mp4", "mov", "m4v", "avi", "mkv", "mts", "mpg"));
		if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
			return;
		final File video = chooser.getSelectedFile();
		SolvaZoMain.importVideoLastPath = video.getParent();
		String name = com.drew.imaging.EXIF.getBaseName(video);
		File folder = new File(video.getParentFile(), name);
		// Picks the first free name. For clip.mp4 with a folder named clip already present, it
		// tries clip_2, then clip_3, and so on.
		for (int n = 2; folder.exists(); n++)
			folder = new File(video.getParentFile(), name + "_" + n);
		// mkdirs fails when, for example, the parent cannot be written. The window is then never
		// set running.
		if (!folder.mkdirs()) {
			window.showMessage(Messages.get("ERROR"), folder.getPath(), javax.swing.JOptionPane.ERROR_MESSAGE);
			return;
		}
		final File frames = folder;
		window.setRunning(true);
		// The decoder is waited for, so it runs beside the event thread.
		new Thread(() -> {
			renderJob.demuxVideo(video, frames);
			String[] written = frames.list();
			// The flag passed on is true only if the folder got at least one file; a null listing
			// counts as none.
			TaskExecutor.getInstance().submit(new BackgroundWorker(this, "IMPORTVIDEO", written != null && written.length > 0));
		}).start();
	}

	/** After an import: the window is ready again (the worker has cleared its busy state). */
	void finishRender(boolean finished) {
		MainWindow.hideProgress();
		MainWindow.log.info(finished ? "Video imported." : "Video import gave no frames.");
	}

	/** The composite window for the open folder. */
	void showComposite() {
		File folder = openFolder();
		if (folder == null)
			return;
		if (compositeFrame != null)
			compositeFrame.dispose();
		compositeFrame = new CompositeFrame(window, folder);
		compositeFrame.setVisible(true);
	}
}
