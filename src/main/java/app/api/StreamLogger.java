package app.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import solvazo.SolvaZoMain;

/**
 * Consumes an input stream line by line and writes each line to the debug log.
 * 
 */
public final class StreamLogger extends Thread {

	private InputStream is;
	private String type;

	/**
	 * The constructor
	 */
	public StreamLogger(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	@Override
	public final void run() {
		try {
			// Decodes with the platform default charset.
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String line = null;

			// Runs until the stream ends, so the thread lives as long as the writer keeps the
			// stream open.
			while ((line = br.readLine()) != null) {
				SolvaZoMain.mainWindow.log.debug(type + ": " + line);
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}
