/*
 * Forwards every property change it hears to a refresh of the main window's file chooser UI, which
 * must be a WindowsDirectoryChooserUI or the cast throws.
 */
package solvazo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import solvazo.tools.dirChooser.swing.plaf.windows.WindowsDirectoryChooserUI;

final class DirectoryChooserRefresher implements PropertyChangeListener
{
	private MainWindow frame;

	DirectoryChooserRefresher(MainWindow frame)
	{
		this.frame = frame;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt)
	{
		((WindowsDirectoryChooserUI) this.frame.fileChooser
				.getUI()).refresh();
	}

}
