/*
 * Connects the curves control to SequencePanel.onCurvesBox, passing its panel and the event.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action unchanged to SequencePanel.onCurvesBox and keeps no state of its own.
 */
final class CurvesBoxListener implements ActionListener {
    
    CurvesBoxListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        SequencePanel.onCurvesBox(this.target, e);
    }
    
}
