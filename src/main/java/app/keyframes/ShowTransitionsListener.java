/*
 * Attached to SequencePanel's show-transitions button, it runs onShowTransitions for the panel
 * given at construction, which packs, centres and shows the transitions dialog.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action unchanged to SequencePanel.onShowTransitions and keeps no state of its own.
 */
final class ShowTransitionsListener implements ActionListener {
    
    ShowTransitionsListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SequencePanel.onShowTransitions(this.target, e);
    }
    
}
