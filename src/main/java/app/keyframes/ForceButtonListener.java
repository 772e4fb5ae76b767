/*
 * Sends the force button's click to KeyframePanel.onForceHolyGrail and drops the event.
 */
package app.keyframes;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Asks to force the holy grail keyframes.
 */
final class ForceButtonListener implements ActionListener {

	private final KeyframePanel panel;

	ForceButtonListener(KeyframePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		KeyframePanel.onForceHolyGrail(panel);
	}
}
