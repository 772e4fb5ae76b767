/*
 * Computes transition values for photo properties in the background, then post-processes and
 * refreshes the table. For each property index from FIRST_PROPERTY up, it copies an override to
 * the whole sequence, resets the column, interpolates linearly, or fills from neighbours. The
 * choice depends on the property name and on how many sequence entries have the anchor type.
 * Afterwards crops, angles and white balance are adjusted. done then clears the progress display
 * and may queue a curves-transparency worker.
 */
package solvazo;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import table.ColumnHeaderRenderer;
import app.api.NamedWorker;
import solvazo.photo.Photo;
import solvazo.photo.PhotoList;

final class TransitionWorker extends NamedWorker
{
	private PhotoList photos;
	private int column;
	final MainWindow frame;
	private boolean populateXmp;

	/**
	 * column is the property index to process alone; -1 processes every included column.
	 */
	TransitionWorker(MainWindow main_window, String name,
			boolean populateXmp, PhotoList photos, int column)
	{
		super(name, false);
		this.frame = main_window;
		this.populateXmp = populateXmp;
		this.photos = photos;
		this.column = column;
	}

	private String calculateTransitions()
	{
		if (populateXmp)
		{
			// XMP values are loaded before the calculation, only when the caller asks for it.
			frame.loadProperties();
		} else
		{
			MainWindow.log.debug("Not populating unsupported XMP values.");
		}

		try
		{
			MainWindow.log.debug("Calculating Auto Transitions");

			PhotoList list = photos;

			// A list of fewer than two photos falls back to the whole sequence. If that also has
			// fewer than two, nothing is calculated, but the dirty flag is still cleared below.
			if (list.size() < 2)
			{
				list = SolvaZoMain.mainWindow.sequence;
			}

			if (list.size() >= 2)
			{
				int end = list.size() - 1;
				Photo start_photo = list.get(0);
				Photo end_photo = list.get(end);
				boolean interrupted = false;

				// Indexes below FIRST_PROPERTY are not processed. The thread's interrupt
				// flag is checked once per property.
				for (int i = PhotoTableModel.FIRST_PROPERTY;
						i < start_photo.getPropertyCount(); i++)
				{
					if (Thread.currentThread().isInterrupted())
					{
						MainWindow.setProgress("TRANSITIONS", "", 0, 0);
						SolvaZoMain.log.debug("Process interrupted");
						interrupted = true;
						break;
					}

					// A property missing on either end photo has no endpoints and is skipped.
					if (start_photo.getProperty(i) == null ||
						end_photo.getProperty(i) == null)
					{
						continue;
					}

					// The property's table column sits COLUMN_OFFSET to the right of its index. A
					// renderer of another class makes the cast fail, which the Throwable handler
					// reports.
					ColumnHeaderRenderer rdr = (ColumnHeaderRenderer)SolvaZoMain.mainWindow.getTable()
						.getTableHeader().getColumnModel().getColumn(
							i + PhotoTableModel.COLUMN_OFFSET).getHeaderRenderer();

					if (!rdr.isTransitionable())
					{
						continue;
					}

					// These three local exposure names and the external exposure default are never
					// given transitions.
					if (Photo.propertyName(i).equals("GradientBasedCorrections[6]/crs:LocalExposure" +
							SolvaZoMain.getBuildYear()))
					{
						continue;
					}

					if (Photo.propertyName(i).equals("GradientBasedCorrections[7]/crs:LocalExposure" +
							SolvaZoMain.getBuildYear()))
					{
						continue;
					}

					if (Photo.propertyName(i).equals("GradientBasedCorrections[5]/crs:LocalExposure" +
							SolvaZoMain.getBuildYear()))
					{
						continue;
					}

					if (Photo.propertyName(i).equals("lrt:ExternalExposureDefault"))
					{
						continue;
					}

					// Properties use anchor type 4. Crop properties use type 5 once the sequence
					// has any type-5 entry.
					int anchor_type = 4;
					if (Photo.propertyName(i).startsWith("Crop"))
					{
						if (SolvaZoMain.mainWindow.sequence.countOf(5) > 0)
						{
							anchor_type = 5;
						}
					}

					if (anchor_type == 5 && !Photo.propertyName(i).startsWith("Crop"))
					{
						continue;
					}

					// In single-column mode every other property is skipped, after the skip rules
					// above.
					if (column != -1 && i != column)
					{
						continue;
					}

					int n_anchor = SolvaZoMain.mainWindow.sequence.countOf(anchor_type);
					int s_anchor = SolvaZoMain.mainWindow.sequence.countOf(anchor_type);

					// An override's value is written to every photo of the whole sequence, not
					// only to the working list. A null override falls back to the start photo.
					if (SolvaZoMain.mainWindow.sequence.hasOverride(i, anchor_type))
					{
						Photo override = SolvaZoMain.mainWindow.sequence.getOverride(anchor_type);

						if (override == null)
						{
							override = start_photo;
						}

						for (int z = 0; z < SolvaZoMain.mainWindow.sequence.size(); z++)
						{
							SolvaZoMain.mainWindow.sequence.get(z).setProperty(i, override.getProperty(i));
						}

						continue;
					} else if (s_anchor < 2 && Photo.propertyName(i).startsWith("Crop"))
					{
						SolvaZoMain.mainWindow.resetColumn(i + PhotoTableModel.COLUMN_OFFSET);
						continue;
					} else if (Photo.propertyName(i).equals("ProcessVersion") &&
							!SolvaZoMain.mainWindow.sequence.isSet(i))
					{
						SolvaZoMain.mainWindow.resetColumn(i + PhotoTableModel.COLUMN_OFFSET);
						continue;
					} else if (n_anchor < 3 || (Photo.propertyName(i).startsWith("Crop") &&
							SolvaZoMain.mainWindow.sequence.countOf(5) < 3))
					{
						SolvaZoMain.applyTransitions(list, new interpolation.LinearInterpolator(), i);
					} else
					{
						SolvaZoMain.fillFromNeighbors(list, anchor_type, i);
					}

					continue;
				}

				// an interrupted run skips the final post-processing
				if (!interrupted)
				{
					// Crops are fixed only on full runs, linearly while fewer than three type-5
					// entries exist.
					if (column == -1)
					{
						if (SolvaZoMain.mainWindow.sequence.countOf(5) < 3)
						{
							SolvaZoMain.fixCrops(new interpolation.LinearInterpolator(), list);
						} else
						{
							SolvaZoMain.fixCrops(null, list);
						}
					}

					SolvaZoMain.normalizeAngles();

					SolvaZoMain.applyCustomWhiteBalance();

					MainWindow.setProgress("TRANSITIONS", "", 0, 0);
					SolvaZoMain.mainWindow.getTableModel().fireTableDataChanged();
					// The table refresh is posted to the event thread.
					SwingUtilities.invokeLater(new RefreshTableTask(SolvaZoMain.mainWindow));
				}
			}
		} catch (Throwable t)
		{
			// Any failure, including a cast or a runtime error, ends the loop with an error dialog
			// and a log entry.
			frame.showMessage(Messages.get("ERROR"),
				Messages.get("COULDNT.MAKE.TRANSITIONS"), JOptionPane.ERROR_MESSAGE);
			MainWindow.log.error("Couldn't make transitions.", t);
		}
		if (frame.isDirty())
		{
			frame.clearDirty();
		}


		return "done.";
	}

	@Override
	protected final void done()
	{
		MainWindow.setProgress("TRANSITIONS", "", 0, 0);

		/*
		 * also kick off a transparency curves task
		 */
		if (frame.curvesTransparencyBox.isSelected())
		{
			// A checked box ends here, so the curves task is queued only while the box is
			// unchecked.
			return;
		}

		// The new worker is stored on the frame and appended to the shared task queue.
		frame.curvesWorker = new CurvesTransparencyWorker(this, "CURVES.TRANSPARENCY");
		MainWindow.taskQueue.tasks.add(frame.curvesWorker);
	}

	@Override
	protected final Object doInBackground()
	{
		return calculateTransitions();
	}
}
