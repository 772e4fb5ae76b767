/*
 * Fires when Enter is pressed in SmoothingPanel's value field, pushing the typed number into the
 * slider and rewriting the field with the value the slider accepted.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Drops the event and calls SmoothingPanel.takeTypedValue with only the panel.
 */
final class SmoothingFieldListener implements ActionListener {
    
    SmoothingFieldListener(SmoothingPanel panel) {
        this.target = panel;
    }
    
    private SmoothingPanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SmoothingPanel.takeTypedValue(this.target);
    }
    
}
