/*
 * A JFileChooser whose updateUI always installs WindowsDirectoryChooserUI, so a look-and-feel
 * change keeps the folder tree.
 */
package solvazo.tools.dirChooser.swing.plaf.windows;

import javax.swing.JFileChooser;

/**
 * A file chooser shown as a folder tree.
 */
public final class DirectoryChooser extends JFileChooser {

	@Override
	public void updateUI() {
		setUI(new WindowsDirectoryChooserUI(this));
	}
}
