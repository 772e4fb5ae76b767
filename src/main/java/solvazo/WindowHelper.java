/*
 * Replaces the window's icon list with a single entry, the app icon image.
 */
package solvazo;

/**
 * Windows only: gives the main window its icon in the task bar.
 */
final class WindowHelper {

	void apply(MainWindow window) {
		window.setIconImages(java.util.Collections.singletonList(window.icons.appIconImage));
	}
}
