/*
 * Deletes the previews of a set of photos in the background, refreshing the preview and two table
 * cells and advancing progress after each photo; done clears the window's deletingPreviews flag.
 */
package solvazo;

import app.api.NamedWorker;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

final class DeletePreviewsWorker extends NamedWorker
{
	private MainWindow window;

	DeletePreviewsWorker(final MainWindow mw, final String taskName)
	{
		super(taskName, true);
		window = mw;
	}

	@Override
	protected final Object doInBackground()
	{
		Photo photo;
		PhotoList photos;
		int[] selectedRows;

		// A single selected row counts as no selection, so every row is processed.
		if (window.table.getSelectedRowCount() <= 1)
		{
			selectedRows = ((PhotoTableModel) (window.table.getModel())).getAllRows();
		} else
		{
			selectedRows = window.table.getSelectedRows();
		}

		photos = window.sequence.getPhotos(selectedRows);

		for (int i = 0; i < photos.size(); i++)
		{
			photo = photos.get(i);

			photo.deletePreview(true);

			window.updatePreview();

			// Table rows are taken from selectedRows by position, so getPhotos must return the
			// photos in that same order.
			window.tableModel.fireTableCellUpdated(selectedRows[i], 3);
			window.tableModel.fireTableCellUpdated(selectedRows[i], 2);

			MainWindow.setProgress("DELETE.PREVIEWS", Messages.get("DELETING.STUBS"), i, photos.size());
		}

		MainWindow.hideProgress();

		return "done";
	}

	@Override
	protected final void done()
	{
		MainWindow.setProgress("DELETE.PREVIEWS", "", 0, 0);

		window.deletingPreviews = false;
	}
}
