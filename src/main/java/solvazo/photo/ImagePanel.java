package solvazo.photo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Shows the image of the selected photo, scaled to fit and centred.
 */
public final class ImagePanel extends JPanel {

	private BufferedImage image;

	public ImagePanel() {
		setBackground(new Color(30, 30, 30));
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public boolean isPictureLoaded() {
		return image != null;
	}

	public void refreshView() {
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
	}
}
