package solvazo;

import java.io.File;
import java.io.FileFilter;

final class DirectoryFilter implements FileFilter {

	/**
	 * Accepts only folders in directory listings
	 * @param f pathname to be accepted or rejected
	 * @return true if it is a folder, false otherwise
	 */
	@Override
	public final boolean accept ( File f ) {
		// Plain files and paths that do not exist are both rejected.
		return f.isDirectory();
	}
}
