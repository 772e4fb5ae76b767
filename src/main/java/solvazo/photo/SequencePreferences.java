/*
 * Holds the workflow counters that setProperties reads from the Workflow keys of a Properties
 * object; the getters return the values from the last read. An absent key, or a value that is not
 * an integer after trimming, gives 0. The reference index starts at -1 and the flag at 0, and
 * setProperties never changes either of them.
 */
package solvazo.photo;

import java.util.Properties;

/**
 * How far the open sequence has come through the workflow, as kept in the "Workflow." keys of the
 * sequence properties.
 */
public final class SequencePreferences {

	private int keyframes, holyGrailWizard, autoTransition, visualPreviews, visualDeflicker, finished;
	private int referenceIndex = -1;
	private int flag = 0;

	public void setProperties(Properties properties) {
		keyframes = read(properties, "Workflow.keyframes");
		holyGrailWizard = read(properties, "Workflow.holyGrailWizard");
		autoTransition = read(properties, "Workflow.autoTransition");
		visualPreviews = read(properties, "Workflow.visualPreviews");
		visualDeflicker = read(properties, "Workflow.visualDeflicker");
		finished = read(properties, "Workflow.finished");
	}

	private static int read(Properties properties, String key) {
		try {
			// The default "0" covers a missing key; " 3 " gives 3, and "x" falls into the catch
			// and gives 0.
			return Integer.parseInt(properties.getProperty(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getKeyframes() {
		return keyframes;
	}

	public int getHolyGrailWizard() {
		return holyGrailWizard;
	}

	public int getAutoTransition() {
		return autoTransition;
	}

	public int getVisualPreviews() {
		return visualPreviews;
	}

	public int getVisualDeflicker() {
		return visualDeflicker;
	}

	public int getFinished() {
		return finished;
	}

	/** Visual preview passes made so far: the previews and each visual deflicker pass. */
	public int getPreviewCount() {
		// For example, 1 preview pass and 2 deflicker passes give 3.
		return visualPreviews + visualDeflicker;
	}

	public void setReferenceIndex(int referenceIndex) {
		this.referenceIndex = referenceIndex;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
