/*
 * Passes true to the window's setExifEnabled when an item becomes selected, and false for any
 * other state change.
 */
package solvazo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckStateListener implements ItemListener {
    private MainWindow window;

    CheckStateListener(final MainWindow mw) {
        window = mw;
    }

    public void itemStateChanged(final ItemEvent ie) {
        window.setExifEnabled(ie.getStateChange() == ItemEvent.SELECTED);
    }
}
