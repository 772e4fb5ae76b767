package app.api;

import javax.swing.SwingWorker;

/**
 * Extends a {@link SwingWorker} instance with a name and a persistence flag.
 * 
 * @see SwingWorker
 *
 */
public abstract class NamedWorker extends SwingWorker {
	
	// The name of the worker for description purposes.
	String name;
	
    private boolean persistent;
    
	/**
	 * The constructor.
	 * @param name : the name of the worker
	 */
    public NamedWorker(String name, boolean persistent) {
        // TaskQueue.containsName calls equals on this name, so queued workers need a non-null
        // name.
        this.name = name;
        this.persistent = persistent;
    }
    
    /**
     * Returns the name of the worker.
     */
    public final String getTaskName(){
    	return this.name;
    }
    
    /**
     * Returns {@code true} if the worker is marked as persistent. 
     */
    public final boolean isPersistent(){
    	return this.persistent;
    }
}
