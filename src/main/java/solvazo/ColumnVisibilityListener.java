package solvazo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import table.ColumnHeaderRenderer;

final class ColumnVisibilityListener implements ItemListener {

	/**
	 * Holds the reference to the main window instance
	 */
	private MainWindow window;

	/**
	 * Registers a new menu item click listener
	 * @param window holds the reference to the main window instance
	 */
	ColumnVisibilityListener ( MainWindow window ) { this.window = window; }

	@Override
	public final void itemStateChanged (ItemEvent e) {
		// Crop columns are taken as one contiguous run from CropTop through CropAngle, with both
		// ends included.
		int startIndex = solvazo.photo.Photo.getColumnIndex( "CropTop" );
		int endIndex = solvazo.photo.Photo.getColumnIndex( "CropAngle" );

		// Iterate over crop columns
		for ( int index = startIndex; index <= endIndex; index++ ) {
			// Photo column indices are shifted by COLUMN_OFFSET to address table columns.
			ColumnHeaderRenderer renderer = (ColumnHeaderRenderer)
					window.table.getColumnModel().getColumn( PhotoTableModel.COLUMN_OFFSET + index ).getHeaderRenderer();

			// Any state other than DESELECTED activates the headers.
			if ( e.getStateChange() != ItemEvent.DESELECTED )
				renderer.activate();
			else
				renderer.deactivate();
		}
	}
}
