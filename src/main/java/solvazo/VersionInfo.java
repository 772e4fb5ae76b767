/*
 * A plain holder filled through its setters; of the four values, only the DNG converter version
 * can be read back.
 */
package solvazo;

/**
 * The latest release as published on the version server.
 */
public final class VersionInfo {

	/**
	 * All four stay null until their setter is called.
	 */
	private String latestVersion, latestDate, latestDescription, latestDngConverter;

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public void setLatestDate(String latestDate) {
		this.latestDate = latestDate;
	}

	public void setLatestDescription(String latestDescription) {
		this.latestDescription = latestDescription;
	}

	public void setLatestDngConverter(String latestDngConverter) {
		this.latestDngConverter = latestDngConverter;
	}

	/** The latest DNG converter version, null when it is unknown. */
	public String getLatestDngConverter() {
		return latestDngConverter;
	}
}
