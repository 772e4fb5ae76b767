/*
 * Every call reads the whole properties file if it exists, changes one key and writes the whole
 * file back. Because the method is static and synchronized, two calls from this program never
 * interleave their read and write. The parent folder is created only on the path where the file
 * does not exist yet.
 */
package app.keyframes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import solvazo.SolvaZoMain;

/**
 * The settings kept per folder, in its .lrt/lrtsequence.properties (the file the open sequence's
 * properties are kept in). MainWindow.loadXmp reads them back.
 */
public final class PreferenceStore {

	private PreferenceStore() {
	}

	/** The store of a folder. */
	public static File getFile(File folder) {
		return new File(folder, ".lrt" + File.separator + "lrtsequence.properties");
	}

	/**
	 * Stores one value in the folder's store; with a null key only makes sure the store exists.
	 */
	public static synchronized void set(File folder, String key, String value) {
		File file = getFile(folder);
		Properties properties = new Properties();
		try {
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			} else {
				file.getParentFile().mkdirs();
			}
			if (key != null)
				properties.setProperty(key, value);
			OutputStream out = new FileOutputStream(file);
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// Any I/O failure is logged and goes no further, so callers never learn that the value
			// was not stored.
			SolvaZoMain.log.error("Could not store " + key + " in " + file, e);
		}
	}
}
