/*
 * Holds one version text, fixed at construction; MainWindow.parseVersion can turn such a text into
 * a comparable number.
 */
package solvazo;

/**
 * The latest DNG Converter version known to this program.
 */
public final class DngConverterRelease {

	private final String latestVersion;

	public DngConverterRelease(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getLatestVersion() {
		return latestVersion;
	}
}
