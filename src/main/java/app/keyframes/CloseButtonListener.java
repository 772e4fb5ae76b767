/*
 * Closes the transitions dialog by hiding it, so it can be shown again later.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the transitions dialog.
 */
final class CloseButtonListener implements ActionListener {

    CloseButtonListener(TransitionsDialog dialog) {
        this.target = dialog;
    }

    private TransitionsDialog target;

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Only hidden, not disposed.
        this.target.setVisible(false);
    }

}
