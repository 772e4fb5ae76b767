/*
 * Refreshes the model at the frame plus ROW_OFFSET, then at 1, and repaints the image panel; frame
 * 3 refreshes 3 + ROW_OFFSET.
 */
package solvazo;

final class TableRefreshRunnable implements Runnable
{
	private MainWindow window;
	private int row;

	TableRefreshRunnable(final MainWindow mw, final int frame)
	{
		window = mw;
		row = frame;
	}

	public final void run()
	{
		((PhotoTableModel) (window.table.getModel())).refresh(row + PhotoTableModel.ROW_OFFSET);

		((PhotoTableModel) (window.table.getModel())).refresh(1);

		window.getImagePanel().repaint();
	}
}
