/*
 * Fills one rounded bar centred across the area; its colour is fixed at construction and is grey
 * 110 by default.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Painter;

/**
 * Draws the track of a slider as a thin rounded bar along the middle of the painted area,
 * horizontal when the area is wider than high, vertical otherwise.
 */
class SliderTrackPainter implements Painter {

	/* Colour of the bar */
	private final Color color;

	SliderTrackPainter () {
		this( new Color( 110, 110, 110 ) );
	}

	SliderTrackPainter ( Color color ) {
		this.color = color;
	}

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		// Thickness is a quarter of the shorter side, at least 2 px: a 200x16 area gives 4, and a
		// 200x6 area gives max(2, 1) = 2.
		int bar = Math.max( 2, Math.min( width, height ) / 4 );
		// Drawing on a copy keeps the antialiasing hint and colour away from the caller's
		// graphics; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( color );
		if ( width >= height ) {
			// The arc width and height equal the thickness, so both ends are full half circles.
			g2.fillRoundRect( 0, ( height - bar ) / 2, width, bar, bar, bar );
		} else {
			g2.fillRoundRect( ( width - bar ) / 2, 0, bar, height, bar, bar );
		}
		g2.dispose();
	}
}
