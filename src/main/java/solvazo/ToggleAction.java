/*
 * Action that, when fired, makes the main window's side panel active exactly while the window is
 * loading, and inactive otherwise.
 */
package solvazo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleAction extends AbstractAction {

	private MainWindow window;
	
	ToggleAction ( MainWindow window ) {
		super();
		this.window = window;
	}
	
	@Override
	public final void actionPerformed ( ActionEvent e ) {
		window.sidePanel.setActive( window.loading );
	}
}
