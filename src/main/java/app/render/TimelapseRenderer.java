/*
 * Turns image-sequence folders into queued video render jobs and runs the related converter work.
 * renderPreviews and showPreview's main-window path work out the output path and settings, then
 * call renderSequence. renderSequence checks the format of the first sorted image and the license
 * rules, resolves the converter path and queues a VideoRenderWorker on MainWindow.taskQueue.
 * Static helpers write temporary subtitle and concat list files, build a motion-blur filter chain
 * and start threads that read process output, while demuxVideo splits a video into JPEG frames and
 * loads them. One render dialog is kept in previewDialog across calls until closePreview drops it.
 */
package app.render;

import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;

import strings.ObfuscatedText;
import app.api.ExifTool;
import app.api.StreamLogger;
import com.drew.imaging.EXIF;
import solvazo.SolvaZoMain;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;
import solvazo.photo.ImageFileFilter;
import solvazo.photo.JpegFileFilter;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

public final class TimelapseRenderer {

    /**
     * Window used for messages, the open directory, the loaded photo sequence and the shared
     * mainApp render settings; renderSequence also stores each new worker in its renderTask field.
     */
    final MainWindow frame;


    /**
     * Created by the first showPreview call whose fromMainWindow is false, then reused by later
     * calls until closePreview sets it back to null.
     */
    private RenderDialog previewDialog;

    long lastRenderTime = 0;

    public TimelapseRenderer(MainWindow frame) {


        // The instance is not kept, so only what its constructor does has any effect here.
        new LoggingInitializer();
        this.frame = frame;

    }

    /**
     * Hiding the dialog and dropping the reference means the next showPreview builds a new dialog
     * with the chooseEnabled and outFile given then. With no dialog open this does nothing.
     */
    public final void closePreview() {
        if (previewDialog != null) {
            previewDialog.setVisible(false);
            previewDialog = null;

        }

    }
    // Render Sequence
    public final void renderSequence(final File seqDir, final String outPath, final String outEncoder, final int outRes, final int outQuality, final String outFps, final String outColorspace, final int outGamut, final boolean deletetemp,
                                     final int outHeight, final boolean use169ratio, final int cropOffset, final float speed, final boolean renderMotionBlur, final boolean renderStabilize, final boolean burnCopyright, final String copyrightText, final boolean sharpen, final int blurLevel,
                                     boolean timeOverlay, final boolean renderdirect, final String projectPath) {
        // Every rejected case shows a message and returns without queuing anything. On success the
        // method only queues a VideoRenderWorker, so no encoding happens during this call.
        File[] set;
        File file;
        String newExt;

        // This check has to come before listFiles, which cannot be called on a null folder.
        if (seqDir == null) {
            this.frame.showMessage(Messages.get("ERROR"), Messages.get("NO.RENDER.PATH"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Sorting fixes the frame order by file path, and it makes set[0] the file that decides
        // the format for the whole sequence. A missing folder lists no files: it gets the message below.
        set = seqDir.listFiles(ImageFileFilter.getInstance());
        Arrays.sort(set = set != null ? set : new File[0]);

        if (set.length == 0) {
            this.frame.showMessage(Messages.get("NO.SUITABLE.SEQUENCE"), "<html>" + Messages.get("NO.SUITABLE.SEQUENCE") + "<br><br>" + Messages.get("NO.SUITABLE.SEQUENCE.EXPLAIN"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        file = set[0];
        // Only the first file's extension is checked, and it decides the format for the whole set.
        // The other files are not inspected here.
        newExt = EXIF.getExtension(file.getName()).toLowerCase();

        // Preview files count as JPEG, so folders of .lrtpreview files pass the format check
        // below.
        if (newExt.equals("lrtpreview")) {
            newExt = "jpg";
        }

        // Both TIFF spellings are brought to one value, so "A.TIFF" gives "tiff" and then "tif".
        if (newExt.equals("tiff")) {
            newExt = "tif";
        }


        // Only jpg and tif go on. A sequence that starts with, for example, a .png file gets the
        // unsuitable-sequence message in the else branch.
        if (newExt.equals("jpg") || newExt.equals("tif")) {
            // TIFF sequences need both a license and premium. If either is missing, a message is
            // shown and nothing is queued.
            if (newExt.equals("tif") && (!SolvaZoMain.appSettings.isLicensed() || (! SolvaZoMain.appSettings.isPremium()))) {
                frame.showMessage(Messages.get(new ObfuscatedText(new long[]{-7503865153440365933L,
                        -2839751574415188020L, -6112647350240433418L, 7640722189579156382L}).toString()),
                        Messages.get(new ObfuscatedText(new long[]{-4695355824199539937L, 9068309530801343617L,
                        -8069257073297061971L, 1926141150408860368L}).toString()), true);
                return;

            }


            if (SolvaZoMain.appSettings.isLicensed() == false) {


                if (seqDir.listFiles(JpegFileFilter.getInstance()).length > Integer.parseInt(new ObfuscatedText(
                        new long[]{-6567892116040843544L, 3433539276790523832L}).toString())) {
                    SolvaZoMain.mainWindow.showMessage(Messages.get(new ObfuscatedText(new long[]{
                            -477231485640283676L, 8647759599978503252L, -1009921808357587113L,
                            -4133397407621956035L}).toString()), null, false);
                    return;
                }
            }


            // Without license and premium, the time overlay is switched off silently and the rest
            // of the render still goes ahead.
            if (timeOverlay && (! SolvaZoMain.appSettings.isLicensed() || !SolvaZoMain.appSettings.isPremium())) {
                timeOverlay = false;

            }

            // This copy is taken after the downgrade above, so both overlay arguments given to the
            // worker carry the same value.
            boolean timeOverlayEnabled = timeOverlay;

            // The default converter is "ffmpeg" looked up on the search path, or ffmpeg.exe in the
            // working directory on Windows.
            String converterPath = "ffmpeg";
            if (SolvaZoMain.isWindows()) {
                converterPath = System.getProperty("user.dir") + File.separator + "ffmpeg.exe";
            }
            // The stored mpegConverterPath is used only when it is non-empty and names an existing
            // file. Otherwise the default is written back to the shared instance, so later calls
            // such as demuxVideo see the same choice.
            if (SolvaZoMain.getInstance().mpegConverterPath.isEmpty()) {
                SolvaZoMain.getInstance().mpegConverterPath = converterPath;

            } else if (!new File(SolvaZoMain.getInstance().mpegConverterPath).exists()) {
                SolvaZoMain.getInstance().mpegConverterPath = converterPath;

            } else {
                converterPath = SolvaZoMain.getInstance().mpegConverterPath;

            }

            // The worker's argument order differs from this method's parameter order, so check
            // each position when adding or moving a setting. The window keeps a reference to the
            // most recent task.
            this.frame.renderTask = new VideoRenderWorker(this, "RENDER", set, seqDir, newExt, timeOverlay, outFps, renderdirect, converterPath, outRes, outHeight, outPath, use169ratio, cropOffset, speed, sharpen, copyrightText, burnCopyright,
                    outGamut, outEncoder, outColorspace, outQuality, renderMotionBlur,
                    blurLevel,
                    renderStabilize, timeOverlayEnabled,
                    deletetemp, projectPath);
            // Adding to the shared queue is what starts the work. This method returns at once and
            // does not wait for the render.
            MainWindow.taskQueue.tasks.add(this.frame.renderTask);
        } else {
            this.frame.showMessage(Messages.get("NO.SUITABLE.SEQUENCE"), "<html>" + Messages.get("NO.SUITABLE.SEQUENCE") + "<br><br>" + Messages.get("NO.SUITABLE.SEQUENCE.EXPLAIN"), JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    // Render Previews
    public final void renderPreviews(final boolean visual) {
        // visual true selects the "visual" preview folder and the "_preview_visual" video name.
        // False selects "previews" and "_preview".
        final String outFolder, suffix;


        // Render.Path comes from the PhotoList properties. Its parent folder is where the preview
        // video is written.
        String renderPath = PhotoList.getProperties().getProperty("Render.Path");

        // When Render.Path is unset, the video goes next to the open folder. Without an open
        // folder nothing is rendered.
        if (renderPath == null) {
            if (this.frame.getDirectory() == null) {
                return;
            }

            renderPath = this.frame.getDirectory();

        }

        // When photos are loaded, the previews are rendered to a video. With an empty sequence,
        // the render dialog is opened instead.
        if (!this.frame.sequence.isEmpty()) {

            outFolder = visual ? "visual" : "previews";
            suffix = visual ? "preview_visual" : "preview";

            // Preview images are read from the hidden .lrt subfolder of the open directory. visual
            // chooses between its "visual" and "previews" folders.
            final String previewDir = this.frame.getDirectory() + File.separator + ".lrt" + File.separator + outFolder;
            final File[] previewImages = new File(previewDir).listFiles(ImageFileFilter.getInstance());

            Dimension previewSize = null;
            // 1280 x 720 is used as the output size when the folder has no images or the first
            // image's size cannot be read.
            int srcWidth = 1280;
            int srcHeight = 720;
            if ((previewImages != null) && (previewImages.length > 0)) {
                previewSize = EXIF.getImageSize(previewImages[0]);
            }

            if (previewSize != null) {
                srcWidth = previewSize.width;
                srcHeight = previewSize.height;
                MainWindow.log.debug("Previews have size: " + srcWidth + " x " + srcHeight);
            }


            // Previews whose base name matches no loaded photo, ignoring case, are deleted before
            // rendering. This way the video holds only frames of current photos. A missing folder
            // has none.
            for (final File f : previewImages != null ? previewImages : new File[0]) {
                // Matching compares EXIF.getBaseName of the preview with that of each loaded
                // photo's file, ignoring case. The loop goes on after a match; it only needs one.
                final String baseName = EXIF.getBaseName(f);
                boolean found = false;
                for (final Photo p : this.frame.sequence) {
                    if (EXIF.getBaseName(p.getFile()).equalsIgnoreCase(baseName)) {
                        found = true;

                    }

                }
                if (!found) {
                    MainWindow.log.debug("Cleaning orphaned preview file: " + f.getName());
                    // The result of delete is ignored. renderSequence lists the folder again, so
                    // any file that could not be deleted still ends up in the video.
                    f.delete();
                }

            }

            // For a sequence folder "Sunset" with visual false, this gives "Sunset_preview.mp4",
            // placed in the parent folder of Render.Path.
            final String videoName = new File(this.frame.getDirectory()).getName() + "_" + suffix + ".mp4";
            final String videoPath = new File(renderPath).getParentFile().getPath() + File.separator + videoName;
            renderSequence(new File(previewDir), new File(videoPath).getPath(), "h264", srcWidth, 2, SolvaZoMain.renderFrameRate, "420", 0, false, srcHeight, false, -1, 1.0f, false,
                    false, false, "", false, 3, false, false, this.frame.getDirectory());
        } else {

            File renderFile;
            if ((renderPath = (renderFile = new File(renderPath)).getName()).startsWith("LRT_")) {
                renderPath = renderFile.getParentFile().getName();

            }

            // With no loaded photos, the dialog is opened on the open directory, with choosing
            // disabled and the delete-temp option shown.
            showPreview(new File(this.frame.getDirectory()), false, false, this.frame.getDirectory(), null, true);
        }

    }

    /**
     * Writes an SRT file with one cue per second of output at frameRate. Each cue shows the
     * capture date of the first frame of that second. Returns null when a sampled frame has no
     * capture date. After a logged write error the File is still returned.
     */
    static File writeTimestampFile(final File[] seq, final float frameRate) {
        File s = null;
        BufferedWriter out = null;
        try {
            // The hex nanoTime suffix gives each call its own file name in the application temp
            // directory.
            s = new File(SolvaZoMain.getTempDirectory().getPath() + File.separator + "timestamps" + Long.toHexString(System.nanoTime()) + ".srt");
            MainWindow.log.debug("Writing overlay file to: " + s.getPath());
            final FileWriter fstream = new FileWriter(s);
            out = new BufferedWriter(fstream);
            for (int j = 0; j < seq.length; ++j) {
                // With frameRate 25, frames 0, 25 and 50 produce cues 1, 2 and 3. Cue 1
                // spans 0:0:0,000 --> 0:0:1,000.
                if ((int) (j % frameRate) == 0) {
                    // A fractional rate also works. With 29.97, frame 30 gives 30 % 29.97 = 0.03,
                    // which truncates to 0, so frame 30 starts cue 2.
                    out.write((int) (j / frameRate) + 1 + "\n");

                    final int i = (int) (j / frameRate);
                    // Hours, minutes and seconds are written without zero padding, so second 3725
                    // gives "1:2:5,000".
                    final String timeStamp1 = "" + i / 60 / 60 + ":" + i / 60 % 60 + ":" + i % 60 + ",000";
                    final String timeStamp2 = "" + (i + 1) / 60 / 60 + ":" + (i + 1) / 60 % 60 + ":" + (i + 1) % 60 + ",000";
                    out.write(timeStamp1 + " --> " + timeStamp2 + "\n");
                    // Capture dates are read only from the frames that start a cue, not from every
                    // frame.
                    final Date dt = EXIF.getCaptureDate(seq[j]);
                    if (dt == null) {
                        MainWindow.log.error("Date/Time not available in one or more files of the intermediary render sequence.");
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                        // One missing date gives up the whole overlay. The file written so far
                        // stays in the temp folder, but null is returned.
                        return null;
                    }
                    // SimpleDateFormat formats in the default locale and time zone, and shows
                    // minutes only, not seconds.
                    final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    out.write(df.format(dt) + "\n\n");
                }

            }
            MainWindow.log.debug("Finished writing Timestamp file");
        } catch (IOException e2) {
            if (s != null) {
                MainWindow.log.error("Could not write Timestamp file to " + s.getPath(), e2);
            } else {
                MainWindow.log.error("Could not write Timestamp file.");
            }
        } catch (Throwable e) {
            MainWindow.log.debug("Could not write Timestamps", e);
        } finally {
            try {
                out.close();
            } catch (Exception ex) {
            }
        }
        return s;
    }

    /**
     * Writes an ffmpeg concat-demuxer list that shows each frame for one second; the input frame
     * rate given to ffmpeg replaces that duration.
     */
    static File writeConcatFile(final File[] renderSeq) {
        File s = null;
        FileWriter fstream = null;
        BufferedWriter out = null;
        try {
            // The name is made unique per call with the hex nanoTime suffix, like the timestamp
            // file.
            s = new File(SolvaZoMain.getTempDirectory().getPath() + File.separator + "ccdemux" + Long.toHexString(System.nanoTime()) + ".txt");
            fstream = new FileWriter(s);
            out = new BufferedWriter(fstream);
            for (int i = 0; i < renderSeq.length; ++i) {
                // Inside the quotes a quote is written as '\'' (close, escaped quote, reopen).
                out.write("file '" + renderSeq[i].getPath().replace("'", "'\\''") + "'\n");
                out.write("duration 1\n");
            }
            MainWindow.log.debug("Wrote ccdemux file with " + renderSeq.length + " entries to " + s.getPath());
        } catch (IOException e2) {
            if (s != null) {
                MainWindow.log.error("Could not write ccdemux file to " + s.getPath(), e2);
            } else {
                MainWindow.log.error("Could not write ccdemux file.");
            }
        } finally {
            try {
                out.close();
                fstream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The File is returned even after a logged write error, so the caller receives a path
        // whether or not the list was fully written.
        return s;
    }

    /**
     * Same as showPreview with no preset output file and with the delete-temp option shown.
     */
    public final void openPreview(final File sequence, final boolean fromMainWindow, final boolean chooseEnabled, final String projectPath) {
        showPreview(sequence, fromMainWindow, chooseEnabled, projectPath, null, true);
    }

    /**
     * With fromMainWindow true, the output name is built from the shared mainApp settings and a
     * render is queued at once. Otherwise the render dialog is created or reused and shown.
     */
    public final void showPreview(final File sequence, final boolean fromMainWindow, final boolean chooseEnabled, final String projectPath, final File outFile, final boolean showDelete) {

        if (fromMainWindow) {

            File[] set;
            // The first image must give a readable size. The size is then read again for the
            // calculation below.
            if (((set = sequence.listFiles(ImageFileFilter.getInstance())) == null) || (set.length <= 0) || (EXIF.getImageSize(set[0]) == null)) {
                this.frame.showMessage(Messages.get("NO.SUITABLE.SEQUENCE"), Messages.get("NO.SUITABLE.SEQUENCE"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            final Dimension dim = EXIF.getImageSize(set[0]);

            final File file = set[0];
            // ExifTool receives one argument per line: -b for raw output, the tag, the file path,
            // and -execute to end the command. CRLF pairs in the reply become spaces.
            String colorProfile =
                    ExifTool.getInstance().execute("-b\n"
                            + "-ICC_Profile:ProfileDescription\n"
                            + file.getPath()
                            + "\n-execute\n").replace("\r\n", " ").trim();

            String bitDepth =
                    ExifTool.getInstance().execute("-b\n"
                            + "-BitsPerSample\n"
                            + file.getPath()
                            + "\n-execute\n").replace("\r\n", " ").trim();


            SolvaZoMain.log.debug(EXIF.getExtension(file.getName()).toUpperCase() + " sequence, ICC-Profile: " + colorProfile
                    + ", " + bitDepth + " bits per sample.");

            // A profile description that contains "Adobe" selects gamut 1, anything else 0, and
            // h264 forces 0 regardless. The value is written to the shared mainApp settings, so it
            // stays in effect after this call.
            if (colorProfile.contains("Adobe")) {
                this.frame.mainApp.renderGamut = 1;

            } else {
                this.frame.mainApp.renderGamut = 0;
            }

            if (this.frame.mainApp.renderEncoder.equals("h264")) {
                this.frame.mainApp.renderGamut = 0;
            }

            // Height over width, for example 3264 / 4928 = 0.6623 for a 3:2 source.
            final float ratio = (float) dim.height / dim.width;

            // A setting of -1 keeps the source width.
            final int outWidth = this.frame.mainApp.renderOutputResolution == -1 ? dim.width : this.frame.mainApp.renderOutputResolution;
            // Height keeps the source aspect ratio, rounded to a multiple of 8
            final int outHeight = ((int) ((outWidth * ratio) / 8.0f + 0.5)) << 3;

            // Quality settings 0 to 5 map to labels. Any other value leaves the label empty in the
            // file name.
            String quality = "";
            switch (this.frame.mainApp.renderOutputQuality) {
                case 0:
                    quality = "LQ";
                    break;
                case 1:
                    quality = "MQ";
                    break;
                case 2:
                    quality = "HQ";
                    break;
                case 3:
                    quality = "VHQ";
                    break;
                case 4:
                    quality = "UHQ";
                    break;
                case 5:
                    quality = "LOSSLESS";
                    break;
                default:
                    break;
            }

            // Only the listed widths get a name. Any other width, including an unchanged source
            // width, is labelled "OriRes".
            String resolution = "OriRes";
            switch (outWidth) {
                case 7680:
                    resolution = "8K";
                    break;
                case 5760:
                    resolution = "6K";
                    break;
                case 4096:
                    resolution = "4K";
                    break;
                case 3840:
                    resolution = "4KUHD";
                    break;
                case 3072:
                    resolution = "3K";
                    break;
                case 1920:
                    resolution = "1080p";
                    break;
                case 1280:
                    resolution = "720p";
                    break;

            }

            String speedSuffix = "";
            // The exact float comparisons hold for these speeds because each of them is an exact
            // binary fraction. Any other speed adds no suffix.
            if (this.frame.mainApp.renderSpeed == (1.0f / 16.0f)) {
                speedSuffix = "_16xSlow";
            } else if (this.frame.mainApp.renderSpeed == (1.0f / 8.0f)) {
                speedSuffix = "_8xSlow";
            } else if (this.frame.mainApp.renderSpeed == 0.25f) {
                speedSuffix = "_4xSlow";
            } else if (this.frame.mainApp.renderSpeed == 0.5f) {
                speedSuffix = "_2xSlow";
            } else if (this.frame.mainApp.renderSpeed == 2.0f) {
                speedSuffix = "_2xFast";
            } else if (this.frame.mainApp.renderSpeed == 4.0f) {
                speedSuffix = "_4xFast";
            } else if (this.frame.mainApp.renderSpeed == 8.0f) {
                speedSuffix = "_8xFast";
            } else if (this.frame.mainApp.renderSpeed == 16.0f) {
                speedSuffix = "_16xFast";
            }

            // Built from the blur level padded by EXIF.padWithZeros to width 2.
            final String blurSuffix = "_mb" + EXIF.padWithZeros(this.frame.mainApp.renderBlurLevel, 2);
            String motionBlurSuffix = blurSuffix;
            if (!this.frame.mainApp.renderMotionBlur) {
                motionBlurSuffix = "";
            }

            // motionBlur2Enabled puts the blur suffix back even when renderMotionBlur is off.
            if (this.frame.mainApp.motionBlur2Enabled) {
                motionBlurSuffix = blurSuffix;
            }

            String stabilizationMark = "";
            if (this.frame.mainApp.renderStabilization) {
                stabilizationMark = "#";
            }

            String renderAppendix = "";
            if (this.frame.mainApp.copyrightEnabled) {
                renderAppendix = "_DEMO";

            }

            String fps = this.frame.mainApp.renderFrameRate;

            // Example: folder /x/LRT_Sunset with h264, colorspace 420, width 1920, fps "25",
            // quality 2 and no extras gives /x/Sunset_h264-420_1080p_25_HQ.mp4.
            final String outputPath =
                    sequence.getParentFile().getPath()
                            + File.separator +
                            (sequence.getName().startsWith("LRT_") ? sequence.getName().substring(4) : sequence.getName())
                            + "_" +
                            this.frame.mainApp.renderEncoder + "-"
                            + this.frame.mainApp.renderColorSpace + "_"
                            + resolution + "_" + fps + "_"
                            + quality
                            + motionBlurSuffix + speedSuffix + stabilizationMark + renderAppendix
                            + (this.frame.mainApp.renderEncoder.equals("h264") ? ".mp4" : ".mov");


            // The crop offset is passed as a fixed 50 (centred) here, and fromMainWindow is what is
            // passed as renderdirect.
            renderSequence(sequence,
                    outputPath,
                    this.frame.mainApp.renderEncoder,
                    outWidth,
                    this.frame.mainApp.renderOutputQuality,
                    this.frame.mainApp.renderFrameRate,
                    this.frame.mainApp.renderColorSpace,
                    this.frame.mainApp.renderGamut,
                    this.frame.mainApp.renderDeleteTemp,
                    outHeight,
                    this.frame.mainApp.renderConstrain16to9,
                    50,
                    this.frame.mainApp.renderSpeed
                    , this.frame.mainApp.renderMotionBlur
                    , this.frame.mainApp.renderStabilization
                    , this.frame.mainApp.copyrightEnabled,
                    this.frame.mainApp.copyrightText,
                    this.frame.mainApp.renderSharpen,
                    this.frame.mainApp.renderBlurLevel,
                    this.frame.mainApp.renderTimeOverlay,
                    fromMainWindow,
                    projectPath);

            // Remembered so that the dialog path can fall back to this folder when it is given no
            // existing sequence.
            SolvaZoMain.renderLastPath = sequence.getPath();

        } else {
            // chooseEnabled and outFile are passed only when the dialog is built. Later calls
            // update chooseEnabled through its field, but the outFile given to later calls has no
            // effect on an existing dialog.
            if (this.previewDialog == null) {
                this.previewDialog = new RenderDialog(this.frame, this, chooseEnabled, outFile);
                // The 1200 x 680 base size is scaled through ScaleSettings, using the same factors
                // for the minimum and the preferred size.
                this.previewDialog.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleIntBy(1200, 0.6f), ScaleSettings.getInstance().scaleIntBy(680, 0.55f)));
                this.previewDialog.setPreferredSize(new Dimension(ScaleSettings.getInstance().scaleIntBy(1200, 0.6f), ScaleSettings.getInstance().scaleIntBy(680, 0.55f)));

                this.previewDialog.setLocationRelativeTo(this.frame);

            }
            File lastSequence;
            // The given sequence takes priority, then the last rendered path. If neither exists,
            // the dialog keeps whatever sequence it had before.
            if ((sequence != null) && sequence.exists()) {
                this.previewDialog.setSequence(sequence);
            } else if ((lastSequence = new File(SolvaZoMain.renderLastPath)).exists()) {
                this.previewDialog.setSequence(lastSequence);
            }

            this.previewDialog.chooseEnabled = chooseEnabled;
            this.previewDialog.setDeleteTempVisible(showDelete);

            this.previewDialog.setVisible(true);

            this.previewDialog.pack();
        }
    }

    /**
     * Each stream gets its own thread so that stdout and stderr are both drained while the process
     * runs. An unread pipe can fill up and stall the process.
     */
    private static void logStream(final InputStream inputStream, final String prefix) {
        final Thread t = new Thread(new StreamLogger(inputStream, prefix));
        t.start();
    }

    /**
     * Converts the video into numbered JPEG frames in outDir and, on success, loads that folder
     * into the window. The calling thread waits until the converter exits.
     */
    public final void demuxVideo(final File in, final File outDir) {
        String converterPath = "ffmpeg";
        if (SolvaZoMain.isWindows()) {
            converterPath = System.getProperty("user.dir") + File.separator + "ffmpeg.exe";

        }
        // This resolves the converter path in the same way as renderSequence, including writing
        // the default back to the shared setting.
        if (SolvaZoMain.getInstance().mpegConverterPath.isEmpty()) {
            SolvaZoMain.getInstance().mpegConverterPath = converterPath;

        } else if (!new File(SolvaZoMain.getInstance().mpegConverterPath).exists()) {
            SolvaZoMain.getInstance().mpegConverterPath = converterPath;

        } else {
            converterPath = SolvaZoMain.getInstance().mpegConverterPath;

        }
        MainWindow.log.debug("Launching decoder: " + converterPath);
        try {
            // -y overwrites existing frames and -an drops audio. image2 writes numbered files such
            // as video_00001.jpg, and -q:v 1 requests the highest JPEG quality.
            final ProcessBuilder pb =
                    new ProcessBuilder(converterPath, "-y", "-i", in.getPath(), "-an", "-f", "image2", "-pix_fmt", "rgb24", "-q:v", "1", outDir.getPath() + File.separator + "video_%05d.jpg");

            final Process p = pb.start();
            logStream(p.getInputStream(), "Demuxing Video " + in.getName() + " ...");
            logStream(p.getErrorStream(), "Demuxing Video " + in.getName() + " ...");
            MainWindow.log.debug("Launched encoder.");
            // After an interrupt the encoder is stopped and its partial output is not loaded.
            int ret = 0;
            try {
                ret = p.waitFor();
            } catch (InterruptedException e) {
                MainWindow.log.debug("User cancelled task, killing external encoder.");
                // The process is stopped and given a second to exit. The interrupt flag is then
                // set again so the caller still sees the cancellation, and outDir is not loaded.
                p.destroy();
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ex) {
                }
                Thread.currentThread().interrupt();
                return;
            }
            // A non-zero exit code shows an error and leaves the window's current directory
            // unchanged.
            if (ret != 0) {
                MainWindow.log.error("External encoder exited with error " + ret);
                this.frame.showMessage(Messages.get("ERROR"), Messages.get("ERROR.EXTERNAL.ENCODER"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            MainWindow.log.debug("External encoder finished successfully.");

            // Runs only after a zero exit code, so the loaded folder holds the converter's
            // complete output.
            this.frame.loadDirectory(outDir);

        } catch (IOException e2) {
            MainWindow.log.error("Could not launch encoder", e2);
            this.frame.showMessage(Messages.get("ERROR"), Messages.get("ERROR.LAUNCH.ENCODER"), JOptionPane.ERROR_MESSAGE);
            return;
        }
    }

    /**
     * Returns true only when the file at index i has base name "LRT_" followed by i+1 padded to at
     * least five digits, for example LRT_00001, LRT_00002 and so on. The result depends on the
     * order of the array. An empty array returns true.
     */
    public static boolean hasSequentialNames(final File[] seq) {
        // The fixed US locale gives ASCII digits. The pattern has no grouping separator, so 123456
        // is written as "123456".
        final DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(new Locale("EN", "US"));
        df.applyPattern("#00000");
        for (int i = 0; i < seq.length; ++i) {
            final String number = df.format(i + 1);
            final String baseName = EXIF.getBaseName(seq[i]);

            if (!baseName.equals("LRT_" + number)) {
                return false;
            }

        }
        return true;

    }

    // Builds the ffmpeg filter chain that blends consecutive frames into a motion blur
    static String buildMotionBlurFilter(int blurFrames, final boolean firstFilter, final int frameCount) {
        // Without a license, the shared SolvaZoMain motion-blur flags are cleared, but the filter
        // is still built. Without premium, any setting above 4 drops to 3 frames.
        if (!SolvaZoMain.appSettings.isLicensed()) {
            SolvaZoMain.renderMotionBlur = false;
            SolvaZoMain.motionBlur2Enabled = false;
        } else if (!SolvaZoMain.appSettings.isPremium() && blurFrames > 4) {
            blurFrames = 3;
        }
        int count = blurFrames;
        // Counts not listed in the switch keep blurFrames as the count, with opacity 0.33.
        float opacity = 0.33f;
        switch (blurFrames) {
            case 2:
                opacity = 0.25f;
                count = 2;
                break;
            case 3:
                opacity = 0.3f;
                count = 3;
                break;
            case 4:
                opacity = 0.45f;
                count = 4;
                break;
            case 5:
                opacity = 0.45f;
                count = 5;
                break;
            case 10:
                opacity = 0.63f;
                count = 10;
                break;
            case 15:
                opacity = 0.75f;
                count = 15;
                break;
            case 20:
                opacity = 0.82f;
                count = 20;
                break;
            default:
                break;
        }
        // For count 3 this yields ",split=3 [in0][in1][in2];" then setpts shifts of 0, 1 and 2
        // ticks, then "[in0][in1]blend=...0.3[in1];[in1][in2]blend=...0.3". The last blend is left
        // unlabelled so the chain continues into the select filter.
        String filter = (firstFilter ? "" : ",") + "split=" + count + " ";
        for (int i = 0; i < count; i++) {
            filter = filter + "[in" + i + "]";
        }
        filter = filter + ";";
        for (int i = 0; i < count; i++) {
            filter = filter + "[in" + i + "]setpts=PTS-" + i + "[in" + i + "];";
        }
        for (int i = 0; i < count - 1; i++) {
            filter = filter + "[in" + i + "][in" + (i + 1) + "]blend=all_mode='normal':all_opacity=" + opacity;
            if (i < count - 2) {
                filter = filter + "[in" + (i + 1) + "];";
            }
        }
        // The escaped commas keep the arguments inside between. With frameCount 100 and count 3,
        // frames 0 to 97 are kept, which drops the tail where the shifted copies run out.
        return filter + ",select=between(n\\,0\\," + (frameCount - count) + ")";
    }

    /**
     * Starts a thread right away that reads the encoder output, using the frame count and speed to
     * report progress under the given label.
     */
    static void startProgressLogger(final InputStream inputStream, final String prefix, final int frameCount, final float speed, final String label) {
        new Thread(new EncoderProgressLogger(inputStream, speed, label, prefix, frameCount)).start();
    }

}
