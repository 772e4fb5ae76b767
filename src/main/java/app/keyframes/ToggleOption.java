/*
 * A toggle button that never takes keyboard focus, so clicking it leaves focus on the previous
 * component.
 */
package app.keyframes;

import javax.swing.JToggleButton;

/**
 * A mode of the deflicker panel that is switched on and off; its item events carry it as the item.
 */
public final class ToggleOption extends JToggleButton {

	public ToggleOption(String text) {
		super(text);
		setFocusable(false);
	}
}
