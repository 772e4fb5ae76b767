/*
 * Builds a composite image in the background from the CompositeFrame's settings and image
 * sequence. It logs those settings, then passes either the whole sequence or a slice chosen by the
 * start and end sliders to the frame's buildComposite. It then clears the progress display and, if
 * the SolvaZoMain flags are set, plays a sound and reveals the output file.
 */
package app.render;

import java.io.File;
import java.util.Arrays;

import app.api.NamedWorker;
import solvazo.SolvaZoMain;
import solvazo.MainWindow;

final class CompositeWorker extends NamedWorker
{
  private CompositeFrame controller;

  CompositeWorker(CompositeFrame parent, String name) 
  {
    super(name, true);
    controller = parent;
  }

  @Override
  protected final Object doInBackground()
  {
    File newTarget;
    String status = "done.";
    
    MainWindow.log.debug("Creating composite from " + controller.sourceFolder.getPath());
    MainWindow.log.debug("Stripes: " + controller.stripes);
    MainWindow.log.debug("Transition: " + controller.transitionSlider.getValue() + "%");
    MainWindow.log.debug("Image dimensions: " + controller.imageBounds.width + " x " + controller.imageBounds.height);
    MainWindow.log.debug("Frame span: " + controller.startSlider.getValue() + " / " + controller.endSlider.getValue());
    MainWindow.log.debug("Freeze frames: " + controller.freezeFirstSlider.getValue() + " / " + controller.freezeLastSlider.getValue());
    MainWindow.log.debug("Stripe width: " + controller.stripeWidth);
    
    File[] subsequence;
    // With the start slider at 0 or below and the end slider at 100 or above, the full array goes
    // straight to buildComposite and no copy is made.
    if (controller.startSlider.getValue() <= 0 && controller.endSlider.getValue() >= 100) {
      newTarget = controller.buildComposite(controller.sequenceFiles);
    }
    else {
      // Multiplying before dividing keeps integer precision. For example, 200 files with start 25
      // and end 75 give copyOfRange(50, 150), which is 100 files.
      subsequence = Arrays.copyOfRange(controller.sequenceFiles, 
                                       controller.sequenceFiles.length * controller.startSlider.getValue()/100, 
                                       controller.sequenceFiles.length * controller.endSlider.getValue()/100);
      MainWindow.log.debug("New sequence size: " + subsequence.length);
      newTarget = controller.buildComposite(subsequence);
    }

    MainWindow.setProgress("COMPOSITE", "", 0, 0);

    // The sound plays only if the window's renderTask has not been cancelled.
    if (SolvaZoMain.renderSound && !controller.window.renderTask.isCancelled())
      controller.window.playSound();
    
    if (SolvaZoMain.renderReveal)
      controller.window.revealOutput(newTarget.getPath());

    // The status is never changed in this method, so the worker returns "done." after both
    // branches.
    return status;
  }

}
