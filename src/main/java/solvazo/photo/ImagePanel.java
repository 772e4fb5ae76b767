/*
 * Draws the photo through one transform built in paintComponent: pixels go to the unit square, are
 * turned there by the EXIF orientation, then are scaled and offset onto the panel. The offset and
 * size end up in static fields, shared by every instance, which the getters return. show sets the
 * photo, its orientation and whether an area may be set.
 */
package solvazo.photo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import solvazo.SolvaZoMain;

/**
 * Shows the image of the selected photo, turned by its EXIF orientation, scaled to fit and
 * centred, with its reference area. The reference area is set by dragging on the image
 * (RegionMouseHandler, RegionDragHandler) in image coordinates from 0 to 1.
 */
public final class ImagePanel extends JPanel {

	/** Left and top of the image on the panel, in pixels. */
	static int originX, originY;
	/** Width and height of the image on the panel, in pixels. */
	static float scaleX = 1, scaleY = 1;
	/** A reference area is being dragged. */
	static boolean dragging = false;

	/** The photos of the sequence; activeIndex is the one shown. */
	PhotoList slots;
	Photo activeSlot;
	int activeIndex = -1;
	/** A reference area can be set. */
	boolean editable = false;
	/** EXIF orientation of the photo shown, 1 to 8. */
	int layoutMode = 1;
	/** The drag, on the shown image from 0 to 1. */
	float startX = 0, startY = 1, endX = 0, endY = 1;

	/**
	 * Null until setImage or show supplies one; until then only the background is painted.
	 */
	private BufferedImage image;

	public ImagePanel() {
		setBackground(new Color(30, 30, 30));
		addMouseListener(new RegionMouseHandler(this));
		addMouseMotionListener(new RegionDragHandler(this));
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	/** Shows a photo of the sequence with its image; its reference area can then be set. */
	public void show(PhotoList photos, int index, BufferedImage image) {
		// paintComponent turns the image by the photo's orientation itself, so the image is passed
		// in its stored orientation; a null image clears the panel and leaves editable false.
		this.slots = photos;
		this.activeIndex = index;
		this.activeSlot = photos.get(index);
		this.layoutMode = activeSlot.getOrientation();
		this.editable = image != null;
		setImage(image);
	}

	public boolean isPictureLoaded() {
		return image != null;
	}

	public void refreshView() {
		repaint();
	}

	/** Shows the changed reference area. */
	void refreshRegion() {
		// Puts the drag back to its initial values, both ends at (0, 1), before the repaint that
		// shows the stored area.
		startX = 0;
		endX = 0;
		startY = 1;
		endY = 1;
		repaint();
	}

	/**
	 * These four getters return the static values of the last paint with an image: an origin of 0,
	 * 0 and a size of 1, 1 before it.
	 */
	float getOffsetX() {
		return originX;
	}

	float getOffsetY() {
		return originY;
	}

	float getScaleX() {
		return scaleX;
	}

	float getScaleY() {
		return scaleY;
	}

	/** Maps image coordinates (0 to 1) to the shown image for an EXIF orientation. */
	static AffineTransform orientation(int mode) {
		// Each matrix maps the unit square onto itself; mode 6 sends (x, y) to (1 - y, x), so the
		// top-left corner lands top-right, a quarter turn clockwise. Modes 5 to 8 swap the axes,
		// and values outside 2 to 8 give the identity.
		switch (mode) {
		case 2: return new AffineTransform(-1, 0, 0, 1, 1, 0);
		case 3: return new AffineTransform(-1, 0, 0, -1, 1, 1);
		case 4: return new AffineTransform(1, 0, 0, -1, 0, 1);
		case 5: return new AffineTransform(0, 1, 1, 0, 0, 0);
		case 6: return new AffineTransform(0, 1, -1, 0, 1, 0);
		case 7: return new AffineTransform(0, -1, -1, 0, 1, 1);
		case 8: return new AffineTransform(0, -1, 1, 0, 0, 1);
		default: return new AffineTransform();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		// Orientations 5 to 8 turn the image by a quarter, so its width and height swap before
		// fitting.
		boolean turned = layoutMode > 4;
		int w = turned ? image.getHeight() : image.getWidth();
		int h = turned ? image.getWidth() : image.getHeight();
		// The smaller ratio fits the whole image: a 4000x3000 image under mode 6 counts as
		// 3000x4000, and in an 800x600 panel fit is min(0.267, 0.15) = 0.15, giving 450x600 at
		// origin (175, 0).
		float fit = Math.min((float) getWidth() / w, (float) getHeight() / h);
		scaleX = w * fit;
		scaleY = h * fit;
		originX = (int) ((getWidth() - scaleX) / 2);
		originY = (int) ((getHeight() - scaleY) / 2);
		// A point meets these steps in reverse order: orientation acts first in the unit square,
		// then the scale, and the offset last.
		AffineTransform toPanel = new AffineTransform();
		toPanel.translate(originX, originY);
		toPanel.scale(scaleX, scaleY);
		toPanel.concatenate(orientation(layoutMode));
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		AffineTransform imageToPanel = new AffineTransform(toPanel);
		// Pixel coordinates are divided by the image size first, to reach the unit square that
		// toPanel expects.
		imageToPanel.scale(1.0 / image.getWidth(), 1.0 / image.getHeight());
		g2.drawImage(image, imageToPanel, null);
		// the photo's own reference area, or the sequence's static one
		SlotBounds area = activeSlot != null && activeSlot.getBounds().isCustom() ? activeSlot.getBounds()
				: slots != null && slots.hasPhotos() && slots.get(0).getBounds().isCustom() ? slots.get(0).getBounds() : null;
		// The area is mapped by toPanel into panel pixels and then drawn with an identity
		// transform, so it follows the orientation while the 2 px stroke stays unscaled.
		if (area != null && !dragging) {
			g2.setTransform(new AffineTransform());
			g2.setColor(SolvaZoMain.blueAccent);
			g2.setStroke(new BasicStroke(2f));
			g2.draw(toPanel.createTransformedShape(new java.awt.geom.Rectangle2D.Float(area.getX1(), area.getY1(),
					area.getX2() - area.getX1(), area.getY2() - area.getY1())));
		}
		g2.dispose();
	}
}
