package solvazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import solvazo.tools.dirChooser.swing.plaf.windows.WindowsDirectoryChooserUI;

final class MoveFolderListener implements ActionListener {
    /**
     * Holds the reference to the main window instance
     */
    private MainWindow window;

    /**
     * Registers a new menu item click listener
     *
     * @param window      holds the reference to the main window instance
     */
    MoveFolderListener(MainWindow window) {
        // Store reference to main window instance
        this.window = window;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {

        // Obtain the file chooser reference ...
        WindowsDirectoryChooserUI ui =
                (WindowsDirectoryChooserUI) window.fileChooser.getUI();

        // This requires the chooser to use WindowsDirectoryChooserUI and a folder to be selected;
        // otherwise the cast or getName() throws.
        File folder = ui.getSelectedDirectory();

        // The task title is the localized menu text, a space, and the folder's last name element.
        window.runTask(
                Messages.get("MENU.MOVE.FOLDER") + " " + folder.getName(),
                folder,
                true);
    }
}
