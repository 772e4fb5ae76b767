package solvazo;

import java.io.File;
import java.io.FileFilter;

/**
 * just files~.
 */
final class FilesOnlyFilter implements FileFilter
{
	/**
	 * Nonexistent paths also pass, because isDirectory() is false for them.
	 */
	public boolean accept(final File f)
	{
		// accept anything that is not a directory.
		return !f.isDirectory();
	}
}
