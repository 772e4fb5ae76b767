package app.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the action, with its event, to CompositeFrame.saveDefaults for this frame.
 */
final class FrameSaveListener implements ActionListener {

	private CompositeFrame owner;
	
	FrameSaveListener(CompositeFrame owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		CompositeFrame.saveDefaults(owner, e);
	}

}
