/*
 * Queues the folder picked in the directory chooser for batch processing when Windows licensing
 * and capture are both enabled; otherwise it shows a localized message.
 */
package solvazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import solvazo.tools.dirChooser.swing.plaf.windows.WindowsDirectoryChooserUI;
import strings.ObfuscatedText;

final class DirectoryChooserListener implements ActionListener
{

	private MainWindow window;

	DirectoryChooserListener(MainWindow mainWindow)
	{
		window = mainWindow;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		if (
				(SolvaZoMain.appSettings.isWindowsLicensed())
						&& (SolvaZoMain.appSettings.isCaptureEnabled())
		)
		{
			// The cast requires the chooser to carry a WindowsDirectoryChooserUI, which supplies
			// the selected directory.
			window.batchController.queueFolder(
					((WindowsDirectoryChooserUI) (window.fileChooser.getUI())).getSelectedDirectory(),
					false, false, false
			);
		} else
		{
			window.showMessage(
					Messages.get(new ObfuscatedText(new long[]{-8984358574572047046L, -1437945460679604982L,
							-2721014610992080951L, 1252915449089433478L}).toString()),
					(String) null, true
			);
		}
	}
}
