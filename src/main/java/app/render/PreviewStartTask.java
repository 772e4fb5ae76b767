/*
 * Puts the composite window into its loading state: building is blocked and the status text reads
 * loading.
 */
package app.render;

/**
 * Shows on the composite window that a preview is being made: the build button waits until it is
 * done.
 */
final class PreviewStartTask implements Runnable {

  private PreviewWorker worker;

  PreviewStartTask(PreviewWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    // The controller is the composite window. Its build button is enabled again by the done task.
    worker.controller.buildButton.setEnabled(false);
    worker.controller.statusLabel.setText(solvazo.Messages.get("LOADING") + "...");
  }
}
