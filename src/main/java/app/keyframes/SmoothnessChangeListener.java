/*
 * Attached to the transitions dialog's smoothness slider by SequencePanel, it lets
 * onSmoothnessChange copy the slider's current value into the panel's label.
 */
package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Forwards every change event to SequencePanel.onSmoothnessChange without filtering it here.
 */
final class SmoothnessChangeListener implements ChangeListener {
    
    SmoothnessChangeListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void stateChanged(ChangeEvent e) {
        SequencePanel.onSmoothnessChange(this.target, e);
    }
    
}
