/*
 * Finds the current frame the same way KeyframeSequence.currentRow does, using the table selection
 * first and the frame slider otherwise. It then loads that frame's image, crops it from the given
 * offset and scales what is left into the image panel. When the row is out of range or no image
 * can be read, the panel keeps what it showed before.
 */
package app.keyframes;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.photo.Photo;

/**
 * Shows the photo of the current frame in the image panel: its preview, or the photo itself in
 * full size.
 */
public final class PreviewController {

	private final MainWindow window;
	private final JButton refreshButton = new JButton(Messages.get("PREVIEW.REFRESH"));

	public PreviewController(MainWindow window) {
		this.window = window;
		refreshButton.addActionListener(new PreviewRefreshListener(this));
	}

	public JButton getRefreshButton() {
		return refreshButton;
	}

	/**
	 * Shows the current frame's image scaled to percent of its size, starting at x, y of the
	 * image; fullSize reads the photo itself instead of its preview.
	 */
	public void updatePreview(int percent, int x, int y, boolean fullSize) {
		int row = window.getTable().getSelectedRow();
		if (row < 0)
			row = KeyframeSequence.frameSlider(window).getValue();
		if (row < 0 || row >= window.sequence.size())
			return;
		Photo photo = window.sequence.get(row);
		BufferedImage image = null;
		try {
			if (!fullSize)
				image = photo.loadPreview();
			// The photo file itself is read when fullSize is set or the preview is missing; a null
			// file leaves image null and nothing is shown.
			if (image == null && photo.getFile() != null)
				image = ImageIO.read(photo.getFile());
		} catch (Exception e) {
			MainWindow.log.warn("Could not read the image of " + photo.getFileName(), e);
		}
		if (image == null)
			return;
		// The offsets are clamped into the image so getSubimage never gets an origin outside it;
		// on a 400 pixel wide image, x = 500 becomes 399 and leaves a crop one pixel wide.
		x = Math.max(0, Math.min(x, image.getWidth() - 1));
		y = Math.max(0, Math.min(y, image.getHeight() - 1));
		image = image.getSubimage(x, y, image.getWidth() - x, image.getHeight() - y);
		// The floor of 1 keeps small percentages from giving a zero size; 25 percent of a 3 pixel
		// crop is 0, which becomes 1.
		int width = Math.max(1, image.getWidth() * percent / 100);
		int height = Math.max(1, image.getHeight() * percent / 100);
		window.getImagePanel().setImage(Photo.scale(image, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR));
	}
}
