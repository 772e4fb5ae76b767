/*
 * Loads a directory's photo sequence on a background worker and checks the result when the worker
 * finishes. doInBackground runs loadDirectory, which disables controls and resets the UI on the
 * event thread through ResetUiRunnable. It then asks mainApp to load and sets reference and flag
 * preferences, view mode, sort order and sequence state on the shared MainWindow. done re-enables
 * controls by whether frame.sequence has photos, runs staged readiness checks that end in
 * reportSequenceState, and warns about future timestamps and mixed file types. It then saves the
 * sequence and clears the frame.loading flag that loadDirectory set.
 */
package solvazo;

import java.awt.Rectangle;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import app.api.Dialogs;
import app.api.NamedWorker;
import solvazo.XmpSidecarWriter.ColumnDefinitions;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

/**
 * Loads the photo in the Background
 * 
 * 
 */
final class DirectoryLoader extends NamedWorker
{
	/**
	 * Shared main window; both the worker body and done() read and change its controls and its
	 * sequence.
	 */
	final MainWindow frame;

	DirectoryLoader(MainWindow frame, String name)
	{
		super(name, true);
		this.frame = frame;
	}

	/**
	 * Returns "Aborted" only when the wait for the UI reset is interrupted, and null both on
	 * success and on any caught failure; the string becomes the worker's result.
	 */
	private String loadDirectory()
	{
		try
		{

			// loading stays true until the end of done(); the controls below stay off so no
			// reload, export, import, sync or queue action starts while the sequence is replaced.
			frame.loading = true;
			frame.setSequenceState(false);
			frame.reloadButton.setEnabled(false);
			frame.sortByNameBox.setEnabled(false);
			frame.menus.exportItem.setEnabled(false);
			frame.menus.importOption.setEnabled(false);
			frame.menus.sequenceItem.setEnabled(false);

			frame.menus.syncItem.setEnabled(false);
			frame.menus.queueItem.setEnabled(false);
			frame.menus.showHiddenItem.setEnabled(false);

			frame.iconLabel.setIcon(frame.icons.loadingIcon);

			try
			{

				// Blocks until ResetUiRunnable has run on the event thread, so the UI is reset
				// before mainApp replaces the sequence; an InvocationTargetException from
				// invokeAndWait falls to the outer Throwable handler.
				SwingUtilities.invokeAndWait(new ResetUiRunnable(
						this));
			}
			catch (InterruptedException ex)
			{
				return "Aborted";
			}

			// Fills frame.sequence; every step below reads the newly loaded list.
			frame.mainApp.loadDirectory();

			// Reference index is -1 with no photos, 1 when a reference frame exists, otherwise 0.
			PhotoList.getPreferences().setReferenceIndex(
					frame.sequence.hasPhotos() ? (frame.sequence
							.hasReferenceFrame() ? 1 : 0) : -1);

			PhotoList.getPreferences().setFlag(frame.sequence.isFlagged() ? 1 : 0);

			if (SolvaZoMain.showPreviewReminder)
			{
				frame.previewReminder.setVisible(frame.sequence.size() > 0);
				frame.previewReminder.repaint();
				// The layout refresh is queued on the event thread so it runs after the reminder's
				// visibility change.
				SwingUtilities.invokeLater(new LayoutRefreshTask(frame));
			}

			if (frame.sequence.size() > 0)
			{

				frame.showPlaybackDuration();
				frame.showPhotos(frame.sequence);

				// View mode 4 is kept as it is; otherwise an unindexed sequence is reindexed and
				// shown in mode 2, and an indexed one in mode 1.
				if (frame.getViewMode() != 4)
				{
					if (!frame.sequence.isIndexed())
					{
						frame.sequence.reindex();
						frame.setViewMode(2);
					}
					else
					{
						frame.setViewMode(1);
					}
				}

				// Fix for missing/orphaned ExposureBeforeDeflicker-values
				PhotoList orphanedColumnCheck = frame.sequence;

				int orphanedCols = 0;
				// Counts photos that already carry an ExposureBeforeDeflicker value.
				for (int x = 0; x < orphanedColumnCheck.size(); x++)
				{
					Photo comparePhoto = orphanedColumnCheck.get(x);
					if (comparePhoto.getMetadataValue(Photo.exposureBeforeDeflicker) != null)
					{
						orphanedCols++;
					}
				}

				// Resets only when some, but not all, photos carry the value: with 10 photos,
				// counts 1 to 9 set every photo to 0.0, while 0 or 10 change nothing.
				if (orphanedCols > 0 && orphanedCols < orphanedColumnCheck.size())
				{
					MainWindow.log.info("Cleared orphaned ExposureBeforeDeflicker values.");
					for (int x = 0; x < orphanedColumnCheck.size(); x++)
					{
						Photo comparePhoto = orphanedColumnCheck.get(x);
						comparePhoto.setExposureBeforeDeflicker(0.0d);
					}

					MainWindow.hideProgress();
				}

				// Date/time sort is chosen only when every photo has a timestamp; otherwise the
				// name-sort box is forced on, and applySortOrder below uses the box's final state.
				if (frame.sequence.hasCompleteTimestamps())
				{
					MainWindow.log.debug("Timestamp Data complete!");
					if (frame.sortByNameBox.isSelected())
					{
						MainWindow.log.debug("Switching to Date/Time-Sort.");
						frame.sortByNameBox.setSelected(false);

					}
				}
				else
				{
					MainWindow.log.debug("Timestamp Data not complete!");

					if (!frame.sortByNameBox.isSelected())
					{
						frame.sortByNameBox.setSelected(true);
						MainWindow.log.debug("Switching to Filename-Sort.");
					}

				}

				frame.applySortOrder(frame.sortByNameBox.isSelected());
				frame.refreshView();
				String lrtVersion = (String) PhotoList.getProperties().get("lrt.version");
				String lrtBuild = (String) PhotoList.getProperties().get("lrt.build");

				// A missing lrt.version or lrt.build property opens the capture-time dialog; when
				// both are present they are only logged.
				if ((lrtVersion == null) || (lrtBuild == null))
				{
					MainWindow.log.debug("Sequence is new or was processed with LRT < 4.0");

					frame.showCaptureTimeDialog();
				}
				else
				{
					MainWindow.log.debug("Sequence processed with LRT " + lrtVersion
							+ ", Build " + lrtBuild);
				}

				// Sequence state is switched on only after sorting, view mode and the dialog step
				// have run.
				frame.setSequenceState(true);

			}
			else
			{
				// no photo loaded!
				frame.setSequenceState(false);
			}

			frame.updateControls();

			frame.repaint();
			return null;
		}
		catch (Throwable e)
		{
			// Any Throwable, Errors included, is logged and yields null, the same result as
			// success, so done() still checks whatever frame.sequence holds.
			MainWindow.log.error("Couldn't load directory.", e);
			return null;
		}

	}

	/**
	 * Runs on the event thread once loadDirectory returns, including after failure or abort, so
	 * the reload button and busy state are restored.
	 */
	@Override
	protected final void done()
	{

		frame.reloadButton.setEnabled(true);
		frame.setBusy(false);
		// Sorting, export and sequence items are enabled only for a non-null sequence with at
		// least one photo.
		frame.sortByNameBox.setEnabled((frame.sequence != null)
				&& (frame.sequence.size() > 0));
		frame.menus.exportItem.setEnabled((frame.sequence != null)
				&& (frame.sequence.size() > 0));

		boolean importEnabled = false;
		if ((frame.sequence != null) && (frame.sequence.size() > 0))
		{
			File[] files = SolvaZoMain.sourceFiles.getFiles();
			// Import needs at least one file from sourceFiles; a null array counts as none.
			importEnabled = ((files != null) ? files.length : 0) > 0;
		}
		frame.menus.importOption.setEnabled(importEnabled);

		frame.menus.sequenceItem.setEnabled((frame.sequence != null)
				&& (frame.sequence.size() > 0));

		MainWindow.hideProgress();
		frame.updatePreview();

		PhotoList photos = frame.sequence;
		// The checks below stop at the first failing stage and call reportSequenceState; a null or
		// empty sequence reports at once in the else branch.
		if ((photos != null) && (photos.size() != 0))
		{

			// no image timestamps at all
			boolean hasTimestamps = false;
			for (int i = 0; i < photos.size(); ++i)
			{
				if (photos.get(i).getTimestamp() != null)
				{
					hasTimestamps = true;
					break;
				}
			}

			if (!hasTimestamps)
			{
				MainWindow.reportSequenceState();
			}
			else
			{

				// every photo needs a valid timestamp
				boolean hasReadyTimestamps = true;
				for (int i = 0; i < photos.size(); ++i)
				{
					Photo p = photos.get(i);
					if ((p.getTimestamp() == null) || (!p.isValid()))
					{
						hasReadyTimestamps = false;
						break;
					}
				}
				if (!hasReadyTimestamps)
				{
					MainWindow.reportSequenceState();
				}
				else
				{

					// consistency check: every column must be filled or empty
					// in all photos alike
					boolean consistent = true;
					// Column count comes from photo 0; every column from FIRST_PROPERTY on must be
					// filled in all photos or empty in all, with null and "" both empty.
					for (int j = PhotoTableModel.FIRST_PROPERTY; j < photos
							.get(0).getPropertyCount(); ++j)
					{
						// err keeps the first photo index whose filled state differs from photo 0;
						// -1 means the column is consistent.
						boolean firstproperty = photos.get(0).getProperty(j) != null
								&& !photos.get(0).getProperty(j).equals("");
						int err = -1;

						for (int k = 0; k < photos.size(); ++k)
						{
							boolean p = photos.get(k).getProperty(j) != null
									&& !photos.get(k).getProperty(j).equals("");

							if (p != firstproperty)
							{
								err = k;
								break;
							}
						}
						if (err >= 0)
						{
							consistent = false;
							break;
						}

					}
					if (!consistent)
					{

						MainWindow.reportSequenceState();
					}
					else
					{

						// For a ready sequence, a nonzero process version that ColumnDefinitions
						// rejects against the running version is overwritten in every photo; 0 is
						// left unchanged.
						if (photos.isReady())
						{

							double pv = photos.getProcessVersion();

							if ((pv != 0)
									&& (!ColumnDefinitions
											.isCompatible(pv,
													SolvaZoMain.appVersionNumber)))
							{
								
								for (Photo p : photos)
								{
									p.setProperty("ProcessVersion", "" +
											SolvaZoMain.appVersionNumber);
								}

								SolvaZoMain.log.debug("Fixed Process-versions");
								MainWindow.reportSequenceState();
							}

						}
						else
						{

							MainWindow.reportSequenceState();
						}

					}
				}

			}

			// Runs whether or not the checks above passed; answering yes opens the
			// capture-timestamp shift.
			if (photos.hasFutureTimestamps())
			{
				SolvaZoMain.log.warn("Sequence has future timestamps. Please use Metadata/Shift Capture Timestamps to fix this!");
				int sel = Dialogs.showOptions(SolvaZoMain.mainWindow, Messages.get("FUTURE.TIMESTAMPS.DESC"), Messages.get("FUTURE.TIMESTAMPS"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new String[]
				{ Messages.get("YES"), Messages.get("NO") }, Messages.get("YES"));
				if (sel == JOptionPane.YES_OPTION) SolvaZoMain.mainWindow.shiftCaptureTimestamps();
			}

			// uniform fileformats?
			String list = "";
			// Counts photos per key derived from each file name, over mainWindow.sequence; more than
			// one key triggers the mixed-file-types message.
			Hashtable hash = new Hashtable(5);
			for (Photo ph : SolvaZoMain.mainWindow.sequence)
			{
				// Keys are stored exactly as returned, while rows are matched later
				// case-insensitively.
				Integer found = (Integer) hash.get(com.drew.imaging.EXIF.getExtension(ph.getFile().getName()));
				int count;
				if (found == null) count = 1;
				else
					count = found.intValue() + 1;
				hash.put(com.drew.imaging.EXIF.getExtension(ph.getFile().getName()), count);
			}

			if (hash.entrySet().size() > 1)
			{
				Set<String> set = hash.keySet();
				Iterator iter = set.iterator();
				String searchMin = null;
				// Keeps the key with the smallest count; only a strictly smaller count replaces
				// it, so on a tie the first key in Hashtable iteration order wins. With counts 5
				// and 2, the key with 2 is chosen.
				Integer min = Integer.MAX_VALUE;
				while (iter.hasNext())
				{
					String actType = (String) iter.next();
					Integer val = (Integer) hash.get(actType);
					list += "<li><b>" + actType + "</b> (" + val + ")</li>";
					if (val < min)
					{
						min = val;
						searchMin = actType;
					}
				}
				SolvaZoMain.mainWindow.getTable().clearSelection();
				if (searchMin != null)
				{
					// Row index selI is used directly as a sequence index, so table rows must
					// follow sequence order for the right photos to be selected.
					for (int selI = 0; selI < SolvaZoMain.mainWindow.getTable().getModel().getRowCount(); selI++)
					{
						if (com.drew.imaging.EXIF.getExtension(SolvaZoMain.mainWindow.sequence.get(selI).getFile().getName()).equalsIgnoreCase(searchMin))
						{
							SolvaZoMain.mainWindow.getTable().getSelectionModel().addSelectionInterval(selI, selI);
						}
					}
				}

				// Scrolls to the last selected row when any row is selected.
				if (SolvaZoMain.mainWindow.getTable().getSelectedRows().length > 0) SolvaZoMain.mainWindow.getTable().scrollRectToVisible(new Rectangle(SolvaZoMain.mainWindow.getTable().getCellRect(SolvaZoMain.mainWindow.getTable().getSelectedRows()[(SolvaZoMain.mainWindow.getTable().getSelectedRows().length - 1)], 0, true)));

				SolvaZoMain.mainWindow
						.showMessage(Messages.get("MULTIPLE.FILE.TYPES"), "<html>" + Messages.get("MULTIPLE.FILE.TYPES") + "<br /><ul>" + list + "</ul><br>" + Messages.get("MULTIPLE.FILE.TYPE.LEAST.OCCURRENCE") + "<br />" + Messages.get("MULTIPLE.FILE.TYPE.REMOVE") + "", JOptionPane.WARNING_MESSAGE);

			}

		}
		else
			MainWindow.reportSequenceState();

		// The sequence is saved whatever the checks found; loading is cleared only afterwards, and
		// the update of row 0 makes the table redraw that row.
		SolvaZoMain.saveSequence();

		frame.loading = false;

		frame.getTableModel().fireTableRowsUpdated(0, 0);
	}

	@Override
	public final Object doInBackground()
	{
		// The returned string is not read by done().
		return loadDirectory();
	}

}
