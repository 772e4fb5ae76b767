/*
 * Holds a rectangle in fractions of the image, from the corner x1, y1 to x2, y2, plus a custom
 * flag. It starts as the whole image, 0 to 1 on both axes, and not custom; reset returns it to
 * that. The string constructor parses a stored entry and falls back to the whole image when it
 * cannot. The setters do no range or order checks.
 */
package solvazo.photo;

/**
 * A rectangle on a photo in image coordinates from 0 to 1: the reference area. Custom bounds were
 * set by the user; the others cover the whole image.
 */
public final class SlotBounds {

	private float x1 = 0, y1 = 0, x2 = 1, y2 = 1;
	private boolean custom = false;

	public SlotBounds() {
	}

	/**
	 * Reads a stored entry "index;x1;y1;x2;y2". A reference entry marks the bounds as custom.
	 * Unreadable numbers leave the whole image.
	 */
	public SlotBounds(String entry, boolean isReference) {
		// Field 0, the index, is not read; "3;0.1;0.2;0.9;0.8" gives x1 0.1, y1 0.2, x2 0.9 and y2
		// 0.8. A null entry throws here, before the try.
		String[] parts = entry.split(";");
		try {
			x1 = Float.parseFloat(parts[1]);
			y1 = Float.parseFloat(parts[2]);
			x2 = Float.parseFloat(parts[3]);
			y2 = Float.parseFloat(parts[4]);
			// custom is set only after all four numbers have parsed.
			custom = isReference;
		} catch (RuntimeException e) {
			// Catches a bad number and also too few fields; reset undoes any coordinates already
			// assigned.
			reset();
		}
	}

	/** Back to the whole image, not custom. */
	public final void reset() {
		x1 = 0;
		y1 = 0;
		x2 = 1;
		y2 = 1;
		custom = false;
	}

	public final boolean isCustom() {
		return custom;
	}

	public final void setCustom(boolean custom) {
		this.custom = custom;
	}

	public final float getX1() {
		return x1;
	}

	public final float getY1() {
		return y1;
	}

	public final float getX2() {
		return x2;
	}

	public final float getY2() {
		return y2;
	}

	public final void setX1(float x1) {
		this.x1 = x1;
	}

	public final void setY1(float y1) {
		this.y1 = y1;
	}

	public final void setX2(float x2) {
		this.x2 = x2;
	}

	public final void setY2(float y2) {
		this.y2 = y2;
	}

	/** The two rectangles share some area. */
	public final boolean overlaps(SlotBounds other) {
		// The strict comparisons mean rectangles that only touch do not overlap: x from 0 to 0.5
		// and x from 0.5 to 1 fail on 0.5 < 0.5.
		return x1 < other.x2 && other.x1 < x2 && y1 < other.y2 && other.y1 < y2;
	}
}
