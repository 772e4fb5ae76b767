/*
 * Fills the area with a rounded rectangle in grey 60, on an antialiased copy of the graphics.
 */
package solvazo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Painter;

/**
 * Fills a text field with dark grey (nimbusLightBackground), inside the rounded corners of its
 * border.
 */
final class TextFieldBackgroundPainter implements Painter {

	/* Fill colour of the field */
	private static final Color BACKGROUND = new Color( 60, 60, 60 );

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( BACKGROUND );
		// The arc of 6 is the one TextFieldBorderPainter draws with, so the fill ends at the
		// border's rounded corners.
		g2.fillRoundRect( 0, 0, width, height, 6, 6 );
		g2.dispose();
	}
}
