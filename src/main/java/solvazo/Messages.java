/*
 * Looks up localized texts lazily. The first get loads a ResourceBundle for the configured
 * language and caches it in a static field until reload clears it. A missing key gives a visible
 * marker instead of an exception.
 */
package solvazo;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Localized texts from the bundle solvazo/resources/solvazo, in the language named by
 * SolvaZoMain.defaultLanguage (e.g. "en_US").
 */
public final class Messages {

	private static final String BUNDLE_NAME = "solvazo/resources/solvazo";

	/**
	 * The cached bundle. Null means it is not loaded yet, and the next get fills it.
	 */
	private static ResourceBundle bundle = null;

	private Messages() {
	}

	/**
	 * Forgets the loaded bundle, so the next lookup reads it for the current
	 * SolvaZoMain.defaultLanguage.
	 */
	public static void reload() {
		bundle = null;
	}

	/**
	 * The text for the key. A key the bundle does not hold gives "!KEY!".
	 */
	public static String get(String key) {
		try {
			if (bundle == null) {
				bundle = load();
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// This also covers a bundle that cannot be loaded at all, since the en_US fallback in
			// load can throw the same exception. The bundle then stays null, and the next call
			// tries again.
			return "!" + key + "!";
		}
	}

	/**
	 * Only en_US is shipped: a language without its own bundle falls back to it, whatever the
	 * JVM's default locale is.
	 */
	private static ResourceBundle load() {
		String language = SolvaZoMain.defaultLanguage == null ? "en_US" : SolvaZoMain.defaultLanguage;
		int sep = language.indexOf('_');
		// A language such as "en_US" is split at the first underscore into language "en" and
		// country "US". A language without an underscore becomes a language-only locale.
		Locale locale = sep < 0 ? new Locale(language) : new Locale(language.substring(0, sep), language.substring(sep + 1));
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale);
		} catch (MissingResourceException e) {
			return ResourceBundle.getBundle(BUNDLE_NAME, Locale.US);
		}
	}
}
