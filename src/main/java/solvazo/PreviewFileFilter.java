/*
 * Decides for each file name whether a preview is orphaned. It lists the raw photos two directory
 * levels above dir and compares each photo's base name plus ".lrtpreview" with the name. A missing
 * listing accepts every name.
 */
package solvazo;

import java.io.File;
import java.io.FilenameFilter;

import solvazo.photo.RawPhotoFilter;

/**
 * Accepts the previews in a sequence's .lrt/visual folder whose photo is no longer in the
 * sequence folder. A preview is named after its photo: "IMG_0001.lrtpreview".
 */
final class PreviewFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		File sequenceDir = dir.getParentFile().getParentFile();
		File[] photos = sequenceDir.listFiles(RawPhotoFilter.getInstance());
		if (photos != null)
			for (File photo : photos)
				if ((com.drew.imaging.EXIF.getBaseName(photo) + ".lrtpreview").equals(name))
					return false;
		return true;
	}
}
