/*
 * Opens the directory currently selected in the main window's file chooser in the platform's file
 * manager.
 */
package solvazo;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import solvazo.tools.dirChooser.swing.plaf.windows.WindowsDirectoryChooserUI;

final class OpenDirectoryListener implements ActionListener
{
	private MainWindow frame;

	OpenDirectoryListener(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		// The cast requires the chooser to use WindowsDirectoryChooserUI; any other UI throws
		// ClassCastException.
		WindowsDirectoryChooserUI ui =
				(WindowsDirectoryChooserUI)frame.fileChooser.getUI();
		File d = ui.getSelectedDirectory();

		// Where Desktop is unsupported, the action does nothing.
		if (Desktop.isDesktopSupported())
		{
			try
			{
				Desktop dt = Desktop.getDesktop();
				dt.open(d);
			} catch (IOException e)
			{
				// A failed open is shown to the user and logged.
				frame.showMessage(Messages.get("ERROR"), e.getMessage(), JOptionPane.ERROR_MESSAGE);
				MainWindow.log.error(e.getMessage(), e);
			}
		}
	}
}
