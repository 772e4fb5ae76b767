/*
 * Only the colour differs from SliderTrackPainter: a grey of 80 instead of its default 110.
 */
package solvazo;

import java.awt.Color;

/**
 * Draws the track of a disabled slider: the bar of SliderTrackPainter in a darker grey.
 */
final class SliderTrackDisabledPainter extends SliderTrackPainter {

	SliderTrackDisabledPainter () {
		super( new Color( 80, 80, 80 ) );
	}
}
