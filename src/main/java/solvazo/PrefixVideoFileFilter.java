/*
 * Accepts only non-directory files whose lowercased name, spaces turned to underscores, starts
 * with the prefix normalized the same way and ends in .mp4 or .mov.
 */
package solvazo;

import java.io.File;
import java.io.FileFilter;

final class PrefixVideoFileFilter implements FileFilter
{

	private String prefix;

	PrefixVideoFileFilter(String prefix)
	{
		this.prefix = prefix;
	}

	@Override
	public final boolean accept(File file)
	{
		if (file.isDirectory())
			return false;

		String fname = file.getName().toLowerCase().replaceAll(" ", "_");

		if (fname.startsWith(this.prefix.toLowerCase().replaceAll(
				" ", "_"))
				&& (fname.toLowerCase().endsWith(".mp4") || fname
						.toLowerCase().endsWith(".mov")))
			return true;
		return false;

	}
}
