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
		// Any state change other than ItemEvent.DESELECTED counts as checked.
		this.frame.highlightKeyframes = (e.getStateChange() != ItemEvent.DESELECTED);
		SwingUtilities.invokeLater(new UiRefresher(frame));
		this.frame.updateSettings();
	}
}
