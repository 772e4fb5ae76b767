package solvazo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Handles the checkbox-click
 * 
 */
final class ToggleItemListener implements ItemListener
{
	private MainWindow frame;

	ToggleItemListener(MainWindow frame)
	{
		this.frame = frame;
	}

	@Override
	public final void itemStateChanged(ItemEvent e)
	{
		// State change 2 is ItemEvent.DESELECTED, so any other state change counts as checked.
		this.frame.highlightKeyframes = (e.getStateChange() != 2);
		SwingUtilities.invokeLater(new UiRefresher(frame));
		this.frame.updateSettings();
	}
}
