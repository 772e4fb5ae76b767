package solvazo;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SliderSyncListener implements ChangeListener
{
	private MainWindow window;

	SliderSyncListener(final MainWindow mw)
	{
		window = mw;
	}

	public final void stateChanged(final ChangeEvent ce)
	{
		JSlider slider = (JSlider) (ce.getSource());
		JSlider sVP = window.getPreviewWindow().getSlider();

		// Mirrors this slider onto the preview window's slider. Equal values are left untouched.
		if (slider.getValue() != sVP.getValue())
		{
			sVP.setValue(slider.getValue());
		}
	}
}
