/*
 * Wraps another header renderer: the base builds the component, and this class only sets whether
 * that component is enabled. activate and deactivate only flip a flag, which takes effect the next
 * time the header is painted.
 */
package table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Header of a photo property column. An active column takes part in transitions; a deactivated
 * one keeps its values and shows its name greyed.
 */
public final class ColumnHeaderRenderer extends DefaultTableCellRenderer {

	private final TableCellRenderer base;
	private boolean active = true;

	public ColumnHeaderRenderer(TableCellRenderer base) {
		this.base = base;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		Component c = base.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Set on every call, with true as well as false; if the base hands back one shared
		// component, a column drawn grey would otherwise leave the next column grey too.
		c.setEnabled(active);
		return c;
	}

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public boolean isTransitionable() {
		return active;
	}
}
