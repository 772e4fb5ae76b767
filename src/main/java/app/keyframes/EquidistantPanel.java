/*
 * Wraps the toggle of the equidistant keyframes mode. Item changes go to an
 * EquidistantItemListener, which gets this panel and the main window. The panel gives the listener
 * the other two mode toggles, reset, showMode and hideMode. refresh disables the toggle while the
 * keyframe sequence is frozen.
 */
package app.keyframes;

import javax.swing.AbstractButton;

import solvazo.MainWindow;

/**
 * The equidistant keyframes mode: while it is on, the keyframe wizard spreads the keyframes
 * evenly over the sequence. It switches the auto spacing and the spline mode off.
 */
public final class EquidistantPanel extends BasePanel {

	private final MainWindow mainFrame;
	final AbstractButton enableToggle;
	/** The auto spacing mode's toggle. */
	final AbstractButton autoToggle;
	/** The spline mode's toggle. */
	final AbstractButton splineToggle;

	public EquidistantPanel(MainWindow mainFrame, AbstractButton toggle, AbstractButton autoToggle,
			AbstractButton splineToggle) {
		this.mainFrame = mainFrame;
		this.enableToggle = toggle;
		this.autoToggle = autoToggle;
		this.splineToggle = splineToggle;
		add(enableToggle);
		enableToggle.addItemListener(new EquidistantItemListener(this, mainFrame));
	}

	public AbstractButton getEquidistantRadio() {
		return enableToggle;
	}

	/** Clears the keyframes the wizard set, so the mode starts from a cleared state. */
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
		enableToggle.setEnabled(!mainFrame.keyframeSequence.isFrozen());
	}

	@Override
	public void activate() {
		// Selecting the toggle fires its item listener only when the state actually changes.
		enableToggle.setSelected(true);
	}
}
