/*
 * Copies the clicked toggle button's selected state onto the main window's sync button, setting it
 * only when the two differ; the event source must be a JToggleButton.
 */
package solvazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class ToggleButtonSyncListener implements ActionListener
{
	private MainWindow frame;

	ToggleButtonSyncListener(MainWindow frame)
	{
		this.frame = frame;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		JToggleButton btn = (JToggleButton) e.getSource();
		JToggleButton syncBtn = this.frame
				.getSyncButton();
		if (btn.isSelected() != syncBtn.isSelected())
		{
			syncBtn.setSelected(btn.isSelected());
		}
	}

}
