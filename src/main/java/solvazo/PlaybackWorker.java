/*
 * Runs playback on a SwingWorker thread. Each frame's preview is loaded in the background. The
 * slider and image panel are then updated on the event thread through invokeAndWait, which keeps
 * the loader one frame at most ahead of the screen. The loop repeats until the worker is
 * cancelled, and done then clears the loop toggle.
 */
package solvazo;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import solvazo.photo.Photo;

/**
 * Plays the sequence's previews at the playback rate: the given rows, or all rows from start to
 * end. In preview mode it starts at the slider's frame. It plays in a loop until stopped.
 */
final class PlaybackWorker extends SwingWorker {

	private final MainWindow window;
	private final int start, end;
	private final boolean preview;
	private final int[] rows;
	private final boolean multipleRows;
	private final int valueOffset;

	PlaybackWorker(PlayActionListener listener, String name, int start, int end, boolean preview, int[] rows,
			boolean multipleRows, int valueOffset) {
		this.window = listener.window;
		this.start = start;
		this.end = end;
		this.preview = preview;
		this.rows = rows;
		this.multipleRows = multipleRows;
		this.valueOffset = valueOffset;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Frame period in whole milliseconds: at 24 fps, 1000 / 24 gives 41 ms. A rate of 0 or
		// less counts as 1.
		long frameTime = 1000 / Math.max(1, SolvaZoMain.playbackFps);
		int first = preview ? valueOffset : start;
		while (!isCancelled()) {
			// With multiple rows every lap plays the given rows. Otherwise a lap runs from first
			// to end inclusive, so frames 5 to 9 make 5 frames.
			int count = multipleRows ? rows.length : end - first + 1;
			for (int i = 0; i < count && !isCancelled(); i++) {
				final int row = multipleRows ? rows[i] : first + i;
				long shown = System.currentTimeMillis();
				Photo photo = window.sequence.get(row);
				final java.awt.image.BufferedImage image = photo.loadPreview();
				SwingUtilities.invokeAndWait(() -> {
					window.frameSlider.setValue(row);
					if (image != null)
						window.imagePanel.show(window.sequence, row, image);
				});
				// Sleeps only for what is left of the period after loading and showing the frame,
				// never for a negative time.
				Thread.sleep(Math.max(0, frameTime - (System.currentTimeMillis() - shown)));
			}
			// Only the first lap starts at the slider's frame; every later lap starts at start.
			first = start;
		}
		return "done.";
	}

	@Override
	protected void done() {
		window.loopToggle.setSelected(false);
	}
}
