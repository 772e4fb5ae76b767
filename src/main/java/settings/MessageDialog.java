/*
 * Builds its layout in the constructor but does not show itself; the caller makes it visible, and
 * because the dialog is modal that call returns only after a button has disposed it, when
 * getResult can be read.
 */
package settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import solvazo.MainWindow;
import solvazo.Messages;

/**
 * A modal message with a headline and a text. getResult() is 1 when the user chose to go to the
 * download page, 0 otherwise.
 */
public final class MessageDialog extends JDialog implements ActionListener {

	private final JButton goButton = new JButton(Messages.get("DOWNLOAD"));
	private final JButton closeButton = new JButton(Messages.get("CLOSE"));
	/**
	 * Stays 0 when the window is closed from its title bar, since only the buttons set it.
	 */
	private int result = 0;

	public MessageDialog(MainWindow owner, String title, String body, String windowTitle) {
		super(owner, windowTitle, true);
		JPanel content = new JPanel(new BorderLayout(10, 10));
		content.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
		content.add(new JLabel(title), BorderLayout.NORTH);
		content.add(new JLabel(body), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(closeButton);
		buttons.add(goButton);
		content.add(buttons, BorderLayout.SOUTH);
		goButton.addActionListener(this);
		closeButton.addActionListener(this);
		setContentPane(content);
		// pack sizes the dialog to its labels before it is centred on the owner.
		pack();
		setLocationRelativeTo(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both buttons share this listener; the event source tells which one was pressed.
		result = e.getSource() == goButton ? 1 : 0;
		dispose();
	}

	public int getResult() {
		return result;
	}
}
