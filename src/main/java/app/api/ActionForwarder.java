package app.api;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwarder for the folder chooser of SolvaZo.
 *
 */
final class ActionForwarder implements ActionListener {

	// FolderChooser handler
	private FolderChooser parent;
	
	/**
	 * The constructor
	 */
	ActionForwarder(FolderChooser parent) {
		this.parent = parent;
	}

	/**
	 * Triggered when ActionEvent performed
	 * @param e The action event object of the type ActionPerformed
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Every action goes to the same static handler with the parent; the event's source and
		// command are not passed on.
		FolderChooser.handleAction(this.parent);
	}
}
