/*
 * Keeps one long-lived exiftool process for metadata commands. It is started lazily and restarted
 * when it has died. execute writes a command batch and reads characters until the ready marker, so
 * one command's reply never mixes with the next. The synchronized methods share the process and
 * its two streams. readPreviews uses a separate process of its own, so large binary previews never
 * pass through the shared streams.
 */
package app.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import solvazo.SolvaZoMain;

/**
 * Drives one "exiftool -stay_open True -@ -" process. Arguments go to its standard input one per
 * line, and "-execute" ends a command; exiftool answers with the command's output followed by
 * "{ready}" (or "{readyN}" for "-executeN") and a line break.
 */
public final class ExifTool {

	public static Logger log = Logger.getLogger("SolvaZo");

	/** Begins the line exiftool prints after each command's output. */
	public static char[] MARKER = "{ready".toCharArray();

	private static ExifTool instance;

	private Process process;
	private Writer writer;
	private Reader reader;

	private ExifTool() {
	}

	/**
	 * The lazy singleton is synchronized, so concurrent first callers get the same instance.
	 */
	public static synchronized ExifTool getInstance() {
		if (instance == null) {
			instance = new ExifTool();
		}
		return instance;
	}

	/** The exiftool binary of the settings, or the one on the PATH when none is set. */
	private static String path() {
		String path = SolvaZoMain.exifToolPath;
		return path == null || path.isEmpty() ? "exiftool" : path;
	}

	/**
	 * Starts the process unless it is running; true when it runs.
	 */
	private boolean start() {
		// A process that has exited is replaced, so a crash only costs the command that was
		// running.
		if (process != null && process.isAlive()) {
			return true;
		}
		String path = path();
		try {
			process = new ProcessBuilder(path, "-stay_open", "True", "-@", "-").start();
		} catch (IOException e) {
			log.debug("Could not start exiftool: " + path + " (" + e.getMessage() + ")");
			process = null;
			return false;
		}
		writer = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
		reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		// Without a reader on standard error, a full error pipe could block exiftool.
		new ErrorDrain(process.getErrorStream()).start();
		return true;
	}

	public synchronized boolean isAvailable() {
		// A process that was just started but has already exited gives false here.
		return start() && process.isAlive();
	}

	/**
	 * Sends the argument lines and returns the output up to the ready marker; "" on failure.
	 */
	public synchronized String execute(String argLines) {
		if (!start()) {
			return "";
		}
		try {
			writer.write(argLines);
			// The flush is required: otherwise the arguments stay in the writer's buffer and read
			// blocks forever.
			writer.flush();
			StringBuilder out = new StringBuilder();
			int matched = 0;
			int ch;
			while ((ch = reader.read()) != -1) {
				out.append((char) ch);
				// Tracks how many marker characters match so far. A mismatching '{' restarts at 1.
				// Since '{' appears only first in the marker, this is enough. For example,
				// "ab\n{ready}\n" reaches 6 at 'y'.
				matched = ch == MARKER[matched] ? matched + 1 : (ch == MARKER[0] ? 1 : 0);
				if (matched == MARKER.length) {
					// the rest of the marker line holds "}" or "N}"
					while ((ch = reader.read()) != -1 && ch != '\n') {
					}
					// Drops the six marker characters that were appended. The example above
					// returns "ab\n".
					return out.substring(0, out.length() - MARKER.length);
				}
			}
			log.error("exiftool ended unexpectedly.");
		} catch (IOException e) {
			log.error("exiftool failed: " + e.getMessage());
		}
		// After end of stream or an I/O error, the process is ended so the next call starts a
		// fresh one.
		close();
		return "";
	}

	/**
	 * Streams the embedded preview images of the files from an exiftool process of their own. The
	 * queue receives one FrameResult per file, numbered by its place in the array: the image, or a
	 * text when the file has none.
	 */
	public BlockingQueue readPreviews(File[] files) throws IOException {
		// This process is not tied to the singleton's fields and is not synchronized.
		Process previews = new ProcessBuilder(path(), "-stay_open", "True", "-@", "-").start();
		new ErrorDrain(previews.getErrorStream()).start();
		BlockingQueue queue = new LinkedBlockingQueue();
		// binary image data passes a Reader unchanged only as ISO-8859-1
		new Thread(new FrameProducer(queue, new BufferedReader(new InputStreamReader(previews.getInputStream(),
				StandardCharsets.ISO_8859_1)))).start();
		Writer commands = new OutputStreamWriter(previews.getOutputStream(), StandardCharsets.UTF_8);
		for (int i = 0; i < files.length; i++)
			commands.write("-b\n-PreviewImage\n" + files[i].getPath() + "\n-execute" + i + "\n");
		// Asks exiftool to exit after the queued commands. Closing the stream then ends its input.
		commands.write("-stay_open\nFalse\n");
		commands.close();
		return queue;
	}

	/**
	 * Ends the process; the next call starts a new one.
	 */
	public synchronized void close() {
		if (process == null) {
			return;
		}
		try {
			// Asks exiftool to exit on its own first. It is destroyed only if it has not ended
			// within 5 seconds or the request fails.
			writer.write("-stay_open\nFalse\n");
			writer.flush();
			writer.close();
			if (!process.waitFor(5, TimeUnit.SECONDS)) {
				process.destroy();
			}
		} catch (IOException e) {
			process.destroy();
		} catch (InterruptedException e) {
			process.destroy();
		}
		// Cleared in every case, so start creates a new process next time.
		process = null;
	}

	/**
	 * Logs exiftool's error output (StreamLogger logs through the main window, which may not
	 * exist yet).
	 */
	private static final class ErrorDrain extends Thread {

		private InputStream is;

		ErrorDrain(InputStream is) {
			this.is = is;
			// As a daemon thread, it does not keep the JVM running after the main threads end.
			setDaemon(true);
		}

		@Override
		public final void run() {
			try {
				// Uses the platform's default charset, unlike the UTF-8 streams above.
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line;
				while ((line = br.readLine()) != null) {
					log.debug("exiftool: " + line);
				}
			} catch (IOException e) {
				// the process has ended
			}
		}
	}
}
