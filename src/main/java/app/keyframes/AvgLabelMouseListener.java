/*
 * Sends clicks on the smoothing label, with their event, to DeflickerPanel.onSmoothLabelClick.
 * Other mouse events are ignored through MouseAdapter's empty methods.
 */
package app.keyframes;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes clicks on the smoothing label to DeflickerPanel.onSmoothLabelClick.
 */
final class AvgLabelMouseListener extends MouseAdapter {

    AvgLabelMouseListener(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void mouseClicked(MouseEvent event) {
        DeflickerPanel.onSmoothLabelClick(this.target, event);
    }

}
