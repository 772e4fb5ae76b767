/*
 * Adds arrays to Properties as keys key.0, key.1 and so on. Reading and removing both stop at the
 * first missing index, so entries must stay numbered without gaps.
 */
package solvazo.photo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The properties of the open sequence (.lrt/lrtsequence.properties). An array is kept as the
 * numbered keys "name.0", "name.1", ...
 */
public final class SequenceProperties extends Properties {

	/** The entries of an array, empty when there are none. */
	public String[] getArray(String key) {
		List<String> values = new ArrayList<String>();
		// With keys a.0, a.1 and a.3, this returns two entries; a.3 is never reached.
		for (int i = 0; getProperty(key + "." + i) != null; i++)
			values.add(getProperty(key + "." + i));
		return values.toArray(new String[values.size()]);
	}

	public void setArray(String key, String[] values) {
		// Clearing first keeps a shorter new array from leaving old higher-numbered entries
		// behind.
		clearKey(key);
		for (String value : values)
			setArrayEntry(key, value);
	}

	/** Appends an entry to an array. */
	public void setArrayEntry(String key, String value) {
		// The new index is the current length, found by rescanning the array on every call.
		put(key + "." + getArray(key).length, value);
	}

	/** Removes a key and its array entries. */
	public void clearKey(String key) {
		remove(key);
		// Stops at the first index that was not present, so entries past a gap stay.
		for (int i = 0; remove(key + "." + i) != null; i++)
			;
	}
}
