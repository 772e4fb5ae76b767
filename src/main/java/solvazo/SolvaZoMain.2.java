package solvazo;
import java.awt.Cursor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLStreamHandler;
import java.util.Properties;
import java.util.ResourceBundle;

import codec.EncodedString;
import app.api.AppSettings;
import app.api.Dialogs;
import app.api.ExifTool;
import app.api.LicenseSource;
import app.api.NamedWorker;
import app.api.TaskExecutor;
import org.apache.log4j.Logger;

/**
 * SolvaZo main class
 */
public class SolvaZoMain implements LicenseSource {

    /**
     * True once start() has been entered, whether or not the quit went ahead.
     */
    public static boolean initialized = false;

    /**
     * Globally accessible LOG4J instance.
     */
    public static Logger log;

    /**
     * Default language
     */
    public static String defaultLanguage;

    /**
     * Global messages resources
     */
    public static ResourceBundle messages;

    /**
     * Application title
     */
    public static String appName;

    /**
     * Properties file path
     */
    private static String propertiesFilePath;

    /**
     * The Properties
     */
    private static Properties properties;

    /**
     * Preview settings
     */
    public static int previewWidth,
    previewHeight,
    previewQuality;

    public static int previewSize,
    frameCount,
    exitCode;

    public static boolean setDefaultCrop;

    /**
     * Default playback FPS
     */
    public static int playbackFps;

    /**
     * Default reference rect's X1 position
     */
    public static float defaultReferenceX1,
    /**
     * Default reference rect's Y1 position
     */
    defaultReferenceY1,
    /**
     * Default reference rect's X2 position
     */
    defaultReferenceX2,
    /**
     * Default reference rect's Y2 position
     */
    defaultReferenceY2;

    /**
     * Source path used by the importer
     */
    public static String importerSourcePath,
    /**
     * Destination path used by the importer
     */
    importerDestPath;

    public static boolean showCaptureTime,
    showPlaybackDuration,
    countFromOne;

    /**
     * Path to external ExifTool
     */
    public static String exifToolPath;

    /**
     * Path to external DNG Converter
     */
    private static String dngConverterPath;

    /**
     * Path to external MPEG Converter
     */
    public static String mpegConverterPath;

    public static boolean doNotCheckAsciiPath,
    /**
     * Toggle Preview-Reminder
     */
    showPreviewReminder,
    opticalKeyframes,
    sequenceLoaded,
    /**
     * Toggle tooltips
     */
    disableTooltips,
    demoMode;

    /**
     * Any negative value means no manual selection and is saved as -1.
     */
    public static int manualWorkflowSelection;

    public static boolean showHiddenFolders;

    /**
     * Default render settings
     */
    public static int renderOutputQuality,
    renderOutputResolution;

    public static String renderFrameRate,
    renderColorSpace;

    public static int renderGamut;

    public static boolean renderDeleteTemp,
    renderConstrain16to9;

    public static float renderSpeed;

    public static String renderEncoder;

    public static boolean renderMotionBlur;

    public static boolean motionBlur2Enabled;

    public static int motionBlur2Value;

    public static boolean renderStabilization;

    /**
     * Last used render path
     */
    public static String renderLastPath;

    public static boolean renderReveal;

    /**
     * Last used path when importing videos
     */
    public static String importVideoLastPath;

    public static boolean copyrightEnabled;

    /**
     * Copyright text string
     */
    public static String copyrightText;

    public static boolean renderTimeOverlay;

    public static boolean renderSharpen;

    public static boolean renderSound;

    public static int renderBlurLevel;

    public static boolean showBuildNumber;

    /**
     * Number of threads in DNG processing
     */
    public static int numberOfThreadsDNG;

    public static boolean compositeOverwrite;

    public static String compositeDirection;

    public static boolean compositeInvert;

    public static int compositeTransition;

    public static int compositeStripes;

    public static boolean deflickerMultipass;

    /**
     * Logo path.
     */
    public static String logoPath;

    /**
     * Global settings
     */
    public static AppSettings appSettings;

    /**
     * Main window (global access)
     */
    public static MainWindow mainWindow;

    /**
     * Base dir
     */
    private static String baseDir;

    /**
     * Any non-zero value makes shutdown write LR4Process=true.
     */
    public static double lastUpdateTime;

    /**
     * UI scale factor
     */
    public static float uiScale;

    /**
     * Saved under "dismiss.Dialog.Cores" on shutdown.
     */
    private static boolean dismissDialogCores;

    /**
     * Looks up stream handler
     *
     * @param protocol
     */
    public static URLStreamHandler lookupStreamHandler(String protocol) {
        try {
            // The lookup calls the private static method of the same name on URL by reflection.
            // Any failure, including a missing method or refused access, is swallowed and yields
            // null, so callers must handle a null handler.
            Method m = URL.class.getDeclaredMethod("getURLStreamHandler", new
                Class[]{String.class});
            m.setAccessible(true);
            return (URLStreamHandler) m.invoke(null, new Object[]{protocol});
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildStatusMessage() {
        final boolean isLic = appSettings.isLicensed();
        String out;
        // With no user name this stays empty, so the licensed text never gets a stray ", " before
        // the location.
        final String user = (appSettings.hasUserName() ? appSettings.getUserName
                () + ", " : "");

        // The status line is the decoded prefix, a space and the application name. Only the
        // licensed branch adds version, user and location.
        out = new EncodedString(new long[]{7945059853874636535L, -957395296696315404L, 140189991366896344L})
                .toString() + " " + appName;
        if (isLic) {
            out += new EncodedString(new long[]{-1334346203978253392L, -523541352544253L, 5851505562243909575L})
                    .toString() + " " + appSettings.getVersion
                () + ", " + user + appSettings.getLocation();

            // Append the serial number unless trial, expired or offline
            if (!appSettings.isTrial() && !appSettings.isExpired() && !appSettings.isOffline()) {
                // The serial number goes through the helper before display and is shown only when
                // the license is neither trial, expired nor offline.
                out += " - " + com.drew.imaging.CEobfUzR.SQDtkIp(appSettings.getSerialNumber()) + " "
                        + new EncodedString(new long[]{-7859820985171234429L, 1843749909312217082L,
                        9057243601144539109L, -5562184252070014496L, -2628585685588812863L,
                        -154159944144708272L}).toString();
            }
        } else {
            out += new EncodedString(new long[]{3258476962756308673L, 5799884715260438708L,
                    -2390441250408566910L, 4202583657770977490L, 3216272804119842914L,
                    -7504016248825683863L, -2538425252446653373L}).toString();
        }

        return out;
    }

    /**
     * Handles a request to quit the application.
     */
    public final void start() {
        // Set on every call, even when the user then cancels the quit below.
        SolvaZoMain.initialized = true;

        // Tasks running?
        if (MainWindow.dngQueue.isRunning() || MainWindow.taskQueue.isRunning
            () || MainWindow.previewQueue.isRunning()) {

            // log running threads
            if (MainWindow.taskQueue.isRunning()) {
                Object[] tq = MainWindow.taskQueue.getTasks();
                if (tq != null) {
                    for (int i = 0; i < tq.length; i++) {
                        System.out.println("Running: " + ((NamedWorker) tq[i
                            ]).getTaskName());
                    }
                }
            }

            // Alert (yes/no options, question message)
            final int ans = Dialogs.showOptionDialog(mainWindow, Messages.get
                ("TASKS.IN.BATCH.QUEUE"), Messages.get("BATCH.PROCESSING.ACTIVE"),
                0, 3, new String[]{Messages.get
                ("YES"), Messages.get("NO")}, Messages.get("NO"));

            // Exit?
            if (ans != 0) {
                return;
            }
        }

        // Show running animation
        mainWindow.setRunning(true);

        // Clear preview image
        MainWindow.clearPreview();

        // Check if we must exit the program
        final int ret = mainWindow.askExit();

        // 1 saves through a SaveTask first, -1 cancels the quit, and any other value shuts down at
        // once without saving. The running animation stays on while the save task runs.
        if (ret == 1) {
            // Save project
            SaveTask lt = new SaveTask(this, "SAVE");
            TaskExecutor.getInstance().execute(lt);
        } else if (ret != -1) {
            shutdown();
        } else {
            // Turn off running animation because of cancelled quit action ...
            mainWindow.setRunning(false);
        }
    }

    /**
     * Main application shutdown
     */
    static void shutdown() {
        // Logs with the default cursor shown, then switches to the wait cursor for the rest of the
        // shutdown.
        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        log.debug("Shutting down...");
        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Send cancel to current worker task (if any)
        if (mainWindow.runningTask != null) {
            mainWindow.runningTask.cancel(true);
        }

        // Shutdown task executor.
        TaskExecutor.getInstance().shutdown();

        NamedWorker worker = MainWindow.currentWorker;

        // Clear queues and stop threads
        MainWindow.dngQueue.clear();
        MainWindow.taskQueue.clear();
        MainWindow.previewQueue.clear();
        // The snapshot worker, monitor and startup threads are stopped after their queues are
        // emptied, so no new work is picked up from them.
        MainWindow.snapshotWorker.stop();
        MainWindow.monitorThread.interrupt();
        MainWindow.startupThread.interrupt();

        // Wait 500ms to clear threads and queues
        try {
            // A fixed half-second pause for those threads to wind down. An interrupt only shortens
            // the wait and never aborts the shutdown.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            // ignore
        }

        // Close exifTool
        ExifTool.getInstance().close();

        // Show rendering shutdown warning
        if (mainWindow.isRendering()) {
            // If the user declines, the window stays open, but the executor, queues, threads and
            // ExifTool have already been stopped above.
            if (!mainWindow.confirmClose()) {
                return;
            }

            // Exit after short timeout
            try {
                // A one-second pause before closing the window while a render was running.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // ignore
            }
        }

        // Close app
        mainWindow.setVisible(false);
        // The bounds and state read below come from the window after dispose().
        mainWindow.dispose();

        // Save properties ...
        FileOutputStream fos = null;
        try {
            // Open FOS
            fos = new FileOutputStream(SolvaZoMain.propertiesFilePath);

            // Properties is a Hashtable and throws on null values. Every value put without a
            // leading "" + must therefore be non-null, or the save ends in the catch below.
            if (baseDir != null) {
                properties.put("path", baseDir);
            }
            properties.put("ini.version", messages.getString(
                    "Application.version"));
            properties.put("logo.path", logoPath);
            properties.put("previewWidth", "" + previewWidth);
            properties.put("previewHeight", "" + previewHeight);
            properties.put("previewQuality", "" + previewQuality);
            // Written only when an update time is set. It is never removed here, so an earlier
            // "true" survives a zero time.
            if (SolvaZoMain.lastUpdateTime != 0) {
                properties.put("LR4Process", "true");
            }

            properties.put("defaultLanguage", defaultLanguage);

            // The window is stored as two corners rather than size. For example, x=100 and
            // width=800 give screenposx2=900.
            properties.put("screenposx1", "" + (mainWindow.getBounds().x));
            properties.put("screenposy1", "" + (mainWindow.getBounds().y));
            properties.put("screenposx2", "" + (mainWindow.getBounds().x
                + mainWindow.getBounds().width));
            properties.put("screenposy2", "" + (mainWindow.getBounds().y
                + mainWindow.getBounds().height));

            properties.put("screenstate", "" + mainWindow.getExtendedState());

            // Store preview window coords
            if (mainWindow.getPreviewWindow() != null) {
                properties.put("previewposx1", "" + mainWindow.getPreviewWindow
                    ().getBounds().x);
                properties.put("previewposy1", "" + mainWindow.getPreviewWindow
                    ().getBounds().y);
                properties.put("previewposx2", "" + (mainWindow
                    .getPreviewWindow().getBounds().x + mainWindow
                    .getPreviewWindow().getBounds().width));
                properties.put("previewposy2", "" + (mainWindow
                    .getPreviewWindow().getBounds().y + mainWindow
                    .getPreviewWindow().getBounds().height));
            }

            // The old divider key is dropped so only "divider.location.5" remains in the file.
            properties.remove("dividerlocation");
            properties.put("divider.location.5", "" + mainWindow
                .getDividerLocation());

            properties.put("setDefaultCrop", setDefaultCrop ? "true" : "false");
            properties.put("playbackFps", "" + playbackFps);
            properties.put("defaultReferenceX1", "" + defaultReferenceX1);
            properties.put("defaultReferenceY1", "" + defaultReferenceY1);
            properties.put("defaultReferenceX2", "" + defaultReferenceX2);
            properties.put("defaultReferenceY2", "" + defaultReferenceY2);

            properties.put("doNotCheckAsciiPath", doNotCheckAsciiPath ? "true"
                : "false");
            properties.put("showPreviewReminder", showPreviewReminder ? "true"
                : "false");

            properties.put("showCaptureTime", showCaptureTime ? "true" :
                "false");
            properties.put("showPlaybackDuration", showPlaybackDuration ?
                "true" : "false");
            properties.put("countFromOne", countFromOne ? "true" : "false");

            properties.put("importer.sourcePath", importerSourcePath);
            properties.put("importer.destPath", importerDestPath);
            properties.put("path.to.exiftool", exifToolPath);

            // A path ending in the bundle's inner executable is cut back to the bundle folder. For
            // example, "/Applications/X.app/Contents/MacOS/Adobe DNG Converter" is stored as
            // "/Applications/X.app".
            if (dngConverterPath.endsWith("/Contents/MacOS/Adobe DNG Converter")) {
                dngConverterPath = dngConverterPath.substring(0, dngConverterPath.indexOf(
                        "/Contents/MacOS/Adobe DNG Converter"));
            }
            properties.put("path.to.dngconverter", dngConverterPath);
            properties.put("path.to.mpegconverter", mpegConverterPath);

            properties.put("opticalKeyframes", opticalKeyframes ? "true" :
                "false");

            properties.put("wideGamutH264", sequenceLoaded ? "true" : "false");

            properties.put("render.output.quality", "" + renderOutputQuality);
            properties.put("render.output.resolution", "" +
                renderOutputResolution);
            properties.put("render.frame.rate", renderFrameRate);
            properties.put("render.color.space", renderColorSpace);
            properties.put("render.gamut", "" + renderGamut);
            properties.put("render.delete.temp", renderDeleteTemp ? "true" :
                "false");
            properties.put("render.constrain16to9", renderConstrain16to9 ?
                "true" : "false");

            properties.put("render.renderSpeed", "" + renderSpeed);
            // The "" + prefix stores a null field as the text "null" rather than failing.
            properties.put("render.renderEncoder", "" + renderEncoder);
            properties.put("render.motionBlur", "" + renderMotionBlur);
            properties.put("render.motionBlur2", motionBlur2Enabled ? "true" :
                "false");
            properties.put("render.motionBlur2.value", "" + motionBlur2Value);
            properties.put("render.stabilization", "" + renderStabilization);
            // As above, a null last path is written as "null" and read back as that text.
            properties.put("render.lastPath", "" + renderLastPath);
            properties.put("import.video.lastPath", "" + importVideoLastPath);
            properties.put("copyright.enabled", copyrightEnabled ? "true" :
                "false");
            properties.put("copyright.text", copyrightText);
            properties.put("render.time.overlay", renderTimeOverlay ? "true" :
                "false");
            properties.put("render.sharpen", renderSharpen ? "true" : "false");
            properties.put("render.sound", renderSound ? "true" : "false");
            properties.put("render.reveal", renderReveal ? "true" : "false");

            properties.put("showBuildNumber", showBuildNumber ? "true" :
                "false");
            properties.put("disableTooltips", disableTooltips ? "true" :
                "false");
            properties.put("demoMode", demoMode ? "true" : "false");

            // Working Mode
            properties.put("showHiddenFolders", showHiddenFolders ? "true" :
                "false");
            // A non-negative setting stores the workflow currently selected in the window, not
            // this field's value. A negative setting always stores -1.
            if (SolvaZoMain.manualWorkflowSelection >= 0) {
                properties.put("manualWorkflowSelection", "" + mainWindow
                    .getSelectedWorkflow());
            } else {
                properties.put("manualWorkflowSelection", "-1");
            }

            // Concurrent DNG processing
            properties.put("numberOfThreadsDNG", "" + numberOfThreadsDNG);

            // Composite settings
            properties.put("composite.Overwrite", compositeOverwrite ? "true" :
                "false");
            properties.put("composite.Direction", compositeDirection);
            properties.put("composite.Invert", compositeInvert ? "true" :
                "false");
            properties.put("composite.Transition", "" + compositeTransition);
            properties.put("composite.Stripes", compositeStripes + "");

            properties.put("deflicker.Multipass", deflickerMultipass + "");

            properties.put("render.blurLevel", renderBlurLevel + "");

            // A scale below 1, including an unset 0, is replaced by the scale UiScale currently
            // reports.
            if (uiScale >= 1) {
                properties.put("UI.scale", uiScale + "");
            } else {
                properties.put("UI.scale", UiScale.getInstance().getScale() +
                    "");
            }

            properties.put("dismiss.Dialog.Cores", dismissDialogCores + "");

            log.debug("Saving settings to property file " +
                SolvaZoMain.propertiesFilePath);
            // store() writes the comment as a header line, followed by the timestamp line it adds
            // itself.
            properties.store(fos, "/* SolvaZo properties-file */");
            log.debug("Successfully saved properties.");
        } catch (FileNotFoundException ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } catch (IOException ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } catch (Exception ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } finally {
            // Closed in every case. A failing close is ignored because the settings are either
            // already written or already lost.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }

        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        log.info("cu next time...");

        // Exit after short timeout
        try {
            // A short pause after the farewell log line before the JVM ends.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            // ignore
        }

        // Close JVM
        System.exit(0);
    }

    /**
     * Checks whether we run Windows
     *
     * @return true = the OS is windows
     */
    public static boolean isWindows() {
        String os;

        // A case-insensitive substring test on os.name, so any name containing "win" counts.
        if ((os = System.getProperty("os.name").toLowerCase()).indexOf("win")
            >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks whether we run MAC OS
     *
     * @return true = the OS is mac
     */
    public static boolean isMac() {
        String os;

        // Same substring test for "mac".
        if ((os = System.getProperty("os.name").toLowerCase()).indexOf("mac")
                >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Detects whether we run Windows 32 or 64 bit
     *
     * @return true = windows 64
     */
    private static boolean isWindows64Bit() {
        String arch, wow64Arch, bitVer = "32";
        if (isWindows()) {
            // PROCESSOR_ARCHITECTURE is expected to be set on Windows. A missing value throws on
            // endsWith.
            arch = System.getenv("PROCESSOR_ARCHITECTURE");
            // Set only for a 32-bit process on 64-bit Windows. With arch "x86" and this value
            // "AMD64", the result is 64 bit.
            wow64Arch = System.getenv("PROCESSOR_ARCHITEW6432");
            bitVer = (arch.endsWith("64") || (wow64Arch != null && wow64Arch.
                endsWith("64")) ? "64" : "32");
            if (bitVer.equals("64")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
