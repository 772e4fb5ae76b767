/*
 * Attached to SequencePanel's smoothness label, it passes clicks to onSmoothnessClick, which sets
 * the slider back to 50 on a double click.
 */
package app.keyframes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Only clicks are forwarded; press, release and motion keep MouseAdapter's empty defaults.
 */
final class SmoothnessClickListener extends MouseAdapter {
    
    SmoothnessClickListener(SequencePanel sequencePanel) {
        this.target = sequencePanel;
    }
    
    private SequencePanel target;
    
    @Override
    public final void mouseClicked(MouseEvent e) {
        SequencePanel.onSmoothnessClick(this.target, e);
    }
    
}
