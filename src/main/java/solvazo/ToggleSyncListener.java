/*
 * Keeps the preview window's sync button selected state in step with whichever toggle button fires
 * this listener.
 */
package solvazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Mirrors a toggle button's state onto the preview window's sync button.
 */
final class ToggleSyncListener implements ActionListener {
  private MainWindow window;

  ToggleSyncListener(MainWindow window) {
    this.window = window;

  }

  @Override
  public final void actionPerformed(ActionEvent action) {
    // The cast requires this listener to be attached only to JToggleButton sources.
    JToggleButton sourceButton = (JToggleButton) action.getSource();
    JToggleButton targetButton = this.window.getPreviewWindow().getSyncButton();
    // The target is changed only when the two states differ.
    if (sourceButton.isSelected() != targetButton.isSelected()) {
      targetButton.setSelected(sourceButton.isSelected());
    }
  }
}
