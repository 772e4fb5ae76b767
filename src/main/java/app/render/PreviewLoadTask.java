/*
 * Decodes one sequence file in the background into a preview for a RenderDialog, reading and
 * writing the dialog's fields. loadPreview reads the file scaled to the preview panel, stores the
 * decoded size, posts a summary and caches a preview-width copy by file name. done restores the
 * cursor, refreshes the output size and shows the image if the slider still selects this file.
 */
package app.render;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import app.api.ImageDecoder;
import app.api.NamedWorker;
import solvazo.MainWindow;
import solvazo.photo.Photo;

final class PreviewLoadTask extends NamedWorker {
  
  private BufferedImage preview;
  private File file;
  private String fileName;

  private RenderDialog owner;

  PreviewLoadTask(RenderDialog owner, String name, File file, String fileName) {
    super(name, false);
    preview = null;
    this.owner = owner;
    this.file = file;
    this.fileName = fileName;
}

  private final String loadPreview() {
		ImageDecoder decoder = new ImageDecoder();
		try {
      SwingUtilities.invokeLater(new WaitCursorTask(owner));
      preview = decoder.readScaled(file, owner.previewPanel.getWidth(),
          owner.previewPanel.getHeight(), false);
		}
		catch (IOException e) {
      owner.sequenceSize = decoder.getLastSize();
		  MainWindow.log.debug("Could not load preview for file (16 bit TIFF files are currently not supported): " + file.getPath());
		}
    owner.sequenceSize = decoder.getLastSize();
		// A file counts as unreadable only when there is neither an image nor a size; a size alone
		// still yields a blank placeholder.
		if (preview == null && owner.sequenceSize == null) {
		  MainWindow.log.debug("Could not load intermediary file: " + file.getPath());
		}
		else {
      final String summary = "<html>" + owner.sequenceFormat.toUpperCase() + " sequence [" + owner.frameCount + "], " +
          owner.bitsPerSample + " bpc, " + (owner.sequenceValid ? "LRT naming" : "custom naming") + ", " +
          (owner.colorProfile.isEmpty() ? "" : ("<em>" + owner.colorProfile + "</em>, ")) +
          owner.sequenceSize.width + " x " + owner.sequenceSize.height + "</html>";
      // This runs on a worker thread: the label and the button change on the event dispatch thread.
      SwingUtilities.invokeLater(() -> {
        owner.taskLabel.setText(summary);
        owner.renderButton.setEnabled(true);
      });
		  // Returns early after posting the summary if the worker was cancelled, leaving nothing
		  // cached.
		  if (Thread.currentThread().isInterrupted()) return "cancel";
      double imageRatio = owner.sequenceSize.getWidth() / owner.sequenceSize.getHeight();
		  // Height keeps the sequence's aspect ratio: a 6000 x 4000 sequence at preview width 300
		  // gives ratio 1.5 and height 200.
		  int height = (int)(owner.previewWidth / imageRatio);
      // without a decoded image, cache a blank placeholder with the sequence's aspect ratio
      if (preview == null) preview = new BufferedImage(owner.previewWidth, height, BufferedImage.TYPE_INT_ARGB);
      else preview = Photo.scale(preview, owner.previewWidth, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      owner.previewCache.put(file.getName(), preview);
		}
    return "done";
  }
  
  @Override
  protected final void done() {
    SwingUtilities.invokeLater(new DefaultCursorSetter(owner));
    if (Thread.currentThread().isInterrupted()) return;
    owner.updateOutputSize();
    // Skips showing the image when no frame is selected or the slider has moved to another file
    // since loading began.
    if (owner.frameSlider.getValue() < 0 || !fileName.equals(owner.frameFiles[owner.frameSlider.getValue()].getName())) return;
    owner.setPreviewImage(preview);
  }

  @Override
  protected final Object doInBackground() {
    return loadPreview();
  }

}
