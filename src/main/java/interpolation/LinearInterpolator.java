/*
 * Walks the values once; at each non-null value it writes every slot since the previous non-null
 * one, so the result grows in index order, and then the last value fills the tail.
 */
package interpolation;

import java.util.Vector;

/**
 * Transition settings: turns a column's values, one per photo with null where a photo is no
 * keyframe, into a linear transition from each value to the next.
 */
public class LinearInterpolator {

	/**
	 * Returns new values of the class named (java.lang.Double or java.lang.Integer, rounded): the
	 * non-null values stay, between two of them the values run linearly, before the first and
	 * after the last the nearest one holds. With no value at all, nothing is returned (an
	 * empty Vector).
	 */
	public Vector interpolate(Vector values, String className) {
		Vector result = new Vector(values.size());
		int previous = -1;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) == null)
				continue;
			double b = ((Number) values.get(i)).doubleValue();
			double a = previous == -1 ? b : ((Number) values.get(previous)).doubleValue();
			// Example: 10 at index 2 and 20 at index 6 give 10, 10, 10 for slots 0 to 2, then
			// 12.5, 15, 17.5 and 20 for slots 3 to 6.
			for (int j = previous + 1; j <= i; j++)
				result.add(value(previous == -1 ? b : a + (b - a) * (j - previous) / (i - previous), className));
			previous = i;
		}
		if (previous == -1)
			return result;
		Object last = value(((Number) values.get(previous)).doubleValue(), className);
		// Slots after the last non-null value repeat it, so the result is as long as the input.
		while (result.size() < values.size())
			result.add(last);
		return result;
	}

	private static Object value(double v, String className) {
		if (className.equals("java.lang.Integer"))
			return Integer.valueOf((int) Math.round(v));
		return Double.valueOf(v);
	}
}
