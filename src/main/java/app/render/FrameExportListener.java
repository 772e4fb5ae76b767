package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.exportFrames for this frame.
 */
final class FrameExportListener implements ActionListener {

	private CompositeFrame owner;
	
	FrameExportListener(CompositeFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		CompositeFrame.exportFrames(owner, e);
	}

}
