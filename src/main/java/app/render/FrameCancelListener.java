package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.cancelFrames for this frame.
 */
final class FrameCancelListener implements ActionListener {

	private CompositeFrame owner;
	
	FrameCancelListener(CompositeFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		CompositeFrame.cancelFrames(owner, e);
	}

}
