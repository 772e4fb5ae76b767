/*
 * Gives subclasses the extension sets; names builds each one as a TreeSet ordered by
 * String.CASE_INSENSITIVE_ORDER, so contains matches any letter case.
 */
package solvazo.photo;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/**
 * The file extensions of photos, compared without regard to case.
 */
public abstract class MyImageFileFilter {

	/** Camera raw formats. */
	static final Set<String> rawNames = names("cr2", "cr3", "crw", "nef", "nrw", "arw", "srf", "sr2", "orf", "rw2",
			"raf", "pef", "dng", "3fr", "erf", "kdc", "mrw", "raw", "rwl", "srw", "x3f", "iiq", "mef", "mos");

	/** Rendered formats: JPEG and TIFF. */
	static final Set<String> jpegNames = names("jpg", "jpeg", "tif", "tiff");

	/** Names a rendered companion of a raw file may have beside it, in the spellings that occur. */
	static final String[] extensions = { "jpg", "JPG", "Jpg", "jpeg", "JPEG", "Jpeg", "jpe", "JPE", "Jpe", "jfif",
			"JFIF", "tif", "TIF", "Tif", "tiff", "TIFF", "Tiff", "png", "PNG", "Png", "heic", "HEIC", "Heic", "JPg" };

	private static Set<String> names(String... names) {
		// With this comparator "NEF" and "nef" are one entry and contains("Nef") is true; the
		// extensions array is plain, so every spelling there is an entry of its own.
		Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		set.addAll(Arrays.asList(names));
		return set;
	}
}
