/*
 * Keeps regular files whose extension is in jpegNames or is lrtpreview; one shared instance comes
 * from getInstance.
 */
package solvazo.photo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the frames of an image sequence that can be rendered: JPEG and TIFF files and the
 * previews (.lrtpreview, JPEG data) of a sequence's .lrt folder. Hidden files and folders are
 * left out.
 */
public final class ImageFileFilter extends MyImageFileFilter implements FileFilter {

	private static ImageFileFilter instance = null;

	@Override
	public boolean accept(File f) {
		if (f.getName().startsWith(".") || f.isDirectory())
			return false;
		String ext = com.drew.imaging.EXIF.getExtension(f.getName());
		// jpegNames ignores case, so .JPG or .Tif pass; raw extensions are not accepted here.
		return jpegNames.contains(ext) || ext.equalsIgnoreCase("lrtpreview");
	}

	public static ImageFileFilter getInstance() {
		// Created on the first call and reused afterwards, without locking.
		if (instance == null)
			instance = new ImageFileFilter();
		return instance;
	}
}
