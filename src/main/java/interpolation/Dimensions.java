package interpolation;

import java.util.Vector;

/**
 * Transition settings: turns a column's values, one per photo, into a linear transition from
 * the first photo's value to the last one's.
 */
public class Dimensions {

	/**
	 * Returns new values of the class named (java.lang.Double or java.lang.Integer, rounded),
	 * running linearly from the first non-null value to the last; outside them the nearest one
	 * holds. With no value at all, the values are returned unchanged.
	 */
	public Vector interpolate(Vector values, String className) {
		int first = -1;
		int last = -1;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i) != null) {
				if (first == -1) {
					first = i;
				}
				last = i;
			}
		}
		Vector result = new Vector(values.size());
		if (first == -1) {
			result.addAll(values);
			return result;
		}
		double a = ((Number) values.get(first)).doubleValue();
		double b = ((Number) values.get(last)).doubleValue();
		for (int i = 0; i < values.size(); i++) {
			double v = i <= first ? a : i >= last ? b : a + (b - a) * (i - first) / (last - first);
			if (className.equals("java.lang.Integer")) {
				result.add(Integer.valueOf((int) Math.round(v)));
			} else {
				result.add(Double.valueOf(v));
			}
		}
		return result;
	}
}
