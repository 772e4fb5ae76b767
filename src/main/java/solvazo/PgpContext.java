package solvazo;

/**
 * The latest DNG Converter version known to this program.
 */
public final class PgpContext {

	private final String latestVersion;

	public PgpContext(String latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getLatestVersion() {
		return latestVersion;
	}
}
