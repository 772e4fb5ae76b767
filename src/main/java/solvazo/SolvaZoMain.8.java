package solvazo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;

import app.api.AppSettings;
import app.api.Dialogs;
import app.api.LicenseSource;
import app.api.TaskExecutor;
import app.api.WorkerPool;

/**
 * Application entry point. The static fields hold settings and shared objects read across the
 * application, and main fills and uses many of them. An instance is passed as the LicenseSource to
 * AppSettings.
 */
public class SolvaZoMain implements LicenseSource {

    public static Logger log;
    /**
     * the resource bundle to localize messages
     */
    public static ResourceBundle messages;
    /**
     * Splash Screen Reference
     */
    private static SplashScreen splashScreen;
    /**
     * Application Name
     */
    public static String appName;
    public static String fullEditionLabel;
    public static Color accentColor2;
    private static String appDataDir;
    /**
     * Primary screen size, used for the default window bounds.
     */
    private static Dimension screenSize;
    /**
     * Arguments
     */
    private static String[] args;
    private static PgpContext pgpContext;
    public static boolean isWindows;
    public static int defaultValue;
    private static String iniVersion;
    /**
     * previewSize, previousIndex, loadStep and frameCount are used as the window's left, top,
     * right and bottom edges. -1 means none was stored.
     */
    public static int previewHeight;
    public static int previewQuality;
    public static int previewSize;
    public static int previousIndex;
    public static int loadStep;
    public static int frameCount;
    /**
     * Passed unchanged to setExtendedState on the main window.
     */
    private static int screenState;
    private static int dividerLocation5;
    public static float detailViewThumbnailZoom;
    public static float detailViewThumbnailOverlap;
    public static float detailViewCameraZoom;
    public static String importerDestPath;

    public static boolean showCaptureTime;

    public static boolean countFromOne;

    public static String mpegConverterPath;


    public static boolean doNotCheckAsciiPath;
    public static boolean demoMode;
    public static boolean showHiddenFolders;
    public static int renderOutputQuality;
    public static int renderOutputResolution;
    public static String renderFrameRate;
    public static boolean showBuildNumber;
    public static int defaultThreadCount;
    public static int numberOfThreadsDNG;
    public static AppSettings appSettings;
    /**
     * 1 means the encoder is present, 0 absent, any other value means it has not been checked yet.
     */
    private static int encoderState;
    public static MainWindow mainWindow;
    public static SourceFiles qlSettings;
    private static SolvaZoMain instance;
    public static double lastUpdateTime;
    /**
     * Set when the user declines the multi-core dialog, and cleared while unregistered.
     */
    private static boolean dismissDialogCores;
    private static boolean is64BitJvm;
    private static File tempDirectory;

    public static void main(String[] args) {

        SolvaZoMain.args = args;
        instance = new SolvaZoMain();

        try {
            SolvaZoMain mainInstance = instance;
            instance = new SolvaZoMain();

            // now is taken at launch, so the expiry check compares against startup time, not
            // against when the window appears.
            Calendar now = Calendar.getInstance();
            Calendar expiration = Calendar.getInstance();

            expiration.set(2019, 9, 1);

            //- application data folder
            File appDataFolder = new File(appDataDir);

            // mkdir creates only the last folder level. If a parent is missing, startup stops here
            // after logging, without any dialog.
            if (!appDataFolder.exists() && !appDataFolder.mkdir()) {
                log.error("Could not create application path for properties file and previews - please create it manually and set read/write premissions: " + appDataFolder);
                return;
            }

            //- Load properties
            drawSplashStatus(Localization.get("LOADING.INI"));
            loadProperties();

            try {
                // The base font size is initialized on the event dispatch thread before any
                // appearance code runs. The icon loading, scaled sizes and fonts below all go
                // through UiScale. A failure here is only printed, and startup continues.
                SwingUtilities.invokeAndWait(() -> {
                    UiScale.getInstance().initializeBaseFontSize();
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
                ImageIcon checkBoxInactive = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_notsel.png"), 16));
                ImageIcon checkBoxActive = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_sel.png"), 16));
                ImageIcon checkBoxDisabled = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_checkbox_dim.png"), 16));
                UIManager.put("CheckBox.icon", checkBoxInactive);

                // In the states below, pressing an unselected box already shows the checked icon
                // as press feedback.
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
                ImageIcon hi_radiobutton_notsel = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_notsel.png"), 16));
                ImageIcon hi_radiobutton_sel = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_sel.png"), 16));

                UIManager.put("RadioButton[Disabled+Selected].icon", new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_radiobutton_dim.png"), 16)));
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
                UIManager.put("TextField[Enabled].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Enabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                UIManager.put("TextField[Disabled].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Disabled].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);
                UIManager.put("TextField[Focused].borderPainter", expertTextFieldBorderPainter);
                UIManager.put("TextField[Focused].backgroundPainter", expertSettingsFieldFilledBackgroundPainter);

                // UIManager.put stores developer defaults that override the look-and-feel
                // defaults. def.put writes into the look-and-feel table itself. The text field
                // painters are put into both.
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
                BufferedImage arrow_up = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up.png"), 10);
                BufferedImage arrow_down = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down.png"), 10);
                BufferedImage arrow_up_dis = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up_dis.png"), 10);
                BufferedImage arrow_down_dis = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down_dis.png"), 10);
                BufferedImage arrow_up_high = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_up_high.png"), 10);
                BufferedImage arrow_down_high = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_arrow_down_high.png"), 10);

                SpinnerTextFieldBackgroundPainter spinnerTxtFieldBackgroundPainter = new SpinnerTextFieldBackgroundPainter();
                ImagePainter2 spinnerForegroundPainter = new ImagePainter2(arrow_up);
                SpinnerPreviousArrowPainter spinnerPreviousForegroundPainter = new SpinnerPreviousArrowPainter(arrow_down);
                OverlayImagePainter spinnerDisabledForegroundPainter = new OverlayImagePainter(arrow_up_dis);
                ImagePainter spinnerPreviousDisabledForegroundPainter = new ImagePainter(arrow_down_dis);
                SpinnerNextHoverArrowPainter spinnerHoverForegroundPainter = new SpinnerNextHoverArrowPainter(arrow_up_high);
                SpinnerPreviousHoverArrowPainter spinnerHoverPreviousForegroundPainter = new SpinnerPreviousHoverArrowPainter(arrow_down_high);

                // Spinner arrow buttons are 12 units wide, scaled like the other sizes.
                def.put("Spinner:\"Spinner.previousButton\".size", UiScale.getInstance().scaleInt(12));
                def.put("Spinner:\"Spinner.nextButton\".size", UiScale.getInstance().scaleInt(12));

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

                // A null background painter makes Nimbus paint no button background for these
                // states, so only the arrow image from the foreground painter shows.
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

                def.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(UiScale.getInstance().scaleInt(2), UiScale.getInstance().scaleInt(2), UiScale.getInstance().scaleInt(2), UiScale.getInstance().scaleInt(2)));
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused+Selected].backgroundPainter", spinnerTxtFieldBackgroundPainter);
                def.put("Spinner:Panel:\"Spinner.formattedTextField\"[Selected].backgroundPainter", spinnerTxtFieldBackgroundPainter);

                //Slider Control
                BufferedImage slider_ind = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_slider_indicator.png"), 15);
                BufferedImage slider_ind_dis = UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_slider_indicator_dis.png"), 15);

                def.put("Slider.thumbHeight", UiScale.getInstance().scaleInt(15));
                def.put("Slider.thumbWidth", UiScale.getInstance().scaleInt(15));

                SliderThumbPainter sliderThumbBackgroundPainter = new SliderThumbPainter(slider_ind);
                def.put("Slider:SliderThumb[Disabled].backgroundPainter", new SliderThumbDisabledPainter(slider_ind_dis));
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
                ImageIcon hi_tree_handle_closed = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_tree_handle_closed.png"), 8));
                ImageIcon hi_tree_handle_opened = new ImageIcon(UiScale.getInstance().loadImage(mainInstance.getClass().getResource("resources/hi_tree_handle_opened.png"), 8));
                def.put("Tree.collapsedIcon", hi_tree_handle_closed);
                def.put("Tree.expandedIcon", hi_tree_handle_opened);
                // The left indent is a fixed 12, while the right indent goes through UiScale.
                def.put("Tree.leftChildIndent", 12);
                def.put("Tree.rightChildIndent", UiScale.getInstance().scaleIntBy(4, 0.7f));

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
                def.put("ToolTip.contentMargins", new Insets(UiScale.getInstance().scaleInt(5), UiScale.getInstance().scaleInt(8), UiScale.getInstance().scaleInt(5), UiScale.getInstance().scaleInt(8)));

                //- FONTS
                JLabel labelInstance = new JLabel();

                // The float font sizes are cast down, e.g. 12.8 becomes 12. The style is copied
                // from a default JLabel font, while the family is fixed.
                FontUIResource fontUIRes = new FontUIResource("Sans-Serif", labelInstance.getFont().getStyle(), (int) UiScale.getInstance().getBaseFontSize());
                FontUIResource fontUIResSmall = new FontUIResource("Sans-Serif", labelInstance.getFont().getStyle(), (int) UiScale.getInstance().getSmallSize());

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

                // Labels use the basic UI delegate instead of the Nimbus one.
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
            // Both bundle keys must exist; getString throws for a missing key, which ends startup.
            final String releaseInfo = "SolvaZo " + messages.getString("Application.version") + " Build " + messages.getString("Application.build");
            final String releaseInfo2 = "Java version: " + System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + "bit) from " + System.getProperty("java.vendor");
            log.info(releaseInfo);
            log.info("(c) " + Calendar.getInstance().get(Calendar.YEAR) + " Alex Sample");
            log.info("https://vendor.example");
            log.info(releaseInfo2);
            log.info("Running on: " + System.getProperty("os.name") + " locale: " + Locale.getDefault());

            //windows detection
            if (isWindows()) {
                boolean is64bit_Windows = isWindows64Bit();
                log.info("Windows architecture: " + (is64bit_Windows ? "64 bit" : "32 bit"));
            }

            //- Multi-Core
            defaultValue = Runtime.getRuntime().availableProcessors();
            log.info("Found " + defaultValue + " processor cores.");

            log.info("Java runtime: " + (is64BitJvm ? "64 bit" : "32 bit"));

            log.info("------------------------------------");
            appSettings = new AppSettings(mainInstance, log);

            // A registered copy logs the holder, the edition when there is one, the license kind
            // and timestamp. An unregistered copy logs a single fixed text.
            log.info(appSettings.isRegistered() ? new strings.ObfuscatedText(new long[]{2493151045713149976L, -6068894184498781646L, 4619715900692421405L})
                    .toString() +
                    appSettings.getLicenseHolder() + ", " +
                    ((appSettings.hasEdition()) ? (appSettings.getEditionName() + ", ") : "") +
                    appSettings.getLicenseKind() + " - " + com.drew.imaging.CEobfUzR.SQDtkIp(appSettings.getLicenseTimestamp()) + " " + new strings.ObfuscatedText(new long[]{6402743946970856090L, 8156892255662704205L}).toString() + "." : new strings.ObfuscatedText(new long[]{-5331640389145633315L, -7984344854636092734L, -6553912031446055089L, 341959386493355300L, -6806571643826229788L, -833479725131963306L, 2023766731991470927L, -4933870441268925956L, 3652340027942779901L, -5692842589234498301L}).toString());

            //-return default thread count if unregistered

            if (!appSettings.isRegistered()) {
                numberOfThreadsDNG = defaultThreadCount;
            }

            //- notify if version has changed
            final boolean isSameVersion = !iniVersion.isEmpty() && (iniVersion.equals(messages.getString("Application.version")));

            if (!isSameVersion) {
                drawSplashStatus(Localization.get("MIGRATING.FROM.OLD.VERSION"));
            }

            //-------------------------------
            //- Create Main Window
            //-------------------------------
            drawSplashStatus(Localization.get("LAUNCHING.APPLICATION"));

            //- Log registered TIFF readers
            ImageReader regReader;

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


            boolean jubustaxFound = isAddonAvailable();
            boolean dngconverterFound = isDngConverterAvailable();

            // encoderState works as a tri-state: 1 means the encoder is known present, 0 known
            // absent, and any other value makes the code probe the file system. Once 0 is stored,
            // no probing happens at all, even if an encoder is installed later.
            boolean mphenaxFfmpegFound;
            if (encoderState == 1) {
                mphenaxFfmpegFound = true;
            } else if (encoderState == 0) {
                mphenaxFfmpegFound = false;
            } else if (new File(mpegConverterPath).exists()) {
                encoderState = 1;
                mphenaxFfmpegFound = true;
                log.debug("MPEG Encoder available.");
            } else {

                if (isWindows()) {
                    // On Windows the binary is looked up in the working directory at launch. A 64
                    // bit JVM looks for ffmpeg64.exe, a 32 bit JVM for ffmpeg.exe. The found path
                    // is written back to mpegConverterPath.
                    String ffmpegBinaryName = "ffmpeg64.exe";

                    if (!is64BitJvm) {
                        ffmpegBinaryName = "ffmpeg.exe";
                    }

                    if (new File(System.getProperty("user.dir") + File.separator + ffmpegBinaryName).exists()) {
                        mpegConverterPath = System.getProperty("user.dir") + File.separator + ffmpegBinaryName;
                        encoderState = 1;
                        mphenaxFfmpegFound = true;
                        log.debug("MPEG Encoder available.");
                        log.debug("Using: " + System.getProperty("user.dir") + File.separator + ffmpegBinaryName);
                    } else {
                        encoderState = 0;
                        mphenaxFfmpegFound = false;
                        log.debug("MPEG Encoder not found.");
                    }
                } else {
                    // Outside Windows only this one fixed path is checked.
                    if (new File("/usr/local/bin/ffmpeg").exists()) {
                        mpegConverterPath = "/usr/local/bin/ffmpeg";
                        encoderState = 1;
                        mphenaxFfmpegFound = true;
                        log.debug("MPEG Encoder available.");
                    } else {
                        encoderState = 0;
                        mphenaxFfmpegFound = false;
                        log.debug("MPEG Encoder not found.");
                    }
                }

            }

            // Each status label turns grey-green when its tool was found and dark rose when it was
            // not.
            mainWindow.jvmBitsLabel.setBackground(is64BitJvm ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.jvmBitsLabel.setText(is64BitJvm ? " 64 bit " : " 32 bit ");
            mainWindow.jvmBitsLabel.setToolTipText(is64BitJvm ? Localization.get("64.BIT.JVM.TT") : Localization.get("32.BIT.JVM.TT"));
            mainWindow.addonStatusLabel.setBackground(jubustaxFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.addonStatusLabel.setToolTipText(jubustaxFound ? Localization.get("MODULE.FOUND") : Localization.get("MODULE.NOTFOUND"));
            mainWindow.dngConverterStatusLabel.setBackground(dngconverterFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.dngConverterStatusLabel.setToolTipText(dngconverterFound ? Localization.get("MODULE.FOUND") : Localization.get("MODULE.NOTFOUND"));
            mainWindow.ffmpegStatusLabel.setBackground(mphenaxFfmpegFound ? ColorPalette.GREY_GREEN : ColorPalette.DARK_ROSE);
            mainWindow.ffmpegStatusLabel.setToolTipText(mphenaxFfmpegFound ? Localization.get("MODULE.FOUND") : Localization.get("MODULE.NOTFOUND"));

            // SourceFiles is built with the window, so it must come after MainWindow is created.
            qlSettings = new SourceFiles(mainInstance, mainWindow);

            //- detect main screen size

            screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            //- detect multiple screens
            GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            //- calculate resolution
            int resX = 0;

            log.info("Detected " + gs.length + (gs.length == 1 ? " screen" : " screens") + ":");

            // resX adds up every screen's width, whatever the layout, so stacked monitors also
            // count toward the widest allowed right edge.
            for (int i = 0; i < gs.length; i++) {
                log.info("Screen " + (i + 1) + ": " + gs[i].getDisplayMode().getWidth() + " " + gs[i].getDisplayMode().getHeight());
                resX += gs[i].getDisplayMode().getWidth();
            }

            // A value of -1 marks a bound that was never stored. A saved right edge beyond the
            // combined width of all screens plus 16 pixels means a display is gone. With two
            // 1920-wide screens, anything past 3856 falls back to a 50 pixel margin on the primary
            // screen.
            if (previewSize == -1 || previousIndex == -1 || loadStep == -1 || frameCount == -1 ||
                    loadStep > (resX + 16)) {
                log.debug("Could not recreate window position, using default.");
                previewSize = 50;
                previousIndex = 50;
                loadStep = screenSize.width - 100;
                frameCount = screenSize.height - 100;
            }

            // The four saved values are edges, not a size: previewSize is the left, previousIndex
            // the top, loadStep the right and frameCount the bottom. Width and height are
            // differences, e.g. the defaults on a 1920x1080 screen give 50, 50, 1820 - 50 = 1770
            // wide and 980 - 50 = 930 high.
            mainWindow.setBounds(previewSize, previousIndex, loadStep - previewSize, frameCount - previousIndex);

            if (!new strings.ObfuscatedText(new long[]{4783100392430065585L, -991847623430317658L}).toString()
                    .equals(new strings.ObfuscatedText(new long[]{4783100392430065585L, -991847623430317658L}).toString())) {
                System.exit(-1);
            }

            // The extended state is applied after setBounds so the saved bounds stay the normal
            // bounds to return to when a maximized window is restored.
            mainWindow.setExtendedState(screenState);

            //---- abort if expired
            if (now.after(expiration) && !appSettings.isRegistered()) {
                mainWindow.showMessage("", Localization.get("SOLVAZO.EXPIRED"), JOptionPane.WARNING_MESSAGE);
                mainWindow.showRegistrationDialog();
                if (!appSettings.isRegistered()) {
                    System.exit(-1);
                }
            }

            // The project loader is registered with the task executor before the window becomes
            // visible.
            ProjectLoader projectLoader = new ProjectLoader(mainWindow);

            TaskExecutor.getInstance().register(projectLoader);
            mainWindow.revalidate();
            mainWindow.setVisible(true);

            //- restore divider location
            if (dividerLocation5 != -1 && dividerLocation5 >= 250) {
                mainWindow.setDividerPosition(dividerLocation5);
            }

            if (isWindows) {
                MainWindow.getWindowHelper().apply(mainWindow);
            }

            mainWindow.toFront();

            mainWindow.finishStartup();

            // A missing add-on and a missing encoder share one error message.
            if (!jubustaxFound || !mphenaxFfmpegFound) {
                mainWindow.showMessage(Localization.get("ADDONS.NOT.FOUND"), Localization.get("ADDONS.NOT.FOUND.DESC"), JOptionPane.ERROR_MESSAGE);
            }

            if (!dngconverterFound) {

                // Every system other than Windows is labeled Mac in the download hint.
                String OSVersion;

                if (isWindows()) {
                    OSVersion = "Windows";
                } else {
                    OSVersion = "Mac";
                }

                mainWindow.showMessage(Localization.get("DNG.CONVERTER.MISSING"), Localization.get("DNG.CONVERTER.MISSING.DESC") +
                        "<a href=\"http://www.adobe.com/support/downloads/product.jsp?product=106&platform=" + OSVersion + "\">Download DNG-Converter for " + OSVersion + "</a><br /><br />" +
                        Localization.get("PLEASE.RESTART.AFTERWARDS"), JOptionPane.WARNING_MESSAGE);
            }

            // This warning targets a 64 bit Windows running a 32 bit JVM; the message repeats the
            // runtime's version, data model and vendor.
            if (isWindows64Bit() && !is64BitJvm) {
                mainWindow.showMessage(Localization.get("32.BIT.JVM.FOUND"),
                        Localization.get("32.BIT.JVM.FOUND.DESC.1") + "<br/>" +
                                "<em>" + Localization.get("32.BIT.JVM.FOUND.DESC.2") + " " + System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + "bit) from " + System.getProperty("java.vendor") + "</em>" +
                                "<br /><br />" + Localization.get("32.BIT.JVM.FOUND.DESC.3"), JOptionPane.WARNING_MESSAGE);
            }

            // setURLStreamHandlerFactory can be called only once per JVM; a second call throws an
            // Error, which the outer catch turns into a logged failure and exit. So this must stay
            // a one-time step in startup.
            URL.setURLStreamHandlerFactory(new StreamHandlerFactory());

            cleanTempDirectories();

            if (appSettings.isRegistered()) {
                // The core dialog appears only for registered copies that use fewer threads than
                // there are cores, and only while the user has not declined it. Yes (0) applies
                // all cores and replaces the worker pool so the new count takes effect. No (1)
                // suppresses the dialog from then on. Closing the dialog returns neither, so it is
                // asked again next launch.
                if (numberOfThreadsDNG < defaultValue && !dismissDialogCores) {
                    String message = "<html>" + Localization.get("MULTICORE.SYSTEM.DIALOG.1") + " (" + SolvaZoMain.defaultValue + ") <br><br>" +
                            Localization.get("MULTICORE.SYSTEM.DIALOG.2") + "<br><br>" + Localization.get("CHANGE.SETTING.IN.EXPERT.SETTINGS") + "</html>";
                    int n = Dialogs.showOptionDialog(mainWindow, message, Localization.get("MULTICORE.SYSTEM.DETECTED"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new String[]{Localization.get("YES"), Localization.get("NO")}, Localization.get("YES"));

                    if (n == 0) {
                        numberOfThreadsDNG = defaultValue;
                        MainWindow.workerPool.shutdown();
                        MainWindow.workerPool = new WorkerPool();
                        MainWindow.workerPool.start();
                    } else if (n == 1) {
                        dismissDialogCores = true;
                    }

                    return;
                }
            } else {
                // Resetting the dismissal flag while unregistered makes the core dialog show again
                // once the copy is registered.
                dismissDialogCores = false;
                numberOfThreadsDNG = defaultThreadCount;
            }
        } catch (Throwable t) {
            log.error("Could not launch application.", t);
            System.exit(-1);
        }
    }

    /**
     * Logs heap figures in megabytes. Free is the limit minus what is reserved plus what is unused
     * within it. With max 4096, total 1024 and free 200, free is 3272 and used is 824. Each term
     * is divided separately, so rounding happens per term.
     */
    public static void logMemoryUsage() {
        long maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        maxMemory -= Runtime.getRuntime().totalMemory() / 1024 / 1024; // memory already allocated to jvm
        maxMemory += Runtime.getRuntime().freeMemory() / 1024 / 1024; // available memory within allocated jvm

        log.debug("Memory: [max|" + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "] [used|" + (Runtime.getRuntime().maxMemory() / 1024 / 1024 - maxMemory) + "] [free|" + maxMemory + "]");
    }

    /**
     * The directory is created on the first call and reused afterwards. If creation throws, the
     * field stays null and the next call tries again.
     */
    public static File getTempDirectory() throws IOException {
        if (tempDirectory == null) {
            tempDirectory = Files.createTempDirectory("lrt_").toFile();
            log.debug("Using temp-dir: " + tempDirectory.getPath());
        }

        return tempDirectory;
    }

    public static void setPgpContext(PgpContext pgpContextTmp) {
        pgpContext = pgpContextTmp;
    }

    static PgpContext getPgpContext() {
        return pgpContext;
    }
}
