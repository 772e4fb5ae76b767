/*
 * Tells the table that all its data changed and repaints the image panel. It touches Swing
 * components, so it belongs on the event dispatch thread, for example through
 * SwingUtilities.invokeLater.
 */
package solvazo;

/**
 * Shows the photos' current values in the table and the image panel.
 */
final class RefreshTableTask implements Runnable {

	private final MainWindow window;

	RefreshTableTask(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.getTableModel().fireTableDataChanged();
		window.getImagePanel().repaint();
	}
}
