/*
 * Holds the photos of one sequence in table order and answers questions about them: keyframe
 * counts, whether columns are set, timestamps, preview sizes and unsaved changes. Almost every
 * query scans the whole list on each call, and none of them caches a result. The sequence
 * properties, preferences and state are static, so every PhotoList shares one set of them,
 * including the lists built by getPhotos. reset clears that set, and loadProperties then fills the
 * properties and state from a stream. The full-size flag is static too; loadPreviews and
 * loadFullSize switch it for the whole program.
 */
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

	/**
	 * Static and final: the same objects live for the whole run and are only cleared or refilled,
	 * never replaced.
	 */
	private static final SequenceProperties properties = new SequenceProperties();
	private static final SequencePreferences preferences = new SequencePreferences();
	private static final SequenceState state = new SequenceState();

	/** Shows previews (false) or full-size images (true). */
	private static boolean fullSize = false;

	/**
	 * One flag per column, sized by the count from solvazo.XmpSidecarWriter.ColumnDefinitions; a
	 * column index outside that range makes isExcluded throw ArrayIndexOutOfBoundsException.
	 */
	private final boolean[] excluded = new boolean[solvazo.XmpSidecarWriter.ColumnDefinitions.count()];
	/**
	 * Same length and column numbering as excluded.
	 */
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
		// Clearing first means setProperties below finds no Workflow key, so every workflow
		// counter reads as 0.
		properties.clear();
		state.reset();
		preferences.setProperties(properties);
	}

	/** Reads the sequence properties and the state saved in them; closes the stream. */
	public void loadProperties(InputStream in) throws IOException {
		// The finally closes the stream even when load throws; the exception then also skips the
		// state load below.
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		// SequenceState.load resets before reading, so a key missing from this file does not keep
		// a value from the previous sequence.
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

	/** A single keyframe of the type, holding a value in the column, sets the whole column. */
	public boolean hasOverride(int column, int type) {
		Photo keyframe = getOverride(type);
		return keyframe != null && keyframe.getProperty(column) != null;
	}

	/** The only keyframe of the type; null when there are none or several. */
	public Photo getOverride(int type) {
		// Counts first, then searches; a count of exactly 1 guarantees that indexOfKeyframe finds
		// a photo and never returns -1 here.
		return countOf(type) == 1 ? get(indexOfKeyframe(type)) : null;
	}

	private int indexOfKeyframe(int type) {
		for (int i = 0; i < size(); i++)
			if (get(i).isKeyframe(type))
				return i;
		return -1;
	}

	/** Every photo holds a value in the column. */
	public boolean isSet(int column) {
		for (Photo photo : this)
			if (photo.getProperty(column) == null)
				return false;
		// The loop passes trivially on an empty list, so an empty list reports false, not true.
		return !isEmpty();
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
		// Only the first photo's CropTop decides; the isEmpty check keeps get(0) from throwing.
		return SolvaZoMain.setDefaultCrop && !isEmpty() && get(0).getProperty("CropTop") == null;
	}

	public boolean hasTransitions() {
		// A counter of 0 or below means no automatic transition.
		return preferences.getAutoTransition() > 0;
	}

	/** White balance is treated alike: all photos raw, or none. */
	public boolean isConsistent() {
		// Each photo is compared with the first, so RAW, RAW, JPG fails at the third photo; an
		// empty list never reaches get(0) and returns true.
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
		// The clock is read once, so every photo is compared with the same instant.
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
					// The first photo holding a value decides: "10.0" gives 10.0, while an
					// unparsable value gives 0 without trying later photos.
					return Double.parseDouble(version.toString());
				} catch (NumberFormatException e) {
					return 0;
				}
		}
		return 0;
	}

	/** Size in pixels of each photo's visual preview, 0 where there is none. */
	public int[] getSizes() {
		// An entry stays 0 when the preview file is missing, no reader accepts it, or reading
		// fails.
		int[] sizes = new int[size()];
		for (int i = 0; i < size(); i++) {
			java.io.File file = new java.io.File(get(i).getVisualPreviewPath());
			if (!file.exists())
				continue;
			try (javax.imageio.stream.ImageInputStream in = javax.imageio.ImageIO.createImageInputStream(file)) {
				java.util.Iterator<javax.imageio.ImageReader> readers = javax.imageio.ImageIO.getImageReaders(in);
				if (readers.hasNext()) {
					javax.imageio.ImageReader reader = readers.next();
					reader.setInput(in);
					// Width times height of the first image, e.g. 1920 by 1080 gives 2073600.
					sizes[i] = reader.getWidth(0) * reader.getHeight(0);
					reader.dispose();
				}
			} catch (IOException e) {
				// counts as no preview
			}
		}
		return sizes;
	}

	public boolean isAllSameSize() {
		// Reads every preview from disk again; an empty list returns true, and photos without a
		// preview all count as size 0.
		int[] sizes = getSizes();
		for (int size : sizes)
			if (size != sizes[0])
				return false;
		return true;
	}

	/** Two series interleaved: every other photo has one size, the others another. */
	public boolean isAlternating() {
		int[] sizes = getSizes();
		// Needs four photos or more with the first two sizes differing; {A, B, A, B} passes, while
		// {A, B, A, A} fails at index 3, which is compared with sizes[1].
		if (sizes.length < 4 || sizes[0] == sizes[1])
			return false;
		for (int i = 2; i < sizes.length; i++)
			if (sizes[i] != sizes[i % 2])
				return false;
		return true;
	}

	/** Some photo is a keyframe (rated one star or more). */
	public boolean hasKeyframes() {
		// Type 1 is the lowest keyframe type, so any keyframe counts.
		return countOf(1) > 0;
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

	/** The static reference area of the sequence: the first photo's. */
	public SlotBounds getDefaultBounds() {
		// Throws IndexOutOfBoundsException on an empty list.
		return get(0).getBounds();
	}

	/** The photos of the given rows. */
	public PhotoList getPhotos(int[] rows) {
		// The new list holds the same Photo objects and shares the static properties; a repeated
		// row adds the same photo twice, and an invalid row throws.
		PhotoList photos = new PhotoList();
		for (int row : rows)
			photos.add(get(row));
		return photos;
	}

	/** The sequence can be transitioned: two photos or more, and keyframes. */
	public boolean isComplete() {
		// Besides two photos, this needs at least one keyframe of type 4, not just any keyframe.
		return size() > 1 && countOf(4) > 0;
	}
}
