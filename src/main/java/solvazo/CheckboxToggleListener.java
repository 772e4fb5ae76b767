package solvazo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class CheckboxToggleListener implements ItemListener
{
	private MainWindow frame;

	CheckboxToggleListener(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	public final void itemStateChanged(ItemEvent ev)
	{
		// The curves view stays enabled only while the box is checked. updateControls then sees
		// the new state.
		frame.curvesView.setEnabled(ev.getStateChange() == ItemEvent.SELECTED);

		frame.updateControls();
	}
}
