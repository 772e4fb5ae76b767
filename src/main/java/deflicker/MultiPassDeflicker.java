/*
 * Runs the visual deflicker over a folder's photos. prepare must be called first: it measures each
 * photo's visual-preview brightness as the base and records each photo's starting exposure. Each
 * deflickerPass then smooths that base into a per-photo target (only once, unless the alternate
 * setting changes), measures the previews again, and changes the exposure of each photo that is
 * too far off by the log2 ratio of target to brightness, writing its XMP sidecar. The base, target
 * and flags are shared between the calls.
 */
package deflicker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.adobe.xmp.XMPException;

import app.api.PixelReader;
import solvazo.MainWindow;
import solvazo.SolvaZoMain;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;
import solvazo.photo.SlotBounds;
import xmp.XmpFileWriter;

/**
 * The visual deflicker of a folder: it measures the brightness of each photo's visual preview (the
 * preview with the photo's exposure applied), takes a moving average of it as the target, and
 * moves each photo's exposure towards its target, one pass after the other, each pass on the
 * visual previews made again after the pass before.
 */
public final class MultiPassDeflicker {

	/** The brightness of the visual previews when the deflicker began, 0..255. */
	private double[] base = new double[0];
	/** The brightness each photo is moved to, set at the first pass. */
	private double[] target;
	/**
	 * The alternate setting the current target was built with. A pass that uses the other setting
	 * rebuilds the target.
	 */
	private boolean targetAlternate;
	/** Measure the whole image instead of the reference area. */
	private boolean ignoreReference;
	/** Photos of different sizes are not compared with each other. */
	private boolean mixedSizes;

	/** Reports through the window's log and progress. */
	public MultiPassDeflicker(MainWindow frame) {
	}

	/**
	 * Measures the visual previews as they are before the first pass. Keeps each photo's exposure before the deflicker in its XMP data.
	 */
	public void prepare(int[] sizes, boolean ignore, boolean mixedSizes, PhotoList photos, boolean negs, double strength) {
		// This must be stored before measure runs, because measure reads it to decide whether to
		// use the reference area.
		this.ignoreReference = ignore;
		this.mixedSizes = mixedSizes;
		base = measure(photos);
		// Clearing the target makes the next pass rebuild it from this new base.
		target = null;
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			// The exposure is recorded only when none is stored yet, so a repeated prepare keeps
			// the exposure from before the first deflicker.
			if (photo.getMetadataValue(Photo.exposureBeforeDeflicker) == null)
				photo.setExposureBeforeDeflicker(exposure(photo));
		}
	}

	/**
	 * One pass. The target brightness is the average of the brightness before the first pass over
	 * strength * 80 photos on each side. Every photo whose visual brightness is off its target by more than maxDelta (on a
	 * 0..1 scale) gets the exposure change in EV that brings it there; without negs exposures are
	 * only raised. With alternate, two interleaved series are averaged each on its own. The changed
	 * photos' sidecars are written.
	 */
	public void deflickerPass(int[] sizes, boolean alternate, PhotoList photos, boolean negs, float maxDelta, double strength) {
		// The target is fixed across passes, so each pass steers toward the same values rather
		// than toward an average that moves with the corrections. A strength of 0.5 gives a radius
		// of 40 photos on each side.
		if (target == null || targetAlternate != alternate) {
			target = smooth(base, sizes, alternate, (int) Math.round(strength * 80));
			targetAlternate = alternate;
		}
		// Brightness is measured again on every pass, so this pass corrects whatever the previous
		// exposure change left over.
		double[] luminance = measure(photos);
		int changed = 0;
		for (int i = 0; i < photos.size(); i++) {
			// Photos with no readable preview (brightness 0) are skipped. With maxDelta 0.01, only
			// differences of more than 2.55 levels are corrected.
			if (luminance[i] <= 0 || Math.abs(target[i] - luminance[i]) / 255.0 <= maxDelta)
				continue;
			// The correction in EV is log2 of target over brightness: target 120 and brightness 60
			// give +1. Both values are above zero at this point, because zero brightness was
			// skipped above and the smoothing never produces a zero target from positive inputs.
			double correction = Math.log(target[i] / luminance[i]) / Math.log(2);
			if (!negs && correction < 0)
				continue;
			Photo photo = photos.get(i);
			// The new exposure is rounded to four decimals, so 0.123456 is stored as 0.1235.
			photo.setProperty("Exposure2012", Math.round((exposure(photo) + correction) * 10000) / 10000.0);
			changed++;
			try {
				// The change is counted even if writing the sidecar fails. A failure is only
				// logged.
				photo.writeToXmp(SolvaZoMain.getColumnNames(), true);
				if (!XmpFileWriter.write(new File(photo.getDirectory(), photo.getFileName()), photo.getXmpMeta()))
					MainWindow.log.error("Deflicker: could not write the XMP data of " + photo.getFileName());
			} catch (XMPException e) {
				MainWindow.log.error("Deflicker: could not write the XMP data of " + photo.getFileName(), e);
			}
		}
		MainWindow.log.debug("Deflicker pass: " + changed + " of " + photos.size() + " photos changed.");
	}

	/**
	 * Gives 0 when the exposure property is missing or is not a Double.
	 */
	private static double exposure(Photo photo) {
		Object exposure = photo.getProperty("Exposure2012");
		return exposure instanceof Double ? (Double) exposure : 0;
	}

	/** Brightness of each photo's visual preview, 0 where there is none. */
	private double[] measure(PhotoList photos) {
		double[] luminance = new double[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			Photo photo = photos.get(i);
			try {
				// A preview that ImageIO cannot decode gives null, and a read error is logged.
				// Either way that photo's brightness stays 0.
				BufferedImage image = ImageIO.read(new File(photo.getVisualPreviewPath()));
				if (image != null)
					luminance[i] = luminance(image, ignoreReference ? null : photo.getBounds());
			} catch (IOException e) {
				MainWindow.log.error("Deflicker: could not read the visual preview of " + photo.getFile(), e);
			}
		}
		return luminance;
	}

	/**
	 * Mean weighted luminance of an image, 0..255, over the reference area when it has one of its
	 * own.
	 */
	public static double luminance(BufferedImage image, SlotBounds area) {
		if (image.getType() != BufferedImage.TYPE_3BYTE_BGR)
			image = Photo.scale(image, image.getWidth(), image.getHeight(), java.awt.RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		int x1 = 0, y1 = 0, x2 = image.getWidth(), y2 = image.getHeight();
		// The area's corners are fractions of the image size and may be given in either order. On
		// a 400-pixel-wide image, X values 0.75 and 0.25 give x1 = 100 and x2 = 300. The area is
		// kept at least one pixel wide and high, and it is clipped to the image.
		if (area != null && area.isCustom()) {
			x1 = (int) (Math.min(area.getX1(), area.getX2()) * image.getWidth());
			x2 = Math.max(x1 + 1, (int) (Math.max(area.getX1(), area.getX2()) * image.getWidth()));
			y1 = (int) (Math.min(area.getY1(), area.getY2()) * image.getHeight());
			y2 = Math.max(y1 + 1, (int) (Math.max(area.getY1(), area.getY2()) * image.getHeight()));
			x2 = Math.min(x2, image.getWidth());
			y2 = Math.min(y2, image.getHeight());
		}
		PixelReader reader = new PixelReader(image);
		// The sum is a long because an int would overflow beyond about 8.4 million pixels of value
		// 255.
		long sum = 0;
		for (int y = y1; y < y2; y++)
			for (int x = x1; x < x2; x++)
				sum += reader.getLuminance(x, y);
		// Math.max(1, ...) guards the division if the pixel count is ever zero.
		return (double) sum / Math.max(1, (x2 - x1) * (y2 - y1));
	}

	/**
	 * Moving average over radius photos on each side; with alternate only over photos of the same
	 * series (every other photo), with mixed sizes only over photos of the same size.
	 */
	private double[] smooth(double[] luminance, int[] sizes, boolean alternate, int radius) {
		int n = luminance.length;
		// With alternate, j only visits indices of the same parity as i, so each series is
		// averaged separately.
		int step = alternate ? 2 : 1;
		double[] smoothed = new double[n];
		for (int i = 0; i < n; i++) {
			double sum = 0;
			int count = 0;
			// With radius 2 and alternate on, for i = 5 this visits j = 1, 3, 5, 7, 9. Indices
			// outside the list are skipped, so the window narrows at both ends.
			for (int j = i - radius * step; j <= i + radius * step; j += step) {
				if (j < 0 || j >= n || luminance[j] <= 0)
					continue;
				// The size filter applies only when sizes has one entry per photo. Otherwise, all
				// sizes are averaged together.
				if (mixedSizes && sizes != null && sizes.length == n && sizes[j] != sizes[i])
					continue;
				sum += luminance[j];
				count++;
			}
			// A photo with no usable neighbour keeps its own brightness as its target, so it gets
			// no correction.
			smoothed[i] = count > 0 ? sum / count : luminance[i];
		}
		return smoothed;
	}
}
