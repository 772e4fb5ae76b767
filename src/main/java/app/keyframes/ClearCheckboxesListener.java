/*
 * Action handler that clears both checkboxes of the given CheckboxGroupPanel, manualCheckBox and
 * holyGrailCheckBox, by deselecting them directly whenever it fires.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearCheckboxesListener implements ActionListener {
    
    ClearCheckboxesListener(CheckboxGroupPanel panel) {
        this.target = panel;
    }
    
    private CheckboxGroupPanel target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.target.manualCheckBox.setSelected(false);
        this.target.holyGrailCheckBox.setSelected(false);
    }
    
}
