/*
 * Builds a stripe composite in two modes that share renderPreview: a small preview submitted to
 * TaskExecutor, and the full-size build queued on MainWindow.taskQueue. setSequence loads the file
 * list and the frame size, updateFrame copies control values into the fields the renderer reads,
 * and startPreview uses working and previewPending so that a request made while a preview runs is
 * only noted. The check box, direction and transition handlers also copy their values into
 * SolvaZoMain's composite defaults, which saveDefaults writes out together with the stripe count.
 */
package app.render;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import app.api.TaskExecutor;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;
import solvazo.SolvaZoMain;
import solvazo.photo.ImageFileFilter;
import solvazo.photo.Photo;

/**
 * The composite image of a sequence: the picture is cut into stripes, and each stripe shows
 * another frame of the sequence, the first frame at one side and the last at the other. The
 * window shows a preview, and builds the full-size image next to the sequence folder.
 */
@SuppressWarnings("serial")
public final class CompositeFrame extends JFrame {

  final MainWindow window;
  File sourceFolder;
  /**
   * Sorted by path in setSequence, which sets the frame order; empty when neither the folder nor
   * its previews folder yields files.
   */
  File[] sequenceFiles;
  /** The size of the frames. */
  Rectangle imageBounds;
  /**
   * Copied from stripesSlider by updateFrame and used as the divisor in renderPreview; the
   * slider's minimum of 2 keeps it above zero.
   */
  int stripes;
  /** Width in pixels of a stripe of the full-size composite. */
  int stripeWidth;
  /** The direction the stripes follow each other: "horizontal" or "vertical". */
  String options;
  final int previewWidth = ScaleSettings.getInstance().scaleInt(480);
  BufferedImage previewImage;
  /**
   * startPreview sets working before it submits a preview task, and while working is set, further
   * requests only set previewPending.
   */
  boolean working;
  boolean previewPending;

  final JSlider stripesSlider = new JSlider(2, 200);
  final JSlider transitionSlider = new JSlider(0, 100);
  final JSlider startSlider = new JSlider(0, 100, 0);
  final JSlider endSlider = new JSlider(0, 100, 100);
  final JSlider freezeFirstSlider = new JSlider(0, 50, 0);
  final JSlider freezeLastSlider = new JSlider(0, 50, 0);
  final JComboBox<String> directionCombo = new JComboBox<String>(new String[] { "horizontal", "vertical" });
  final JCheckBox invertCheck = new JCheckBox(Messages.get("COMPOSITE.INVERT"));
  final JCheckBox overwriteCheck = new JCheckBox(Messages.get("COMPOSITE.OVERWRITE"));
  final JButton buildButton = new JButton(Messages.get("COMPOSITE.BUILD"));
  final JLabel statusLabel = new JLabel(" ");
  final JPanel previewPanel = new JPanel() {
    @Override
    public void paintComponent(Graphics g) {
      g.setColor(new Color(60, 60, 60));
      g.fillRect(0, 0, getWidth(), getHeight());
      if (previewImage != null)
        g.drawImage(previewImage, (getWidth() - previewImage.getWidth()) / 2, (getHeight() - previewImage.getHeight()) / 2, null);
    }
  };

  /** Frames read for the preview, by file and width; dropped on reload. */
  private Hashtable<String, int[]> cache = new Hashtable<String, int[]>();

  public CompositeFrame(MainWindow window, File folder) {
    super(Messages.get("COMPOSITE.TITLE"));
    this.window = window;
    stripesSlider.setValue(Math.max(2, Math.min(200, SolvaZoMain.compositeStripes)));
    transitionSlider.setValue(SolvaZoMain.compositeTransition);
    directionCombo.setSelectedItem("vertical".equals(SolvaZoMain.compositeDirection) ? "vertical" : "horizontal");
    invertCheck.setSelected(SolvaZoMain.compositeInvert);
    overwriteCheck.setSelected(SolvaZoMain.compositeOverwrite);
    // Both fields are set before setSequence so they are valid even when the folder has no usable
    // frames and updateFrame never runs.
    stripes = stripesSlider.getValue();
    options = (String) directionCombo.getSelectedItem();

    stripesSlider.addChangeListener(new SliderChangeHandler(this));
    transitionSlider.addChangeListener(new FrameChangeListener(this));
    startSlider.addChangeListener(new FrameUpdateListener(this));
    endSlider.addChangeListener(new FrameUpdateListener(this));
    freezeFirstSlider.addChangeListener(new FreezeSliderListener(this));
    freezeLastSlider.addChangeListener(new FreezeSliderListener(this));
    directionCombo.addActionListener(new FrameModeListener(this));
    invertCheck.addActionListener(new FrameActionListener(this));
    overwriteCheck.addActionListener(new FrameActionListener(this));
    buildButton.addActionListener(new FrameExportListener(this));
    JButton previewButton = new JButton(Messages.get("COMPOSITE.PREVIEW"));
    previewButton.addActionListener(new FrameStartActionListener(this));
    JButton reloadButton = new JButton(Messages.get("RELOAD"));
    reloadButton.addActionListener(new FrameCacheListener(this));
    JButton saveButton = new JButton(Messages.get("RENDER.SETTINGS.AS.DEFAULT"));
    saveButton.addActionListener(new FrameSaveListener(this));
    JButton cancelButton = new JButton(Messages.get("CANCEL"));
    cancelButton.addActionListener(new FrameCancelListener(this));

    JPanel settings = new JPanel(new GridLayout(0, 2, 8, 2));
    addRow(settings, "COMPOSITE.STRIPES", stripesSlider);
    addRow(settings, "COMPOSITE.TRANSITION", transitionSlider);
    addRow(settings, "COMPOSITE.START", startSlider);
    addRow(settings, "COMPOSITE.END", endSlider);
    addRow(settings, "COMPOSITE.FREEZE.FIRST", freezeFirstSlider);
    addRow(settings, "COMPOSITE.FREEZE.LAST", freezeLastSlider);
    addRow(settings, "COMPOSITE.DIRECTION", directionCombo);
    settings.add(invertCheck);
    settings.add(overwriteCheck);
    JPanel buttons = new JPanel();
    buttons.add(previewButton);
    buttons.add(reloadButton);
    buttons.add(saveButton);
    buttons.add(cancelButton);
    buttons.add(buildButton);
    JPanel south = new JPanel(new BorderLayout());
    south.add(settings, BorderLayout.CENTER);
    south.add(statusLabel, BorderLayout.NORTH);
    south.add(buttons, BorderLayout.SOUTH);
    getContentPane().add(previewPanel, BorderLayout.CENTER);
    getContentPane().add(south, BorderLayout.SOUTH);
    previewPanel.setPreferredSize(new java.awt.Dimension(previewWidth, previewWidth * 2 / 3));

    // The frame is not visible yet, so the preview request inside setSequence returns early, and
    // the first preview comes from setVisible(true).
    setSequence(folder);
    pack();
    setLocationRelativeTo(window);
  }

  private static void addRow(JPanel panel, String key, java.awt.Component component) {
    panel.add(new JLabel(Messages.get(key)));
    panel.add(component);
  }

  /**
   * Lists the JPEG and TIFF frames of the folder; a folder of raw photos gives the previews of
   * its .lrt folder instead.
   */
  final void setSequence(File folder) {
    sourceFolder = folder;
    cache.clear();
    File[] files = folder.listFiles(ImageFileFilter.getInstance());
    // listFiles gives null for a folder it cannot list, and both that and an empty result fall
    // back to the previews folder.
    if (files == null || files.length == 0)
      files = new File(folder, ".lrt" + File.separator + "previews").listFiles(ImageFileFilter.getInstance());
    sequenceFiles = files != null ? files : new File[0];
    Arrays.sort(sequenceFiles);
    // Only the first frame is measured; renderPreview scales every other frame to the size derived
    // from it.
    java.awt.Dimension size = sequenceFiles.length > 0 ? com.drew.imaging.EXIF.getImageSize(sequenceFiles[0]) : null;
    imageBounds = size != null ? new Rectangle(size) : null;
    buildButton.setEnabled(imageBounds != null);
    if (imageBounds == null) {
      window.showMessage(Messages.get("NO.SUITABLE.SEQUENCE"), "<html>" + Messages.get("NO.SUITABLE.SEQUENCE") + "<br><br>"
          + folder + "<br><br>" + Messages.get("NO.SUITABLE.SEQUENCE.EXPLAIN"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    updateFrame();
  }

  /** Reads the settings from the controls and makes a new preview. */
  final void updateFrame() {
    // End stays above start, except when start is 100: end is then set to 100 as well, the one
    // case where the two are equal.
    if (endSlider.getValue() <= startSlider.getValue())
      endSlider.setValue(Math.min(100, startSlider.getValue() + 1));
    stripes = stripesSlider.getValue();
    options = (String) directionCombo.getSelectedItem();
    // With a 6000 by 4000 frame and 200 stripes, vertical gives 4000 / 200 = 20 pixels and
    // horizontal gives 6000 / 200 = 30.
    if (imageBounds != null)
      stripeWidth = ("vertical".equals(options) ? imageBounds.height : imageBounds.width) / stripes;
    // No preview starts while any slider is being dragged; the final change, with
    // getValueIsAdjusting false, starts the one preview.
    if (!stripesSlider.getValueIsAdjusting() && !transitionSlider.getValueIsAdjusting()
        && !startSlider.getValueIsAdjusting() && !endSlider.getValueIsAdjusting()
        && !freezeFirstSlider.getValueIsAdjusting() && !freezeLastSlider.getValueIsAdjusting())
      startPreview();
  }

  final void handleSliderEvent(ChangeEvent event) {
    statusLabel.setText(Messages.get("COMPOSITE.STRIPES") + " " + stripesSlider.getValue());
    updateFrame();
  }

  /** Starts a preview; while one is made, the next starts when it is done. */
  final void startPreview() {
    if (imageBounds == null || !isVisible())
      return;
    if (working) {
      previewPending = true;
      return;
    }
    working = true;
    TaskExecutor.getInstance().submit(new PreviewWorker(this, "COMPOSITE.PREVIEW"));
  }

  static void handleFrameAction(CompositeFrame frame, ActionEvent event) {
    // Both check boxes share this handler, and buildComposite reads compositeOverwrite rather than
    // the box, so this copy keeps the two in step.
    SolvaZoMain.compositeInvert = frame.invertCheck.isSelected();
    SolvaZoMain.compositeOverwrite = frame.overwriteCheck.isSelected();
    frame.updateFrame();
  }

  static void handleFrameMode(CompositeFrame frame, ActionEvent event) {
    SolvaZoMain.compositeDirection = (String) frame.directionCombo.getSelectedItem();
    frame.updateFrame();
  }

  static void handleFrameChange(CompositeFrame frame, ChangeEvent event) {
    SolvaZoMain.compositeTransition = frame.transitionSlider.getValue();
    frame.updateFrame();
  }

  /** Reads the folder again: frames may have been added or replaced. */
  static void clearCache(CompositeFrame frame, ActionEvent event) {
    frame.setSequence(frame.sourceFolder);
  }

  static void startFrame(CompositeFrame frame) {
    frame.startPreview();
  }

  /** Keeps the settings as defaults (saved with the program's settings). */
  static void saveDefaults(CompositeFrame frame, ActionEvent event) {
    SolvaZoMain.compositeStripes = frame.stripesSlider.getValue();
    SolvaZoMain.compositeTransition = frame.transitionSlider.getValue();
    SolvaZoMain.compositeDirection = (String) frame.directionCombo.getSelectedItem();
    SolvaZoMain.compositeInvert = frame.invertCheck.isSelected();
    SolvaZoMain.compositeOverwrite = frame.overwriteCheck.isSelected();
    // The stripe count is stored only here, since the stripes slider's handler does not copy it
    // into the defaults.
    SolvaZoMain.saveProperties();
  }

  /** Builds the composite file on the render queue. */
  static void exportFrames(CompositeFrame frame, ActionEvent event) {
    // buildComposite reads stripes and options from the fields, not from the controls, so they are
    // brought up to date before the task is queued.
    frame.updateFrame();
    frame.window.renderTask = new CompositeWorker(frame, "COMPOSITE");
    MainWindow.taskQueue.tasks.add(frame.window.renderTask);
  }

  static void cancelFrames(CompositeFrame frame, ActionEvent event) {
    // Only a composite render that is still running is cancelled; any other task held in
    // renderTask is left alone.
    if (frame.window.renderTask instanceof CompositeWorker && !frame.window.renderTask.isDone())
      frame.window.renderTask.cancel(true);
    frame.setVisible(false);
  }

  @Override
  public void setVisible(boolean visible) {
    super.setVisible(visible);
    if (visible)
      startPreview();
  }

  /**
   * The composite of the files at the given width: each stripe shows one frame. The frames are
   * spread evenly over the stripes, after the frozen stripes at both ends that keep the first
   * and last frame; with invert the last frame comes first.
   */
  final BufferedImage renderPreview(File[] files, boolean preview, int width, String direction) {
    // The height keeps the frame's aspect ratio: width 480 on a 6000 by 4000 frame gives round(480
    // * 4000 / 6000) = 320.
    int height = Math.max(1, Math.round((float) width * imageBounds.height / imageBounds.width));
    boolean vertical = "vertical".equals(direction);
    int length = vertical ? height : width;
    int count = stripes;
    // Frozen counts round down: 200 stripes at 5 percent give 10, while 12 stripes at 5 percent
    // give 0.
    int frozenFirst = count * freezeFirstSlider.getValue() / 100;
    int frozenLast = count * freezeLastSlider.getValue() / 100;
    int moving = count - frozenFirst - frozenLast;
    // Blend width in pixels: 480 pixels over 12 stripes is 40 per stripe, and a transition of 50
    // gives 20, reaching 10 into each neighbour.
    float transition = (float) length / count * transitionSlider.getValue() / 100f;
    boolean invert = invertCheck.isSelected();
    int[] out = new int[width * height];

    for (int p = 0; p < count; p++) {
      // Checked once per stripe, so an interrupted thread stops after at most one more frame and
      // returns null, which buildComposite passes on.
      if (Thread.currentThread().isInterrupted())
        return null;
      // Invert only changes which frame a stripe takes; stripe p is still drawn at position p and
      // in the same order.
      int i = invert ? count - 1 - p : p;
      int index;
      // Moving stripes are spread evenly over the frames: with 100 files and 12 stripes, none
      // frozen, stripe 1 gets round(99 / 11) = 9 and stripe 11 gets 99; a single moving stripe
      // avoids dividing by zero and shows frame 0.
      if (i < frozenFirst)
        index = 0;
      else if (i >= count - frozenLast)
        index = files.length - 1;
      else
        index = moving <= 1 ? 0 : Math.round((float) (i - frozenFirst) * (files.length - 1) / (moving - 1));
      // An unreadable frame is skipped, so its stripe keeps whatever the stripe before blended
      // into it and stays black elsewhere.
      int[] frame = readFrame(files[index], width, height, preview);
      if (frame == null)
        continue;
      // The stripe reaches half a transition into both neighbours; the one drawn later fades in
      // over the one before, so the seam is an even mix.
      int a = p * length / count;
      int b = (p + 1) * length / count;
      // The first stripe starts at 0 and the last ends at length, so the integer bounds never
      // leave an edge unpainted; with length 480, 12 stripes and transition 20, stripe 3 has a =
      // 120 and b = 160 and draws from 110 to 170.
      int from = p == 0 ? 0 : Math.max(0, (int) (a - transition / 2));
      int to = p == count - 1 ? length : Math.min(length, (int) Math.ceil(b + transition / 2));
      for (int c = from; c < to; c++) {
        // Alpha rises linearly over the blend: for stripe 3 above it is 0 at 110, 0.5 at the seam
        // at 120 and 1 from 130 on; the first stripe, and any stripe when the transition is zero,
        // draws at full strength from the seam, which gives a hard edge.
        float alpha = p == 0 || transition <= 0 ? (c >= a || p == 0 ? 1f : 0f)
            : Math.max(0f, Math.min(1f, (c - (a - transition / 2)) / transition));
        if (alpha <= 0f)
          continue;
        if (vertical) {
          for (int x = 0; x < width; x++)
            out[c * width + x] = mix(out[c * width + x], frame[c * width + x], alpha);
        } else {
          for (int y = 0; y < height; y++)
            out[y * width + c] = mix(out[y * width + c], frame[y * width + c], alpha);
        }
      }
      if (!preview)
        MainWindow.setProgress("COMPOSITE", Messages.get("RENDERING"), p + 1, count);
    }
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, width, height, out, 0, width);
    return image;
  }

  private static int mix(int under, int over, float alpha) {
    if (alpha >= 1f)
      return over;
    // Each channel is blended linearly and rounded: under 200 and over 100 at alpha 0.25 give
    // round(150 + 25) = 175; the top byte of the result is 0, which TYPE_INT_RGB ignores.
    int r = Math.round(((under >> 16) & 0xff) * (1 - alpha) + ((over >> 16) & 0xff) * alpha);
    int g = Math.round(((under >> 8) & 0xff) * (1 - alpha) + ((over >> 8) & 0xff) * alpha);
    int b = Math.round((under & 0xff) * (1 - alpha) + (over & 0xff) * alpha);
    return (r << 16) | (g << 8) | b;
  }

  /** The pixels of a frame at the given size; previews keep them for the next preview. */
  private int[] readFrame(File file, int width, int height, boolean preview) {
    // The key includes the width because the same file is read at different preview widths; for
    // one sequence the height follows from the width.
    String key = file.getPath() + "@" + width;
    // Full-size frames neither come from nor go into the cache, so each full-size pixel array is
    // dropped after its stripe is drawn.
    int[] pixels = preview ? cache.get(key) : null;
    if (pixels != null)
      return pixels;
    try {
      BufferedImage image = ImageIO.read(file);
      // ImageIO.read returns null when no registered reader accepts the file, and that case is
      // logged and handled like a read failure.
      if (image == null) {
        MainWindow.log.error("Could not read frame for the composite: " + file.getPath());
        return null;
      }
      if (image.getWidth() != width || image.getHeight() != height)
        image = Photo.scale(image, width, height, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      pixels = image.getRGB(0, 0, width, height, null, 0, width);
    } catch (IOException e) {
      MainWindow.log.error("Could not read frame for the composite: " + file.getPath(), e);
      return null;
    }
    if (preview)
      cache.put(key, pixels);
    return pixels;
  }

  /**
   * Builds the full-size composite and writes it next to the sequence folder, as JPEG or, for a
   * TIFF sequence, as TIFF. Without overwrite an existing file is kept and a number is added.
   */
  final File buildComposite(File[] files) {
    BufferedImage image = renderPreview(files, false, imageBounds.width, options);
    if (image == null)
      return null;
    String ext = com.drew.imaging.EXIF.getExtension(files[0].getName()).toLowerCase().startsWith("tif") ? "tif" : "jpg";
    // An LRT_ prefix is dropped, so the folder LRT_sunset with 120 stripes gives
    // sunset_composite_120.jpg in the folder's parent.
    String name = sourceFolder.getName().startsWith("LRT_") ? sourceFolder.getName().substring(4) : sourceFolder.getName();
    File parent = sourceFolder.getAbsoluteFile().getParentFile();
    File target = new File(parent, name + "_composite_" + stripes + "." + ext);
    // Without overwrite, numbers from 2 upward are tried until a name is free:
    // sunset_composite_120_2.jpg, then _3, and so on.
    for (int n = 2; target.exists() && !SolvaZoMain.compositeOverwrite; n++)
      target = new File(parent, name + "_composite_" + stripes + "_" + n + "." + ext);
    try {
      if (!ImageIO.write(image, ext.equals("tif") ? "tiff" : "jpeg", target))
        MainWindow.log.error("No image writer for " + target.getPath());
      MainWindow.log.info("Composite written to " + target.getPath());
    } catch (IOException e) {
      MainWindow.log.error("Could not write composite " + target.getPath(), e);
    }
    return target;
  }
}
