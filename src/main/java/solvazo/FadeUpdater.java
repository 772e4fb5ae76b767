package solvazo;

/**
 * Applies one fade step to the alpha of the curves view.
 */
final class FadeUpdater implements Runnable {

	private int step;
	private CurvesTransparencyWorker parent;

	FadeUpdater(CurvesTransparencyWorker parent, int step) {
		this.parent = parent;
		this.step = step;
	}
	
	@Override
	public final void run() {
		// Alpha falls linearly with the step: 0 is opaque, 25 gives 0.5 and 50 is fully
		// transparent.
		float a = 1.0f - step / 50f;
		parent.window.curvesView.setAlpha(a);
		parent.window.curvesView.repaint();
	}
}
