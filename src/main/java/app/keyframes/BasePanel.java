package app.keyframes;

import javax.swing.JPanel;

/**
 * Base class for the non-opaque sub panels.
 */
public abstract class BasePanel extends JPanel
{
	/**
	 * Must be overridden with code which updates the custom UI.
	 */
	public abstract void refresh();

	/**
	 * Must be overridden with code which activates the panel.
	 */
	public abstract void activate();

	/**
	 * Default ctor.
	 */
	public BasePanel()
	{
		super();
		// Sub panels are non-opaque so the parent's background shows through them.
		setOpaque(false);
	}

}
// end class
