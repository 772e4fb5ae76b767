/*
 * Formats each cell's text, sets or clears its icon and picks its colours, all on one reused
 * label.
 */
package solvazo;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cells of the photo table; the preview columns show icons. While the keyframe highlight is on,
 * keyframe rows (rated four stars or more) stand out.
 */
final class KeyframeRowRenderer extends DefaultTableCellRenderer {

	private final MainWindow window;

	KeyframeRowRenderer(MainWindow window) {
		this.window = window;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Doubles show two decimals, e.g. 0.333 as 0.33; icons get empty text so only the picture
		// shows.
		Object text = value instanceof Double ? String.format("%.2f", value) : value instanceof Icon ? "" : value;
		Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		// The same component paints every cell, so the icon must be cleared for non-icon cells, or
		// the last icon painted would remain.
		setIcon(value instanceof Icon ? (Icon) value : null);
		// Selected rows keep the table's selection colours; the row check keeps a table that is
		// longer than the sequence from reading past its end.
		if (!isSelected) {
			c.setForeground(Color.LIGHT_GRAY);
			c.setBackground(window.highlightKeyframes && row < window.sequence.size() && window.sequence.get(row).isKeyframe(4)
					? new Color(70, 90, 110) : table.getBackground());
		}
		return c;
	}
}
