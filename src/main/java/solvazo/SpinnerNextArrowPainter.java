/*
 * Paints the image given at construction as the spinner's next arrow: the same image at every size
 * and in every state.
 */
package solvazo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Painter;

final class SpinnerNextArrowPainter implements Painter {
	private BufferedImage image;

	SpinnerNextArrowPainter(BufferedImage bi) {
		image = bi;
	}

	@Override
	public final void paint(Graphics2D graphics, Object o, int w, int h) {
		// The image is drawn unscaled at the origin, and the given width and height are ignored.
		graphics.drawImage(image, 0, 0, null);
	}
}
