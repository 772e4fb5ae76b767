/*
 * Renders a scaled preview of the CompositeFrame's sequence on a background thread. It first
 * queues a wait-cursor task and a start task on the event thread and sets the frame's working
 * flag. It then renders either the whole sequence or the slice chosen by the sliders. Whether
 * rendering succeeds, returns null or throws, the finally block stores the scaled image or null,
 * queues the completion tasks and clears the working flag.
 */
package app.render;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import app.api.NamedWorker;
import solvazo.MainWindow;
import solvazo.photo.Photo;

final class PreviewWorker extends NamedWorker
{
  /**
   * Holds the unscaled render result; it stays null when rendering throws or returns null.
   */
  private BufferedImage image = null;
  final CompositeFrame controller;

  PreviewWorker(CompositeFrame parent, String name) 
  {
    super(name, false);
    controller = parent;
  }

  private String buildPreview()
  {
    SwingUtilities.invokeLater(new WaitCursorTask(controller));
    controller.working = true;
    
    SwingUtilities.invokeLater(new PreviewStartTask(this));
    String result = "done";

    try
    {

      if (controller.startSlider.getValue() <= 0 && controller.endSlider.getValue() >= 100)
      {
        image = controller.renderPreview(controller.sequenceFiles, true, 
                                         controller.previewWidth, controller.options);
      }
      else
      {
        File[] subsequence = Arrays.copyOfRange(controller.sequenceFiles, 
                                               controller.sequenceFiles.length * controller.startSlider.getValue()/100, 
                                               controller.sequenceFiles.length * controller.endSlider.getValue()/100);
        MainWindow.log.debug("New sequence size: " + subsequence.length);
        image = controller.renderPreview(subsequence, true, 
                                         controller.previewWidth, controller.options);
      }

      // A null render counts as an error even though no exception was thrown.
      if (image == null)
        result = "error";
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      result = "error";
    }
    finally
    {
      // The height keeps the aspect ratio of imageBounds. For example, 1600 x 900 bounds give prop
      // ≈ 1.778, so a previewWidth of 400 gives hh = 225.
      double prop = controller.imageBounds.getWidth()/controller.imageBounds.getHeight();
      int hh = (int)(controller.previewWidth / prop);

      if (image != null) {
        controller.previewImage = Photo.scale(image, controller.previewWidth, hh, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      } else {
        controller.previewImage = null;
      }

      SwingUtilities.invokeLater(new PreviewDoneTask(controller)); 
      SwingUtilities.invokeLater(new SlotBounds(this)); 
      controller.working = false;
    }

    return result;
  }

  /**
   * Left empty because buildPreview queues its own completion work on the event thread.
   */
  @Override
  protected final void done() 
  {
  }

  @Override
  protected final Object doInBackground() 
  {
    return buildPreview();
  }

}
