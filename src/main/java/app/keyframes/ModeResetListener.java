package app.keyframes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears both toggles of the deflicker panel; a toggle that is already off stays off.
 */
final class ModeResetListener implements ActionListener
{
	private DeflickerPanel deflickerPanel;

	// ctor
	/**
	 * Creates a listener for the corresponding/owned deflicker panel
	 * 
	 * @param inPanel
	 *            the panel to be controlled
	 */
	ModeResetListener(DeflickerPanel inPanel)
	{
		deflickerPanel = inPanel;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed()
	 */
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		deflickerPanel.deflickerToggle.setSelected(false);
		deflickerPanel.previewToggle.setSelected(false);
	}

}
// end class
