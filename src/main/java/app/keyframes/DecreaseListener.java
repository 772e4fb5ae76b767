/*
 * Sends the step-down button's action, with its event, to KeyframePanel.onDecrease.
 */
package app.keyframes;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Steps the keyframe wizard's slider down.
 */
final class DecreaseListener implements ActionListener {

	private final KeyframePanel panel;

	DecreaseListener(KeyframePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		KeyframePanel.onDecrease(panel, e);
	}
}
