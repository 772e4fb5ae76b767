/*
 * Paints the whole area given, width by height, in a fixed grey of 60, straight onto the caller's
 * graphics without a copy or antialiasing.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.Painter;

/**
 * Fills the text field of a spinner with dark grey (nimbusLightBackground). The corners stay square,
 * so the field meets the arrow buttons beside it.
 */
final class SpinnerTextFieldBackgroundPainter implements Painter {

	/* Fill colour of the field */
	private static final Color BACKGROUND = new Color( 60, 60, 60 );

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		g.setColor( BACKGROUND );
		g.fillRect( 0, 0, width, height );
	}
}
