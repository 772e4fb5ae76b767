/*
 * Reacts to the constant option being toggled on a DeflickerPanel. It first updates which controls
 * are enabled, then queues a SmoothingUpdateTask on the event thread unless a render task is still
 * running.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

import solvazo.SolvaZoMain;

final class ConstCheckListener implements ActionListener {
    
    ConstCheckListener(DeflickerPanel panel) {
        this.target = panel;
    }
    
    private DeflickerPanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.target.updateEnabledState();
        if (SolvaZoMain.mainWindow.renderTask == null || 
            SolvaZoMain.mainWindow.renderTask.isDone()) {
            SwingUtilities.invokeLater(new SmoothingUpdateTask(this.target));
        }
    }
    
}
