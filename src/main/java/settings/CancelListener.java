/*
 * Holds the panel it was made for and hands it to SettingsPanel.closeDialog on every click;
 * nothing is read or stored here.
 */
package settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the dialog without storing anything (the Cancel button).
 */
final class CancelListener implements ActionListener {
    private final SettingsPanel panel;

    CancelListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SettingsPanel.closeDialog(panel);
    }
}
