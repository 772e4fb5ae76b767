package solvazo;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

	/**
	 * Accepts only folders in directory listings, not hidden ones such as a sequence's .lrt
	 * @param f pathname to be accepted or rejected
	 * @return true if it is a folder, false otherwise
	 */
	@Override
	public final boolean accept ( File f ) {
		// Plain files, paths that do not exist and hidden folders are rejected.
		return f.isDirectory() && !f.getName().startsWith(".");
	}
}
