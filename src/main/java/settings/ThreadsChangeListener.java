/*
 * Fires on every value change of the spinner and passes its panel to
 * SettingsPanel.updateThreadsColor, which does the recolouring.
 */
package settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Recolours the recommended thread count whenever the threads spinner changes.
 */
final class ThreadsChangeListener implements ChangeListener {
    private final SettingsPanel panel;

    ThreadsChangeListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        SettingsPanel.updateThreadsColor(panel);
    }
}
