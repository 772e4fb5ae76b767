package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.cancelFrames for this frame.
 */
final class FrameCancelListener implements ActionListener {

	private AppFrame owner;
	
	FrameCancelListener(AppFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppFrame.cancelFrames(owner, e);
	}

}
