package solvazo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Window;
import java.io.File;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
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
import app.keyframes.TransitionsDialog;
import interpolation.Dimensions;
import solvazo.photo.ImagePanel;
import solvazo.photo.PhotoList;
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
	public final PhotoTableModel tableModel = new PhotoTableModel(sequence);
	public final JTable table = new JTable(tableModel);

	public final JLabel titleLabel = new JLabel();
	public final JLabel jvmBitsLabel = statusLabel(" 64 bit ");
	public final JLabel addonStatusLabel = statusLabel(" ExifTool ");
	public final JLabel dngConverterStatusLabel = statusLabel(" DNG Converter ");
	public final JLabel ffmpegStatusLabel = statusLabel(" FFmpeg ");

	public final FrameSlider frameSlider = new FrameSlider();
	public final ImagePanel imagePanel = new ImagePanel();
	public final JSplitPane splitPane;
	public final JPanel mainPanel = new JPanel(new BorderLayout());
	public final JPanel progressPanel = new JPanel(new BorderLayout(5, 0));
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
	/** A preview window popped out of the main window, if any. */
	private Window previewWindow;
	private String directory;

	public MainWindow(SolvaZoMain main) {
		super("SolvaZo " + SolvaZoMain.appName);
		this.mainApp = main;
		this.icons = new ResourceIcons();
		setIconImage(icons.appIconImage);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseListener(this));

		JButton deflickerButton = new JButton(new javax.swing.ImageIcon(icons.deflickerImage));
		deflickerButton.setDisabledIcon(new javax.swing.ImageIcon(icons.deflickerDisabledImage));
		deflickerButton.setToolTipText(Messages.get("DEFLICKER.SIMPLE"));
		toolbar = new ToolBar(deflickerButton);
		toolbar.add(deflickerButton);
		dialogs = new ComponentRegistry(new DeflickerDialog(this));
		dialogs.register("HOLYGRAIL", new HolyGrailPanel());
		deflickerPanel = new DeflickerPanel(this);
		deflickerButton.addActionListener(e -> panels.setSelectedComponent(deflickerPanel));
		transitionsDialog = new TransitionsDialog(this);

		// header: title, tool bar and the state of the external tools
		JPanel tools = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		tools.add(jvmBitsLabel);
		tools.add(addonStatusLabel);
		tools.add(dngConverterStatusLabel);
		tools.add(ffmpegStatusLabel);
		JPanel header = new JPanel(new BorderLayout());
		header.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		header.add(titleLabel, BorderLayout.WEST);
		header.add(toolbar, BorderLayout.CENTER);
		header.add(tools, BorderLayout.EAST);

		// photo table with its column headers
		table.setAutoCreateColumnsFromModel(false);
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setHeaderRenderer(new ColumnHeaderRenderer(table.getTableHeader().getDefaultRenderer()));
		}
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		panels.addTab(Messages.get("DEFLICKER.SIMPLE"), deflickerPanel);
		panels.addTab("History", new JScrollPane(historyArea));
		historyArea.setEditable(false);
		JPanel sequencePanel = new JPanel(new BorderLayout());
		sequencePanel.add(frameSlider, BorderLayout.NORTH);
		sequencePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		sequencePanel.add(panels, BorderLayout.SOUTH);
		JSplitPane imageSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, imagePanel, sequencePanel);
		imageSplit.setResizeWeight(0.5);
		mainPanel.add(workflowPanel, BorderLayout.NORTH);
		mainPanel.add(imageSplit, BorderLayout.CENTER);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(new BorderLayout()), mainPanel);

		// status bar: progress with its cancel button, frame count
		cancelButton = new JButton(new CancelAction(this, ""));
		cancelButton.setIcon(icons.cancelProgressIcon);
		progressBar.setStringPainted(true);
		progressPanel.add(progressBar, BorderLayout.CENTER);
		progressPanel.add(cancelButton, BorderLayout.EAST);
		progressPanel.setVisible(false);
		JPanel statusPanel = new JPanel(new BorderLayout(10, 0));
		statusPanel.setBorder(BorderFactory.createEmptyBorder(2, 8, 2, 8));
		statusPanel.add(frameCountLabel, BorderLayout.WEST);
		statusPanel.add(progressPanel, BorderLayout.CENTER);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);

		setJMenuBar(menus);

		// ---- wiring: folder tree, table, previews, playback (issues 4, 5)

		// ---- wiring: keyframes and transitions (issues 6, 7)

		// ---- wiring: deflicker, batch, DNG, rename and delete (issues 8, 9)

		// ---- wiring: render and composite (issues 10, 11)

		// ---- wiring: settings and quit (issue 12)

		taskQueue.startMonitor();
		dngQueue.startMonitor();
		previewQueue.startMonitor();
		workerPool = new WorkerPool();
		workerPool.start();
	}

	private static JLabel statusLabel(String text) {
		JLabel label = new JLabel(text);
		label.setOpaque(true);
		label.setForeground(Color.WHITE);
		return label;
	}

	// ------------------------------------------------------------------ progress

	/**
	 * Shows the progress of a task in the status bar: value of max, a max of 0 hides it. Safe to
	 * call from any thread.
	 */
	public static void setProgress(String key, String text, int value, int max) {
		MainWindow window = SolvaZoMain.mainWindow;
		if (window == null)
			return;
		String suffix = max > 0 ? (100 * value / max) + " %" : "";
		SwingUtilities.invokeLater(new ProgressUpdater(window.progressPanel, max, window.progressBar, "(" + text + ")",
				"", suffix, value, window.cancelButton));
	}

	public static void hideProgress() {
		setProgress("", "", 0, 0);
	}

	/** Shows the window busy, or ready again. */
	public void setRunning(boolean running) {
		setCursor(Cursor.getPredefinedCursor(running ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** Ends busy mode; a task started from the window that is still running is cancelled. */
	public void setBusy(boolean busy) {
		setRunning(busy);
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
		Object text = html(message + (detail != null ? "<br><br>" + detail : ""));
		if (!register) {
			JOptionPane.showMessageDialog(this, text, Messages.get("LICENSE.REQUIRED"), JOptionPane.WARNING_MESSAGE);
		} else if (JOptionPane.showOptionDialog(this, text, Messages.get("LICENSE.REQUIRED"), JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, new String[] { Messages.get("REGISTER"), Messages.get("CLOSE") },
				Messages.get("CLOSE")) == 0) {
			showRegistrationDialog();
		}
	}

	private static String html(String text) {
		return text.startsWith("<html>") ? text : "<html>" + text.replace("\n", "<br>") + "</html>";
	}

	/**
	 * Asks for a licence file and hands it to the licence manager, until it is accepted or the
	 * user gives up.
	 */
	public void showRegistrationDialog() {
		while (!SolvaZoMain.appSettings.isRegistered()) {
			int choice = JOptionPane.showOptionDialog(this, html(Messages.get("REGISTER.DESC")),
					Messages.get("REGISTER"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
					new String[] { Messages.get("REGISTER.LOAD.LICENSE"), Messages.get("CANCEL") },
					Messages.get("REGISTER.LOAD.LICENSE"));
			if (choice != 0)
				return;
			JFileChooser chooser = new JFileChooser();
			chooser.setDialogTitle(Messages.get("REGISTER.LOAD.LICENSE"));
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
		String[] parts = version.trim().split("[^0-9]+");
		long value = 0;
		int count = 0;
		for (String part : parts) {
			if (part.isEmpty())
				continue;
			if (count == 3)
				break;
			value = value * 1000 + Long.parseLong(part.length() > 3 ? part.substring(0, 3) : part);
			count++;
		}
		if (count == 0)
			return -1;
		for (; count < 3; count++)
			value *= 1000;
		return value;
	}

	// ------------------------------------------------------------------ start and quit

	/** Runs once the window is visible. */
	public void finishStartup() {
		splitPane.setResizeWeight(0.2);
		updateControls();
	}

	/**
	 * Before quitting with unsaved changes: 1 saves first, 0 quits without saving, -1 cancels.
	 */
	public int askExit() {
		boolean modified = false;
		for (int i = 0; i < sequence.size(); i++)
			modified |= sequence.get(i).isModified();
		if (!modified)
			return 0;
		int answer = JOptionPane.showOptionDialog(this, html(Messages.get("UNSAVED.CHANGES") + "<br>"
				+ Messages.get("DO.YOU.WANT.TO.SAVE.NOW")), Messages.get("UNSAVED.DATA"),
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null,
				new String[] { Messages.get("YES"), Messages.get("NO"), Messages.get("CANCEL") }, Messages.get("YES"));
		return answer == 0 ? 1 : answer == 1 ? 0 : -1;
	}

	public boolean isRendering() {
		return renderTask != null && !renderTask.isDone();
	}

	/** Whether to close although a render is running. */
	public boolean confirmClose() {
		return JOptionPane.showOptionDialog(this, Messages.get("RENDERING.CLOSE"), Messages.get("BATCH.PROCESSING.ACTIVE"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
				new String[] { Messages.get("YES"), Messages.get("NO") }, Messages.get("NO")) == 0;
	}

	public Window getPreviewWindow() {
		return previewWindow;
	}

	/** The workflow mode chosen by hand, -1 when none is. */
	public int getSelectedWorkflow() {
		return SolvaZoMain.manualWorkflowSelection;
	}

	public int getDividerLocation() {
		return splitPane.getDividerLocation();
	}

	public void setDividerPosition(int position) {
		splitPane.setDividerLocation(position);
	}

	static WindowHelper getWindowHelper() {
		return new WindowHelper();
	}

	// ------------------------------------------------------------------ the open folder

	public String getDirectory() {
		return directory;
	}

	/** The sequence's helper folder (.lrt) of the open folder. */
	public File getSequenceFile() {
		return new File(directory != null ? directory : SolvaZoMain.currentPath, ".lrt");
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
		if (SolvaZoMain.showPlaybackDuration && SolvaZoMain.playbackFps > 0)
			text += " (" + util.Duration.round((double) count / SolvaZoMain.playbackFps, 1) + " s)";
		frameCountLabel.setText(text);
	}

	// ------------------------------------------------------------------ workflow

	/** Makes the transition of the whole list with the settings of the transitions dialog. */
	public void transitionAll() {
		currentWorker = new TransitionsWorker(this, "TRANSITIONS", sequence, new Dimensions());
		taskQueue.tasks.add(currentWorker);
	}

	/** Writes the simple deflicker's exposure corrections into the photos. */
	public void applyDeflicker() {
		deflickerModel.update(deflickerPanel.isConstSelected(), false);
		for (int i = 0; i < sequence.size() && i < deflickerModel.size(); i++) {
			Double exposure = (Double) sequence.get(i).getProperty("Exposure2012");
			sequence.get(i).setProperty("Exposure2012", util.Duration.round(
					(exposure != null ? exposure : 0) + deflickerModel.getCorrection(i), 2));
		}
		tableModel.fireTableDataChanged();
	}

	// ------------------------------------------------------------------ keyframes and transitions (issues 6, 7)

	// ------------------------------------------------------------------ deflicker, batch, DNG, rename and delete (issues 8, 9)

	// ------------------------------------------------------------------ render and composite (issues 10, 11)

	// ------------------------------------------------------------------ settings and quit (issue 12)
}
