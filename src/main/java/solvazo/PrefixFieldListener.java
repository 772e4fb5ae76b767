package solvazo;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * text field listener.
 * 
 */
final class PrefixFieldListener implements ItemListener
{

	private JTextField textField;
	private String prefix;

	PrefixFieldListener(final JTextField jtf, final String thePrefix)
	{
		textField = jtf;
		prefix = thePrefix;
	}

	/**
	 * Checking prepends the prefix to the result of EXIF.stripLrtPrefix on the current text.
	 * Unchecking sets only that result.
	 */
	@Override
	public final void itemStateChanged(final ItemEvent ie)
	{
		if (((JCheckBox) ie.getSource()).isSelected())
		{
			textField.setText(prefix + com.drew.imaging.EXIF.stripLrtPrefix(textField.getText()));
		} else
		{
			textField.setText(com.drew.imaging.EXIF.stripLrtPrefix(textField.getText()));
		}
	}
}
