/*
 * Holds one panel fixed at construction and calls the static KeyframePanel.onKeyframeSliderChange
 * with it and the event on every change.
 */
package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes the keyframe wizard's slider changes to the panel.
 */
final class KeyframeSliderListener implements ChangeListener {

	private final KeyframePanel panel;

	KeyframeSliderListener(KeyframePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void stateChanged(ChangeEvent e) {
		KeyframePanel.onKeyframeSliderChange(panel, e);
	}
}
