/*
 * Loads the interface artwork from image resources next to this class, all in the constructor, and
 * exposes each image as a public field. Every load goes through ScaleSettings.loadImage, which
 * resizes the image to the given canvas width times the current scale. Some results are wrapped in
 * ImageIcon for Swing components, and others are kept as BufferedImage. The scale is read during
 * construction, so create an instance after the scale is set. Images already loaded do not follow
 * later changes to the scale.
 */
package solvazo;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Utility class to load all resource images and icons.
 */
public final class ResourceIcons {
  /**
   * The explicit null initialisers run before the constructor body, which then overwrites them.
   * Fields declared without an initialiser also start as null, so both groups behave the same
   * until loading.
   */
  public BufferedImage importVideoImage = null;
  public BufferedImage previewsVisualLargeImage = null;
  public BufferedImage previewsDisLargeImage = null;
  public BufferedImage hgWizardImage = null;
  public BufferedImage hgWizardDisabledImage = null;
  public BufferedImage autoTransitionDisabledImage = null;
  public BufferedImage deflickerImage = null;
  public ImageIcon individualTransitionDisabledIcon = null;
  public ImageIcon snapshotLoadIcon = null;
  public ImageIcon renderVideoIcon = null;
  public BufferedImage previewsCameraLargeImage = null;
  public ImageIcon initializeDisabledIcon = null;
  public ImageIcon sortDisabledIcon = null;
  public BufferedImage appIconImage = null;
  public BufferedImage dragDropDisabledImage = null;
  public BufferedImage rightArrowImage = null;
  public ImageIcon renderCompositeIcon = null;
  public ImageIcon savePreviewVideoIcon = null;
  public BufferedImage reloadImage = null;
  public BufferedImage dragDropImage = null;
  public ImageIcon cancelProgressIcon = null;
  public ImageIcon sortTimeIcon = null;
  public ImageIcon initializeIcon = null;
  public BufferedImage keyframeWizardImage = null;
  public BufferedImage finishedOnImage = null;
  public ImageIcon importIcon = null;
  public BufferedImage filterDisabledImage = null;
  public ImageIcon importDisabledIcon = null;
  public ImageIcon columnsAllIcon = null;
  /**
   * Despite its name, this field holds a raw BufferedImage loaded for a 20 px canvas, not an
   * ImageIcon.
   */
  public BufferedImage videoIcon = null;
  public ImageIcon plusIcon = null;
  public ImageIcon minusIcon = null;
  public ImageIcon plusDisabledIcon = null;
  public ImageIcon minusDisabledIcon = null;
  public ImageIcon renderCompositeDisabledIcon = null;
  public ImageIcon columnsHideIcon = null;
  public ImageIcon individualTransitionIcon = null;
  public BufferedImage keyframeWizardDisabledImage = null;
  public ImageIcon savePreviewVideoSelectedIcon = null;
  public ImageIcon renderVideoDisabledIcon = null;
  public BufferedImage deflickerDisabledImage = null;
  public ImageIcon saveVisPreviewVideoSelectedIcon = null;
  public ImageIcon columnsDisabledIcon = null;
  public ImageIcon snapshotSaveSelectedIcon = null;
  public ImageIcon snapshotSaveIcon = null;
  public BufferedImage saveDisabledImage = null;
  public BufferedImage filterImage = null;
  public BufferedImage reloadDisabledImage = null;
  public ImageIcon sortAlphaIcon = null;
  public BufferedImage saveImage = null;
  public BufferedImage finishedOffImage = null;
  public ImageIcon snapshotLoadSelectedIcon = null;
  public BufferedImage importVideoDisabledImage = null;
  public BufferedImage autoTransitionImage = null;
  /**
   * These fields have no initialiser, but like those above they are assigned in the constructor
   * before it returns.
   */
  public ImageIcon popoutIcon;
  public ImageIcon overlayCropIcon;
  public ImageIcon overlayCropSelectedIcon;
  public ImageIcon overlayImageIcon;
  public ImageIcon overlayImageSelectedIcon;
  public ImageIcon overlayZoomIcon;
  public ImageIcon overlayZoomSelectedIcon;
  public ImageIcon previewsCameraIcon;
  public ImageIcon previewsVisualIcon;
  public ImageIcon previewsDisIcon;
  public ImageIcon overlayCurvesAllIcon;
  public ImageIcon overlayCurvesAllSelectedIcon;
  public ImageIcon overlayCurvesIcon;
  public ImageIcon overlayCurvesSelectedIcon;
  public ImageIcon playIcon;
  public ImageIcon playSelectedIcon;
  public ImageIcon playDisabledIcon;
  public ImageIcon stopIcon;
  public ImageIcon stopSelectedIcon;
  public ImageIcon deflickerDeleteIcon;
  public ImageIcon deflickerDeleteDisabledIcon;
  public ImageIcon hgWizardDeleteIcon;
  public ImageIcon hgWizardDeleteDisabledIcon;
  public ImageIcon lockOpenIcon;
  public ImageIcon lockClosedIcon;
  public ImageIcon lockOpenHoverIcon;
  public ImageIcon lockClosedHoverIcon;
  /** Shown while a folder loads. */
  public ImageIcon loadingIcon;

  /**
   * Each assignment reads one image through the shared ScaleSettings instance, one file after
   * another on the constructing thread, so every new instance reads and resizes all the artwork
   * again. If a resource is missing from the class path, getResource returns null and ImageIO.read
   * throws. loadImage then logs the error and returns null, so that BufferedImage field stays
   * null.
   */
  public ResourceIcons() {
    // The path has no leading slash, so Class.getResource resolves it inside this class's package,
    // under solvazo/resources. The 20 is the canvas width before scaling. Example: at scale 1.5, a
    // 40 px source gives a width factor of 2 and is resized to 40 times 1.5 divided by 2, which is
    // 30 px. The resize uses Scalr's QUALITY method, fits to width and applies an antialias op.
    loadingIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/loading.png"), 20));
    // Overlay artwork comes as plain and Selected pairs. Each file is loaded separately for the
    // same 20 px canvas, so both states of a button come out the same size.
    popoutIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_popout.png"), 20));
    overlayCropIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_crop.png"), 20));
    overlayCropSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_crop_s.png"), 20));
    overlayImageIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_image.png"), 20));
    overlayImageSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_image_s.png"), 20));
    overlayZoomIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_zoom.png"), 20));
    overlayZoomSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_zoom_s.png"), 20));
    // The three preview files are loaded here as 20 px icons and again further down as 24 px raw
    // images. Each call reads and scales its own copy, so the two sets are independent.
    previewsCameraIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_camera.png"), 20));
    previewsVisualIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_visual.png"), 20));
    previewsDisIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_dis.png"), 20));
    overlayCurvesAllIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_curves_all.png"), 20));
    overlayCurvesAllSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_curves_all_s.png"), 20));
    overlayCurvesIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_curves.png"), 20));
    overlayCurvesSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_overlay_curves_s.png"), 20));

    // The application icon uses a wider 30 px canvas than the toolbar artwork.
    appIconImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/lrt_128_bare.png"), 30);

    // Plus, minus and lock symbols use a smaller 16 px canvas. Example: at scale 2, a 32 px source
    // has a factor of 32 divided by 16, which is 2, and becomes 32 times 2 divided by 2, which is
    // 32 px wide.
    plusIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_plus.png"), 16));
    minusIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_minus.png"), 16));
    plusDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_plus_dis.png"), 16));
    minusDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_minus_dis.png"), 16));

    // A canvas width of -1 keeps the width factor at 1 in loadImage, so no resize runs. The arrow
    // is returned at its source size, and the scale setting does not affect it.
    rightArrowImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/rightarrow.png"), -1);

    // Toolbar images use a 24 px canvas and come as normal and Disabled pairs. Both members of a
    // pair share the same canvas width, so the two states match in size.
    importVideoImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_import_video.png"), 24);
    importVideoDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_import_video_dis.png"), 24);
    reloadImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_reload.png"), 24);
    reloadDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_reload_dis.png"), 24);
    saveImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_save.png"), 24);
    saveDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_save_dis.png"), 24);
    keyframeWizardImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_kf_wizard.png"), 24);
    keyframeWizardDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_kf_wizard_dis.png"), 24);
    hgWizardImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_hg_wizard.png"), 24);
    hgWizardDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_hg_wizard_dis.png"), 24);
    deflickerImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_deflicker.png"), 24);
    deflickerDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_deflicker_dis.png"), 24);
    autoTransitionImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_auto_transition.png"), 24);
    autoTransitionDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_auto_transition_dis.png"), 24);

    dragDropImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_dragdrop.png"), 24);
    dragDropDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_dragdrop_dis.png"), 24);
    // These reuse the preview resources read earlier at 20 px. Example: at scale 1, a 48 px source
    // gives a factor of 2 and comes out 24 px wide here. The same source gives a factor of 2.4 for
    // the earlier icon, which comes out 20 px wide.
    previewsCameraLargeImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_camera.png"), 24);
    previewsVisualLargeImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_visual.png"), 24);
    previewsDisLargeImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_previews_dis.png"), 24);
    filterImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_filter.png"), 24);
    filterDisabledImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_filter_dis.png"), 24);

    // The finished markers use a 20 px canvas but stay BufferedImage, unlike the wrapped 20 px
    // icons further down.
    finishedOnImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_finished_on.png"), 20);
    finishedOffImage = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_finished_off.png"), 20);

    videoIcon = ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_video.png"), 20);
    // The cancel icon is the only entry sized for a 15 px canvas, smaller than the 20 px artwork
    // around it.
    cancelProgressIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_cancel-progress.png"), 15));

    // From here through the delete icons, every entry is wrapped in ImageIcon for a 20 px canvas.
    // They can be set on buttons or labels without further conversion.
    savePreviewVideoSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_save_preview_video_s.png"), 20));
    saveVisPreviewVideoSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_save_vis_preview_video_s.png"), 20));
    savePreviewVideoIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_save_preview_video.png"), 20));
    renderVideoIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_render_video.png"), 20));
    renderVideoDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_render_video_dis.png"), 20));
    renderCompositeIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_render_composite.png"), 20));
    renderCompositeDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_render_composite_dis.png"), 20));
    columnsAllIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_columns_all.png"), 20));
    columnsHideIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_columns_hide.png"), 20));
    columnsDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_columns_dis.png"), 20));
    sortTimeIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_sort_time.png"), 20));
    sortAlphaIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_sort_alpha.png"), 20));
    sortDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_sort_dis.png"), 20));
    importIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_import.png"), 20));
    importDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_import_dis.png"), 20));

    initializeIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_initialize.png"), 20));
    initializeDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_initialize_dis.png"), 20));

    individualTransitionIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_individual_transition.png"), 20));
    individualTransitionDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_individual_transition_dis.png"), 20));

    // Snapshot save and load each have a plain icon and a Selected icon, loaded from separate
    // files for the same canvas.
    snapshotSaveSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_snapshot_save_s.png"), 20));
    snapshotSaveIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_snapshot_save.png"), 20));
    snapshotLoadSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_snapshot_load_s.png"), 20));
    snapshotLoadIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_snapshot_load.png"), 20));

    // Play and stop each have a separately loaded Selected variant. Play also has a Disabled
    // variant, while stop has none.
    playIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_play.png"), 20));
    playSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_play_sel.png"), 20));
    playDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_play_dis.png"), 20));
    stopSelectedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_stop_s.png"), 20));
    stopIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_stop.png"), 20));

    // Delete icons for deflicker and the hg wizard each have a Disabled counterpart for the same
    // 20 px canvas.
    deflickerDeleteIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_deflicker_delete.png"), 20));
    deflickerDeleteDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_deflicker_delete_dis.png"), 20));
    hgWizardDeleteIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_hg_wizard_delete.png"), 20));
    hgWizardDeleteDisabledIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/hi_hg_wizard_delete_dis.png"), 20));

    // Lock icons return to the 16 px canvas. The open and closed states each have a hover variant.
    lockOpenIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/lock_open.png"), 16));
    lockClosedIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/lock_closed.png"), 16));
    lockOpenHoverIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/lock_open_hover.png"), 16));
    lockClosedHoverIcon = new ImageIcon(ScaleSettings.getInstance().loadImage(this.getClass().getResource("resources/lock_closed_hover.png"), 16));
  }
}
