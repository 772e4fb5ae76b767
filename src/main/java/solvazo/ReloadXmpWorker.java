package solvazo;

import java.io.File;

import javax.swing.SwingUtilities;

import app.api.NamedWorker;
import solvazo.photo.Photo;
import solvazo.photo.SlotBounds;

/**
 * Re-reads XMP metadata for every photo in place while keeping the reference point and angle. It
 * then queues EXIF loading.
 */
final class ReloadXmpWorker extends NamedWorker {

    /**
     * Holds the reference to the main window
     */
    final MainWindow window;

    /**
     * Creates a new task that reloads the XMP metadata of all photos
     *
     * @param window holds the reference to the main window
     * @param name   the easy-to-use descriptive name of this task
     */
    ReloadXmpWorker(MainWindow window, String name) {
        super(name, true);

        this.window = window;
    }

    /**
     * Reloads XMP sidecar files corresponding to the source images again.
     * @return a status message indicating whether or not the action was completed successfully
     */
    private String reloadMetadata() {
        try {

            // Reset progress dialog
            MainWindow.setProgress("RELOADXMP", "", 0, 0);

            SlotBounds[] changeSlot = new SlotBounds[window.sequence.size()];

            for (int i = 0; i < window.sequence.size(); i++) {
                // Interruption only ends this loop early; the second pass and the steps after it
                // still run over all photos.
                if (Thread.currentThread().isInterrupted()) break;

                // Reload metadata
                Photo photo = window.sequence.get(i);
                File fileName =  photo.getFile();

                // Remember reference x, y and angle
                double refX = photo.getReferenceX();
                double refY = photo.getReferenceY();

                // A photo without an angle keeps none; the angle is restored only where one was
                // set.
                Double angle = (Double) photo.getProperty(Photo.PROPERTY_ANGLE);

                // Remember a copy of the reference area, to compare with the one after the reload
                SlotBounds slot = photo.getBounds();
                changeSlot[i] = new SlotBounds(i + ";" + slot.getX1() + ";" + slot.getY1() + ";" + slot.getX2() + ";" + slot.getY2(), slot.isCustom());

                // Reload photo metadata
                // This overwrites the photo's metadata, which is why the reference point and angle
                // are captured before and written back after.
                SolvaZoMain.readPhotoInfo(fileName, photo);

                // Restore reference x, y and rounded angle
                photo.setReferenceX(refX);
                photo.setReferenceY(refY);

                // Only the angle is rounded on restore; reference x and y go back unchanged.
                if (angle != null) photo.setProperty(Photo.PROPERTY_ANGLE, Double.valueOf(util.Duration.round(angle, 8)));

                // Update progress bar
                MainWindow.setProgress(
                        "RELOADXMP",
                        Messages.get("RELOADING.XMP"),
                        i,
                        window.sequence.size());

                // Refresh new photo metadata
                ((PhotoTableModel) window.table.getModel()).fireTableRowsUpdated(i, i);

                SolvaZoMain.normalizeAngles();
            }

            // Loading is cleared before the second pass, even after an interrupted first loop.
            window.setLoading(false);

            // Iterate over all photos
            for (int i = 0; i < window.sequence.size(); i++) {
                Photo photo = window.sequence.get(i);

                MainWindow.setProgress(
                        "RELOADXMP",
                        Messages.get("RECALCULATING.DEFLICKER"),
                        i,
                        window.sequence.size());

                // Discard cached image if its slot no longer matches
                if (photo != null && photo.getBounds() != null &&
                        changeSlot[i] != null &&
                        !photo.getBounds().overlaps(changeSlot[i]))
                    window.sequence.get(i).setImage(null);
            }

            window.applySortOrder(window.sortByNameBox.isSelected());

            // Show playback duration after metadata import has completed
            window.showPlaybackDuration();

        } catch (Throwable exc) {
            // A failure stops the reload at that photo and is only logged; done() still runs.
            MainWindow.log.error("Error loading directory.", exc);
        }
        return "done.";
    }

    @Override
    protected final void done() {

        // Reset progress dialog
        MainWindow.setProgress("RELOADXMP", "", 0, 0);

        // Query table update
        SwingUtilities.invokeLater(new UiRefresher(window));

        // Queue EXIF loading
        window.currentWorker =
                new ExifLoadWorker(window, "LOADINGEXIF");
        // The EXIF worker goes straight into the task queue's list rather than to the executor,
        // and becomes the window's current worker.
        MainWindow.taskQueue.tasks.add(window.currentWorker);

        window.updateControls();
        // Busy is cleared only after the next task is queued and the state is refreshed.
        window.setBusy(false);

        MainWindow.refreshDisplay();

        // Update preview
        window.updatePreview();
    }

    @Override
    protected final Object doInBackground() {
        return reloadMetadata();
    }
}
