package app.api;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Adds focus to the addressed JComponent.
 * Currently, requests focus after the component has been 
 * shown, and then immediately removes itself.
 * 
 *
 */
public final class FocusOnAncestorListener implements AncestorListener
{
	/**
	 * If this flag is set to {@code true}, the listener removes itself after focusing.
	 */
    private boolean removeAfterFocus = true;

    /**
     * The constructor
     */
    public FocusOnAncestorListener()
    {
    }

    /**
     * Called immediately after the component added into the window hierarchy.
     */
    public final void ancestorAdded(AncestorEvent e)
    {
        JComponent component = e.getComponent();
        // Focus can only be taken once the component is in a displayable window, which is why this
        // waits for ancestorAdded.
        component.requestFocusInWindow();

        // The flag is always true here, so the listener acts once and later re-adds do not
        // refocus.
        if (removeAfterFocus) component.removeAncestorListener( this );
    }

    /**
     * Does nothing.
     */
    public final void ancestorMoved(AncestorEvent e)
    {
    } 
    	
    /**
     * Does nothing.
     */
    public final void ancestorRemoved(AncestorEvent e)
    {
    }
}
