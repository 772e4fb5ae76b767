/*
 * Sets the dialog's preview to a given image, then re-enables its frame slider; as a Runnable it
 * can be queued.
 */
package app.render;

import java.awt.image.BufferedImage;

final class ImageApplyTask implements Runnable {

  private RenderDialog owner;
  private BufferedImage image;
  
  ImageApplyTask(RenderDialog owner, BufferedImage image) {
    this.owner = owner;
    this.image = image;
  }

  @Override
  public final void run() {
    owner.setPreviewImage(image);
    owner.frameSlider.setEnabled(true);
  }

}
