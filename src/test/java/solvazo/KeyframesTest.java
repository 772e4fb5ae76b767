/*
 * Exercises keyframes in the shared window. A star rating in property 0 marks a keyframe; the
 * wizard slider and applyKeyframeCount place keyframes evenly; the mode radios and the spline
 * switch must exclude each other; and TransitionWorker fills the exposure column between
 * keyframes. setUp clears both radios, the spline flag and the sequence, so every test starts from
 * an empty, unmarked sequence, and photos() gives each photo rating 0 and exposure -1.
 */
package solvazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solvazo.photo.Photo;

/**
 * The keyframe wizard, the keyframe modes and the auto transition, in the window main() builds.
 */
public class KeyframesTest {

	private static MainWindow window;
	/**
	 * Index of Exposure2012 among the photo properties; property 0 holds the star rating.
	 */
	private static final int EXPOSURE = Photo.getColumnIndex("Exposure2012");

	@Before
	public void setUp() throws Exception {
		window = TestWindow.get();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				window.modeSelector.getEquidistantRadio().setSelected(false);
				window.spacingSelector.getAutoRadio().setSelected(false);
				window.setSplineActive(false);
				window.sequence.clear();
			}
		});
	}

	/** The photos made here have no files: they leave the window before a test opens a folder. */
	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(() -> window.sequence.clear());
	}

	private void photos(int count) {
		for (int i = 0; i < count; i++) {
			Photo photo = new Photo("/tmp");
			photo.setProperty(0, Integer.valueOf(0));
			photo.setProperty(EXPOSURE, Double.valueOf(-1));
			window.sequence.add(photo);
		}
	}

	private List<Integer> rowsRated(int stars) {
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < window.sequence.size(); i++)
			if (Integer.valueOf(stars).equals(window.sequence.get(i).getProperty(0)))
				rows.add(i);
		return rows;
	}

	private void key(int row, int stars, double exposure) {
		window.sequence.get(row).setProperty(0, Integer.valueOf(stars));
		window.sequence.get(row).setProperty(EXPOSURE, Double.valueOf(exposure));
	}

	private double exposure(int row) {
		return (Double) window.sequence.get(row).getProperty(EXPOSURE);
	}

	@Test
	public void wizardMarksEvenlySpacedKeyframes() throws Exception {
		photos(21);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// With 21 photos and 5 keyframes the spacing is 20 / 4 = 5, which gives rows 0, 5,
				// 10, 15 and 20.
				window.keyframePanel.getKeyframeSlider().setValue(5);
			}
		});
		assertEquals(java.util.Arrays.asList(0, 5, 10, 15, 20), rowsRated(4));
		// five stars replace neither the four-star keyframes' rows nor add more than asked
		window.applyKeyframeCount(3, 5, false);
		// Rows 0, 10 and 20, already four-star, are raised to five stars and lose the four-star
		// rating, while 5 and 15 keep it.
		assertEquals(java.util.Arrays.asList(0, 10, 20), rowsRated(5));
		assertEquals(java.util.Arrays.asList(5, 15), rowsRated(4));
		// fewer four-star keyframes clear the old ones, the five-star ones stay
		window.applyKeyframeCount(2, 4, false);
		assertEquals(java.util.Arrays.asList(0, 10, 20), rowsRated(5));
		assertEquals(0, rowsRated(4).size());
	}

	@Test
	public void modesExcludeEachOther() throws Exception {
		photos(30);
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				window.modeSelector.getEquidistantRadio().setSelected(true);
				assertTrue(window.isModeShown("EQUIDISTANT.KF"));
				window.spacingSelector.getAutoRadio().setSelected(true);
				assertFalse(window.modeSelector.getEquidistantRadio().isSelected());
				// auto spacing marked its keyframes
				assertEquals(2, window.sequence.countOf(4));
				// Turning the spline on clears auto spacing and hides the equidistant mode;
				// choosing equidistant again turns the spline off.
				window.setSplineActive(true);
				assertFalse(window.spacingSelector.getAutoRadio().isSelected());
				assertFalse(window.isModeShown("EQUIDISTANT.KF"));
				window.modeSelector.getEquidistantRadio().setSelected(true);
				assertFalse(window.isSplineActive());
				assertTrue(window.isModeShown("EQUIDISTANT.KF"));
			}
		});
	}

	@Test
	public void twoKeyframesInterpolateLinearly() throws Exception {
		photos(10);
		key(2, 4, 0.0);
		key(7, 4, 1.0);
		// Called with run() on the test thread, so the loop below reads finished values.
		new TransitionWorker(window, "TRANSITIONS", false, window.sequence, -1).run();
		for (int i = 0; i < 10; i++)
			assertEquals(i <= 2 ? 0.0 : i >= 7 ? 1.0 : (i - 2) / 5.0, exposure(i), 1e-9);
	}

	@Test
	public void fourKeyframesFollowTheSplineWithinBounds() throws Exception {
		photos(61);
		key(0, 4, 0.0);
		// Keyframes alternating between +4.9 and -4.9, 20 rows apart, push the curve against the
		// ±5 limits.
		key(20, 4, 4.9);
		key(40, 4, -4.9);
		key(60, 4, 4.9);
		new TransitionWorker(window, "TRANSITIONS", false, window.sequence, -1).run();
		boolean curved = false;
		for (int i = 0; i < 61; i++) {
			assertTrue(exposure(i) >= -5 && exposure(i) <= 5);
			// The straight-line path through the keyframes; curved turns true once a row departs
			// from it by more than 0.3, which shows a spline was used instead of straight
			// segments.
			double linear = i <= 20 ? 4.9 * i / 20 : i <= 40 ? 4.9 - 9.8 * (i - 20) / 20 : -4.9 + 9.8 * (i - 40) / 20;
			curved |= Math.abs(exposure(i) - linear) > 0.3;
		}
		assertEquals(4.9, exposure(20), 1e-9);
		assertEquals(-4.9, exposure(40), 1e-9);
		assertTrue(curved);
		// the spline overshoots the keyframes near the column's bounds: the values stop there
		assertEquals(5.0, Math.max(exposure(17), exposure(23)), 0.5);
	}
}
