/*
 * Keeps the action button it is given in a public field and turns floating off, so the bar cannot
 * be dragged out of the window.
 */
package solvazo;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The main window's tool bar. The action button applies the simple deflicker and needs a loaded
 * picture.
 */
public final class ToolBar extends JToolBar {

	public final JButton actionButton;

	ToolBar(JButton actionButton) {
		setFloatable(false);
		this.actionButton = actionButton;
	}
}
