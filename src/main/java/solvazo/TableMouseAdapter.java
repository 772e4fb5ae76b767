/*
 * Ties the table selection to the frame slider's row after mouse clicks and releases.
 */
package solvazo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TableMouseAdapter extends MouseAdapter
{
	private MainWindow window;

	TableMouseAdapter(final MainWindow mainWindow)
	{
		window = mainWindow;
	}

	@Override
	public void mouseReleased(final MouseEvent evt)
	{
		int newPos = window.frameSlider.getValue();

		// On release a selection of several rows is kept; otherwise it snaps back to the slider's
		// row.
		if (window.table.getSelectedRowCount() <= 1)
		{
			window.table.getSelectionModel().setSelectionInterval(newPos, newPos);
		}

		window.getTableModel().refresh(1);
	}

	@Override
	public void mouseClicked(final MouseEvent evt)
	{
		int newPos = window.frameSlider.getValue();

		window.table.getSelectionModel().setSelectionInterval(newPos, newPos);
	}
}
