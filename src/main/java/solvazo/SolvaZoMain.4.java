package solvazo;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;

import app.api.AppSettings;
import app.api.Dialogs;
import app.api.LicenseSource;
import keyframes.KeyframeCache;
import text.ObfuscatedText;
import solvazo.XmpSidecarWriter;
import solvazo.photo.FolderFilter;
import solvazo.photo.Photo;
import solvazo.photo.PhotoFileFilter;
import solvazo.photo.RawPhotoFilter;
import solvazo.photo.SlotBounds;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.ResourceBundle;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class SolvaZoMain implements LicenseSource {

    public static Logger log;

    public static ResourceBundle messages;
    public static String appName;
    public static Color highlightColor;
    public static Color accentColor;
    private static String appDataDir;

    public static String currentPath;
    private static boolean checkVersion;
    public static int previewQuality;
    public static int previewSize;

    public static int previousIndex;
    public static int loadStep;
    public static int frameCount;
    public static int exitCode;
    public static int fixedCount;

    public static int previewPosX2;

    public static boolean setDefaultCrop;

    public static float defaultReferenceX2;
    public static float defaultReferenceY2;

    public static boolean showPreviewReminder;
    public static boolean opticalKeyframes;
    public static boolean sequenceLoaded;
    public static boolean disableTooltips;
    public static int renderOutputQuality;
    public static boolean renderConstrain16to9;

    public static AppSettings appSettings;

    private static String baseDir;

    public static MainWindow mainWindow;

    // ********************************** migration handling
    // ***************************************
    /**
     * Moves the previews of the given directory from the old stubs folder
     * into the "previews" folder of the helper directory, then migrates the
     * snapshots.
     */
    private static void migratePreviews(String directory, File lrtDir) {
        // The parent of "<appDataDir>/stubs" is appDataDir, so this names the stubs folder
        // directly inside appDataDir.
        String stubsPath = new File(appDataDir + File.separator + "stubs")
                .getParent() + File.separator + "stubs";
        String preview10Folder = stubsPath
                + File.separator
                + com.drew.imaging.CEobfUzR
                .R1E73h1z(directory);
        File[] sources = new File(directory)
                .listFiles(PhotoFileFilter.getInstance());
        if (sources == null || sources.length == 0)
            return;

        FilesOnlyFilter f = new FilesOnlyFilter();
        File previewFolder = new File(preview10Folder);
        if (!previewFolder.exists())
            return;
        File[] previews = previewFolder.listFiles(f);
        if (previews.length > 0) {
            if (!lrtDir.exists() && !lrtDir.mkdir()) {
                log.error("MigrateHelperDir: Could not create helper dir: " + lrtDir.getPath());
                return;
            }
            File previewsFolder = new File(lrtDir + File.separator + "previews");
            if (previewsFolder.mkdir())
                log.info("Created directory: " + previewsFolder.getAbsolutePath());

            int successCount = 0;
            int errorCount = 0;

            for (int i = 0; i < previews.length; i++) {
                MainWindow.setProgress("MIGRATING.PREVIEWS",
                        Messages.getString("MIGRATING.PREVIEWS"), i,
                        previews.length);

                String fn = com.drew.imaging.CEobfUzR
                        .CEobfUzR(previews[i])
                        + ".lrtpreview";
                // A leading dot is dropped, e.g. ".abc.lrtpreview" becomes "abc.lrtpreview".
                if (fn.startsWith("."))
                    fn = fn.substring(1);

                String targetFile = lrtDir + File.separator + "previews" + File.separator + fn;

                // Migrate the preview
                try {
                    // keeps the IOException handler below valid
                    if (false) {
                        throw (IOException) null;
                    }
                    com.drew.imaging.CEobfUzR.kTd3pbeh(previews[i], new File(targetFile));
                    // The old preview is deleted only after the copy returned without an
                    // IOException. A failed copy keeps its source, is counted, and the loop goes
                    // on.
                    previews[i].delete();
                    successCount++;
                } catch (IOException e) {
                    log.error(
                            "Could not migrate preview to " + targetFile, e);
                    errorCount++;
                }
            }
            // File.delete() fails on a non-empty directory, so the old folder survives whenever
            // any preview could not be moved.
            previewFolder.delete();
            log.info("Successfully migrated " + successCount
                    + " previews from " + preview10Folder + " to "
                    + previewsFolder.getPath());
            if (errorCount > 0) {
                log.error(errorCount + " errors, when migrating previews from " + preview10Folder + " to " + previewsFolder.getPath());
            }

            // Empty text and 0/0 reset the progress display for this key.
            MainWindow.setProgress("MIGRATING.PREVIEWS", "", 0, 0);

        }
        migrateSnapshots(lrtDir);
    }

    /**
     * Moves each old snapshot subfolder into the "snapshots" folder of the
     * helper directory.
     */
    private static void migrateSnapshots(File lrtDir) {
        FolderFilter f = FolderFilter.getInstance();
        String snapshotsFolder = appDataDir + File.separator + "snapshots";
        String oldSnapshots = snapshotsFolder + File.separator + Long.toHexString(System.nanoTime());
        File oldFolder = new File(oldSnapshots);
        if (!oldFolder.exists())
            return;
        File[] oldSnapshotsA = oldFolder.listFiles(f);
        if (oldSnapshotsA.length > 0) {
            if (!lrtDir.exists() && !lrtDir.mkdir()) {
                log.error("MigrateSnapshotsFolder: Could not create helper dir: " + lrtDir.getPath());
                return;
            }
            File snapshotPath = new File(lrtDir + File.separator + "snapshots");
            if (!snapshotPath.exists() && !snapshotPath.mkdir()) {
                log.error("Could not create snapshots dir: " + snapshotPath.getPath());
                return;
            }
            for (int i = 0; i < oldSnapshotsA.length; i++) {
                MainWindow.setProgress("MIGRATING.SNAPSHOTS", Messages.getString("MIGRATING.SNAPSHOTS"), i, oldSnapshotsA.length);

                File snapFolder = new File(snapshotPath.getPath() + File.separator + oldSnapshotsA[i].getName());
                if (snapFolder.mkdir())
                    log.info("Created directory: " + snapFolder.getAbsolutePath());

                int errorCount = 0;
                File[] oldSnaps = oldSnapshotsA[i].listFiles(new SnapshotFilter());
                for (int j = 0; j < oldSnaps.length; j++) {
                    String snapTarget = lrtDir + File.separator + "snapshots" + File.separator + oldSnapshotsA[i].getName() + File.separator + oldSnaps[j].getName();

                    // Migrate the snapshot file
                    try {
                        // keeps the IOException handler below valid
                        if (false) {
                            throw (IOException) null;
                        }
                        com.drew.imaging.CEobfUzR.kTd3pbeh(oldSnaps[j], new File(snapTarget));
                        oldSnaps[j].delete();
                    } catch (IOException e) {
                        log.error("Could not migrate snapshot to " + snapTarget, e);
                        errorCount++;
                    }
                }
                // A folder with failed files is kept so that nothing is lost.
                if (errorCount == 0) {
                    oldSnapshotsA[i].delete();
                    log.info("Migrated snapshot from " + oldSnapshotsA[i].getPath()
                            + " to " + snapFolder);
                } else
                    log.error(errorCount + " while migrating snapshot "
                            + oldSnapshotsA[i].getName());
                MainWindow.setProgress("MIGRATING.SNAPSHOTS", "", 0, 0);
            }
        }
    }

    /**
     * Returns an empty VersionInfo when version checking is off. Network and parse failures are
     * only logged, so callers always get an object back, possibly with null fields.
     */
    public static VersionInfo fetchLatestVersion() {
        VersionInfo versionInfo = new VersionInfo();

        if (!SolvaZoMain.checkVersion)
            return versionInfo;

        // Check for new version
        try {
            String file = "https://versions.example/files/version5.properties";

            URL configURL = new URL(file);

            URLConnection conn = configURL.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            Properties properties = new Properties();
            InputStream stream = conn.getInputStream();
            properties.load(stream);

            versionInfo.setLatestVersion(properties
                    .getProperty("latestVersion"));
            versionInfo.setLatestDate(properties.getProperty("latestDate"));
            versionInfo.setLatestDescription(properties
                    .getProperty("latestDescription"));
            versionInfo.setLatestDngConverter(properties
                    .getProperty("lastestDngConverter"));
            stream.close();

        } catch (UnknownHostException e) {
            log.error("Can't check for latest version, server not accessible.");
        } catch (MalformedURLException e) {
            log.error("Creating configURL: ", e);
        } catch (IOException e) {
            log.error("Error loading version file from server");
        }
        return versionInfo;

    }

    // ********************************** actions and methods
    // ***********************************

    /**
     * Opens the folder chosen in the main window (containing the frames to
     * process) and initializes the working directories.
     */
    public final void loadDirectory() {

        // Controls stay disabled from here on; every early return below leaves them disabled, and
        // only the final check re-enables them, when the saved state's mode is 1.
        SolvaZoMain.mainWindow.setControlsEnabled(false);
        SolvaZoMain.mainWindow.resetLayout();
        SolvaZoMain.mainWindow.clearSequence();
        SolvaZoMain.mainWindow.resetState();

        ((KeyframeCache) SolvaZoMain.mainWindow.componentRegistry
                .get("HOLYGRAIL")).load();

        String directory = SolvaZoMain.mainWindow.getDirectory();
        // baseDir is set before init() runs, and the ".lrt" helper directory below is built from
        // it.
        baseDir = directory;
        log.info("--- Loading directory: " + baseDir);

        init();

        File lrtDir = new File(baseDir + File.separator + ".lrt");
        // Migration runs only while the helper directory does not exist yet; migratePreviews
        // creates it once previews are present.
        if (!lrtDir.exists())
            migratePreviews(directory, lrtDir);
        com.drew.imaging.CEobfUzR.xV0u8SnE(new File(lrtDir.getPath() + File.separator
                + "temp"));

        /* A temporary sequence (folder and first file prefixed "LRT_") is only loaded after confirmation */
        File dir = new File(directory);
        File[] raws = dir.listFiles(new RawPhotoFilter());
        if (raws != null && raws.length > 0) {
            // A folder is treated as temporary only when both its name and its first raw file's
            // name start with "LRT_".
            if (dir.getName().startsWith("LRT_")) {
                if (raws[0].getName().startsWith("LRT_")) {
                    int result = Dialogs
                            .showOptions(
                                    SolvaZoMain.mainWindow,
                                    "<html>"
                                            + Messages.getString("TEMPORARY.SEQUENCE")
                                            + "</html>",
                                    Messages.getString("TEMPORARY.SEQUENCE.TITLE"),
                                    0,
                                    2,
                                    new String[] {
                                            Messages.getString("YES"),
                                            Messages.getString("NO") },
                                    Messages.getString("YES"));
                    // Any result other than 0, the index of YES, cancels loading.
                    if (result != 0)
                        return;
                }
            }
        }

        // Loading stops with a message when the folder has more raw files than the limit parsed
        // from this text, unless the settings disable the limit.
        if (raws != null
                && raws.length > Integer.parseInt(new ObfuscatedText(new long[] {
                        -6567892116040843544L, 3433539276790523832L }).toString())
                && !appSettings.isLimitDisabled()) {
            SolvaZoMain.mainWindow
                    .showMessage(
                            Messages.getString(new ObfuscatedText(new long[] {
                                    -477231485640283676L, 8647759599978503252L,
                                    -1009921808357587113L, -4133397407621956035L }).toString()),
                            null, false);
            return;
        }

        /* Load the list of photos */
        if (raws != null) {
            for (int i = 0; i < raws.length; i++) {

                // Loading can be cancelled between files. The progress display is reset before
                // returning.
                if (Thread.currentThread().isInterrupted()) {
                    MainWindow.setProgress("LOADDIR", "", 0, 0);
                    return;
                }
                File file = raws[i];
                if (file.isFile()) {
                    Photo photo = readPhotoInfo(file, null);
                    SolvaZoMain.mainWindow.getTableModel().addPhoto(photo);
                    // When the first photo arrives, older reference boxes are migrated and row 0
                    // is selected before the remaining files are read.
                    if (SolvaZoMain.mainWindow.getTableModel()
                            .getRowCount() == 1) {
                        migrateReferenceBox();
                        SolvaZoMain.mainWindow.getTable()
                                .getSelectionModel().setSelectionInterval(0, 0);
                    }
                    // Dividing by raws.length - 1 lets the last index reach the end, e.g. with 10
                    // files i runs 0..9 against 9.
                    MainWindow.setProgress("LOADDIR",
                            Messages.getString("LOADING.DIRECTORY"), i, raws.length - 1);

                }
            }
            // Applied again once all frames exist, so boxes whose index points past the first
            // frame can find their frames.
            applyReferenceBoxes();
        }
        SwingUtilities.invokeLater(new RefreshTableTask(SolvaZoMain.mainWindow));
        MainWindow.setProgress("LOADDIR", "", 0, 0);

        // Check whether we want to start with preview or full size
        if (SolvaZoMain.mainWindow.isPreviewMode())
            SolvaZoMain.mainWindow.sequence.loadPreviews();
        else
            SolvaZoMain.mainWindow.sequence.loadFullSize();

        if (raws != null) {
            SolvaZoMain.mainWindow.frameSlider.setMaximum(raws.length - 1);
            SolvaZoMain.mainWindow.frameSlider.setValue(0);
            SolvaZoMain.mainWindow.getTable().getSelectionModel()
                    .setSelectionInterval(0, 0);
        } else
            SolvaZoMain.mainWindow.frameSlider.setMaximum(0);


        SolvaZoMain.mainWindow.getImagePanel().repaint();

        File[] sourceFiles = SourceFiles.getFiles();
        // The frame count comes from SourceFiles, not from the raw list above.
        SolvaZoMain.mainWindow.setFrameCount(sourceFiles != null ? sourceFiles.length : 0);
        SolvaZoMain.mainWindow.refreshView();
        MainWindow.hideProgress();
        removeOrphanedPreviews();
        if (SolvaZoMain.mainWindow.sequence.size() > 0) {
            logMemoryUsage();
        }

        /*
         * Check metadata, if the user loads a sequence that has been worked on
         * before this should open in the correct state.
         */
        if (raws != null) {
            if (SolvaZoMain.mainWindow.sequence != null
                    && SolvaZoMain.mainWindow.sequence.size() != 0) {
                // A step above 1 means the state was worked on before, so it is saved unchanged.
                // Otherwise the state is inferred from the frames as follows.
                if (SolvaZoMain.mainWindow.sequence.getState().getStep() > 1) {
                    SolvaZoMain.mainWindow.sequence.getState().save();
                } else {
                    log.debug("Figuring out the workflow status of the sequence.");
                    // More than one frame with status 4 moves the workflow to step 1.
                    if (SolvaZoMain.mainWindow.sequence
                            .countWithStatus(4) > 1) {
                        SolvaZoMain.mainWindow.sequence.getState().setStep(1);
                    }

                    // A reference frame with a non-zero angle
                    if (SolvaZoMain.mainWindow.sequence.hasReferenceFrame()) {
                        // The null check must come first: comparing the boxed angle with 0 unboxes
                        // it and would throw on null.
                        if (SolvaZoMain.mainWindow.sequence.get(0).getAngle() != null
                                && SolvaZoMain.mainWindow.sequence.get(0)
                                .getAngle() != 0) {
                            SolvaZoMain.mainWindow.sequence.getState().setWorkflow(
                                    1);
                        }
                    }

                    // Neither of the first two frames is excluded
                    if (SolvaZoMain.mainWindow.sequence.size() > 1) {
                        if (!SolvaZoMain.mainWindow.sequence.get(0).isExcluded()
                                && !SolvaZoMain.mainWindow.sequence.get(1)
                                .isExcluded())
                            SolvaZoMain.mainWindow.sequence.getState()
                                    .applyDefaults();
                    }

                    if (SolvaZoMain.mainWindow.sequence
                            .needsDefaultCrop()) {
                        SolvaZoMain.mainWindow.sequence.getState().setCropMode(1);
                    } else {
                        SolvaZoMain.mainWindow.sequence.getState().setCropMode(0);
                    }
                    // With transitions present, the position is raised to at least 1.
                    if (SolvaZoMain.mainWindow.sequence.hasTransitions()) {
                        if (SolvaZoMain.mainWindow.sequence
                                .getState().getPosition() <= 0)
                            SolvaZoMain.mainWindow.sequence.getState()
                                    .setPosition(1);
                    }
                    // The inferred state and the sequence are both saved, so reopening the folder
                    // starts from the same state.
                    SolvaZoMain.mainWindow.sequence.getState().save();
                    saveSequence();
                }

                SolvaZoMain.mainWindow.updateControls();
            }

            // Finally check if we can unlock
            if (SolvaZoMain.mainWindow.sequence.getState()
                    .getMode() == 1) {
                SolvaZoMain.mainWindow.setControlsEnabled(true);
            }
        }
    }

    /**
     * Runs only while the sequence metadata has no "ReferenceBox" key. It builds one entry per
     * frame whose XMP has ReferenceKeyFrame set to "true", from the older per-frame
     * ReferenceBoxX1/X2/Y1/Y2 properties.
     */
    private static void migrateReferenceBox() {
        if (!SolvaZoMain.mainWindow.sequence.getMetadata().hasKey("ReferenceBox")) {
            for (int i = 0; i < SolvaZoMain.mainWindow.sequence.size(); i++) {
                try {
                    XMPMeta meta = SolvaZoMain.mainWindow.sequence.get(i)
                            .getMeta();
                    String nsUri = XmpSidecarWriter.NAMESPACE;
                    String propertyValue = meta.getPropertyString(nsUri,
                            "ReferenceKeyFrame");
                    if (propertyValue != null && propertyValue.equals("true")) {
                        String refBoxX1 = meta.getPropertyString(
                                XmpSidecarWriter.NAMESPACE,
                                "ReferenceBoxX1");
                        String refBoxX2 = meta.getPropertyString(
                                XmpSidecarWriter.NAMESPACE,
                                "ReferenceBoxX2");
                        String refBoxY1 = meta.getPropertyString(
                                XmpSidecarWriter.NAMESPACE,
                                "ReferenceBoxY1");
                        String refBoxY2 = meta.getPropertyString(
                                XmpSidecarWriter.NAMESPACE,
                                "ReferenceBoxY2");
                        // Fields are joined in the order x1;y1;x2;y2, which is the layout
                        // applyReferenceBoxes parses. A missing property is concatenated as the
                        // text "null".
                        SolvaZoMain.mainWindow.sequence
                                .getMetadata()
                                .setValue(
                                        "ReferenceBox",
                                        i + ";" + refBoxX1 + ";" + refBoxY1
                                                + ";" + refBoxX2 + ";"
                                                + refBoxY2);
                    }
                } catch (XMPException e) {
                    log.error("Couldn't migrate reference area.", e);
                } catch (NumberFormatException e) {
                    log.error("Couldn't migrate reference area.", e);
                }

            }
        }
        applyReferenceBoxes();
    }

    /**
     * Attaches the stored "ReferenceBox" entries to their frames. Each entry reads
     * "index;x1;y1;x2;y2", e.g. "3;0.1;0.2;0.5;0.6" puts reference bounds on frame 3.
     */
    private static void applyReferenceBoxes() {
        String[] boxes = SolvaZoMain.mainWindow.sequence.getMetadata().getValues("ReferenceBox");
        for (int i = 0; i < boxes.length; i++) {
            String[] parts = boxes[i].split(";");
            // A non-numeric index leaves id at -1, so that entry is skipped by the range check
            // below.
            int id = -1;
            try {
                id = Integer.parseInt(parts[0]);
            } catch (NumberFormatException ex) {
            }
            // With exactly one frame loaded, the first stored box is also attached to frame 0 as
            // non-reference bounds.
            if (SolvaZoMain.mainWindow.sequence.size() == 1
                    && boxes.length > 0) {
                SolvaZoMain.mainWindow.sequence
                        .get(0)
                        .addBounds(new SlotBounds(boxes[0], false));
            }
            if (id >= 0 && id < SolvaZoMain.mainWindow.sequence.size())
                SolvaZoMain.mainWindow.sequence.get(id).addBounds(
                        new SlotBounds(boxes[i], true));

        }
        SolvaZoMain.mainWindow.refresh(true, false);
    }

}
