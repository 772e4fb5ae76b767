/*
 * Hands its panel to SettingsPanel.saveSettings on each click; storing and closing are done there.
 */
package settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the settings and closes the dialog (the OK button).
 */
final class OkListener implements ActionListener {
    private final SettingsPanel panel;

    OkListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SettingsPanel.saveSettings(panel);
    }
}
