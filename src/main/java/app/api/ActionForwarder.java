package app.api;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwarder for the playback controls of SolvaZo.
 *
 */
final class ActionForwarder implements ActionListener {

	// PlayBackControls handler
	private PlaybackControls parent;
	
	/**
	 * The constructor
	 */
	ActionForwarder(PlaybackControls parent) {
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
		PlaybackControls.handleAction(this.parent);
	}
}
