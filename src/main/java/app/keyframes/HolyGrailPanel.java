/*
 * Holds the holy grail rotation in a spinner that starts at 0.
 */
package app.keyframes;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import solvazo.Messages;

/**
 * The holy grail wizard's panel. Its rotation is kept with the sequence (HGRotate).
 */
public final class HolyGrailPanel extends BasePanel {

	/**
	 * Allows -180 to 180 degrees, starting at 0, in steps of 0.5.
	 */
	private final JSpinner rotationSpinner = new JSpinner(new SpinnerNumberModel(0.0, -180.0, 180.0, 0.5));

	public HolyGrailPanel() {
		add(new JLabel(Messages.get("HOLY.GRAIL.ROTATION")));
		add(rotationSpinner);
	}

	/** Starts a newly opened sequence with no rotation. */
	public void load() {
		setRotation(0f);
	}

	public float getRotation() {
		// Read through Number, so any numeric type the spinner holds is accepted.
		return ((Number) rotationSpinner.getValue()).floatValue();
	}

	public void setRotation(float rotation) {
		// Widened to double to match the type of the model's values.
		rotationSpinner.setValue((double) rotation);
	}

	@Override
	public void refresh() {
		rotationSpinner.repaint();
	}

	@Override
	public void activate() {
		setVisible(true);
	}
}
