package solvazo;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import org.imgscalr.Scalr;

/**
 * Manages the scaling settings for font sizes and images.
 */
public final class ScaleSettings {
  /**
   * Never shown; only read to get the look and feel's default font size as the base for all scaled
   * sizes.
   */
  private static final JLabel sizeLabel = new JLabel(" ");

  private static ScaleSettings instance = null;

  /**
   * Created lazily on the first call. Every later call returns the same instance, so one scale
   * applies to the whole UI.
   */
  public static ScaleSettings getInstance() {
    if (ScaleSettings.instance == null) {
      ScaleSettings.instance = new ScaleSettings();
    }

    return ScaleSettings.instance;
  }

  private float scale = 1;

  public final void setScale(float scale) {
    this.scale = scale;
  }

  public final float getScale() {
    return this.scale;
  }

  /**
   * Re-reads the look and feel's default font into the size label. Called on the event dispatch
   * thread before the scaled sizes are first used.
   */
  public final void initializeBaseFontSize() {
    sizeLabel.updateUI();
  }

  /**
   * The label's default font size times the scale, cut by 10% off Windows. Example: a 12 pt
   * default at scale 1.5 gives 18 on Windows and 16.2 elsewhere.
   */
  public final float getBaseFontSize() {
    if (SolvaZoMain.isWindows()) {
      return sizeLabel.getFont().getSize() * scale;
    } else {
      return sizeLabel.getFont().getSize() * scale * 0.9f;
    }
  }

  public final float getXLargeSize() {
    return getBaseFontSize() * 1.6f;
  }

  public final float getLargeSize() {
    return getBaseFontSize() * 1.2f;
  }

  /**
   * Small and medium both use 0.9, so they match.
   */
  public final float getSmallSize() {
    return getBaseFontSize() * 0.9f;
  }

  public final float getSmallerSize() {
    return getBaseFontSize() * 0.8f;
  }

  public final float getTinySize() {
    return getBaseFontSize() * 0.75f;
  }

  public final float getMediumSize() {
    return getBaseFontSize() * 0.9f;
  }

  public final float getDefaultSize() {
    return getBaseFontSize();
  }

  public final int scaleInt(int size) {
    // Dividing by 16 and multiplying back leaves the size unchanged up to float rounding. The
    // result is size * scale, truncated. Example: 20 at scale 1.5 gives 30.
    return (int) (size / 16f * 16f * this.scale);
  }

  public final int scaleIntBy(int size, float scale) {
    // Applies only a share of the scale's distance from 1. Example: size 20, this.scale 2, share
    // 0.5 gives 20 * 1.5 = 30. A share of 0 leaves the size unchanged.
    return (int) (size * (1 + (this.scale - 1) * scale));
  }

  public final float scaleFloat(float size) {
    return size * this.scale;
  }

  /**
   * Same as scaleIntBy with a share of 0.5, without truncation.
   */
  public final float scaleFloatHalf(float size) {
    return size * (1 + (this.scale - 1) * 0.5f);
  }

  public final BufferedImage loadImage(URL url, int canvasWidth) {
    try {
      // Keeps ImageIO from creating a temporary cache file for the stream.
      ImageIO.setUseCache(false);
      BufferedImage image = ImageIO.read(url);
      float widthFactor = 1;
      if (canvasWidth >= 0) {
        // The image width divided by the requested width. Example: a 40 px image for a 20 px
        // canvas gives 2, a 10 px one 0.5. A negative canvasWidth keeps the factor at 1, so the
        // image is returned at its natural size.
        widthFactor = (float) image.getWidth() / canvasWidth;
      }
      if (widthFactor != 1) {
        // Target width is image width * scale / factor. Example: 40 px, factor 2, scale 1.5 gives
        // 30 px. FIT_TO_WIDTH keeps the aspect ratio from the width.
        image = Scalr.resize(image, Scalr.Method.QUALITY, Scalr.Mode.FIT_TO_WIDTH, (int) (image.getWidth() * this.scale / widthFactor), (int) (image.getHeight() * this.scale / widthFactor), new BufferedImageOp[] { Scalr.OP_ANTIALIAS });
      }
      return image;
    } catch (Throwable t) {
      MainWindow.log.error("Could not load image resource: " + url, t);
      return null;
    }
  }
}
