/*
 * Restores the composite window once a preview is done: default cursor, build button, stripe
 * status text and repaint. If the settings changed while the preview was being built, it then
 * starts the next preview.
 */
package app.render;

import java.awt.Cursor;

/**
 * Shows the finished preview of the composite window, and makes the next one when the settings
 * changed while this one was made.
 */
final class PreviewDoneTask implements Runnable {

  private CompositeFrame frame;

  PreviewDoneTask(CompositeFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void run() {
    frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Building stays disabled while there are no sequence files, even after the preview finishes.
    frame.buildButton.setEnabled(frame.sequenceFiles != null && frame.sequenceFiles.length > 0);
    frame.statusLabel.setText(frame.stripes + " \u00d7 " + frame.stripeWidth + " px");
    frame.previewPanel.repaint();
    if (frame.previewPending) {
      // The flag is cleared before the new preview starts, so only a change made during that
      // preview will queue yet another one.
      frame.previewPending = false;
      frame.startPreview();
    }
  }
}
