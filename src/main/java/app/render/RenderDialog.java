/*
 * Collects the choices for turning a folder of still frames into a video and hands them to a
 * TimelapseRenderer. The constructor copies the static render defaults held in SolvaZoMain into
 * the controls. It then narrows the choices twice: refreshControls by codec, and
 * refreshCodecOptions by license tier. Choosing a folder runs setSequence, which lists and sorts
 * the frames, classifies them as TIFF or JPEG, asks ExifTool for the first frame's colour profile
 * and bit depth, and loads the per-folder settings file. Option changes reach updateOutputSize,
 * updateOutputName and refreshControls through optionItemChanged, which keeps the size label,
 * warning and suggested file name current. Preview loads go through a static TaskQueue and a
 * per-sequence cache keyed by file name, and render writes the choices back to the statics and the
 * per-folder file before starting the job.
 */
package app.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import app.api.Dialogs;
import app.api.ExifTool;
import app.api.FolderChooser;
import app.api.TaskQueue;
import solvazo.SolvaZoMain;
import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;
import solvazo.photo.ImageFileFilter;

/**
 * Dialog that picks an image sequence folder and the video render options. Global defaults live in
 * static fields of SolvaZoMain. The crop, motion blur and sharpen choices are also stored per
 * sequence in .lrt/.lrtexport inside the sequence folder. Which options are available depends on
 * the license tier.
 */
@SuppressWarnings("serial")
public final class RenderDialog extends JDialog
{
	/**
	 * Owning window, used for the lock icons in initComponents and for the warning that
	 * setSequence shows when a folder holds no usable frames.
	 */
	MainWindow mainFrame;
		
	/**
	 * Job that receives the single renderSequence call made at the end of render, with every
	 * option passed in as an argument.
	 */
	private TimelapseRenderer renderJob;

	/**
	 * Folder of the loaded sequence, or null when none is loaded. A non-null value is needed for
	 * saveExportProps to write anything and for the render button to be enabled. It is assigned by
	 * setSequence and also as a side effect of updateOutputName.
	 */
	File sequenceDir = null;
	/**
	 * Start folder for the chooser when no sequence is loaded. It is seeded from
	 * SolvaZoMain.renderLastPath, which setSequence updates after each successful load, and
	 * updateOutputName moves it to the current folder.
	 */
	File lastDir = new File(SolvaZoMain.renderLastPath);
	/**
	 * Pixel size of the first sorted frame. It is null when no sequence is loaded, and then
	 * updateOutputSize blanks the size label and the render button stays disabled.
	 */
	Dimension sequenceSize = null;
	/**
	 * Width in pixels that render uses to derive the output height. updateOutputSize sets it to
	 * the chosen width, or the sequence's own width for source resolution, while storeSettings
	 * writes -1 for source resolution.
	 */
	private int outputWidth = 1920;
	/**
	 * Whether the Choose button may be used; setVisible applies it to the button's visibility and
	 * enabled state on every call.
	 */
	boolean chooseEnabled = false;
	
	/**
	 * "tif" or "jpg" when every frame counted has that type; an empty string when the listing is
	 * empty, mixes both types or has neither. refreshControls reads it for the gamut rule.
	 */
	String sequenceFormat = "";
	/**
	 * Created lazily by chooseSequence on first use and then reused, so later calls show the same
	 * modal chooser again.
	 */
	FolderChooser fileChooser = null;
	
	/**
	 * Image currently drawn by paintPreview. It may be the loading placeholder that loadPreview
	 * puts in the cache, which paintPreview recognises by its acceleration priority.
	 */
	private BufferedImage previewImage = null;
	/**
	 * True when there is no preview image or its width-to-height ratio lies within 0.01 of 16:9.
	 * refreshControls enables the crop slider only when this is false.
	 */
	private boolean previewIs16to9 = true;
	
	/**
	 * Per-folder settings read from .lrt/.lrtexport by setSequence and written back by
	 * saveExportProps. render reads its originalPath entry. A missing file leaves it empty rather
	 * than null.
	 */
	Properties exportProps = null;
	/**
	 * Bit depth text from ExifTool for the first frame, cut by setSequence to its first
	 * space-separated token, so "8 8 8" becomes "8".
	 */
	String bitsPerSample = null;
	/**
	 * Number of frame files found by setSequence; -1 until a folder has been scanned.
	 */
	int frameCount = -1;
	/**
	 * Colour profile of the first frame, normalised by setSequence to "AdobeRGB" or "sRGB" when
	 * the description contains either name. Otherwise the description is kept as read. A null
	 * description becomes "sRGB".
	 */
	String colorProfile = null;
	/**
	 * Result of TimelapseRenderer.hasSequentialNames for the current frame list, recomputed on
	 * every successful setSequence.
	 */
	boolean sequenceValid = false;

	/**
	 * Mark appended to labels of options that need a license. The constructor sets it to "*" when
	 * unlicensed and to an empty string otherwise.
	 */
	private String commercialMark = "";
	/**
	 * Mark appended to labels of options that need the commercial tier. It is "**" unless the
	 * license is commercial, in which case it is empty.
	 */
	private String licenseMark = "";
	
	/**
	 * Static queue shared by every dialog instance, which runs the preview loads. setSequence and
	 * cancelDialog cancel it, render and chooseSequence suspend it, and the constructor starts its
	 * monitor.
	 */
	public static TaskQueue taskQueue = new TaskQueue();
	/**
	 * Frame files of the sequence, sorted. frameSlider values index into this array.
	 */
	File[] frameFiles = null;
	/**
	 * Preview images keyed by bare file name, not full path. setSequence replaces it on each new
	 * folder, so equal names in different folders cannot collide. loadPreview needs it to be
	 * non-null.
	 */
	Hashtable previewCache = null;
	/**
	 * When non-null, updateOutputName places the output file in this folder instead of the
	 * sequence folder's parent.
	 */
	private File outputFolder = null;
	
	/**
	 * Dashed pen for the crop guide: 2 px wide, square caps, 4 px dash and 4 px gap, starting 4 px
	 * into the pattern.
	 */
	private Stroke guideStroke = new BasicStroke(2, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 4f, new float[] {4, 4}, 4);
	/**
	 * Preview box size in pixels: 300 by 200 scaled by ScaleSettings. setVisible applies it to
	 * previewPanel and paintPreview fits images into it.
	 */
	final int previewWidth = ScaleSettings.getInstance().scaleInt(300);
	private int previewHeight = ScaleSettings.getInstance().scaleInt(200);

	private Box.Filler chromaFiller;
	private JLabel framerateLabel;
	private JPanel colorPanel;
	private JPanel copyrightPanel;
	private JPanel blurLevelPanel;
	private JPanel timestampPanel;
	/**
	 * Package-visible; enabled only when setSequence ends with both sequenceDir and sequenceSize
	 * set.
	 */
	JButton renderButton;
	private JButton saveDefaultsButton;
	private ButtonGroup blurLevelGroup;
	private ButtonGroup codecGroup;
	private ButtonGroup gamutGroup;
	private ButtonGroup chromaGroup;
	private ButtonGroup qualityGroup;
	private ButtonGroup resolutionGroup;
	/**
	 * When selected, updateOutputSize forces a 16:9 height and paintPreview draws the crop guide.
	 * The state is stored per folder as render.force16to9.
	 */
	private JCheckBox constrain16to9Check;
	private JButton cancelButton;
	JButton chooseButton;
	JCheckBox demoCheck;
	private JCheckBox deleteTempCheck;
	/**
	 * The lock check boxes (constrain, crop offset, motion blur, sharpen) freeze a setting across
	 * folders. While one is selected, setSequence does not copy the stored value into its control
	 * and saveExportProps does not overwrite the stored value.
	 */
	private JCheckBox constrainLockCheck;
	private JCheckBox motionBlurLockCheck;
	private JCheckBox blurLockCheck;
	private JCheckBox cropOffsetLockCheck;
	private JCheckBox sharpenLockCheck;
	/**
	 * Motion blur, and blurDetailAdvancedCheck below, exclude each other: motionBlurChanged and
	 * motionBlur2Changed each clear the other box when theirs becomes selected.
	 */
	JCheckBox motionBlurCheck;
	JCheckBox blurDetailAdvancedCheck;
	private JComboBox frameRateCombo;
	private JCheckBox sharpenCheck;
	private JCheckBox openFolderCheck;
	private JComboBox speedCombo;
	private JCheckBox timestampCheck;
	private JLabel commercialLabel;
	JLabel blurValueLabel;
	private JLabel outputFileLabel;
	private JLabel outputSizeLabel;
	private JLabel speedLabel;
	JLabel taskLabel;
	private JLabel renderTaskLabel;
	private JLabel warningLabel;
	private JLabel highLabel;
	private JLabel blur15Label;
	private JLabel ultraLabel;
	private JLabel lowLabel;
	private JLabel blur4Label;
	private JLabel mediumLabel;
	private JLabel blur2Label;
	private JPanel codecPanel;
	private JPanel gamutPanel;
	private JPanel outputSizePanel;
	private JPanel chromaPanel;
	JPanel previewPanel;
	private JPanel postPanel;
	private JPanel qualityPanel;
	private JPanel exportPanel;
	private JPanel speedPanel;
	private JRadioButton res1080Radio;
	private JRadioButton res3kRadio;
	private JRadioButton chroma420Radio;
	private JRadioButton chroma422Radio;
	private JRadioButton chroma444Radio;
	private JRadioButton res4kRadio;
	private JRadioButton res4kUhdRadio;
	private JRadioButton res6kRadio;
	private JRadioButton res720Radio;
	private JRadioButton res8kRadio;
	private JRadioButton blur10Radio;
	private JRadioButton blur15Radio;
	private JRadioButton blur2Radio;
	private JRadioButton blur20Radio;
	private JRadioButton blur3Radio;
	private JRadioButton blur4Radio;
	private JRadioButton blur5Radio;
	private JRadioButton h265Radio;
	private JRadioButton mjpegRadio;
	private JRadioButton mp4Radio;
	private JRadioButton bt709Radio;
	private JRadioButton proResRadio;
	private JRadioButton highRadio;
	private JRadioButton losslessRadio;
	private JRadioButton lowRadio;
	private JRadioButton mediumRadio;
	private JRadioButton ultraHighRadio;
	private JRadioButton veryHighRadio;
	private JRadioButton sourceResRadio;
	private JRadioButton bt2020Radio;
	/**
	 * Range 5 to 90, set in initComponents. Its value is mirrored into
	 * SolvaZoMain.motionBlur2Value by blurSliderChanged.
	 */
	private JSlider blurSlider;
	/**
	 * Vertical crop position in percent. 50 centres the 16:9 frame; setSequence resets it to 50
	 * before a stored render.crop.offset may replace it.
	 */
	private JSlider cropOffsetSlider;
	/**
	 * Picks the frame to preview. setSequence sets its maximum to the frame count minus one.
	 */
	JSlider frameSlider;
	JTextField copyrightField;
	private JTextField outputFileField;
	JTextField sequencePathField;
	private JPanel cropPanel;
	private JPanel blurPanel;
	private JPanel motionPanel;
	private JPanel sharpenPanel;
	private JPanel warningPanel;
	
	/**
	 * Builds the controls, then loads the saved defaults into them. The license marks must be set
	 * before initComponents, because the labels are built from them there. refreshControls and
	 * refreshCodecOptions must run last, so that codec and license rules can correct any stored
	 * default the current tier does not allow.
	 */
	public RenderDialog(MainWindow parent, TimelapseRenderer renderJob, boolean choose, File outputFolder)
	{
		super(parent);
		this.mainFrame = parent;
		this.renderJob = renderJob;
		chooseEnabled = choose;
		this.outputFolder = outputFolder;

		// Tier table: commercial gets no marks; licensed non-commercial gets only "**"; unlicensed
		// gets "*" and "**".
		if (SolvaZoMain.appSettings.isLicensed())
		{
			if (SolvaZoMain.appSettings.isCommercial())
			{
				commercialMark = "";
				licenseMark = "";
			}
			else
			{
				commercialMark = "";
				licenseMark = "**";
			}
		}
		else
		{
			commercialMark = "*";
			licenseMark = "**";
		}

		// initComponents creates every control the following lines touch, so it has to come before
		// any of them.
		initComponents();
		RenderDialog.taskQueue.startMonitor();

		openFolderCheck.setText(Messages.get("OPEN.IN") + " " + (SolvaZoMain.isWindows() ? "Explorer" : "Finder"));
		
		// Any encoder name other than the three listed, including "h264", selects mp4Radio. This
		// matches the "h264" that storeSettings writes for it.
		if (SolvaZoMain.renderEncoder.equals("ProRes"))
			proResRadio.setSelected(true);
		else if (SolvaZoMain.renderEncoder.equals("H265"))
			h265Radio.setSelected(true);
		else if (SolvaZoMain.renderEncoder.equals("mjpeg"))
			mjpegRadio.setSelected(true);
		else
			mp4Radio.setSelected(true);
		
		// The indexes follow the item order of frameRateCombo in initComponents; an unknown rate
		// selects index 4, which is "30".
		if (SolvaZoMain.renderFrameRate.equals("23.976"))
			frameRateCombo.setSelectedIndex(0);
		else if (SolvaZoMain.renderFrameRate.equals("24"))
			frameRateCombo.setSelectedIndex(1);
		else if (SolvaZoMain.renderFrameRate.equals("25"))
			frameRateCombo.setSelectedIndex(2);
		else if (SolvaZoMain.renderFrameRate.equals("29.97"))
			frameRateCombo.setSelectedIndex(3);
		else if (SolvaZoMain.renderFrameRate.equals("30"))
			frameRateCombo.setSelectedIndex(4);
		else if (SolvaZoMain.renderFrameRate.equals("48"))
			frameRateCombo.setSelectedIndex(5);
		else if (SolvaZoMain.renderFrameRate.equals("50"))
			frameRateCombo.setSelectedIndex(6);
		else if (SolvaZoMain.renderFrameRate.equals("59.94"))
			frameRateCombo.setSelectedIndex(7);
		else if (SolvaZoMain.renderFrameRate.equals("60"))
			frameRateCombo.setSelectedIndex(8);
		else
			frameRateCombo.setSelectedIndex(4);
		
		// Widths map to the radio whose label underlines that width. Any other value, including
		// the -1 that storeSettings writes for source resolution, selects sourceResRadio.
		if (SolvaZoMain.renderOutputResolution == 1280)
			res720Radio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 1920)
			res1080Radio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 3072)
			res3kRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 3840)
			res4kUhdRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 4096)
			res4kRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 5760)
			res6kRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputResolution == 7680)
			res8kRadio.setSelected(true);
		else
			sourceResRadio.setSelected(true);
		
		// Quality codes run from 0 (low) to 5 (lossless). Any other value, including 1, selects
		// medium.
		if (SolvaZoMain.renderOutputQuality == 5)
			losslessRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputQuality == 4)
			ultraHighRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputQuality == 3)
			veryHighRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputQuality == 2)
			highRadio.setSelected(true);
		else if (SolvaZoMain.renderOutputQuality == 0)
			lowRadio.setSelected(true);
		else 
			mediumRadio.setSelected(true);
		
		if (SolvaZoMain.renderColorSpace.equals("422"))
			chroma422Radio.setSelected(true);
		else if (SolvaZoMain.renderColorSpace.equals("444"))
			chroma444Radio.setSelected(true);
		else
			chroma420Radio.setSelected(true);
		
		// Gamut code 0 is BT.709 and any other value is BT.2020, the inverse of storeSettings
		// writing 1 or 0.
		if (SolvaZoMain.renderGamut == 0)
			bt709Radio.setSelected(true);
		else
			bt2020Radio.setSelected(true);
			
		// Exact float comparison works here because every listed speed is a power of two and is
		// stored exactly. Any other value selects index 4, the 1:1 entry.
		if (SolvaZoMain.renderSpeed == 0.0625f)
			speedCombo.setSelectedIndex(0);
		else if (SolvaZoMain.renderSpeed == 0.125f)
			speedCombo.setSelectedIndex(1);
		else if (SolvaZoMain.renderSpeed == 0.25f)
			speedCombo.setSelectedIndex(2);
		else if (SolvaZoMain.renderSpeed == 0.5f)
			speedCombo.setSelectedIndex(3);
		else if (SolvaZoMain.renderSpeed == 2)
			speedCombo.setSelectedIndex(5);
		else if (SolvaZoMain.renderSpeed == 4)
			speedCombo.setSelectedIndex(6);
		else if (SolvaZoMain.renderSpeed == 8)
			speedCombo.setSelectedIndex(7);
		else if (SolvaZoMain.renderSpeed == 16)
			speedCombo.setSelectedIndex(8);
		else
			speedCombo.setSelectedIndex(4);
		
		deleteTempCheck.setSelected(SolvaZoMain.renderDeleteTemp);
		motionBlurCheck.setSelected(SolvaZoMain.renderMotionBlur);		
		blurDetailAdvancedCheck.setSelected(SolvaZoMain.motionBlur2Enabled);
		blurSlider.setValue(SolvaZoMain.motionBlur2Value);
		constrain16to9Check.setSelected(SolvaZoMain.renderConstrain16to9);
		demoCheck.setSelected(SolvaZoMain.copyrightEnabled);
		copyrightField.setText(SolvaZoMain.copyrightText);
		copyrightField.setEnabled(demoCheck.isEnabled());
		timestampCheck.setSelected(SolvaZoMain.renderTimeOverlay);
		
		if (SolvaZoMain.renderMotionBlur)
			motionBlurCheck.setSelected(true);

		// The blur radios are set from the stored level; selectBlurLevel falls back to level 3 for
		// unknown values.
		selectBlurLevel(SolvaZoMain.renderBlurLevel);

		if (SolvaZoMain.motionBlur2Enabled)
			blurDetailAdvancedCheck.setSelected(true);

		blurSlider.setValue(SolvaZoMain.motionBlur2Value);

		sharpenCheck.setSelected(SolvaZoMain.renderSharpen);
		openFolderCheck.setSelected(SolvaZoMain.renderReveal);
		
		// Codec rules come first, then license rules. refreshCodecOptions can switch codec,
		// resolution or chroma selections after refreshControls has run.
		refreshControls();
		refreshCodecOptions();

		// The lossless choice and the detail blur panel are built but hidden. Code that reads
		// their state still sees the values loaded above.
		losslessRadio.setVisible(false);
		blurPanel.setVisible(false);
	}
	
	/**
	 * Maps a numeric blur level to its radio, the inverse of updateBlurLevel. Any value outside 2,
	 * 3, 4, 5, 10, 15 and 20 selects level 3; for example, a stored 7 becomes 3.
	 */
	private void selectBlurLevel(int value)
	{
		switch (value)
		{
			case 2:
				blur2Radio.setSelected(true);
				break;
			case 3:
				blur3Radio.setSelected(true);
				break;
			case 4:
				blur4Radio.setSelected(true);
				break;
			case 5:
				blur5Radio.setSelected(true);
				break;
			case 10:
				blur10Radio.setSelected(true);
				break;
			case 15:
				blur15Radio.setSelected(true);
				break;
			case 20:
				blur20Radio.setSelected(true);
				break;
			default:
				blur3Radio.setSelected(true);
				break;
		}
	}
	
	/**
	 * Writes the per-folder crop, 16:9, motion blur and sharpen choices to .lrt/.lrtexport inside
	 * sequenceDir. It does nothing when no sequence is loaded, and it returns after logging when
	 * the folder cannot be created. Unlocked settings are copied from the controls into
	 * exportProps first; locked ones keep whatever exportProps already holds. The whole property
	 * set is then written.
	 */
	final void saveExportProps()
	{
		if (sequenceDir == null)
		{
			return;
		}

		// The settings live in a hidden sub folder of the sequence folder, which is created on
		// demand with a single mkdir; the parent is the sequence folder, which already exists.
		File cacheFolder = new File(sequenceDir + File.separator + ".lrt");
		
		// Make sure the .lrt folder exists
		if (!cacheFolder.exists())
		{
			if (!cacheFolder.mkdir())
			{
				MainWindow.log.error("Could not create settings folder for intermediary sequence: " + cacheFolder);
				
				return;
			}
		}
		
		String propPath = sequenceDir + File.separator + ".lrt" + File.separator + ".lrtexport";
		
		// The path is logged at debug level before writing, so a failed write can be matched to
		// its target.
		MainWindow.log.debug("Saving settings for intermediary sequence to " + propPath);

		// Locked settings keep the values already stored for this sequence
		if (exportProps != null)
		{
			if (!constrainLockCheck.isSelected())
			{
				// Booleans are stored as "true" or "false"; setSequence reads them back with
				// equalsIgnoreCase("true").
				exportProps.setProperty("render.force16to9", constrain16to9Check.isSelected() ? "true" : "false");
			}

			if (!cropOffsetLockCheck.isSelected())
			{
				exportProps.setProperty("render.crop.offset", cropOffsetSlider.getValue() + "");
			}

			if (!motionBlurLockCheck.isSelected())
			{
				exportProps.setProperty("render.motionBlur", motionBlurCheck.isSelected() ? "true" : "false");
				// updateBlurLevel copies the selected radio into SolvaZoMain.renderBlurLevel, so
				// the next line stores the current choice rather than an older static value. It
				// also updates SolvaZoMain.renderMotionBlur as a side effect.
				updateBlurLevel();
				exportProps.setProperty("render.blurLevel", SolvaZoMain.renderBlurLevel + "");
			}

			if (!sharpenLockCheck.isSelected())
			{
				exportProps.setProperty("render.sharpen", sharpenCheck.isSelected() ? "true" : "false");
			}
		}

		// The stream is closed in finally even when store fails. An error on close is ignored,
		// because the write has either finished or already been logged.
		FileOutputStream fos = null;
		
		try
		{
			fos = new FileOutputStream(propPath);
			exportProps.store(fos, "/* SolvaZo properties-file */");				
		}
		catch (FileNotFoundException e)
		{
			MainWindow.log.error("Could not write properties for intermediary sequence: " + propPath, e);
		}
		catch (IOException e)
		{
			MainWindow.log.error("Could not write properties for intermediary sequence: " + propPath, e);
		}
		finally
		{
			if (fos != null)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		
		return;
	}
	
	/**
	 * Called both to show and to hide the dialog. On every call it reapplies the Choose button
	 * state and resets the speed combo to index 4 (1:1), replacing the index the constructor
	 * picked. Only when showing does it rerun the codec and license rules.
	 */
	@Override
	public final void setVisible(boolean value)
	{
		super.setVisible(value);
		
		chooseButton.setVisible(chooseEnabled);
		chooseButton.setEnabled(chooseEnabled);
		speedCombo.setSelectedIndex(4);
		
		if (value)
		{
			refreshControls();
			refreshCodecOptions();
		}
		
		// The preview panel is pinned to the scaled size on every call, replacing the unscaled 300
		// by 200 set in initComponents, so the layout keeps it at exactly the box paintPreview
		// draws into.
		previewPanel.setPreferredSize(new Dimension(previewWidth, previewHeight));
		previewPanel.setMinimumSize(new Dimension(previewWidth, previewHeight));
		previewPanel.setMaximumSize(new Dimension(previewWidth, previewHeight));
		previewPanel.setSize(new Dimension(previewWidth, previewHeight));
	}

	/**
	 * When hiding the option, it is unchecked first, so a choice the user can no longer see cannot
	 * reach storeSettings.
	 */
	public final void setDeleteTempVisible(boolean value)
	{
		if (!value && deleteTempCheck.isSelected())
		{
			deleteTempCheck.setSelected(false);
		}

		deleteTempCheck.setVisible(value);
	}

	/**
	 * Loads the folder as the current sequence. The same path as the current one returns at once
	 * without reloading, while null reloads the current folder. On success it fills the frame
	 * list, size, format, profile and bit depth, starts a preview load and applies the stored
	 * per-folder settings. A folder with no readable image files clears the state and shows a
	 * warning. The render button and size label are refreshed at the end either way.
	 */
	public final void setSequence(File dir)
	{
		if (sequenceDir != null && dir != null &&
			sequenceDir.getPath().equals(dir.getPath()))
		{
			return;
		}

		// Queued preview loads of the previous folder are cancelled before the cache is replaced,
		// so their results do not land in the new cache.
		RenderDialog.taskQueue.cancelAll();
		
		previewCache = new Hashtable();

		// Format and count are reset before scanning, so a failed scan leaves no stale values.
		sequenceFormat = "";
		frameCount = -1;
		
		taskLabel.setText(Messages.get("NO.RENDER.TASK"));
		
		// Reset crop
		cropOffsetSlider.setValue(50);
		
		// A null argument reloads the current folder, for example to rescan it after its files
		// changed.
		if (dir == null && sequenceDir != null)
		{
			dir = sequenceDir;
		}
		
		String profile = null;
		
		// listFiles returns null when the path is not a readable directory, which sends control to
		// the clearing branch below. A readable folder with zero matching files passes here but
		// fails the length check further down.
		if (dir != null && dir.exists() && dir.listFiles(ImageFileFilter.getInstance()) != null)
		{
			frameFiles = dir.listFiles(ImageFileFilter.getInstance());
			// Frames are sorted by the File natural order, which compares path names, so frame 0
			// is the first file name in that order.
			java.util.Arrays.sort(frameFiles);
			// Only the first frame is measured. The other frames are assumed to match for size and
			// aspect.
			sequenceSize = frameFiles.length > 0 ? com.drew.imaging.EXIF.getImageSize(frameFiles[0]) : null;
			frameCount = frameFiles.length;
			frameSlider.setValue(0);
			// With one frame the slider range is 0 to 0. With an empty listing the maximum is -1,
			// and frameSliderChanged ignores negative values.
			frameSlider.setMaximum(frameFiles.length - 1);

			if (frameFiles.length > 0)
			{
				int tiffCount = 0;
				int jpgCount = 0;

				// Extensions are compared in lower case, so "IMG.TIF" counts as TIFF. Files with
				// other extensions count toward neither total.
				for (File f : frameFiles)
				{
					if (com.drew.imaging.EXIF.getExtension(f.getName()).toLowerCase().equals("tif") || com.drew.imaging.EXIF.getExtension(f.getName()).toLowerCase().equals("tiff"))  //$NON-NLS-1$
					{
						tiffCount++;
					}
					else if (com.drew.imaging.EXIF.getExtension(f.getName()).toLowerCase().equals("jpg"))  //$NON-NLS-1$
					{
						jpgCount++;
					}
				}

				// A single format is required for a valid type. For example, 100 TIFF files plus
				// one JPEG yield an empty format, which skips the preview and disables the frame
				// slider.
				if (tiffCount > 0 && jpgCount == 0)
				{
					sequenceFormat = "tif";  //$NON-NLS-1$
				}
				else if (jpgCount > 0 && tiffCount == 0)
				{
					sequenceFormat = "jpg";  //$NON-NLS-1$
				}
				else
				{
					sequenceFormat = "";
				}
				
				if (!sequenceFormat.isEmpty())
				{
					try
					{
						// loadPreview returns the cached image or a placeholder and queues the
						// real load. Applying it is deferred to the event thread through
						// invokeLater.
						BufferedImage preImg = loadPreview(frameFiles[0]);
						SwingUtilities.invokeLater(new ImageApplyTask(RenderDialog.this, preImg));
					}
					catch (Exception ex)
					{
						SolvaZoMain.log.error(ex.getMessage());
					}
				}
				else
				{
					frameSlider.setEnabled(false);
				}
				
				// Recomputed for every newly loaded folder, from the sorted frame list.
				sequenceValid = TimelapseRenderer.hasSequentialNames(frameFiles);
				
				// Read ICC profile and bit depth of the first frame
				profile = ExifTool.getInstance().execute("-b\n-ICC_Profile:ProfileDescription\n" + frameFiles[0].getPath() + "\n-execute\n").replace("\r\n", " ").trim();
				bitsPerSample = ExifTool.getInstance().execute("-b\n-BitsPerSample\n" + frameFiles[0].getPath() + "\n-execute\n").replace("\r\n", " ").trim();
				
				SolvaZoMain.log.debug(sequenceFormat.toUpperCase() + " sequence, ICC-Profile: " + profile + ", " + bitsPerSample + " bits per sample.");
				
				// A first guess at the gamut from the profile description. refreshControls can
				// still force BT.709 when mp4 is chosen.
				if (profile.contains("Adobe"))
				{
					bt2020Radio.setSelected(true);
				}
				else
				{
					bt709Radio.setSelected(true);
				}
			}
		}
		else
		{
			sequencePathField.setText("");
			sequenceDir = null;
			frameFiles = null;
		}

		// Success requires at least one frame file. An empty folder falls to the else branch just
		// like an unreadable path.
		if (frameFiles != null && frameFiles.length > 0)
		{
			sequencePathField.setText(dir.getPath());
			sequenceDir = dir;
			// Example: a description containing "sRGB" becomes "sRGB", and any other text is kept
			// as read for refreshControls to test.
			colorProfile = profile;
			if (profile != null) {
				if (profile.contains("Adobe"))
				{
					colorProfile = "AdobeRGB";
				}
				else if (profile.contains("sRGB"))
				{
					colorProfile = "sRGB";
				}
			} else {
				colorProfile = "sRGB";
			}
			
			// ExifTool reports one value per channel separated by spaces; keeping the first token
			// turns "16 16 16" into "16".
			if (bitsPerSample.contains(" ")) {
				bitsPerSample = bitsPerSample.substring(0, bitsPerSample.indexOf(" ")).trim();
			}
			taskLabel.setText("<html><em>" + Messages.get("LOADING") + "...</em></html>");
			// updateOutputName builds the suggested file name from the current controls; it also
			// sets sequenceDir and lastDir to this folder.
			updateOutputName(dir);
			
			// Recorded globally, so the next dialog's lastDir starts in this folder.
			SolvaZoMain.renderLastPath = dir.getPath();

			// Load the export settings stored with the sequence
			exportProps = new Properties();
			// A missing settings file is the normal case for a new folder. The load failure is
			// only logged at debug level and leaves exportProps empty, ready for saveExportProps
			// to fill.
			FileInputStream fis = null;

			try
			{
				fis = new FileInputStream(sequenceDir + File.separator + ".lrt" + File.separator + ".lrtexport");
				exportProps.load(fis);
			}
			catch (IOException e)
			{
				SolvaZoMain.log.debug("Could not find .lrtexport properties in " + sequenceDir + File.separator + ".lrt" + File.separator + ".lrtexport");
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
					}
				}
			}

			// Each stored value is applied only when present and its lock is open. A locked
			// control keeps the value carried over from the previous folder.
			if (exportProps.getProperty("render.force16to9") != null && !constrainLockCheck.isSelected())
			{
				constrain16to9Check.setSelected(exportProps.getProperty("render.force16to9").equalsIgnoreCase("true"));
			}

			if (exportProps.getProperty("render.crop.offset") != null && !cropOffsetLockCheck.isSelected())
			{
				try
				{
					// An unparsable offset is ignored, leaving the slider at the centre value 50
					// set above.
					cropOffsetSlider.setValue(Integer.parseInt(exportProps.getProperty("render.crop.offset")));
				}
				catch (NumberFormatException e)
				{
				}
			}

			if (exportProps.getProperty("render.motionBlur") != null && !motionBlurLockCheck.isSelected())
			{
				motionBlurCheck.setSelected(exportProps.getProperty("render.motionBlur").equalsIgnoreCase("true"));
			}

			// The blur level shares the motion blur lock, so both are frozen or restored together,
			// just as saveExportProps writes them together.
			if (exportProps.getProperty("render.blurLevel") != null && !motionBlurLockCheck.isSelected())
			{
				try
				{
					selectBlurLevel(Integer.parseInt(exportProps.getProperty("render.blurLevel")));
				}
				catch (NumberFormatException e)
				{
				}
			}

			if (exportProps.getProperty("render.sharpen") != null && !sharpenLockCheck.isSelected())
			{
				sharpenCheck.setSelected(exportProps.getProperty("render.sharpen").equalsIgnoreCase("true"));
			}
		}
		else
		{
			// Failure clears every sequence field and the output name. The warning quotes the path
			// that was tried, which can be printed as null when no folder was known.
			sequencePathField.setText("");
			sequenceFormat = "";
			sequenceDir = null;
			sequenceSize = null;
			taskLabel.setText(Messages.get("NO.SUITABLE.SEQUENCE"));
			outputFileField.setText("");
			
			mainFrame.showMessage(Messages.get("NO.SUITABLE.SEQUENCE"), 
					              "<html>" + Messages.get("NO.SUITABLE.SEQUENCE") + "<br><br>" + dir + "<br><br>" + Messages.get("NO.SUITABLE.SEQUENCE.EXPLAIN"), JOptionPane.WARNING_MESSAGE);
		}

		// Rendering needs both a folder and a measured first frame.
		renderButton.setEnabled((sequenceDir != null && sequenceSize != null));
		
		// Runs on both paths, so the size label is blanked when the load failed.
		updateOutputSize();
	}
	
	/**
	 * Creates every control and builds the layout. The unchecked warning comes from the raw
	 * JComboBox fields being given typed models. The order of the additions to postPanel sets the
	 * top-to-bottom order of its sections, because that panel uses a vertical BoxLayout. Default
	 * selections made here (H.265, 1080p, blur 10, BT.2020, 16:9) are overridden by the
	 * constructor afterwards.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents()
	{
		resolutionGroup = new ButtonGroup();
		codecGroup = new ButtonGroup();
		qualityGroup = new ButtonGroup();
		chromaGroup = new ButtonGroup();
		blurLevelGroup = new ButtonGroup();
		gamutGroup = new ButtonGroup();
		deleteTempCheck = new JCheckBox();
		cancelButton = new JButton();
		renderButton = new JButton();
		codecPanel = new JPanel();
		proResRadio = new JRadioButton();
		mp4Radio = new JRadioButton();
		h265Radio = new JRadioButton();
		mjpegRadio = new JRadioButton();
		outputSizePanel = new JPanel();
		res720Radio = new JRadioButton();
		res1080Radio = new JRadioButton();
		res4kRadio = new JRadioButton();
		res3kRadio = new JRadioButton();
		res6kRadio = new JRadioButton();
		res4kUhdRadio = new JRadioButton();
		res8kRadio = new JRadioButton();
		sourceResRadio = new JRadioButton();
		exportPanel = new JPanel();
		chooseButton = new JButton();
		outputFileField = new JTextField();
		sequencePathField = new JTextField();
		renderTaskLabel = new JLabel();
		taskLabel = new JLabel();
		outputFileLabel = new JLabel();
		speedPanel = new JPanel();
		framerateLabel = new JLabel();
		frameRateCombo = new JComboBox<>();
		speedCombo = new JComboBox<>();
		speedLabel = new JLabel();
		qualityPanel = new JPanel();
		ultraHighRadio = new JRadioButton();
		highRadio = new JRadioButton();
		veryHighRadio = new JRadioButton();
		mediumRadio = new JRadioButton();
		lowRadio = new JRadioButton();
		losslessRadio = new JRadioButton();
		saveDefaultsButton = new JButton();
		postPanel = new JPanel();
		cropPanel = new JPanel();
		cropOffsetSlider = new JSlider();
		constrainLockCheck = new JCheckBox();
		constrain16to9Check = new JCheckBox();
		cropOffsetLockCheck = new JCheckBox();
		outputSizeLabel = new JLabel();
		motionPanel = new JPanel();
		blurLevelPanel = new JPanel();
		blur2Radio = new JRadioButton();
		blur3Radio = new JRadioButton();
		lowLabel = new JLabel();
		blur4Radio = new JRadioButton();
		blur4Label = new JLabel();
		blur5Radio = new JRadioButton();
		mediumLabel = new JLabel();
		blur10Radio = new JRadioButton();
		highLabel = new JLabel();
		blur15Radio = new JRadioButton();
		blur15Label = new JLabel();
		blur20Radio = new JRadioButton();
		ultraLabel = new JLabel();
		blur2Label = new JLabel();
		motionBlurLockCheck = new JCheckBox();
		motionBlurCheck = new JCheckBox();
		blurPanel = new JPanel();
		blurValueLabel = new JLabel();
		blurLockCheck = new JCheckBox();
		blurSlider = new JSlider();
		blurDetailAdvancedCheck = new JCheckBox();
		sharpenPanel = new JPanel();
		sharpenCheck = new JCheckBox();
		sharpenLockCheck = new JCheckBox();
		copyrightPanel = new JPanel();
		demoCheck = new JCheckBox();
		copyrightField = new JTextField();
		timestampPanel = new JPanel();
		timestampCheck = new JCheckBox();
		warningPanel = new JPanel();
		warningLabel = new JLabel();
		openFolderCheck = new JCheckBox();
		colorPanel = new JPanel();
		chromaPanel = new JPanel();
		chroma422Radio = new JRadioButton();
		chroma420Radio = new JRadioButton();
		chroma444Radio = new JRadioButton();
		// A 10 px wide strut that may stretch vertically to 32767 px, placed after the chroma
		// radios.
		chromaFiller = new Box.Filler(new Dimension(10, 0), new Dimension(10, 0), new Dimension(10, 32767));
		gamutPanel = new JPanel();
		bt709Radio = new JRadioButton();
		bt2020Radio = new JRadioButton();
		previewPanel = new PreviewPanel(this);
		frameSlider = new JSlider();
		commercialLabel = new JLabel();

		setTitle(Messages.get("DIALOG.TITLE.RENDER.VIDEO"));

		deleteTempCheck.setText(Messages.get("DELETE.TEMP.FILES.AFTER.RENDERING"));
		deleteTempCheck.setToolTipText(Messages.get("DELETE-TEMPORARY.FILES.AFTER.RENDERING.TT"));

		cancelButton.setText(Messages.get("CANCEL"));
		cancelButton.addActionListener(new CancelAction(this));

		renderButton.setText(Messages.get("RENDER"));
		renderButton.setToolTipText(Messages.get("RENDER.TOOLTIP"));
		renderButton.setEnabled(false);
		// The render button starts disabled; setSequence enables it once a sequence has loaded.
		renderButton.addActionListener(new RenderAction(this));

		// Bottom-only 2 px matte line.
		codecPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
				new Color(60, 60, 60)), Messages.get("RENDER.CODEC"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		// Codec labels carry the commercial mark except MP4, which refreshCodecOptions leaves
		// enabled on every tier.
		codecGroup.add(proResRadio);
		proResRadio.setText("ProRes" + licenseMark);
		proResRadio.addItemListener(new OptionItemListener(this));

		codecGroup.add(mp4Radio);
		mp4Radio.setText("MP4 (H.264)");
		mp4Radio.addItemListener(new OptionItemListener(this));

		codecGroup.add(h265Radio);
		h265Radio.setSelected(true);
		h265Radio.setText("H.265/HEVC" + licenseMark);
		h265Radio.addItemListener(new OptionItemListener(this));

		codecGroup.add(mjpegRadio);
		mjpegRadio.setText("MJpeg" + licenseMark);
		mjpegRadio.addItemListener(new OptionItemListener(this));

		GroupLayout layout = new GroupLayout(codecPanel);
		codecPanel.setLayout(layout);
		// Two columns: MP4 above MJPEG on the left, H.265 and ProRes on the right, with equal
		// widths from the linkSize call.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(mp4Radio)
				.addComponent(mjpegRadio)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(h265Radio)
				.addComponent(proResRadio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{h265Radio, mjpegRadio, mp4Radio, proResRadio});
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addComponent(mp4Radio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(mjpegRadio)
				.addComponent(proResRadio))).addComponent(h265Radio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout.linkSize(SwingConstants.VERTICAL, new Component[]{h265Radio, mp4Radio, proResRadio});

		outputSizePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
				new Color(60, 60, 60)), Messages.get("RENDER.OUTPUTSIZE"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		resolutionGroup.add(res720Radio);
		// The underlined number is the width that updateOutputSize and storeSettings use for this
		// choice; the height shown beside it is informational.
		res720Radio.setText("<html>720p<br><small><u>1280</u>x720</small></html>");
		res720Radio.setActionCommand("720");
		res720Radio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res1080Radio);
		res1080Radio.setSelected(true);
		res1080Radio.setText("<html>1080p<br><small><u>1920</u>x1080</small></html>");
		res1080Radio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res4kRadio);
		// 3K, 4K and 4K UHD carry the license mark; 6K, 8K and source resolution carry the
		// commercial mark.
		res4kRadio.setText("<html>4K" + commercialMark + "<br><small><u>4096</u>x2304</small></html>");
		res4kRadio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res3kRadio);
		res3kRadio.setText("<html>3K" + commercialMark + "<br><small><u>3072</u>x1728</small></html>");
		res3kRadio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res6kRadio);
		res6kRadio.setText("<html>6K" + licenseMark + "<br><small><u>5760</u>x3240</small></html>");
		res6kRadio.setActionCommand("<html>6K<br><small>6144x3456+</small></html>");
		res6kRadio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res4kUhdRadio);
		res4kUhdRadio.setText("<html>4K UHD" + commercialMark + "<br><small><u>3840</u>x2160</small></html>");
		res4kUhdRadio.setActionCommand("");
		res4kUhdRadio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(res8kRadio);
		res8kRadio.setText("<html>8K UHD" + licenseMark + "<br><small><u>7680</u>x4320</small></html>");
		res8kRadio.addItemListener(new OptionItemListener(this));

		resolutionGroup.add(sourceResRadio);
		sourceResRadio.setText("<html>Source" + licenseMark + "<br/><small>resolution</small></html>");
		sourceResRadio.addItemListener(new OptionItemListener(this));

		GroupLayout layout1 = new GroupLayout(outputSizePanel);
		outputSizePanel.setLayout(layout1);
		// Four columns of two rows: 720p and 4K, 1080p and 6K, 3K and 8K, 4K UHD and source. All
		// eight are linked to the same width and height.
		layout1.setHorizontalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
				layout1.createSequentialGroup().addGap(6, 6, 6)
				.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(res4kRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(res720Radio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(res6kRadio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(res1080Radio))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(res3kRadio)
				.addComponent(res8kRadio)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(res4kUhdRadio)
				.addComponent(sourceResRadio))));
		layout1.linkSize(SwingConstants.HORIZONTAL,
				new Component[]{res1080Radio, res3kRadio, res4kRadio, res4kUhdRadio, res6kRadio, res720Radio, res8kRadio, sourceResRadio});
		layout1.setVerticalGroup(layout1.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout1.createSequentialGroup().addContainerGap()
				.addGroup(layout1.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(layout1.createSequentialGroup().addComponent(res720Radio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(res4kRadio))
				.addGroup(layout1.createSequentialGroup().addComponent(res3kRadio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(res8kRadio))
				.addGroup(layout1.createSequentialGroup().addComponent(res4kUhdRadio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(sourceResRadio))
				.addGroup(layout1.createSequentialGroup().addComponent(res1080Radio, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(res6kRadio))).addContainerGap()));
		layout1.linkSize(SwingConstants.VERTICAL,
				new Component[]{res1080Radio, res3kRadio, res4kRadio, res4kUhdRadio, res6kRadio, res720Radio, res8kRadio, sourceResRadio});

		exportPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
				new Color(60, 60, 60)), Messages.get("EXPORT.RENDER"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		chooseButton.setText(Messages.get("CHOOSE"));
		chooseButton.setToolTipText(Messages.get("TT.CHOOSE.RENDER.SEQUENCE"));
		chooseButton.addActionListener(new ChooseAction(this));

		// The sequence path is shown read-only; it changes only through the chooser and
		// setSequence.
		sequencePathField.setEditable(false);

		renderTaskLabel.setText(Messages.get("RENDER.TASK"));

		// The task label uses a font 2 points smaller than the default, to set the status text
		// apart from the labels.
		taskLabel.setFont(taskLabel.getFont().deriveFont(taskLabel.getFont().getSize() - 2.0F));
		taskLabel.setText(Messages.get("NO.RENDER.TASK"));

		outputFileLabel.setText(Messages.get("OUTPUT.FILE"));

		GroupLayout layout2 = new GroupLayout(exportPanel);
		exportPanel.setLayout(layout2);
		layout2.setHorizontalGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout2.createSequentialGroup().addContainerGap()
				.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(renderTaskLabel)
				.addComponent(outputFileLabel))
				.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout2.createSequentialGroup().addGap(30, 30, 30).addComponent(taskLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(layout2.createSequentialGroup().addGap(18, 18, 18)
				.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(outputFileField)
				.addGroup(layout2.createSequentialGroup().addComponent(sequencePathField)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chooseButton))))).addContainerGap()));
		layout2.setVerticalGroup(layout2.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout2.createSequentialGroup().addContainerGap()
				.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(renderTaskLabel)
				.addComponent(sequencePathField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(chooseButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(taskLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout2.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(outputFileField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(outputFileLabel)).addGap(10, 10, 10)));

		speedPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
				new Color(60, 60, 60)), Messages.get("RENDER.SPEED"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		framerateLabel.setText(Messages.get("OUTPUT.FRAMERATE"));

		// The item order must match the index mapping in the constructor and the switch in
		// storeSettings, where index 0 is "23.976" and index 8 is "60". updateOutputSize also
		// parses the selected text as a float.
		frameRateCombo.setModel(new DefaultComboBoxModel<>(new String[]{"23.976", "24", "25", "29.97", "30", "48", "50",
				"59.94", "60"}));
		frameRateCombo.addItemListener(new OptionItemListener(this));

		// Index 4 is 1:1; lower indexes slow the video down and higher ones speed it up. The
		// constructor, updateOutputName and storeSettings all rely on this order.
		speedCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1/16", "1/8", "1/4", "1/2", "1:1 (default)", "2x",
				"4x", "8x", "16x"}));
		speedCombo.setSelectedIndex(4);
		speedCombo.addItemListener(new OptionItemListener(this));

		speedLabel.setText("Speed");

		GroupLayout layout3 = new GroupLayout(speedPanel);
		speedPanel.setLayout(layout3);
		layout3.setHorizontalGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout3.createSequentialGroup().addContainerGap().addComponent(framerateLabel).addGap(7, 7, 7)
				.addComponent(frameRateCombo, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE).addGap(32, 32, 32).addComponent(speedLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(speedCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout3.setVerticalGroup(layout3.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout3.createSequentialGroup().addContainerGap()
				.addGroup(layout3.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(framerateLabel)
				.addComponent(frameRateCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(speedLabel).addComponent(speedCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap()));

		qualityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 2, 0,
				new Color(60, 60, 60)), Messages.get("RENDER.QUALITY"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		qualityGroup.add(ultraHighRadio);
		// Very high and ultra high carry the license mark. refreshCodecOptions disables both when
		// unlicensed and moves their selection to high.
		ultraHighRadio.setText(Messages.get("RENDER.ULTRAHIGH") + commercialMark);
		ultraHighRadio.addItemListener(new OptionItemListener(this));

		qualityGroup.add(highRadio);
		highRadio.setText(Messages.get("RENDER.HIGH"));
		highRadio.addItemListener(new OptionItemListener(this));

		qualityGroup.add(veryHighRadio);
		veryHighRadio.setText(Messages.get("RENDER.VERYHIGH") + commercialMark);
		veryHighRadio.addItemListener(new OptionItemListener(this));

		qualityGroup.add(mediumRadio);
		mediumRadio.setText(Messages.get("RENDER.MEDIUM"));
		mediumRadio.addItemListener(new OptionItemListener(this));

		qualityGroup.add(lowRadio);
		lowRadio.setText(Messages.get("RENDER.LOW"));
		lowRadio.addItemListener(new OptionItemListener(this));

		qualityGroup.add(losslessRadio);
		losslessRadio.setText(Messages.get("RENDER.LOSSLESS") + licenseMark);
		losslessRadio.addItemListener(new OptionItemListener(this));

		GroupLayout layout4 = new GroupLayout(qualityPanel);
		qualityPanel.setLayout(layout4);
		// All quality radios sit in one row at equal widths, low to lossless.
		layout4.setHorizontalGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout4.createSequentialGroup().addContainerGap().addComponent(lowRadio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(mediumRadio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(highRadio).addGap(2, 2, 2)
				.addComponent(veryHighRadio).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(ultraHighRadio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(losslessRadio).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout4.linkSize(SwingConstants.HORIZONTAL, new Component[]{highRadio, losslessRadio, lowRadio, mediumRadio, ultraHighRadio, veryHighRadio});
		layout4.setVerticalGroup(layout4.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout4.createSequentialGroup().addContainerGap()
				.addGroup(layout4.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lowRadio)
				.addComponent(mediumRadio).addComponent(highRadio).addComponent(veryHighRadio).addComponent(ultraHighRadio)
				.addComponent(losslessRadio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		saveDefaultsButton.setText(Messages.get("RENDER.SETTINGS.AS.DEFAULT"));
		saveDefaultsButton.setToolTipText(Messages.get("RENDER.TOOLTIP"));
		saveDefaultsButton.addActionListener(new SaveDefaultsAction(this));

		// The post-processing column is set off by a 2 px line on its left edge only.
		postPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 2, 0, 0,
				new Color(60, 60, 60)), Messages.get("POST.PROCESSING"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));
		postPanel.setPreferredSize(new Dimension(400, 413));
		// The post-processing sections stack top to bottom.
		postPanel.setLayout(new BoxLayout(postPanel, BoxLayout.Y_AXIS));

		cropOffsetSlider.addChangeListener(new CropOffsetChangeListener(this));

		// Lock check boxes show an open lock when cleared and a closed lock when selected, each
		// with a hover variant.
		constrainLockCheck.setIcon(mainFrame.icons.lockOpenIcon);
		constrainLockCheck.setRolloverIcon(mainFrame.icons.lockOpenHoverIcon);
		constrainLockCheck.setRolloverSelectedIcon(mainFrame.icons.lockClosedHoverIcon);
		constrainLockCheck.setSelectedIcon(mainFrame.icons.lockClosedIcon);
		// Clicking the lock does not run input verification on the component that holds focus.
		constrainLockCheck.setVerifyInputWhenFocusTarget(false);

		constrain16to9Check.setSelected(true);
		constrain16to9Check.setText(Messages.get("CONSTRAIN.16.9"));
		constrain16to9Check.addItemListener(new OptionItemListener(this));

		cropOffsetLockCheck.setIcon(mainFrame.icons.lockOpenIcon);
		cropOffsetLockCheck.setRolloverIcon(mainFrame.icons.lockOpenHoverIcon);
		cropOffsetLockCheck.setRolloverSelectedIcon(mainFrame.icons.lockClosedHoverIcon);
		cropOffsetLockCheck.setSelectedIcon(mainFrame.icons.lockClosedIcon);

		// A single space keeps the label's height while no size is known; updateOutputSize fills
		// it.
		outputSizeLabel.setFont(outputSizeLabel.getFont().deriveFont(outputSizeLabel.getFont().getSize() - 2.0F));
		outputSizeLabel.setText(" ");

		GroupLayout layout5 = new GroupLayout(cropPanel);
		cropPanel.setLayout(layout5);
		// Constrain row above, then the crop slider, fixed at 300 px, with the size label and its
		// lock.
		layout5.setHorizontalGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout5.createSequentialGroup().addContainerGap()
				.addGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
				layout5.createSequentialGroup().addComponent(constrain16to9Check, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(constrainLockCheck))
				.addGroup(GroupLayout.Alignment.TRAILING,
				layout5.createSequentialGroup().addGap(24, 24, 24).addComponent(cropOffsetSlider, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(outputSizeLabel)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 284, Short.MAX_VALUE).addComponent(cropOffsetLockCheck)))
				.addContainerGap()));
		layout5.setVerticalGroup(layout5.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout5.createSequentialGroup().addContainerGap()
				.addGroup(layout5.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(constrain16to9Check)
				.addComponent(constrainLockCheck)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout5.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(cropOffsetSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(cropOffsetLockCheck).addComponent(outputSizeLabel)).addGap(18, 18, 18)));
		layout5.linkSize(SwingConstants.VERTICAL, new Component[]{constrain16to9Check, outputSizeLabel});

		postPanel.add(cropPanel);

		blurLevelGroup.add(blur2Radio);
		// Blur radios show their number centred below the button. The tier labels under each
		// column share its width through linkSize.
		blur2Radio.setText("2");
		// The number sits centred below the radio button.
		blur2Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur2Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur2Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur2Radio.addItemListener(new OptionItemListener(this));

		blurLevelGroup.add(blur3Radio);
		blur3Radio.setText("3");
		blur3Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur3Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur3Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur3Radio.addItemListener(new OptionItemListener(this));

		// Tier labels are small grey text, at least 73 by 16 scaled pixels, so each column keeps
		// its width even when a label holds only a mark or is empty.
		lowLabel.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		lowLabel.setForeground(new Color(153, 153, 153));
		lowLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lowLabel.setText("Low" + commercialMark);
		lowLabel.setVerticalAlignment(SwingConstants.TOP);
		lowLabel.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blurLevelGroup.add(blur4Radio);
		blur4Radio.setText("4");
		blur4Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur4Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur4Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur4Radio.addItemListener(new OptionItemListener(this));

		blur4Label.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		blur4Label.setForeground(new Color(153, 153, 153));
		blur4Label.setHorizontalAlignment(SwingConstants.CENTER);
		// This label holds only the mark, so the level 4 column shows the same tier note as level
		// 3 without repeating the tier name.
		blur4Label.setText(commercialMark);
		blur4Label.setVerticalAlignment(SwingConstants.TOP);
		blur4Label.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blurLevelGroup.add(blur5Radio);
		blur5Radio.setText("5");
		blur5Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur5Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur5Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur5Radio.addItemListener(new OptionItemListener(this));

		mediumLabel.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		mediumLabel.setForeground(new Color(153, 153, 153));
		mediumLabel.setHorizontalAlignment(SwingConstants.CENTER);
		mediumLabel.setText("Med." + licenseMark);
		mediumLabel.setVerticalAlignment(SwingConstants.TOP);
		mediumLabel.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blurLevelGroup.add(blur10Radio);
		// Level 10 is the initial choice; the constructor replaces it through selectBlurLevel.
		blur10Radio.setSelected(true);
		blur10Radio.setText("10");
		blur10Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur10Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur10Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur10Radio.addItemListener(new OptionItemListener(this));

		highLabel.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		highLabel.setForeground(new Color(153, 153, 153));
		highLabel.setHorizontalAlignment(SwingConstants.CENTER);
		highLabel.setText("High" + licenseMark);
		highLabel.setVerticalAlignment(SwingConstants.TOP);
		highLabel.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blurLevelGroup.add(blur15Radio);
		blur15Radio.setText("15");
		blur15Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur15Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur15Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur15Radio.addItemListener(new OptionItemListener(this));

		blur15Label.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		blur15Label.setForeground(new Color(153, 153, 153));
		blur15Label.setHorizontalAlignment(SwingConstants.CENTER);
		blur15Label.setText(licenseMark);
		blur15Label.setVerticalAlignment(SwingConstants.TOP);
		blur15Label.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blurLevelGroup.add(blur20Radio);
		blur20Radio.setText("20");
		blur20Radio.setHorizontalAlignment(SwingConstants.CENTER);
		blur20Radio.setHorizontalTextPosition(SwingConstants.CENTER);
		blur20Radio.setVerticalTextPosition(SwingConstants.BOTTOM);
		blur20Radio.addItemListener(new OptionItemListener(this));

		ultraLabel.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		ultraLabel.setForeground(new Color(153, 153, 153));
		ultraLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ultraLabel.setText("Ultra" + licenseMark);
		ultraLabel.setVerticalAlignment(SwingConstants.TOP);
		ultraLabel.setMinimumSize(new Dimension(ScaleSettings.getInstance().scaleInt(73),
				ScaleSettings.getInstance().scaleInt(16)));

		blur2Label.setFont(getFont().deriveFont(ScaleSettings.getInstance().getSmallSize()));
		blur2Label.setForeground(new Color(153, 153, 153));
		blur2Label.setHorizontalAlignment(SwingConstants.CENTER);
		blur2Label.setText(commercialMark);

		GroupLayout layout6 = new GroupLayout(blurLevelPanel);
		blurLevelPanel.setLayout(layout6);
		layout6.setHorizontalGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout6.createSequentialGroup().addContainerGap()
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur2Label, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur2Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(lowLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur3Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur4Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur4Label, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur5Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(mediumLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur10Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(highLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur15Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur15Label, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(blur20Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(ultraLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap(64, Short.MAX_VALUE)));
		layout6.linkSize(SwingConstants.HORIZONTAL,
				new Component[]{highLabel, blur15Label, ultraLabel, lowLabel, blur4Label, mediumLabel, blur2Label, blur10Radio, blur15Radio,
				blur2Radio, blur20Radio, blur3Radio, blur4Radio, blur5Radio});
		layout6.setVerticalGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout6.createSequentialGroup().addContainerGap()
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addComponent(blur20Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur15Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(blur5Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur3Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(blur10Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(blur4Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(blur2Radio, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout6.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ultraLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(blur2Label).addComponent(lowLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(blur4Label, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(mediumLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(highLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(blur15Label, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		layout6.linkSize(SwingConstants.VERTICAL, new Component[]{blur10Radio, blur15Radio, blur20Radio, blur3Radio, blur4Radio, blur5Radio});

		motionBlurLockCheck.setIcon(mainFrame.icons.lockOpenIcon);
		motionBlurLockCheck.setRolloverIcon(mainFrame.icons.lockOpenHoverIcon);
		motionBlurLockCheck.setRolloverSelectedIcon(mainFrame.icons.lockClosedHoverIcon);
		motionBlurLockCheck.setSelectedIcon(mainFrame.icons.lockClosedIcon);

		motionBlurCheck.setText(Messages.get("MOTION.BLUR"));
		motionBlurCheck.setToolTipText(Messages.get("MOTION.BLUR.TT"));
		// The change listener enforces the exclusion with the detail blur box. The action listener
		// handles the user's click.
		motionBlurCheck.addChangeListener(new MotionBlurChangeListener(this));
		motionBlurCheck.addActionListener(new MotionBlurAction(this));

		GroupLayout layout7 = new GroupLayout(motionPanel);
		motionPanel.setLayout(layout7);
		layout7.setHorizontalGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout7.createSequentialGroup().addContainerGap()
				.addGroup(layout7.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(GroupLayout.Alignment.LEADING,
				layout7.createSequentialGroup().addGap(24, 24, 24).addComponent(blurLevelPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(layout7.createSequentialGroup().addComponent(motionBlurCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(motionBlurLockCheck)))
				.addContainerGap()));
		layout7.setVerticalGroup(layout7.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout7.createSequentialGroup().addContainerGap()
				.addGroup(layout7.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(motionBlurCheck)
				.addComponent(motionBlurLockCheck)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(blurLevelPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)));

		postPanel.add(motionPanel);

		blurValueLabel.setFont(blurValueLabel.getFont().deriveFont(blurValueLabel.getFont().getSize() - 2.0F));

		blurLockCheck.setIcon(mainFrame.icons.lockOpenIcon);
		blurLockCheck.setRolloverIcon(mainFrame.icons.lockOpenHoverIcon);
		blurLockCheck.setRolloverSelectedIcon(mainFrame.icons.lockClosedHoverIcon);
		blurLockCheck.setSelectedIcon(mainFrame.icons.lockClosedIcon);

		// The maximum is set before the minimum while the default range 0 to 100 still holds, so
		// neither call leaves min above max.
		blurSlider.setMaximum(90);
		blurSlider.setMinimum(5);
		blurSlider.setValue(20);
		blurSlider.addChangeListener(new BlurSliderChangeListener(this));

		blurDetailAdvancedCheck.setText(Messages.get("MOTION.BLUR.2"));
		blurDetailAdvancedCheck.setToolTipText("");
		// The detail blur box carries the same pair of listeners as the motion blur box.
		blurDetailAdvancedCheck.addChangeListener(new MotionBlur2ChangeListener(this));
		blurDetailAdvancedCheck.addActionListener(new MotionBlur2Action(this));

		GroupLayout layout8 = new GroupLayout(blurPanel);
		blurPanel.setLayout(layout8);
		layout8.setHorizontalGroup(layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout8.createSequentialGroup().addContainerGap()
				.addGroup(layout8.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addGroup(GroupLayout.Alignment.LEADING,
				layout8.createSequentialGroup().addGap(18, 18, 18).addComponent(blurSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, Short.MAX_VALUE)).addComponent(blurDetailAdvancedCheck, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(blurValueLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(blurLockCheck).addContainerGap()));
		layout8.setVerticalGroup(layout8.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout8.createSequentialGroup().addContainerGap().addComponent(blurDetailAdvancedCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout8.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(blurSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(blurLockCheck).addComponent(blurValueLabel, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
				.addGap(18, 18, 18)));

		postPanel.add(blurPanel);

		// Sharpening carries the license mark; refreshCodecOptions disables and clears it when
		// unlicensed.
		sharpenCheck.setText(Messages.get("RENDER.SHARPEN") + commercialMark);
		sharpenCheck.setToolTipText(Messages.get("SHARPEN.TT"));

		sharpenLockCheck.setIcon(mainFrame.icons.lockOpenIcon);
		sharpenLockCheck.setRolloverIcon(mainFrame.icons.lockOpenHoverIcon);
		sharpenLockCheck.setRolloverSelectedIcon(mainFrame.icons.lockClosedHoverIcon);
		sharpenLockCheck.setSelectedIcon(mainFrame.icons.lockClosedIcon);

		GroupLayout layout9 = new GroupLayout(sharpenPanel);
		sharpenPanel.setLayout(layout9);
		layout9.setHorizontalGroup(layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout9.createSequentialGroup().addContainerGap().addComponent(sharpenCheck, GroupLayout.PREFERRED_SIZE, 298, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(sharpenLockCheck)
				.addContainerGap()));
		layout9.setVerticalGroup(layout9.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout9.createSequentialGroup().addContainerGap()
				.addGroup(layout9.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(sharpenCheck)
				.addComponent(sharpenLockCheck)).addGap(18, 18, 18)));

		postPanel.add(sharpenPanel);

		demoCheck.setText(Messages.get("COPYRIGHT") + licenseMark);
		demoCheck.setToolTipText(Messages.get("COPYRIGHT.TT"));
		demoCheck.addActionListener(new CopyrightAction(this));

		GroupLayout layout10 = new GroupLayout(copyrightPanel);
		copyrightPanel.setLayout(layout10);
		layout10.setHorizontalGroup(layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout10.createSequentialGroup().addContainerGap()
				.addGroup(layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout10.createSequentialGroup().addGap(48, 48, 48).addComponent(copyrightField))
				.addComponent(demoCheck, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
		layout10.setVerticalGroup(layout10.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout10.createSequentialGroup().addContainerGap().addComponent(demoCheck)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(copyrightField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(18, 18, 18)));

		postPanel.add(copyrightPanel);

		timestampCheck.setText(Messages.get("RENDER.TIMESTAMPS") + licenseMark);
		timestampCheck.setToolTipText(Messages.get("RENDER.TIMESTAMPS.TT"));

		GroupLayout layout11 = new GroupLayout(timestampPanel);
		timestampPanel.setLayout(layout11);
		layout11.setHorizontalGroup(layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout11.createSequentialGroup().addContainerGap().addComponent(timestampCheck, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap()));
		layout11.setVerticalGroup(layout11.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout11.createSequentialGroup().addContainerGap().addComponent(timestampCheck).addGap(18, 18, 18)));

		postPanel.add(timestampPanel);

		// Orange text one point smaller; updateOutputSize sets its text and tooltip for the high
		// pixel rate and lossless cases.
		warningLabel.setFont(warningLabel.getFont().deriveFont(warningLabel.getFont().getSize() - 1.0F));
		warningLabel.setForeground(new Color(255, 153, 51));
		warningLabel.setLabelFor(this);
		warningLabel.setText(" ");
		warningLabel.setVerticalAlignment(SwingConstants.TOP);

		GroupLayout layout12 = new GroupLayout(warningPanel);
		warningPanel.setLayout(layout12);
		layout12.setHorizontalGroup(layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout12.createSequentialGroup().addGap(16, 16, 16).addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap()));
		layout12.setVerticalGroup(layout12.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout12.createSequentialGroup().addContainerGap().addComponent(warningLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap()));

		postPanel.add(warningPanel);

		// Placeholder text; the constructor replaces it with text naming the platform's file
		// browser.
		openFolderCheck.setText(Messages.get("OPEN.IN"));

		// Chroma and gamut share one row with a 2 px line underneath.
		colorPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, new Color(60, 60, 60)));
		// Chroma and gamut sit side by side.
		colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.LINE_AXIS));

		// A zero-width matte border keeps the title without drawing any line.
		chromaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
				new Color(40, 40, 40)), Messages.get("COLOR.ENCODING"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(),
				SolvaZoMain.blueAccent));

		chromaGroup.add(chroma422Radio);
		chroma422Radio.setText("422" + licenseMark);
		chroma422Radio.addItemListener(new OptionItemListener(this));

		chromaGroup.add(chroma420Radio);
		chroma420Radio.setText("420");
		chroma420Radio.addItemListener(new OptionItemListener(this));

		chromaGroup.add(chroma444Radio);
		chroma444Radio.setText("444" + licenseMark);
		chroma444Radio.addItemListener(new OptionItemListener(this));

		GroupLayout layout13 = new GroupLayout(chromaPanel);
		chromaPanel.setLayout(layout13);
		layout13.setHorizontalGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout13.createSequentialGroup().addContainerGap().addComponent(chroma420Radio).addGap(18, 18, 18)
				.addComponent(chroma422Radio).addGap(18, 18, 18).addComponent(chroma444Radio)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(chromaFiller, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addContainerGap()));
		layout13.linkSize(SwingConstants.HORIZONTAL, new Component[]{chroma420Radio, chroma422Radio, chroma444Radio});
		layout13.setVerticalGroup(layout13.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout13.createSequentialGroup().addContainerGap()
				.addGroup(layout13.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(chroma420Radio)
				.addComponent(chroma422Radio).addComponent(chroma444Radio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addGroup(GroupLayout.Alignment.TRAILING,
				layout13.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(chromaFiller, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(17, 17, 17)));

		colorPanel.add(chromaPanel);

		gamutPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createMatteBorder(0, 0, 0, 0,
				new Color(50, 50, 50)), Messages.get("GAMUT"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, renderTaskLabel.getFont(), SolvaZoMain.blueAccent));

		gamutGroup.add(bt709Radio);
		bt709Radio.setText("Standard (BT.709)");
		bt709Radio.addItemListener(new OptionItemListener(this));

		gamutGroup.add(bt2020Radio);
		// BT.2020 is the initial choice; the constructor and setSequence replace it.
		bt2020Radio.setSelected(true);
		bt2020Radio.setText("Wide (BT.2020)");
		bt2020Radio.addItemListener(new OptionItemListener(this));

		GroupLayout layout14 = new GroupLayout(gamutPanel);
		gamutPanel.setLayout(layout14);
		layout14.setHorizontalGroup(layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout14.createSequentialGroup().addContainerGap().addComponent(bt2020Radio).addGap(18, 18, 18)
				.addComponent(bt709Radio).addContainerGap()));
		layout14.setVerticalGroup(layout14.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout14.createSequentialGroup().addContainerGap()
				.addGroup(layout14.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(bt2020Radio)
				.addComponent(bt709Radio)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		colorPanel.add(gamutPanel);

		// These unscaled sizes only apply until setVisible pins the panel to the scaled preview
		// box.
		previewPanel.setPreferredSize(new Dimension(300, 200));

		GroupLayout layout15 = new GroupLayout(previewPanel);
		previewPanel.setLayout(layout15);
		layout15.setHorizontalGroup(layout15.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));
		layout15.setVerticalGroup(layout15.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 200, Short.MAX_VALUE));

		frameSlider.setValue(0);
		// The frame slider starts disabled; setSequence disables it again when the frames mix
		// formats.
		frameSlider.setEnabled(false);
		frameSlider.addChangeListener(new FrameSliderChangeListener(this));

		// Italic, one point smaller; refreshCodecOptions sets its text to explain the marks, or
		// hides it for commercial licenses.
		commercialLabel.setFont(commercialLabel.getFont()
				.deriveFont(commercialLabel.getFont().getStyle() | Font.ITALIC, commercialLabel.getFont().getSize() - 1));
		commercialLabel.setText(Messages.get("COMMERCIAL.ONLY"));

		GroupLayout layout16 = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout16);
		// Export panel across the top. Below it, a left column holds the codec, size and speed
		// panels beside the preview and frame slider, followed by quality and colour. The
		// post-processing column sits on the right. Then come the option checks and the buttons.
		layout16.setHorizontalGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout16.createSequentialGroup().addContainerGap()
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(exportPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(layout16.createSequentialGroup()
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(colorPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(qualityPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(GroupLayout.Alignment.LEADING,
				layout16.createSequentialGroup()
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.TRAILING)
				.addComponent(speedPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(outputSizePanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(codecPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(previewPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(frameSlider, GroupLayout.PREFERRED_SIZE, 300, GroupLayout.PREFERRED_SIZE)))).addGap(18, 18, 18).addComponent(postPanel, GroupLayout.DEFAULT_SIZE, 663, Short.MAX_VALUE))
				.addGroup(layout16.createSequentialGroup().addGap(6, 6, 6)
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout16.createSequentialGroup().addComponent(saveDefaultsButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(renderButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(cancelButton))
				.addGroup(layout16.createSequentialGroup().addComponent(openFolderCheck).addGap(34, 34, 34)
				.addComponent(deleteTempCheck).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(commercialLabel))))).addContainerGap()));
		// Render and Cancel share a width, and so do the preview and the frame slider beneath it.
		layout16.linkSize(SwingConstants.HORIZONTAL, new Component[]{renderButton, cancelButton});
		layout16.linkSize(SwingConstants.HORIZONTAL, new Component[]{previewPanel, frameSlider});
		layout16.setVerticalGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout16.createSequentialGroup().addContainerGap().addComponent(exportPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout16.createSequentialGroup()
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.LEADING, false)
				.addGroup(layout16.createSequentialGroup().addComponent(previewPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(frameSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(layout16.createSequentialGroup().addComponent(codecPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(outputSizePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(speedPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(qualityPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(colorPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addGap(0, 0, Short.MAX_VALUE)).addComponent(postPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(deleteTempCheck)
				.addComponent(openFolderCheck).addComponent(commercialLabel))
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addGroup(layout16.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(cancelButton)
				.addComponent(renderButton).addComponent(saveDefaultsButton)).addContainerGap()));
		// The quality and speed panels are linked to equal height.
		layout16.linkSize(SwingConstants.VERTICAL, new Component[]{qualityPanel, speedPanel});

		pack();
	}

	/**
	 * Stores the image, recomputes the 16:9 flag and repaints. The crop slider depends on the
	 * flag, so refreshControls runs last. Example: 1920x1080 gives 1.7778, within 0.01 of 16:9, so
	 * the slider is disabled. 6000x4000 gives 1.5, which enables it while constrain is selected.
	 */
	public final void setPreviewImage(BufferedImage image)
	{
		this.previewImage = image;
		previewIs16to9 = this.previewImage == null
				|| Math.abs((float) this.previewImage.getWidth() / this.previewImage.getHeight() - 1.7777778F) < 0.01;
		previewPanel.repaint();
		refreshControls();
	}

	/**
	 * Returns the image cached under the file's name. On a miss, it stores the loading image
	 * tagged with priority 0.555 under that name, shows it at once and queues a PreviewLoadTask
	 * with the file and the key. Otherwise it returns the cached entry unchanged. previewCache
	 * must already exist, which setSequence ensures.
	 */
	final BufferedImage loadPreview(File file)
	{
		String name = file.getName();

		if (previewCache.get(name) == null)
		{
			// Placeholder images are tagged with this acceleration priority until the real preview is decoded
			BufferedImage image = SolvaZoMain.getLoadingImage();
			image.setAccelerationPriority(0.555F);
			previewCache.put(file.getName(), image);
			setPreviewImage(image);
			PreviewLoadTask task = new PreviewLoadTask(this, "LOAD.INTERMEDIARY.PREVIEW", file, name);
			taskQueue.tasks.add(task);
		}

		return (BufferedImage) previewCache.get(file.getName());
	}

	/**
	 * Draws the preview box: a dark fill, then the image scaled to fit and centred, a border, and
	 * the dashed 16:9 crop frame when it applies. With no preview image, the no-preview picture is
	 * drawn with a 10% margin.
	 */
	public final void paintPreview(Graphics2D g)
	{
		g.setColor(new Color(60, 60, 60));
		g.fillRect(0, 0, previewWidth, previewHeight);

		BufferedImage image = this.previewImage;
		float margin = 0.0F;

		if (image == null)
		{
			image = SolvaZoMain.getNoPreviewImage();
			margin = 0.1F;
		}

		int width = image.getWidth();
		int height = image.getHeight();
		// Aspect is height over width; the image is first fitted to the width, then refitted to
		// the height if still too tall.
		float aspect = (float) image.getHeight() / image.getWidth();

		// Example in a 300x200 box: 6000x4000 (aspect 0.667) fits width to 300 x 200 and needs no
		// height step. 4000x6000 (aspect 1.5) becomes 300 x 450, then is refitted to 133 x 200.
		if (width > previewWidth - previewWidth * margin)
		{
			width = previewWidth - (int) (previewWidth * margin);
			height = (int) (width * aspect);
		}

		if (height > previewHeight - previewHeight * margin)
		{
			height = previewHeight - (int) (previewHeight * margin);
			width = (int) (height / aspect);
		}

		if (image != null)
		{
			// The one-pixel inset and one-pixel-smaller size keep the image inside the border
			// drawn next.
			g.drawImage(image, previewWidth / 2 - width / 2 + 1, previewHeight / 2 - height / 2 + 1, width - 1, height - 1,
					this);
		}

		g.setColor(new Color(30, 30, 30));
		g.drawRect(0, 0, previewWidth - 1, previewHeight - 1);

		// Draw the 16:9 crop frame, shifted by the crop offset
		if (constrain16to9Check.isSelected() && this.previewImage != null && this.previewImage.getAccelerationPriority() != 0.555F)
		{
			// The crop frame keeps the fitted width and a 16:9 height. The slider moves it by its
			// distance from 50 as a share of the spare height. Example: width 300 and height 200
			// give cropHeight 168 and 32 px spare. Slider 50 gives offset -1, 100 gives 15 and 0
			// gives -17.
			int cropHeight = (int) (width / 16.0F * 9.0F);
			int offset = (int) ((height - cropHeight) * (cropOffsetSlider.getValue() - 50.0F) / 100.0F) - 1;
			g.setColor(new Color(250, 100, 100, 150));
			// The caller's stroke is saved and restored, so the dashed pen does not leak into
			// later painting.
			Stroke stroke = g.getStroke();
			g.setStroke(guideStroke);
			g.drawRect(previewWidth / 2 - width / 2 + 2, previewHeight / 2 - cropHeight / 2 + 2 + offset, width - 3, cropHeight - 3);
			g.setStroke(stroke);
		}
	}

	/**
	 * Builds the suggested output path from the folder name and the current choices, in this
	 * order: name, codec, chroma, resolution, frame rate, quality, then motion blur, speed and
	 * demo suffixes. Example: folder "Beach", H.265, 420, 4K, 25 fps, high, 1:1, no blur and no
	 * demo gives "Beach_H265-420_4K_25_HQ.mov". It does nothing for a null folder. As side
	 * effects, it refreshes the blur statics and sets sequenceDir and lastDir.
	 */
	final void updateOutputName(File dir)
	{
		if (dir == null)
		{
			return;
		}

		// Low, or no selection at all, yields "LQ".
		String quality = "LQ";
		if (mediumRadio.isSelected())
			quality = "MQ";
		else if (highRadio.isSelected())
			quality = "HQ";
		else if (veryHighRadio.isSelected())
			quality = "VHQ";
		else if (ultraHighRadio.isSelected())
			quality = "UHQ";
		else if (losslessRadio.isSelected())
			quality = "LOSSLESS";

		String codec = "h264";
		if (proResRadio.isSelected())
			codec = "ProRes";
		else if (h265Radio.isSelected())
			codec = "H265";
		else if (mjpegRadio.isSelected())
			codec = "mjpeg";

		String chroma = "420";
		if (chroma422Radio.isSelected())
			chroma = "422";
		else if (chroma444Radio.isSelected())
			chroma = "444";

		// 1080p is also what an unselected resolution yields.
		String resolution = "1080p";
		if (res720Radio.isSelected())
			resolution = "720p";
		else if (res3kRadio.isSelected())
			resolution = "3K";
		else if (res4kUhdRadio.isSelected())
			resolution = "4KUHD";
		else if (res4kRadio.isSelected())
			resolution = "4K";
		else if (res6kRadio.isSelected())
			resolution = "6K";
		else if (res8kRadio.isSelected())
			resolution = "8KUHD";
		else if (sourceResRadio.isSelected())
			resolution = "OriRes";

		// Index 4 (1:1) adds no speed suffix; the others say how many times slower or faster.
		String speed = "";
		if (speedCombo.getSelectedIndex() == 0)
			speed = "_16xSlow";
		else if (speedCombo.getSelectedIndex() == 1)
			speed = "_8xSlow";
		else if (speedCombo.getSelectedIndex() == 2)
			speed = "_4xSlow";
		else if (speedCombo.getSelectedIndex() == 3)
			speed = "_2xSlow";
		else if (speedCombo.getSelectedIndex() == 5)
			speed = "_2xFast";
		else if (speedCombo.getSelectedIndex() == 6)
			speed = "_4xFast";
		else if (speedCombo.getSelectedIndex() == 7)
			speed = "_8xFast";
		else if (speedCombo.getSelectedIndex() == 8)
			speed = "_16xFast";

		// updateBlurLevel refreshes renderMotionBlur and renderBlurLevel from the controls, so the
		// suffix below reflects the current choice rather than an older static value.
		updateBlurLevel();

		String blurSuffix = "_mb" + com.drew.imaging.EXIF.padWithZeros(SolvaZoMain.renderBlurLevel, 2);
		String motionBlurSuffix = SolvaZoMain.renderMotionBlur ? blurSuffix : "";
		String demoSuffix = demoCheck.isSelected() ? "_DEMO" : "";
		String frameRate = (String) frameRateCombo.getSelectedItem();

		StringBuilder name = new StringBuilder().append(dir.getName()).append("_").append(codec).append("-")
				.append(chroma).append("_").append(resolution).append("_").append(frameRate).append("_").append(quality)
				.append(motionBlurSuffix).append(speed).append(demoSuffix);

		// Only MP4 gets .mp4; every other codec is written with .mov.
		String extension;
		if (mp4Radio.isSelected())
		{
			extension = ".mp4";
		}
		else
		{
			extension = ".mov";
		}

		String fileName = name.append(extension).toString();
		// A leading "LRT_" (4 characters) is removed from the finished name, so "LRT_Beach_..."
		// becomes "Beach_...".
		if (fileName.startsWith("LRT_"))
		{
			fileName = fileName.substring(4, fileName.length());
		}

		if (outputFolder != null)
		{
			outputFileField.setText(outputFolder.getPath() + File.separator + fileName);
		}
		else
		{
			// The separator check avoids a doubled separator when the parent already ends with
			// one, as a root folder does.
			String parentPath = dir.getParentFile().getPath();
			outputFileField.setText(parentPath + (parentPath.endsWith(File.separator) ? "" : File.separator) + fileName);
		}

		this.sequenceDir = dir;
		lastDir = dir;
	}

	/**
	 * Computes the output size for the label and the warning. Width comes from the resolution
	 * radio, or from the sequence for source resolution. Height follows the sequence aspect, or
	 * 16:9 when constrained. It then chooses the warning text and repaints the preview so the crop
	 * frame follows. With no sequence loaded it only blanks the label.
	 */
	public final void updateOutputSize()
	{
		if (sequenceSize == null)
		{
			outputSizeLabel.setText(" ");
			return;
		}

		float aspect = (float) sequenceSize.height / sequenceSize.width;

		int width = 1920;
		if (res720Radio.isSelected())
			width = 1280;
		else if (res3kRadio.isSelected())
			width = 3072;
		else if (res4kUhdRadio.isSelected())
			width = 3840;
		else if (res4kRadio.isSelected())
			width = 4096;
		else if (res6kRadio.isSelected())
			width = 5760;
		else if (res8kRadio.isSelected())
			width = 7680;
		else if (sourceResRadio.isSelected())
			width = sequenceSize.width;

		// The computed width is kept for render.
		outputWidth = width;

		// Height rounded to a multiple of 8
		int scaledHeight;
		// The unconstrained height is rounded to the nearest multiple of 8. Example: a 6000x4000
		// source at width 1920 gives 1920 × 0.667 / 8 = 160, so 1280. At width 4096 it gives
		// 341.33 + 0.5, truncated to 341, shifted to 2728.
		int outputHeight = scaledHeight = (int) (outputWidth * aspect / 8.0F + 0.5) << 3;

		if (constrain16to9Check.isSelected())
		{
			// Integer division comes first: 1920 / 16 × 9 = 1080, 4096 gives 2304 and 5760 gives
			// 3240. A source width of 6001 truncates to 375 × 9 = 3375.
			outputHeight = outputWidth / 16 * 9;
		}

		int ratio = (int) (100.0F / aspect);
		if (!constrain16to9Check.isSelected() && ratio != 177 && ratio != 150 && ratio != 133 && ratio != 160)
		{
			new StringBuilder().append(1.0F / aspect);
		}

		// The label shows the height that will apply: the 16:9 height when constrained, otherwise
		// the rounded one.
		outputSizeLabel.setText(outputWidth + " \u00d7 " + (constrain16to9Check.isSelected() ? outputHeight : scaledHeight));

		float frameRate = Float.parseFloat((String) frameRateCombo.getSelectedItem());
		int pixelRate = (int) (outputWidth * outputHeight * frameRate);

		// The pixel rate uses the 16:9 height when constrained and the unconstrained height
		// otherwise. Example: 3840x2160 at 30 fps is 248,832,000, not above the limit, so no
		// warning. At 50 fps it is 414,720,000 and mp4 shows the warning. The mp4 check wins over
		// the lossless one.
		if (mp4Radio.isSelected() && outputWidth * outputHeight * frameRate > 2.48832E08F)
		{
			MainWindow.log.info("Info: using Level MP4/H.264 Level 5.2 encoding. Older Programs might not be able to play/process this footage. ("
					+ pixelRate + " > 251658240)");
			warningLabel.setText(Messages.get("LEVEL5.1.WARNING"));
			warningLabel.setToolTipText(Messages.get("LEVEL5.1.WARNING.TT"));
		}
		else if (losslessRadio.isSelected())
		{
			MainWindow.log.info("Info: using lossless encoding. Some tools might not be able to play/process this footage.");
			warningLabel.setText(Messages.get("LOSSLESS.WARNING"));
			warningLabel.setToolTipText(Messages.get("LOSSLESS.WARNING.TT"));
		}
		else
		{
			warningLabel.setText(" ");
			warningLabel.setToolTipText(null);
		}

		previewPanel.repaint();
	}

	/**
	 * Applies codec rules and dependent enabling. The mp4 gamut rule comes first. The
	 * codec-specific resolution and chroma choices are enabled or disabled, and selections a codec
	 * cannot use are moved. Blur radios follow the motion blur box and the commercial tier, and
	 * the crop slider follows the preview shape. Selections changed here fire further item events
	 * through the listeners.
	 */
	final void refreshControls()
	{
		boolean mp4 = mp4Radio.isSelected();
		boolean proRes = proResRadio.isSelected();
		boolean h265 = h265Radio.isSelected();
		boolean mjpeg = mjpegRadio.isSelected();

		if (!SolvaZoMain.wideGamutH264 && mp4)
		{
			// H.264 only offers the wide gamut for Adobe RGB TIFF sequences
			if (colorProfile != null && colorProfile.toLowerCase().contains("adobe") && sequenceFormat != null
					&& sequenceFormat.toLowerCase().contains("tif"))
			{
				// In the TIFF case the wide gamut radio stays enabled and the user's gamut choice
				// is kept.
				if (bt709Radio.isSelected())
				{
					bt2020Radio.isSelected();
				}
				bt2020Radio.setEnabled(true);
			}
			else
			{
				// Otherwise BT.709 is forced and BT.2020 is disabled while mp4 is selected.
				if (!bt709Radio.isSelected())
				{
					bt709Radio.setSelected(true);
				}
				bt2020Radio.setEnabled(false);
			}
		}
		else
		{
			// Leaving mp4, or enabling the wideGamutH264 flag, re-enables BT.2020 without changing
			// the selection.
			if (!bt2020Radio.isEnabled())
			{
				bt2020Radio.setEnabled(true);
			}
			if (colorProfile != null && colorProfile.toLowerCase().contains("adobe"))
			{
				bt2020Radio.isSelected();
			}
		}

		// 6K, 8K, source resolution and 422/444 chroma need a codec other than MP4, while 420 is
		// offered to MP4 and H.265 but not to ProRes or MJPEG.
		res6kRadio.setEnabled(proRes || mjpeg || h265);
		res8kRadio.setEnabled(proRes || mjpeg || h265);
		sourceResRadio.setEnabled(proRes || mjpeg || h265);
		chroma444Radio.setEnabled(proRes || h265 || mjpeg);
		chroma422Radio.setEnabled(proRes || h265 || mjpeg);
		chroma420Radio.setEnabled(!proRes && !mjpeg);

		// Moves selections the codec just disabled. ProRes and MJPEG move 420 to 422. MP4 moves
		// lossless to high, 6K/8K/source to 4K and 422/444 to 420. H.265 moves nothing.
		if (proRes)
		{
			if (chroma420Radio.isSelected() && !chroma422Radio.isSelected())
			{
				chroma422Radio.setSelected(true);
			}
		}
		else if (!h265)
		{
			if (mjpeg)
			{
				if (chroma420Radio.isSelected() && !chroma422Radio.isSelected())
				{
					chroma422Radio.setSelected(true);
				}
			}
			else
			{
				if (losslessRadio.isSelected() && !highRadio.isSelected())
				{
					highRadio.setSelected(true);
				}
				if ((sourceResRadio.isSelected() || res6kRadio.isSelected() || res8kRadio.isSelected()) && !res4kRadio.isSelected())
				{
					res4kRadio.setSelected(true);
				}
				if ((chroma422Radio.isSelected() || chroma444Radio.isSelected()) && !chroma420Radio.isSelected())
				{
					chroma420Radio.setSelected(true);
				}
			}
		}

		blurSlider.setEnabled(blurDetailAdvancedCheck.isSelected());
		blurValueLabel.setEnabled(blurDetailAdvancedCheck.isSelected());
		// Levels 2 to 4 need only the motion blur box; levels 5 to 20 also need the commercial
		// tier.
		blur2Radio.setEnabled(motionBlurCheck.isSelected());
		blur3Radio.setEnabled(motionBlurCheck.isSelected());
		blur4Radio.setEnabled(motionBlurCheck.isSelected());
		blur5Radio.setEnabled(motionBlurCheck.isSelected() && SolvaZoMain.appSettings.isCommercial());
		blur10Radio.setEnabled(motionBlurCheck.isSelected() && SolvaZoMain.appSettings.isCommercial());
		blur15Radio.setEnabled(motionBlurCheck.isSelected() && SolvaZoMain.appSettings.isCommercial());
		blur20Radio.setEnabled(motionBlurCheck.isSelected() && SolvaZoMain.appSettings.isCommercial());
		copyrightField.setEnabled(demoCheck.isSelected());

		// The crop slider is enabled only for a loaded preview that is not 16:9 while constrain is
		// selected. Example: a 3:2 preview with constrain on enables it. A 16:9 preview, or no
		// preview, disables it.
		if (previewImage != null && !previewIs16to9)
		{
			cropOffsetSlider.setEnabled(constrain16to9Check.isSelected());
			return;
		}

		cropOffsetSlider.setEnabled(false);
	}

	final void refreshCodecOptions()
	{
		if (SolvaZoMain.appSettings.isLicensed())
		{
			boolean proRes = proResRadio.isSelected();
			boolean h265 = h265Radio.isSelected();
			boolean mjpeg = mjpegRadio.isSelected();

			if (SolvaZoMain.appSettings.isCommercial())
			{
				proResRadio.setEnabled(true);
				h265Radio.setEnabled(true);
				res3kRadio.setEnabled(true);
				res4kUhdRadio.setEnabled(true);
				res4kRadio.setEnabled(true);
				// Even on the commercial tier, 6K, 8K and source resolution still depend on the
				// codec, repeating the rule in refreshControls.
				res6kRadio.setEnabled(proRes || h265 || mjpeg);
				res8kRadio.setEnabled(proRes || h265 || mjpeg);
				sourceResRadio.setEnabled(proRes || h265 || mjpeg);
				veryHighRadio.setEnabled(true);
				ultraHighRadio.setEnabled(true);
				// Lossless is enabled for every codec except ProRes.
				losslessRadio.setEnabled(!proRes);
				motionBlurCheck.setEnabled(true);
				blur2Radio.setEnabled(motionBlurCheck.isSelected());
				blur3Radio.setEnabled(motionBlurCheck.isSelected());
				blur4Radio.setEnabled(motionBlurCheck.isSelected());
				blur5Radio.setEnabled(motionBlurCheck.isSelected());
				blur10Radio.setEnabled(motionBlurCheck.isSelected());
				blur15Radio.setEnabled(motionBlurCheck.isSelected());
				blur20Radio.setEnabled(motionBlurCheck.isSelected());
				sharpenCheck.setEnabled(true);
				demoCheck.setEnabled(true);
				commercialLabel.setVisible(false);
				timestampCheck.setEnabled(true);
				return;
			}

			// Each non-MP4 codec is disabled, and if it was selected MP4 takes its place, leaving
			// MP4 as the only codec on this tier.
			proResRadio.setEnabled(false);
			if (proRes)
			{
				mp4Radio.setSelected(true);
			}
			h265Radio.setEnabled(false);
			if (h265)
			{
				mp4Radio.setSelected(true);
			}
			mjpegRadio.setEnabled(false);
			if (mjpeg)
			{
				mp4Radio.setSelected(true);
			}
			res3kRadio.setEnabled(true);
			res4kUhdRadio.setEnabled(true);
			res4kRadio.setEnabled(true);
			res6kRadio.setEnabled(false);
			if (res6kRadio.isSelected())
			{
				res4kRadio.setSelected(true);
			}
			res8kRadio.setEnabled(false);
			if (res8kRadio.isSelected())
			{
				res4kRadio.setSelected(true);
			}
			sourceResRadio.setEnabled(false);
			if (sourceResRadio.isSelected())
			{
				res4kRadio.setSelected(true);
			}
			veryHighRadio.setEnabled(true);
			ultraHighRadio.setEnabled(true);
			losslessRadio.setEnabled(false);
			if (losslessRadio.isSelected())
			{
				ultraHighRadio.setSelected(true);
			}
			chroma422Radio.setEnabled(false);
			if (chroma422Radio.isSelected())
			{
				chroma420Radio.setSelected(true);
			}
			chroma444Radio.setEnabled(false);
			if (chroma444Radio.isSelected())
			{
				chroma420Radio.setSelected(true);
			}
			motionBlurCheck.setEnabled(true);
			blur2Radio.setEnabled(motionBlurCheck.isSelected());
			blur3Radio.setEnabled(motionBlurCheck.isSelected());
			blur4Radio.setEnabled(motionBlurCheck.isSelected());
			// If a higher blur level was selected, level 3 replaces it, because levels 5 to 20 are
			// disabled below.
			if (!blur2Radio.isSelected() && !blur3Radio.isSelected() && !blur4Radio.isSelected())
			{
				blur3Radio.setSelected(true);
			}
			blur5Radio.setEnabled(false);
			blur10Radio.setEnabled(false);
			blur15Radio.setEnabled(false);
			blur20Radio.setEnabled(false);
			sharpenCheck.setEnabled(true);
			demoCheck.setEnabled(false);
			demoCheck.setSelected(false);
			copyrightField.setEnabled(false);
			commercialLabel.setVisible(true);
			timestampCheck.setEnabled(false);
			commercialLabel.setText("**) " + Messages.get("COMMERCIAL.ONLY"));
			return;
		}

		// Unlicensed: the same codec fallback to MP4. Sizes above 1080p fall back to 1080p, and
		// quality above high falls back to high.
		proResRadio.setEnabled(false);
		if (proResRadio.isSelected())
		{
			mp4Radio.setSelected(true);
		}
		h265Radio.setEnabled(false);
		if (h265Radio.isSelected())
		{
			mp4Radio.setSelected(true);
		}
		mjpegRadio.setEnabled(false);
		if (mjpegRadio.isSelected())
		{
			mp4Radio.setSelected(true);
		}
		res3kRadio.setEnabled(false);
		if (res3kRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		res4kUhdRadio.setEnabled(false);
		if (res4kUhdRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		res4kRadio.setEnabled(false);
		if (res4kRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		res6kRadio.setEnabled(false);
		if (res6kRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		res8kRadio.setEnabled(false);
		if (res8kRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		sourceResRadio.setEnabled(false);
		if (sourceResRadio.isSelected())
		{
			res1080Radio.setSelected(true);
		}
		veryHighRadio.setEnabled(false);
		if (veryHighRadio.isSelected())
		{
			highRadio.setSelected(true);
		}
		ultraHighRadio.setEnabled(false);
		if (ultraHighRadio.isSelected())
		{
			highRadio.setSelected(true);
		}
		losslessRadio.setEnabled(false);
		if (losslessRadio.isSelected())
		{
			highRadio.setSelected(true);
		}
		chroma422Radio.setEnabled(false);
		if (chroma422Radio.isSelected())
		{
			chroma420Radio.setSelected(true);
		}
		chroma444Radio.setEnabled(false);
		if (chroma444Radio.isSelected())
		{
			chroma420Radio.setSelected(true);
		}
		// Motion blur and sharpening are unchecked as well as disabled, so neither a stored
		// default nor per-folder settings can turn them on.
		motionBlurCheck.setEnabled(false);
		motionBlurCheck.setSelected(false);
		blur2Radio.setEnabled(false);
		blur3Radio.setEnabled(false);
		blur4Radio.setEnabled(false);
		blur5Radio.setEnabled(false);
		blur10Radio.setEnabled(false);
		blur15Radio.setEnabled(false);
		blur20Radio.setEnabled(false);
		sharpenCheck.setEnabled(false);
		sharpenCheck.setSelected(false);
		demoCheck.setEnabled(false);
		demoCheck.setSelected(false);
		copyrightField.setEnabled(false);
		commercialLabel.setVisible(true);
		timestampCheck.setEnabled(false);
		// The note explains both marks, because unlicensed labels can carry either one.
		commercialLabel.setText("*) " + Messages.get("LICENSE.REQUIRED") + " **) " + Messages.get("COMMERCIAL.ONLY"));
	}

	/**
	 * Copies every dialog choice into the SolvaZoMain defaults that the constructor reads
	 * back.
	 */
	final void storeSettings()
	{
		SolvaZoMain.saveProperties();

		// The encoder names written here are the ones the constructor matches; "h264" falls to its
		// MP4 default.
		String encoder = "h264";
		if (proResRadio.isSelected())
			encoder = "ProRes";
		else if (h265Radio.isSelected())
			encoder = "H265";
		else if (mjpegRadio.isSelected())
			encoder = "mjpeg";

		String colorSpace = "420";
		if (chroma422Radio.isSelected())
			colorSpace = "422";
		else if (chroma444Radio.isSelected())
			colorSpace = "444";

		int gamut = bt2020Radio.isSelected() ? 1 : 0;

		// Source resolution is stored as -1, which the constructor maps back to the source radio
		// through its final else.
		int resolution = 1920;
		if (res720Radio.isSelected())
			resolution = 1280;
		else if (res3kRadio.isSelected())
			resolution = 3072;
		else if (res4kUhdRadio.isSelected())
			resolution = 3840;
		else if (res4kRadio.isSelected())
			resolution = 4096;
		else if (res6kRadio.isSelected())
			resolution = 5760;
		else if (res8kRadio.isSelected())
			resolution = 7680;
		else if (sourceResRadio.isSelected())
			resolution = -1;

		// outputWidth becomes the stored width, -1 for source resolution, and render reads it
		// after this call.
		outputWidth = resolution;

		// Medium (1) is the fallback when no quality radio matches.
		int quality = 1;
		if (lowRadio.isSelected())
			quality = 0;
		else if (highRadio.isSelected())
			quality = 2;
		else if (veryHighRadio.isSelected())
			quality = 3;
		else if (ultraHighRadio.isSelected())
			quality = 4;
		else if (losslessRadio.isSelected())
			quality = 5;

		// The "29.97" default applies only when the index lies outside 0 to 8, for example -1 with
		// no selection.
		String frameRate = "29.97";
		switch (frameRateCombo.getSelectedIndex())
		{
			case 0:
				frameRate = "23.976";
				break;
			case 1:
				frameRate = "24";
				break;
			case 2:
				frameRate = "25";
				break;
			case 3:
				frameRate = "29.97";
				break;
			case 4:
				frameRate = "30";
				break;
			case 5:
				frameRate = "48";
				break;
			case 6:
				frameRate = "50";
				break;
			case 7:
				frameRate = "59.94";
				break;
			case 8:
				frameRate = "60";
				break;
			default:
				break;
		}

		// The speeds are exact powers of two, so the constructor's == comparisons match them on
		// the next load.
		float speed = 1.0F;
		switch (speedCombo.getSelectedIndex())
		{
			case 0:
				speed = 0.0625F;
				break;
			case 1:
				speed = 0.125F;
				break;
			case 2:
				speed = 0.25F;
				break;
			case 3:
				speed = 0.5F;
				break;
			case 4:
				speed = 1.0F;
				break;
			case 5:
				speed = 2.0F;
				break;
			case 6:
				speed = 4.0F;
				break;
			case 7:
				speed = 8.0F;
				break;
			case 8:
				speed = 16.0F;
				break;
			default:
				break;
		}

		boolean deleteTemp = deleteTempCheck.isSelected();
		boolean constrain16to9 = constrain16to9Check.isSelected();

		SolvaZoMain.renderEncoder = encoder;
		SolvaZoMain.renderOutputResolution = outputWidth;
		SolvaZoMain.renderOutputQuality = quality;
		SolvaZoMain.renderFrameRate = frameRate;
		SolvaZoMain.renderColorSpace = colorSpace;
		SolvaZoMain.renderGamut = gamut;
		SolvaZoMain.renderDeleteTemp = deleteTemp;
		SolvaZoMain.renderConstrain16to9 = constrain16to9;
		SolvaZoMain.renderSpeed = speed;
		SolvaZoMain.renderMotionBlur = motionBlurCheck.isSelected();
		SolvaZoMain.motionBlur2Enabled = blurDetailAdvancedCheck.isSelected();
		SolvaZoMain.motionBlur2Value = blurSlider.getValue();
		SolvaZoMain.copyrightEnabled = demoCheck.isSelected();
		SolvaZoMain.copyrightText = copyrightField.getText();
		SolvaZoMain.renderTimeOverlay = timestampCheck.isSelected();
		SolvaZoMain.renderSharpen = sharpenCheck.isSelected();
		SolvaZoMain.renderReveal = openFolderCheck.isSelected();

		// Called last, so the blur level statics reflect the radios at the moment the defaults are
		// stored.
		updateBlurLevel();
	}

	/**
	 * Copies the motion blur check and the selected blur radio into the SolvaZoMain statics. With
	 * no radio selected the level becomes 3, the same fallback selectBlurLevel uses.
	 */
	private void updateBlurLevel()
	{
		SolvaZoMain.renderMotionBlur = motionBlurCheck.isSelected();

		if (blur2Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 2;
		else if (blur3Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 3;
		else if (blur4Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 4;
		else if (blur5Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 5;
		else if (blur10Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 10;
		else if (blur15Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 15;
		else if (blur20Radio.isSelected())
			SolvaZoMain.renderBlurLevel = 20;
		else
			SolvaZoMain.renderBlurLevel = 3;
	}

	/**
	 * Starts a render of the loaded sequence. Queued preview work is paused, license rules are
	 * reapplied, and the current choices are stored as defaults and per-folder settings. The
	 * values are then passed to renderJob. Nothing is started when the folder no longer exists on
	 * disk. The dialog stays open when the event carries the menu shortcut key or shift.
	 */
	private void render(ActionEvent event)
	{
		taskQueue.suspend();
		// License rules run before reading any control, so an option the tier does not allow is
		// changed before storeSettings copies it.
		refreshCodecOptions();

		if (this.sequenceDir != null && this.sequenceDir.exists())
		{
			// The output path is read from the text field, so the suggested name can be edited by
			// hand before rendering.
			String outputPath = outputFileField.getText();
			storeSettings();
			saveExportProps();

			// Same rounding to a multiple of 8 as updateOutputSize, applied to the width that
			// storeSettings just wrote.
			float aspect = (float) sequenceSize.height / sequenceSize.width;
			int outputHeight = (int) (outputWidth * aspect / 8.0F + 0.5) << 3;

			SolvaZoMain.saveProperties();

			// A stored originalPath is passed on only while that path still exists; otherwise null
			// is passed.
			String originalPath = null;
			if (exportProps != null && (originalPath = exportProps.getProperty("originalPath")) != null && !new File(originalPath).exists())
			{
				originalPath = null;
			}

			// Values are read from the statics just written by storeSettings, except the crop
			// offset, which comes straight from the slider.
			File dir = this.sequenceDir;
			String encoder = SolvaZoMain.renderEncoder;
			int resolution = SolvaZoMain.renderOutputResolution;
			int quality = SolvaZoMain.renderOutputQuality;
			String frameRate = SolvaZoMain.renderFrameRate;
			String colorSpace = SolvaZoMain.renderColorSpace;
			int gamut = SolvaZoMain.renderGamut;
			boolean deleteTemp = SolvaZoMain.renderDeleteTemp;
			boolean constrain16to9 = SolvaZoMain.renderConstrain16to9;
			int cropOffset = cropOffsetSlider.getValue();
			float speed = SolvaZoMain.renderSpeed;
			boolean motionBlur = SolvaZoMain.renderMotionBlur;
			// The blendFrames argument comes from the renderStabilization default, which this
			// dialog does not edit.
			boolean blendFrames = SolvaZoMain.renderStabilization;
			boolean copyrightEnabled = SolvaZoMain.copyrightEnabled;
			String copyrightText = SolvaZoMain.copyrightText;

			renderJob.renderSequence(dir, outputPath, encoder, resolution, quality, frameRate, colorSpace, gamut, deleteTemp, outputHeight,
					constrain16to9, cropOffset, speed, motionBlur, blendFrames, copyrightEnabled, copyrightText,
					SolvaZoMain.renderSharpen, SolvaZoMain.renderBlurLevel, SolvaZoMain.renderTimeOverlay,
					false, originalPath);

			// Keep the dialog open when the menu shortcut key or shift is held
			if ((event.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0
					&& (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0)
			{
				// Hides only when neither the menu shortcut key nor shift is held.
				setVisible(false);
			}
			return;
		}
	}

	/**
	 * Hides the dialog and cancels all queued preview work. The queue is static, so this affects
	 * every instance.
	 */
	static void cancelDialog(RenderDialog dialog)
	{
		dialog.setVisible(false);
		taskQueue.cancelAll();
	}

	static void renderAction(RenderDialog dialog, ActionEvent event)
	{
		dialog.render(event);
	}

	/**
	 * Shared handler for item events from check boxes, combos and radios. Check boxes count on
	 * both states. Combos and radios count only on selection, so a radio switch within a group,
	 * which fires a deselect then a select, triggers one refresh. The size is updated before the
	 * name, and refreshControls runs last because it can change selections.
	 */
	static void optionItemChanged(RenderDialog dialog, ItemEvent event)
	{
		boolean changed = false;

		if (event.getSource() instanceof JCheckBox)
		{
			changed = true;
		}

		// Ignore the deselection of the previous item
		if (event.getSource() instanceof JComboBox && event.getStateChange() != ItemEvent.DESELECTED)
		{
			changed = true;
		}

		if (event.getSource() instanceof JRadioButton && event.getStateChange() != ItemEvent.DESELECTED)
		{
			changed = true;
		}

		if (changed)
		{
			dialog.updateOutputSize();
			dialog.updateOutputName(dialog.sequenceDir);
			dialog.refreshControls();
		}
	}

	/**
	 * Lets the user pick one or more sequence folders. It shows a wait cursor, pauses the preview
	 * queue and saves the current folder's settings. The modal chooser opens in the current or
	 * last folder. Any result other than -1 proceeds. A single folder is loaded with setSequence.
	 * Several folders are rendered one after another after confirmation, and then the dialog
	 * closes.
	 */
	static void chooseSequence(RenderDialog dialog)
	{
		SwingUtilities.invokeLater(new WaitCursorTask(dialog));
		taskQueue.suspend();

		if (dialog.exportProps != null)
		{
			// The current folder's settings are saved before the chooser opens, so a new selection
			// cannot lose them.
			dialog.saveExportProps();
		}

		File dir;
		if ((dir = dialog.sequenceDir) == null)
		{
			dir = dialog.lastDir;
		}

		if (dialog.fileChooser == null)
		{
			dialog.fileChooser = new FolderChooser(Messages.get("CHOOSE.PATH.WITH.IMAGE.SEQUENCE"), dialog, dir);
			dialog.fileChooser.setLocationRelativeTo(dialog.chooseButton);
			dialog.fileChooser.setModal(true);
		}

		dialog.fileChooser.setVisible(true);
		// Queued on the event thread after the modal chooser returns, restoring the normal cursor.
		SwingUtilities.invokeLater(new DefaultCursorSetter(dialog));

		if (dialog.fileChooser.getResult() != -1)
		{
			SolvaZoMain.log.debug("Loading " + dialog.fileChooser.getSelectedFile());

			// Answering no to the multi-folder question, or closing it, loads nothing and leaves
			// the dialog as it was. Option index 0 is the yes button, by the order of the options
			// array.
			if (dialog.fileChooser.getSelectedFiles().length > 1)
			{
				if (Dialogs.showOptions(dialog,
						"<html>" + Messages.get("SELECTING.MULTIPLE.FILES") + "<br><br>"
						+ dialog.fileChooser.getSelectedFiles().length + " " + Messages.get("SEQUENCES.WILL.BE.RENDERED")
						+ "<br><em>" + Messages.get("ARE.YOU.SURE") + "</em></html>",
						Messages.get("RENDER.MULTIPLE.FILES"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
						new String[]{Messages.get("YES"), Messages.get("NO")}, Messages.get("NO")) == 0)
				{
					// Render every selected sequence; the shift modifier keeps the dialog open in between
					for (int i = 0; i < dialog.fileChooser.getSelectedFiles().length; i++)
					{
						// Each folder is loaded and then rendered in turn. The shift modifier
						// keeps the dialog open between renders, and the dialog is hidden once
						// after the loop.
						dialog.setSequence(dialog.fileChooser.getSelectedFiles()[i]);
						// With the shift modifier, render does not hide the dialog.
						dialog.render(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "", ActionEvent.SHIFT_MASK));
					}

					dialog.sequencePathField.setText("");
					dialog.setVisible(false);
					return;
				}
			}
			else if (dialog.fileChooser.getSelectedFile() != null)
			{
				dialog.setSequence(dialog.fileChooser.getSelectedFile());
			}
		}
	}

	/**
	 * Stores the current choices as defaults and saves the per-folder settings without rendering.
	 * Like render, it keeps the dialog open when the menu shortcut key or shift is held.
	 */
	static void saveDefaults(RenderDialog dialog, ActionEvent event)
	{
		dialog.storeSettings();
		dialog.saveExportProps();

		if ((event.getModifiers() & Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()) == 0
				&& (event.getModifiers() & ActionEvent.SHIFT_MASK) == 0)
		{
			dialog.setVisible(false);
		}
	}

	/**
	 * Change events also fire on press and rollover, not only on a new selection. The exclusion
	 * test is harmless to repeat, and the name refresh stays cheap.
	 */
	static void motionBlurChanged(RenderDialog dialog, ChangeEvent event)
	{
		if (((JCheckBox) event.getSource()).isSelected() && dialog.blurDetailAdvancedCheck.isSelected())
		{
			dialog.blurDetailAdvancedCheck.setSelected(false);
		}

		dialog.updateOutputName(dialog.sequenceDir);
	}

	/**
	 * Refreshes the name, then codec rules, then license rules, the same order the constructor
	 * uses.
	 */
	static void settingsActionPerformed(RenderDialog dialog)
	{
		dialog.updateOutputName(dialog.sequenceDir);
		dialog.refreshControls();
		dialog.refreshCodecOptions();
	}

	/**
	 * Writes the slider value straight into SolvaZoMain.motionBlur2Value, so it takes effect
	 * without waiting for storeSettings, and shows the number beside the slider.
	 */
	static void blurSliderChanged(RenderDialog dialog, ChangeEvent event)
	{
		JSlider source = (JSlider) event.getSource();
		dialog.blurValueLabel.setText("" + source.getValue());
		SolvaZoMain.motionBlur2Value = source.getValue();
		dialog.updateOutputName(dialog.sequenceDir);
	}

	/**
	 * Mirror of motionBlurChanged: selecting detail blur clears plain motion blur.
	 */
	static void motionBlur2Changed(RenderDialog dialog, ChangeEvent event)
	{
		if (((JCheckBox) event.getSource()).isSelected() && dialog.motionBlurCheck.isSelected())
		{
			dialog.motionBlurCheck.setSelected(false);
		}

		dialog.updateOutputName(dialog.sequenceDir);
	}

	/**
	 * Refreshes the dependent enabling first, so the blur slider follows the box, then records the
	 * box state in SolvaZoMain.motionBlur2Enabled.
	 */
	static void motionBlur2ActionPerformed(RenderDialog dialog, ActionEvent event)
	{
		JCheckBox source = (JCheckBox) event.getSource();
		dialog.refreshControls();
		dialog.refreshCodecOptions();
		SolvaZoMain.motionBlur2Enabled = source.isSelected();
		dialog.updateOutputName(dialog.sequenceDir);
	}

	static void copyrightActionPerformed(RenderDialog dialog)
	{
		dialog.copyrightField.setEnabled(dialog.demoCheck.isSelected());
		dialog.updateOutputName(dialog.sequenceDir);
	}

	/**
	 * Loads a preview for the chosen frame once the user releases the slider, ignoring
	 * intermediate drag values. A negative value or an empty frame list loads nothing. The image
	 * returned, possibly the loading placeholder, is applied later on the event thread.
	 */
	static void frameSliderChanged(RenderDialog dialog, ChangeEvent event)
	{
		JSlider source = (JSlider) event.getSource();

		if (dialog.frameSlider.getValue() >= 0 && !source.getValueIsAdjusting() && dialog.frameFiles.length != 0)
		{
			BufferedImage image = dialog.loadPreview(dialog.frameFiles[dialog.frameSlider.getValue()]);
			SwingUtilities.invokeLater(new ImageApplyTask(dialog, image));
		}
	}
}
