package solvazo;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import app.api.Dialogs;
import app.api.TaskExecutor;

/**
 * Reacts to a folder change in the directory chooser. Before the new folder is loaded, it settles
 * pending previews or refinement of the old folder and asks about unsaved changes.
 */
final class SelectedFileChangeListener implements PropertyChangeListener {
   
	/**
	 * Holds the reference to the main window instance
	 */
	final MainWindow window;

	
	/**
	 * Registers a listener for detecting changes on the directory chooser
	 * @param window holds the reference to the main window instance
	 */
	public SelectedFileChangeListener ( MainWindow window ) {
		this.window = window;
	}

	
	/**
	 * Detects folder changes on the directory chooser and handles pending work
	 * and unsaved changes of the previous folder
	 */
	@Override
	public final void propertyChange ( PropertyChangeEvent e ) {
		String prop = e.getPropertyName();
		// Only the chooser's selected-files property is handled; every other property change
		// returns here.
		if ( !prop.equals(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY) ) return;

		// Fetch old and new file values
		File oldVal = null;
		File newVal = null;

		if ( prop.equals(JFileChooser.SELECTED_FILES_CHANGED_PROPERTY) ) {

			// Extract old and new values from array
			if ( e.getOldValue() != null ) oldVal = ((File[])e.getOldValue())[0];
			// The property carries File arrays, and only element 0 is used, so a non-null array
			// must hold at least one file.
			if ( e.getNewValue() != null ) newVal = ((File[])e.getNewValue())[0];
		}
		else {

			// Extract old and new values from object property
			if ( e.getOldValue() != null ) oldVal = (File)e.getOldValue();
			if ( e.getNewValue() != null ) newVal = (File)e.getNewValue();
		}


		// Only react when a different folder has been selected
		if ( newVal != null && window.currentPath != null && !window.currentPath.equals( newVal.getPath() ) ) {
			
			// Remember whether the current folder has unsaved modifications
			MainWindow.unsavedChanges = window.sequence.isModified();

			// Make sure playback loop is stopped
			window.stopPlayback();

			// Offer to continue rendering visual previews while tasks are still pending
			if ( SolvaZoMain.appSettings.isSaveEnabled()
					&& SolvaZoMain.appSettings.isPromptEnabled()
					&& window.sequence.hasPhotos()
					&& !window.loading
					&& ( MainWindow.pendingTasks.size() > 0 ) ) {

				// Save changes from previous folder
				if ( MainWindow.unsavedChanges ) {
					// Saving here and clearing the flag keeps the unsaved-changes prompt further
					// down from appearing for this folder.
					window.autoSave();

					MainWindow.unsavedChanges = false;

				}

				JPanel panel = new JPanel( new BorderLayout(
						ScaleSettings.getInstance().scaleInt(20), ScaleSettings.getInstance().scaleInt(20) ) );

				// Create check box to enable multi pass deflicker with visual previews
				JCheckBox multiPreview = new JCheckBox( Messages.get("DEFLICKER.MULTI.PASS.ADD") );
				panel.add( multiPreview, BorderLayout.SOUTH );

				JLabel message = new JLabel( Messages.get("CONTINUE.RENDERING.VISUAL.PREVIEWS.DESC") );
				panel.add( message, BorderLayout.CENTER );

				// Index 0 is the first button, YES, and NO is the default. Any other result,
				// including a closed dialog, takes the declining branch.
				if ( Dialogs.showOptions(
						window,
						panel,

						Messages.get("CONTINUE.RENDERING.VISUAL.PREVIEWS.TITLE"),
						JOptionPane.YES_NO_OPTION,

						JOptionPane.QUESTION_MESSAGE,
						new String[] { Messages.get("YES"), Messages.get("NO") },
						Messages.get("NO") ) == 0 ) {

					// Set playback setting controls disabled
					window.setControlsEnabled( false );

					// Wait one second
					try {
						Thread.sleep( 1000 );
					} catch ( InterruptedException ex ) {

					}

					// Discard pending operations in previous folder
					if ( oldVal != null ) {
						window.discardPendingChanges();
					}

					// Use single or multi pass deflicker depending on the check box
					if ( multiPreview.isSelected() )
						window.batchController.deflickerFolder( oldVal, false, true );
					else
						window.batchController.queueFolderTree(
								oldVal, true, true, true, false );

				} else {

					// Discard changes in previous folder if user declines
					if ( oldVal != null ) window.discardPendingChanges();
				}
			}

			// Check whether we are in refinement mode and the user wants to continue refining ...
			else if ( SolvaZoMain.appSettings.isSaveEnabled()
					&& SolvaZoMain.appSettings.isPromptEnabled()
					&& ( ( window.currentWorker != null
					&& window.currentWorker.getTaskName().equals("AUTO.REFINE")
					&& !window.currentWorker.isCancelled()
					&& !window.currentWorker.isDone() ) ||
					( MainWindow.taskQueue.containsName("AUTO.REFINE") ) ) ) {

				// Refinement continues only on YES (index 0); closing the dialog counts as NO.
				if ( Dialogs.showOptions(
						window,
						Messages.get("DEFLICKER.REFINE.CONTINUE.DESC"),

						Messages.get("DEFLICKER.REFINE.CONTINUE"),
						JOptionPane.YES_NO_OPTION,

						JOptionPane.QUESTION_MESSAGE,
						new String[] { Messages.get("YES"), Messages.get("NO") },
						Messages.get("NO") ) == 0 ) {

					// Set changes as saved
					MainWindow.unsavedChanges = false;

					// Set playback setting controls disabled
					window.setControlsEnabled( false );
					// The running refinement, if any, is cancelled with interruption before the
					// old folder's save worker is queued; a refinement that is only queued has
					// no current worker.
					if ( window.currentWorker != null ) window.currentWorker.cancel( true );

					// Wait one second
					try {
						Thread.sleep( 1000 );
					} catch ( InterruptedException ex ) {

					}

					// Save changes after automatic refinement
					if ( oldVal != null ) {

						// The save is submitted asynchronously. Because the unsaved flag is
						// already cleared, the new folder is still loaded at the end of this
						// method.
						RefineSaveWorker task = new RefineSaveWorker(
								this,
								"SAVE",
								oldVal,
								newVal );

						// Add worker to task queue
						TaskExecutor.getInstance().submit( task );
					}
				} else {

					// Discard changes in previous folder if user declines
					if ( oldVal != null ) window.discardPendingChanges();
				}
			} else {

				// Discard pending changes from previous folder
				if ( oldVal != null ) window.discardPendingChanges();
			}

			// Warn user if unsaved data remains
			if ( MainWindow.unsavedChanges ) {

				// Mark changes as unsaved
				window.markUnsaved( true );

				window.updatePreview();

				StringBuffer message = new StringBuffer();
				message.append("<html>");

				// Add message describing persistence of changes
				message.append( Messages.get(
						"UNSAVED.CHANGES" ) );
				// The message is HTML, so the two text parts appear separated by a blank line.
				message.append("<br><br>");
				message.append( Messages.get(
						"DO.YOU.WANT.TO.SAVE.NOW" ) );

				// Ask whether changes should be saved
				int result = Dialogs.showOptions(
						window,
						message.toString(),

						Messages.get( "UNSAVED.DATA" ),
						JOptionPane.YES_NO_OPTION,

						JOptionPane.QUESTION_MESSAGE,
						new String[] { Messages.get("YES"), Messages.get("NO") },
						Messages.get("YES") );

				// Dialog closed: return to previous folder
				if ( result == -1 ) {

					// A closed dialog (-1) points the chooser back at the previous folder and
					// loads nothing.
					window.fileChooser.setSelectedFile( oldVal );
					return;
				}

				// User wants to save changes
				if ( result == 0 ) {

					// Saving runs in the background and receives the new folder. This method
					// returns without loading the folder itself.
					window.currentWorker = new SaveChangesWorker( this, "SAVE", newVal );

					// Add worker to task queue
					TaskExecutor.getInstance().submit( window.currentWorker );
					return;
				}
			}

			// Load directory
			window.loadDirectory( newVal );
		}
	}
}
