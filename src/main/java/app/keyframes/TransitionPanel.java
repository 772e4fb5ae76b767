/*
 * The panel is its own action listener, so the button calls MainWindow.transitionAll with no event
 * data. The slider is handed out through getSmoothnessSlider so other code can read it and listen
 * to it, as SequencePanel does for its label and double-click reset.
 */
package app.keyframes;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import solvazo.MainWindow;
import solvazo.Messages;

/**
 * Transition settings: the smoothness of the spline between keyframes (100 follows the keyframes
 * loosely, 0 tightly), and the button that makes the transition of the whole list.
 */
public final class TransitionPanel extends JPanel implements ActionListener {

	private final MainWindow window;
	/**
	 * Starts at 50, the value that a double click on SequencePanel's smoothness label restores.
	 */
	private final JSlider smoothnessSlider = new JSlider(0, 100, 50);
	private final JButton transitionButton = new JButton(Messages.get("MAKE.TRANSITION"));

	public TransitionPanel(MainWindow window) {
		super(new BorderLayout(5, 5));
		this.window = window;
		smoothnessSlider.setMajorTickSpacing(25);
		smoothnessSlider.setPaintLabels(true);
		add(new JLabel(Messages.get("TRANSITION.SMOOTHNESS")), BorderLayout.WEST);
		add(smoothnessSlider, BorderLayout.CENTER);
		add(transitionButton, BorderLayout.SOUTH);
		transitionButton.addActionListener(this);
	}

	public JSlider getSmoothnessSlider() {
		return smoothnessSlider;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.transitionAll();
	}
}
