package solvazo;

/**
 * Revalidates and lays out the content pane and the left side of the split pane.
 */
final class LayoutRefresher implements Runnable {
	private MainWindow frame = null;

	LayoutRefresher(MainWindow comp) {
		frame = comp;
	}

	@Override
	public final void run() {
		// revalidate only schedules a layout, while the doLayout calls lay the components out at
		// once.
		frame.getContentPane().revalidate();
		frame.getContentPane().doLayout();
		frame.splitPane.getLeftComponent().validate();
		frame.splitPane.getLeftComponent().doLayout();
	}
}
