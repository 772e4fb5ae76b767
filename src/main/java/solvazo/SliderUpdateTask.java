/*
 * Given a slider position, it selects that table row, scrolls to it and refreshes the preview.
 */
package solvazo;

/**
 * Selects the slider's frame in the table and shows it.
 */
final class SliderUpdateTask implements Runnable {

	private final SliderListener listener;
	private final int position;

	SliderUpdateTask(SliderListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}

	@Override
	public void run() {
		MainWindow window = listener.window;
		// A position past the last row, or a window in selection-only mode, skips selecting and
		// scrolling, but the preview is still updated.
		if (position < window.table.getRowCount() && !window.isSelectionOnly()) {
			window.table.getSelectionModel().setSelectionInterval(position, position);
			// scrolls to the row only: the columns in view stay
			java.awt.Rectangle row = window.table.getCellRect(position, 0, true);
			row.x = window.table.getVisibleRect().x;
			window.table.scrollRectToVisible(row);
		}
		window.updatePreview();
	}
}
