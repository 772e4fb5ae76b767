/*
 * Action handler that asks its PreviewController to update the preview with the fixed arguments
 * 50, 0, 0 and false on each event.
 */
package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewRefreshListener implements ActionListener {
    
    PreviewRefreshListener(PreviewController previewController) {
        this.target = previewController;
    }
    
    private PreviewController target;
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        this.target.updatePreview(50, 0, 0, false);
    }
    
}
