/*
 * Keeps two parallel structures, rows and listModel, where list entry k shows table row
 * rows.get(k). updateState is the only place that rebuilds both together, so every handler that
 * turns a list index into a row either calls it first or relies on the last rebuild. showRow moves
 * both the table selection and the frame slider, and the slider's change events then select the
 * matching list entry. The frozen flag is set only from the freeze button's item events, and other
 * code reads it through isFrozen.
 */
package app.keyframes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.SolvaZoMain;
import solvazo.photo.Photo;

/**
 * The keyframes of the open sequence: the list of the photos rated at least the chosen number of
 * stars, with the controls to step through them, remove them and freeze them. It answers for the
 * sequence whether it is frozen and whether it is a holy grail sequence.
 */
public final class KeyframeSequence {

	private final MainWindow window;
	private final JPanel panel = new JPanel(new BorderLayout());
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(listModel);
	/** The table rows of the listed keyframes. */
	private final List<Integer> rows = new ArrayList<Integer>();
	/**
	 * The type handed to Photo.isKeyframe when the list is built, 1 to 5, starting at 4.
	 */
	private final JSpinner typeSpinner = new JSpinner(new SpinnerNumberModel(4, 1, 5, 1));
	private final JToggleButton freezeButton;
	private final JButton removeButton = new JButton(Messages.get("KEYFRAME.REMOVE"));
	private final JLabel countLabel = new JLabel();
	/**
	 * Follows the freeze button's selection and changes only in onSequenceItem, so setFrozen works
	 * through the button's item event.
	 */
	private boolean frozen;
	/** The holy grail workflow was forced for a sequence that does not look like one. */
	private boolean forcedHolyGrail;

	public KeyframeSequence(MainWindow window, JTabbedPane panels) {
		this.window = window;
		freezeButton = new JToggleButton(Messages.get("KEYFRAMES.FREEZE"), window.icons.lockOpenIcon);
		freezeButton.setSelectedIcon(window.icons.lockClosedIcon);
		JButton previousButton = new JButton(Messages.get("KEYFRAME.PREVIOUS"));
		previousButton.setActionCommand("PREVIOUS");
		JButton nextButton = new JButton(Messages.get("KEYFRAME.NEXT"));
		nextButton.setActionCommand("NEXT");
		JButton selectButton = new JButton(Messages.get("KEYFRAMES.SELECT"));

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(new JLabel(Messages.get("KEYFRAME.STARS")));
		controls.add(typeSpinner);
		controls.add(previousButton);
		controls.add(nextButton);
		controls.add(selectButton);
		controls.add(removeButton);
		controls.add(freezeButton);
		controls.add(countLabel);
		panel.add(controls, BorderLayout.NORTH);
		panel.add(new JScrollPane(list), BorderLayout.CENTER);

		typeSpinner.addChangeListener(new SequenceChangeListener(this));
		freezeButton.addItemListener(new SequenceItemListener(this));
		previousButton.addActionListener(new SequenceActionListener(this));
		nextButton.addActionListener(new SequenceActionListener(this));
		removeButton.addActionListener(new SequenceButtonListener(this));
		selectButton.addActionListener(new SequenceCommandListener(this));
		list.addMouseListener(new SequenceClickListener(this));
		list.addMouseListener(new SequenceMouseAdapter(this));
		frameSlider(window).addChangeListener(new SequenceSliderListener(this));
		panels.addChangeListener(new SequenceStateListener(this));
	}

	public JPanel getPanel() {
		return panel;
	}

	/** The number of photos in the sequence. */
	public int size() {
		return window.sequence.size();
	}

	public boolean isFrozen() {
		return frozen;
	}

	public void setFrozen(boolean frozen) {
		// A toggle button fires its item event only when the selection actually changes, so
		// setting the current state again refreshes nothing.
		freezeButton.setSelected(frozen);
	}

	public int getType() {
		return ((Number) typeSpinner.getValue()).intValue();
	}

	/** The camera's exposure settings change within the sequence, or the user forced it. */
	public boolean isHolyGrailSequence() {
		if (forcedHolyGrail)
			return true;
		Set<String> exposures = new HashSet<String>();
		// Photos with null or empty exposure info are skipped, so they never count as a setting of
		// their own; the values A, A, B give the set {A, B} and the answer true.
		for (Photo photo : window.sequence)
			if (photo.getExposureInfo() != null && photo.getExposureInfo().length() > 0)
				exposures.add(photo.getExposureInfo());
		return exposures.size() > 1;
	}

	public void setHolyGrail(boolean forced) {
		forcedHolyGrail = forced;
	}

	/** Lists the keyframes of the chosen type again. */
	public void updateState() {
		int type = getType();
		rows.clear();
		listModel.clear();
		// Rows are added in ascending order, which onSequenceAction depends on to find the nearest
		// keyframe on either side.
		for (int i = 0; i < window.sequence.size(); i++) {
			Photo photo = window.sequence.get(i);
			if (photo.isKeyframe(type)) {
				rows.add(i);
				// Each entry shows the 1-based row number, the file name and property 0 followed
				// by an asterisk, so row 0 appears as 1.
				listModel.addElement((i + 1) + "  " + photo.getFileName() + "  " + photo.getProperty(0) + "*");
			}
		}
		countLabel.setText(rows.size() + " " + Messages.get("KEYFRAMES"));
		removeButton.setEnabled(!frozen && !rows.isEmpty());
	}

	/** Selects a row in the table and moves the frame slider there. */
	private void showRow(int row) {
		window.getTable().setRowSelectionInterval(row, row);
		window.getTable().scrollRectToVisible(window.getTable().getCellRect(row, 0, true));
		// A row beyond the slider's maximum is still selected in the table, but the slider stays
		// where it is instead of being clamped.
		if (row <= frameSlider(window).getMaximum())
			frameSlider(window).setValue(row);
	}

	private int currentRow() {
		int row = window.getTable().getSelectedRow();
		// With nothing selected in the table, the slider position stands in for the current row,
		// so stepping still works.
		return row >= 0 ? row : frameSlider(window).getValue();
	}

	// previous / next keyframe from the current row
	static void onSequenceAction(KeyframeSequence sequence, ActionEvent e) {
		sequence.updateState();
		int current = sequence.currentRow();
		int target = -1;
		// Because rows is ascending, PREVIOUS keeps overwriting target and ends on the last row
		// below current, while NEXT takes only the first row above it; with rows 3, 8 and 12 and
		// current row 8, PREVIOUS gives 3 and NEXT gives 12.
		for (int row : sequence.rows) {
			if ("PREVIOUS".equals(e.getActionCommand()) && row < current)
				target = row;
			if ("NEXT".equals(e.getActionCommand()) && row > current && target == -1)
				target = row;
		}
		if (target != -1)
			sequence.showRow(target);
	}

	// removes the selected keyframe; with Shift every listed one
	static void onSequenceButton(KeyframeSequence sequence, ActionEvent e) {
		if (sequence.frozen)
			return;
		List<Integer> remove = new ArrayList<Integer>();
		// Shift removes every listed keyframe whatever the list selection; otherwise the selected
		// list indices are turned into table rows through rows, which matches the list only since
		// the last updateState.
		if ((e.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
			remove.addAll(sequence.rows);
		else
			for (int index : sequence.list.getSelectedIndices())
				remove.add(sequence.rows.get(index));
		for (int row : remove) {
			sequence.window.sequence.get(row).setProperty(0, Integer.valueOf(0));
			sequence.window.getTableModel().refresh(row);
		}
		sequence.updateState();
	}

	// selects every listed keyframe in the table, as one change: a single selected row on the way
	// would move the frame slider, which then selects that row alone
	static void onSequenceCommand(KeyframeSequence sequence) {
		sequence.updateState();
		sequence.window.getTable().getSelectionModel().setValueIsAdjusting(true);
		sequence.window.getTable().clearSelection();
		for (int row : sequence.rows)
			sequence.window.getTable().addRowSelectionInterval(row, row);
		sequence.window.getTable().getSelectionModel().setValueIsAdjusting(false);
	}

	// a click on a listed keyframe goes to its row
	static void onSequenceClick(KeyframeSequence sequence, MouseEvent e) {
		int index = sequence.list.locationToIndex(e.getPoint());
		// locationToIndex gives -1 on an empty list, and the upper bound guards against the list
		// and rows being out of step.
		if (index >= 0 && index < sequence.rows.size())
			sequence.showRow(sequence.rows.get(index));
	}

	// a double click shows the keyframe's full-size image
	static void onSequenceMouseClick(KeyframeSequence sequence, MouseEvent e) {
		// updatePreview takes its frame from the table selection or the slider, not from this
		// list, so it shows whichever row those point to, at 100 percent from the top left corner.
		if (e.getClickCount() == 2 && sequence.list.getSelectedIndex() >= 0)
			sequence.window.previewController.updatePreview(100, 0, 0, true);
	}

	// freezing keeps the keyframes from being changed
	static void onSequenceItem(KeyframeSequence sequence, ItemEvent e) {
		sequence.frozen = e.getStateChange() == ItemEvent.SELECTED;
		sequence.window.keyframePanel.refresh();
		sequence.window.modeSelector.refresh();
		sequence.window.spacingSelector.refresh();
		sequence.updateState();
	}

	// the list follows the frame slider: the keyframe at the current frame is selected
	static void onSequenceSlider(KeyframeSequence sequence, ChangeEvent e) {
		// The slider value is boxed, so indexOf finds the list entry whose row equals the current
		// frame; it is not treated as a position.
		int index = sequence.rows.indexOf(frameSlider(sequence.window).getValue());
		if (index >= 0)
			sequence.list.setSelectedIndex(index);
		else
			sequence.list.clearSelection();
	}

	// the list is made again when its tab is shown
	static void onSequenceStateChange(KeyframeSequence sequence, ChangeEvent e) {
		JTabbedPane panels = (JTabbedPane) e.getSource();
		// isDescendingFrom checks whether this panel sits anywhere inside the selected tab, so the
		// list is rebuilt only when the tab that holds it comes into view.
		if (panels.getSelectedComponent() != null
				&& SwingUtilities.isDescendingFrom(sequence.panel, panels.getSelectedComponent()))
			sequence.updateState();
	}

	// after a change elsewhere the list is made again, once the change is done
	static void onSequenceRefresh() {
		// invokeLater runs the rebuild after every listener of the current event has finished, so
		// a change another listener makes in that event is already in the sequence; nothing
		// happens while the main window does not exist yet.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (SolvaZoMain.mainWindow != null)
					SolvaZoMain.mainWindow.keyframeSequence.updateState();
			}
		});
	}

	/** The window's frame slider, as the slider it is. */
	static JSlider frameSlider(MainWindow window) {
		return window.frameSlider;
	}
}
