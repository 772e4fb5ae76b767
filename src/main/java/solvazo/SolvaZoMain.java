/*
 * Starts and configures the desktop application, keeps its settings and shared objects in static
 * fields, and offers helpers that load, repair, interpolate and save per-photo metadata for a
 * frame sequence. The static initializer sets up the per-OS data folder, the log file, the
 * language and every default. main then reads user.props through loadProperties (key=value
 * arguments override it), styles Nimbus, builds MainWindow, probes the external tools and checks
 * registration. loadDirectory opens a folder through init and loadSequenceProperties, turns each
 * raw file into a Photo and works out the workflow state. applyTransitions, fillFromNeighbors,
 * smoothWithSpline and fixCrops rewrite property columns, and saveXmp, saveSequence and shutdown
 * write the results back.
 */
package solvazo;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.WString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.filechooser.FileSystemView;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

import app.api.AppSettings;
import app.api.LicenseSource;
import strings.ObfuscatedText;

import java.awt.Cursor;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageReader;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;

import app.api.Dialogs;
import app.api.ExifTool;
import app.api.NamedWorker;
import app.api.TaskExecutor;
import app.api.WorkerPool;
import app.keyframes.DeflickerDialog;
import app.keyframes.DeflickerPanel;
import app.keyframes.HolyGrailPanel;
import xmp.XmpFileWriter;
import interpolation.LinearInterpolator;
import solvazo.XmpSidecarWriter;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;
import solvazo.photo.RawPhotoFilter;
import solvazo.photo.SlotBounds;
import table.ColumnHeaderRenderer;
import toxi.geom.Spline2D;
import toxi.geom.Vec2D;
import util.Duration;

/**
 * SolvaZo main class
 *
 * Holds the application configuration as static fields. loadProperties fills them from the ini
 * file and then from key=value command-line arguments.
 *
 * Application-wide state lives in static fields; every method reaches photos and the table through
 * mainWindow, so it must be set before any of them runs.
 *
 * Static helpers that read and rewrite the photo list held by mainWindow, and probe once per run
 * for the external tools.
 *
 * Application entry point. The static fields hold settings and shared objects read across the
 * application, and main fills and uses many of them. An instance is passed as the LicenseSource to
 * AppSettings.
 */
public class SolvaZoMain implements LicenseSource {
   /**
    * True once quit() has been entered, whether or not the quit went ahead.
    */
   public static boolean quitRequested = false;
   /**
    * Globally accessible LOG4J instance.
    * loadProperties logs through this before anything else, so it must be assigned before that
    * method runs.
    */
   public static Logger log = null;
   /**
    * Default language
    */
   public static String defaultLanguage = "en_US";
   /**
    * Global messages resources
    * the resource bundle to localize messages
    */
   public static ResourceBundle messages = ResourceBundle.getBundle("solvazo/resources/SolvaZoApp");
   /**
    * Splash Screen Reference
    */
   private static SplashScreen splashScreen = SplashScreen.getSplashScreen();
   /**
    * Cached custom logo read from logoPath by getNoPreviewImage. Once it is set, later calls
    * return it without reading the file again, even if logoPath changes in the meantime.
    */
   private static BufferedImage customLogoImage = null;
   /**
    * Bundled logo, loaded by the static initializer through loadLogoImage. It stays null if that
    * read failed, and getNoPreviewImage then returns null in the non-custom case.
    */
   private static BufferedImage logoImage = null;
   /**
    * Filled on the first call to getLoadingImage and reused after that.
    */
   private static BufferedImage loadingImage = null;
   /**
    * Application title
    * Application Name
    */
   public static String appName = "";
   /**
    * Part of appName before its first dot, or all of appName when it has no dot. The static
    * initializer derives it, and the title label shows it instead of appName when demoMode is on.
    */
   public static String fullEditionLabel = "";
   public static Color highlightColor = new Color(192, 255, 106);
   public static Color blueAccent = new Color(20, 169, 255);
   public static Color accentColor;
   public static Color cyanAccent;
   /**
    * Per-user data folder chosen in the static initializer. It holds user.props and the fallback
    * log, and the migrations read the old stubs and snapshots folders from it.
    */
   private static String appDataDir;
   // Configuration system
   private static Dimension screenSize;
   public static String dngConverterVersion;
   /**
    * Only elements of the form key=value are read, as overrides for ini entries.
    * Arguments
    */
   private static String[] args;
   /**
    * Starts as null and is only read and written through setDngConverterRelease and
    * getDngConverterRelease.
    */
   private static DngConverterRelease dngConverterRelease;
   /**
    * Properties file path
    */
   private static String propertiesFilePath;
   /**
    * The platform default user folder reported by FileSystemView. The primary log path is built
    * beneath it.
    */
   private static String defaultDirectory;
   /**
    * Result of isWindows() taken once in the static initializer. main tests this field before
    * applying the window helper, while most other code calls the method again.
    */
   public static boolean isWindows;
   /**
    * Starts under defaultDirectory, with a Documents level on macOS. It switches to backupLogPath
    * when its folder cannot be created, and it is exported as the logfilename system property
    * before log4j is configured.
    */
   public static String logFilePath;
   /**
    * Fallback log location directly inside appDataDir.
    */
   private static String backupLogPath;
   /**
    * Stays 1 until main reads the processor count. main compares it with numberOfThreadsDNG to
    * decide whether to offer the multi-core dialog.
    */
   public static int coreCount;
   /**
    * The Properties
    * Must be non-null before loadProperties is called. Entries from the file and from arguments
    * are merged into this one instance.
    */
   private static Properties properties;
   /**
    * Project folder from the path entry. saveProperties writes path from baseDir, not from this
    * field.
    */
   public static String lastPath;
   /**
    * Version text stored at the last save. main compares it with the running version to decide
    * whether to show the migration status on the splash.
    */
   private static String iniVersion;
   /**
    * Cleared only by a checkVersion entry equal to false in any case. While it is false,
    * fetchLatestVersion returns an empty VersionInfo without going online.
    */
   private static boolean checkVersion;
   /**
    * Preview settings
    */
   public static int previewWidth;
   public static int previewHeight;
   /**
    * Clamped to 10..100 when read from the file, so 150 is stored as 100 and 5 as 10.
    */
   public static int previewQuality;
   /**
    * screenPosX1, screenPosY1, screenPosX2 and screenPosY2 are used as the window's left, top,
    * right and bottom edges. -1 means none was stored.
    */
   public static int screenPosX1;
   public static int screenPosY1;
   public static int screenPosX2;
   public static int screenPosY2;
   /**
    * Same left, top, right and bottom layout as the main window, for the preview window.
    * saveProperties writes these only while a preview window exists, so older values survive
    * otherwise.
    */
   public static int previewPosX1;
   public static int previewPosY1;
   public static int previewPosX2;
   public static int previewPosY2;
   /**
    * Frame extended state. main passes it to setExtendedState after setting the bounds, and 0 is
    * the normal, unmaximized state.
    */
   private static int screenState;
   /**
    * Defaults to the scaled value of 700. It is read from divider.location.5, and main restores
    * only stored values of 250 or more.
    */
   private static int dividerLocation;
   public static float detailViewThumbnailZoom;
   public static float detailViewThumbnailOverlap;
   public static float detailViewCameraZoom;
   public static boolean setDefaultCrop;
   /**
    * Default playback FPS
    */
   public static int playbackFps;
   /**
    * Default reference rect's X1 position
    */
   public static float defaultReferenceX1;
   /**
    * Default reference rect's Y1 position
    */
   public static float defaultReferenceY1;
   /**
    * Default reference rect's X2 position
    */
   public static float defaultReferenceX2;
   /**
    * Default reference rect's Y2 position
    */
   public static float defaultReferenceY2;
   /**
    * Source path used by the importer
    */
   public static String importerSourcePath;
   /**
    * Destination path used by the importer
    */
   public static String importerDestPath;
   public static boolean showCaptureTime;
   public static boolean showPlaybackDuration;
   public static boolean countFromOne;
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
   public static boolean doNotCheckAsciiPath;
   /**
    * Toggle Preview-Reminder
    */
   public static boolean showPreviewReminder;
   public static boolean opticalKeyframes;
   public static boolean wideGamutH264;
   /**
    * Toggle tooltips
    */
   public static boolean disableTooltips;
   /**
    * When true, the title label shows fullEditionLabel instead of appName.
    */
   public static boolean demoMode;
   /**
    * -1 means no manual selection. saveProperties stores the window's currently selected workflow
    * only when this value is 0 or more.
    */
   public static int manualWorkflowSelection;
   public static boolean showHiddenFolders;
   /**
    * Default render settings
    */
   public static int renderOutputQuality;
   public static int renderOutputResolution;
   public static String renderFrameRate;
   public static String renderColorSpace;
   public static int renderGamut;
   public static boolean renderDeleteTemp;
   public static boolean renderConstrain16to9;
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
   public static boolean renderDebugEnabled;
   public static boolean renderSharpen;
   public static boolean renderSound;
   public static int renderBlurLevel;
   public static boolean showBuildNumber;
   /**
    * numberOfThreadsDNG falls back to this value whenever the license is not registered, whatever
    * user.props held.
    */
   public static int defaultThreadCount;
   /**
    * The largest and smallest thread counts the settings dialog offers
    */
   public static int maxThreadCount;
   public static int minThreadCount;
   public static int defaultStepSize;
   public static int defaultBufferSize;
   /**
    * Number of threads in DNG processing
    */
   public static int numberOfThreadsDNG;
   // Composite settings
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
   // 1 = available, 0 = not available, anything else = not yet checked
   private static int exifToolState;
   // 1 = available, 0 = not available, anything else = not yet checked
   private static int dngConverterState;
   /**
    * False by default. While it is false, fixCrops recomputes the angle offset for every photo and
    * then applies the offset of the last photo scanned.
    */
   private static boolean anglesUniform;
   /**
    * Uses the same 1, 0 and not-yet-checked convention as the two tool states above. main resolves
    * it while looking for the encoder binary.
    */
   private static int encoderState;
   private static boolean startupPending;
   /**
    * Main window (global access)
    */
   public static MainWindow mainWindow;
   /**
    * Created in main after the window exists. loadDirectory reads its file list to set the frame
    * count.
    */
   public static SourceFiles sourceFiles;
   /**
    * Base dir
    */
   private static String baseDir;
   private static SolvaZoMain instance;
   /**
    * Defaults to 6.6. At 6.6 or above, getBuildYear and the exposure property names compared in
    * applyTransitions carry an extra suffix.
    */
   public static double appVersionNumber;
   /**
    * The process version chosen in the settings dialog (6.6 or 5.7); any non-zero value makes
    * shutdown write LR4Process=true.
    */
   public static double newAppVersionNumber;
   /**
    * UI scale factor
    */
   public static float uiScale;
   /**
    * Saved under "dismiss.Dialog.Cores" on shutdown.
    * Set when the user declines the multi-core dialog, and cleared while unregistered.
    */
   private static boolean dismissDialogCores;
   /**
    * Widest status text drawn on the splash so far. The cleared rectangle only grows, so a short
    * message completely covers a longer earlier one.
    */
   private static int maxStringWidth;
   /**
    * Bitness of the JVM, read from sun.arch.data.model, not of the operating system.
    * isWindows64Bit answers the OS question separately.
    */
   private static boolean is64Bit;
   /**
    * Created on demand by getTempDirectory and shared for the rest of the run.
    */
   private static File tempDirectory;

   /**
    * Bound to shell32 by Native.register in the static initializer on Windows only. A non-zero
    * result is treated as failure there and stops class initialization.
    */
   private static native NativeLong SetCurrentProcessExplicitAppUserModelID(WString appId);

   @Override
   public final String getLicenseName() {
      return "SolvaZo";
   }

   /**
    * Returns a fixed suffix when appVersionNumber is 6.6 or higher and an empty string below that.
    * The same test decides the exposure property names in applyTransitions.
    */
   public static String getBuildYear() {
      return appVersionNumber >= 6.6D?"2012":"";
   }

   /**
    * The LicenseSource getters rebuild their string from a fixed long array on every call.
    * getIssuer uses the same array, so both return the same text, and getKeyStorePath and
    * getLicenseVersion also share one array.
    */
   @Override
   public final String getSubject() {
      return (new ObfuscatedText(new long[]{-3778490832012688124L, 8191317664054702015L, 2194158017843696143L})).toString();
   }

   @Override
   public final String getKeyStorePath() {
      return (new ObfuscatedText(new long[]{-8612430993986934461L, 203433158112743531L, 1304168193715582842L})).toString();
   }

   @Override
   public final String getAlias() {
      return (new ObfuscatedText(new long[]{-829621650388121813L, -2012412428915529767L, -3028735964758798634L})).toString();
   }

   @Override
   public final String getLicenseVersion() {
      return (new ObfuscatedText(new long[]{-8612430993986934461L, 203433158112743531L, 1304168193715582842L})).toString();
   }

   @Override
   public final String getIssuer() {
      return (new ObfuscatedText(new long[]{-3778490832012688124L, 8191317664054702015L, 2194158017843696143L})).toString();
   }

   @Override
   public final Class getLicenseClass() {
      return this.getClass();
   }

   /**
    * The resource is resolved by Class.getResourceAsStream relative to this class. A missing
    * resource raises FileNotFoundException carrying the name, and the caller owns the returned
    * stream and must close it.
    */
   @Override
   public final InputStream openLicenseStream() throws FileNotFoundException {
      ObfuscatedText encoded = new ObfuscatedText(new long[]{-3714078176610552187L, 1700551496764441985L, 9085556707531626841L});
      String resourceName = encoded.toString();
      InputStream stream;
      if((stream = this.getClass().getResourceAsStream(resourceName)) == null) {
         throw new FileNotFoundException(resourceName);
      } else {
         return stream;
      }
   }

   /**
    * loadDirectory sets baseDir before anything else runs, so this returns null until the first
    * folder has been opened.
    */
   public static String getCurrentPath() {
      // Returns baseDir, which starts as null, not the lastPath field.
      return baseDir;
   }

   public static String getDngConverterPath() {
      return dngConverterPath;
   }

   /**
    * On Windows and on Unix-like systems the stored path is the executable itself. On any other
    * system, in practice macOS, the stored path is the application bundle and the fixed
    * Contents/MacOS executable path inside it is appended. setDngConverterRoot strips that same
    * suffix, so the two calls round-trip.
    */
   public static String getDngConverterExecutable() {
      if(!isWindows()) {
         String osName = System.getProperty("os.name").toLowerCase();
         // neither Windows nor Unix-like: the executable lives inside the macOS app bundle
         if(osName.indexOf("nix") < 0 && osName.indexOf("nux") < 0 && osName.indexOf("aix") < 0) {
            return dngConverterPath + "/Contents/MacOS/Adobe DNG Converter";
         }
      }

      return dngConverterPath;
   }

   /**
    * Keeps only the bundle root. A path ending in the bundle's inner executable is cut back to the
    * part before that suffix, and any other path, including a Windows .exe path, is stored as
    * given. path must not be null.
    */
   public static void setDngConverterRoot(String path) {
      if(path.endsWith("/Contents/MacOS/Adobe DNG Converter")) {
         path = path.substring(0, path.indexOf("/Contents/MacOS/Adobe DNG Converter"));
      }

      dngConverterPath = path;
   }

   public static SolvaZoMain getInstance() {
      return instance;
   }

   /**
    * With a custom logo that is both enabled and visible, the logo is read from logoPath once and
    * cached. If that read throws, the bundled logo is cached instead, so the file is not tried
    * again. ImageIO.read returns null for a format it cannot decode, which leaves the cache empty
    * and causes a retry on the next call. appSettings must already exist.
    */
   public static BufferedImage getNoPreviewImage() {
      // Turns off ImageIO's disk cache, so decoding works in memory without temporary files.
      ImageIO.setUseCache(false);
      if(appSettings.isLogoEnabled() && appSettings.isLogoVisible()) {
         if(customLogoImage == null) {
            try {
               customLogoImage = ImageIO.read(new File(logoPath));
            } catch (IOException e) {
               BufferedImage fallback;
               if((fallback = loadLogoImage()) != null) {
                  customLogoImage = fallback;
               }
            }
         }

         return customLogoImage;
      } else {
         return logoImage;
      }
   }

   /**
    * Loads the bundled logo at most once. It prints instead of logging, because the static
    * initializer calls it before log is assigned, and a failed read leaves the field null.
    */
   private static BufferedImage loadLogoImage() {
      ImageIO.setUseCache(false);
      if(logoImage == null) {
         try {
            logoImage = ImageIO.read(SolvaZoMain.class.getResource("resources/lrt_3D.png"));
         } catch (IOException e) {
            System.out.println("Couldn\'t load logo image " + e.getMessage());
            e.printStackTrace();
         }
      }

      return logoImage;
   }

   public static BufferedImage getLoadingImage() {
      ImageIO.setUseCache(false);
      if(loadingImage == null) {
         try {
            loadingImage = ImageIO.read(SolvaZoMain.class.getResource("resources/loading.png"));
         } catch (IOException e) {
            System.out.println("Couldn\'t load loading image " + e.getMessage());
            e.printStackTrace();
         }
      }

      return loadingImage;
   }

   /**
    * Draws one status line at a fixed place on the splash. It does nothing when the JVM has no
    * splash screen, and it must be called only while the splash is still open.
    */
   public static void drawSplashStatus(String text) {
      if(splashScreen != null) {
         Graphics2D graphics;
         if((graphics = splashScreen.createGraphics()) != null) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setFont(new Font("Sans-Serif", Font.PLAIN, 14));
            graphics.setPaintMode();
            FontMetrics fontMetrics;
            int height = (fontMetrics = graphics.getFontMetrics(graphics.getFont())).getHeight();
            int stringWidth;
            // For example, widths of 200 and then 90 pixels both clear a 202-pixel-wide area, so
            // the shorter message leaves no trailing pixels from the longer one.
            if((stringWidth = fontMetrics.stringWidth(text)) > maxStringWidth) {
               maxStringWidth = stringWidth;
            }

            // clear the area used by the widest text so far before drawing
            Dimension area = new Dimension(maxStringWidth + 2, height + 2);
            graphics.setColor(new Color(20, 20, 20));
            graphics.fillRect(50, 471, area.width, area.height);
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.drawString(text, 50, 485);
            splashScreen.update();
         }

      }
   }

   /**
    * Removes leftover temp directories from earlier runs that sit beside this run's directory.
    * getTempDirectory creates this run's directory first, so its parent exists and can be listed.
    * main calls this once, after the window is shown.
    */
   private static void cleanTempDirectories() {
      try {
         File currentTempDir;
         File[] oldDirs;
         // Old directories are siblings of the current temp directory accepted by the
         // OldTempDirectoryFilter built from it.
         if((oldDirs = (currentTempDir = getTempDirectory()).getParentFile().listFiles(new OldTempDirectoryFilter(currentTempDir))).length > 0) {
            log.debug("Removing " + oldDirs.length + " old temporary directories.");
         }

         // Only creating the temp directory can throw an IOException; a directory that cannot be
         // deleted is left in place and the loop goes on.
         for(File dir : oldDirs) {
            com.drew.imaging.EXIF.deleteDirectory(dir);
         }
      } catch (IOException e) {
         log.error("Could not clean up temp dir.");
      }

   }

   static {
      // Runs once, when the class loads and before main. It sets colours and the per-OS paths,
      // registers the Windows application id, picks the UI language, draws the version on the
      // splash, configures log4j and exits if that failed. It then gives every setting its
      // default, so loadProperties only overrides what the file or the arguments name.
      accentColor = new Color(255, 120, 0);
      cyanAccent = new Color(50, 200, 200);
      appDataDir = "";
      dngConverterVersion = null;
      dngConverterRelease = null;
      // Upper-cased so that the WIN and MAC tests match however os.name is spelled.
      String osName = System.getProperty("os.name").toUpperCase();
      if(osName.contains("WIN")) {
         // Native.register binds this class's native method to shell32, so it must run before the
         // call below. A non-zero result throws, which fails class initialization and stops the
         // application before main runs.
         Native.register("shell32");
         if(SetCurrentProcessExplicitAppUserModelID(new WString("com.example.SolvaZo")).longValue() != 0L) {
            throw new RuntimeException("unable to set current process explicit AppUserModelID to: " + "com.example.SolvaZo");
         }
         // A missing or empty APPDATA value falls back to C:\LRT instead of the roaming profile.
         if(System.getenv("APPDATA") != null && System.getenv("APPDATA").length() > 0) {
            appDataDir = System.getenv("APPDATA") + File.separator + "SolvaZo";
         } else {
            System.err.println("Can not find the home directory on your system. \nSolvaZo is going to use C:\\LRT as a fallback.");
            appDataDir = "C:" + File.separator + "LRT";
         }
      } else if(osName.contains("MAC")) {
         // macOS keeps its data under the user's Library/Application Support folder.
         appDataDir = System.getProperty("user.home") + "/Library/Application Support/SolvaZo";
      } else {
         // Other systems use the working directory, so user.props ends up wherever the application
         // was started.
         appDataDir = ".";
      }

      // user.props sits directly in appDataDir and is both read by loadProperties and written by
      // saveProperties.
      propertiesFilePath = appDataDir + File.separator + "user.props";
      defaultDirectory = FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
      isWindows = isWindows();
      // For a default directory D, this gives D/Documents/SolvaZo/SolvaZo.log on macOS and
      // D/SolvaZo/SolvaZo.log on other systems.
      logFilePath = defaultDirectory + (isMac()?File.separator + "Documents":"") + File.separator + "SolvaZo" + File.separator + "SolvaZo.log";
      backupLogPath = appDataDir + File.separator + "SolvaZo.log";
      coreCount = 1;
      // These properties are set before any Swing or AWT code runs. The legacy merge sort setting
      // makes Arrays and Collections use the older sort, which does not throw on comparators that
      // break the sort contract.
      System.setProperty("com.sun.media.jai.disableMediaLib", "true");
      System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      System.setProperty("com.apple.macos.useScreenMenuBar", "true");
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      String language;
      // Only the language part of the default locale is tested. English and any language not
      // listed fall back to en_US, and a stored defaultLanguage later replaces this choice.
      if((language = Locale.getDefault().getLanguage()).equals("de")) {
         defaultLanguage = "de_DE";
      } else if(language.equals("es")) {
         defaultLanguage = "es_ES";
      } else if(language.equals("fr")) {
         defaultLanguage = "fr_FR";
      } else if(language.equals("it")) {
         defaultLanguage = "it_IT";
      } else if(language.equals("pt")) {
         defaultLanguage = "pt_BR";
      } else {
         defaultLanguage = "en_US";
      }

      // Loaded here so that getNoPreviewImage has the bundled logo ready. log is still null at
      // this point.
      loadLogoImage();
      // messages is already set because static field initializers run before this block in
      // declaration order.
      appName = messages.getString("Application.version");
      // the version text ends with " (...)"; keep only what precedes it
      if((appName = appName.substring(0, appName.indexOf('(') - 1)).indexOf(".") > 0) {
         // The version text must contain a space followed by an opening bracket. For example, 4.2
         // (Build x) has its bracket at index 4, which gives appName 4.2 and fullEditionLabel 4.
         fullEditionLabel = appName.substring(0, appName.indexOf("."));
      } else {
         fullEditionLabel = appName;
      }

      Graphics2D graphics;
      // When a splash exists, the version and build lines are drawn once, and class loading then
      // sleeps for one second.
      if(splashScreen != null && (graphics = splashScreen.createGraphics()) != null) {
         graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         graphics.setPaintMode();
         graphics.setColor(Color.WHITE);
         String versionText = "version " + appName;
         String buildText = "Build " + messages.getString("Application.build");
         graphics.setFont(new Font("Sans-Serif", Font.PLAIN, 18));
         graphics.setColor(Color.WHITE);
         graphics.drawString(versionText, 50, 375);
         graphics.setFont(new Font("Sans-Serif", Font.PLAIN, 14));
         graphics.setColor(Color.LIGHT_GRAY);
         graphics.drawString(buildText, 50, 400);
         splashScreen.update();

         try {
            Thread.sleep(1000L);
         } catch (Exception e) {
            ;
         }
      }

      // The log4j.xml resource is parsed into a DOM element and passed to DOMConfigurator. The
      // logfilename system property is set before that, so a configuration that refers to it sees
      // the chosen path.
      InputStream logConfig = SolvaZoMain.class.getResourceAsStream("log4j.xml");

      try {
         System.out.println("Creating log-file at " + logFilePath);
         File logDir;
         // mkdir creates only the last folder level. If it fails, logging switches to the backup
         // path under appDataDir.
         if(!(logDir = new File(logFilePath).getParentFile()).exists() && !logDir.mkdir()) {
            System.out.println("Could not create log-file at " + logFilePath);
            logFilePath = backupLogPath;
            System.out.println("Trying backup location at " + logFilePath);
         }

         System.setProperty("logfilename", logFilePath);
         DOMConfigurator.configure(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(logConfig).getDocumentElement());
         log = Logger.getLogger("SolvaZo");
         log.info("Log file was created at " + logFilePath);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Any failure in the block above leaves log null. Almost all later code logs
      // unconditionally, so the JVM exits here instead.
      if(log == null) {
         System.err.println("Could not write log file, exiting!");
         System.exit(-1);
      }

      // Defaults follow. loadProperties overwrites only the fields whose keys are present in the
      // file or the arguments.
      properties = new Properties();
      lastPath = "";
      iniVersion = "";
      checkVersion = true;
      // The preview size and the divider default are scaled through ScaleSettings at class-load
      // time, before loadProperties sets the stored UI scale.
      previewWidth = ScaleSettings.getInstance().scaleInt(750);
      previewHeight = ScaleSettings.getInstance().scaleInt(500);
      previewQuality = 70;
      // -1 marks a missing position. main then falls back to a default window rectangle.
      screenPosX1 = -1;
      screenPosY1 = -1;
      screenPosX2 = -1;
      screenPosY2 = -1;
      previewPosX1 = -1;
      previewPosY1 = -1;
      previewPosX2 = -1;
      previewPosY2 = -1;
      screenState = 0;
      dividerLocation = ScaleSettings.getInstance().scaleInt(700);
      setDefaultCrop = false;
      playbackFps = 30;
      defaultReferenceX1 = 0.0F;
      defaultReferenceY1 = 0.0F;
      defaultReferenceX2 = 1.0F;
      defaultReferenceY2 = 1.0F;
      importerSourcePath = File.separator;
      importerDestPath = "";
      showCaptureTime = true;
      showPlaybackDuration = true;
      countFromOne = false;
      exifToolPath = "";
      dngConverterPath = "";
      mpegConverterPath = "";
      doNotCheckAsciiPath = false;
      showPreviewReminder = true;
      opticalKeyframes = false;
      wideGamutH264 = false;
      disableTooltips = false;
      demoMode = false;
      manualWorkflowSelection = -1;
      showHiddenFolders = false;
      renderOutputQuality = 16;
      renderOutputResolution = 1920;
      renderFrameRate = "29.97";
      renderColorSpace = "420";
      renderGamut = 1;
      renderDeleteTemp = false;
      renderConstrain16to9 = true;
      renderSpeed = 1.0F;
      renderEncoder = "h264";
      renderMotionBlur = false;
      motionBlur2Enabled = false;
      motionBlur2Value = 20;
      renderStabilization = false;
      renderLastPath = "";
      renderReveal = true;
      importVideoLastPath = "";
      copyrightEnabled = false;
      copyrightText = "app.example";
      renderTimeOverlay = false;
      renderDebugEnabled = false;
      renderSharpen = true;
      renderSound = true;
      renderBlurLevel = 5;
      showBuildNumber = false;
      defaultThreadCount = 4;
      maxThreadCount = 64;
      minThreadCount = 1;
      defaultStepSize = 1;
      defaultBufferSize = 64;
      numberOfThreadsDNG = defaultThreadCount;
      compositeOverwrite = false;
      compositeDirection = "horizontal";
      compositeInvert = false;
      compositeTransition = 100;
      compositeStripes = 50;
      deflickerMultipass = false;
      logoPath = "";
      // -1 means not yet probed, for all three tool states.
      exifToolState = -1;
      dngConverterState = -1;
      encoderState = -1;
      startupPending = true;
      baseDir = null;
      instance = null;
      appVersionNumber = 6.6D;
      newAppVersionNumber = 0.0D;
      uiScale = 0.0F;
      dismissDialogCores = false;
      maxStringWidth = 0;
      // Records the JVM's data model. It is used for the bitness label, the encoder binary name
      // and the 32-bit JVM warning.
      is64Bit = System.getProperty("sun.arch.data.model").indexOf("64") != -1;
      tempDirectory = null;
   }

    /**
     * Looks up stream handler
     *
     * @param protocol
     */
    public static URLStreamHandler lookupStreamHandler(String protocol) {
        // Reads the JDK's private URL.getURLStreamHandler by reflection to obtain the built-in
        // handler for a protocol. Any exception, including refused reflective access, yields null,
        // so callers must handle a null result.
        try {
            Method m = URL.class.getDeclaredMethod("getURLStreamHandler", new
                Class[]{String.class});
            m.setAccessible(true);
            return (URLStreamHandler) m.invoke(null, new Object[]{protocol});
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the license line that writeSequenceProperties stores under License. It is a fixed
     * prefix with appName, followed either by the version, the optional user name and location,
     * and for full licenses a formatted serial, or by a fixed unlicensed suffix. appSettings must
     * exist, so this works only after main has created it.
     */
    public static String buildStatusMessage() {
        final boolean isLic = appSettings.isLicensed();
        String out;
        // When a user name is present it ends with a comma and a space, so it joins the location
        // directly. Otherwise it is empty.
        final String user = (appSettings.hasUserName() ? appSettings.getUserName
                () + ", " : "");

        out = new ObfuscatedText(new long[]{7945059853874636535L, -957395296696315404L, 140189991366896344L})
                .toString() + " " + appName;
        if (isLic) {
            out += new ObfuscatedText(new long[]{-1334346203978253392L, -523541352544253L, 5851505562243909575L})
                    .toString() + " " + appSettings.getVersion
                () + ", " + user + appSettings.getLocation();

            // Append the serial number unless trial, expired or offline
            if (!appSettings.isTrial() && !appSettings.isExpired() && !appSettings.isOffline()) {
                out += " - " + com.drew.imaging.EXIF.formatSerialNumber(appSettings.getSerialNumber()) + " "
                        + new ObfuscatedText(new long[]{-7859820985171234429L, 1843749909312217082L,
                        9057243601144539109L, -5562184252070014496L, -2628585685588812863L,
                        -154159944144708272L}).toString();
            }
        } else {
            out += new ObfuscatedText(new long[]{3258476962756308673L, 5799884715260438708L,
                    -2390441250408566910L, 4202583657770977490L, 3216272804119842914L,
                    -7504016248825683863L, -2538425252446653373L}).toString();
        }

        return out;
    }

    /**
     * Handles a request to quit the application.
     */
    public final void quit() {
        SolvaZoMain.quitRequested = true;

        // Tasks running?
        if (MainWindow.dngQueue.hasPending() || MainWindow.taskQueue.hasPending
            () || MainWindow.previewQueue.hasPending()) {

            // log running threads
            if (MainWindow.taskQueue.hasPending()) {
                // snapshot may return null. Each element is cast to NamedWorker only to print its
                // task name to stdout.
                Object[] tq = MainWindow.taskQueue.snapshot();
                if (tq != null) {
                    for (int i = 0; i < tq.length; i++) {
                        System.out.println("Running: " + ((NamedWorker) tq[i
                            ]).getTaskName());
                    }
                }
            }

            // Alert (yes/no options, question message)
            final int ans = Dialogs.showOptions(mainWindow, Messages.get
                ("TASKS.IN.BATCH.QUEUE"), Messages.get("BATCH.PROCESSING.ACTIVE"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, new String[]{Messages.get
                ("YES"), Messages.get("NO")}, Messages.get("NO"));

            // Exit?
            if (ans != 0) {
                // Only answer 0, the first option, goes on with the quit. Any other answer,
                // including closing the dialog if the wrapper passes that through, keeps the
                // application running.
                return;
            }
        }

        // Show running animation
        mainWindow.setRunning(true);

        // Clear preview image
        MainWindow.clearPreview();

        // Check if we must exit the program
        final int ret = mainWindow.askExit();

        if (ret == 1) {
            // Save project
            SaveTask lt = new SaveTask(this, "SAVE");
            // The save runs asynchronously on TaskExecutor, so quit returns before it finishes,
            // and shutdown is not called from this branch.
            TaskExecutor.getInstance().submit(lt);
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
        // Show rendering shutdown warning. It is asked before anything is stopped, so that a NO
        // leaves a working window.
        if (mainWindow.isRendering() && !mainWindow.confirmClose()) {
            mainWindow.setRunning(false);
            return;
        }

        // The default cursor is set before logging and the wait cursor after. The wait cursor
        // stays until the window is disposed.
        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        log.debug("Shutting down...");
        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Send cancel to current worker task (if any)
        if (mainWindow.runningTask != null) {
            // cancel(true) may interrupt the worker thread, which the loaders detect through their
            // isInterrupted checks.
            mainWindow.runningTask.cancel(true);
        }

        // Shutdown task executor.
        TaskExecutor.getInstance().shutdown();

        // The local copy of the current worker is taken before the queues are cleared.
        NamedWorker worker = MainWindow.currentWorker;

        // Clear queues and stop threads
        MainWindow.dngQueue.cancelAll();
        MainWindow.taskQueue.cancelAll();
        MainWindow.previewQueue.cancelAll();
        // The worker pool, monitor and startup threads are stopped after their queues are
        // emptied, so no new work is picked up from them.
        MainWindow.workerPool.shutdown();
        if (MainWindow.monitorThread != null) MainWindow.monitorThread.interrupt();
        if (MainWindow.startupThread != null) MainWindow.startupThread.interrupt();

        // Wait 500ms to clear threads and queues
        try {
            // A fixed pause, not a join. Work that takes longer can still be running when ExifTool
            // is closed below.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            // ignore
        }

        // Close exifTool
        ExifTool.getInstance().close();

        // A render was still running
        if (mainWindow.isRendering()) {
            // Exit after short timeout
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // ignore
            }
        }

        // Close app
        mainWindow.setVisible(false);
        // The window is disposed before saveProperties runs. saveProperties still reads its
        // bounds, extended state and divider location, which remain readable after dispose.
        mainWindow.dispose();

        // Save properties ...
        saveProperties();

        mainWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        log.info("cu next time...");

        // Exit after short timeout
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            // ignore
        }

        // Close JVM
        System.exit(0);
    }

    /**
     * Writes every setting to user.props, and with them the bounds of the main window.
     */
    public static void saveProperties() {
        // Copies every setting into the shared properties object and stores it to user.props. That
        // object still holds every loaded entry, so keys this method does not put survive
        // unchanged. It reads mainWindow throughout and needs a live window object. Any exception
        // is logged.
        FileOutputStream fos = null;
        try {
            // When no folder was opened this run, the path loaded at startup stays as it was.
            if (baseDir != null) {
                properties.put("path", baseDir);
            }
            // The running version is stored here, and main compares it on the next start to detect
            // an upgrade.
            properties.put("ini.version", messages.getString(
                    "Application.version"));
            properties.put("logo.path", logoPath);
            properties.put("previewWidth", "" + previewWidth);
            properties.put("previewHeight", "" + previewHeight);
            properties.put("previewQuality", "" + previewQuality);
            // Written only when a process version is set. It is never removed here, so an earlier
            // "true" survives a zero version.
            if (SolvaZoMain.newAppVersionNumber != 0) {
                properties.put("LR4Process", "true");
            }

            properties.put("defaultLanguage", defaultLanguage);

            // Edges are stored, not sizes. Bounds (50, 50, 1770, 930) are saved as 50, 50, 1820
            // and 980, and main turns those back into the same rectangle.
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

            // The older key is removed, so only divider.location.5 is read on the next start.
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

            // Same suffix cut as setDngConverterRoot, so the file holds the bundle root rather
            // than the inner executable path.
            if (dngConverterPath.endsWith("/Contents/MacOS/Adobe DNG Converter")) {
                dngConverterPath = dngConverterPath.substring(0, dngConverterPath.indexOf(
                        "/Contents/MacOS/Adobe DNG Converter"));
            }
            properties.put("path.to.dngconverter", dngConverterPath);
            properties.put("path.to.mpegconverter", mpegConverterPath);

            properties.put("opticalKeyframes", opticalKeyframes ? "true" :
                "false");

            properties.put("wideGamutH264", wideGamutH264 ? "true" : "false");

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
            properties.put("render.renderEncoder", "" + renderEncoder);
            properties.put("render.motionBlur", "" + renderMotionBlur);
            properties.put("render.motionBlur2", motionBlur2Enabled ? "true" :
                "false");
            properties.put("render.motionBlur2.value", "" + motionBlur2Value);
            properties.put("render.stabilization", "" + renderStabilization);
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

            // A scale below 1, including an unset 0, is replaced by the scale ScaleSettings currently
            // reports.
            if (uiScale >= 1) {
                properties.put("UI.scale", uiScale + "");
            } else {
                properties.put("UI.scale", ScaleSettings.getInstance().getScale() +
                    "");
            }

            properties.put("dismiss.Dialog.Cores", dismissDialogCores + "");

            log.debug("Saving settings to property file " +
                SolvaZoMain.propertiesFilePath);
            // The file is opened only now, so a failure while the values are put leaves the old
            // file as it was.
            fos = new FileOutputStream(SolvaZoMain.propertiesFilePath);
            // Properties.store escapes keys and values and writes a timestamp comment after the
            // given header line.
            properties.store(fos, "/* SolvaZo properties-file */");
            log.debug("Successfully saved properties.");
        } catch (FileNotFoundException ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } catch (IOException ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } catch (Exception ex) {
            SolvaZoMain.log.error("Error writing properties-file.", ex);
        } finally {
            // Closed in finally, so a failed store still releases the file handle.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }
    }

    /**
     * Checks whether we run Windows
     *
     * @return true = the OS is windows
     */
    public static boolean isWindows() {
        if (System.getProperty("os.name").toLowerCase().indexOf("win")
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
        if (System.getProperty("os.name").toLowerCase().indexOf("mac")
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
        // Checks the operating system, not the JVM. A 32-bit process on 64-bit Windows sees x86 in
        // PROCESSOR_ARCHITECTURE but AMD64 in PROCESSOR_ARCHITEW6432, so x86 together with AMD64
        // gives true. Non-Windows systems always give false.
        String arch, wow64Arch, bitVer = "32";
        if (isWindows()) {
            arch = System.getenv("PROCESSOR_ARCHITECTURE");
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

    /**
     * Loads user.props into the shared properties object, lets key=value arguments override
     * entries, then copies each present key into its static field. Missing keys keep the
     * static-initializer defaults, and a malformed number is either logged or silently ignored and
     * also keeps its default. It must run after log and properties exist and before the window is
     * styled, because it sets the UI scale.
     */
    static void loadProperties() {
		try {
			log.debug("Loading properties from " + propertiesFilePath);
			// try-with-resources closes the stream. A missing file is only a warning, which is the
			// normal case on a first start.
			try (FileInputStream in = new FileInputStream(propertiesFilePath)) {
				properties.load(in);
			}
		} catch (FileNotFoundException e) {
			log.warn("Properties file not found.");
		} catch (IOException e) {
			log.error("Could not read properties file.", e);
		}
		// Command line arguments of the form key=value override ini entries
		if(args != null && args.length > 0) {
			for(String s : args) {
				if(s == null || s.isEmpty()) continue;
				// Arguments starting with a dash, such as -debug, are skipped, so only bare pairs
				// like previewQuality=80 apply.
				if(s.startsWith("-")) continue;
				if(!s.contains("=")) continue;
				// The split is at the first equals sign, so a=b=c sets key a to b=c. Pairs with an
				// empty key or an empty value are skipped.
				int i = s.indexOf("=");
				String key   = s.substring(0, i);
				String value = s.substring(i+1);
				if(key == null || value == null) continue;
				if(key.isEmpty() || value.isEmpty()) continue;
				// Overrides go into the same properties object that saveProperties stores, so
				// values given on the command line are written to user.props on exit.
				properties.setProperty(key, value);
				log.debug("Parameter overridden by commandline: " + key + " -> " + value);
			}
		}
		
		// Information about current project
		if(properties.getProperty("path")              != null) { lastPath = properties.getProperty("path"); }
		
		// internal settings
		if(properties.getProperty("ini.version")       != null) { iniVersion  = properties.getProperty("ini.version"); }
		if(properties.getProperty("logo.path")         != null) { logoPath  = properties.getProperty("logo.path"); }
		// Only an explicit false turns the online version check off. Any other value leaves it on.
		if(properties.getProperty("checkVersion")      != null && properties.getProperty("checkVersion").equalsIgnoreCase("false"     )) { checkVersion=false; }
		
		// i18n
		if(properties.getProperty("defaultLanguage")   != null) { 
			// Messages is reloaded only when a language entry exists. Without one, the language
			// chosen by the static initializer stays in force.
			defaultLanguage = properties.getProperty("defaultLanguage"); 
			Messages.reload();
		}
		
		// Generic settings
		if(properties.getProperty("previewWidth")      != null) { try { previewWidth     = Integer.parseInt(  properties.getProperty("previewWidth"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewHeight")     != null) { try { previewHeight    = Integer.parseInt(  properties.getProperty("previewHeight"   )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewQuality")    != null) { 
			try {
				int newValue = Integer.parseInt(  properties.getProperty("previewQuality"   ));
				// For example, 5 becomes 10, 150 becomes 100 and 75 stays 75.
				if(newValue < 10) { newValue = 10; }
				if(newValue > 100){ newValue = 100;}
				previewQuality = newValue;
			} catch(Exception e) { log.error("Error parsing ini-file entry", e);} 
		}
		if(properties.getProperty("screenposx1")       != null) { try { screenPosX1      = Integer.parseInt(  properties.getProperty("screenposx1"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposy1")       != null) { try { screenPosY1      = Integer.parseInt(  properties.getProperty("screenposy1"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposx2")       != null) { try { screenPosX2      = Integer.parseInt(  properties.getProperty("screenposx2"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenposy2")       != null) { try { screenPosY2      = Integer.parseInt(  properties.getProperty("screenposy2"     )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposx1")      != null) { try { previewPosX1     = Integer.parseInt(  properties.getProperty("previewposx1"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposy1")      != null) { try { previewPosY1     = Integer.parseInt(  properties.getProperty("previewposy1"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposx2")      != null) { try { previewPosX2     = Integer.parseInt(  properties.getProperty("previewposx2"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("previewposy2")      != null) { try { previewPosY2     = Integer.parseInt(  properties.getProperty("previewposy2"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("screenstate")       != null) { try { screenState      = Integer.parseInt(  properties.getProperty("screenstate"    )); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("divider.location.5")!= null) { try { dividerLocation = Integer.parseInt(properties.getProperty("divider.location.5")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		// Only "true" (any case) turns the default crop on; any other present value turns it off.
		if(properties.getProperty("setDefaultCrop")    != null) { setDefaultCrop = properties.getProperty("setDefaultCrop").equalsIgnoreCase("true"); }
		if(properties.getProperty("playbackFps")       != null) { 
			try { 
				int newValue = Integer.parseInt(properties.getProperty("playbackFps")); 
				// For example, 120 is stored as 60 and 2 as 5.
				if(newValue<  5) { newValue=5;  }
				if(newValue> 60) { newValue=60; }
				playbackFps = newValue;
			}
			catch(Exception e) { log.error("Error parsing ini-file entry", e);} 
		}

		if(properties.getProperty("defaultReferenceX1")!= null) { try { defaultReferenceX1 = Float.parseFloat(  properties.getProperty("defaultReferenceX1")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceY1")!= null) { try { defaultReferenceY1 = Float.parseFloat(  properties.getProperty("defaultReferenceY1")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceX2")!= null) { try { defaultReferenceX2 = Float.parseFloat(  properties.getProperty("defaultReferenceX2")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }
		if(properties.getProperty("defaultReferenceY2")!= null) { try { defaultReferenceY2 = Float.parseFloat(  properties.getProperty("defaultReferenceY2")); } catch(Exception e) { log.error("Error parsing ini-file entry", e);} }

		if(properties.getProperty("doNotCheckAsciiPath")!= null) { doNotCheckAsciiPath = properties.getProperty("doNotCheckAsciiPath").equalsIgnoreCase("true"); }
		if(properties.getProperty("showPreviewReminder")!= null) { showPreviewReminder = properties.getProperty("showPreviewReminder").equalsIgnoreCase("true"); }
		if(properties.getProperty("showCaptureTime")   != null) { showCaptureTime = properties.getProperty("showCaptureTime").equalsIgnoreCase("true"); }
		if(properties.getProperty("showPlaybackDuration") != null) { showPlaybackDuration = properties.getProperty("showPlaybackDuration").equalsIgnoreCase("true"); }
		if(properties.getProperty("countFromOne")        != null) { countFromOne = properties.getProperty("countFromOne").equalsIgnoreCase("true"); }
		
		if(properties.getProperty("importer.sourcePath")  != null) { 
			importerSourcePath = properties.getProperty("importer.sourcePath");
			// A stored importer source folder that no longer exists falls back to the root
			// separator, which is also the default.
			if(importerSourcePath == null || !new File(importerSourcePath).exists()) { 
			    importerSourcePath = File.separator;
			}
		}
		
		if(properties.getProperty("importer.destPath") != null) {
			importerDestPath = properties.getProperty("importer.destPath");
			// The destination falls back to the user's home folder instead, unlike the source,
			// which falls back to the root.
			if(importerDestPath == null || !new File(importerDestPath).exists()) { 
				importerDestPath = new File(System.getProperty("user.home")).getPath();
			}
		}
		
		if(properties.getProperty("path.to.exiftool")  	    != null) { 
			exifToolPath = properties.getProperty("path.to.exiftool"); 
			// A path under /usr/bin/ or the bare name exiftool is replaced with the /usr/local/bin
			// location on every platform, because no OS check is made here.
			if(exifToolPath.startsWith("/usr/bin/") || exifToolPath.equalsIgnoreCase("exiftool")) {
				exifToolPath = "/usr/local/bin/exiftool";
			}
			// replaceFirst takes a regex, and the '.' in "SolvaZo.3" matches the space. Only
			// the first occurrence is rewritten. The contains() check requires the literal
			// "SolvaZo 3", so an already rewritten path is left alone.
			if(isWindows64Bit() && exifToolPath.contains("SolvaZo 3")) {
				log.debug("Substituted old LRT3 setting for exiftool path.");
				exifToolPath = exifToolPath.replaceFirst("SolvaZo.3", "SolvaZo 4");	
			}
		}
		if(properties.getProperty("path.to.dngconverter")   != null) {
			// Goes through setDngConverterRoot, so a stored inner executable path is cut back to
			// the bundle root.
			setDngConverterRoot(properties.getProperty("path.to.dngconverter")); 
		}
		if(properties.getProperty("path.to.mpegconverter")  != null) { 
			mpegConverterPath = properties.getProperty("path.to.mpegconverter"); 
			
			// On 64-bit Windows the ffmpeg.exe name is swapped for ffmpeg64.exe. A path that
			// already holds ffmpeg64.exe does not contain ffmpeg.exe, so it is left alone.
			if(isWindows64Bit() && mpegConverterPath.contains("ffmpeg.exe")) {
				log.debug("Substituted ffmpeg.exe with ffmpeg64.exe");
				mpegConverterPath = mpegConverterPath.replaceFirst("ffmpeg.exe", "ffmpeg64.exe");	
			}
			
			// Same folder rename as the one applied to the exiftool path above.
			if(isWindows64Bit() && mpegConverterPath.contains("SolvaZo 3")) {
				log.debug("Substituted old LRT3 setting for ffmpeg path.");
				mpegConverterPath = mpegConverterPath.replaceFirst("SolvaZo.3", "SolvaZo 4");	
			}
			
			// Only a /usr/bin/ prefix is redirected for the encoder. A bare binary name is kept as
			// stored.
			if(mpegConverterPath.startsWith("/usr/bin/")) {
				mpegConverterPath = "/usr/local/bin/ffmpeg";
			}
		}
        if(properties.getProperty("opticalKeyframes")       != null) { opticalKeyframes = properties.getProperty("opticalKeyframes").equalsIgnoreCase("true"); }
        if(properties.getProperty("wideGamutH264")          != null) { wideGamutH264    = properties.getProperty("wideGamutH264").equalsIgnoreCase("true"); }
	      
	      
	    // Render settings  
        if(properties.getProperty("render.output.quality")        != null) { try{ renderOutputQuality     = Integer.parseInt(properties.getProperty("render.output.quality"       ));}catch(NumberFormatException nfe){}; }
        // Render numbers that fail to parse are ignored without a log entry and keep their
        // defaults.
        if(properties.getProperty("render.output.resolution")     != null) { try{ renderOutputResolution  = Integer.parseInt(properties.getProperty("render.output.resolution"    ));}catch(NumberFormatException nfe){}; }
        // Frame rate, colour space and encoder are stored as text and taken without validation.
        if(properties.getProperty("render.frame.rate")            != null) { renderFrameRate    = properties.getProperty("render.frame.rate"       ); }
        if(properties.getProperty("render.color.space")           != null) { renderColorSpace   = properties.getProperty("render.color.space"      ); }
        if(properties.getProperty("render.gamut")                 != null) { try{ renderGamut   = Integer.parseInt(properties.getProperty("render.gamut"                ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.delete.temp")           != null) { renderDeleteTemp   = properties.getProperty("render.delete.temp"        ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.constrain16to9")        != null) { renderConstrain16to9   = properties.getProperty("render.constrain16to9"  ).equalsIgnoreCase("true"); }

        // Unlike the other render numbers, a bad speed is logged.
        if(properties.getProperty("render.renderSpeed")           != null) { try{ renderSpeed     = Float.parseFloat(properties.getProperty("render.renderSpeed" ));}catch(Exception e) { log.error("Error parsing ini-file entry renderSpeed", e);} }
        if(properties.getProperty("render.renderEncoder")         != null) { renderEncoder   = properties.getProperty("render.renderEncoder"      ); }
        if(properties.getProperty("render.motionBlur")            != null) { renderMotionBlur   = properties.getProperty("render.motionBlur"  ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.motionBlur2")           != null) { motionBlur2Enabled   = properties.getProperty("render.motionBlur2"  ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.motionBlur2.value")     != null) { try{ motionBlur2Value   =Integer.parseInt(properties.getProperty("render.motionBlur2.value"       ));}catch(NumberFormatException nfe){}; }
        
        if(properties.getProperty("render.stabilization")         != null) { renderStabilization   = properties.getProperty("render.stabilization"  ).equalsIgnoreCase("true"); }
        
        if(properties.getProperty("render.lastPath")              != null) { renderLastPath = properties.getProperty("render.lastPath"); }
        if(properties.getProperty("import.video.lastPath")              != null) { 
        	importVideoLastPath = properties.getProperty("import.video.lastPath");
        	// A missing video import folder falls back to the user's home folder.
        	if(importVideoLastPath == null || !new File(importVideoLastPath).exists()) { 
        		importVideoLastPath = new File(System.getProperty("user.home")).getPath();
			}
        }
        if(properties.getProperty("copyright.enabled")            != null) { copyrightEnabled= properties.getProperty("copyright.enabled"     ).equalsIgnoreCase("true"); }
        if(properties.getProperty("copyright.text")               != null) { copyrightText = properties.getProperty("copyright.text"        ); }
        if(properties.getProperty("render.time.overlay")          != null) { renderTimeOverlay    = properties.getProperty("render.time.overlay"   ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.sharpen")               != null) { renderSharpen        = properties.getProperty("render.sharpen"        ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.sound")                 != null) { renderSound          = properties.getProperty("render.sound"          ).equalsIgnoreCase("true"); }
        if(properties.getProperty("render.reveal")                != null) { renderReveal         = properties.getProperty("render.reveal"         ).equalsIgnoreCase("true"); }
        if(properties.getProperty("showBuildNumber")              != null) { showBuildNumber      = properties.getProperty("showBuildNumber"       ).equalsIgnoreCase("true"); }
        if(properties.getProperty("disableTooltips")              != null) { disableTooltips      = properties.getProperty("disableTooltips"       ).equalsIgnoreCase("true"); }
        if(properties.getProperty("demoMode")                     != null) { demoMode             = properties.getProperty("demoMode"              ).equalsIgnoreCase("true"); }
        // saveProperties later decides from the sign of this value whether to store the window's
        // current workflow.
        if(properties.getProperty("manualWorkflowSelection")      != null) { try{ manualWorkflowSelection   = Integer.parseInt(properties.getProperty("manualWorkflowSelection"));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("showHiddenFolders")            != null) { showHiddenFolders             = properties.getProperty("showHiddenFolders"  ).equalsIgnoreCase("true"); }
        // Read here, but main resets it to defaultThreadCount when the license is not registered.
        if(properties.getProperty("numberOfThreadsDNG")           != null) { try{ numberOfThreadsDNG   = Integer.parseInt(properties.getProperty("numberOfThreadsDNG"));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("render.blurLevel")             != null) { try{ renderBlurLevel   = Integer.parseInt(properties.getProperty("render.blurLevel"));}catch(NumberFormatException nfe){}; }
        
        // A stored scale is handed to ScaleSettings without any range check.
        if(properties.getProperty("UI.scale") != null) {
        	try {
        		float scale = Float.parseFloat(properties.getProperty("UI.scale"));
        		ScaleSettings.getInstance().setScale(scale);
        	} catch(Exception e) {
        		log.error("Error parsing ini-file entry UI.scale", e);
        	}
        } else {
        	// Auto-Detect UI Scale based on Screen resolution
        	float f = 1.0f;
        	// screenSize is normally still null here, because main sets it only after the window
        	// exists.
        	if(screenSize == null) {
        		screenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        	}
    		// Auto-scaling applies only on Windows. For example, 3840 wide gives 2.0, 2560 gives
    		// 1.5 and 1920 gives 1.0, while every other system stays at 1.0.
    		if (isWindows()) {
    			if(screenSize != null) {
	    			if(screenSize.width > 2560) {
	    				f = 2.0f;
	    			}else if(screenSize.width > 1920) {
	    				f = 1.5f;
	    			}else if(screenSize.width > 1920) {
	    				f = 1.3f;
	    			}else{
	    				f = 1.0f;
	    			}
    			}
    		}
            
            ScaleSettings.getInstance().setScale(f);
        }

        // Composite
        if(properties.getProperty("composite.Overwrite")    != null) {  compositeOverwrite   = properties.getProperty("composite.Overwrite"   ).equalsIgnoreCase("true"); }
        if(properties.getProperty("composite.Direction")    != null) {  compositeDirection   = properties.getProperty("composite.Direction"   ); }
        if(properties.getProperty("composite.Invert")       != null) {  compositeInvert      = properties.getProperty("composite.Invert"      ).equalsIgnoreCase("true"); }
        if(properties.getProperty("composite.Transition")   != null) {  try{ compositeTransition  = Integer.parseInt(properties.getProperty("composite.Transition" ));}catch(NumberFormatException nfe){}; }
        if(properties.getProperty("composite.Stripes")      != null) {  try{ compositeStripes     = Integer.parseInt(properties.getProperty("composite.Stripes"	  ));}catch(NumberFormatException nfe){}; }
        
        // Deflicker
        if(properties.getProperty("deflicker.Multipass")    != null) {  deflickerMultipass   = properties.getProperty("deflicker.Multipass"  ).equalsIgnoreCase("true"); }

        // Dismissed cores dialog
        if(properties.getProperty("dismiss.Dialog.Cores")    != null) {  dismissDialogCores   = properties.getProperty("dismiss.Dialog.Cores"  ).equalsIgnoreCase("true"); }
    }

    // ********************************** migration handling
    // ***************************************
    /**
     * Moves the previews of the given directory from the old stubs folder
     * into the "previews" folder of the helper directory, then migrates the
     * snapshots.
     */
    private static void migratePreviews(String directory, File lrtDir) {
        // Old previews live under appDataDir/stubs in a subfolder keyed by
        // EXIF.getFolderKey(directory). The getParent round trip just rebuilds appDataDir/stubs.
        // The method returns before the snapshot migration when the folder has no raw files or the
        // old preview folder does not exist.
        String stubsPath = new File(appDataDir + File.separator + "stubs")
                .getParent() + File.separator + "stubs";
        String preview10Folder = stubsPath
                + File.separator
                + com.drew.imaging.EXIF
                .getFolderKey(directory);
        File[] sources = new File(directory)
                .listFiles(RawPhotoFilter.getInstance());
        if (sources == null || sources.length == 0)
            return;

        FilesOnlyFilter f = new FilesOnlyFilter();
        File previewFolder = new File(preview10Folder);
        if (!previewFolder.exists())
            return;
        File[] previews = previewFolder.listFiles(f);
        if (previews.length > 0) {
            // The helper folder is created only when there is at least one preview to move.
            if (!lrtDir.exists() && !lrtDir.mkdir()) {
                log.error("MigrateHelperDir: Could not create helper dir: " + lrtDir.getPath());
                return;
            }
            File previewsFolder = new File(lrtDir + File.separator + "previews");
            // mkdir fails harmlessly when previews already exists, and the copies below still go
            // into it.
            if (previewsFolder.mkdir())
                log.info("Created directory: " + previewsFolder.getAbsolutePath());

            int successCount = 0;
            int errorCount = 0;

            for (int i = 0; i < previews.length; i++) {
                MainWindow.setProgress("MIGRATING.PREVIEWS",
                        Messages.get("MIGRATING.PREVIEWS"), i,
                        previews.length);

                // Each preview is renamed to its base name plus .lrtpreview, with one leading dot
                // removed. For example, a base name of .IMG_1 gives IMG_1.lrtpreview.
                String fn = com.drew.imaging.EXIF
                        .getBaseName(previews[i])
                        + ".lrtpreview";
                if (fn.startsWith("."))
                    fn = fn.substring(1);

                String targetFile = lrtDir + File.separator + "previews" + File.separator + fn;

                // Migrate the preview
                try {
                    // Copy then delete, so a failed copy leaves the source in place and counts as
                    // an error.
                    com.drew.imaging.EXIF.copyFile(previews[i], new File(targetFile));
                    previews[i].delete();
                    successCount++;
                } catch (IOException e) {
                    log.error(
                            "Could not migrate preview to " + targetFile, e);
                    errorCount++;
                }
            }
            // File.delete does nothing on a non-empty folder, so any preview that could not be
            // moved keeps the old folder.
            previewFolder.delete();
            log.info("Successfully migrated " + successCount
                    + " previews from " + preview10Folder + " to "
                    + previewsFolder.getPath());
            if (errorCount > 0) {
                log.error(errorCount + " errors, when migrating previews from " + preview10Folder + " to " + previewsFolder.getPath());
            }

            MainWindow.setProgress("MIGRATING.PREVIEWS", "", 0, 0);

        }
        migrateSnapshots(lrtDir);
    }

    /**
     * Moves each old snapshot subfolder into the "snapshots" folder of the
     * helper directory. Old snapshots are kept under the same key of the photo folder as the old
     * previews.
     */
    private static void migrateSnapshots(File lrtDir) {
        // Old snapshots sit under appDataDir/snapshots in a subfolder keyed by the photo folder,
        // which is lrtDir's parent. Each snapshot subfolder becomes .lrt/snapshots/ with the same
        // name.
        DirectoryFilter f = new DirectoryFilter();
        String snapshotsFolder = appDataDir + File.separator + "snapshots";
        String oldSnapshots = snapshotsFolder + File.separator + com.drew.imaging.EXIF.getFolderKey(lrtDir.getParent());
        File oldFolder = new File(oldSnapshots);
        if (!oldFolder.exists())
            return;
        File[] oldSnapshotFolders = oldFolder.listFiles(f);
        if (oldSnapshotFolders.length > 0) {
            if (!lrtDir.exists() && !lrtDir.mkdir()) {
                log.error("MigrateSnapshotsFolder: Could not create helper dir: " + lrtDir.getPath());
                return;
            }
            File snapshotPath = new File(lrtDir + File.separator + "snapshots");
            // A failure here stops the whole migration before any file is touched.
            if (!snapshotPath.exists() && !snapshotPath.mkdir()) {
                log.error("Could not create snapshots dir: " + snapshotPath.getPath());
                return;
            }
            for (int i = 0; i < oldSnapshotFolders.length; i++) {
                MainWindow.setProgress("MIGRATING.SNAPSHOTS", Messages.get("MIGRATING.SNAPSHOTS"), i, oldSnapshotFolders.length);

                File snapFolder = new File(snapshotPath.getPath() + File.separator + oldSnapshotFolders[i].getName());
                if (snapFolder.mkdir())
                    log.info("Created directory: " + snapFolder.getAbsolutePath());

                // errorCount is counted per subfolder. Only a subfolder whose files all copied is
                // deleted, and that delete quietly fails if anything is left in it.
                int errorCount = 0;
                File[] oldSnaps = oldSnapshotFolders[i].listFiles(new FilesOnlyFilter());
                for (int j = 0; j < oldSnaps.length; j++) {
                    String snapTarget = lrtDir + File.separator + "snapshots" + File.separator + oldSnapshotFolders[i].getName() + File.separator + oldSnaps[j].getName();

                    // Migrate the snapshot file
                    try {
                        com.drew.imaging.EXIF.copyFile(oldSnaps[j], new File(snapTarget));
                        oldSnaps[j].delete();
                    } catch (IOException e) {
                        log.error("Could not migrate snapshot to " + snapTarget, e);
                        errorCount++;
                    }
                }
                if (errorCount == 0) {
                    oldSnapshotFolders[i].delete();
                    log.info("Migrated snapshot from " + oldSnapshotFolders[i].getPath()
                            + " to " + snapFolder);
                } else
                    log.error(errorCount + " while migrating snapshot "
                            + oldSnapshotFolders[i].getName());
                MainWindow.setProgress("MIGRATING.SNAPSHOTS", "", 0, 0);
            }
        }
    }

    /**
     * Downloads a properties file and copies four entries into a VersionInfo. When checkVersion is
     * off, or on a network or I/O failure, an empty VersionInfo is returned, so callers must
     * handle missing fields rather than exceptions.
     */
    public static VersionInfo fetchLatestVersion() {
        VersionInfo versionInfo = new VersionInfo();

        if (!SolvaZoMain.checkVersion)
            return versionInfo;

        // Check for new version
        try {
            String file = "https://versions.example/files/version5.properties";

            URL configURL = new URL(file);

            // Caching is turned off so the connection fetches the current file rather than a
            // stored copy.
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

        // The UI is reset and the controls are disabled before loading. They are enabled again
        // only at the very end, when the sequence state mode is 1, so every early return below
        // leaves them disabled.
        SolvaZoMain.mainWindow.setControlsEnabled(false);
        SolvaZoMain.mainWindow.resetLayout();
        SolvaZoMain.mainWindow.clearSequence();
        SolvaZoMain.mainWindow.resetState();

        ((HolyGrailPanel) SolvaZoMain.mainWindow.dialogs
                .lookupComponent("HOLYGRAIL")).load();

        // baseDir is set before init, which builds the .lrt path from it and loads the sequence
        // properties.
        String directory = SolvaZoMain.mainWindow.getDirectory();
        baseDir = directory;
        log.info("--- Loading directory: " + baseDir);

        init();

        // The preview migration runs here again only if .lrt still does not exist after init.
        File lrtDir = new File(baseDir + File.separator + ".lrt");
        if (!lrtDir.exists())
            migratePreviews(directory, lrtDir);
        // The .lrt/temp folder is cleared on every load.
        com.drew.imaging.EXIF.deleteDirectory(new File(lrtDir.getPath() + File.separator
                + "temp"));

        /* A temporary sequence (folder and first file prefixed "LRT_") is only loaded after confirmation */
        File dir = new File(directory);
        // raws is null when the folder cannot be listed, and each later step checks for that.
        File[] raws = dir.listFiles(new RawPhotoFilter());
        if (raws != null && raws.length > 0) {
            // The user is asked only when both the folder name and the first listed file start
            // with LRT_. listFiles gives no fixed order. Any answer other than the first option
            // returns before anything is loaded.
            if (dir.getName().startsWith("LRT_")) {
                if (raws[0].getName().startsWith("LRT_")) {
                    int result = Dialogs
                            .showOptions(
                                    SolvaZoMain.mainWindow,
                                    "<html>"
                                            + Messages.get("TEMPORARY.SEQUENCE")
                                            + "</html>",
                                    Messages.get("TEMPORARY.SEQUENCE.TITLE"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE,
                                    new String[] {
                                            Messages.get("YES"),
                                            Messages.get("NO") },
                                    Messages.get("YES"));
                    if (result != 0)
                        return;
                }
            }
        }

        // Unless the limit is disabled, a folder with more raw files than a fixed limit shows a
        // message and stops. The limit is parsed from a constant string.
        if (raws != null
                && !appSettings.isLimitDisabled()
                && raws.length > Integer.parseInt(new ObfuscatedText(new long[] {
                        -6567892116040843544L, 3433539276790523832L }).toString())) {
            SolvaZoMain.mainWindow
                    .showMessage(
                            Messages.get(new ObfuscatedText(new long[] {
                                    -477231485640283676L, 8647759599978503252L,
                                    -1009921808357587113L, -4133397407621956035L }).toString()),
                            null, false);
            return;
        }

        /* Load the list of photos */
        if (raws != null) {
            for (int i = 0; i < raws.length; i++) {

                // Interruption is checked between files, so a cancelled loader stops early and
                // leaves the rows added so far.
                if (Thread.currentThread().isInterrupted()) {
                    MainWindow.setProgress("LOADDIR", "", 0, 0);
                    return;
                }
                File file = raws[i];
                if (file.isFile()) {
                    // Each file becomes a Photo through readPhotoInfo and then a table row.
                    Photo photo = readPhotoInfo(file, null);
                    SolvaZoMain.mainWindow.getTableModel().addPhoto(photo);
                    // As soon as the first row exists, old reference boxes are migrated and
                    // applied and row 0 is selected. applyReferenceBoxes runs again after the loop
                    // so later photos get their boxes too.
                    if (SolvaZoMain.mainWindow.getTableModel()
                            .getRowCount() == 1) {
                        migrateReferenceBox();
                        SolvaZoMain.mainWindow.getTable()
                                .getSelectionModel().setSelectionInterval(0, 0);
                    }
                    // The total passed is raws.length - 1 to match the zero-based index, so 10
                    // files report 0 to 9 out of 9.
                    MainWindow.setProgress("LOADDIR",
                            Messages.get("LOADING.DIRECTORY"), i, raws.length - 1);

                }
            }
            applyReferenceBoxes();
        }
        // The table refresh is posted to the event dispatch thread with invokeLater.
        SwingUtilities.invokeLater(new RefreshTableTask(SolvaZoMain.mainWindow));
        MainWindow.setProgress("LOADDIR", "", 0, 0);

        // Check whether we want to start with preview or full size
        if (SolvaZoMain.mainWindow.isPreviewMode())
            SolvaZoMain.mainWindow.sequence.loadPreviews();
        else
            SolvaZoMain.mainWindow.sequence.loadFullSize();

        if (raws != null) {
            // The slider maximum is the last frame index, and 0 when the folder could not be
            // listed.
            SolvaZoMain.mainWindow.frameSlider.setMaximum(raws.length - 1);
            SolvaZoMain.mainWindow.frameSlider.setValue(0);
            SolvaZoMain.mainWindow.getTable().getSelectionModel()
                    .setSelectionInterval(0, 0);
        } else
            SolvaZoMain.mainWindow.frameSlider.setMaximum(0);


        SolvaZoMain.mainWindow.getImagePanel().repaint();

        // The frame count comes from sourceFiles, which main must have created, not from raws.
        File[] frameFiles = sourceFiles.getFiles();
        SolvaZoMain.mainWindow.setFrameCount(frameFiles != null ? frameFiles.length : 0);
        SolvaZoMain.mainWindow.refreshView();
        MainWindow.hideProgress();
        // Orphaned visual previews are removed after the view has been built.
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
                // A sequence past step 1 is taken as already set up, and its state is only saved.
                // Otherwise the workflow is inferred from the photos and then written out through
                // saveSequence.
                if (SolvaZoMain.mainWindow.sequence.getState().getStep() > 1) {
                    SolvaZoMain.mainWindow.sequence.getState().save();
                } else {
                    log.debug("Figuring out the workflow status of the sequence.");
                    // More than one photo counted by countOf(4) puts the state at step 1.
                    if (SolvaZoMain.mainWindow.sequence
                            .countOf(4) > 1) {
                        SolvaZoMain.mainWindow.sequence.getState().setStep(1);
                    }

                    // A reference frame with a non-zero angle
                    if (SolvaZoMain.mainWindow.sequence.hasReferenceFrame()) {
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
                    // When the sequence has transitions, a position of 0 or less is raised to 1.
                    if (SolvaZoMain.mainWindow.sequence.hasTransitions()) {
                        if (SolvaZoMain.mainWindow.sequence
                                .getState().getPosition() <= 0)
                            SolvaZoMain.mainWindow.sequence.getState()
                                    .setPosition(1);
                    }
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
     * Runs only when the sequence properties hold no ReferenceBox array. For each photo whose XMP
     * marks ReferenceKeyFrame as true, it builds an index;x1;y1;x2;y2 entry from the four
     * ReferenceBox properties in XmpSidecarWriter's namespace, and a missing property becomes the
     * text null. applyReferenceBoxes runs in either case.
     */
    private static void migrateReferenceBox() {
        if (SolvaZoMain.mainWindow.sequence.getProperties().getArray("ReferenceBox").length == 0) {
            for (int i = 0; i < SolvaZoMain.mainWindow.sequence.size(); i++) {
                try {
                    XMPMeta meta = SolvaZoMain.mainWindow.sequence.get(i)
                            .getXmpMeta();
                    String propertyValue = meta.getPropertyString(XmpSidecarWriter.NAMESPACE,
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
                        SolvaZoMain.mainWindow.sequence
                                .getProperties()
                                .setArrayEntry(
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

    private static void applyReferenceBoxes() {
        // Attaches each stored box to the photo named by its leading index as reference bounds.
        // For example, 3;0.1;0.2;0.5;0.6 with 5 photos adds bounds to photo 3, while with 3 photos
        // it is skipped. The method ends with a refresh of the window.
        String[] boxes = SolvaZoMain.mainWindow.sequence.getProperties().getArray("ReferenceBox");
        for (int i = 0; i < boxes.length; i++) {
            String[] parts = boxes[i].split(";");
            int id = -1;
            try {
                // id stays -1 when the index is not a number, and the range check below then
                // rejects the entry.
                id = Integer.parseInt(parts[0]);
            } catch (NumberFormatException ex) {
            }
            // With exactly one frame loaded, the first stored box is also attached to frame 0 once
            // as non-reference bounds.
            if (SolvaZoMain.mainWindow.sequence.size() == 1
                    && boxes.length > 0 && i == 0) {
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

    /**
     * Remove orphaned visual preview files. 
     */
    private static void removeOrphanedPreviews()
    {
        // get list of directory contents
        PreviewFileFilter filter = new PreviewFileFilter();
        // Deletes every file in .lrt/visual that PreviewFileFilter accepts, so the filter alone
        // decides what counts as orphaned. A missing folder lists as null and nothing happens.
        File[] files;
        if ((files = new File(baseDir + File.separator + ".lrt" + File.separator + "visual").listFiles(filter)) != null)
        {            
            for (int i = 0; i < files.length; i++)
            {
                log.debug("Removing orphaned preview file: " + files[i].getPath());
                if (!files[i].delete())
                {
                    log.error("Deleting failed.");
                }
            }
        }
    }

    
    /**
     * Builds the .lrt path from baseDir, so loadDirectory must set baseDir first. When that folder
     * does not exist it migrates old previews, and then it loads the sequence properties.
     */
    public final void init()
    {
        File helperDir = new File(baseDir + File.separator + ".lrt");
        
        if (!helperDir.exists())
        {
            // no helper dir yet: migrate existing previews into it
            migratePreviews(mainWindow.getDirectory(), helperDir);
        }
        loadSequenceProperties(helperDir);
    }
    
    /**
     * Resets the sequence, loads .lrt/lrtsequence.properties into it and pushes the stored values
     * into the deflicker panel, the holy grail panel and the deflicker dialog. Missing or bad
     * passes and accuracy fall back to 2 and 0, and a bad rotation falls back to 0. Links to
     * render files that are gone are dropped. A missing file only warns, so a fresh folder starts
     * from defaults.
     */
    public static void loadSequenceProperties(File helperDir)
    {
        HolyGrailPanel hgPanel = (HolyGrailPanel) mainWindow.dialogs.lookupComponent("HOLYGRAIL");
        DeflickerDialog deflickerDlg = mainWindow.dialogs.getDeflickerDialog();
        
        // reset properties
        mainWindow.sequence.reset();
        try
        {
            String propsFileName = helperDir.getPath() + File.separator + "lrtsequence.properties";
            log.debug("Loading sequence properties from " + propsFileName);
            mainWindow.sequence.loadProperties(new FileInputStream(propsFileName));
        }
        catch (FileNotFoundException e)
        {
            log.warn("Properties-file not found.");
        }
        catch (IOException e)
        {
            log.error("Could not read properties-file.", e);
        }
        
        // set deflickerPanel values
        DeflickerPanel panel = mainWindow.deflickerPanel;
        String deflickerConst = mainWindow.sequence.getProperties().getProperty("DeflickerConst");
        String deflickerSmooth = mainWindow.sequence.getProperties().getProperty("DeflickerSmooth");
        if (deflickerConst != null)
        {
            // Boolean of a String is true only for true in any case, so any other stored text
            // unticks the box.
            panel.getConstCheckBox().setSelected((new Boolean(deflickerConst)).booleanValue());
        }
        if (deflickerSmooth != null)
        {
            try
            {
                panel.getSmoothingSlider().setValue(Integer.parseInt(deflickerSmooth));
            }
            catch (NumberFormatException nfe)
            {
                log.debug("Cannot parse deflickerSmooth parameter", nfe);
            }
        }
        
        // set holy grail panel values
        String hgRotate = mainWindow.sequence.getProperties().getProperty("HGRotate");
        // When HGRotate is absent, the panel keeps whatever rotation it already had, unlike passes
        // and accuracy, which are always reset.
        if (hgRotate != null)
        {
            try
            {
                hgPanel.setRotation(Float.parseFloat(hgRotate));
            }
            catch (NumberFormatException nfe)
            {
                hgPanel.setRotation(0.0F);
            }
        }
        
        String passes = mainWindow.sequence.getProperties().getProperty("Deflicker.Passes");
        if (passes != null)
        {
            try
            {
                deflickerDlg.setPasses(Integer.parseInt(passes));
            }
            catch (NumberFormatException nfe)
            {
                deflickerDlg.setPasses(2);
            }            
        }
        else
        {
            deflickerDlg.setPasses(2);
        }
        
        String accuracy = mainWindow.sequence.getProperties().getProperty("Deflicker.Accuracy");
        if (accuracy != null)
        {
            try
            {
                deflickerDlg.setAccuracy(Integer.parseInt(accuracy));
            }
            catch (NumberFormatException nfe)
            {
                deflickerDlg.setAccuracy(0);
            }            
        }
        else
        {
            deflickerDlg.setAccuracy(0);
        }

        mainWindow.sequence.getProperties().getArray("ReferenceBox");
        
        // drop links to render files that no longer exist
        String[] renderFiles = mainWindow.sequence.getProperties().getArray("array.Render.File");
        // The key is cleared before the surviving paths are written back. For example, two linked
        // render files with one deleted leave a one-entry array.
        if (renderFiles != null && renderFiles.length > 0)
        {
            java.util.List<String> fixedFileNames = new ArrayList<String>();
            for (int i = 0; i < renderFiles.length; i++)
            {
                File renderFile = new File(renderFiles[i]);
                if (renderFile.exists())
                {
                    fixedFileNames.add(renderFile.getPath());
                }
                else
                {
                    log.debug("Cannot find linked video file, unlinking: " + renderFile.getPath());
                }
            }
            mainWindow.sequence.getProperties().clearKey("array.Render.File");
            mainWindow.sequence.getProperties().setArray("array.Render.File", fixedFileNames.toArray(new String[fixedFileNames.size()]));
        }
        
        // change UI
        mainWindow.sequence.getPreferences().setProperties(mainWindow.sequence.getProperties());
        // Transitions are enabled only once the finished flag is non-zero, and the progress window
        // shows only when the preferences count at least one preview.
        mainWindow.setTransitionsEnabled(mainWindow.sequence.getPreferences().getFinished() != 0);
        mainWindow.getProgressWindow().setVisible(mainWindow.sequence.getPreferences().getPreviewCount() > 0);
    }
    
    /**
     * Write sequence properties for the current sequence. 
     * 
     * If the sequence is empty, this method does nothing. 
     */
    public static void saveSequence()
    {
        // dont write anything if we dont have a sequence
        if (mainWindow.sequence == null || mainWindow.sequence.size() == 0)
        {
            return;
        }
        else
        {            
            File helperDir;
            // A failed mkdir is only logged here. writeSequenceProperties checks the folder again
            // and returns without writing.
            helperDir = new File(baseDir + File.separator + ".lrt");
    
            if (!helperDir.exists())
            {
                if (!helperDir.mkdir())
                {
                    log.error("Could not create helper dir: " + helperDir.getPath());
                }
            }
            writeSequenceProperties(helperDir);
        }
    }
    
    /**
     * Write sequence properties to a file. 
     */
    public static void writeSequenceProperties(File helperDir)
    {
        // write properties, if we have a sequence loaded
        if (mainWindow.sequence == null || mainWindow.sequence.size() == 0)
        {
            return;
        }
        else
        {
            // Puts the version, the panel and dialog settings, the workflow flags and the current
            // reference boxes into the sequence properties, then writes them to
            // .lrt/lrtsequence.properties. The keys match what loadSequenceProperties and
            // applyReferenceBoxes read back, for example DeflickerConst, HGRotate and
            // Deflicker.Passes.
            String propsFileName = helperDir.getPath() + File.separator + "lrtsequence.properties";
            FileOutputStream propsOut = null;
            mainWindow.sequence.getProperties().put("lrt.version", appName);
            mainWindow.sequence.getProperties().put("lrt.build", messages.getString("Application.build"));
            
            // deflicker panel settings
            mainWindow.sequence.getProperties().put("DeflickerSmooth", "" + mainWindow.deflickerPanel.getSmoothingSlider().getValue());
            boolean deflickerConst = mainWindow.deflickerPanel.isConstSelected();
            mainWindow.sequence.getProperties().put("DeflickerConst", Boolean.toString(deflickerConst));
            
            // holy grail panel and deflicker dialog settings
            HolyGrailPanel hgPanel = (HolyGrailPanel) mainWindow.dialogs.lookupComponent("HOLYGRAIL");
            DeflickerDialog deflickerDlg = mainWindow.dialogs.getDeflickerDialog();
            mainWindow.sequence.getProperties().put("HGRotate", "" + hgPanel.getRotation());            
            mainWindow.sequence.getProperties().put("Deflicker.Passes", "" + deflickerDlg.getPasses());            
            mainWindow.sequence.getProperties().put("Deflicker.Accuracy", "" + deflickerDlg.getAccuracy());
            
            // workflow
            mainWindow.sequence.getProperties().put("Workflow.initialized", "1");            
            mainWindow.sequence.getProperties().put("Workflow.keyframes", "" + mainWindow.sequence.getPreferences().getKeyframes());
            mainWindow.sequence.getProperties().put("Workflow.holyGrailWizard", "" + mainWindow.sequence.getPreferences().getHolyGrailWizard());
            mainWindow.sequence.getProperties().put("Workflow.autoTransition", "" + mainWindow.sequence.getPreferences().getAutoTransition());
            mainWindow.sequence.getProperties().put("Workflow.visualPreviews", "" + mainWindow.sequence.getPreferences().getVisualPreviews());
            mainWindow.sequence.getProperties().put("Workflow.visualDeflicker", "" + mainWindow.sequence.getPreferences().getVisualDeflicker());
            mainWindow.sequence.getProperties().put("Workflow.finished", "" + mainWindow.sequence.getPreferences().getFinished());
            
            // remove stored reference boxes before writing the current ones
            mainWindow.sequence.getProperties().clearKey("ReferenceBox");
            
            // save reference boxes if enabled
            for (int i=0; i<mainWindow.sequence.size(); i++)
            {
                Photo photo = mainWindow.sequence.get(i);
                if (photo.getBounds().isCustom())
                {
                    // Stored as "index;x1;y1;x2;y2", the layout applyReferenceBoxes reads back,
                    // e.g. "3;0.1;0.2;0.5;0.6" for photo 3. Only photos with a custom area get an entry.
                    mainWindow.sequence.getProperties().setArrayEntry("ReferenceBox", 
                        i + ";" + 
                            photo.getBounds().getX1() + ";" + 
                            photo.getBounds().getY1() + ";" + 
                            photo.getBounds().getX2() + ";" + 
                            photo.getBounds().getY2());
                }                
            }
            
            // add license
            mainWindow.sequence.getProperties().put("License", buildStatusMessage());
            // write properties
            try
            {
                if (!helperDir.exists() && !helperDir.mkdir())
                {
                    log.error("Could not create helper dir. Not writing sequence properties.");
                    return;
                }
                // The stream is closed here on success and again in finally. A second close of a
                // FileOutputStream has no effect.
                propsOut = new FileOutputStream(propsFileName);
                mainWindow.sequence.getProperties().store(propsOut, "/* SolvaZo " + appName + " sequence properties-file */");
                propsOut.close();
            }
            catch (FileNotFoundException e)
            {
                log.error("Could not write sequence properties", e);
            }
            catch (IOException e)
            {
                log.error("Could not write sequence properties", e);
            }
            catch (Throwable e)
            {
                // Any other Throwable is printed to stderr, not logged.
                e.printStackTrace();
            }
            finally
            {
                if (propsOut != null)
                {
                    try
                    {
                        propsOut.close();                    
                    }
                    catch (IOException e)
                    {
                        // ignore on close
                    }
                }
            }
        }
    }
    
    /** 
     * Load photo info
     */
    public static Photo readPhotoInfo(File xmpFile, Photo photo)
    {
        // Builds a new Photo or refills the given one for a single image file. It sets the file
        // names, loads the XMP through XmpFileWriter.read, falling back to a fresh empty XMP when
        // none is returned, lets the Photo parse it and marks the photo as not loaded.
        XMPMeta xmp = null;
        if (photo == null)
        {
            photo = new Photo(xmpFile.getParentFile().getPath());
        }
        photo.setFile(xmpFile);
        
        if (xmpFile.getName().toLowerCase().endsWith(".jpg") || xmpFile.getName().toLowerCase().endsWith(".jpeg"))
        {
            photo.setFileName(xmpFile.getName());
        }
        else
        {
            // Non-JPEG names have their last four characters replaced by .xmp, which assumes a
            // three-letter extension. For example, IMG_1.CR2 becomes IMG_1.xmp.
            photo.setFileName(xmpFile.getName().substring(0, xmpFile.getName().length()-4) + ".xmp");
        }
        
        // look into the XMP file first
        xmp = XmpFileWriter.read(xmpFile);
        // Slot 0 raw and JPEG names are set before readXmp. For JPEG files they are set again
        // afterwards, replacing whatever readXmp stored there.
        photo.setRawFileName(0, xmpFile.getName());
        photo.setJpegFileName(0, xmpFile.getName());
        
        if (xmp == null)
        {
            // no xmp file found, create new one
            xmp = XMPMetaFactory.create();
        }
        
        photo.setXmpMeta(xmp);
        photo.readXmp();
        if (xmpFile.getName().toLowerCase().endsWith(".jpg") || xmpFile.getName().toLowerCase().endsWith(".jpeg"))
        {
            photo.setRawFileName(0, xmpFile.getName());
            photo.setJpegFileName(0, xmpFile.getName());
        }
        photo.setLoaded(false);
        return photo;
    }    

	// sets format dependent defaults and fills missing properties from the
	// nearest photo that has them
	public static void fixMetadata()
	{
		// Runs two passes over the whole sequence. First, every photo with a format gets the white
		// balance pair that format uses: RAW keeps temperature and tint (defaults 5850 and 8) and
		// clears the incremental pair, while any other format does the reverse with defaults 0.
		// Then each property column's gaps are filled forward and backward from the nearest set
		// value. It needs at least one photo, because photo 0 supplies the property count.
		PhotoList photos = mainWindow.sequence;
		int count = 0;

		// RAW photos keep temperature and tint, all others keep incremental
		// temperature and tint
		for (int i = 0; i < photos.size(); i++)
		{
			if (photos.get(i).getFormat() != null)
				if (photos.get(i).getFormat().equals("RAW"))
				{
					photos.get(i).setProperty(Photo.KEY_INCREMENTAL_TEMPERATURE, null);
					photos.get(i).setProperty(Photo.KEY_INCREMENTAL_TINT, null);
					if (photos.get(i).getProperty(Photo.KEY_TEMPERATURE) == null)
						photos.get(i).setProperty(Photo.KEY_TEMPERATURE, 5850);
					if (photos.get(i).getProperty(Photo.KEY_TINT) == null)
						photos.get(i).setProperty(Photo.KEY_TINT, 8);
				}
				else
				{
					photos.get(i).setProperty(Photo.KEY_TEMPERATURE, null);
					photos.get(i).setProperty(Photo.KEY_TINT, null);
					if (photos.get(i).getProperty(Photo.KEY_INCREMENTAL_TEMPERATURE) == null)
						photos.get(i).setProperty(Photo.KEY_INCREMENTAL_TEMPERATURE, 0);
					if (photos.get(i).getProperty(Photo.KEY_INCREMENTAL_TINT) == null)
						photos.get(i).setProperty(Photo.KEY_INCREMENTAL_TINT, 0);
				}
		}

		// For example, column values null, 2, null, 5, null become null, 2, 2, 5, 5 after the
		// forward pass and 2, 2, 2, 5, 5 after the backward one, which adds 3 to count.
		for (int i = PhotoTableModel.FIRST_PROPERTY; i < photos.get(0).getPropertyCount(); i++)
		{
			MainWindow.setProgress("FIXMETA", Messages.get("CHECK.FIX.MD"), i - PhotoTableModel.FIRST_PROPERTY, photos.get(0).getPropertyCount() - PhotoTableModel.FIRST_PROPERTY);
			Object last = null;
			Object current = null;
			for (int j = 0; j < photos.size(); j++)
			{
				current = photos.get(j).getProperty(i);
				if (current == null && last != null)
				{
					count++;
					photos.get(j).setProperty(i, last);
				}
				else
					if (current != null)
						last = current;
			}

			last = null;
			current = null;
			for (int j = photos.size() - 1; j >= 0; j--)
			{
				current = photos.get(j).getProperty(i);
				if (current == null && last != null)
				{
					count++;
					photos.get(j).setProperty(i, last);
				}
				else
					if (current != null)
						last = current;
			}

			mainWindow.getTableModel().refreshColumn(i);
		}
		MainWindow.setProgress("FIXMETA", Messages.get("CHECK.FIX.MD"), 0, 0);

		if (count > 0)
			log.info("Fixed " + count + " metadata properties automatically.");

		// Shows a warning with the WB.TREATMENT.NOT.CONSISTENT message when the sequence reports
		// that it is not consistent.
		if (!mainWindow.sequence.isConsistent())
			mainWindow.showMessage("", Messages.get("WB.TREATMENT.NOT.CONSISTENT"), JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Collects cell 0 of each column definition row, while getColumnDescriptions collects cell 2.
	 * The vector is rebuilt on every call, and saveXmp calls this once per modified photo.
	 */
	public static Vector getColumnNames()
	{
		Vector ret = new Vector();
		for (int i = 0; i < XmpSidecarWriter.ColumnDefinitions.count(); i++)
			ret.add(XmpSidecarWriter.ColumnDefinitions.getRows()[i][0]);
		return ret;
	}

	public static Vector getColumnDescriptions()
	{
		Vector ret = new Vector();
		for (int i = 0; i < XmpSidecarWriter.ColumnDefinitions.count(); i++)
			ret.add(XmpSidecarWriter.ColumnDefinitions.getRows()[i][2]);
		return ret;
	}

	/**
	 * The table's selected view row indices are used directly as sequence indices.
	 */
	public static PhotoList getSelectedPhotos()
	{
		PhotoList photos = new PhotoList();
		int[] indices = mainWindow.getTable().getSelectedRows();
		for (int i = 0; i < indices.length; i++)
			photos.add(mainWindow.sequence.get(indices[i]));

		return photos;
	}

	/**
	 * For every transitionable property column that is neither pinned nor excluded, or only for
	 * columnIndex when it is not -1, this rewrites the values across the list. Columns empty at
	 * either end are skipped, and so are three local exposure corrections and the external
	 * exposure default. A single keyframe across the whole sequence is copied to every photo, and
	 * otherwise applyTransition interpolates. A full run ends with fixCrops.
	 */
	public static void applyTransitions(PhotoList photos, LinearInterpolator interpolator, int columnIndex)
	{
		if (photos.size() < 2)
			return;

		Photo first = photos.get(0);
		Photo last = photos.get(photos.size() - 1);

		for (int i = PhotoTableModel.FIRST_PROPERTY; i < first.getPropertyCount(); i++)
		{
			if (Thread.currentThread().isInterrupted())
			{
				MainWindow.setProgress("TRANSITIONS", "", 0, 0);
				return;
			}

			// columnIndex is a property index, while the header lookup below adds COLUMN_OFFSET to
			// reach the matching table column.
			if (columnIndex != -1 && i != columnIndex)
				continue;

			// The compared names depend on appVersionNumber, so only the naming scheme that is
			// currently in use is matched.
			if (Photo.propertyName(i).equals("GradientBasedCorrections[5]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")) ||
					Photo.propertyName(i).equals("GradientBasedCorrections[6]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : ""))
					|| Photo.propertyName(i).equals("GradientBasedCorrections[7]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")) ||
					Photo.propertyName(i).equals("lrt:ExternalExposureDefault"))
				continue;

			if (first.getProperty(i) == null || last.getProperty(i) == null)
			{
				continue;
			}

			boolean transitionable = ((ColumnHeaderRenderer)mainWindow.getTable().getTableHeader().getColumnModel().getColumn(i + PhotoTableModel.COLUMN_OFFSET).getHeaderRenderer()).isTransitionable();

			if (!transitionable)
				continue;

			if (photos.isExcluded(i) || photos.isPinned(i))
				continue;

			// find keyframes automatically:
			int column = 4;
			int countBWphotos = mainWindow.sequence.countOf(5);
			if (Photo.propertyName(i).startsWith("Crop") && countBWphotos > 0)
				column = 5;
			else
				if (Photo.propertyName(i).equals("GradientBasedCorrections[5]/crs:LocalExposure" + (appVersionNumber >= 6.6 ? "2012" : "")))
					column = 0;

			int singleKeyframeIndex = -1;
			int keyframeCount = 0;
			for (int j = 0; j < photos.size(); j++)
				if (photos.get(j).isKeyframe(column))
				{
					keyframeCount++;
					singleKeyframeIndex = j;
				}

			// For example, 100 selected photos out of a 100-photo sequence, with a keyframe only
			// at 40, all take photo 40's value. If only part of the sequence is selected,
			// applyTransition runs instead.
			if (keyframeCount == 1 && photos.size() == mainWindow.sequence.size())
			{
				for (int j = 0; j < photos.size(); j++)
					photos.get(j).setProperty(i, photos.get(singleKeyframeIndex).getProperty(i));
			}
			else
				applyTransition(photos, interpolator, i, column);
		}
		// Crops are fixed only on a full run, not when a single column is requested.
		if (columnIndex == -1)
		{
			log.debug("Fixing crops");
			fixCrops(interpolator, photos);
		}
		mainWindow.getImagePanel().repaint();
		MainWindow.setProgress("TRANSITIONS", "", 0, 0);
	}

	/**
	 * Interpolates one column between keyframes. Keyframe values are kept, every other photo is
	 * passed as null, and the interpolator fills the gaps for Double and Integer columns.
	 * Sequence-valued columns are handed to applySequenceTransition, and string columns take the
	 * first non-empty value everywhere. A numeric column with a null interpolator, or any other
	 * class, only logs an error. Nothing is written when no result vector comes back.
	 */
	private static void applyTransition(PhotoList photos, LinearInterpolator interpolator, int columnIndex, int keyframeType)
	{
		Vector vec = null;
		Vector values = new Vector();
		// only the keyframes' values are carried over; the photos between them get new ones
		for (int j = 0; j < photos.size(); j++)
			values.add(photos.get(j).isKeyframe(keyframeType) ? photos.get(j).getProperty(columnIndex) : null);

		// The class name in cell 1 of the definitions row chooses the strategy below.
		String columnClassname = (String) XmpSidecarWriter.ColumnDefinitions.getRows()[columnIndex][1];
		mainWindow.getTableModel().getColumnClass(columnIndex);

		if (interpolator != null && (columnClassname.equals("java.lang.Double") || columnClassname.equals("java.lang.Integer")))
			vec = interpolator.interpolate(values, columnClassname);
		else
			if (columnClassname.equals("solvazo.misc.LRSequence.Double"))
			{
				applySequenceTransition(photos, columnIndex, interpolator);
			}
			else
				if (columnClassname.equals("java.lang.String"))
				{
					// String columns ignore keyframes. The first non-empty value in list order is
					// copied to every photo.
					String firstNonempty = null;
					for (int j = 0; j < photos.size(); j++)
					{
						String temp = (String) photos.get(j).getProperty(columnIndex);
						if (temp != null && !temp.equals(""))
						{
							firstNonempty = temp;
							break;
						}
					}
					if (firstNonempty != null)
					{
						vec = new Vector();
						for (int j = 0; j < photos.size(); j++)
							vec.add(firstNonempty);
					}
				}
				else
				{
					log.error("Error making transition, column: " + Photo.propertyName(columnIndex) + " is " + columnClassname);
				}

		// Results are written index for index, so vec must not be longer than the photo list.
		if (vec != null && !vec.isEmpty())
			for (int j = 0; j < vec.size(); j++)
				photos.get(j).setProperty(columnIndex, vec.elementAt(j));
	}

	/**
	 * Handles columns whose value is a whitespace-separated list of numbers. Each position becomes
	 * its own series across the photos, and that series is interpolated, or spline-smoothed when
	 * no interpolator is given, then rejoined after Duration.round at 6. For example, 0.1 0.2 and
	 * 0.3 0.4 give the series 0.1, 0.3 and 0.2, 0.4. Unlike applyTransition, every photo's value
	 * is passed in, not only keyframes.
	 */
	private static void applySequenceTransition(PhotoList photos, int columnIndex, LinearInterpolator interpolator)
	{
		try
		{
			String[] item = ((String) photos.get(0).getProperty(columnIndex)).split("\\s+");
			// The first photo fixes how many numbers are read from each photo. A shorter or
			// unparsable value elsewhere aborts the whole column with only a log line.
			int dataPairs = item.length;
			Vector[] values = new Vector[dataPairs];
			Vector[] ret = new Vector[dataPairs];
			for (int i = 0; i < photos.size(); i++)
			{
				String[] stringSubValues = ((String) photos.get(i).getProperty(columnIndex)).split("\\s+");
				for (int j = 0; j < dataPairs; j++)
				{
					if (values[j] == null)
						values[j] = new Vector();
					values[j].add(Double.parseDouble(stringSubValues[j]));
				}
			}
			for (int i = 0; i < dataPairs; i++)
				if (interpolator != null)
				{
					ret[i] = interpolator.interpolate(values[i], "java.lang.Double");
				}
				else
				{
					// With no interpolator, each series is smoothed in place within 0..1, using keyframe
					// column 4, and ret shares those vectors.
					smoothWithSpline(photos, values[i], Double.class, 0., 1., 4);
					ret = values;
				}

			for (int i = 0; i < photos.size(); i++)
			{
				String result = "";
				for (int j = 0; j < dataPairs; j++)
				{
					result += (Duration.round((Double) ret[j].get(i), 6));
					if (j < dataPairs - 1)
						result += (" ");
				}
				photos.get(i).setProperty(columnIndex, result);
			}
		}
		catch (Exception e)
		{
			log.error("Error making sequence transition, column: " + Photo.propertyName(columnIndex));
		}
	}

	/**
	 * Smooths one property, id, across the list. Sequence-valued columns go through
	 * applySequenceTransition without an interpolator, other non-string columns go through
	 * smoothWithSpline with neighborCount as the keyframe marker, and string columns take the
	 * first non-empty value. A list with fewer than two photos is left unchanged.
	 */
	public static void fillFromNeighbors(PhotoList photos, int neighborCount, int id)
	{
		if (photos.size() <= 1)
			return;

		Vector vec = new Vector();
		for (int i = 0; i < photos.size(); i++)
		{
			vec.add(photos.get(i).getProperty(id));
		}

		// The table column for property id sits at id + COLUMN_OFFSET.
		Class columnClass = mainWindow.getTableModel().getColumnClass(id + PhotoTableModel.COLUMN_OFFSET);
		if (!columnClass.equals(String.class))
		{
			if (columnClass.getName().equals("solvazo.misc.LRSequence.Double"))
				applySequenceTransition(photos, id, null);
			else
			{
				// The clamp bounds come from the MIN_COLUMN and MAX_COLUMN cells of the
				// definitions row.
				Double min = (Double) XmpSidecarWriter.ColumnDefinitions.getRows()[id][XmpSidecarWriter.ColumnDefinitions.MIN_COLUMN];
				Double max = (Double) XmpSidecarWriter.ColumnDefinitions.getRows()[id][XmpSidecarWriter.ColumnDefinitions.MAX_COLUMN];
				smoothWithSpline(photos, vec, columnClass, min, max, neighborCount);
				for (int i = 0; i < photos.size(); i++)
					photos.get(i).setProperty(id, vec.get(i));
			}

			// Only the non-string path refreshes the column and repaints the image panel.
			mainWindow.getTableModel().refreshColumn(id);
			mainWindow.getImagePanel().repaint();
		}
		else
		{
			String firstNonempty = null;
			for (int j = 0; j < photos.size(); j++)
			{
				String temp = (String) photos.get(j).getProperty(id);
				if (temp != null && !temp.equals(""))
				{
					firstNonempty = temp;
					break;
				}
			}

			if (firstNonempty != null)
				for (int j = 0; j < photos.size(); j++)
					photos.get(j).setProperty(id, firstNonempty);
		}
	}

	/**
	 * Rebuilds values between anchors from a spline through them. Anchors are the photos carrying
	 * marker smoothness plus the first and last photo. Interior keyframes keep their values, while
	 * both ends and all other photos are refilled from spline samples whose y is clamped to
	 * min..max. Anchors fewer than 15 frames apart are then joined by a straight line. It works in
	 * place on values and needs more than two photos.
	 */
	private static void smoothWithSpline(PhotoList photos, Vector values, Class clazz, Double min, Double max, int smoothness)
	{
		if (photos.size() <= 2)
			return;

		double maximum = Double.NEGATIVE_INFINITY;
		double minimum = Double.POSITIVE_INFINITY;

		Vector originalValues;
		List vec = new Vector();
		for (int i = 0; i < photos.size(); i++)
			if (photos.get(i).isKeyframe(smoothness) || i == 0 || i == photos.size() - 1)
			{
				Object val = values.get(i);
				Double valueAsDouble = null;
				if (clazz.equals(Double.class))
					valueAsDouble = (Double) val;
				if (clazz.equals(Integer.class))
					valueAsDouble = ((Integer) val).doubleValue();
				if (valueAsDouble != null)
				{
					maximum = maximum < valueAsDouble ? valueAsDouble : maximum;
					minimum = minimum > valueAsDouble ? valueAsDouble : minimum;
					vec.add(new Vec2D(i, valueAsDouble.floatValue()));
				}
			}

		// Only Double or Integer values become spline points, so for any other class the spline
		// receives no points.
		Spline2D spline = new Spline2D(vec);

		// Marker 0 gives zero tightness. Otherwise tightness is (100 minus slider value) / 500, so
		// a slider at 50 gives 0.1 and a slider at 100 gives 0.
		if (smoothness == 0)
			spline.setTightness(0);
		else
			spline.setTightness((100 - mainWindow.transitionsDialog.getTransitionPanel().getSmoothnessSlider().getValue()) / 500f);

		vec = new Vector();
		originalValues = values;

		// The spline is sampled with twice the photo count as its resolution, since shifting left
		// by one doubles the value.
		vec = spline.computeVertices(photos.size() << 1);

		// clear non-keyframes and both ends so the spline fills them in
		for (int i = 0; i < originalValues.size(); i++)
			if (!photos.get(i).isKeyframe(smoothness) || i == 0 || i == originalValues.size() - 1)
				values.set(i, null);

		for (int i = 0; i < vec.size(); i++)
		{
			double val = ((Vec2D) vec.get(i)).y;
			if (val < min)
				val = min;
			if (val > max)
				val = max;
			// x is truncated, so samples from 2.0 to 2.9 all map to index 2, and only the first of
			// them fills a cleared slot.
			int index = (int) ((Vec2D) vec.get(i)).x;
			if (index < 0)
				index = 0;
			if (index >= photos.size())
				index = photos.size() - 1;

			if (index >= 0 && index < photos.size())
				if (values.get(index) == null)
				{
					if (clazz.equals(Double.class))
						values.set(index, new Double(val));

					if (clazz.equals(Integer.class))
						values.set(index, (int) Duration.round(val, 0));
				}
			// When this index and the next are both keyframes, i jumps to the last sample whose x
			// truncates to index + 1. The continue only restarts the inner loop, so that search
			// always runs to the end of the samples.
			if (index < photos.size() - 1)
				if (photos.get(index).isKeyframe(smoothness) && photos.get(index + 1).isKeyframe(smoothness))
					for (int j = i; j < vec.size(); j++)
						if ((int) (((Vec2D) vec.get(j)).x) == index + 1)
						{
							i = j;
							continue;
						}
		}

		// Int and Double: keyframes fewer than 15 frames apart are joined
		// linearly instead of by the spline
		if (clazz.equals(Double.class) || clazz.equals(Integer.class))
		{
			int last = -1;
			for (int i = 0; i < values.size(); i++)
				if (photos.get(i).isKeyframe(smoothness) || i == 0 || i == values.size() - 1)
				{
					// For example, anchors at 0 with value 10.0 and at 4 with value 18.0 are 4
					// apart, which is under 15, so frames 0 to 4 become 10, 12, 14, 16 and 18.
					if (last != -1)
						if (i - last < 15)
						{
							for (int j = last; j <= i; j++)
							{
								double y2 = 0;
								double y1 = 0;
								if (clazz.equals(Double.class))
								{
									y1 = (Double) values.get(last);
									y2 = (Double) values.get(i);
								}
								if (clazz.equals(Integer.class))
								{
									y1 = ((Integer) values.get(last)).intValue();
									y2 = ((Integer) values.get(i)).intValue();
								}
								double val = y1 + ((y2 - y1) * (j - last)) / (i - last);
								if (clazz.equals(Double.class))
									values.set(j, new Double(val));
								if (clazz.equals(Integer.class))
									values.set(j, (int) Duration.round(val, 0));
							}
						}
					last = i;
				}
		}
	}

    /**
     * Marks every photo that has any KEY_WHITE_BALANCE value as "Custom"; photos without one are left
     * unchanged.
     */
    public static void applyCustomWhiteBalance() {
        for (int t = 0; t < mainWindow.sequence.size(); t++) {
            if (mainWindow.sequence.get(t).getProperty(Photo.KEY_WHITE_BALANCE) != null) {
                mainWindow.sequence.get(t).setProperty(Photo.KEY_WHITE_BALANCE, "Custom");
            }
        }
    }

    /**
     * Brings the angle of the two circular gradient masks toward -45..45 by adding or subtracting
     * 90 once. For example, -60 becomes 30 and 100 becomes 10. A photo without the value is left
     * unchanged.
     */
    public static void normalizeAngles() {
        String neutrals[] = {"CircularGradientBasedCorrections[1]/crs:CorrectionMasks[1]/crs:Angle",
                "CircularGradientBasedCorrections[2]/crs:CorrectionMasks[1]/crs:Angle"
        };
        Double neutral;
        Photo photo;
        for (int i = 0; i < neutrals.length; i++) {
            for (int t = 0; t < mainWindow.sequence.size(); t++) {
                photo = mainWindow.sequence.get(t);
                if ((neutral = (Double) photo.getProperty(neutrals[i])) != null) {
                    if (neutral < -45) {
                        neutral += 90;
                        photo.setProperty(neutrals[i], neutral);
                    }
                    if (neutral > 45) {
                        neutral -= 90;
                        photo.setProperty(neutrals[i], neutral);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every crop from smoothed geometry. Each rectangle, with x scaled by the aspect
     * ratio, becomes a centre, a half-diagonal radius and a diagonal angle, those series are
     * smoothed or interpolated across the list, and the corners are rebuilt. It returns false when
     * sizes differ, the crop column is not transitionable, a crop value is missing, the diagonal
     * angle never changes, or a result is NaN. Otherwise it returns whether any crop went outside
     * 0..1 or beyond 45 degrees.
     */
    public static boolean fixCrops(LinearInterpolator interpolator, PhotoList photos) {
        int spliningSmoothness = 4;
        // Uses marker 5 when any photo carries it and 4 otherwise, matching the choice in
        // applyTransitions.
        if (mainWindow.sequence.countOf(5) > 0) {
            spliningSmoothness = 5;
        }
        // crops are only fixed when all photos share one size
        String formats = "";
        boolean conforms = true;
        for (int i = 0; i < photos.size(); i++) {
            Photo photo = photos.get(i);
            // For example, 6000:4000 on every photo passes, while a single 4000:6000 photo stops
            // the fix.
            String format = photo.getWidth() + ":" + photo.getHeight();
            if (formats.equals("")) {
                formats = format;
            } else if (!formats.equals(format)) {
                conforms = false;
                break;
            }
        }
        if (conforms == false) {
            return false;
        }

        Vector xs = new Vector();
        Vector ys = new Vector();
        Vector rs = new Vector();
        Vector angs = new Vector();
        Photo photo;
        Double angloffset = null;
        double aspectRatio = 1.5d;
        boolean clipped = false;
        double center_x, center_y, radius, ang, crop_ang;
        double t_x, t_y, b_x, b_y, t_ang;
        if (!((ColumnHeaderRenderer) mainWindow.getTable().getTableHeader().getColumnModel()
                .getColumn(Photo.CROP_COLUMN + PhotoTableModel.COLUMN_OFFSET).getHeaderRenderer()).isTransitionable()) {
            return false;
        }
        MainWindow.setProgress("FIXCROPS", "", 0, 0);
        double lastAng = Double.NEGATIVE_INFINITY;
        boolean angleChanged = false;
        // each crop is turned into center, radius and diagonal angle, which are smoothed over the sequence
        for (int t = 0; t < photos.size(); t++) {
            photo = photos.get(t);
            // Crop values are fractions of width and height, and x is multiplied by the aspect
            // ratio so both axes use the same unit. For example, on a 3:2 photo a CropRight of 1.0
            // becomes 1.5.
            aspectRatio = (double) photo.getWidth() / photo.getHeight();
            Double cropleft = (Double) photo.getProperty("CropLeft");
            Double croptop = (Double) photo.getProperty("CropTop");
            Double cropright = (Double) photo.getProperty("CropRight");
            Double cropbottom = (Double) photo.getProperty("CropBottom");
            Double cropangle = (Double) photo.getProperty("CropAngle");
            if (cropleft == null || croptop == null || cropright == null || cropbottom == null || cropangle == null) {
                MainWindow.setProgress("FIXCROPS", "", 0, 0);
                return false;
            }
            double minx = cropleft != null ? cropleft.doubleValue() * aspectRatio : 0;
            double miny = croptop != null ? croptop.doubleValue() : 0;
            double maxx = cropright != null ? cropright.doubleValue() * aspectRatio : aspectRatio;
            double maxy = cropbottom != null ? cropbottom.doubleValue() : 1;
            crop_ang = cropangle != null ? cropangle.doubleValue() : 1;
            double left = minx < maxx ? minx : maxx;
            double right = maxx > minx ? maxx : minx;
            double top = miny < maxy ? miny : maxy;
            double bottom = maxy > miny ? maxy : miny;

            center_x = left + (right - left) / 2;
            center_y = top + (bottom - top) / 2;
            // The radius is half the diagonal. A full 3:2 crop (0, 0, 1.5, 1) gives centre (0.75,
            // 0.5), radius sqrt(0.5625 + 0.25), about 0.901, and angle atan(1 / 1.5), about 0.588
            // radians.
            radius = Math.sqrt((center_x - left) * (center_x - left) + (top - center_y) * (top - center_y));
            ang = Math.atan((maxy - miny) / (maxx - minx));
            crop_ang = Math.toRadians(crop_ang);
            // The offset between the diagonal angle and the crop angle is recomputed for each
            // photo unless anglesUniform is set, so the last photo's offset is applied to every
            // photo below.
            angloffset = anglesUniform && angloffset != null ? angloffset : ang - crop_ang;
            xs.add(new Double(center_x));
            ys.add(new Double(center_y));
            rs.add(new Double(radius));
            angs.add(new Double(ang));
            // angleChanged becomes true only when a later photo's diagonal angle differs from the
            // previous one. Identical angles across the list return false before anything is
            // written.
            if (lastAng != ang) {
                if (lastAng != Double.NEGATIVE_INFINITY) {
                    angleChanged = true;
                }
                lastAng = ang;
            }
        }
        if (angleChanged == false) {
            return false;
        }

        // Splines are used when no interpolator is given or when at least three photos carry marker
        // 5; otherwise the four series are interpolated through interpolator.
        if (interpolator == null || mainWindow.sequence.countOf(5) >= 3) {
            // Double.MIN_VALUE is the smallest positive double, so with these bounds the spline
            // results are clamped to above zero rather than left unbounded below.
            smoothWithSpline(photos, xs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, ys, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, rs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
            smoothWithSpline(photos, angs, Double.class, Double.valueOf(Double.MIN_VALUE), Double.valueOf(Double.MAX_VALUE), spliningSmoothness);
        } else {
            // interpolate returns new vectors that replace the lists, whereas smoothWithSpline
            // above changes them in place.
            xs = interpolator.interpolate(xs, "java.lang.Double");
            ys = interpolator.interpolate(ys, "java.lang.Double");
            rs = interpolator.interpolate(rs, "java.lang.Double");
            angs = interpolator.interpolate(angs, "java.lang.Double");
        }

        for (int t = 0; t < photos.size(); t++) {
            MainWindow.setProgress("FIXCROPS", Messages.get("FIXING.CROPS"), t, photos.size());
            photo = photos.get(t);
            ang = ((Double) angs.get(t)).doubleValue();
            center_x = ((Double) xs.get(t)).doubleValue();
            center_y = ((Double) ys.get(t)).doubleValue();
            radius = ((Double) rs.get(t)).doubleValue();
            crop_ang = ang - angloffset;
            // Corners come back from the centre, radius and angle. With the example above, the top
            // corner is (0.75 minus 0.901 times cos 0.588, 0.5 minus 0.901 times sin 0.588), which
            // is (0, 0), and the bottom corner is (1.5, 1).
            t_x = center_x - radius * Math.cos(ang);
            t_y = center_y - radius * Math.sin(ang);
            b_x = radius * Math.cos(ang) + center_x;
            b_y = radius * Math.sin(ang) + center_y;
            t_ang = Math.toDegrees(crop_ang);
            // x != x is true only for NaN, so any NaN corner or aspect ratio stops the method.
            // aspectRatio here holds the last photo's value.
            if (t_x != t_x || t_y != t_y || b_x != b_x || b_y != b_y || aspectRatio != aspectRatio || aspectRatio == 0) {
                MainWindow.setProgress("FIXCROPS", "", 0, 0);
                return false;
            }
            // Dividing by aspectRatio undoes the earlier scaling, so 1.5 goes back to 1.0.
            double pt_x1 = t_x / aspectRatio;
            double pt_x2 = b_x / aspectRatio;
            crop_ang = t_ang;
            double pt_y1 = Duration.round(t_y, 2);
            double rx = Duration.round(pt_x1, 2);
            double rx2 = Duration.round(pt_x2, 2);
            double ry2 = Duration.round(b_y, 2);
            double rang = Duration.round(crop_ang, 2);
            // clipped is judged on the rounded values, while the clamping below uses the raw ones,
            // so the two checks can disagree for values very close to the limits.
            if (pt_y1 < 0 || rx < 0 || rx2 > 1 || ry2 > 1 || rang > 45 || rang < -45) {
                clipped = true;
            }
            if (t_y < 0 || pt_x1 < 0 || pt_x2 > 1 || b_y > 1 || t_ang > 45 || t_ang < -45) {
                t_y = t_y < 0 ? 0 : t_y;
                pt_x1 = pt_x1 < 0 ? 0 : pt_x1;
                pt_x2 = pt_x2 > 1 ? 1 : pt_x2;
                b_y = b_y > 1 ? 1 : b_y;
                t_ang = t_ang > 45 ? 45 : t_ang;
                t_ang = t_ang < -45 ? -45 : t_ang;
            }
            photo.setProperty("CropLeft", new Double(pt_x1));
            photo.setProperty("CropTop", new Double(t_y));
            photo.setProperty("CropRight", new Double(pt_x2));
            photo.setProperty("CropBottom", new Double(b_y));
            photo.setProperty("CropAngle", new Double(t_ang));
        }

        // Photo.getColumnIndex turns each crop property name into the index that refreshColumn
        // expects.
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropLeft"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropTop"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropRight"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropBottom"));
        mainWindow.getTableModel().refreshColumn(Photo.getColumnIndex("CropAngle"));

        MainWindow.setProgress("FIXCROPS", "", 0, 0);
        return clipped;
    }

    /**
     * Writes each modified photo's properties into its XMP and then to the file named by
     * getFileName in the window's folder. Unmodified photos are only refreshed in the table. If
     * writing the properties into the XMP fails, a default XMP is created and the write is retried
     * once. A second failure or a failed file write counts as an error and is listed in the
     * history area. Interruption stops the loop, and the sequence properties are still saved
     * afterwards.
     */
    public static void saveXmp(PhotoList photos) {
        Photo photo;
        XMPMeta meta = null;
        String filename;
        int size = photos.size();
        // The history area is cleared first, so it shows only this run's results.
        mainWindow.getHistoryArea().setText("");
        int saved = 0;
        int errors = 0;
        for (int t = 0; t < size; t++) {
            if (Thread.currentThread().isInterrupted()) {
                MainWindow.setProgress("SAVE", "", 0, 0);
                break;
            }
            MainWindow.setProgress("SAVE", Messages.get("SAVING.DATA"), t, size - 1);
            photo = photos.get(t);
            filename = photo.getFileName();
            // A successful write clears the modified flag, so saving twice in a row writes nothing
            // the second time.
            if (photo.isModified()) {
                File file = new File(mainWindow.getDirectory() + File.separator + filename);
                if ((meta = photo.getXmpMeta()) == null) {
                    photo.createDefaultXmp();
                    meta = photo.getXmpMeta();
                }
                try {
                    photo.writeToXmp(getColumnNames(), true);
                } catch (XMPException e) {
                    try {
                        log.error("Could not store properties to XMP, creating default properties. " + e);
                        e.printStackTrace();
                        // meta is refreshed to the new default XMP, so the file write below uses
                        // it.
                        photo.createDefaultXmp();
                        meta = photo.getXmpMeta();
                        photo.writeToXmp(getColumnNames(), true);
                    } catch (XMPException xe) {
                        errors++;
                        mainWindow.getHistoryArea().append(Messages.get("COULD.NOT.WRITE.METADATA.FOR") + " " + filename + "\n");
                        continue;
                    }
                }
                if (meta != null && XmpFileWriter.write(file, meta)) {
                    saved++;
                    photo.setModified(false);
                } else {
                    mainWindow.getHistoryArea().append(Messages.get("ERROR.WRITING") + ": " + filename + "\n");
                    errors++;
                }
            }
            mainWindow.getTableModel().fireTableRowsUpdated(t, t);
        }
        saveSequence();
        if (saved == 0) {
            mainWindow.getHistoryArea().append(Messages.get("NO.XMP.SAVED") + "\n");
        } else if (saved > 1) {
            mainWindow.getHistoryArea().append(saved + " " + Messages.get("XMP.FILES.SUCCESSFULLY.SAVED") + ".\n");
        } else {
            mainWindow.getHistoryArea().append(saved + " " + Messages.get("XMP.FILE.SUCCESSFULLY.SAVED")  + ".\n");
        }
        if (errors > 0) {
            if (errors > 1) {
                mainWindow.getHistoryArea().append(errors + " " + Messages.get("XMP.FILES.COULD.NOT.BE.SAVED") + ".\n");
            } else {
                mainWindow.getHistoryArea().append(errors + " " + Messages.get("XMP.FILE.COULD.NOT.BE.SAVED") + ".\n");
            }
        }


        if (errors > 0 || saved > 0) {
            try {
                // SaveResultNotifier receives the error count and runs later on the event dispatch
                // thread.
                SwingUtilities.invokeLater(new SaveResultNotifier(errors));
            } catch (Exception e) {
                log.error("Error saving data.", e);
            }
        }

        mainWindow.getTableModel().refreshColumn(1);
        MainWindow.setProgress("SAVE", "", 0, 0);
    }

    /**
     * Probes ExifTool once per run and caches the result in exifToolState. On success it logs the
     * -ver output. On failure it shows an install message, which appears only once, because later
     * calls return the cached false without the dialog. The message uses mainWindow, so the window
     * must exist first.
     */
    public static boolean isExifToolAvailable() {
        if (exifToolState == 1) {
            return true;
        } else if (exifToolState == 0) {
            return false;
        } else {
            boolean available = ExifTool.getInstance().isAvailable();
            if (available) {
                // The command is sent as argument lines ending with -execute, and newlines in the
                // reply are flattened so the version fits on one log line.
                String version = ExifTool.getInstance().execute("-ver\n-execute\n").trim();
                version = version.replaceAll("\\r?\\n", " ");
                log.info("ExifTool: " + version);
                exifToolState = 1;
                log.debug("Exif Tool available.");
                return true;
            } else {
                exifToolState = 0;
                log.debug("Exif Tool not found.");
                mainWindow.showMessage(Messages.get("EXIFTOOL.SUPPORT"), "<html><div><p>"
                        + Messages.get("SOLVAZO.DOES.NOT.SUPPORT.PREVIEW.EXTRACTING")
                        + Messages.get("DOWNLOAD.EXIFTOOL.FROM")
                        + "</p><p><a href=\"http://www.sno.phy.queensu.ca/~phil/exiftool/\">http://www.sno.phy.queensu.ca/~phil/exiftool/</a></p><br />"
                        + "<h3>" + Messages.get("INSTALLATION") + "</h3><p>"
                        + Messages.get("FOLLOW.THE.INSTRUCTIONS")
                        + " <a href=\"http://www.product-site.example/install\">http://www.product-site.example/install/</a></p>", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
        }
    }

    /**
     * Resolves the converter path once per run and caches the result in dngConverterState. On
     * Windows the fixed 64-bit Program Files location replaces any configured path whenever it
     * exists. If the configured executable is missing, the Windows locations are tried, then the
     * default bundle in Applications on macOS. Any other system stores a placeholder path and
     * reports the converter as missing.
     */
    public static boolean isDngConverterAvailable() {
        if (dngConverterState == 1) {
            return true;
        } else if (dngConverterState == 0) {
            return false;
        } else {
            // This override happens before the existence check, so a custom path is replaced
            // whenever the default location exists.
            if (isWindows() && (new File("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe").exists())) {
                setDngConverterRoot("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe");
                log.debug("Switched to 64bit DNG Converter in " + dngConverterPath);
            }
            if (!(new File(getDngConverterExecutable()).exists())) {
                if (isWindows()) {
                    if (new File("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe").exists()) {
                        setDngConverterRoot("C:\\Program Files\\Adobe\\Adobe DNG Converter\\Adobe DNG Converter.exe");
                        dngConverterState = 1;
                        log.debug("DNG Converter available.");
                        return true;
                    } else if (new File("C:\\Program Files (x86)\\Adobe\\Adobe DNG Converter.exe").exists()) {
                        setDngConverterRoot("C:\\Program Files (x86)\\Adobe\\Adobe DNG Converter.exe");
                        dngConverterState = 1;
                        log.debug("DNG Converter available.");
                        return true;
                    } else {
                        dngConverterState = 0;
                        log.debug("DNG Converter not found.");
                        return false;
                    }
                } else {
                    if (isMac()) {
                        if (new File("/Applications/Adobe DNG Converter.app").exists()) {
                            setDngConverterRoot("/Applications/Adobe DNG Converter.app");
                            dngConverterState = 1;
                            log.debug("DNG Converter available.");
                            return true;
                        } else {
                            dngConverterState = 0;
                            log.debug("DNG Converter not found.");
                            return false;
                        }
                    } else {
                        // The placeholder path is what saveProperties writes to user.props on
                        // exit.
                        setDngConverterRoot("/please/configure");
                        dngConverterState = 0;
                        return false;
                    }

                }
            } else {
                dngConverterState = 1;
                log.debug("DNG Converter available.");
                return true;
            }
        }
    }

    /**
     * Starts the application in order: it loads settings, styles Nimbus, logs the environment,
     * creates AppSettings, builds and positions MainWindow, probes the three external tools, shows
     * the window and the startup warnings, and finally offers the multi-core setting. Any
     * Throwable is logged and the JVM exits with -1.
     */
    public static void main(String[] args) {

        // Stored before loadProperties, which reads key=value pairs from it.
        SolvaZoMain.args = args;
        instance = new SolvaZoMain();

        try {
            // mainInstance keeps the first instance, which is handed to AppSettings, MainWindow
            // and SourceFiles. instance then holds a second one, and that second one is what
            // getInstance returns.
            SolvaZoMain mainInstance = instance;
            instance = new SolvaZoMain();

            Calendar now = Calendar.getInstance();
            Calendar expiration = Calendar.getInstance();

            // A fixed cutoff date. After it, an unregistered copy must register or the JVM exits.
            expiration.set(2019, 9, 1);

            //- application data folder
            File appDataFolder = new File(appDataDir);

            // mkdir creates only the last folder level. If it fails, main returns without building
            // a window.
            if (!appDataFolder.exists() && !appDataFolder.mkdir()) {
                log.error("Could not create application path for properties file and previews - please create it manually and set read/write premissions: " + appDataFolder);
                return;
            }

            //- Load properties
            drawSplashStatus(Messages.get("LOADING.INI"));
            // Must precede the look-and-feel setup, which reads the scale that loadProperties set
            // in ScaleSettings.
            loadProperties();

            try {
                // The base font size is initialized on the event dispatch thread before any
                // appearance code runs. The icon loading, scaled sizes and fonts below all go
                // through ScaleSettings. A failure here is only printed, and startup continues.
                SwingUtilities.invokeAndWait(() -> {
                    ScaleSettings.getInstance().initializeBaseFontSize();
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            //-----------------------------------
            //- Appearance
            //-----------------------------------
            try {

                //- Foreground
                UIManager.put("text", new Color(200, 200, 200));
                UIManager.put("control", new Color(70, 70, 70));

                //- NIMBUS BASE
                UIManager.put("nimbusBase", new Color(30, 30, 30));
                UIManager.put("nimbusBlueGrey", new Color(50, 50, 50));
                UIManager.put("nimbusOrange", new Color(20, 100, 150, 80));
                UIManager.put("nimbusAlertYellow", new Color(200, 170, 30));
                UIManager.put("nimbusBorder", new Color(40, 40, 40));
                UIManager.put("nimbusSelection", new Color(80, 80, 80));
                UIManager.put("nimbusInfoBlue", new Color(20, 100, 150));
                UIManager.put("nimbusFocus", new Color(120, 120, 120, 120));

                UIManager.put("nimbusSelectionBackground", new Color(90, 90, 90));
                UIManager.put("nimbusLightBackground", new Color(60, 60, 60)); //list background
                UIManager.put("TableHeader.background", new Color(50, 50, 50));
                UIManager.put("info", new Color(60, 60, 60));

                //- CHECK-BOX
                ImageIcon checkBoxInactive = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_notsel.png"), 16));
                ImageIcon checkBoxActive = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_sel.png"), 16));
                ImageIcon checkBoxDisabled = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_dim.png"), 16));
                // One unselected icon and one selected icon cover every state, and the pressed
                // states show the selected icon.
                UIManager.put("CheckBox.icon", checkBoxInactive);

                UIManager.put("CheckBox[Selected].icon", checkBoxActive);

                UIManager.put("CheckBox[Disabled+Selected].icon", checkBoxDisabled);
                UIManager.put("CheckBox[Disabled].icon", checkBoxInactive);
                UIManager.put("CheckBox[Enabled].icon", checkBoxInactive);

                UIManager.put("CheckBox[Focused+MouseOver+Selected].icon", checkBoxActive);
                UIManager.put("CheckBox[Focused+MouseOver].icon", checkBoxInactive);
                UIManager.put("CheckBox[Focused+Pressed+Selected].icon", checkBoxActive);
                UIManager.put("CheckBox[Focused+Pressed].icon", checkBoxActive);
                UIManager.put("CheckBox[Focused+Selected].icon", checkBoxActive);
                UIManager.put("CheckBox[Focused].icon", checkBoxInactive);
                UIManager.put("CheckBox[MouseOver+Selected].icon", checkBoxActive);
                UIManager.put("CheckBox[MouseOver].icon", checkBoxInactive);
                UIManager.put("CheckBox[Pressed+Selected].icon", checkBoxActive);
                UIManager.put("CheckBox[Pressed].icon", checkBoxActive);

                //- radio-button
                ImageIcon hi_radiobutton_notsel = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_notsel.png"), 16));
                ImageIcon hi_radiobutton_sel = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_sel.png"), 16));

                UIManager.put("RadioButton[Disabled+Selected].icon", new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_dim.png"), 16)));
                UIManager.put("RadioButton[Disabled].icon", hi_radiobutton_notsel);
                UIManager.put("RadioButton[Enabled].icon", hi_radiobutton_notsel);
                UIManager.put("RadioButton[Focused+MouseOver+Selected].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Focused+MouseOver].icon", hi_radiobutton_notsel);
                UIManager.put("RadioButton[Focused+Pressed+Selected].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Focused+Pressed].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Focused+Selected].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Focused].icon", hi_radiobutton_notsel);
                UIManager.put("RadioButton[MouseOver+Selected].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[MouseOver].icon", hi_radiobutton_notsel);
                UIManager.put("RadioButton[Pressed+Selected].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Pressed].icon", hi_radiobutton_sel);
                UIManager.put("RadioButton[Selected].icon", hi_radiobutton_sel);

                TextFieldBorderPainter expertTextFieldBorderPainter = new TextFieldBorderPainter();
                TextFieldBackgroundPainter expertSettingsFieldFilledBackgroundPainter = new TextFieldBackgroundPainter();
                // The same text field painters are registered again below in the look-and-feel
                // defaults, after Nimbus is installed.
                UIManager.put("TextField[Enabled].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Enabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                UIManager.put("TextField[Disabled].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Disabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                UIManager.put("TextField[Focused].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Focused].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);

                // Nimbus is set once its palette keys above are in place, so it derives its
                // colours from them, and before its defaults table is filled below.
                UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");

                // Entries put into this Nimbus defaults table apply to components created
                // afterwards, which includes the main window built later in main.
                UIDefaults def = UIManager.getLookAndFeelDefaults();

                //- JLIST
                def.put("List[Selected].textBackground", Color.LIGHT_GRAY);
                def.put("List[Selected].textForeground", Color.DARK_GRAY);

                //- TXT-Fields
                def.put("TextField[Enabled].borderPainter", expertTextFieldBorderPainter);
                def.put("TextField[Enabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                def.put("TextField[Disabled].borderPainter", expertTextFieldBorderPainter);
                def.put("TextField[Disabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                def.put("TextField[Focused].borderPainter", expertTextFieldBorderPainter);
                def.put("TextField[Focused].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);

                //- ComboBox
                ComboBoxBackgroundPainter comboBoxPrimaryBackgroundPainter = new ComboBoxBackgroundPainter();
                TriangleMarkerPainter comboBoxArrowPrimaryForegroundPainter = new TriangleMarkerPainter();
                ComboBoxArrowDisabledPainter comboBoxArrowDeactPainter = new ComboBoxArrowDisabledPainter();

                def.put("ComboBox[Enabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Pressed].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Disabled+Editable].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Disabled+Pressed].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Disabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Editable+Enabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Editable+Focused].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Editable+MouseOver].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Editable+Pressed].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Enabled+Selected].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Enabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Focused].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Focused+MouseOver].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[Focused+Pressed].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox[MouseOver].backgroundPainter", comboBoxPrimaryBackgroundPainter);

                def.put("ComboBox:\"ComboBox.textField\"[Disabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox:\"ComboBox.textField\"[Enabled].backgroundPainter", comboBoxPrimaryBackgroundPainter);
                def.put("ComboBox:\"ComboBox.textField\"[Selected].backgroundPainter", comboBoxPrimaryBackgroundPainter);

                def.put("ComboBox:\"ComboBox.arrowButton\"[Disabled+Editable].backgroundPainter", comboBoxArrowDeactPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].foregroundPainter", comboBoxArrowDeactPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Enabled].backgroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Editable+MouseOver].backgroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Pressed].backgroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Selected].backgroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].foregroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].foregroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].foregroundPainter", comboBoxArrowPrimaryForegroundPainter);
                def.put("ComboBox:\"ComboBox.arrowButton\"[Selected].foregroundPainter", comboBoxArrowPrimaryForegroundPainter);

                //Spinner
                BufferedImage arrow_up = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up.png"), 10);
                BufferedImage arrow_down = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down.png"), 10);
                BufferedImage arrow_up_dis = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up_dis.png"), 10);
                BufferedImage arrow_down_dis = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down_dis.png"), 10);
                BufferedImage arrow_up_high = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up_high.png"), 10);
                BufferedImage arrow_down_high = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down_high.png"), 10);

                SpinnerTextFieldBackgroundPainter spinnerTxtFieldBackgroundPainter = new SpinnerTextFieldBackgroundPainter();
                SpinnerNextArrowPainter spinnerForegroundPainter = new SpinnerNextArrowPainter(arrow_up);
                ImagePainter spinnerPreviousForegroundPainter = new ImagePainter(arrow_down);
                OverlayImagePainter spinnerDisabledForegroundPainter = new OverlayImagePainter(arrow_up_dis);
                ImagePainter spinnerPreviousDisabledForegroundPainter = new ImagePainter(arrow_down_dis);
                ImagePainter spinnerHoverForegroundPainter = new ImagePainter(arrow_up_high);
                ImagePainter spinnerHoverPreviousForegroundPainter = new ImagePainter(arrow_down_high);

                def.put("Spinner:\"Spinner.previousButton\".size", ScaleSettings.getInstance().scaleInt(12));
                def.put("Spinner:\"Spinner.nextButton\".size", ScaleSettings.getInstance().scaleInt(12));

                def.put("Spinner:\"Spinner.nextButton\"[Enabled].foregroundPainter", spinnerForegroundPainter);
                def.put("Spinner:\"Spinner.nextButton\"[Disabled].foregroundPainter", spinnerDisabledForegroundPainter);
                def.put("Spinner:\"Spinner.nextButton\"[Focused].foregroundPainter", spinnerHoverForegroundPainter);
                def.put("Spinner:\"Spinner.nextButton\"[MouseOver].foregroundPainter", spinnerHoverForegroundPainter);
                def.put("Spinner:\"Spinner.nextButton\"[Pressed].foregroundPainter", spinnerHoverForegroundPainter);

                def.put("Spinner:\"Spinner.previousButton\"[Enabled].foregroundPainter", spinnerPreviousForegroundPainter);
                def.put("Spinner:\"Spinner.previousButton\"[Disabled].foregroundPainter", spinnerPreviousDisabledForegroundPainter);
                def.put("Spinner:\"Spinner.previousButton\"[Focused].foregroundPainter", spinnerHoverPreviousForegroundPainter);
                def.put("Spinner:\"Spinner.previousButton\"[MouseOver].foregroundPainter", spinnerHoverPreviousForegroundPainter);
                def.put("Spinner:\"Spinner.previousButton\"[Pressed].foregroundPainter", spinnerHoverPreviousForegroundPainter);

                // Null background painters leave the spinner arrow buttons without a background,
                // so only the arrow images are drawn.
                def.put("Spinner:\"Spinner.nextButton\"[Enabled].backgroundPainter", null);
                def.put("Spinner:\"Spinner.nextButton\"[Disabled].backgroundPainter", null);
                def.put("Spinner:\"Spinner.nextButton\"[Focused].backgroundPainter", null);
                def.put("Spinner:\"Spinner.nextButton\"[MouseOver].backgroundPainter", null);
                def.put("Spinner:\"Spinner.nextButton\"[Pressed].backgroundPainter", null);

                def.put("Spinner:\"Spinner.previousButton\"[Enabled].backgroundPainter", null);
                def.put("Spinner:\"Spinner.previousButton\"[Disabled].backgroundPainter", null);
                def.put("Spinner:\"Spinner.previousButton\"[Focused].backgroundPainter", null);
                def.put("Spinner:\"Spinner.previousButton\"[MouseOver].backgroundPainter", null);
                def.put("Spinner:\"Spinner.previousButton\"[Pressed].backgroundPainter", null);

                def.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(ScaleSettings.getInstance().scaleInt(2), ScaleSettings.getInstance().scaleInt(2), ScaleSettings.getInstance().scaleInt(2), ScaleSettings.getInstance().scaleInt(2)));
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused+Selected].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Selected].backgroundPainter", spinnerTxtFieldBackgroundPainter);

                //Slider Control
                BufferedImage slider_ind = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_slider_indicator.png"), 15);
                BufferedImage slider_ind_dis = ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_slider_indicator_dis.png"), 15);

                // The thumb size matches the 15 passed when the thumb images were loaded.
                def.put("Slider.thumbHeight", ScaleSettings.getInstance().scaleInt(15));
                def.put("Slider.thumbWidth", ScaleSettings.getInstance().scaleInt(15));

                ImagePainter sliderThumbBackgroundPainter = new ImagePainter(slider_ind);
                def.put("Slider:SliderThumb[Disabled].backgroundPainter", new ImagePainter(slider_ind_dis));
                def.put("Slider:SliderThumb[Enabled].backgroundPainter", sliderThumbBackgroundPainter);
                def.put("Slider:SliderThumb[Focused+MouseOver].backgroundPainter", sliderThumbBackgroundPainter);
                def.put("Slider:SliderThumb[Focused+Pressed].backgroundPainter", sliderThumbBackgroundPainter);
                def.put("Slider:SliderThumb[Focused].backgroundPainter", sliderThumbBackgroundPainter);
                def.put("Slider:SliderThumb[MouseOver].backgroundPainter", sliderThumbBackgroundPainter);
                def.put("Slider:SliderThumb[Pressed].backgroundPainter", sliderThumbBackgroundPainter);

                SliderTrackDisabledPainter sliderTrackDeactPainter = new SliderTrackDisabledPainter();
                SliderTrackPainter sliderTrackPrimaryBackgroundPainter = new SliderTrackPainter();

                def.put("Slider:SliderTrack[Disabled].backgroundPainter", sliderTrackDeactPainter);
                def.put("Slider:SliderTrack[Enabled].backgroundPainter", sliderTrackPrimaryBackgroundPainter);

                //- TreeView
                ImageIcon hi_tree_handle_closed = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_tree_handle_closed.png"), 8));
                ImageIcon hi_tree_handle_opened = new ImageIcon(ScaleSettings.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_tree_handle_opened.png"), 8));
                def.put("Tree.collapsedIcon", hi_tree_handle_closed);
                def.put("Tree.expandedIcon", hi_tree_handle_opened);
                // The left indent is a fixed 12, while the right indent goes through ScaleSettings.
                def.put("Tree.leftChildIndent", 12);
                def.put("Tree.rightChildIndent", ScaleSettings.getInstance().scaleIntBy(4, 0.7f));

                //- MenuItem
                def.put("MenuItem[Disabled].textForeground", new Color(90, 90, 90));

                //- BUTTONS
                def.put("Button[Default].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("Button[Default+Focused].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("Button[Default+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("Button[Default+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("Button[Default+Focused+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(120, 120, 120)));
                def.put("Button[Default+Focused+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("Button[Enabled].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("Button[Focused].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("Button[Focused+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(120, 120, 120)));
                def.put("Button[Focused+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("Button[Disabled].backgroundPainter", new painters.ButtonPainter(new Color(80, 80, 80)));
                def.put("Button[Disabled].textForeground", new Color(150, 150, 150));
                def.put("Button[MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(105, 105, 105)));
                def.put("Button[Pressed].backgroundPainter", new painters.ButtonPainter(new Color(105, 105, 105)));

                def.put("ToggleButton[Default].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("ToggleButton[Default+Focused].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("ToggleButton[Default+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(110, 110, 110)));
                def.put("ToggleButton[Default+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("ToggleButton[Default+Focused+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(120, 120, 120)));
                def.put("ToggleButton[Default+Focused+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("ToggleButton[Enabled].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("ToggleButton[Focused].backgroundPainter", new painters.ButtonPainter(new Color(90, 90, 90)));
                def.put("ToggleButton[Focused+MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(120, 120, 120)));
                def.put("ToggleButton[Focused+Pressed].backgroundPainter", new painters.ButtonPainter(new Color(70, 70, 70)));
                def.put("ToggleButton[Focused+Selected].backgroundPainter", new painters.ButtonPainter(new Color(70, 70, 70)));
                def.put("ToggleButton[Disabled].backgroundPainter", new painters.ButtonPainter(new Color(80, 80, 80)));
                def.put("ToggleButton[Disabled+Selected].backgroundPainter", new painters.ButtonPainter(new Color(80, 80, 80)));
                def.put("ToggleButton[MouseOver].backgroundPainter", new painters.ButtonPainter(new Color(105, 105, 105)));
                def.put("ToggleButton[MouseOver+Selected].backgroundPainter", new painters.ButtonPainter(new Color(80, 80, 80)));
                def.put("ToggleButton[Pressed].backgroundPainter", new painters.ButtonPainter(new Color(105, 105, 105)));
                def.put("ToggleButton[Selected].backgroundPainter", new painters.ButtonPainter(new Color(70, 70, 70)));
                def.put("ToggleButton[Pressed+Selected].backgroundPainter", new painters.ButtonPainter(new Color(70, 70, 70)));
                def.put("ToggleButton[Focused+Pressed+Selected].backgroundPainter", new painters.ButtonPainter(new Color(70, 70, 70)));
                def.put("ToggleButton[Focused+MouseOver+Selected].backgroundPainter", new painters.ButtonPainter(new Color(80, 80, 80)));

                //- EditorPane: no background painter
                def.put("EditorPane[Disabled].backgroundPainter", null);
                def.put("EditorPane[Enabled].backgroundPainter", null);

                //- ScrollBar
                def.put("ScrollBar.minimumThumbSize", new Dimension(29, 35));

                //- Tool-Tips
                ToolTipBackgroundPainter tooltipBackgroundPainter = new ToolTipBackgroundPainter();

                def.put("ToolTip[Enabled].backgroundPainter", tooltipBackgroundPainter);
                def.put("ToolTip[Disabled].backgroundPainter", tooltipBackgroundPainter);
                def.put("ToolTip.contentMargins", new Insets(ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(8), ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(8)));

                //- FONTS
                JLabel labelInstance = new JLabel();

                // The size from ScaleSettings is cast to int, which drops any fraction, so 13.5
                // becomes 13.
                FontUIResource fontUIRes = new FontUIResource("Sans-Serif", labelInstance.getFont().getStyle(), (int) ScaleSettings.getInstance().getBaseFontSize());
                FontUIResource fontUIResSmall = new FontUIResource("Sans-Serif", labelInstance.getFont().getStyle(), (int) ScaleSettings.getInstance().getSmallSize());

                UIManager.put("defaultFont", fontUIRes);
                UIManager.put("Button.font", fontUIRes);
                UIManager.put("CheckBox.font", fontUIRes);
                UIManager.put("CheckBoxMenuItem.font", fontUIResSmall);
                UIManager.put("ColorChooser.font", fontUIRes);
                UIManager.put("ComboBox.font", fontUIRes);
                UIManager.put("EditorPane.font", fontUIResSmall);
                UIManager.put("Font", fontUIResSmall);
                UIManager.put("Label.font", fontUIRes);

                //- Disabled Label
                def.put("Label[Disabled].textForeground", new Color(255, 80, 80));
                def.put("Label.disabled", new Color(255, 80, 80));
                def.put("Label.disabledText", new Color(255, 80, 80));

                UIManager.put("LabelUI", "javax.swing.plaf.basic.BasicLabelUI");

                UIManager.put("List.font", fontUIResSmall);
                UIManager.put("Menu.font", fontUIRes);
                UIManager.put("MenuBar.font", fontUIRes);
                UIManager.put("MenuItem.font", fontUIRes);
                UIManager.put("OptionPane.font", fontUIRes);
                UIManager.put("Panel.font", fontUIRes);
                UIManager.put("PasswordField.font", fontUIResSmall);
                UIManager.put("PopupMenu.font", fontUIResSmall);
                UIManager.put("ProgressBar.font", fontUIResSmall);
                UIManager.put("RadioButton.font", fontUIRes);
                UIManager.put("RadioButtonMenuItem.font", fontUIResSmall);
                UIManager.put("ScrollPane.font", fontUIRes);
                UIManager.put("TabbedPane.font", fontUIRes);
                UIManager.put("TabbedPane.smallFont", fontUIResSmall);
                UIManager.put("Table.font", fontUIResSmall);
                UIManager.put("Table.showGrid", true);
                UIManager.put("TableHeader.font", fontUIResSmall);
                UIManager.put("TextArea.font", fontUIResSmall);
                UIManager.put("TextField.font", fontUIResSmall);
                UIManager.put("TextPane.font", fontUIResSmall);
                UIManager.put("TitledBorder.font", fontUIRes);
                UIManager.put("ToolBar.font", fontUIResSmall);
                UIManager.put("ToolTip.font", fontUIResSmall);
                UIManager.put("ToolTip.font", fontUIResSmall);
                UIManager.put("Tree.font", fontUIResSmall);

                //- Tree
                UIManager.put("Tree.foreground", new Color(255, 100, 100, 100));
                UIManager.put("Tree.selectionBackground", new Color(100, 100, 100, 0));

                UIManager.put("Viewport.font", fontUIRes);
                UIManager.put("ToggleButton.font", fontUIRes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String releaseInfo = "SolvaZo " + messages.getString("Application.version") + " Build " + messages.getString("Application.build");
            final String javaInfo = "Java version: " + System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + "bit) from " + System.getProperty("java.vendor");
            log.info(releaseInfo);
            log.info("(c) " + Calendar.getInstance().get(Calendar.YEAR) + " Alex Sample");
            log.info("https://vendor.example");
            log.info(javaInfo);
            log.info("Running on: " + System.getProperty("os.name") + " locale: " + Locale.getDefault());

            //windows detection
            if (isWindows()) {
                boolean is64bit_Windows = isWindows64Bit();
                log.info("Windows architecture: " + (is64bit_Windows ? "64 bit" : "32 bit"));
            }

            //- Multi-Core
            coreCount = Runtime.getRuntime().availableProcessors();
            log.info("Found " + coreCount + " processor cores.");

            log.info("Java runtime: " + (is64Bit ? "64 bit" : "32 bit"));

            log.info("------------------------------------");
            // AppSettings receives the first instance as its LicenseSource together with the
            // logger, and every later license check in this class reads from it.
            appSettings = new AppSettings(mainInstance, log);

            // Logs either the license holder, the optional edition, the kind and a formatted
            // timestamp, or a fixed unregistered text.
            log.info(appSettings.isRegistered() ? new strings.ObfuscatedText(new long[]{2493151045713149976L, -6068894184498781646L, 4619715900692421405L})
                    .toString() +
                    appSettings.getLicenseHolder() + ", " +
                    ((appSettings.hasEdition()) ? (appSettings.getEditionName() + ", ") : "") +
                    appSettings.getLicenseKind() + " - " + com.drew.imaging.EXIF.formatSerialNumber(appSettings.getLicenseTimestamp()) + " " + new strings.ObfuscatedText(new long[]{6402743946970856090L, 8156892255662704205L}).toString() + "." : new strings.ObfuscatedText(new long[]{-5331640389145633315L, -7984344854636092734L, -6553912031446055089L, 341959386493355300L, -6806571643826229788L, -833479725131963306L, 2023766731991470927L, -4933870441268925956L, 3652340027942779901L, -5692842589234498301L}).toString());

            //-return default thread count if unregistered

            if (!appSettings.isRegistered()) {
                numberOfThreadsDNG = defaultThreadCount;
            }

            //- notify if version has changed
            final boolean isSameVersion = !iniVersion.isEmpty() && (iniVersion.equals(messages.getString("Application.version")));

            if (!isSameVersion) {
                drawSplashStatus(Messages.get("MIGRATING.FROM.OLD.VERSION"));
            }

            //-------------------------------
            //- Create Main Window
            //-------------------------------
            drawSplashStatus(Messages.get("LAUNCHING.APPLICATION"));

            //- Log registered TIFF readers
            ImageReader regReader;

            // Only logs which TIFF readers ImageIO has registered.
            for (Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName("TIFF"); it.hasNext(); ) {
                regReader = it.next();
                log.debug("Registered Tiff-Reader: " + regReader);
            }

            /**
             * Init GUI main window
             */
            mainWindow = new MainWindow(mainInstance); //start window


            //- add  info
            mainWindow.titleLabel.setText(
                    "<html><strong><span style=\"color:#00a0ff;\">LRT</span><span style=\"color:#e0e0e0;\">imelapse&nbsp;" + (appSettings.hasEdition() ? new strings.ObfuscatedText(new long[]{-2003864010381383082L, 4961699354060278702L}).toString() + " " : "") + (demoMode ? fullEditionLabel : appName) + "</span></strong>&nbsp;" +
                            "<small style=\"color:#707070;\">" + (showBuildNumber ? ("Build " + messages.getString("Application.build")) : "")
                            +
                            "</html>");


            // The tools are probed after the window exists, because a missing ExifTool shows its
            // message through mainWindow.
            boolean exifToolFound = isExifToolAvailable();
            boolean dngconverterFound = isDngConverterAvailable();

            boolean ffmpegFound;
            // A configured path that exists is used first. Otherwise Windows looks in user.dir for
            // the binary that matches the JVM bitness, ffmpeg64.exe or ffmpeg.exe, and every other
            // system tries /usr/local/bin/ffmpeg.
            if (encoderState == 1) {
                ffmpegFound = true;
            } else if (encoderState == 0) {
                ffmpegFound = false;
            } else if (new File(mpegConverterPath).exists()) {
                encoderState = 1;
                ffmpegFound = true;
                log.debug("MPEG Encoder available.");
            } else {

                if (isWindows()) {
                    String ffmpegBinaryName = "ffmpeg64.exe";

                    if (!is64Bit) {
                        ffmpegBinaryName = "ffmpeg.exe";
                    }

                    if (new File(System.getProperty("user.dir") + File.separator + ffmpegBinaryName).exists()) {
                        mpegConverterPath = System.getProperty("user.dir") + File.separator + ffmpegBinaryName;
                        encoderState = 1;
                        ffmpegFound = true;
                        log.debug("MPEG Encoder available.");
                        log.debug("Using: " + System.getProperty("user.dir") + File.separator + ffmpegBinaryName);
                    } else {
                        encoderState = 0;
                        ffmpegFound = false;
                        log.debug("MPEG Encoder not found.");
                    }
                } else {
                    if (new File("/usr/local/bin/ffmpeg").exists()) {
                        mpegConverterPath = "/usr/local/bin/ffmpeg";
                        encoderState = 1;
                        ffmpegFound = true;
                        log.debug("MPEG Encoder available.");
                    } else {
                        encoderState = 0;
                        ffmpegFound = false;
                        log.debug("MPEG Encoder not found.");
                    }
                }

            }

            // Each status label is green-grey when its module was found and rose when it is
            // missing.
            mainWindow.jvmBitsLabel.setBackground(is64Bit ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.jvmBitsLabel.setText(is64Bit ? " 64 bit " : " 32 bit ");
            mainWindow.jvmBitsLabel.setToolTipText(is64Bit ? Messages.get("64.BIT.JVM.TT") : Messages.get("32.BIT.JVM.TT"));
            mainWindow.addonStatusLabel.setBackground(exifToolFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.addonStatusLabel.setToolTipText(exifToolFound ? Messages.get("MODULE.FOUND") : Messages.get("MODULE.NOTFOUND"));
            mainWindow.dngConverterStatusLabel.setBackground(dngconverterFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.dngConverterStatusLabel.setToolTipText(dngconverterFound ? Messages.get("MODULE.FOUND") : Messages.get("MODULE.NOTFOUND"));
            mainWindow.ffmpegStatusLabel.setBackground(ffmpegFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.ffmpegStatusLabel.setToolTipText(ffmpegFound ? Messages.get("MODULE.FOUND") : Messages.get("MODULE.NOTFOUND"));

            // SourceFiles receives the first instance and the window, and loadDirectory later
            // reads frame files through it.
            sourceFiles = new SourceFiles(mainInstance, mainWindow);

            //- detect main screen size

            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            //- detect multiple screens
            GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            //- calculate resolution
            int resX = 0;

            log.info("Detected " + gs.length + (gs.length == 1 ? " screen" : " screens") + ":");

            for (int i = 0; i < gs.length; i++) {
                log.info("Screen " + (i + 1) + ": " + gs[i].getDisplayMode().getWidth() + " " + gs[i].getDisplayMode().getHeight());
                resX += gs[i].getDisplayMode().getWidth();
            }

            // A stored rectangle is rejected when any edge is -1 or its right edge lies more than
            // 16 pixels past the summed width of all screens. For example, two 1920-wide screens
            // allow a right edge of up to 3856.
            if (screenPosX1 == -1 || screenPosY1 == -1 || screenPosX2 == -1 || screenPosY2 == -1 ||
                    screenPosX2 > (resX + 16)) {
                log.debug("Could not recreate window position, using default.");
                screenPosX1 = 50;
                screenPosY1 = 50;
                screenPosX2 = screenSize.width - 100;
                screenPosY2 = screenSize.height - 100;
            }

            // The four saved values are edges, not a size: screenPosX1 is the left, screenPosY1
            // the top, screenPosX2 the right and screenPosY2 the bottom. Width and height are
            // differences, e.g. the defaults on a 1920x1080 screen give 50, 50, 1820 - 50 = 1770
            // wide and 980 - 50 = 930 high.
            mainWindow.setBounds(screenPosX1, screenPosY1, screenPosX2 - screenPosX1, screenPosY2 - screenPosY1);

            if (!new strings.ObfuscatedText(new long[]{4783100392430065585L, -991847623430317658L}).toString()
                    .equals(new strings.ObfuscatedText(new long[]{4783100392430065585L, -991847623430317658L}).toString())) {
                System.exit(-1);
            }

            // The extended state is applied after the bounds, so a maximized window still has a
            // restore size.
            mainWindow.setExtendedState(screenState);

            //---- abort if expired
            if (now.after(expiration) && !appSettings.isRegistered()) {
                // After the cutoff, an unregistered copy gets the expiry message and the
                // registration dialog, and it exits with -1 if it is still unregistered
                // afterwards.
                mainWindow.showMessage("", Messages.get("SOLVAZO.EXPIRED"), JOptionPane.WARNING_MESSAGE);
                mainWindow.showRegistrationDialog();
                if (!appSettings.isRegistered()) {
                    System.exit(-1);
                }
            }

            // The project loader is submitted before setVisible, so the two can overlap.
            ProjectLoader projectLoader = new ProjectLoader(mainWindow);

            TaskExecutor.getInstance().submit(projectLoader);
            mainWindow.revalidate();
            mainWindow.setVisible(true);

            //- restore divider location
            if (dividerLocation != -1 && dividerLocation >= 250) {
                // Stored divider positions below 250 are ignored.
                mainWindow.setDividerPosition(dividerLocation);
            }

            if (isWindows) {
                // The Windows-only window helper is applied to the window after it has been shown.
                MainWindow.getWindowHelper().apply(mainWindow);
            }

            mainWindow.toFront();

            mainWindow.finishStartup();

            // A missing ExifTool or encoder produces one combined error message. A missing
            // converter gets a separate warning whose download link is built for Windows, or for
            // Mac on every other system.
            if (!exifToolFound || !ffmpegFound) {
                mainWindow.showMessage(Messages.get("ADDONS.NOT.FOUND"), Messages.get("ADDONS.NOT.FOUND.DESC"), JOptionPane.ERROR_MESSAGE);
            }

            if (!dngconverterFound) {

                String OSVersion;

                if (isWindows()) {
                    OSVersion = "Windows";
                } else {
                    OSVersion = "Mac";
                }

                mainWindow.showMessage(Messages.get("DNG.CONVERTER.MISSING"), Messages.get("DNG.CONVERTER.MISSING.DESC") +
                        "<a href=\"http://www.adobe.com/support/downloads/product.jsp?product=106&platform=" + OSVersion + "\">Download DNG-Converter for " + OSVersion + "</a><br /><br />" +
                        Messages.get("PLEASE.RESTART.AFTERWARDS"), JOptionPane.WARNING_MESSAGE);
            }

            // Warns when the operating system is 64-bit but the JVM is 32-bit.
            if (isWindows64Bit() && !is64Bit) {
                mainWindow.showMessage(Messages.get("32.BIT.JVM.FOUND"),
                        Messages.get("32.BIT.JVM.FOUND.DESC.1") + "<br/>" +
                                "<em>" + Messages.get("32.BIT.JVM.FOUND.DESC.2") + " " + System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + "bit) from " + System.getProperty("java.vendor") + "</em>" +
                                "<br /><br />" + Messages.get("32.BIT.JVM.FOUND.DESC.3"), JOptionPane.WARNING_MESSAGE);
            }

            // setURLStreamHandlerFactory may be called only once per JVM. A second call throws an
            // Error, which the outer Throwable handler would catch and turn into an exit.
            URL.setURLStreamHandlerFactory(new StreamHandlerFactory());

            // Old temp folders are removed only after startup, and this also creates this run's
            // temp folder.
            cleanTempDirectories();

            // Registered copies with fewer DNG threads than cores, and no earlier dismissal, are
            // offered the core count. Yes replaces the worker pool after setting the new count, No
            // records the dismissal, and main returns in either case.
            if (appSettings.isRegistered()) {
                if (numberOfThreadsDNG < coreCount && !dismissDialogCores) {
                    String message = "<html>" + Messages.get("MULTICORE.SYSTEM.DIALOG.1") + " (" + SolvaZoMain.coreCount + ") <br><br>" +
                            Messages.get("MULTICORE.SYSTEM.DIALOG.2") + "<br><br>" + Messages.get("CHANGE.SETTING.IN.EXPERT.SETTINGS") + "</html>";
                    int n = Dialogs.showOptions(mainWindow, message, Messages.get("MULTICORE.SYSTEM.DETECTED"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new String[]{Messages.get("YES"), Messages.get("NO")}, Messages.get("YES"));

                    if (n == 0) {
                        // The count is set before the old pool is shut down and the new one is
                        // created and started.
                        numberOfThreadsDNG = coreCount;
                        MainWindow.workerPool.shutdown();
                        MainWindow.workerPool = new WorkerPool();
                        MainWindow.workerPool.start();
                    } else if (n == 1) {
                        dismissDialogCores = true;
                    }

                    return;
                }
            } else {
                // Unregistered copies clear the dismissal, so the dialog can appear again after
                // registering.
                dismissDialogCores = false;
                numberOfThreadsDNG = defaultThreadCount;
            }
        } catch (Throwable t) {
            log.error("Could not launch application.", t);
            System.exit(-1);
        }
    }

    public static void logMemoryUsage() {
        // Free memory is max minus total plus free, which counts heap the JVM can still grow into,
        // and used is max minus that. For example, max 4096, total 1024 and free 256 MB give free
        // 3328 and used 768.
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        maxMemory -= Runtime.getRuntime().totalMemory() / 1024 / 1024; // memory already allocated to jvm
        maxMemory += Runtime.getRuntime().freeMemory() / 1024 / 1024; // available memory within allocated jvm

        log.debug("Memory: [max|" + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "] [used|" + (Runtime.getRuntime().maxMemory() / 1024 / 1024 - maxMemory) + "] [free|" + maxMemory + "]");
    }

    /**
     * Creates one lrt_-prefixed directory with Files.createTempDirectory in the default temp
     * folder on the first call, then returns the same directory for the rest of the run.
     */
    public static File getTempDirectory() throws IOException {
        if (tempDirectory == null) {
            tempDirectory = Files.createTempDirectory("lrt_").toFile();
            log.debug("Using temp-dir: " + tempDirectory.getPath());
        }

        return tempDirectory;
    }

    public static void setDngConverterRelease(DngConverterRelease release) {
        dngConverterRelease = release;
    }

    static DngConverterRelease getDngConverterRelease() {
        return dngConverterRelease;
    }
}
