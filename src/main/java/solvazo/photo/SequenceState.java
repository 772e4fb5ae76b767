/*
 * Keeps five integers of state for the open sequence and maps them to the State keys of the shared
 * sequence properties. PhotoList.loadProperties calls load after the properties are read. save
 * writes the values as strings into the same shared properties object and changes nothing else. A
 * fresh object and a reset one both have every value at 0 except mode, which is 1.
 */
package solvazo.photo;

/**
 * The state the open sequence was left in: workflow step, workflow, crop mode, position and mode
 * (1: the controls are unlocked). save() keeps it in the sequence properties.
 */
public final class SequenceState {

	private int step, workflow, cropMode, position, mode = 1;

	public void reset() {
		step = 0;
		workflow = 0;
		cropMode = 0;
		position = 0;
		mode = 1;
	}

	/** Reads the state saved in the properties; missing keys keep the reset values. */
	void load(SequenceProperties properties) {
		// Resetting first makes each missing key fall back to the reset value, not to the previous
		// sequence's value.
		reset();
		step = read(properties, "State.Step", step);
		workflow = read(properties, "State.Workflow", workflow);
		cropMode = read(properties, "State.CropMode", cropMode);
		position = read(properties, "State.Position", position);
		mode = read(properties, "State.Mode", mode);
	}

	private static int read(SequenceProperties properties, String key, int value) {
		try {
			// The current value, as text, is the default, so a missing key returns it unchanged;
			// "3" gives 3, and "abc" keeps the default.
			return Integer.parseInt(properties.getProperty(key, "" + value).trim());
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public void save() {
		SequenceProperties properties = PhotoList.getProperties();
		// Stored as decimal strings, the form that load parses back.
		properties.put("State.Step", "" + step);
		properties.put("State.Workflow", "" + workflow);
		properties.put("State.CropMode", "" + cropMode);
		properties.put("State.Position", "" + position);
		properties.put("State.Mode", "" + mode);
	}

	/** A sequence worked on for the first time starts at step 1, unlocked. */
	public void applyDefaults() {
		// Only raises a step below 1; a saved step of 5 stays 5. mode is set to 1 in every case.
		if (step < 1)
			step = 1;
		mode = 1;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getWorkflow() {
		return workflow;
	}

	public void setWorkflow(int workflow) {
		this.workflow = workflow;
	}

	public void setCropMode(int cropMode) {
		this.cropMode = cropMode;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
