package solvazo.photo;

import java.io.File;
import java.util.Vector;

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
	public static final String KEY_PROCESS = "IncrementalTemperature";
	public static final String KEY_PROFILE = "IncrementalTint";
	public static final String KEY_TEMPERATURE = "Temperature";
	public static final String KEY_TINT = "Tint";
	/** White balance mode; "Custom" once the temperature follows a transition. */
	public static final String PROFILE = "WhiteBalance";
	/** The first crop column, whose header switches the crop columns on and off. */
	public static final int CROP_COLUMN = getColumnIndex("CropTop");

	private final String directory;
	private File file;
	private String fileName;
	private String[] rawFileNames = new String[1];
	private String[] jpegFileNames = new String[1];
	private XMPMeta xmpMeta;
	private final Object[] properties = new Object[XmpSidecarWriter.ColumnDefinitions.count()];
	private boolean modified = false;
	private boolean loaded = false;
	private SlotBounds bounds = new SlotBounds();
	private int width = 0;
	private int height = 0;

	public Photo(String directory) {
		this.directory = directory;
	}

	/** XMP name of a property. */
	public static String propertyName(int index) {
		return (String) XmpSidecarWriter.ColumnDefinitions.getRows()[index][0];
	}

	/** Index of the property with this XMP name, -1 if there is none. */
	public static int getColumnIndex(String name) {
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
		if (old == null ? value != null : !old.equals(value))
			modified = true;
		properties[index] = value;
	}

	public final void setProperty(String name, Object value) {
		int index = getColumnIndex(name);
		if (index >= 0)
			setProperty(index, value);
	}

	/** The star rating marks keyframes: a photo rated type or more is a keyframe of that type. */
	public final boolean isKeyframe(int type) {
		Integer rating = (Integer) properties[0];
		return rating != null && rating >= type;
	}

	/** A rating of -1 rejects the photo. */
	public final boolean isExcluded() {
		Integer rating = (Integer) properties[0];
		return rating != null && rating < 0;
	}

	public final Double getAngle() {
		return (Double) getProperty("CropAngle");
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
		String ext = com.drew.imaging.CEobfUzR.Cr4IADPa(file.getName()).toLowerCase();
		return MyImageFileFilter.rawNames.contains(ext) ? "RAW" : ext.toUpperCase();
	}

	/** Reads every property from the XMP data; values that do not parse stay empty. */
	public final void readXmp() {
		for (int i = 0; i < properties.length; i++) {
			properties[i] = null;
			try {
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
		modified = false;
	}

	/**
	 * Writes the values of the named columns into the XMP data. With removeEmpty, a column without
	 * a value is removed from the XMP data.
	 */
	public final void writeToXmp(Vector columnNames, boolean removeEmpty) throws XMPException {
		if (xmpMeta == null)
			createDefaultXmp();
		for (int i = 0; i < properties.length; i++) {
			if (!columnNames.contains(propertyName(i)))
				continue;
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
		String name = propertyName(index);
		if (name.startsWith("lrt:"))
			return XmpSidecarWriter.NAMESPACE;
		if (name.startsWith("xmp:"))
			return XmpSidecarWriter.NS_XMP;
		return XmpSidecarWriter.NS_CRS;
	}

	private static String path(int index) {
		String name = propertyName(index);
		return name.startsWith("lrt:") || name.startsWith("xmp:") ? name.substring(4) : name;
	}

	private static Object parse(String value, String className) {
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
}
