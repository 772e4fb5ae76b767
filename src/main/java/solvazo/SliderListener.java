/*
 * Reacts to slider moves by queuing a SliderUpdateTask for the slider's value. In selection-only
 * mode, it does so only when that value matches a selected table row index.
 */
package solvazo;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderListener implements ChangeListener {
  final MainWindow window;

  SliderListener(MainWindow window) {
    this.window = window;
  }

  /* (non-Javadoc)
   * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
   */
  @Override
  public final void stateChanged(ChangeEvent ce) {
    // The cast requires this listener to be registered only on JSlider sources.
    JSlider tempSlider = (JSlider) ce.getSource();
    int selectedPosition = tempSlider.getValue();
    if (this.window.isSelectionOnly()) {
      boolean isSelected = false;
      // The slider value is compared directly with table row indices. Example: position 3 passes
      // only if row 3 is among the selected rows.
      int[] selectedIndices = this.window.table.getSelectedRows();
      for (int i = 0; i < selectedIndices.length; i++) {
        if (selectedPosition == selectedIndices[i]) {
          isSelected = true;
          break;
        }
      }

      if (!isSelected) {
        return;
      }
    }

    // The update is posted to the event queue instead of running inside this change callback.
    SwingUtilities.invokeLater(new SliderUpdateTask(this, selectedPosition));
  }
}
