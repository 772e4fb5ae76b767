/*
 * Connects the build button to SequencePanel.onBuild, passing the panel it was built with and the
 * event.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action unchanged to SequencePanel.onBuild and keeps no state of its own.
 */
final class BuildButtonListener implements ActionListener {
    
    BuildButtonListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SequencePanel.onBuild(this.target, e);
    }
    
}
