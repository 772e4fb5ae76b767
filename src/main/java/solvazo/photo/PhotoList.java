package solvazo.photo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import solvazo.SolvaZoMain;

/**
 * The photos of a sequence in table order. The open sequence's properties, workflow preferences
 * and state are kept once for the program.
 */
public class PhotoList extends ArrayList<Photo> {

	private static final SequenceProperties properties = new SequenceProperties();
	private static final SequencePreferences preferences = new SequencePreferences();
	private static final SequenceState state = new SequenceState();

	/** Shows previews (false) or full-size images (true). */
	private static boolean fullSize = false;

	private final boolean[] excluded = new boolean[solvazo.XmpSidecarWriter.ColumnDefinitions.count()];
	private final boolean[] pinned = new boolean[excluded.length];

	public static SequenceProperties getProperties() {
		return properties;
	}

	public static SequencePreferences getPreferences() {
		return preferences;
	}

	public static SequenceState getState() {
		return state;
	}

	/** Forgets the properties and state of the previous sequence. */
	public void reset() {
		properties.clear();
		state.reset();
		preferences.setProperties(properties);
	}

	/** Reads the sequence properties and the state saved in them; closes the stream. */
	public void loadProperties(InputStream in) throws IOException {
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		state.load(properties);
	}

	public void loadPreviews() {
		fullSize = false;
	}

	public void loadFullSize() {
		fullSize = true;
	}

	public static boolean isFullSize() {
		return fullSize;
	}

	/** Photos that are keyframes of the given type (rated at least type stars). */
	public int countOf(int type) {
		int count = 0;
		for (Photo photo : this)
			if (photo.isKeyframe(type))
				count++;
		return count;
	}

	/** Whether a column is left out of transitions. */
	public boolean isExcluded(int column) {
		return excluded[column];
	}

	/** Whether a column is locked at its values. */
	public boolean isPinned(int column) {
		return pinned[column];
	}

	/** Some photo has a reference area of its own. */
	public boolean hasReferenceFrame() {
		for (Photo photo : this)
			if (photo.getBounds().isCustom())
				return true;
		return false;
	}

	/** Default crops are wanted and the sequence has none yet. */
	public boolean needsDefaultCrop() {
		return SolvaZoMain.setDefaultCrop && !isEmpty() && get(0).getProperty("CropTop") == null;
	}

	public boolean hasTransitions() {
		return preferences.getAutoTransition() > 0;
	}

	/** White balance is treated alike: all photos raw, or none. */
	public boolean isConsistent() {
		for (Photo photo : this)
			if ("RAW".equals(photo.getFormat()) != "RAW".equals(get(0).getFormat()))
				return false;
		return true;
	}

	public boolean hasPhotos() {
		return !isEmpty();
	}

	/** Some photo has unsaved changes. */
	public boolean isModified() {
		for (Photo photo : this)
			if (photo.isModified())
				return true;
		return false;
	}

	/** Every photo has its EXIF data. */
	public boolean isReady() {
		for (Photo photo : this)
			if (!photo.isLoaded())
				return false;
		return true;
	}

	/** Some photo is rejected. */
	public boolean isFlagged() {
		for (Photo photo : this)
			if (photo.isExcluded())
				return true;
		return false;
	}

	public boolean hasCompleteTimestamps() {
		for (Photo photo : this)
			if (photo.getTimestamp() == null)
				return false;
		return true;
	}

	/** Some photo was taken after now, by its camera clock. */
	public boolean hasFutureTimestamps() {
		Date now = new Date();
		for (Photo photo : this)
			if (photo.getTimestamp() != null && photo.getTimestamp().after(now))
				return true;
		return false;
	}

	/** The process version of the first photo that has one, 0 when none has. */
	public double getProcessVersion() {
		for (Photo photo : this) {
			Object version = photo.getProperty("ProcessVersion");
			if (version != null)
				try {
					return Double.parseDouble(version.toString());
				} catch (NumberFormatException e) {
					return 0;
				}
		}
		return 0;
	}

	/** Each photo's index is its place in the list. */
	public boolean isIndexed() {
		for (int i = 0; i < size(); i++)
			if (get(i).getIndex() != i)
				return false;
		return true;
	}

	/** Gives each photo its place in the list as its index. */
	public void reindex() {
		for (int i = 0; i < size(); i++)
			get(i).updateIndex(i);
	}
}
