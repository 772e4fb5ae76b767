/*
 * Paints on a copy of the Graphics, so the antialiasing hint and colour changes never reach the
 * caller's context; the copy is disposed at the end.
 */
package painters;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Painter;

/**
 * Paints a button background: a rounded area in the given colour with a slightly lighter 1 px
 * border.
 */
public final class ButtonPainter implements Painter {

	/* Fill colour of the button */
	private final Color color;

	/* Border colour, a little lighter than the fill */
	private final Color border;

	public ButtonPainter ( Color color ) {
		this.color = color;
		// Each channel is raised by 20 and capped at 255, e.g. (100, 200, 250) becomes (120, 220,
		// 255).
		this.border = new Color( Math.min( 255, color.getRed() + 20 ), Math.min( 255, color.getGreen() + 20 ), Math.min( 255, color.getBlue() + 20 ) );
	}

	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setColor( color );
		// Filling and outlining to width-1 and height-1 keeps the 1 px outline inside the
		// component's bounds.
		g2.fillRoundRect( 0, 0, width - 1, height - 1, 6, 6 );
		g2.setColor( border );
		g2.drawRoundRect( 0, 0, width - 1, height - 1, 6, 6 );
		g2.dispose();
	}
}
