/*
 * Connects an action button to DeflickerPanel.onApply, passing only the panel the listener was
 * built with.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Drops the event and calls DeflickerPanel.onApply with only the panel.
 */
final class ApplyListener implements ActionListener {

    ApplyListener(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void actionPerformed(ActionEvent e) {
        DeflickerPanel.onApply(this.target);
    }

}
