/*
 * Sends the step-up button's action, with its event, to KeyframePanel.onIncrease.
 */
package app.keyframes;

import java.awt.event.ActionListener;
import java.awt.event.ActionEvent;

/**
 * Steps the keyframe wizard's slider up.
 */
final class IncreaseListener implements ActionListener {

	private final KeyframePanel panel;

	IncreaseListener(KeyframePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		KeyframePanel.onIncrease(panel, e);
	}
}
