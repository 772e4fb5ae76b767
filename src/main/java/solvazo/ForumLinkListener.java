/*
 * Opens the forum page in the browser through the main window's openUrl each time the attached
 * action fires.
 */
package solvazo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForumLinkListener implements ActionListener
{
	private MainWindow frame;

	ForumLinkListener(MainWindow main_window)
	{
		this.frame = main_window;
	}

	@Override
	public final void actionPerformed(ActionEvent ev)
	{
		frame.openUrl("http://forum.vendor.example/");
	}
}
