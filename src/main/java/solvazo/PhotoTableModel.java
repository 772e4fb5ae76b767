/*
 * Adapts a PhotoList to a Swing table. Rows map directly to list indices, and the six leading
 * columns are computed from each photo's file and metadata. Every later column maps to a property
 * index by subtracting COLUMN_OFFSET, and those columns take their titles and classes from the
 * rows of XmpSidecarWriter.ColumnDefinitions. Only the property columns can be edited. Each
 * mutating method fires the matching table event so that views repaint.
 */
package solvazo;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

/**
 * The photo table: one row per photo. The first COLUMN_OFFSET columns describe the file, the
 * others show the photo's properties.
 */
public final class PhotoTableModel extends AbstractTableModel {

	/** Table column of property 0. */
	public static final int COLUMN_OFFSET = 6;
	/** The first property that transitions and metadata repair handle; the rating comes before. */
	public static final int FIRST_PROPERTY = 1;
	/** Table row of photo 0. */
	public static final int ROW_OFFSET = 0;

	private static final String[] FILE_COLUMNS = { "#", "Name", "P", "V", "Date/Time", "Exposure" };

	private PhotoList photos;

	public PhotoTableModel(PhotoList photos) {
		this.photos = photos;
	}

	public void setPhotos(PhotoList photos) {
		this.photos = photos;
		fireTableDataChanged();
	}

	public void addPhoto(Photo photo) {
		photos.add(photo);
		// The photo is appended, so its row is the last index, size - 1.
		fireTableRowsInserted(photos.size() - 1, photos.size() - 1);
	}

	@Override
	public int getRowCount() {
		return photos.size();
	}

	@Override
	public int getColumnCount() {
		return COLUMN_OFFSET + XmpSidecarWriter.ColumnDefinitions.count();
	}

	@Override
	public String getColumnName(int column) {
		if (column < COLUMN_OFFSET)
			return FILE_COLUMNS[column];
		return (String) XmpSidecarWriter.ColumnDefinitions.getRows()[column - COLUMN_OFFSET][2];
	}

	@Override
	public Class getColumnClass(int column) {
		if (column == 0)
			return Integer.class;
		if (column == 2 || column == 3)
			return javax.swing.Icon.class;
		if (column < COLUMN_OFFSET)
			return String.class;
		try {
			// Element 1 of a definition row holds a class name. A name that cannot be found falls
			// back to String, so the column still renders.
			return Class.forName((String) XmpSidecarWriter.ColumnDefinitions.getRows()[column - COLUMN_OFFSET][1]);
		} catch (ClassNotFoundException e) {
			return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		Photo photo = photos.get(row);
		switch (column) {
		case 0:
			// With countFromOne the first row shows 1 instead of 0. The photo's index itself does
			// not change.
			return row + (SolvaZoMain.countFromOne ? 1 : 0);
		case 1:
			return (photo.isModified() ? "* " : "") + photo.getFile().getName();
		case 2:
			return photo.hasPreview() ? SolvaZoMain.mainWindow.icons.previewsCameraIcon : null;
		case 3:
			return photo.hasVisualPreview() ? SolvaZoMain.mainWindow.icons.previewsVisualIcon : null;
		case 4:
			return photo.getDateTimeOriginal();
		case 5:
			return photo.getExposureInfo();
		default:
			// For example, column 8 reads property 2 (8 - COLUMN_OFFSET).
			return photo.getProperty(column - COLUMN_OFFSET);
		}
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column >= COLUMN_OFFSET;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		// The same offset turns the edited column back into a property index. Then only this row
		// is repainted.
		photos.get(row).setProperty(column - COLUMN_OFFSET, value);
		fireTableRowsUpdated(row, row);
	}

	/** Repaints the cells of one property in every row. */
	public void refreshColumn(int property) {
		// The last row is clamped at 0, so an empty table still sends the rows 0 to 0 rather than
		// 0 to -1.
		fireTableChanged(new TableModelEvent(this, 0, Math.max(0, getRowCount() - 1), property + COLUMN_OFFSET));
	}

	/** Repaints one row. */
	public void refresh(int row) {
		if (row >= 0 && row < getRowCount())
			fireTableRowsUpdated(row, row);
	}

	/** Every row, in order. */
	public int[] getAllRows() {
		int[] rows = new int[getRowCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = i;
		return rows;
	}
}
