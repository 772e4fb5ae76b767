/*
 * A Runnable that holds one DeflickerPanel and calls its refresh when run, so the panel is
 * captured when the task is queued.
 */
package app.keyframes;

/**
 * Runs on the event thread after a deflicker setting changed: the panel passes its state to the
 * deflicker model and updates its controls.
 */
final class SmoothingUpdateTask implements Runnable {

    SmoothingUpdateTask(DeflickerPanel panel) {
        this.target = panel;
    }

    private DeflickerPanel target;

    @Override
    public final void run() {
        this.target.refresh();
    }

}
