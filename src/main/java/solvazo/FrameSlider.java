package solvazo;

import javax.swing.JSlider;
import javax.swing.SwingConstants;

final class FrameSlider extends JSlider {

	/**
	 * Instantiates a horizontal playback slider ranging from 0 to 1 with value 0
	 */
	FrameSlider () {
		// JSlider(orientation, min, max, value)
		super(SwingConstants.HORIZONTAL, 0, 1, 0);
	}
}
