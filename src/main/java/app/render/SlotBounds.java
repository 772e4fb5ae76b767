/*
 * Sizes the preview panel to match the new preview image, then repacks the window so the panel
 * fits.
 */
package app.render;

import java.awt.Dimension;

/**
 * Fits the preview slot of the composite window to the size of the preview just made.
 */
final class SlotBounds implements Runnable {

  private PreviewWorker worker;

  SlotBounds(PreviewWorker worker) {
    this.worker = worker;
  }

  @Override
  public final void run() {
    CompositeFrame frame = worker.controller;
    // With no preview image there is nothing to size to, and the panel keeps its current size.
    if (frame.previewImage == null)
      return;
    Dimension size = new Dimension(frame.previewImage.getWidth(), frame.previewImage.getHeight());
    // The window is packed only when the size really changes, which avoids a relayout for every
    // preview of the same size.
    if (!size.equals(frame.previewPanel.getPreferredSize())) {
      frame.previewPanel.setPreferredSize(size);
      frame.pack();
    }
  }
}
