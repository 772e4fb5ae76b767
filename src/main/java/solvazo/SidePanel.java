/*
 * Places the window's file chooser in the centre and a loading label with the loading icon above
 * it, hidden at first.
 */
package solvazo;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The left side of the window: the folder tree, with a note above it while a folder is loading.
 */
final class SidePanel extends JPanel {

	private final MainWindow window;
	private final JLabel loadingLabel = new JLabel(Messages.get("LOADING.DIRECTORY"));

	SidePanel(MainWindow window) {
		super(new BorderLayout());
		this.window = window;
		add(window.fileChooser, BorderLayout.CENTER);
		add(loadingLabel, BorderLayout.NORTH);
		loadingLabel.setIcon(window.icons.loadingIcon);
		loadingLabel.setVisible(false);
	}

	/**
	 * Returns early when the label is already in the wanted state, so repeated calls queue no
	 * extra LayoutRefresher; a real change queues one on the event thread.
	 */
	void setActive(boolean active) {
		if (loadingLabel.isVisible() == active)
			return;
		loadingLabel.setVisible(active);
		SwingUtilities.invokeLater(new LayoutRefresher(window));
	}
}
