/*
 * Builds a row of controls above the window's curves view and ties them to the main window. The
 * buttons call autoTransition or resetColumn, or open the transitions dialog, while a Swing timer
 * calls refreshControls every second so the keyframe count and the button states catch up with
 * changes made elsewhere. selectedProperty turns the table's selected column into a property
 * index. Both column actions check it again at click time because the selection may have changed
 * since the last refresh.
 */
package app.keyframes;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;

import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.PhotoTableModel;

/**
 * The transitions of the sequence: auto transition of every column (buildButton) or of the
 * column selected in the table, the transitions dialog, resetting a column, and the curves of the
 * selected column, which fade after a transition unless the box is ticked.
 */
public final class SequencePanel extends BasePanel {

	private final MainWindow window;
	public final JButton buildButton = new JButton(Messages.get("MAKE.TRANSITION"));
	private final JButton columnButton = new JButton(Messages.get("TRANSITION.COLUMN"));
	private final JButton resetButton = new JButton(Messages.get("RESET.COLUMN"));
	private final JLabel smoothnessLabel = new JLabel();
	private final JLabel keyframesLabel = new JLabel();
	/**
	 * A 1000 ms Swing timer started in the constructor; each tick calls refreshControls, whether
	 * or not the panel is showing.
	 */
	private final Timer refreshTimer;

	public SequencePanel(MainWindow window) {
		super();
		this.window = window;
		setLayout(new BorderLayout());
		JButton dialogButton = new JButton(Messages.get("SHOW.TRANSITIONS"));
		columnButton.setIcon(window.icons.individualTransitionIcon);
		columnButton.setDisabledIcon(window.icons.individualTransitionDisabledIcon);
		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(buildButton);
		controls.add(columnButton);
		controls.add(resetButton);
		controls.add(dialogButton);
		controls.add(window.curvesTransparencyBox);
		controls.add(window.curvesBox);
		controls.add(smoothnessLabel);
		controls.add(keyframesLabel);
		add(controls, BorderLayout.NORTH);
		add(window.curvesView, BorderLayout.CENTER);

		JSlider smoothness = window.transitionsDialog.getTransitionPanel().getSmoothnessSlider();
		smoothness.addChangeListener(new SmoothnessChangeListener(this));
		smoothnessLabel.addMouseListener(new SmoothnessClickListener(this));
		buildButton.addActionListener(new BuildButtonListener(this));
		columnButton.addActionListener(new ColumnTransitionListener(this));
		resetButton.addActionListener(new ResetColumnListener(this));
		dialogButton.addActionListener(new ShowTransitionsListener(this));
		window.curvesTransparencyBox.addActionListener(new CurvesBoxListener(this));
		refreshTimer = new Timer(1000, new RefreshTimerListener(this));
		// The label is filled once here, because the slider's listener only reacts to later
		// changes.
		showSmoothness(smoothness.getValue());
		refreshControls();
		refreshTimer.start();
	}

	private void showSmoothness(int value) {
		smoothnessLabel.setText(Messages.get("TRANSITION.SMOOTHNESS") + " " + value);
	}

	/** The property of the table's selected column, -1 when no property column is selected. */
	private int selectedProperty() {
		// The result is a property index, so onResetColumn adds COLUMN_OFFSET back to get the
		// table column.
		int column = window.getTable().getSelectedColumn() - PhotoTableModel.COLUMN_OFFSET;
		return column >= PhotoTableModel.FIRST_PROPERTY ? column : -1;
	}

	/** Enables what the selection and the keyframes allow, and counts the keyframes. */
	void refreshControls() {
		// countOf(4) feeds both the label and the column button, which stays disabled while the
		// count is 0.
		int keyframes = window.sequence.countOf(4);
		keyframesLabel.setText(keyframes + " " + Messages.get("KEYFRAMES"));
		columnButton.setEnabled(selectedProperty() != -1 && keyframes > 0);
		resetButton.setEnabled(selectedProperty() != -1);
		// Repainting here lets the curves view follow the timer as well.
		window.curvesView.repaint();
	}

	// the smoothness of the transitions dialog changed
	static void onSmoothnessChange(SequencePanel panel, ChangeEvent e) {
		panel.showSmoothness(((JSlider) e.getSource()).getValue());
	}

	// a double click on the smoothness resets it to the middle
	static void onSmoothnessClick(SequencePanel panel, MouseEvent e) {
		if (e.getClickCount() == 2)
			panel.window.transitionsDialog.getTransitionPanel().getSmoothnessSlider().setValue(50);
	}

	// auto transition of every column
	static void onBuild(SequencePanel panel, ActionEvent e) {
		panel.window.autoTransition(-1);
	}

	// auto transition of the selected column
	static void onColumnTransition(SequencePanel panel, ActionEvent e) {
		// The check matters because -1, the no-selection value, is what onBuild passes to
		// transition every column.
		if (panel.selectedProperty() != -1)
			panel.window.autoTransition(panel.selectedProperty());
	}

	// the curves box: ticked keeps the curves, a running fade stops
	static void onCurvesBox(SequencePanel panel, ActionEvent e) {
		if (panel.window.curvesTransparencyBox.isSelected()) {
			// A running fade worker is cancelled so it cannot lower the alpha again after it is
			// set back to 1; unticking the box does nothing here.
			if (panel.window.curvesWorker != null)
				panel.window.curvesWorker.cancel(true);
			panel.window.curvesView.setAlpha(1f);
			panel.window.curvesView.repaint();
		}
	}

	// opens the transitions dialog
	static void onShowTransitions(SequencePanel panel, ActionEvent e) {
		// The dialog is packed before it is placed, so it is centred on the window at its final
		// size.
		panel.window.transitionsDialog.pack();
		panel.window.transitionsDialog.setLocationRelativeTo(panel.window);
		panel.window.transitionsDialog.setVisible(true);
	}

	// clears the selected column
	static void onResetColumn(SequencePanel panel, ActionEvent e) {
		if (panel.selectedProperty() != -1)
			panel.window.resetColumn(panel.selectedProperty() + PhotoTableModel.COLUMN_OFFSET);
	}

	@Override
	public void refresh() {
		refreshControls();
	}

	@Override
	public void activate() {
		refreshControls();
	}
}
