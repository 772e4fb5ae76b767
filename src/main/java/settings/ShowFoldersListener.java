/*
 * Keeps no panel: each click calls the static SettingsPanel.showSystemFoldersChanged, which takes
 * none.
 */
package settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The show-system-folders box.
 */
final class ShowFoldersListener implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
        SettingsPanel.showSystemFoldersChanged();
    }
}
