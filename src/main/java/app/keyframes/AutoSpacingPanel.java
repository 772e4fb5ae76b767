/*
 * Wraps the toggle of the auto spacing mode. Item changes go to an AutoSpacingItemListener, which
 * gets this panel and the main window. The panel gives the listener reset, showMode and hideMode,
 * and the other mode's toggle. refresh disables the toggle while the keyframe sequence is frozen.
 */
package app.keyframes;

import javax.swing.AbstractButton;

import solvazo.MainWindow;

/**
 * The auto spacing mode: the keyframes are spread over the capture times with a count chosen
 * from the sequence's length. It switches the equidistant mode off.
 */
public final class AutoSpacingPanel extends BasePanel {

	private final MainWindow mainFrame;
	final AbstractButton toggle;
	/** The equidistant mode's toggle. */
	final AbstractButton equidistantToggle;

	public AutoSpacingPanel(MainWindow mainFrame, AbstractButton toggle, AbstractButton equidistantToggle) {
		this.mainFrame = mainFrame;
		this.toggle = toggle;
		this.equidistantToggle = equidistantToggle;
		add(toggle);
		toggle.addItemListener(new AutoSpacingItemListener(this, mainFrame));
	}

	public AbstractButton getAutoRadio() {
		return toggle;
	}

	/** Clears the keyframes the wizard set, so the spacing starts from a cleared state. */
	void reset() {
		// Sets the keyframe slider of the main window's keyframe panel to 0.
		mainFrame.keyframePanel.getKeyframeSlider().setValue(0);
	}

	void showMode(String key) {
		mainFrame.showMode(key);
	}

	void hideMode(String key) {
		mainFrame.hideMode(key);
	}

	@Override
	public void refresh() {
		toggle.setEnabled(!mainFrame.keyframeSequence.isFrozen());
	}

	@Override
	public void activate() {
		// Selecting the toggle fires its item listener only when the state actually changes.
		toggle.setSelected(true);
	}
}
