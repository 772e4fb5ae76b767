/*
 * Connects a transition action to SequencePanel.onColumnTransition, passing its panel and the
 * event.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action unchanged to SequencePanel.onColumnTransition and keeps no state of its own.
 */
final class ColumnTransitionListener implements ActionListener {
    
    ColumnTransitionListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SequencePanel.onColumnTransition(this.target, e);
    }
    
}
