/*
 * Picks directories whose name begins with "lrt_", leaving out the one given at construction.
 * Listing their parent through this filter therefore returns only the other runs' temporary
 * folders.
 */
package solvazo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the temporary folders ("lrt_...") that earlier runs left beside this run's own.
 */
final class OldTempDirectoryFilter implements FileFilter {

	private final File current;

	OldTempDirectoryFilter(File current) {
		this.current = current;
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() && f.getName().startsWith("lrt_") && !f.equals(current);
	}
}
