/*
 * setLuminance must come first: it also sizes the target array that update fills in place, and
 * getCorrection compares the two arrays photo by photo.
 */
package solvazo;

/**
 * The simple deflicker: from the brightness of each photo it computes a target brightness, either
 * the mean of the sequence (constant) or a moving average over smoothingFactor * 80 photos on
 * each side, and the exposure correction in EV that brings each photo to its target.
 */
public final class DeflickerModel {

	private double[] luminance = new double[0];
	private double[] target = new double[0];

	/** Sets the measured brightness of the photos, one value per photo in table order. */
	public void setLuminance(double[] luminance) {
		this.luminance = luminance;
		this.target = luminance.clone();
	}

	public void update(boolean constant, boolean repaint) {
		int n = luminance.length;
		// With the default smoothingFactor of 10/80 the radius is 10, a window of up to 21 photos.
		int radius = (int) Math.round(SolvaZoMain.mainWindow.smoothingFactor * 80);
		double total = 0;
		for (double l : luminance)
			total += l;
		for (int i = 0; i < n; i++) {
			if (constant) {
				target[i] = total / n;
			} else {
				double sum = 0;
				int count = 0;
				// The window is clipped at the ends, so the first photo averages itself and the 10
				// after it, 11 values.
				for (int j = Math.max(0, i - radius); j <= Math.min(n - 1, i + radius); j++) {
					sum += luminance[j];
					count++;
				}
				target[i] = sum / count;
			}
		}
		if (repaint)
			SolvaZoMain.mainWindow.getImagePanel().repaint();
	}

	/** Exposure change in EV that moves photo i from its brightness to its target. */
	public double getCorrection(int i) {
		if (luminance[i] <= 0 || target[i] <= 0)
			return 0;
		// Log base 2 of target over brightness: a photo at 0.2 with a target of 0.4 gets +1 EV,
		// and one at 0.8 gets -1 EV.
		return Math.log(target[i] / luminance[i]) / Math.log(2);
	}

	public int size() {
		return luminance.length;
	}
}
