/*
 * Prefixes the selected photos' files with their capture date and time, in the background. Each
 * row's file under the current path is renamed, and when the photo's file name differs from its
 * name, a companion file under that file name gets the same prefix. Names, file reference and
 * table row are updated as it goes, and one error dialog follows if any error was counted.
 */
package solvazo;

import app.api.Dialogs;
import app.api.NamedWorker;
import solvazo.photo.Photo;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * rename with date.
 * 
 */final class RenameWithDateWorker extends NamedWorker
 {
 private MainWindow window;
 private int[] rows;
 
 RenameWithDateWorker(final MainWindow mainWindow, final String taskName, final int[] rowIndexes)
	 {
		 super(taskName, false);
		 window=mainWindow;
		 rows=rowIndexes;
 }
 @Override protected final Object doInBackground() 
	 {
		 MainWindow.setProgress("RENAMEWITHDATE", "", 0, 0);
		 
		 Photo photo;
		 String name, oldName, realName, newName;
		 int errors = 0;
		 File oldFile, newFile, oldCompanion, newCompanion;
		 
		 for (int i = 0; i < rows.length; i++)
		   {
			 MainWindow.setProgress("RENAMEWITHDATE", Messages.get("RENAMING"), i, rows.length);       
			 
			 photo = window.sequence.get(rows[i]);
			 
			 // Get Original File Name
			 oldName = photo.getFileName();
			 realName = photo.getName();                       // Name of File
			 
			 // Check if Name already begins with date & time info
			 if (
				   (realName.substring(4, 5).equals("-"))
				   && (realName.substring(7, 8).equals("-"))
				   )
			   {
				 MainWindow.log.debug("Skipping File " + realName + " - already has date-time prefix.");
				 
				 continue;
			   }           
			 
			 if (
				   (photo.getDateTimeOriginal() == null)
				   || (photo.getDateTimeOriginal().length() < 19)
				   )
			   {
				 // The prefix reads characters up to index 19, so a missing or shorter date is
				 // skipped and, unlike an already prefixed name, counted as an error.
				 MainWindow.log.debug("Skipping File " + realName + " - no exif Data found - please initialize first!");
				 
				 errors++;
				 
				 continue;
			   }
			 
			 // For a capture time of "2020-01-02 03:04:05" the prefix is "2020-01-02_030405", so
			 // "a.jpg" becomes "2020-01-02_030405_a.jpg"; the dashes at indexes 4 and 7 make a
			 // later run skip it.
			 name = (
					 photo.getDateTimeOriginal().substring(0, 10)
					   + "_"
					 + photo.getDateTimeOriginal().substring(11, 13)
					   + photo.getDateTimeOriginal().substring(14, 16)
					   + photo.getDateTimeOriginal().substring(17, 19)
					   );
			 
			 // Both paths are built from the app's current path, not from the photo's stored file.
			 oldFile = new File(
									window.mainApp.getCurrentPath()
										+ File.separator 
										+ realName
				   );
			 
			 newFile = new File(
									window.mainApp.getCurrentPath()
										+ File.separator 
										+ name
									+ "_"
									+ realName
				   );
			 
			 // RENAME File
			 
			 if (oldFile.renameTo(newFile))
			   {
				 MainWindow.log.debug("Renamed " + oldFile.getPath() + " to " + newFile.getPath());
				 
				 // Name and file name both get the prefix here; the file name is replaced again
				 // below when a companion is renamed.
				 photo.setName(name + "_" + realName);                // Update File Name Entry
				 photo.setFileName(name + "_" + realName);
				 
				 window.sequence.get(rows[i]).setFile(newFile);   // Update File Reference 
				 
				 MainWindow.onFileRenamed(oldFile, newFile);
				 
				 // rename the file stored under the original name as well
				 
				 if (!oldName.equalsIgnoreCase(realName))
				   {
					 // The companion under the original name gets the same prefix. If that rename
					 // fails, an error is counted and the row shows the renamed file.
					 oldCompanion = new File(
											window.mainApp.getCurrentPath()
												+ File.separator 
												+ oldName
					   );
					 
					 newCompanion = new File(
											window.mainApp.getCurrentPath()
												+ File.separator 
												+ name
											+ "_"
											+ oldName
					   );
					 
					 if (oldCompanion.exists())
					   {
						 if (!oldCompanion.renameTo(newCompanion))
						   {
							 errors++;
							 
							 MainWindow.log.error("Error renaming " + oldFile.getPath() + " to " + newFile.getPath());
							 
							 window.getTableModel().fireTableRowsUpdated(rows[i], rows[i]);
							 continue;
						   }
						 else
						   {
							 // After a companion rename, the file name points at the prefixed
							 // companion while the name keeps the prefixed main file.
							 MainWindow.log.debug("Renamed " + oldFile.getPath() + " to " + newCompanion.getPath());
							 
							 // Update Date Name Entry
							 photo.setFileName(name + "_" + oldName);
						   }
					   }
				   }
				 
				 window.getTableModel().fireTableRowsUpdated(rows[i], rows[i]);
			   } 
			 else
			   {
				 errors++;
				 
				 MainWindow.log.error("Error renaming " + oldFile.getPath() + " to " + newFile.getPath());
			   }
		   }
		 
		 // end for (int i = 0; i < rows.length; i++)
		 
		 if (errors > 0)
		   {
			 // Errors are collected over the whole loop, so a single dialog is shown after all
			 // rows.
			 Dialogs.showMessage(
						 window, Messages.get("NOT.ALL.IMAGES.COULD.BE.RENAMED"), 
						 Messages.get("ERROR"), JOptionPane.ERROR_MESSAGE
						 );
		   }
		 
		 return "done";
	 }
 @Override protected final void done() 
	 { 
		 // done only clears the progress; the table rows were already refreshed inside the loop.
		 MainWindow.setProgress("RENAMEWITHDATE", "", 0, 0);
	 }
 }
