package solvazo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Painter;

/**
 * Draws the image at the origin at its own size, ignoring the width and height arguments. No
 * ImageObserver is passed to drawImage.
 */
final class OverlayImagePainter implements Painter {

	/* Holds the image drawn by this painter */
	private BufferedImage image;

	/**
	 * Creates a painter that draws the given image
	 * @param image holds the reference to the image rendered on canvas
	 */
	OverlayImagePainter ( BufferedImage image ) {
		this.image = image;
	}

	/**
	 * Paints image at the top left corner of the canvas
	 @param g Graphics2D handle used to draw graphics
	 @param o painted object, not used in this context
	 @param width width of the painted area
	 @param height height of the painted area */
	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		g.drawImage( image, 0, 0, null );
	}
}
