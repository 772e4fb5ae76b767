/*
 * Holds one DeflickerPanel fixed at construction and calls the static
 * DeflickerPanel.onSmoothingSliderChange with it and each change event.
 */
package app.keyframes;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Passes smoothing slider changes to DeflickerPanel.onSmoothingSliderChange.
 */
final class SmoothingSliderListener implements ChangeListener {

    SmoothingSliderListener(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void stateChanged(ChangeEvent event) {
        DeflickerPanel.onSmoothingSliderChange(this.target, event);
    }

}
