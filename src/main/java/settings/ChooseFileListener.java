/*
 * Passes its panel to SettingsPanel.chooseLogo on each click, so the chooser and the stored path
 * are handled there.
 */
package settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user choose the logo image (the Choose button).
 */
final class ChooseFileListener implements ActionListener {
    private final SettingsPanel panel;

    ChooseFileListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        SettingsPanel.chooseLogo(panel);
    }
}
