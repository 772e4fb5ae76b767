/*
 * As a Runnable, run redraws every table row and then the preview with their current values;
 * refresh redraws the preview only when the given path is the one on screen.
 */
package solvazo;

/**
 * Shows the current values of the photos in the table and the image panel.
 */
final class UiRefresher implements Runnable {

	private final MainWindow window;

	UiRefresher(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		// the rows stay the same, so the selection stays too
		window.getTableModel().fireTableRowsUpdated(0, window.getTableModel().getRowCount() - 1);
		window.updatePreview();
	}

	/** Shows a preview again once its file was written, if it is the one on screen. */
	void refresh(String previewPath) {
		if (window.isShowingPreview(previewPath))
			window.updatePreview();
	}
}
