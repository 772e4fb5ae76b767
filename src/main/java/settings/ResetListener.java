/*
 * Calls SettingsPanel.resetLogo with the panel it was built for, each time the button fires.
 */
package settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the logo path (the Reset button).
 */
final class ResetListener implements ActionListener {
    private final SettingsPanel panel;

    ResetListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SettingsPanel.resetLogo(panel);
    }
}
