/*
 * Drives SequencePanel's once-a-second timer: each tick calls refreshControls on the panel given
 * at construction, which recounts keyframes and updates the buttons.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action refreshes the sequence controls; the event itself is never examined.
 */
final class RefreshTimerListener implements ActionListener {
    
    RefreshTimerListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.target.refreshControls();
    }
    
}
