/*
 * Holds the XMP namespace strings and registers the lrt prefix once, when the class loads.
 * ColumnDefinitions holds the table of properties that Photo reads and writes by row index.
 */
package solvazo;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMetaFactory;

/**
 * The XMP namespaces and the develop settings that the photo table shows and the sidecars hold.
 */
public final class XmpSidecarWriter {

	/** Namespace of the sequence's own values (prefix "lrt"); reading it registers the prefix. */
	public static final String NAMESPACE = "http://ns.solvazo.example/lrt/1.0/".intern();

	/** Camera Raw settings, where every column without a prefix lives. */
	public static final String NS_CRS = "http://ns.adobe.com/camera-raw-settings/1.0/";

	/** XMP basic, which holds the star rating. */
	public static final String NS_XMP = "http://ns.adobe.com/xap/1.0/";

	static {
		// NAMESPACE is no compile-time constant because of intern(), so any read of it loads this
		// class and runs this registration first. A failure is only printed, not thrown.
		try {
			XMPMetaFactory.getSchemaRegistry().registerNamespace(NAMESPACE, "lrt");
		} catch (XMPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One row per photo property: XMP name, value class, description, minimum and maximum. A name
	 * without a prefix is a Camera Raw setting; "lrt:" and "xmp:" name the other two namespaces.
	 */
	public static final class ColumnDefinitions {
		/**
		 * Indices into each row of ROWS, in the order the rows list their values.
		 */
		public static final int NAME_COLUMN = 0;
		public static final int CLASS_COLUMN = 1;
		public static final int DESCRIPTION_COLUMN = 2;
		public static final int MIN_COLUMN = 3;
		public static final int MAX_COLUMN = 4;

		/**
		 * Class names as text; Photo.parse compares them with equals to choose Double, rounded
		 * Integer or plain String.
		 */
		private static final String D = "java.lang.Double";
		private static final String I = "java.lang.Integer";
		private static final String S = "java.lang.String";

		/**
		 * Row order is the index order of Photo's property array, and Photo.isKeyframe reads index
		 * 0 as the rating, so xmp:Rating must stay first. String rows have null bounds; crop edges
		 * run from 0 to 1.
		 */
		private static final Object[][] ROWS = {
			{ "xmp:Rating", I, "Rating", 0d, 5d },
			{ "ProcessVersion", S, "Process", null, null },
			{ "WhiteBalance", S, "WB", null, null },
			{ "Temperature", I, "Temp", 2000d, 50000d },
			{ "Tint", I, "Tint", -150d, 150d },
			{ "IncrementalTemperature", I, "Temp+", -100d, 100d },
			{ "IncrementalTint", I, "Tint+", -100d, 100d },
			{ "Exposure2012", D, "Exposure", -5d, 5d },
			{ "Contrast2012", I, "Contrast", -100d, 100d },
			{ "Highlights2012", I, "Highlights", -100d, 100d },
			{ "Shadows2012", I, "Shadows", -100d, 100d },
			{ "Whites2012", I, "Whites", -100d, 100d },
			{ "Blacks2012", I, "Blacks", -100d, 100d },
			{ "Clarity2012", I, "Clarity", -100d, 100d },
			{ "Vibrance", I, "Vibrance", -100d, 100d },
			{ "Saturation", I, "Saturation", -100d, 100d },
			{ "CropTop", D, "Crop T", 0d, 1d },
			{ "CropLeft", D, "Crop L", 0d, 1d },
			{ "CropBottom", D, "Crop B", 0d, 1d },
			{ "CropRight", D, "Crop R", 0d, 1d },
			{ "CropAngle", D, "Crop Angle", -45d, 45d },
			{ "GradientBasedCorrections[5]/crs:LocalExposure2012", D, "Grad 1", -4d, 4d },
			{ "GradientBasedCorrections[6]/crs:LocalExposure2012", D, "Grad 2", -4d, 4d },
			{ "GradientBasedCorrections[7]/crs:LocalExposure2012", D, "Grad 3", -4d, 4d },
			{ "CircularGradientBasedCorrections[1]/crs:CorrectionMasks[1]/crs:Angle", D, "Radial 1", -90d, 90d },
			{ "CircularGradientBasedCorrections[2]/crs:CorrectionMasks[1]/crs:Angle", D, "Radial 2", -90d, 90d },
			{ "lrt:ExternalExposureDefault", D, "Ext. Exp.", -5d, 5d },
		};

		public static int count() {
			return ROWS.length;
		}

		/**
		 * Returns the shared array itself, not a copy, so a change made by one caller is seen by
		 * all.
		 */
		public static Object[][] getRows() {
			return ROWS;
		}

		/**
		 * A sequence's process version fits this program when both are of the same generation
		 * (2012 and later, from 6.6 on, or older ones).
		 */
		public static boolean isCompatible(double processVersion, double appVersion) {
			// Compares which side of 6.6 each value lies on: 6.7 and 10.0 are both at or above it
			// and give true, while 5.7 and 6.6 lie on different sides and give false.
			return (processVersion >= 6.6) == (appVersion >= 6.6);
		}
	}
}
