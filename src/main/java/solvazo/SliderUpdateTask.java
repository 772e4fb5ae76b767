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
		MainWindow window = listener.panel;
		if (position < window.table.getRowCount() && !window.isSelectionOnly()) {
			window.table.getSelectionModel().setSelectionInterval(position, position);
			window.table.scrollRectToVisible(window.table.getCellRect(position, 0, true));
		}
		window.updatePreview();
	}
}
