/*
 * Builds the pop-out frame around its own ImagePanel and FrameSlider. Moving the slider loads that
 * frame's preview from the main window's sequence and shows it. The sync button passes its actions
 * to a ToggleButtonSyncListener. The slider's range is set once, from the sequence size when the
 * window is built.
 */
package solvazo;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;

import solvazo.photo.ImagePanel;

/**
 * The preview popped out of the main window, for a second screen: the photo, its own frame
 * slider, and the sync button that makes it follow the main window's slider.
 */
final class PreviewWindow extends JFrame {

	final ImagePanel imagePanel = new ImagePanel();
	private final JSlider slider = new FrameSlider();
	private final JToggleButton syncButton;

	PreviewWindow(MainWindow window) {
		super(Messages.get("PREVIEW"));
		setIconImage(window.icons.appIconImage);
		syncButton = new JToggleButton(Messages.get("MENU.SYNC"), true);
		// With an empty sequence the maximum stays 0 rather than -1.
		slider.setMaximum(Math.max(0, window.sequence.size() - 1));
		slider.addChangeListener(e -> {
			// Skips a slider value past the end of the sequence, so no frame is loaded for it.
			if (slider.getValue() < window.sequence.size())
				imagePanel.show(window.sequence, slider.getValue(), window.sequence.get(slider.getValue()).loadPreview());
		});
		syncButton.addActionListener(new ToggleButtonSyncListener(window));
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(slider, BorderLayout.CENTER);
		bottom.add(syncButton, BorderLayout.EAST);
		getContentPane().add(imagePanel, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// the preview window's edges saved at the last quit, if any
		if (SolvaZoMain.previewPosX1 != -1 && SolvaZoMain.previewPosY1 != -1 && SolvaZoMain.previewPosX2 != -1
				&& SolvaZoMain.previewPosY2 != -1)
			setBounds(SolvaZoMain.previewPosX1, SolvaZoMain.previewPosY1, SolvaZoMain.previewPosX2 - SolvaZoMain.previewPosX1,
					SolvaZoMain.previewPosY2 - SolvaZoMain.previewPosY1);
		else
			setSize(800, 560);
	}

	JSlider getSlider() {
		return slider;
	}

	JToggleButton getSyncButton() {
		return syncButton;
	}
}
