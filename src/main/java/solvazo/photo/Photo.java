/*
 * Holds one frame's state and moves it between disk and table. EXIF values arrive through setExif,
 * which readExif feeds with one exiftool line. Develop settings come from XMP data given to
 * setXmpMeta; readXmp parses them into an array indexed like the rows of ColumnDefinitions, and
 * writeToXmp writes them back. setProperty and setExposureBeforeDeflicker raise the modified flag,
 * and readXmp clears it. Previews are JPEG files under .lrt in the photo's folder, and
 * visualExposure records the exposure a visual preview was made with, so needsPreview can spot a
 * stale one.
 */
package solvazo.photo;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;
import java.io.IOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import app.api.ExifTool;
import app.api.FrameResult;
import app.api.ImageDecoder;
import solvazo.SolvaZoMain;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

import solvazo.XmpSidecarWriter;

/**
 * One frame of the sequence: its image file, the XMP data that belongs to it and the develop
 * settings read from that XMP, one property per row of XmpSidecarWriter.ColumnDefinitions.
 */
public class Photo {

	/** White balance of non-raw files is relative. */
	public static final String KEY_INCREMENTAL_TEMPERATURE = "IncrementalTemperature";
	public static final String KEY_INCREMENTAL_TINT = "IncrementalTint";
	public static final String KEY_TEMPERATURE = "Temperature";
	public static final String KEY_TINT = "Tint";
	/** White balance mode; "Custom" once the temperature follows a transition. */
	public static final String KEY_WHITE_BALANCE = "WhiteBalance";
	/** The first crop column, whose header switches the crop columns on and off. */
	public static final int CROP_COLUMN = getColumnIndex("CropTop");
	/** The crop angle. */
	public static final String PROPERTY_ANGLE = "CropAngle";
	/** The exposure a photo had before the deflicker changed it (lrt namespace). */
	public static final String exposureBeforeDeflicker = "ExposureBeforeDeflicker";

	/**
	 * SimpleDateFormat keeps parse state in the instance, so getTimestamp parses under a lock on
	 * it; the pattern matches the -d format in EXIF_ARGS.
	 */
	private static final SimpleDateFormat EXIF_DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private final String directory;
	private File file;
	private String fileName;
	/**
	 * Both name arrays start with one slot and are enlarged by grow when a higher index is set.
	 */
	private String[] rawFileNames = new String[1];
	private String[] jpegFileNames = new String[1];
	private XMPMeta xmpMeta;
	/**
	 * One slot per row of ColumnDefinitions, in the same order; null means no value.
	 */
	private final Object[] properties = new Object[XmpSidecarWriter.ColumnDefinitions.count()];
	private boolean modified = false;
	private boolean loaded = false;
	private SlotBounds bounds = new SlotBounds();
	private int width = 0;
	private int height = 0;
	private int orientation = 1;
	private String dateTimeOriginal;
	private String exposureInfo = "";
	private double referenceX = 0.5, referenceY = 0.5;
	private BufferedImage image;
	private int index = -1;
	/** The exposure the visual preview was made with; null while it is unknown. */
	private Double visualExposure = null;

	public Photo(String directory) {
		this.directory = directory;
	}

	/** XMP name of a property. */
	public static String propertyName(int index) {
		return (String) XmpSidecarWriter.ColumnDefinitions.getRows()[index][0];
	}

	/** Index of the property with this XMP name, -1 if there is none. */
	public static int getColumnIndex(String name) {
		// A linear search using equals, so the prefix is part of the name: "xmp:Rating" is found,
		// while "Rating" gives -1.
		for (int i = 0; i < XmpSidecarWriter.ColumnDefinitions.count(); i++)
			if (propertyName(i).equals(name))
				return i;
		return -1;
	}

	public final int getPropertyCount() {
		return properties.length;
	}

	public final Object getProperty(int index) {
		return properties[index];
	}

	public final Object getProperty(String name) {
		int index = getColumnIndex(name);
		return index < 0 ? null : properties[index];
	}

	/** Stores a value; a changed value marks the photo as modified. */
	public final void setProperty(int index, Object value) {
		Object old = properties[index];
		// Marks the photo modified when null becomes a value or equals fails: Integer 5 over
		// Integer 5 leaves the flag alone, but Double 0.0 over Integer 0 sets it. This method
		// never clears the flag.
		if (old == null ? value != null : !old.equals(value))
			modified = true;
		properties[index] = value;
	}

	public final void setProperty(String name, Object value) {
		int index = getColumnIndex(name);
		// An unknown name is ignored without notice.
		if (index >= 0)
			setProperty(index, value);
	}

	/** The star rating marks keyframes: a photo rated type or more is a keyframe of that type. */
	public final boolean isKeyframe(int type) {
		// Reads slot 0, the rating row: a rating of 3 makes the photo a keyframe for types 1 to 3
		// but not 4, and no rating makes it none.
		Integer rating = (Integer) properties[0];
		return rating != null && rating >= type;
	}

	/** A rating of -1 rejects the photo. */
	public final boolean isExcluded() {
		Integer rating = (Integer) properties[0];
		// Any negative rating counts here, not only -1; no rating means not excluded.
		return rating != null && rating < 0;
	}

	public final Double getAngle() {
		return (Double) getProperty(PROPERTY_ANGLE);
	}

	/** Pixel size from the EXIF data, 0 until it is read. */
	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	/** "RAW" for raw files, otherwise the upper-case extension. */
	public final String getFormat() {
		if (file == null)
			return null;
		// An extension of cr2 in any case gives RAW, and tif gives TIF.
		String ext = com.drew.imaging.EXIF.getExtension(file.getName()).toLowerCase();
		return MyImageFileFilter.rawNames.contains(ext) ? "RAW" : ext.toUpperCase();
	}

	/** Reads every property from the XMP data; values that do not parse stay empty. */
	public final void readXmp() {
		// xmpMeta must be set first, by setXmpMeta or createDefaultXmp, because it is used without
		// a null check. Each slot is cleared before it is read, so a value missing from this XMP
		// does not survive from an earlier read.
		for (int i = 0; i < properties.length; i++) {
			properties[i] = null;
			try {
				// Integer columns are parsed as a double and rounded, so "12.6" becomes 13; text
				// that does not parse leaves the slot null through the catches below.
				String value = xmpMeta.getPropertyString(namespace(i), path(i));
				if (value != null)
					properties[i] = parse(value, (String) XmpSidecarWriter.ColumnDefinitions.getRows()[i][1]);
			} catch (XMPException e) {
				// the path does not exist in this XMP data
			} catch (NumberFormatException e) {
				// not a number where the column wants one
			}
		}
		try {
			String raw = xmpMeta.getPropertyString(XmpSidecarWriter.NS_CRS, "RawFileName");
			if (raw != null)
				setRawFileName(0, raw);
		} catch (XMPException e) {
		}
		// The photo now matches its XMP data, so it counts as unchanged.
		modified = false;
	}

	/**
	 * Writes the values of the named columns into the XMP data. With removeEmpty, a column without
	 * a value is removed from the XMP data.
	 */
	public final void writeToXmp(Vector columnNames, boolean removeEmpty) throws XMPException {
		// With no XMP data yet, an empty set is made first, so writing never needs setXmpMeta
		// beforehand.
		if (xmpMeta == null)
			createDefaultXmp();
		for (int i = 0; i < properties.length; i++) {
			// Names are matched with their prefix, as in ColumnDefinitions; columns not named keep
			// whatever the XMP data already holds.
			if (!columnNames.contains(propertyName(i)))
				continue;
			// Values are stored as String.valueOf text, for example Integer 10 as "10" and Double
			// 0.5 as "0.5". A null value is deleted only with removeEmpty; otherwise the old XMP
			// value stays.
			if (properties[i] != null)
				xmpMeta.setProperty(namespace(i), path(i), String.valueOf(properties[i]));
			else if (removeEmpty)
				xmpMeta.deleteProperty(namespace(i), path(i));
		}
	}

	public final void createDefaultXmp() {
		xmpMeta = XMPMetaFactory.create();
	}

	private static String namespace(int index) {
		// "lrt:" and "xmp:" pick their own namespaces; anything else, including paths such as
		// GradientBasedCorrections[5]/crs:LocalExposure2012, goes to NS_CRS.
		String name = propertyName(index);
		if (name.startsWith("lrt:"))
			return XmpSidecarWriter.NAMESPACE;
		if (name.startsWith("xmp:"))
			return XmpSidecarWriter.NS_XMP;
		return XmpSidecarWriter.NS_CRS;
	}

	private static String path(int index) {
		String name = propertyName(index);
		// Drops the four-character prefix, so "xmp:Rating" becomes "Rating"; other names pass
		// unchanged.
		return name.startsWith("lrt:") || name.startsWith("xmp:") ? name.substring(4) : name;
	}

	private static Object parse(String value, String className) {
		// The class name from the row decides the type. Spaces around the value are trimmed, and a
		// bad number throws NumberFormatException for readXmp to catch.
		if (className.equals("java.lang.Double"))
			return Double.valueOf(value.trim());
		if (className.equals("java.lang.Integer"))
			return Integer.valueOf((int) Math.round(Double.parseDouble(value.trim())));
		return value;
	}

	public final XMPMeta getXmpMeta() {
		return xmpMeta;
	}

	public final void setXmpMeta(XMPMeta xmpMeta) {
		this.xmpMeta = xmpMeta;
	}

	public final String getDirectory() {
		return directory;
	}

	public final File getFile() {
		return file;
	}

	public final void setFile(File file) {
		this.file = file;
	}

	/** The image file's name. */
	public final String getName() {
		return file.getName();
	}

	/** The image file's new name in its folder, once the file is renamed. */
	public final void setName(String name) {
		// Keeps the parent folder and replaces only the name; no file on disk is renamed here.
		file = new File(file.getParentFile(), name);
	}

	/** Name of the file the XMP data is written to: the JPEG itself or the raw file's sidecar. */
	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final void setRawFileName(int index, String name) {
		rawFileNames = grow(rawFileNames, index);
		rawFileNames[index] = name;
	}

	public final void setJpegFileName(int index, String name) {
		jpegFileNames = grow(jpegFileNames, index);
		jpegFileNames[index] = name;
	}

	private static String[] grow(String[] names, int index) {
		// Only ever grows: index 3 on a one-slot array gives four slots, with the old name at 0
		// and slots 1 and 2 left null.
		if (index < names.length)
			return names;
		String[] larger = new String[index + 1];
		System.arraycopy(names, 0, larger, 0, names.length);
		return larger;
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	public final boolean isLoaded() {
		return loaded;
	}

	public final void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	/** The reference area. */
	public final SlotBounds getBounds() {
		return bounds;
	}

	public final void addBounds(SlotBounds bounds) {
		this.bounds = bounds;
	}

	/**
	 * Takes the EXIF values of one line of exiftool output (EXIF_ARGS) with the columns FileName,
	 * DateTimeOriginal, ExposureTime, FNumber, ISO, ImageWidth, ImageHeight, Orientation ("-" for a
	 * missing value). Marks the photo loaded.
	 */
	public final void setExif(String[] values) {
		// Index 0, the file name, is not used here.
		dateTimeOriginal = "-".equals(values[1]) ? null : values[1];
		// Missing parts are left out: "1/125", "8" and "100" give "1/125s f/8 ISO 100", and a
		// missing ISO leaves "1/125s f/8 " with a trailing space.
		exposureInfo = ("-".equals(values[2]) ? "" : values[2] + "s ") + ("-".equals(values[3]) ? "" : "f/" + values[3] + " ")
				+ ("-".equals(values[4]) ? "" : "ISO " + values[4]);
		width = number(values[5]);
		height = number(values[6]);
		// Orientation is raised to at least 1, the identity in ImagePanel.orientation, because a
		// missing "-" parses as 0.
		orientation = Math.max(1, number(values[7]));
		loaded = true;
	}

	private static int number(String value) {
		try {
			// Parses as a double and cuts toward zero, so "4000.0" gives 4000 and "-" gives 0.
			return (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Reads this photo's EXIF values with exiftool. */
	public final void readExif() {
		// Only the first output line is used; with fewer than eight tab-separated fields, the EXIF
		// values and the loaded flag stay unchanged.
		String[] lines = ExifTool.getInstance().execute(EXIF_ARGS + file.getPath() + "\n-execute\n").split("\r?\n");
		if (lines.length > 0 && lines[0].split("\t").length >= 8)
			setExif(lines[0].split("\t"));
	}

	/**
	 * exiftool arguments that print the EXIF values setExif takes, one tab-separated line a file
	 * ("-" for a missing value).
	 */
	public static final String EXIF_ARGS = "-f\n-d\n%Y-%m-%d %H:%M:%S\n-p\n$FileName\t$DateTimeOriginal\t$ExposureTime\t$FNumber\t$ISO\t$ImageWidth\t$ImageHeight\t$Orientation#\n";

	/** Capture time as "yyyy-MM-dd HH:mm:ss", null when the EXIF data has none. */
	public final String getDateTimeOriginal() {
		return dateTimeOriginal;
	}

	/** Capture time, null when missing or unreadable. */
	public final Date getTimestamp() {
		if (dateTimeOriginal == null)
			return null;
		try {
			synchronized (EXIF_DATE) {
				return EXIF_DATE.parse(dateTimeOriginal);
			}
		} catch (ParseException e) {
			return null;
		}
	}

	/** The capture time is a real date (cameras without a clock write zeros). */
	public final boolean isValid() {
		Date timestamp = getTimestamp();
		// getTime() > 0 rejects any time at or before the epoch, not only zeroed dates.
		return timestamp != null && timestamp.getTime() > 0;
	}

	/** Shutter, aperture and ISO as one text. */
	public final String getExposureInfo() {
		return exposureInfo;
	}

	/** EXIF orientation, 1 to 8. */
	public final int getOrientation() {
		return orientation;
	}

	/** A value of the sequence's own namespace in the XMP data. */
	public final String getMetadataValue(String key) {
		try {
			return xmpMeta == null ? null : xmpMeta.getPropertyString(XmpSidecarWriter.NAMESPACE, key);
		} catch (XMPException e) {
			return null;
		}
	}

	public final void setExposureBeforeDeflicker(double exposure) {
		try {
			// Writes straight into the XMP data, bypassing the property array, so xmpMeta must
			// exist.
			xmpMeta.setProperty(XmpSidecarWriter.NAMESPACE, exposureBeforeDeflicker, String.valueOf(exposure));
			modified = true;
		} catch (XMPException e) {
			// xmpMeta always accepts a simple property
		}
	}

	public final double getReferenceX() {
		return referenceX;
	}

	public final double getReferenceY() {
		return referenceY;
	}

	public final void setReferenceX(double referenceX) {
		this.referenceX = referenceX;
	}

	public final void setReferenceY(double referenceY) {
		this.referenceY = referenceY;
	}

	/** The image shown for this photo, once it is loaded. */
	public final BufferedImage getImage() {
		return image;
	}

	public final void setImage(BufferedImage image) {
		this.image = image;
	}

	/** The preview file: .lrt/previews/<name>.lrtpreview in the photo's folder. */
	public final String getPreviewPath() {
		// Built from the folder and the file's base name, so the path follows setName.
		return directory + File.separator + ".lrt" + File.separator + "previews" + File.separator
				+ com.drew.imaging.EXIF.getBaseName(file) + ".lrtpreview";
	}

	/** The photo's place in the sequence when its preview was made; -1 before. */
	public final int getIndex() {
		return index;
	}

	/** Sets the index; returns whether the visual preview is up to date. */
	public final boolean updateIndex(int index) {
		// The index is stored whatever the result, and the return value checks only the visual
		// preview.
		this.index = index;
		return !needsPreview();
	}

	/** The visual preview: the preview with the photo's exposure applied, in .lrt/visual. */
	public final String getVisualPreviewPath() {
		return directory + File.separator + ".lrt" + File.separator + "visual" + File.separator
				+ com.drew.imaging.EXIF.getBaseName(file) + ".lrtpreview";
	}

	public final boolean hasPreview() {
		return new File(getPreviewPath()).exists();
	}

	public final boolean hasVisualPreview() {
		return new File(getVisualPreviewPath()).exists();
	}

	/** The visual preview is missing or was made with another exposure than the photo has now. */
	public final boolean needsPreview() {
		// True until a visual preview has been written or kept, after a change in exposure (0.5,
		// then 0.7), or once its file is gone.
		return visualExposure == null || visualExposure.doubleValue() != exposure() || !hasVisualPreview();
	}

	private double exposure() {
		Object exposure = getProperty("Exposure2012");
		// No value, or a value that is not a Double, counts as exposure 0.
		return exposure instanceof Double ? (Double) exposure : 0;
	}

	/**
	 * Writes the photo's preview (visual: its visual preview) at the preview size and quality of
	 * the settings. An existing one is kept unless overwrite is set. A raw file gives its embedded
	 * preview; JPEG and TIFF files are decoded.
	 */
	public final void createPreview(int index, boolean overwrite, boolean visual) throws InterruptedException {
		File out = new File(visual ? getVisualPreviewPath() : getPreviewPath());
		// a visual preview known to be made with another exposure is not kept
		if (!overwrite && out.exists() && !(visual && visualExposure != null && visualExposure.doubleValue() != exposure())) {
			if (visual)
				visualExposure = exposure();
			return;
		}
		BufferedImage source = null;
		try {
			if ("RAW".equals(getFormat())) {
				// One result is taken, for the one file passed.
				FrameResult frame = (FrameResult) ExifTool.getInstance().readPreviews(new File[] { file }).take();
				// frame number -1: the reader was interrupted; a frame without image has a text
				if (frame.getFrameNumber() < 0)
					throw new InterruptedException(frame.getText());
				source = frame.getImage();
				if (source == null)
					SolvaZoMain.log.warn(file + ": " + frame.getText());
			} else {
				source = new ImageDecoder().readScaled(file, SolvaZoMain.previewWidth, SolvaZoMain.previewHeight, false);
			}
		} catch (IOException e) {
			SolvaZoMain.log.error("Could not read the preview of " + file, e);
		}
		// No image, from either branch or after an IOException, means nothing is written and the
		// method returns without an exception.
		if (source == null) {
			SolvaZoMain.log.warn("No preview image in " + file);
			return;
		}
		// Shrinks to fit the preview box but never enlarges: 6000x4000 into 1600x1200 gives fit
		// min(0.267, 0.3) = 0.267 and 1600x1067, while an 800x600 source stays 800x600 because fit
		// is capped at 1. Each side is at least 1 px.
		float fit = Math.min((float) SolvaZoMain.previewWidth / source.getWidth(), (float) SolvaZoMain.previewHeight / source.getHeight());
		BufferedImage preview = scale(source, Math.max(1, Math.round(source.getWidth() * Math.min(1, fit))),
				Math.max(1, Math.round(source.getHeight() * Math.min(1, fit))), RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		if (visual) {
			// the exposure in EV multiplies the brightness by 2^EV
			RescaleOp gain = new RescaleOp((float) Math.pow(2, exposure()), 0, null);
			// Exposure +1 doubles each channel and -1 halves it, with RescaleOp clamping results
			// to 0 to 255; the exposure used is then recorded for needsPreview.
			preview = gain.filter(preview, null);
			visualExposure = exposure();
		}
		try {
			out.getParentFile().mkdirs();
			ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
			ImageWriteParam param = writer.getDefaultWriteParam();
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// previewQuality is in percent, so 85 becomes 0.85.
			param.setCompressionQuality(SolvaZoMain.previewQuality / 100f);
			try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
				writer.setOutput(ios);
				writer.write(null, new IIOImage(preview, null, null), param);
			}
			writer.dispose();
		} catch (IOException e) {
			SolvaZoMain.log.error("Could not write preview " + out, e);
		}
		// A pending interrupt is reported only after the file is written; isInterrupted leaves the
		// flag set.
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedException();
	}

	/** Removes the preview, and the visual preview too when asked. */
	public final void deletePreview(boolean visualToo) {
		// A missing file is passed over without an exception, since File.delete just returns
		// false.
		new File(getPreviewPath()).delete();
		if (visualToo) {
			new File(getVisualPreviewPath()).delete();
			// With the exposure unknown, needsPreview stays true until a new visual preview is
			// written.
			visualExposure = null;
		}
		image = null;
	}

	/** The preview image for display, null while there is none. */
	public final BufferedImage loadPreview() {
		try {
			// ImageIO.read also returns null when no reader knows the file.
			return hasPreview() ? ImageIO.read(new File(getPreviewPath())) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** Draws the image at the given size, with the interpolation hint given. */
	public static BufferedImage scale(BufferedImage image, int width, int height, Object hint) {
		// The result is always 3-byte BGR without alpha, whatever the source type; createPreview
		// hands this image to the JPEG writer.
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return scaled;
	}
}
