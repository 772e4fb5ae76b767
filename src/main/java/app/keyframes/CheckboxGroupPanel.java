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
	final JCheckBox firstCheckBox = new JCheckBox(Messages.get("MANUAL.WORKFLOW.SELECTION"));
	final JCheckBox secondCheckBox = new JCheckBox(Messages.get("HOLY.GRAIL"));

	public CheckboxGroupPanel(MainWindow mainFrame) {
		this.mainFrame = mainFrame;
		JButton clearButton = new JButton(Messages.get("RESET"));
		add(firstCheckBox);
		add(secondCheckBox);
		add(clearButton);
		firstCheckBox.addItemListener(this);
		secondCheckBox.addItemListener(this);
		clearButton.addActionListener(new ClearCheckboxesListener(this));
	}

	public JCheckBox getManualRadio() {
		return firstCheckBox;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getItem() == secondCheckBox)
			mainFrame.setMode(secondCheckBox.isSelected() ? 2 : 0);
		SolvaZoMain.manualWorkflowSelection = firstCheckBox.isSelected() ? mainFrame.getMode() : -1;
	}

	/** Shows the window's mode. */
	@Override
	public void refresh() {
		secondCheckBox.setSelected(mainFrame.getMode() == 2);
	}

	@Override
	public void activate() {
		firstCheckBox.setSelected(true);
	}
}
