package app.keyframes;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import solvazo.MainWindow;
import solvazo.Messages;
import solvazo.ScaleSettings;

/**
 * A floating, non-modal dialog version of the TransitionPanel.
 */
public final class TransitionsDialog extends JDialog
{
	// ui components
 
	// the single transition panel that this dialog embeds
	private TransitionPanel transitionPanel = null;

	// ctor
	/**
	 * creates a new transitions dialog
	 * 
	 * @param inParent
	 *            the parent frame for this dialog
	 */
	public TransitionsDialog(MainWindow inParent)
	{
		// The final false makes the dialog non-modal, so the main window stays usable while it is
		// open.
		super(inParent, Messages.get("SHOW.TRANSITIONS"), false);
		transitionPanel = new TransitionPanel(inParent);

		// build
		setAlwaysOnTop(true);
		setLayout(new BorderLayout());
		// The transition panel takes the center and grows with the dialog, while the close row
		// stays at the bottom.
		getContentPane().add(transitionPanel, BorderLayout.CENTER);
		transitionPanel.setBorder(new EmptyBorder(ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5)));
		JPanel closepanel = new JPanel(new BorderLayout());
		closepanel.setBorder(new EmptyBorder(ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5), ScaleSettings.getInstance().scaleInt(5)));
		JButton closeButton = new JButton(Messages.get("CLOSE"));
		// The listener is given this dialog as its target.
		closeButton.addActionListener(new CloseButtonListener(this));
		closepanel.add(closeButton, BorderLayout.EAST);
		getContentPane().add(closepanel, BorderLayout.SOUTH);
	}

	public final TransitionPanel getTransitionPanel()
	{
		return transitionPanel;
	}

}
// end class
