/*
 * Keeps a slider and a text field in step both ways: slider changes rewrite the field, and Enter
 * or getValue parse the field into the slider. The slider's model keeps the value within 0 to 50,
 * so typing 80 leaves the slider at 50, and the field is then rewritten to 50.
 */
package app.keyframes;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

/**
 * The smoothing of the multi-pass deflicker, 0..50: a slider and a box for the value; Enter in
 * the box moves the slider to the value typed.
 */
public final class SmoothingPanel extends JPanel {

	private final JSlider slider = new JSlider(0, 50, 10);
	private final JTextField valueField = new JTextField("10", 3);

	public SmoothingPanel() {
		super(new BorderLayout(6, 0));
		slider.setMajorTickSpacing(10);
		slider.setPaintLabels(true);
		slider.addChangeListener(e -> valueField.setText(String.valueOf(slider.getValue())));
		valueField.addActionListener(new SmoothingFieldListener(this));
		add(slider, BorderLayout.CENTER);
		add(valueField, BorderLayout.EAST);
	}

	/** The value, with what is typed in the box taken first. */
	public int getValue() {
		// Text typed without pressing Enter still counts, because it is taken before the slider is
		// read.
		takeTypedValue(this);
		return slider.getValue();
	}

	public void setValue(int value) {
		slider.setValue(value);
	}

	/** Takes the value typed in the box; text that is not a number gives the slider's value back. */
	static void takeTypedValue(SmoothingPanel panel) {
		try {
			panel.slider.setValue(Integer.parseInt(panel.valueField.getText().trim()));
		} catch (NumberFormatException e) {
			// keep the slider's value
		}
		panel.valueField.setText(String.valueOf(panel.slider.getValue()));
	}
}
