/*
 * Holds the deflicker controls and converts between their states and plain numbers. The
 * constructor only sets the layout, and build must be called to add the controls. Passes stay
 * within 1 to 10 and accuracy within -1 to 1, because both setters clamp their input and the
 * spinner model has the same bounds.
 */
package app.keyframes;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import solvazo.MainWindow;
import solvazo.Messages;

/**
 * Settings of the multi-pass visual deflicker: number of passes, accuracy (-1 low, 0 normal,
 * 1 high) and smoothing.
 */
public final class DeflickerDialog extends JPanel {

	private final JCheckBox multiPassBox = new JCheckBox(Messages.get("DEFLICKER.MULTI.PASS"), true);
	/**
	 * Starts at 2 and allows 1 to 10 in steps of 1.
	 */
	private final JSpinner passesSpinner = new JSpinner(new SpinnerNumberModel(2, 1, 10, 1));
	private final JComboBox accuracyBox = new JComboBox(new String[] { Messages.get("DEFLICKER.ACCURACY.LOW"),
			Messages.get("DEFLICKER.ACCURACY.NORMAL"), Messages.get("DEFLICKER.ACCURACY.HIGH") });
	private final SmoothingPanel smoothSlider = new SmoothingPanel();

	public DeflickerDialog(MainWindow window) {
		// GridLayout(0, 2, 8, 8) allows any number of rows of two cells, with 8 px gaps. The
		// window argument is not used.
		super(new GridLayout(0, 2, 8, 8));
	}

	/** Lays out the controls. */
	public void build() {
		// Clearing first lets build run again without adding the controls twice.
		removeAll();
		add(multiPassBox);
		// The empty label fills the cell beside the check box, so each following label stays
		// paired with its control.
		add(new JLabel());
		add(new JLabel(Messages.get("DEFLICKER.PASSES")));
		add(passesSpinner);
		add(new JLabel(Messages.get("DEFLICKER.ACCURACY")));
		add(accuracyBox);
		add(new JLabel(Messages.get("AVG.SMOOTH")));
		add(smoothSlider);
	}

	public int getPasses() {
		return (Integer) passesSpinner.getValue();
	}

	public void setPasses(int passes) {
		// Clamped, so 15 gives 10 and 0 gives 1.
		passesSpinner.setValue(Math.max(1, Math.min(10, passes)));
	}

	public int getAccuracy() {
		// Combo index 0, 1 and 2 become -1, 0 and 1.
		return accuracyBox.getSelectedIndex() - 1;
	}

	public void setAccuracy(int accuracy) {
		// Clamped and then shifted. For example, 5 becomes 1, which is index 2.
		accuracyBox.setSelectedIndex(Math.max(-1, Math.min(1, accuracy)) + 1);
	}

	public boolean isMultiPass() {
		return multiPassBox.isSelected();
	}

	public SmoothingPanel smoothSpinner() {
		return smoothSlider;
	}
}
