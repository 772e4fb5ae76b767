package solvazo;

import javax.swing.JSlider;

final class FrameSlider extends JSlider {

	/**
	 * Instantiates a horizontal playback slider ranging from 0 to 1 with value 0
	 */
	FrameSlider () {
		// JSlider(orientation, min, max, value); orientation 0 is SwingConstants.HORIZONTAL.
		super(0, 0, 1, 0);
	}
}
