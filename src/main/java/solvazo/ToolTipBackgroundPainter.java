/*
 * Fills the whole area with grey 60, then outlines it in grey 100 on top, straight onto the
 * caller's graphics.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.Painter;

/**
 * Fills a tool tip with the info colour and draws a 1 px lighter line around it.
 */
final class ToolTipBackgroundPainter implements Painter {

	/* Fill colour of the tip ("info") */
	private static final Color BACKGROUND = new Color( 60, 60, 60 );

	/* Colour of the outline */
	private static final Color BORDER = new Color( 100, 100, 100 );

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		g.setColor( BACKGROUND );
		g.fillRect( 0, 0, width, height );
		g.setColor( BORDER );
		// Minus 1 keeps the outline inside the area: drawRect covers width+1 pixels, so a 50 px
		// tip is outlined from 0 to 49.
		g.drawRect( 0, 0, width - 1, height - 1 );
	}
}
