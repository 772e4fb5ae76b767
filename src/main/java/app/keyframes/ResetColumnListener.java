/*
 * Attached to SequencePanel's reset button, it lets the static onResetColumn act on the panel
 * given at construction, which clears the column selected at click time.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action unchanged to SequencePanel.onResetColumn and keeps no state of its own.
 */
final class ResetColumnListener implements ActionListener {
    
    ResetColumnListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SequencePanel.onResetColumn(this.target, e);
    }
    
}
