package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to AppFrame.saveFrames for this frame.
 */
final class FrameSaveListener implements ActionListener {

	private AppFrame owner;
	
	FrameSaveListener(AppFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		AppFrame.saveFrames(owner, e);
	}

}
