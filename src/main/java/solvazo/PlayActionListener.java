package solvazo;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.api.TaskExecutor;

final class PlayActionListener implements ActionListener {
    /**
     * Holds the reference to the main window instance
     */
    final MainWindow window;

    /**
     * Registers a listener for starting and stopping playback
     *
     * @param window holds the reference to the main window instance
     */
    public PlayActionListener(MainWindow window) {
        this.window = window;
    }

    /**
     * Starts playback of the selected rows when the loop toggle is selected,
     * otherwise stops playback
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {

        // Detect modifiers for range selection
        int modifiers = evt.getModifiers();

        // Check for playback loop state
        if (window.loopToggle.isSelected()) {

            // Do not trigger playback when other tasks are pending already
            if (window.isBusy()) return;

            // Determine row start and end
            int[] selRows = window.table.getSelectedRows();

            // With fewer than two selected rows, the rows from getAllRows() are played instead.
            if (selRows.length < 2)
                selRows = window.getTableModel().getAllRows();

            // Fill lookup table with row indices to be played
            int[] rowsToPlay = selRows;

            // Start at the slider position when a modifier is held and all rows are played
            boolean preview =
                    (((modifiers & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) != 0) ||
                            ((modifiers & ActionEvent.SHIFT_MASK) != 0)) &&
                            ((selRows.length) == (window.getTable().getRowCount()));

            // Determine loop index and end
            int start = preview ?
                            window.frameSlider.getValue() :
                            rowsToPlay[0];

            // The end defaults to the last table row and is replaced by the last listed row
            // whenever more than one row is played. rowsToPlay[0] above needs at least one row.
            int end = window.table.getModel().getRowCount() - 1;

            if (rowsToPlay.length > 1)
                end = rowsToPlay[rowsToPlay.length - 1];

            // Check whether multiple rows are selected
            boolean multipleRows = window.table.getSelectedRowCount() > 1;

            // Create new playback task
            int valueOffset = window.frameSlider.getValue();
            // Preview mode needs the menu shortcut key or Shift plus all rows being played. In
            // that mode, start comes from the slider, which valueOffset also holds.
            window.playTask = new PlaybackWorker(
                    this,
                    "PLAY",
                    start,
                    end,
                    preview,
                    rowsToPlay,
                    multipleRows,
                    valueOffset);

            // Submit worker thread task to executor
            TaskExecutor.getInstance().submit(window.playTask);
        } else {
            // Stopping has no busy check, so it works while other tasks run.
            window.stopPlayback();
        }
    }

}
