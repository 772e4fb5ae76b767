package solvazo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Painter;

/**
 * Draws a fixed image at its own size from the origin. The width and height arguments are ignored,
 * so the image is not scaled to the painted area.
 */
final class ImagePainter implements Painter {

	/**
	 * Holds image displayed on pane
	 */
	private BufferedImage image;

	/**
	 * Instantiates an image painter that draws the given image
	 * @param image holds the reference to the image rendered on canvas
	 */
	ImagePainter ( BufferedImage image ) {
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
