/*
 * Holds two check boxes and a reset button. The holy grail box switches the main window's mode
 * between 2 and 0. Any change to either box then records the workflow chosen by hand in
 * SolvaZoMain. Resetting goes through ClearCheckboxesListener.
 */
package app.keyframes;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.SolvaZoMain;

/**
 * The workflow choice: the workflow picked by hand (instead of the one the sequence suggests) and
 * the holy grail workflow (mode 2); the reset button clears both.
 */
public final class CheckboxGroupPanel extends BasePanel implements ItemListener {

	private final MainWindow mainFrame;
	final JCheckBox manualCheckBox = new JCheckBox(Messages.get("MANUAL.WORKFLOW.SELECTION"));
	final JCheckBox holyGrailCheckBox = new JCheckBox(Messages.get("HOLY.GRAIL"));

	public CheckboxGroupPanel(MainWindow mainFrame) {
		this.mainFrame = mainFrame;
		JButton clearButton = new JButton(Messages.get("RESET"));
		add(manualCheckBox);
		add(holyGrailCheckBox);
		add(clearButton);
		manualCheckBox.addItemListener(this);
		holyGrailCheckBox.addItemListener(this);
		clearButton.addActionListener(new ClearCheckboxesListener(this));
	}

	public JCheckBox getManualRadio() {
		return manualCheckBox;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getItem() == holyGrailCheckBox)
			mainFrame.setMode(holyGrailCheckBox.isSelected() ? 2 : 0);
		// With manual checked and holy grail on, 2 is recorded. Unchecking manual records -1.
		SolvaZoMain.manualWorkflowSelection = manualCheckBox.isSelected() ? mainFrame.getMode() : -1;
	}

	/** Shows the window's mode. */
	@Override
	public void refresh() {
		// Changing the box here fires itemStateChanged, which calls setMode again, but only when
		// the box's state changes.
		holyGrailCheckBox.setSelected(mainFrame.getMode() == 2);
	}

	@Override
	public void activate() {
		manualCheckBox.setSelected(true);
	}
}
