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
import codec.ObfuscatedText;

public class SolvaZoMain implements LicenseSource {
   public static boolean initialized = false;
   public static Logger log = null;
   public static String defaultLanguage = "en_US";
   public static ResourceBundle messages = ResourceBundle.getBundle("solvazo/resources/SolvaZoApp");
   private static SplashScreen splashScreen = SplashScreen.getSplashScreen();
   private static BufferedImage previewImage = null;
   private static BufferedImage logoImage = null;
   private static BufferedImage loadingImage = null;
   public static String appName = "";
   public static String fullEditionLabel = "";
   public static Color highlightColor = new Color(192, 255, 106);
   public static Color blueAccent = new Color(20, 169, 255);
   public static Color accentColor;
   public static Color accentColor2;
   private static String appDataDir;
   private static Dimension screenSize;
   public static String dngConverterPath2;
   private static String[] args;
   private static PgpContext pgpContext;
   private static String propertiesFilePath;
   private static String defaultDirectory;
   public static boolean isWindows;
   public static String logFilePath;
   private static String backupLogPath;
   public static int defaultValue;
   private static Properties properties;
   public static String currentPath;
   private static String iniVersion;
   private static boolean checkVersion;
   public static int previewWidth;
   public static int previewHeight;
   public static int previewQuality;
   public static int previewSize;
   public static int previousIndex;
   public static int loadStep;
   public static int frameCount;
   public static int exitCode;
   public static int fixedCount;
   public static int previewPosX2;
   public static int orphanFileCount;
   private static int screenState;
   private static int dividerLocation5;
   public static boolean setDefaultCrop;
   public static int playbackFps;
   public static float defaultReferenceX1;
   public static float defaultReferenceY1;
   public static float defaultReferenceX2;
   public static float defaultReferenceY2;
   public static String importerSourcePath;
   public static String importerDestPath;
   public static boolean showCaptureTime;
   public static boolean showPlaybackDuration;
   public static boolean countFromOne;
   public static String exifToolPath;
   private static String dngConverterPath;
   public static String mpegConverterPath;
   public static boolean doNotCheckAsciiPath;
   public static boolean showPreviewReminder;
   public static boolean opticalKeyframes;
   public static boolean sequenceLoaded;
   public static boolean disableTooltips;
   public static boolean demoMode;
   public static int manualWorkflowSelection;
   public static boolean showHiddenFolders;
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
   public static String renderLastPath;
   public static boolean renderReveal;
   public static String importVideoLastPath;
   public static boolean copyrightEnabled;
   public static String copyrightText;
   public static boolean renderTimeOverlay;
   public static boolean renderDebugEnabled;
   public static boolean renderSharpen;
   public static boolean renderSound;
   public static int renderBlurLevel;
   public static boolean showBuildNumber;
   public static int defaultThreadCount;
   public static int defaultStepSize;
   public static int defaultBufferSize;
   public static int numberOfThreadsDNG;
   public static boolean compositeOverwrite;
   public static String compositeDirection;
   public static boolean compositeInvert;
   public static int compositeTransition;
   public static int compositeStripes;
   public static boolean deflickerMultipass;
   public static String logoPath;
   public static AppSettings appSettings;
   private static int exifToolState;
   private static int dngConverterState;
   private static int encoderState;
   private static boolean startupPending;
   public static MainWindow mainWindow;
   public static SourceFiles qlSettings;
   private static String baseDir;
   private static SolvaZoMain instance;
   public static double appVersionNumber;
   public static double lastUpdateTime;
   public static float uiScale;
   private static boolean dismissDialogCores;
   private static int maxStringWidth;
   private static boolean is64Bit;
   private static File tempDirectory;

   private static native NativeLong SetCurrentProcessExplicitAppUserModelID(WString appId);

   @Override
   public final String getLicenseName() {
      return "SolvaZo";
   }

   /**
    * Returns an empty string for versions below 6.6; appVersionNumber starts at 6.6.
    */
   public static String getBuildYear() {
      return appVersionNumber >= 6.6D?"2012":"";
   }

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

   @Override
   public final InputStream openLicenseStream() throws FileNotFoundException {
      ObfuscatedText encoded = new ObfuscatedText(new long[]{-3714078176610552187L, 1700551496764441985L, 9085556707531626841L});
      String resourceName = encoded.toString();
      InputStream stream;
      // Resolved relative to the runtime class's package. A missing resource raises
      // FileNotFoundException naming it. The caller owns and must close the returned stream.
      if((stream = this.getClass().getResourceAsStream(resourceName)) == null) {
         throw new FileNotFoundException(resourceName);
      } else {
         return stream;
      }
   }

   public static String getCurrentPath() {
      // Returns baseDir, which starts as null, not the currentPath field.
      return baseDir;
   }

   public static String getDngConverterPath() {
      return dngConverterPath;
   }

   /**
    * On macOS the stored path is the app bundle, so the binary inside it is appended. Windows and
    * Unix-like systems use the stored path as is.
    */
   public static String getDngConverterExecutable() {
      if(!isWindows()) {
         String osName = System.getProperty("os.name").toLowerCase();
         // neither Windows nor Unix-like: the executable lives inside the macOS app bundle
         if(osName.indexOf("nix") < 0 && osName.indexOf("nux") < 0 && osName.indexOf("aix") <= 0) {
            return dngConverterPath + "/Contents/MacOS/Adobe DNG Converter";
         }
      }

      return dngConverterPath;
   }

   public static void setDngConverterRoot(String path) {
      // Inverse of the macOS branch above: a full binary path is cut back to the bundle root, so
      // the getter never doubles the suffix. path must not be null.
      if(path.endsWith("/Contents/MacOS/Adobe DNG Converter")) {
         path = path.substring(0, path.indexOf("/Contents/MacOS/Adobe DNG Converter"));
      }

      dngConverterPath = path;
   }

   public static SolvaZoMain getInstance() {
      return instance;
   }

   public static BufferedImage getPreviewImage() {
      // Decodes in memory instead of creating ImageIO temp cache files on disk.
      ImageIO.setUseCache(false);
      if(appSettings.isLogoEnabled() && appSettings.isLogoVisible()) {
         // The first successful read is cached, so later changes to logoPath are not picked up. A
         // null read (no matching reader) leaves this null and is retried on the next call.
         if(previewImage == null) {
            try {
               previewImage = ImageIO.read(new File(logoPath));
            } catch (IOException e) {
               // A logo file that cannot be read falls back to the bundled image.
               BufferedImage fallback;
               if((fallback = loadLogoImage()) != null) {
                  previewImage = fallback;
               }
            }
         }

         return previewImage;
      } else {
         return logoImage;
      }
   }

   private static BufferedImage loadLogoImage() {
      ImageIO.setUseCache(false);
      if(logoImage == null) {
         try {
            // Resolved relative to this class's package; on failure the error is printed and null
            // is returned, and the load is retried on the next call.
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

   public static void drawSplashStatus(String text) {
      // Without a splash screen, or once it has closed, status text is dropped.
      if(splashScreen != null) {
         Graphics2D graphics;
         if((graphics = splashScreen.createGraphics()) != null) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            graphics.setFont(new Font("Sans-Serif", 0, 14));
            graphics.setPaintMode();
            FontMetrics fontMetrics;
            int height = (fontMetrics = graphics.getFontMetrics(graphics.getFont())).getHeight();
            int stringWidth;
            // maxStringWidth only grows, so the cleared box always covers the widest earlier
            // message. A shorter message then fully hides a longer one.
            if((stringWidth = fontMetrics.stringWidth(text)) > maxStringWidth) {
               maxStringWidth = stringWidth;
            }

            // clear the area used by the widest text so far before drawing
            Dimension area = new Dimension(maxStringWidth + 2, height + 2);
            graphics.setColor(new Color(20, 20, 20));
            // Box top at y=471 with height+2 encloses text drawn on baseline 485; these fixed
            // positions sit below the version (375) and build (400) lines drawn at startup.
            graphics.fillRect(50, 471, area.width, area.height);
            graphics.setColor(Color.LIGHT_GRAY);
            graphics.drawString(text, 50, 485);
            splashScreen.update();
         }

      }
   }

   private static void cleanTempDirectories() {
      try {
         File currentTempDir;
         File dir;
         File[] oldDirs;
         // Old directories are siblings of the current temp directory accepted by the
         // HTMLDecoderStream filter built from it.
         if((oldDirs = (currentTempDir = getTempDirectory()).getParentFile().listFiles(new HTMLDecoderStream(currentTempDir))).length > 0) {
            log.debug("Removing " + oldDirs.length + " old temporary directories.");
         }

         File[] dirs = oldDirs;
         int length = oldDirs.length;

         // An IOException from any entry stops the loop, and the remaining directories are left in
         // place.
         for(int i = 0; i < length; ++i) {
            dir = dirs[i];
            com.drew.imaging.CEobfUzR.xV0u8SnE(dir);
         }
      } catch (IOException e) {
         log.error("Could not clean up temp dir.");
      }

   }

   static {
      accentColor = new Color(255, 120, 0);
      new Color(200, 50, 200);
      accentColor2 = new Color(50, 200, 200);
      new StringBuilder().append(System.getProperty("user.home")).append(File.separator).append("SolvaZo");
      appDataDir = "";
      dngConverterPath2 = null;
      pgpContext = null;
      String osName = System.getProperty("os.name").toUpperCase();
      if(osName.contains("WIN")) {
         // Binds this class's native method to shell32 and must come before the call below. A
         // non-zero result is a failure, and throwing here fails initialization of the class.
         Native.register("shell32");
         if(SetCurrentProcessExplicitAppUserModelID(new WString("com.example.SolvaZo")).longValue() != 0L) {
            throw new RuntimeException("unable to set current process explicit AppUserModelID to: " + "com.example.SolvaZo");
         }
         // An empty APPDATA value falls back to C:\LRT instead of the roaming profile.
         if(System.getenv("APPDATA").length() > 0) {
            appDataDir = System.getenv("APPDATA") + File.separator + "SolvaZo";
         } else {
            System.err.println("Can not find the home directory on your system. \nSolvaZo is going to use C:\\LRT as a fallback.");
            appDataDir = "C:" + File.separator + "LRT";
         }
      } else if(osName.contains("MAC")) {
         appDataDir = System.getProperty("user.home") + "/Library/Application Support/SolvaZo";
      } else {
         // On systems other than Windows and macOS, settings live in the working directory.
         appDataDir = ".";
      }

      propertiesFilePath = appDataDir + File.separator + "user.props";
      defaultDirectory = FileSystemView.getFileSystemView().getDefaultDirectory().getPath();
      isWindows = isWindows();
      // On macOS the log goes under a Documents subfolder of the default directory.
      logFilePath = defaultDirectory + (isMac()?File.separator + "Documents":"") + File.separator + "SolvaZo" + File.separator + "SolvaZo.log";
      backupLogPath = appDataDir + File.separator + "SolvaZo.log";
      defaultValue = 1;
      // These properties are read when the libraries first use them, so they must be set before
      // any image codec, object sort or AWT window is created.
      System.setProperty("com.sun.media.jai.disableMediaLib", "true");
      // The legacy merge sort does not throw on comparators that break the compare contract.
      System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      System.setProperty("com.apple.macos.useScreenMenuBar", "true");
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      String language;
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

      loadLogoImage();
      // The version text must contain "(" (char 40); everything from the space before it is cut
      // off. With no "(" the substring call throws during class initialization. A value like
      // "Pro.6.6 (x)" gives appName "Pro.6.6" and fullEditionLabel "Pro"; with no dot the whole
      // name becomes the label.
      appName = messages.getString("Application.version");
      // the version text ends with " (...)"; keep only what precedes it
      if((appName = appName.substring(0, appName.indexOf(40) - 1)).indexOf(".") > 0) {
         fullEditionLabel = appName.substring(0, appName.indexOf("."));
         if(appName.contains(".")) {
            appName.substring(appName.indexOf(".") + 1, appName.length());
         }
      } else {
         fullEditionLabel = appName;
      }

      Graphics2D graphics;
      if(splashScreen != null && (graphics = splashScreen.createGraphics()) != null) {
         graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         graphics.setPaintMode();
         graphics.setColor(Color.WHITE);
         String versionText = "version " + appName;
         String buildText = "Build " + messages.getString("Application.build");
         graphics.setFont(new Font("Sans-Serif", 0, 18));
         graphics.setColor(Color.WHITE);
         graphics.drawString(versionText, 50, 375);
         graphics.setFont(new Font("Sans-Serif", 0, 14));
         graphics.setColor(Color.LIGHT_GRAY);
         graphics.drawString(buildText, 50, 400);
         splashScreen.update();

         try {
            // Keeps the version text on the splash for a second; an interrupt just ends the pause
            // early.
            Thread.sleep(1000L);
         } catch (Exception e) {
            ;
         }
      }

      InputStream logConfig = SolvaZoMain.class.getResourceAsStream("log4j.xml");

      try {
         System.out.println("Creating log-file at " + logFilePath);
         File logDir;
         // mkdir creates only the final folder, not missing parents. If that fails, logging
         // switches to the app data folder, which is not created here.
         if(!(logDir = new File(logFilePath).getParentFile()).exists() && !logDir.mkdir()) {
            System.out.println("Could not create log-file at " + logFilePath);
            logFilePath = backupLogPath;
            System.out.println("Trying backup location at " + logFilePath);
         }

         // Set before DOMConfigurator runs so the XML configuration can read the log file name.
         System.setProperty("logfilename", logFilePath);
         DOMConfigurator.configure(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(logConfig).getDocumentElement());
         log = Logger.getLogger("SolvaZo");
         log.info("Log file was created at " + logFilePath);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // log stays null if any step above threw. Exit, because later code logs through it without
      // checks.
      if(log == null) {
         System.err.println("Could not write log file, exiting!");
         System.exit(-1);
      }

      // These explicit defaults run only after the splash and logging setup above, so code run
      // earlier in this block sees Java defaults (null, 0, false) for the fields below.
      properties = new Properties();
      currentPath = "";
      iniVersion = "";
      checkVersion = true;
      // Sizes are scaled by the screen scale factor at class load time.
      previewWidth = ScaleSettings.getInstance().scaleInt(750);
      previewHeight = ScaleSettings.getInstance().scaleInt(500);
      previewQuality = 70;
      previewSize = -1;
      previousIndex = -1;
      loadStep = -1;
      frameCount = -1;
      exitCode = -1;
      fixedCount = -1;
      previewPosX2 = -1;
      orphanFileCount = -1;
      screenState = 0;
      dividerLocation5 = ScaleSettings.getInstance().scaleInt(700);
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
      sequenceLoaded = false;
      disableTooltips = false;
      demoMode = false;
      manualWorkflowSelection = -1;
      showHiddenFolders = false;
      renderOutputQuality = 16;
      renderOutputResolution = 1920;
      renderFrameRate = "29.97";
      renderColorSpace = "i420";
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
      exifToolState = -1;
      dngConverterState = -1;
      encoderState = -1;
      startupPending = true;
      baseDir = null;
      instance = null;
      appVersionNumber = 6.6D;
      lastUpdateTime = 0.0D;
      uiScale = 0.0F;
      dismissDialogCores = false;
      maxStringWidth = 0;
      // True when the JVM reports a 64-bit data model.
      is64Bit = System.getProperty("sun.arch.data.model").indexOf("64") != -1;
      tempDirectory = null;
   }
}
