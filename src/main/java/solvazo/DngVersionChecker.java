/*
 * Finds the installed DNG converter version in the background and, back on the event thread,
 * offers an upgrade when a newer release is known. checkDngVersion copies a bundled sample into
 * the temp directory and converts it into an "out" subdirectory. It then reads the
 * PreviewApplicationVersion tag of the result through ExifTool and stores it in the shared
 * SolvaZoMain.dngConverterVersion field. done compares that field with the release stored by
 * SolvaZoMain.setDngConverterRelease, which ProjectLoader sets before it submits this worker.
 */
package solvazo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.SwingWorker;

import settings.MessageDialog;
import app.api.ExifTool;
import app.api.StreamLogger;

final class DngVersionChecker extends SwingWorker
{
	private MainWindow frame;

	DngVersionChecker(MainWindow main_window)
	{
		this.frame = main_window;
	}

	private String checkDngVersion()
	{
		File f = null;
		File out = null;
		File outf = null;

		try
		{
			f = new File(SolvaZoMain.getTempDirectory().getPath() +
					File.separator + "lrt-test.dng");
			try (java.io.InputStream in = frame.getClass().getResourceAsStream("resources/lrt-test.dng"))
			{
				// Without a replace option, Files.copy throws FileAlreadyExistsException if the
				// sample is already there, and the IOException handler logs it.
				Files.copy(in, f.toPath());
			}

			out = new File(SolvaZoMain.getTempDirectory().getPath() +
					File.separator + "out");
			if (!out.exists())
			{
				out.mkdir();
			}

			outf = new File(out.getPath() + File.separator + "lrt-test.dng");
			if (outf.exists())
			{
				// A stale result is removed first, so the exists check after the run only sees a
				// file this conversion produced.
				outf.delete();
			}

			String cmd = SolvaZoMain.getDngConverterExecutable();
			MainWindow.log.debug("Using DNG Converter: " + cmd);

			ProcessBuilder pb = new ProcessBuilder(cmd, "-dng1.4", "-cr7.1",
					"-side", "1024", "-p2", "-fl", "-d", out.getPath(), f.getPath());

			// The converter's output is read, so that a full pipe cannot block it.
			pb.redirectErrorStream(true);
			Process p = pb.start();
			new StreamLogger(p.getInputStream(), "DNG Converter").start();

			p.waitFor();
			if (p.exitValue() == 0 && outf.exists())
			{
				// The version is looked up once per process. The field is made non-null before
				// ExifTool runs, so a failing lookup is not retried.
				if (SolvaZoMain.dngConverterVersion == null)
				{
					SolvaZoMain.dngConverterVersion = "";

					StringBuilder ver_builder = new StringBuilder();
					// ExifTool gets one argument per line, ending with -execute.
					ver_builder.append("-b\n-PreviewApplicationVersion\n")
							.append(outf.getPath()).append("\n-execute\n");

					// Line breaks are joined and the ends trimmed, leaving one line for
					// parseVersion.
					SolvaZoMain.dngConverterVersion = ExifTool.getInstance()
							.execute(ver_builder.toString()).replace("\r\n", " ").trim();
				}
			} else
			{
				MainWindow.log.error("Could not check version of Adobe DNG Converter");
			}
		} catch (IOException e)
		{
			MainWindow.log.error("Could not check version of Adobe DNG Converter", e);
		} catch (InterruptedException e)
		{
		} finally
		{
			// The output file and the sample are deleted before the directory, because File.delete
			// only removes an empty directory.
			if (outf != null)
			{
				outf.delete();
			}

			if (f != null)
			{
				f.delete();
			}

			if (out != null)
			{
				out.delete();
			}
		}

		// done does not read this result; it uses the shared version field.
		return "done.";
	}

	@Override
	protected final void done()
	{
		if (SolvaZoMain.dngConverterVersion != null)
		{
			long current = MainWindow.parseVersion(SolvaZoMain.dngConverterVersion);
			long last = MainWindow.parseVersion(SolvaZoMain.getDngConverterRelease().getLatestVersion());
			// A negative result from parseVersion for either version counts as a failed check, and
			// no dialog is shown.
			if (current < 0 || last < 0)
			{
				MainWindow.log.error("Error when checking the version of Adobe DNG Converter");
			} else
			{
				MainWindow.log.debug("Latest Version of Adobe DNG Converter: " +
					SolvaZoMain.getDngConverterRelease().getLatestVersion() + " (" + last + ") "
					+ "Installed Version: " + SolvaZoMain.dngConverterVersion + " (" + current + ")");

				// The dialog appears only when the latest version is strictly higher; an equal or
				// newer installed version shows nothing.
				if ((last) > (current))
				{
					MainWindow.log.debug("Please upgrade your Adobe DNG Converter!");
					MessageDialog msg = new MessageDialog(
						frame, "<html>Version <b style=\"color:#14A9FF;\">" +
						SolvaZoMain.getDngConverterRelease().getLatestVersion() + "</b> " +
							Messages.get("OF.DNG.CONVERTER.IS.AVAILABLE"),
						"<html><p><strong>" +
						Messages.get("PLEASE.UPGRADE") +
						"</strong></p>" +
						"<p>" + Messages.get("FIND.THE.DOWNLOAD.LINK.ON") + "<br />" +
						"<a style=\"color:#C0FF6A;\" href=\"https://vendor.example/install\">" +
						"https://vendor.example/install</a></p></html>",
						Messages.get("NEW.DNG.CONVERTER.VERSION.FOUND"));

					msg.setVisible(true);

					// Only a dialog result of 1 opens the download page.
					if (msg.getResult() == 1)
					{
						frame.openUrl("https://vendor.example/install");
					}
				}
			}
		}
	}

	@Override
	protected final Object doInBackground()
	{
		return checkDngVersion();
	}
}
