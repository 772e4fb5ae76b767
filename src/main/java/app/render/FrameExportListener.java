package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.exportFrames for this frame.
 */
final class FrameExportListener implements ActionListener {

	private AppFrame owner;
	
	FrameExportListener(AppFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppFrame.exportFrames(owner, e);
	}

}
