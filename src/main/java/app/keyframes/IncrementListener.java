/*
 * Sends the step button's action, with its event, to DeflickerPanel.onIncrease for the panel it
 * was built with.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the step button's event to DeflickerPanel.onIncrease.
 */
final class IncrementListener implements ActionListener {

    IncrementListener(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void actionPerformed(ActionEvent event) {
        DeflickerPanel.onIncrease(this.target, event);
    }

}
