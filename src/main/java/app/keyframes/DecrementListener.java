/*
 * Sends the step button's action, with its event, to DeflickerPanel.onDecrease for the panel it
 * was built with.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Passes the step button's event to DeflickerPanel.onDecrease.
 */
final class DecrementListener implements ActionListener {

    DecrementListener(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void actionPerformed(ActionEvent event) {
        DeflickerPanel.onDecrease(this.target, event);
    }

}
