/*
 * Draws straight onto the given Graphics, without a copy, so the colour it sets stays on the
 * caller's context.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.Painter;

/**
 * Paints the combo box marker of a disabled box: the triangle of TriangleMarkerPainter in the
 * bottom left corner, in grey instead of the accent colour.
 */
final class ComboBoxArrowDisabledPainter implements Painter {

	/* Colour of the disabled marker */
	private static final Color DISABLED = new Color( 90, 90, 90 );

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		int size = ScaleSettings.getInstance().scaleInt( 8 );
		g.setColor( DISABLED );
		// A right triangle with its right angle at (1, height-1) and legs of size px along the
		// bottom edge and up the left edge.
		g.fillPolygon( new int[] { 1, size, 1 }, new int[] { height - 1, height - 1, height - size }, 3 );
	}
}
