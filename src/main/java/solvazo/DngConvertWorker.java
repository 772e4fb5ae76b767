/*
 * Converts each regular file of one directory to DNG in the background. For each file it first
 * writes the photo's metadata through XmpFileWriter, then runs the external converter into a temp
 * file beside it. After a clean exit it deletes the original and renames the temp file into place.
 * Files still present afterwards get their previews deleted, and at the end the owner's window
 * reloads the folder.
 */
package solvazo;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;

import app.api.NamedWorker;
import app.api.StreamLogger;
import solvazo.photo.Photo;
import xmp.XmpFileWriter;

import java.io.File;
import java.io.IOException;

/**
 * worker to convert to dng files.
 * 
 */
final class DngConvertWorker extends NamedWorker
{

	private BatchController owner;
	private File directory;

	DngConvertWorker(final BatchController bc, final String taskName, final File directory)
	{
		super(taskName, true);
		owner = bc;
		this.directory = directory;
	}

	@Override
	protected final Object doInBackground()
	{
		// Expects the directory to be readable: listFiles gives null otherwise.
		final File[] files = directory.listFiles(MainWindow.filesOnlyFilter);

		Photo p;

		for (int i = 0; i < files.length; ++i)
		{
			File f = files[i];

			MainWindow.setProgress(
					"CONVERT.TO.DNG", Messages.get("CONVERTING.TO.DNG") + "... " + f.getName(), i,
					files.length
			);

			// Cancellation is checked before any work on the current file, so a file already begun
			// is carried to the end.
			if (Thread.currentThread().isInterrupted())
			{
				MainWindow.setProgress("CONVERT.TO.DNG", "", 0, 0);

				break;
			}

			if (f.isFile())
			{
				try
				{
					String fn = f.getPath();

					try
					{
						MainWindow.log.debug("Initializing: " + fn);

						p = SolvaZoMain.readPhotoInfo(f, null);
						p.readExif();
						p.writeToXmp(SolvaZoMain.getColumnNames(), true);

						final XMPMeta meta = p.getXmpMeta();

						if (
								(XmpFileWriter.write(new File(directory + File.separator + p.getFileName()), meta))
						)
						{
							MainWindow.log.debug("Successfully saved file; " + files[i].getName());
						} else
						{
							MainWindow.log.debug("Error saving file; " + files[i].getName());
						}
					} catch (XMPException ex)
					{
						// A metadata failure is only logged, and the conversion below still runs.
						MainWindow.log.error("Could not initialize xmp.");
					}

					MainWindow.log.info("Converting to DNG: " + fn);

					// The temp name ends in ".dng~", so the later rename drops the last character
					// to give the ".dng" name.
					final File tempFile = new File(
							f.getParent()
									+ File.separator
									+ com.drew.imaging.EXIF.getBaseName(f)
									+ ".dng~"
					);

					MainWindow.log.debug("Using temp file: " + tempFile.getPath());

					// A stale temp file is removed first, so exists() afterwards reflects this
					// conversion only.
					if (tempFile.exists())
					{
						tempFile.delete();
					}

					// The output option gets only the temp file's bare name, while the input is
					// the original's full path.
					final ProcessBuilder pb = new ProcessBuilder(
							SolvaZoMain.getDngConverterExecutable(),
							"-dng1.4", "-cr7.1", "-p1", "-fl", "-o",
							tempFile.getName(),
							fn
					);

					// The converter's output is read, so that a full pipe cannot block it.
					pb.redirectErrorStream(true);
					Process process = pb.start();
					new StreamLogger(process.getInputStream(), "DNG Converter").start();

					int impEx = 0;

					try
					{
						impEx = process.waitFor();
					} catch (InterruptedException iex)
					{
						// A cancelled conversion is no success: the converter is stopped, the
						// original stays, and the loop ends at its cancel check.
						process.destroy();
						impEx = -1;
						Thread.currentThread().interrupt();
					}

					// Only a zero exit code with the temp file present replaces the original; the
					// delete comes before the rename, so a failed rename leaves just the temp
					// file.
					if (impEx == 0)
					{
						if (tempFile.exists())
						{
							if (f.delete())
							{
								MainWindow.log.info("Original file deleted");

								if (
										!tempFile.renameTo(
												new File(
														tempFile.getPath().substring(
																0, tempFile.getPath().length() - 1
														)
												)
										)
								)
								{
									MainWindow.log.info("Could not rename temp file");
								}
							} else
							{
								MainWindow.log.info("Could not delete original file");
							}
						} else
						{
							MainWindow.log.debug("Temp-file not found " + tempFile.getPath());

							// continue skips the preview cleanup below for this file.
							continue;
						}
					} else
					{
						MainWindow.log.error("Error converting to DNG, temporary (original) not deleted.");
					}
				} catch (IOException iex)
				{
					MainWindow.log.error("Error converting to DNG: " + f, iex);
				}

				// Reached whenever the original path still exists: after a failed or cancelled
				// conversion, a failed delete, or an IOException.
				if (
						(f.exists())
								&& (f.isFile())
				)
				{
					p = SolvaZoMain.readPhotoInfo(f, null);
					p.deletePreview(true);
				}
			}
		}

		MainWindow.setProgress("CONVERT.TO.DNG", "", 0, 0);

		return "done.";
	}

	@Override
	protected final void done()
	{
		owner.frame.refreshFolder(directory, false);
	}
}
