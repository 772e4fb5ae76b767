package solvazo;

/**
 * Clears the window's running state off the calling thread, then reports the finished flag given at construction.
 */
final class BackgroundWorker extends app.api.NamedWorker {

  private boolean finishedValue;
  private RenderController controller;

  BackgroundWorker(RenderController controller, String name, boolean finished) {
    super(name, false);
    this.controller = controller;
    this.finishedValue = finished;
  }

  @Override
  protected final void done() {
    this.controller.finishRender(finishedValue);
  }

  @Override
  protected final Object doInBackground() {
    // The only background work is clearing the window's running flag. The returned value is not
    // used here.
    this.controller.window.setRunning(false);
    return "done";
  }
}
