/*
 * Builds the whole main window in its constructor and keeps the state the other parts reach
 * through it: the open folder's photo list with its table model, the three task queues and the
 * worker pool, the busy folders and the task that a cancel stops. The constructor lays out the
 * header, split panes and status bar, wires each area's buttons to the methods below, and only at
 * the end starts the memory thread, the queue monitors and the pool. Background workers report
 * back through static helpers such as setProgress, which hand their Swing work to the event
 * thread.
 */
package solvazo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

import app.api.NamedWorker;
import app.api.TaskQueue;
import app.api.WorkerPool;
import app.keyframes.DeflickerDialog;
import app.keyframes.DeflickerPanel;
import app.keyframes.HolyGrailPanel;
import app.keyframes.AutoSpacingPanel;
import app.keyframes.CheckboxGroupPanel;
import app.keyframes.CurvesView;
import app.keyframes.EquidistantPanel;
import app.keyframes.KeyframeEditor;
import app.keyframes.KeyframePanel;
import app.keyframes.KeyframeSequence;
import app.keyframes.PreviewController;
import app.keyframes.SequencePanel;
import app.keyframes.ToggleOption;
import app.keyframes.TransitionsDialog;
import interpolation.LinearInterpolator;
import solvazo.photo.ImagePanel;
import solvazo.photo.Photo;
import solvazo.photo.SequenceState;
import solvazo.tools.dirChooser.swing.plaf.windows.DirectoryChooser;
import solvazo.tools.dirChooser.swing.plaf.windows.WindowsDirectoryChooserUI;
import app.api.TaskExecutor;
import solvazo.photo.PhotoList;
import settings.SettingsPanel;
import table.ColumnHeaderRenderer;

/**
 * The main window: the folder tree, the image of the selected photo, the photo table with the
 * workflow panels, and the status bar with the progress of the running task.
 */
public class MainWindow extends JFrame {

	public static Logger log = Logger.getLogger("SolvaZo");

	/** Batch tasks, DNG conversions and previews, each run one after the other. */
	public static TaskQueue taskQueue = new TaskQueue();
	public static TaskQueue dngQueue = new TaskQueue();
	public static TaskQueue previewQueue = new TaskQueue();
	/** Runs previews of a batch in parallel. */
	public static WorkerPool workerPool;
	/** The last worker queued from the window. */
	public static NamedWorker currentWorker;
	public static Thread monitorThread;
	public static Thread startupThread;

	public final SolvaZoMain mainApp;
	public final ResourceIcons icons;

	/** The photos of the open folder, in table order. */
	public final PhotoList sequence = new PhotoList();
	/**
	 * Wraps the same PhotoList, so changes to sequence appear in the table once the model fires an
	 * event.
	 */
	public final PhotoTableModel tableModel = new PhotoTableModel(sequence);
	public final JTable table = new JTable(tableModel);

	public final JLabel titleLabel = new JLabel();
	public final JLabel jvmBitsLabel = new app.api.StyledLabel(" 64 bit ");
	public final JLabel addonStatusLabel = new app.api.StyledLabel(" ExifTool ");
	public final JLabel dngConverterStatusLabel = new app.api.StyledLabel(" DNG Converter ");
	public final JLabel ffmpegStatusLabel = new app.api.StyledLabel(" FFmpeg ");

	public final FrameSlider frameSlider = new FrameSlider();
	public final ImagePanel imagePanel = new ImagePanel();
	/**
	 * Folder tree on the left and the photo side on the right; finishStartup and
	 * setDividerPosition adjust its divider.
	 */
	public final JSplitPane splitPane;
	/** The image of the selected photo above the table and the panels. */
	private final JSplitPane imageSplit;
	public final JPanel mainPanel = new JPanel(new BorderLayout());
	public final JPanel progressPanel = new JPanel(new BorderLayout(5, 0));
	public static JPanel statusPanel;
	private final JProgressBar progressBar = new JProgressBar();
	private final JButton cancelButton;
	private final JLabel frameCountLabel = new JLabel();
	private final JTextArea historyArea = new JTextArea(6, 40);
	private final JPanel workflowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JTabbedPane panels = new JTabbedPane();

	public final Menus menus = new Menus();
	public final ToolBar toolbar;
	public final ComponentRegistry dialogs;
	public final DeflickerPanel deflickerPanel;
	public final DeflickerModel deflickerModel = new DeflickerModel();
	public final TransitionsDialog transitionsDialog;
	/** Smoothing of the simple deflicker: slider value / 80. */
	public double smoothingFactor = 10 / 80.0;

	/** The task started from the window that a cancel stops. */
	public SwingWorker runningTask;
	/** The running render, if any. */
	public NamedWorker renderTask;
	/** The preview window popped out of the main window, if any. */
	private PreviewWindow previewWindow;
	/** Plays the sequence while selected. */
	public final JToggleButton loopToggle = new JToggleButton();
	/** The preview window follows the frame slider while selected. */
	private final JToggleButton syncButton = new JToggleButton();
	/** Previews of the selected rows are being deleted. */
	public boolean deletingPreviews = false;
	/** Memory graph: samples in MB, one a second. */
	public final Vector<Long> memorySamples = new Vector<Long>();
	public static int memoryHistorySize = 100;
	public static int memoryGraphExtraWidth = 0;
	public static boolean memoryWarningShown = false;
	public final JLabel memoryFreeLabel = new JLabel();
	public final JLabel memoryTotalLabel = new JLabel();
	public final MemoryGraphPanel memoryGraph = new MemoryGraphPanel(this);
	/** The photo area of the window. */
	public static JPanel photoPanel;
	/** The open folder, "" before one is opened. */
	public String currentPath = "";
	/** A folder is being loaded. */
	public boolean loading = false;
	/** Keyframe rows are highlighted in the table. */
	public boolean highlightKeyframes = false;
	/** The open folder had unsaved changes when another folder was chosen. */
	public static boolean unsavedChanges = false;
	/** Preview tasks still queued for the open folder. */
	public static final List<NamedWorker> pendingTasks = new Vector<NamedWorker>();
	public static UiRefresher uiRefresher;

	/** The folder tree. */
	public final DirectoryChooser fileChooser = new DirectoryChooser();
	public final JButton reloadButton = new JButton();
	public final JButton saveButton = new JButton();
	/** Selected: sort by file name; not selected: by capture time. */
	public final JCheckBox sortByNameBox = new JCheckBox();
	public final JCheckBox exifCheckBox = new JCheckBox(Messages.get("SHOW.EXIF"), true);
	/** The frame slider moves over the selected rows only. */
	public final JCheckBox selectionOnlyBox = new JCheckBox(Messages.get("SELECTION.ONLY"));
	public final JLabel iconLabel = new JLabel();
	private final JLabel sequenceStateLabel = new JLabel();
	/** Reminds to make visual previews once a folder is open. */
	public final JPanel previewReminder = new JPanel(new FlowLayout(FlowLayout.LEFT));
	public final SequenceState state = PhotoList.getState();
	/** 1: photos in their indexed order; 2: just reindexed. */
	private int viewMode = 1;
	/** The running playback. */
	public SwingWorker playTask;
	private SelectedFileChangeListener folderListener;
	/** The folder tree with its loading note. */
	final SidePanel sidePanel;

	/**
	 * Everything is built on the calling thread. All field initializers, including those declared
	 * further down such as splineToggle, curvesBox, batchController and renderController, have
	 * already run before this body starts, so the wiring below can use them.
	 */
	public MainWindow(SolvaZoMain main) {
		super("SolvaZo " + SolvaZoMain.appName);
		this.mainApp = main;
		this.icons = new ResourceIcons();
		setIconImage(icons.appIconImage);
		// The title-bar close does nothing by itself; WindowCloseListener alone decides what a
		// close request does.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));

		// The deflicker button is made first because the ToolBar constructor takes it.
		JButton deflickerButton = new JButton(new javax.swing.ImageIcon(icons.deflickerImage));
		deflickerButton.setDisabledIcon(new javax.swing.ImageIcon(icons.deflickerDisabledImage));
		deflickerButton.setToolTipText(Messages.get("DEFLICKER.SIMPLE"));
		toolbar = new ToolBar(deflickerButton);
		toolbar.add(deflickerButton);
		// The registry must exist before the HolyGrailPanel is registered, and the holy grail
		// wizard further down looks that panel up by the same name.
		dialogs = new ComponentRegistry(new DeflickerDialog(this));
		dialogs.register("HOLYGRAIL", new HolyGrailPanel());
		deflickerPanel = new DeflickerPanel(this);
		// The tool bar button only selects the deflicker tab, which is added to the tabs below.
		deflickerButton.addActionListener(e -> panels.setSelectedComponent(deflickerPanel));
		transitionsDialog = new TransitionsDialog(this);

		// header: title and the state of the external tools, the tool bar on a row of its own
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		tools.add(jvmBitsLabel);
		tools.add(addonStatusLabel);
		tools.add(dngConverterStatusLabel);
		tools.add(ffmpegStatusLabel);
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		header.add(titleLabel, BorderLayout.WEST);
		// The tool bar fills the header's south row, under the title and the tool status labels.
		header.add(toolbar, BorderLayout.SOUTH);
		header.add(tools, BorderLayout.EAST);

		// photo table with its column headers
		table.setAutoCreateColumnsFromModel(false);
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			// Each header renderer wraps the table header's default renderer.
			column.setHeaderRenderer(new ColumnHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
		}
		// Columns keep their set widths and the scroll pane scrolls sideways instead of squeezing
		// them.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Deflicker and History are the first tabs; keyframe, transition and wizard tabs are added
		// later.
		panels.addTab(Messages.get("DEFLICKER.SIMPLE"), deflickerPanel);
		panels.addTab("History", new JScrollPane(historyArea));
		// Each time a tab is selected, a BasePanel tab is told to activate; other tabs are left
		// alone.
		panels.addChangeListener(e -> {
			if (panels.getSelectedComponent() instanceof app.keyframes.BasePanel)
				((app.keyframes.BasePanel) panels.getSelectedComponent()).activate();
		});
		historyArea.setEditable(false);
		JPanel sequencePanel = new JPanel(new BorderLayout());
		sequencePanel.add(frameSlider, BorderLayout.NORTH);
		sequencePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		sequencePanel.add(panels, BorderLayout.SOUTH);
		// The image takes the top of the vertical split; any extra height is shared equally
		// between both sides.
		imageSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, imagePanel, sequencePanel);
		imageSplit.setResizeWeight(0.5);
		mainPanel.add(workflowPanel, BorderLayout.NORTH);
		mainPanel.add(imageSplit, BorderLayout.CENTER);
		// The left side is a placeholder until the SidePanel replaces it further down.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(new BorderLayout()), mainPanel);

		// status bar: progress with its cancel button, frame count
		cancelButton = new JButton(new CancelAction(this, ""));
		// The CancelAction was given an empty name, so the button shows only this icon.
		cancelButton.setIcon(icons.cancelProgressIcon);
		progressBar.setStringPainted(true);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		progressPanel.add(cancelButton, BorderLayout.EAST);
		progressPanel.setVisible(false);
		statusPanel = new JPanel(new BorderLayout(10, 0));
		statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		statusPanel.add(frameCountLabel, BorderLayout.WEST);
		statusPanel.add(progressPanel, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		setJMenuBar(menus);

		// ---- wiring: folder tree, table, previews, playback
		uiRefresher = new UiRefresher(this);
		// uiRefresher, set just above, must exist before any preview task finishes, since
		// runProcess's tasks call it from done(); the SidePanel then replaces the left
		// placeholder.
		sidePanel = new SidePanel(this);
		splitPane.setLeftComponent(sidePanel);
		// Fires ToggleAction every 300 ms; no reference to the timer is kept, so nothing here
		// stops it.
		new javax.swing.Timer(300, new ToggleAction(this)).start();
		folderListener = new SelectedFileChangeListener(this);
		// Choosing a folder in the tree reaches the window through this listener; the same
		// listener object is handed to SaveChangesWorker when Save is pressed.
		fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY, folderListener);
		// A change of file hiding in the tree, as made by the menu item below, is handled by
		// DirectoryChooserRefresher.
		fileChooser.addPropertyChangeListener(JFileChooser.FILE_HIDING_CHANGED_PROPERTY, new DirectoryChooserRefresher(this));
		menus.showHiddenItem.setSelected(SolvaZoMain.showHiddenFolders);
		// The menu item mirrors SolvaZoMain.showHiddenFolders in both directions: it starts from
		// the setting and writes it back on each click.
		menus.showHiddenItem.addActionListener(e -> {
			SolvaZoMain.showHiddenFolders = menus.showHiddenItem.isSelected();
			fileChooser.setFileHidingEnabled(!SolvaZoMain.showHiddenFolders);
		});
		saveButton.setIcon(new ImageIcon(icons.saveImage));
		saveButton.setDisabledIcon(new ImageIcon(icons.saveDisabledImage));
		saveButton.setToolTipText(Messages.get("SAVE"));
		// The save becomes the runningTask, so a later setBusy(false) cancels it if it is still
		// running.
		saveButton.addActionListener(e -> {
			runningTask = new SaveChangesWorker(folderListener, "SAVE", null);
			TaskExecutor.getInstance().submit(runningTask);
		});
		reloadButton.setIcon(new ImageIcon(icons.reloadImage));
		reloadButton.setDisabledIcon(new ImageIcon(icons.reloadDisabledImage));
		reloadButton.setToolTipText(Messages.get("RELOAD"));
		// Busy is set before the worker starts, so the wait cursor shows at once.
		reloadButton.addActionListener(e -> {
			setBusy(true);
			runningTask = new ReloadXmpWorker(this, "RELOADXMP");
			TaskExecutor.getInstance().submit(runningTask);
		});
		sortByNameBox.setIcon(icons.sortTimeIcon);
		sortByNameBox.setSelectedIcon(icons.sortAlphaIcon);
		sortByNameBox.setDisabledIcon(icons.sortDisabledIcon);
		sortByNameBox.setToolTipText(Messages.get("SORT.BY.NAME"));
		// Each click sorts the list in place by the new choice; see applySortOrder.
		sortByNameBox.addActionListener(e -> applySortOrder(sortByNameBox.isSelected()));
		JToggleButton cropColumns = new JToggleButton(icons.columnsHideIcon, true);
		cropColumns.setSelectedIcon(icons.columnsAllIcon);
		cropColumns.setToolTipText(Messages.get("CROP.COLUMNS"));
		cropColumns.addItemListener(new ColumnVisibilityListener(this));
		JToggleButton highlight = new JToggleButton(new ImageIcon(icons.filterImage));
		highlight.setToolTipText(Messages.get("HIGHLIGHT.KEYFRAMES"));
		highlight.addItemListener(new ToggleItemListener(this));
		exifCheckBox.addItemListener(new CheckStateListener(this));
		toolbar.add(saveButton);
		toolbar.add(reloadButton);
		toolbar.add(sortByNameBox);
		toolbar.add(cropColumns);
		toolbar.add(highlight);
		table.addMouseListener(new TableMouseAdapter(this));
		// Only a finished single-row selection moves the slider; dragging over rows or selecting
		// several leaves it where it is.
		table.getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting() && table.getSelectedRow() >= 0 && table.getSelectedRowCount() == 1)
				frameSlider.setValue(table.getSelectedRow());
		});
		// One renderer per column class: JTable picks renderers by class, and Double and Integer
		// columns would otherwise get the built-in number renderers.
		table.setDefaultRenderer(Object.class, new KeyframeRowRenderer(this));
		table.setDefaultRenderer(Double.class, new KeyframeRowRenderer(this));
		table.setDefaultRenderer(Integer.class, new KeyframeRowRenderer(this));
		// Slider moves reach SliderListener; openPreviewWindow adds a second listener for the
		// preview window later.
		frameSlider.addChangeListener(new SliderListener(this));
		loopToggle.setIcon(icons.playIcon);
		loopToggle.setSelectedIcon(icons.stopIcon);
		loopToggle.setDisabledIcon(icons.playDisabledIcon);
		loopToggle.setToolTipText(Messages.get("PLAY"));
		loopToggle.addActionListener(new PlayActionListener(this));
		JButton makePreviews = new JButton(new ProcessAction(this, Messages.get("MAKE.PREVIEWS")));
		makePreviews.setHideActionText(true);
		makePreviews.setIcon(icons.previewsCameraIcon);
		makePreviews.setToolTipText(Messages.get("MAKE.PREVIEWS"));
		JButton makeVisualPreviews = new JButton(icons.previewsVisualIcon);
		makeVisualPreviews.setToolTipText(Messages.get("LOADING.PREVIEWS.VISUAL"));
		// Visual previews go through runProcess(true), while the neighbouring previews button uses
		// ProcessAction.
		makeVisualPreviews.addActionListener(e -> runProcess(true));
		JButton deletePreviews = new JButton(icons.previewsDisIcon);
		deletePreviews.setToolTipText(Messages.get("DELETE.PREVIEWS"));
		deletePreviews.addActionListener(e -> {
			// Set before the worker starts, so updatePreview stops queuing new previews for photos
			// whose previews are being removed.
			deletingPreviews = true;
			runningTask = new DeletePreviewsWorker(this, "DELETE.PREVIEWS");
			TaskExecutor.getInstance().submit(runningTask);
		});
		JButton popout = new JButton(icons.popoutIcon);
		popout.setToolTipText(Messages.get("PREVIEW"));
		popout.addActionListener(e -> openPreviewWindow());
		syncButton.setIcon(icons.overlayImageIcon);
		syncButton.setSelectedIcon(icons.overlayImageSelectedIcon);
		syncButton.setToolTipText(Messages.get("MENU.SYNC"));
		syncButton.addActionListener(new ToggleSyncListener(this));
		// The menu item clicks the button, so both share the button's selected state.
		menus.syncItem.addActionListener(e -> syncButton.doClick());
		toolbar.add(loopToggle);
		toolbar.add(makePreviews);
		toolbar.add(makeVisualPreviews);
		toolbar.add(deletePreviews);
		toolbar.add(popout);
		toolbar.add(syncButton);
		JPanel memory = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		memory.add(memoryFreeLabel);
		memory.add(memoryTotalLabel);
		memory.add(memoryGraph);
		statusPanel.add(memory, BorderLayout.SOUTH);
		// The static photoPanel names the same panel as mainPanel.
		photoPanel = mainPanel;
		previewReminder.add(new app.api.PaddedLabel(Messages.get("PREVIEW.REMINDER")));
		previewReminder.setVisible(false);
		// Takes the south of mainPanel, whose north and centre hold the workflow panel and the
		// image split.
		mainPanel.add(previewReminder, BorderLayout.SOUTH);
		statusPanel.add(iconLabel, BorderLayout.EAST);
		JPanel checks = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
		checks.add(exifCheckBox);
		checks.add(selectionOnlyBox);
		checks.add(sequenceStateLabel);
		// A component added again to the panel it is already in first leaves its old place, so
		// these lines move the frame count from west to centre and the progress panel from centre
		// to east, and the checks row takes the west.
		statusPanel.add(checks, BorderLayout.WEST);
		statusPanel.add(frameCountLabel, BorderLayout.CENTER);
		statusPanel.add(progressPanel, BorderLayout.EAST);
		// The controls that need an open sequence start disabled until a folder is loaded.
		setSequenceState(false);

		// ---- wiring: keyframes and transitions
		keyframeSequence = new KeyframeSequence(this, panels);
		// The keyframe wizard's panel is built with true; the holy grail wizard gets a second
		// KeyframePanel built with false.
		keyframePanel = new KeyframePanel(this, true);
		JPanel holyGrailWizard = new JPanel(new BorderLayout());
		holyGrailWizard.add(new KeyframePanel(this, false), BorderLayout.CENTER);
		// Looks up the panel registered as HOLYGRAIL above and places it under the wizard's
		// keyframe panel.
		holyGrailWizard.add(dialogs.lookupComponent("HOLYGRAIL"), BorderLayout.SOUTH);
		holyGrailWizard.setName(Messages.get("HOLY.GRAIL.WIZARD"));
		keyframePanel.setName(Messages.get("KEYFRAME.WIZARD"));
		// showMode opens the panel mapped to its key as a tab; keys without a panel, such as
		// SPLINE, only change the mode label.
		modePanels.put("EQUIDISTANT.KF", keyframePanel);
		modePanels.put("HOLY.GRAIL", holyGrailWizard);
		ToggleOption equidistantToggle = new ToggleOption(Messages.get("EQUIDISTANT.KF"));
		ToggleOption autoSpacingToggle = new ToggleOption(Messages.get("AUTO.SPACING"));
		modeSelector = new EquidistantPanel(this, equidistantToggle, autoSpacingToggle, splineToggle);
		spacingSelector = new AutoSpacingPanel(this, autoSpacingToggle, equidistantToggle);
		manualWorkflowSelection = new CheckboxGroupPanel(this);
		// Turning spline on turns both spacing toggles off and lists the mode; turning it off only
		// unlists it.
		splineToggle.addItemListener(e -> {
			if (splineToggle.isSelected()) {
				equidistantToggle.setSelected(false);
				autoSpacingToggle.setSelected(false);
				showMode("SPLINE");
			} else {
				hideMode("SPLINE");
			}
		});
		keyframeEditor = new KeyframeEditor(this);
		previewController = new PreviewController(this);
		curvesBox.addItemListener(new CheckboxToggleListener(this));
		this.sequencePanel = new SequencePanel(this);
		JPanel modesRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		modesRow.add(modeSelector);
		modesRow.add(spacingSelector);
		modesRow.add(splineToggle);
		modesRow.add(manualWorkflowSelection);
		modesRow.add(modeLabel);
		JPanel editRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
		editRow.add(keyframeEditor);
		editRow.add(previewController.getRefreshButton());
		JPanel keyframesTab = new JPanel(new BorderLayout());
		keyframesTab.add(modesRow, BorderLayout.NORTH);
		keyframesTab.add(keyframeSequence.getPanel(), BorderLayout.CENTER);
		keyframesTab.add(editRow, BorderLayout.SOUTH);
		panels.addTab(Messages.get("KEYFRAMES"), keyframesTab);
		panels.addTab(Messages.get("TRANSITIONS"), this.sequencePanel);
		JButton keyframeWizardButton = toolButton(icons.keyframeWizardImage, icons.keyframeWizardDisabledImage, "KEYFRAME.WIZARD");
		// Makes sure one spacing mode is on before the wizard opens: equidistant when neither had
		// been chosen.
		keyframeWizardButton.addActionListener(e -> {
			if (!equidistantToggle.isSelected() && !autoSpacingToggle.isSelected())
				equidistantToggle.setSelected(true);
			showPanel(keyframePanel);
		});
		toolButton(icons.hgWizardImage, icons.hgWizardDisabledImage, "HOLY.GRAIL.WIZARD")
				.addActionListener(e -> showPanel(holyGrailWizard));
		// -1 asks autoTransition for every property.
		toolButton(icons.autoTransitionImage, icons.autoTransitionDisabledImage, "MAKE.TRANSITION")
				.addActionListener(e -> autoTransition(-1));
		JButton columnButton = new JButton(icons.individualTransitionIcon);
		columnButton.setDisabledIcon(icons.individualTransitionDisabledIcon);
		columnButton.setToolTipText(Messages.get("TRANSITION.COLUMN"));
		toolbar.add(columnButton);
		columnButton.addActionListener(e -> {
			// Maps the selected table column to a property number; a column at or past
			// FIRST_PROPERTY gets its own transition, and anything else opens the transitions tab.
			int property = table.getSelectedColumn() - PhotoTableModel.COLUMN_OFFSET;
			if (property >= PhotoTableModel.FIRST_PROPERTY)
				autoTransition(property);
			else
				showPanel(this.sequencePanel);
		});

		// ---- wiring: deflicker, batch, DNG, rename and delete
		toolbar.add(deflickerPanel.deflickerToggle);
		// The deflicker panel's own toggles sit in the tool bar, next to the batch buttons.
		toolbar.add(deflickerPanel.previewToggle);
		JButton initializeButton = new JButton(icons.initializeIcon);
		initializeButton.setDisabledIcon(icons.initializeDisabledIcon);
		initializeButton.setToolTipText(Messages.get("MENU.INITIALIZE"));
		initializeButton.addActionListener(new DirectoryChooserListener(this));
		JButton visualPreviewsButton = new JButton(icons.previewsVisualIcon);
		visualPreviewsButton.setToolTipText(Messages.get("MENU.VISUAL.PREVIEWS"));
		visualPreviewsButton.addActionListener(e -> withSelectedFolder(0));
		JButton dngButton = new JButton(icons.importIcon);
		dngButton.setDisabledIcon(icons.importDisabledIcon);
		dngButton.setToolTipText(Messages.get("MENU.CONVERT.DNG"));
		dngButton.addActionListener(e -> withSelectedFolder(2));
		toolbar.add(initializeButton);
		toolbar.add(visualPreviewsButton);
		toolbar.add(dngButton);
		// The queue menu item, the tool bar button and the popup item each get their own
		// DirectoryChooserListener.
		menus.queueItem.addActionListener(new DirectoryChooserListener(this));
		JPopupMenu folderPopup = new JPopupMenu();
		JMenuItem initializeItem = new JMenuItem(Messages.get("MENU.INITIALIZE"), icons.initializeIcon);
		initializeItem.addActionListener(new DirectoryChooserListener(this));
		folderPopup.add(initializeItem);
		JMenuItem visualItem = new JMenuItem(Messages.get("MENU.VISUAL.PREVIEWS"), icons.previewsVisualIcon);
		visualItem.addActionListener(e -> withSelectedFolder(0));
		folderPopup.add(visualItem);
		JMenuItem multiPassItem = new JMenuItem(Messages.get("DEFLICKER.MULTI.PASS") + "...", new ImageIcon(icons.deflickerImage));
		multiPassItem.addActionListener(e -> withSelectedFolder(1));
		folderPopup.add(multiPassItem);
		JMenuItem dngItem = new JMenuItem(Messages.get("MENU.CONVERT.DNG"), icons.importIcon);
		dngItem.addActionListener(e -> withSelectedFolder(2));
		folderPopup.add(dngItem);
		folderPopup.addSeparator();
		JMenuItem moveItem = new JMenuItem(Messages.get("MENU.MOVE.FOLDER") + "...");
		moveItem.addActionListener(new MoveFolderListener(this));
		folderPopup.add(moveItem);
		JMenuItem openItem = new JMenuItem(Messages.get("MENU.OPEN.FOLDER"));
		openItem.addActionListener(new OpenDirectoryListener(this));
		// After this item the popup is installed on the tree's UI, which must be a
		// WindowsDirectoryChooserUI for that cast to hold.
		folderPopup.add(openItem);
		((WindowsDirectoryChooserUI) fileChooser.getUI()).setPopupMenu(folderPopup);
		JMenuItem renameItem = new JMenuItem(Messages.get("MENU.RENAME.WITH.DATE"));
		// getSelectedRows gives every row when none is selected, so renaming with nothing selected
		// covers the whole folder.
		renameItem.addActionListener(e -> TaskExecutor.getInstance().submit(
				new RenameWithDateWorker(this, "RENAMEWITHDATE", getSelectedRows())));
		menus.fileMenu.add(renameItem);
		JMenuItem deleteItem = new JMenuItem(Messages.get("MENU.DELETE.IMAGES"), icons.hgWizardDeleteIcon);
		deleteItem.addActionListener(e -> deleteImages());
		menus.fileMenu.add(deleteItem);
		JMenuItem forumItem = new JMenuItem(Messages.get("MENU.FORUM"));
		forumItem.addActionListener(new ForumLinkListener(this));
		menus.helpMenu.add(forumItem);

		// ---- wiring: render and composite
		JButton renderVideoButton = new JButton(icons.renderVideoIcon);
		// Tool bar buttons and menu items for rendering call the same RenderController methods.
		renderVideoButton.setDisabledIcon(icons.renderVideoDisabledIcon);
		renderVideoButton.setToolTipText(Messages.get("RENDER.VIDEO.TT"));
		renderVideoButton.addActionListener(e -> renderController.renderVideo(e));
		JButton compositeButton = new JButton(icons.renderCompositeIcon);
		compositeButton.setDisabledIcon(icons.renderCompositeDisabledIcon);
		compositeButton.setToolTipText(Messages.get("COMPOSITE.TT"));
		compositeButton.addActionListener(e -> renderController.showComposite());
		JButton previewVideoButton = new JButton(icons.savePreviewVideoIcon);
		previewVideoButton.setToolTipText(Messages.get("PREVIEW.VIDEO.TT"));
		previewVideoButton.addActionListener(e -> renderController.renderPreviewVideo(e));
		JButton importVideoButton = new JButton(new ImageIcon(icons.importVideoImage));
		importVideoButton.setDisabledIcon(new ImageIcon(icons.importVideoDisabledImage));
		importVideoButton.setToolTipText(Messages.get("MENU.IMPORT.VIDEO"));
		importVideoButton.addActionListener(e -> renderController.importVideo());
		toolbar.add(renderVideoButton);
		toolbar.add(previewVideoButton);
		toolbar.add(compositeButton);
		toolbar.add(importVideoButton);
		// The render menu items share the tool bar's RenderController calls.
		menus.sequenceItem.addActionListener(e -> renderController.renderVideo(e));
		menus.exportItem.addActionListener(e -> renderController.renderPreviewVideo(e));
		menus.importOption.addActionListener(e -> renderController.importVideo());

		// ---- wiring: settings and quit
		JMenuItem settingsItem = new JMenuItem(Messages.get("MENU.SETTINGS"));
		settingsItem.addActionListener(e -> showSettings());
		menus.fileMenu.add(settingsItem);
		menus.fileMenu.addSeparator();
		menus.fileMenu.add(new JMenuItem(new ExitAction(this, Messages.get("MENU.EXIT"))));

		// Started last, after every component they touch exists; the memory thread is a daemon, so
		// it never keeps the JVM running.
		monitorThread = new MemoryWatchThread(this);
		monitorThread.setDaemon(true);
		monitorThread.start();
		// The three queue monitors and the worker pool start only here, after the window is
		// complete.
		taskQueue.startMonitor();
		dngQueue.startMonitor();
		previewQueue.startMonitor();
		workerPool = new WorkerPool();
		workerPool.start();
	}

	// ------------------------------------------------------------------ progress

	/**
	 * Shows the progress of a task in the status bar: value of max, a max of 0 hides it. Safe to
	 * call from any thread.
	 */
	public static void setProgress(String key, String text, int value, int max) {
		// Calls made before the main window is set are ignored.
		MainWindow window = SolvaZoMain.mainWindow;
		if (window == null)
			return;
		// Integer percent rounded down, e.g. 1 of 3 gives 33 % and 3 of 3 gives 100 %; with max 0
		// the text is empty.
		String suffix = max > 0 ? (100 * value / max) + " %" : "";
		// Everything that touches Swing is posted to the event thread, which is what lets
		// background workers call this method.
		SwingUtilities.invokeLater(new ProgressUpdater(window.progressPanel, max, window.progressBar, "(" + text + ")",
				"", suffix, value, window.cancelButton));
	}

	public static void hideProgress() {
		// A max of 0 is the hide signal and leaves no percent text.
		setProgress("", "", 0, 0);
	}

	private boolean busy = false;
	/** Values were changed since the last transition. */
	private boolean dirty = false;

	public boolean isBusy() {
		return busy;
	}

	public boolean isDirty() {
		return dirty;
	}

	/** Marks that values changed since the last transition, and shows them. */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		imagePanel.repaint();
	}

	public void clearDirty() {
		setDirty(false);
	}

	/** Shows the window busy, or ready again. */
	public void setRunning(boolean running) {
		setCursor(Cursor.getPredefinedCursor(running ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** Ends busy mode; a task started from the window that is still running is cancelled. */
	public void setBusy(boolean busy) {
		this.busy = busy;
		setRunning(busy);
		// Only when leaving busy mode: a window task not done yet is cancelled with interruption,
		// so setBusy(false) also serves as the cancel path.
		if (!busy && runningTask != null && !runningTask.isDone())
			runningTask.cancel(true);
	}

	// ------------------------------------------------------------------ messages

	public void showMessage(String title, String message, int type) {
		JOptionPane.showMessageDialog(this, html(message), title, type);
	}

	/**
	 * A message about a feature this copy's licence does not include. With register, the user is
	 * offered the registration dialog.
	 */
	public void showMessage(String message, Object detail, boolean register) {
		// The detail follows after a blank line, using its string form.
		Object text = html(message + (detail != null ? "<br><br>" + detail : ""));
		if (!register) {
			JOptionPane.showMessageDialog(this, text, Messages.get("LICENSE.REQUIRED"), JOptionPane.WARNING_MESSAGE);
		} else if (JOptionPane.showOptionDialog(this, text, Messages.get("LICENSE.REQUIRED"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, new String[] { Messages.get("REGISTER"), Messages.get("CLOSE") },
				Messages.get("CLOSE")) == 0) {
			// Reached only when option 0, Register, was picked; Close or the title-bar close give
			// 1 or -1.
			showRegistrationDialog();
		}
	}

	private static String html(String text) {
		// Text that already starts with <html> passes unchanged, newlines included; other text
		// gets <br> for each newline, e.g. "a\nb" becomes <html>a<br>b</html>.
		return text.startsWith("<html>") ? text : "<html>" + text.replace("\n", "<br>") + "</html>";
	}

	/**
	 * Asks for a licence file and hands it to the licence manager, until it is accepted or the
	 * user gives up.
	 */
	public void showRegistrationDialog() {
		// Loops until the settings report a registration, so a refused file brings the offer back;
		// only Cancel or closing the first dialog leaves.
		while (!SolvaZoMain.appSettings.isRegistered()) {
			int choice = JOptionPane.showOptionDialog(this, html(Messages.get("REGISTER.DESC")),
					Messages.get("REGISTER"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
					new String[] { Messages.get("REGISTER.LOAD.LICENSE"), Messages.get("CANCEL") },
					Messages.get("REGISTER.LOAD.LICENSE"));
			if (choice != 0)
				return;
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(Messages.get("REGISTER.LOAD.LICENSE"));
			// Cancelling the file chooser returns to the first dialog rather than leaving.
			if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				continue;
			File licence = chooser.getSelectedFile();
			if (SolvaZoMain.appSettings.install(licence)) {
				showMessage(Messages.get("REGISTER"), Messages.get("REGISTER.ACCEPTED"), JOptionPane.INFORMATION_MESSAGE);
			} else {
				log.warn("Licence file refused: " + licence);
				showMessage(Messages.get("REGISTER"), Messages.get("REGISTER.REFUSED") + "<br>" + licence.getName(),
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	public void openUrl(String url) {
		try {
			// Any failure, from a malformed URL to a desktop without browser support, is logged
			// and shown with the URL.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			log.error("Could not open " + url, e);
			showMessage(Messages.get("ERROR"), url, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * A version text such as "12.4.1" as one number, 12004001; -1 when it holds no number.
	 */
	public static long parseVersion(String version) {
		if (version == null)
			return -1;
		// Splits on runs of non-digits, so "v12.4.1" gives "", "12", "4" and "1"; the empty
		// leading part is skipped below.
		String[] parts = version.trim().split("[^0-9]+");
		long value = 0;
		int count = 0;
		for (String part : parts) {
			if (part.isEmpty())
				continue;
			if (count == 3)
				break;
			// Each part is one base-1000 digit, and only the first three characters of a longer
			// part count: "2024" counts as 202.
			value = value * 1000 + Long.parseLong(part.length() > 3 ? part.substring(0, 3) : part);
			count++;
		}
		if (count == 0)
			return -1;
		// Missing parts count as 0: "12.4" becomes 12004 and then 12004000, which sorts below
		// 12004001.
		for (; count < 3; count++)
			value *= 1000;
		return value;
	}

	// ------------------------------------------------------------------ start and quit

	/** Runs once the window is visible. */
	public void finishStartup() {
		// The folder tree gets a fifth of any extra width. This and the image divider below are
		// set only here because a proportional divider location needs the split pane to have its
		// size, which it has once the window is visible.
		splitPane.setResizeWeight(0.2);
		// the image panel has no size of its own: it gets a share of the height the panels leave
		imageSplit.setDividerLocation(0.4);
		// Full screen is optional: a failure to enable it is only logged at debug level.
		if (app.api.FrameResult.isFullScreenSupported()) {
			try {
				app.api.FrameResult.enableFullScreen(this);
			} catch (app.api.WindowModeException e) {
				log.debug(e.getMessage());
			}
		}
		updateControls();
	}

	/**
	 * Before quitting with unsaved changes: 1 saves first, 0 quits without saving, -1 cancels.
	 */
	public int askExit() {
		boolean modified = false;
		// Any modified photo counts; with none, 0 lets the caller quit without asking.
		for (int i = 0; i < sequence.size(); i++)
			modified |= sequence.get(i).isModified();
		if (!modified)
			return 0;
		int answer = JOptionPane.showOptionDialog(this, html(Messages.get("UNSAVED.CHANGES") + "<br>"
				+ Messages.get("DO.YOU.WANT.TO.SAVE.NOW")), Messages.get("UNSAVED.DATA"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new String[] { Messages.get("YES"), Messages.get("NO"), Messages.get("CANCEL") }, Messages.get("YES"));
		// Yes (0) becomes 1, No (1) becomes 0, and Cancel or closing the dialog (-1) becomes -1.
		return answer == 0 ? 1 : answer == 1 ? 0 : -1;
	}

	public boolean isRendering() {
		return renderTask != null && !renderTask.isDone();
	}

	/** Whether to close although a render is running. */
	public boolean confirmClose() {
		// No is the default choice, so Enter keeps the window open.
		return JOptionPane.showOptionDialog(this, Messages.get("RENDERING.CLOSE"), Messages.get("BATCH.PROCESSING.ACTIVE"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				new String[] { Messages.get("YES"), Messages.get("NO") }, Messages.get("NO")) == 0;
	}

	public PreviewWindow getPreviewWindow() {
		return previewWindow;
	}

	JToggleButton getSyncButton() {
		return syncButton;
	}

	/** The workflow of the open sequence, which the settings keep when it is chosen by hand. */
	public int getSelectedWorkflow() {
		return PhotoList.getState().getWorkflow();
	}

	public int getDividerLocation() {
		return splitPane.getDividerLocation();
	}

	/** Places the folder tree's divider at most where the photo side keeps the width its panels need. */
	public void setDividerPosition(int position) {
		// Example: a width of 1200, a divider of 8 and a minimum photo side of 800 allow at most
		// 392; a request of 500 gives 392, a negative one gives 0.
		int widest = splitPane.getWidth() - splitPane.getDividerSize() - mainPanel.getMinimumSize().width;
		splitPane.setDividerLocation(Math.max(0, Math.min(position, widest)));
	}

	static WindowHelper getWindowHelper() {
		return new WindowHelper();
	}

	// ------------------------------------------------------------------ the open folder

	public String getDirectory() {
		return currentPath.isEmpty() ? null : currentPath;
	}

	/** The sequence's helper folder (.lrt) of the open folder. */
	public File getSequenceFile() {
		// Without an open folder it falls back to SolvaZoMain.lastPath.
		return new File(getDirectory() != null ? getDirectory() : SolvaZoMain.lastPath, ".lrt");
	}

	public PhotoTableModel getTableModel() {
		return tableModel;
	}

	public JTable getTable() {
		return table;
	}

	public ImagePanel getImagePanel() {
		return imagePanel;
	}

	public JTextArea getHistoryArea() {
		return historyArea;
	}

	/** The panel that shows how far the sequence has come through the workflow. */
	public JComponent getProgressWindow() {
		return workflowPanel;
	}

	/** Previews (true) or full-size images (false) are shown. */
	public boolean isPreviewMode() {
		return true;
	}

	public void setControlsEnabled(boolean enabled) {
		// Every component of the tool bar is switched, so each button added in the constructor
		// follows.
		for (Component c : toolbar.getComponents())
			c.setEnabled(enabled);
		table.setEnabled(enabled);
		frameSlider.setEnabled(enabled);
		deflickerPanel.setEnabled(enabled);
	}

	public void updateControls() {
		toolbar.actionButton.setEnabled(imagePanel.isPictureLoaded());
	}

	public void setTransitionsEnabled(boolean enabled) {
		transitionsDialog.getTransitionPanel().setEnabled(enabled);
	}

	public void resetLayout() {
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	public void clearSequence() {
		sequence.clear();
		// The model is told after the list is cleared, so the table drops its rows.
		tableModel.fireTableDataChanged();
		imagePanel.setImage(null);
	}

	public void resetState() {
		PhotoList.getState().reset();
		setFrameCount(0);
	}

	public static void clearPreview() {
		if (SolvaZoMain.mainWindow != null)
			SolvaZoMain.mainWindow.imagePanel.setImage(null);
	}

	public static void refreshDisplay() {
		MainWindow window = SolvaZoMain.mainWindow;
		// Precondition: SolvaZoMain.mainWindow is set.
		window.table.repaint();
		window.imagePanel.repaint();
	}

	public void refreshView() {
		refresh(true, true);
	}

	public void refresh(boolean table, boolean image) {
		if (table)
			this.table.repaint();
		if (image)
			imagePanel.repaint();
	}

	/** Shows the number of frames and how long they play at the playback rate. */
	public void setFrameCount(int count) {
		String text = count + " " + Messages.get("FRAMES");
		// The duration is added only when enabled and with a positive rate: 300 frames at 25 fps
		// add 12 s.
		if (SolvaZoMain.showPlaybackDuration && SolvaZoMain.playbackFps > 0)
			text += " (" + util.Duration.round((double) count / SolvaZoMain.playbackFps, 1) + " s)";
		frameCountLabel.setText(text);
	}

	// ------------------------------------------------------------------ workflow

	/** Makes the transition of the whole list (of the selected rows with "Selection only") with the settings of the transitions dialog. */
	public void transitionAll() {
		// With Selection only ticked just the selected photos go to the worker, otherwise the
		// whole list; the worker waits in taskQueue, and currentWorker remembers it.
		currentWorker = new TransitionsWorker(this, "TRANSITIONS", isSelectionOnly() ? SolvaZoMain.getSelectedPhotos() : sequence, new LinearInterpolator());
		taskQueue.tasks.add(currentWorker);
	}

	/** Writes the simple deflicker's exposure corrections into the photos. */
	public void applyDeflicker() {
		// Measures first, which also makes missing previews, then recomputes the targets without a
		// repaint, since the table refresh below follows.
		double[] before = measureDeflicker();
		deflickerModel.update(deflickerPanel.isConstSelected(), false);
		// Both lengths bound the loop, although measureDeflicker sizes the model to the list.
		for (int i = 0; i < sequence.size() && i < deflickerModel.size(); i++) {
			Photo photo = sequence.get(i);
			// The exposure before deflicker is stored only the first time, so running the
			// deflicker again starts from the original exposure and not from the last corrected
			// one.
			if (photo.getMetadataValue(Photo.exposureBeforeDeflicker) == null)
				photo.setExposureBeforeDeflicker(before[i]);
			// The new exposure is the original plus the correction, rounded to two places: 0.5 EV
			// with +0.32 gives 0.82.
			photo.setProperty("Exposure2012", util.Duration.round(before[i] + deflickerModel.getCorrection(i), 2));
		}
		tableModel.fireTableDataChanged();
	}

	// ------------------------------------------------------------------ folder tree, table, previews, playback

	/** Opens a folder: its photos are loaded into the table in the background. */
	public void loadDirectory(File dir) {
		// currentPath is set before loading starts, so getDirectory already names the new folder
		// while it loads.
		currentPath = dir.getPath();
		DirectoryLoader loader = new DirectoryLoader(this, "LOADDIR");
		// Reacts only to the final state change and only when there are photos: an empty folder
		// starts neither the metadata repair nor the preview scan.
		loader.addPropertyChangeListener(e -> {
			// the metadata is repaired once the photos are in
			if (loader.isDone() && "state".equals(e.getPropertyName()) && sequence.hasPhotos())
			{
				TaskExecutor.getInstance().submit(new StartupWorker(this, "FIXMETA"));
				TaskExecutor.getInstance().submit(new ScanWorker(this, "SCAN.PREVIEWS"));
			}
		});
		// As runningTask, the load is cancelled by setBusy(false).
		runningTask = loader;
		TaskExecutor.getInstance().submit(loader);
	}

	/** Reads the EXIF data of the photos with one exiftool call per 100 photos, then shows them. */
	public void showPhotos(PhotoList photos) {
		loadExifData(photos);
		// The EXIF read runs on the calling thread; only the table refresh is posted to the event
		// thread.
		SwingUtilities.invokeLater(() -> tableModel.fireTableDataChanged());
	}

	public void loadExifData(PhotoList photos) {
		// Batches of 100: 250 photos make three exiftool calls, for rows 0 to 99, 100 to 199 and
		// 200 to 249, with the progress at each batch's start.
		for (int start = 0; start < photos.size(); start += 100) {
			setProgress("LOADINGEXIF", Messages.get("LOADING.EXIF"), start, photos.size());
			// Output lines are matched by file name, their first tab field; two photos with the
			// same name in one batch leave only the later one in the map.
			Map<String, Photo> byName = new HashMap<String, Photo>();
			StringBuilder args = new StringBuilder(Photo.EXIF_ARGS);
			for (int i = start; i < Math.min(photos.size(), start + 100); i++) {
				byName.put(photos.get(i).getFile().getName(), photos.get(i));
				args.append(photos.get(i).getFile().getPath()).append('\n');
			}
			// The closing -execute line ends this batch's command.
			args.append("-execute\n");
			for (String line : app.api.ExifTool.getInstance().execute(args.toString()).split("\r?\n")) {
				String[] values = line.split("\t");
				// Lines with fewer than 8 tab fields or an unknown name are skipped.
				if (values.length >= 8 && byName.containsKey(values[0]))
					byName.get(values[0]).setExif(values);
			}
		}
		// A max of 0 hides the progress once all batches are read.
		setProgress("LOADINGEXIF", "", 0, 0);
	}

	/** Shows or hides the EXIF columns of the table. */
	public void setExifEnabled(boolean enabled) {
		// Columns 4 up to just before COLUMN_OFFSET are switched; a hidden one is squeezed to
		// width 0 through its minimum, maximum and preferred width rather than removed, so column
		// indices stay the same.
		for (int column = 4; column < PhotoTableModel.COLUMN_OFFSET; column++) {
			TableColumn c = table.getColumnModel().getColumn(column);
			c.setMinWidth(enabled ? 15 : 0);
			c.setMaxWidth(enabled ? Integer.MAX_VALUE : 0);
			c.setPreferredWidth(enabled ? 120 : 0);
		}
	}

	/** Sorts the photos by file name, or by capture time with the name for equal times. */
	public void applySortOrder(boolean byName) {
		Comparator<Photo> names = Comparator.comparing(p -> p.getFile().getName());
		// Sorting by time puts photos without a timestamp last and breaks equal times by file
		// name.
		if (byName)
			sequence.sort(names);
		else
			sequence.sort(Comparator.comparing((Photo p) -> p.getTimestamp(),
					Comparator.nullsLast(Comparator.<Date>naturalOrder())).thenComparing(names));
		// The list is sorted on the calling thread; the table is told on the event thread.
		SwingUtilities.invokeLater(() -> tableModel.fireTableDataChanged());
	}

	/** Switches the controls that need an open sequence. */
	public void setSequenceState(boolean loaded) {
		saveButton.setEnabled(loaded);
		sortByNameBox.setEnabled(loaded);
		menus.queueItem.setEnabled(loaded);
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		imagePanel.repaint();
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	/** Shows the selected photo's preview; a missing preview is made in the background. */
	public void updatePreview() {
		iconLabel.setIcon(null);
		// The slider value is the row: an empty list or a slider past the end clears the image.
		int row = frameSlider.getValue();
		if (row < 0 || row >= sequence.size()) {
			imagePanel.setImage(null);
			return;
		}
		Photo photo = sequence.get(row);
		if (photo.hasPreview()) {
			imagePanel.show(sequence, row, photo.loadPreview());
			return;
		}
		// previews being deleted are not made again at once
		if (deletingPreviews)
			return;
		// The loading picture shows while the preview is made; a task already queued for this
		// preview path is not queued again, so moving back and forth over a frame adds one task.
		imagePanel.setImage(SolvaZoMain.getLoadingImage());
		if (previewQueue.containsName(photo.getPreviewPath()))
			return;
		// The IndexedWorker's name is the preview path, which is what containsName matches.
		previewQueue.tasks.add(new IndexedWorker(this, photo.getPreviewPath(), row));
	}

	/** Makes the preview of the photo in this row, then shows it in its row and on screen. */
	void processPhoto(int row) {
		// A row at or past the end, as after photos were deleted, is skipped.
		if (row >= sequence.size())
			return;
		Photo photo = sequence.get(row);
		try {
			photo.createPreview(row, false, false);
		} catch (InterruptedException e) {
			// An interrupted make ends here without touching the table or the image.
			return;
		}
		// Both refreshes go to the event thread, as this runs on a worker.
		SwingUtilities.invokeLater(new TableRefreshRunnable(this, row));
		SwingUtilities.invokeLater(new PhotoRefreshTask(photo));
	}

	/**
	 * Looks through the open folder for photos without a preview and queues each in the preview
	 * queue; each shows itself when it is made.
	 */
	void runScan() {
		for (int i = 0; i < sequence.size(); i++) {
			String path = sequence.get(i).getPreviewPath();
			// Photos that have a preview or whose path is already queued are skipped, so repeated
			// scans add no duplicates.
			if (!sequence.get(i).hasPreview() && !previewQueue.containsName(path))
				previewQueue.tasks.add(new IndexedWorker(this, path, i));
		}
	}

	/**
	 * Makes the previews (or the visual previews) of all photos in the preview queue; they count
	 * as pending work of the open folder until they are done.
	 */
	public void runProcess(boolean visual) {
		for (int i = 0; i < sequence.size(); i++) {
			Photo photo = sequence.get(i);
			// index is a final copy of i for the anonymous worker.
			int index = i;
			// Unlike runScan, one task per photo is queued whether or not it has a preview, with
			// no check for queued duplicates.
			NamedWorker task = new NamedWorker(visual ? "VISUAL.PREVIEW" : "PREVIEW", false) {
				@Override
				protected Object doInBackground() throws Exception {
					photo.createPreview(index, visual, visual);
					// Progress counts by index over size - 1, so the last photo shows 100 %: row
					// 99 of 100 photos gives 99/99.
					MainWindow.setProgress("LOADING.PREVIEWS", Messages.get(visual ? "LOADING.PREVIEWS.VISUAL" : "LOADING.PREVIEWS"),
							index, sequence.size() - 1);
					return null;
				}

				@Override
				protected void done() {
					// done() runs on the event thread; the last task to leave pendingTasks hides
					// the progress.
					pendingTasks.remove(this);
					tableModel.refresh(index);
					uiRefresher.refresh(photo.getPreviewPath());
					if (pendingTasks.isEmpty())
						hideProgress();
				}
			};
			// Added to pendingTasks before the queue can run it, so done() finds it there to
			// remove.
			pendingTasks.add(task);
			previewQueue.tasks.add(task);
		}
	}

	/** Pops the preview out into a window of its own, which follows the frame slider while synced. */
	void openPreviewWindow() {
		// The window and the sync listener are made once; later calls reuse them, so the slider
		// gets only one SliderSyncListener.
		if (previewWindow == null) {
			previewWindow = new PreviewWindow(this);
			frameSlider.addChangeListener(new SliderSyncListener(this));
			syncButton.setSelected(true);
		}
		// The window's slider range follows the current list length, and is at least 0 for an
		// empty list.
		previewWindow.getSlider().setMaximum(Math.max(0, sequence.size() - 1));
		int row = frameSlider.getValue();
		// a slider that already stands at the frame tells no change: the frame is shown here
		if (previewWindow.getSlider().getValue() == row && row < sequence.size())
			previewWindow.imagePanel.show(sequence, row, sequence.get(row).loadPreview());
		previewWindow.getSlider().setValue(row);
		previewWindow.setVisible(true);
	}

	/** Locks the controls while the sequence's keyframes are frozen (state mode 0), unlocks them otherwise. */
	public void refreshMode() {
		// Only mode 1 enables the controls; every other mode, 0 included, locks them.
		setControlsEnabled(PhotoList.getState().getMode() == 1);
	}

	/** Shows the memory in use; called once a second by the memory watch thread. */
	public void updateMemoryUsage() {
		memoryGraph.repaint();
	}

	/** The photo on screen is the one with this preview. */
	boolean isShowingPreview(String previewPath) {
		int row = frameSlider.getValue();
		// False for an out-of-range slider value; otherwise the preview paths are compared as
		// strings.
		return row >= 0 && row < sequence.size() && sequence.get(row).getPreviewPath().equals(previewPath);
	}

	/** Ends the loading picture in the image panel. */
	public static void hideLoading() {
		if (SolvaZoMain.mainWindow != null)
			SolvaZoMain.mainWindow.imagePanel.setImage(null);
	}

	public void markUnsaved(boolean unsaved) {
		setTitle("SolvaZo " + SolvaZoMain.appName + (unsaved ? " *" : ""));
	}

	/** Saves the open folder's changes now. */
	public void autoSave() {
		SolvaZoMain.saveXmp(sequence);
	}

	/** Drops the previews still queued for the open folder. */
	public void discardPendingChanges() {
		// Holds the Vector's own lock, the one its remove takes, while iterating, so a task's
		// done() cannot change the list mid-loop.
		synchronized (pendingTasks) {
			for (NamedWorker task : pendingTasks)
				task.cancel(true);
			pendingTasks.clear();
		}
	}

	public void stopPlayback() {
		if (playTask != null)
			playTask.cancel(true);
	}

	/** Shows the table again with the current highlight setting. */
	public void updateSettings() {
		table.repaint();
	}

	public void showPlaybackDuration() {
		setFrameCount(sequence.size());
	}

	/** The frame slider moves over the selected rows only. */
	public boolean isSelectionOnly() {
		return selectionOnlyBox.isSelected();
	}

	/** Shows in the status bar what keeps the open sequence from being complete. */
	public static void reportSequenceState() {
		MainWindow window = SolvaZoMain.mainWindow;
		PhotoList photos = window.sequence;
		// The first failing check names the state: an empty list reports empty, although it also
		// lacks timestamps.
		String key = !photos.hasPhotos() ? "SEQUENCE.EMPTY" : !photos.hasCompleteTimestamps() ? "SEQUENCE.NO.TIMESTAMPS"
				: !photos.isReady() ? "SEQUENCE.NOT.READY" : "SEQUENCE.READY";
		window.sequenceStateLabel.setText(Messages.get(key));
		log.debug("Sequence state: " + key);
	}

	/** Shows when the sequence was shot: first and last capture time and the interval. */
	public void showCaptureTimeDialog() {
		// Needs the setting on, every timestamp present and at least two photos, since the
		// interval divides by size - 1.
		if (!SolvaZoMain.showCaptureTime || !sequence.hasCompleteTimestamps() || sequence.size() < 2)
			return;
		Date first = sequence.get(0).getTimestamp();
		Date last = sequence.get(sequence.size() - 1).getTimestamp();
		// Mean gap in seconds: first and last photo one hour apart over 361 photos give 3600 / 360
		// = 10 s.
		double interval = (last.getTime() - first.getTime()) / 1000.0 / (sequence.size() - 1);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		showMessage(Messages.get("CAPTURE.TIME"), Messages.get("CAPTURE.TIME.FIRST") + " " + format.format(first) + "<br>"
				+ Messages.get("CAPTURE.TIME.LAST") + " " + format.format(last) + "<br>" + Messages.get("CAPTURE.TIME.INTERVAL")
				+ " " + util.Duration.round(interval, 1) + " s", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Moves the capture times of all photos by whole hours so that the last one is not in the
	 * future; the EXIF dates of the files are rewritten with exiftool.
	 */
	public void shiftCaptureTimestamps() {
		long latest = 0;
		for (Photo photo : sequence)
			if (photo.getTimestamp() != null)
				latest = Math.max(latest, photo.getTimestamp().getTime());
		// Whole hours the latest capture lies ahead of now, rounded up: 2.5 h ahead gives 3,
		// offered as -3.
		long hours = (long) Math.ceil((latest - System.currentTimeMillis()) / 3600000.0);
		String answer = JOptionPane.showInputDialog(this, Messages.get("SHIFT.CAPTURE.TIMESTAMPS.DESC"), -hours);
		if (answer == null)
			return;
		int shift = Integer.parseInt(answer.trim());
		// A shift of -3 writes -AllDates-=3:0:0 and +2 writes -AllDates+=2:0:0;
		// -overwrite_original keeps exiftool from leaving backup copies.
		StringBuilder args = new StringBuilder((shift < 0 ? "-AllDates-=" : "-AllDates+=") + Math.abs(shift) + ":0:0\n-overwrite_original\n");
		for (Photo photo : sequence)
			args.append(photo.getFile().getPath()).append('\n');
		app.api.ExifTool.getInstance().execute(args.append("-execute\n").toString());
		// The dates are read back from the files and the list is sorted again with the current
		// sort choice.
		loadExifData(sequence);
		applySortOrder(sortByNameBox.isSelected());
	}

	// ------------------------------------------------------------------ keyframes and transitions

	/** The keyframes of the open sequence, with their list and controls. */
	public final KeyframeSequence keyframeSequence;
	/** The keyframe wizard with the star choice; the holy grail wizard has one with the force button. */
	public final KeyframePanel keyframePanel;
	/** The equidistant keyframes mode. */
	public final EquidistantPanel modeSelector;
	/** The auto spacing mode. */
	public final AutoSpacingPanel spacingSelector;
	/** The workflow picked by hand and the holy grail workflow. */
	public final CheckboxGroupPanel manualWorkflowSelection;
	/** The spline mode: the curves show the spline through the keyframes. */
	public final ToggleOption splineToggle = new ToggleOption(Messages.get("SPLINE"));
	public final KeyframeEditor keyframeEditor;
	public final PreviewController previewController;
	public final SequencePanel sequencePanel;
	/** Ticked, the curves stay after a transition instead of fading. */
	public final JCheckBox curvesTransparencyBox = new JCheckBox(Messages.get("CURVES.KEEP"));
	public NamedWorker curvesWorker;
	/** The curves of the selected column, which fade after a transition. */
	public final CurvesView curvesView = new CurvesView(this);
	/** Ticked, the curves view is shown. */
	public final JCheckBox curvesBox = new JCheckBox(Messages.get("CURVES.SHOW"), true);
	private final JLabel modeLabel = new JLabel();
	/**
	 * Insertion order of the listed modes is the order the mode label names them.
	 */
	private final java.util.Set<String> modes = new java.util.LinkedHashSet<String>();
	/** The panel shown as a tab while a mode is on. */
	private final java.util.Map<String, JComponent> modePanels = new java.util.HashMap<String, JComponent>();
	/** The workflow mode: 2 is the holy grail workflow, 0 the standard one. */
	private int mode;

	/**
	 * Adds the button to the tool bar too, so callers only attach the listener.
	 */
	private JButton toolButton(java.awt.image.BufferedImage image, java.awt.image.BufferedImage disabled, String key) {
		JButton button = new JButton(new javax.swing.ImageIcon(image));
		button.setDisabledIcon(new javax.swing.ImageIcon(disabled));
		button.setToolTipText(Messages.get(key));
		toolbar.add(button);
		return button;
	}

	/** Shows a panel as a tab of its own under the table (named by its name), and selects it. */
	private void showPanel(JComponent panel) {
		// A panel is added as a tab only once; showing it again just selects it.
		if (panels.indexOfComponent(panel) < 0)
			panels.addTab(panel.getName(), panel);
		panels.setSelectedComponent(panel);
	}

	/** Lists a mode as on and shows its panel. */
	public void showMode(String key) {
		// Set semantics: showing a mode twice lists it once.
		modes.add(key);
		if (modePanels.containsKey(key))
			showPanel(modePanels.get(key));
		updateModes();
	}

	/** Lists a mode as off and takes its panel away. */
	public void hideMode(String key) {
		modes.remove(key);
		// The tab is taken away, but the panel stays in modePanels for the next showMode.
		if (modePanels.containsKey(key))
			panels.remove(modePanels.get(key));
		updateModes();
	}

	public boolean isModeShown(String key) {
		return modes.contains(key);
	}

	private void updateModes() {
		StringBuilder text = new StringBuilder();
		// Modes are joined with ", " by their message text, in the order they were shown.
		for (String key : modes)
			text.append(text.length() > 0 ? ", " : "").append(Messages.get(key));
		modeLabel.setText(text.toString());
		curvesView.repaint();
	}

	public boolean isSplineActive() {
		return splineToggle.isSelected();
	}

	public void setSplineActive(boolean active) {
		splineToggle.setSelected(active);
	}

	public int getMode() {
		return mode;
	}

	/** Sets the workflow mode; the holy grail workflow (2) shows its wizard. */
	public void setMode(int mode) {
		this.mode = mode;
		manualWorkflowSelection.refresh();
		// The manual choice is written to SolvaZoMain only while the manual radio is selected,
		// checked after refresh() has run.
		if (manualWorkflowSelection.getManualRadio().isSelected())
			SolvaZoMain.manualWorkflowSelection = mode;
		// Only mode 2 shows the holy grail wizard; any other mode removes its tab.
		if (mode == 2)
			showMode("HOLY.GRAIL");
		else
			hideMode("HOLY.GRAIL");
	}

	/** A notice that does not stop the work: a dialog that stays open beside the window. */
	public void showNotice(String title, String text) {
		log.info(title + ": " + text);
		JDialog dialog = new JOptionPane(html(text), JOptionPane.INFORMATION_MESSAGE).createDialog(this, title);
		// Non-modal, so this call returns at once and the work goes on while the notice is open.
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Marks count keyframes of the given stars spread evenly over the sequence, first and last photo
	 * included; the keyframes the photos had with exactly those stars are cleared first, higher ratings
	 * stay. For the holy grail wizard in the holy grail workflow, they are spread evenly over the capture
	 * times.
	 */
	public void applyKeyframeCount(int count, int stars, boolean holyGrail) {
		// Nothing changes while the keyframes are frozen or the list is empty.
		if (keyframeSequence.isFrozen() || sequence.isEmpty())
			return;
		// Only ratings equal to stars are reset to 0: clearing 4-star keyframes leaves 5-star
		// ones.
		for (Photo photo : sequence)
			if (Integer.valueOf(stars).equals(photo.getProperty(0)))
				photo.setProperty(0, Integer.valueOf(0));
		// Spacing by time needs the holy grail wizard, mode 2 and a timestamp on every photo.
		boolean byTime = holyGrail && mode == 2 && sequence.hasCompleteTimestamps();
		int last = sequence.size() - 1;
		long start = byTime ? sequence.get(0).getTimestamp().getTime() : 0;
		long end = byTime ? sequence.get(last).getTimestamp().getTime() : 0;
		for (int k = 0; k < count; k++) {
			// Rows are spread evenly by index: 101 photos and a count of 5 give rows 0, 25, 50, 75
			// and 100; a count of 1 marks only the first photo.
			int row = count == 1 ? 0 : (int) Math.round((double) k * last / (count - 1));
			if (byTime && count > 1) {
				// Even points in time; the pick then moves to the photo captured closest to that
				// time, and another photo replaces it only when strictly closer.
				long time = start + Math.round((double) k * (end - start) / (count - 1));
				for (int i = 0; i <= last; i++)
					if (Math.abs(sequence.get(i).getTimestamp().getTime() - time) < Math
							.abs(sequence.get(row).getTimestamp().getTime() - time))
						row = i;
			}
			Integer rating = (Integer) sequence.get(row).getProperty(0);
			// A rating is only raised: a row already rated higher keeps its stars.
			if (rating == null || rating < stars)
				sequence.get(row).setProperty(0, Integer.valueOf(stars));
		}
		tableModel.fireTableDataChanged();
		keyframeSequence.updateState();
		curvesView.repaint();
	}

	/** Forces the holy grail workflow on a sequence that does not look like one. */
	public void forceHolyGrail() {
		// The sequence is marked before setMode(2), which then shows the wizard.
		keyframeSequence.setHolyGrail(true);
		setMode(2);
	}

	/** Auto spacing: about one keyframe per 50 photos, at least 2, at most the wizard's maximum. */
	public void applyAutoSpacing() {
		if (sequence.size() < 2)
			return;
		javax.swing.JSlider slider = keyframePanel.getKeyframeSlider();
		// ceil(n / 50) + 1, clamped between 2 and the slider maximum: 120 photos give 169 / 50 + 1
		// = 4, and 30 photos give 2.
		slider.setValue(Math.max(2, Math.min(slider.getMaximum(), (sequence.size() + 49) / 50 + 1)));
	}

	/** Makes the transition of one property (-1: every one) from keyframe to keyframe. */
	public void autoTransition(int property) {
		// Queued like transitionAll, but always over the whole list, never just the selection.
		currentWorker = new TransitionWorker(this, "TRANSITIONS", false, sequence, property);
		taskQueue.tasks.add(currentWorker);
	}

	/** Clears a column's values in every photo; Save then removes them from the sidecars. */
	public void resetColumn(int column) {
		// The table column index becomes a property index by subtracting COLUMN_OFFSET, as with
		// the transition button.
		int property = column - PhotoTableModel.COLUMN_OFFSET;
		for (Photo photo : sequence)
			photo.setProperty(property, null);
		tableModel.refreshColumn(property);
		curvesView.repaint();
	}

	/** Reads the values of every unchanged photo from its XMP data again. */
	public void loadProperties() {
		// Photos with unsaved changes or no XMP data keep their current values.
		for (Photo photo : sequence)
			if (!photo.isModified() && photo.getXmpMeta() != null)
				photo.readXmp();
	}

	// ------------------------------------------------------------------ deflicker, batch, DNG, rename and delete

	public final BatchController batchController = new BatchController(this);
	public static final java.io.FileFilter filesOnlyFilter = new FilesOnlyFilter();
	public static final java.io.FileFilter imageFilter = solvazo.photo.RawPhotoFilter.getInstance();
	/** Folders a batch task works on. */
	private final java.util.Set<String> busyFolders = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

	/**
	 * Measures the brightness of each photo's preview (made where it is missing) as it looks with
	 * the exposure the photo had before the deflicker, and hands it to the deflicker model. Gives
	 * those exposures.
	 */
	public double[] measureDeflicker() {
		double[] luminance = new double[sequence.size()];
		double[] before = new double[sequence.size()];
		for (int i = 0; i < sequence.size(); i++) {
			Photo photo = sequence.get(i);
			String stored = photo.getMetadataValue(Photo.exposureBeforeDeflicker);
			Object exposure = photo.getProperty("Exposure2012");
			// The starting exposure: the value stored before an earlier deflicker, else the
			// current Exposure2012 when it is a Double, else 0.
			before[i] = stored != null ? Double.parseDouble(stored) : exposure instanceof Double ? (Double) exposure : 0;
			try {
				// Makes the preview where it is missing; an interrupt restores the thread's flag
				// and stops the loop, leaving later photos at brightness 0, which getCorrection
				// turns into no correction.
				photo.createPreview(i, false, false);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
			java.awt.image.BufferedImage preview = photo.loadPreview();
			// A missing preview leaves 0; otherwise the measured brightness is scaled by 2 to the
			// starting exposure, so +1 EV doubles it and -1 EV halves it.
			if (preview != null)
				luminance[i] = deflicker.MultiPassDeflicker.luminance(preview, photo.getBounds()) * Math.pow(2, before[i]);
		}
		deflickerModel.setLuminance(luminance);
		return before;
	}

	/** The folder chosen in the folder tree, for a batch job: 0 visual previews, 1 multi-pass deflicker, 2 DNG. */
	private void withSelectedFolder(int job) {
		File folder = ((WindowsDirectoryChooserUI) fileChooser.getUI()).getSelectedDirectory();
		// Does nothing when no folder is selected in the tree.
		if (folder == null)
			return;
		if (job == 0)
			batchController.queueFolderTree(folder, true, true, true, true);
		else if (job == 1)
			batchController.deflickerFolder(folder, true, true);
		else
			batchController.convertToDng(folder);
	}

	/** The per-folder settings that PreferenceStore keeps, by key. */
	public static app.api.XmpMap loadXmp(File folder) {
		app.api.XmpMap map = new app.api.XmpMap();
		java.util.Properties properties = new java.util.Properties();
		File file = app.keyframes.PreferenceStore.getFile(folder);
		// A folder without the file gives an empty map; a read error is logged, not thrown.
		if (file.exists()) {
			try (java.io.InputStream in = new java.io.FileInputStream(file)) {
				properties.load(in);
			} catch (java.io.IOException e) {
				log.error("Could not read " + file, e);
			}
		}
		for (String key : properties.stringPropertyNames())
			map.put(key, properties.getProperty(key));
		return map;
	}

	/** Marks a folder as worked on by a batch task; the folder tree shows the wait cursor meanwhile. */
	public void setFolderBusy(File folder, boolean busy) {
		// Paths are stored absolute, so a folder named by a relative path matches too; the set is
		// synchronized so any thread can mark, and the cursor change is posted to the event
		// thread, showing the wait cursor while any folder is busy.
		if (busy)
			busyFolders.add(folder.getAbsolutePath());
		else
			busyFolders.remove(folder.getAbsolutePath());
		SwingUtilities.invokeLater(() -> fileChooser.setCursor(Cursor.getPredefinedCursor(
				busyFolders.isEmpty() ? Cursor.DEFAULT_CURSOR : Cursor.WAIT_CURSOR)));
	}

	public boolean isFolderBusy(File folder) {
		return busyFolders.contains(folder.getAbsolutePath());
	}

	/** After a batch task: sets the folder's busy mark and shows its sub folders again. */
	public void refreshFolder(File folder, boolean busy) {
		// DeflickerTask and InitializeTask call this with false when they finish.
		setFolderBusy(folder, busy);
		((WindowsDirectoryChooserUI) fileChooser.getUI()).refresh();
	}

	/** The selected rows, all rows when none is selected. */
	public int[] getSelectedRows() {
		int[] rows = table.getSelectedRows();
		return rows.length > 0 ? rows : tableModel.getAllRows();
	}

	/** Deletes the selected photos after asking. */
	public void deleteImages() {
		int[] rows = table.getSelectedRows();
		// Unlike getSelectedRows, nothing selected means nothing is deleted here.
		if (rows.length == 0)
			return;
		// The count leads the confirm text; No is the default, and anything but Yes cancels.
		if (JOptionPane.showOptionDialog(this, html(rows.length + " " + Messages.get("DELETE.IMAGES.CONFIRM")),
				Messages.get("MENU.DELETE.IMAGES"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				new String[] { Messages.get("YES"), Messages.get("NO") }, Messages.get("NO")) != 0)
			return;
		// Progress starts at 0 of the row count before the worker runs.
		setProgress("DELETEIMAGES", Messages.get("MENU.DELETE.IMAGES"), 0, rows.length);
		TaskExecutor.getInstance().submit(new DeleteImagesWorker(this, "DELETEIMAGES", rows));
	}

	/**
	 * Deletes the photos of these rows from the folder (the image, its sidecar and its previews)
	 * and from the sequence.
	 */
	public void deleteRows(int[] rows) {
		// A sorted copy leaves the caller's array untouched.
		int[] sorted = rows.clone();
		java.util.Arrays.sort(sorted);
		// Highest row first, so each removal leaves the rows still to go at their indices: {2, 5}
		// removes row 5, then row 2.
		for (int i = sorted.length - 1; i >= 0; i--) {
			Photo photo = sequence.get(sorted[i]);
			photo.deletePreview(true);
			File sidecar = new File(photo.getDirectory(), photo.getFileName());
			// A file that cannot be deleted is only logged; its row still leaves the sequence.
			if (!photo.getFile().delete())
				log.error("Could not delete " + photo.getFile());
			if (sidecar.exists() && !sidecar.delete())
				log.error("Could not delete " + sidecar);
			sequence.remove(sorted[i]);
		}
	}

	/** Shows the sequence again after photos left it. */
	public void reloadPhotos() {
		sequence.reindex();
		tableModel.fireTableDataChanged();
		setFrameCount(sequence.size());
		updatePreview();
	}

	/**
	 * Moves (or copies) a folder into a folder the user chooses, in the background, and shows it
	 * there in the folder tree.
	 */
	public void runTask(String title, File folder, boolean move) {
		JFileChooser chooser = new JFileChooser(folder.getParentFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showDialog(this, Messages.get("OK")) != JFileChooser.APPROVE_OPTION)
			return;
		// The folder keeps its name inside the chosen folder; an existing target stops the task
		// before anything is copied.
		File target = new File(chooser.getSelectedFile(), folder.getName());
		if (target.exists()) {
			showMessage(Messages.get("ERROR"), target.getPath(), JOptionPane.ERROR_MESSAGE);
			return;
		}
		setBusy(true);
		runningTask = new NamedWorker(title, false) {
			@Override
			protected Object doInBackground() throws Exception {
				java.nio.file.Path from = folder.toPath(), to = target.toPath();
				// Files.walk lists a folder before its contents, so each folder is created before
				// the files inside it are copied; an existing path makes the copy fail.
				try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from)) {
					for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths::iterator)
						java.nio.file.Files.copy(path, to.resolve(from.relativize(path)));
				}
				// The originals are deleted only after the whole copy succeeded, since a failing
				// copy throws before this.
				if (move)
					try (java.util.stream.Stream<java.nio.file.Path> paths = java.nio.file.Files.walk(from)) {
						// Reverse sorted order puts children before their parent, so each folder
						// is already empty when it is deleted.
						for (java.nio.file.Path path : (Iterable<java.nio.file.Path>) paths.sorted(Comparator.reverseOrder())::iterator)
							java.nio.file.Files.delete(path);
					}
				return "done.";
			}

			@Override
			protected void done() {
				setRunning(false);
				// get() rethrows a failure of the background work wrapped in another exception, so
				// its cause is what the message shows; only a success selects the new folder in
				// the tree.
				try {
					get();
					fileChooser.setSelectedFile(target);
				} catch (Exception e) {
					log.error(title, e);
					showMessage(Messages.get("ERROR"), title + "<br>" + e.getCause(), JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		TaskExecutor.getInstance().submit(runningTask);
	}

	/** A photo's file got a new name: its previews follow it. */
	public static void onFileRenamed(File oldFile, File newFile) {
		String oldBase = com.drew.imaging.EXIF.getBaseName(oldFile), newBase = com.drew.imaging.EXIF.getBaseName(newFile);
		// Both the previews and the visual folder under .lrt are checked; a preview file missing
		// there is skipped.
		for (String kind : new String[] { "previews", "visual" }) {
			File dir = new File(oldFile.getParentFile(), ".lrt" + File.separator + kind);
			File preview = new File(dir, oldBase + ".lrtpreview");
			if (preview.exists() && !preview.renameTo(new File(dir, newBase + ".lrtpreview")))
				log.error("Could not rename " + preview);
		}
	}

	// ------------------------------------------------------------------ render and composite

	/** The render jobs started from the tool bar and the render menu. */
	public final RenderController renderController = new RenderController(this);
	private static File soundFile;

	/** Plays the sound that tells a render is done. */
	public static void playSound() {
		try {
			// The bundled sound is copied once to a temp file removed on exit, and later calls
			// reuse that file; any failure is only logged at debug level.
			if (soundFile == null) {
				File file = File.createTempFile("solvazo_done", ".wav");
				file.deleteOnExit();
				java.nio.file.Files.copy(MainWindow.class.getResourceAsStream("resources/done.wav"), file.toPath(),
						java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				soundFile = file;
			}
			app.api.FrameResult.playClip(soundFile);
		} catch (Exception e) {
			log.debug("Could not play the sound: " + e.getMessage());
		}
	}

	/** Shows the folder that holds a written video or image in the desktop's file manager. */
	public void revealOutput(String path) {
		try {
			// Opens the parent folder of the written file, made absolute first so that a bare file
			// name still has a parent.
			Desktop.getDesktop().open(new File(path).getAbsoluteFile().getParentFile());
		} catch (Exception e) {
			log.error("Could not show " + path + ": " + e.getMessage());
		}
	}

	// ------------------------------------------------------------------ settings and quit

	/** Opens the settings dialog; OK stores the settings, and quitting writes them to user.props. */
	public void showSettings() {
		JDialog dialog = new JDialog(this, Messages.get("MENU.SETTINGS"), true);
		dialog.setContentPane(new SettingsPanel());
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		// The dialog is modal, so this call returns only after it closes.
		dialog.setVisible(true);
	}
}
