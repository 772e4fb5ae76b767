/*
 * Draws on an antialiased copy, so the caller's colour and hints stay as they were.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Painter;

/**
 * Draws the 1 px rounded border of a text field in the dark border colour (nimbusBorder).
 */
final class TextFieldBorderPainter implements Painter {

	/* Colour of the border line */
	private static final Color BORDER = new Color( 40, 40, 40 );

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( BORDER );
		// drawRoundRect covers width+1 pixels, so 1 is taken off: a 100 px field is outlined from
		// 0 to 99.
		g2.drawRoundRect( 0, 0, width - 1, height - 1, 6, 6 );
		g2.dispose();
	}
}
