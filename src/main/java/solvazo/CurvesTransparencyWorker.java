/*
 * Posts 51 FadeUpdater steps, 0 to 50, to the event thread; the first step stays for 2 s and the
 * others for 40 ms each, so a full fade takes about 4 s. A cancel is noticed at the next step.
 */
package solvazo;

import javax.swing.SwingUtilities;

import app.api.NamedWorker;

/**
 * After a transition: shows the curves of the new values, then fades them out in 50 steps.
 */
final class CurvesTransparencyWorker extends NamedWorker {

	final MainWindow window;

	CurvesTransparencyWorker(TransitionWorker parent, String name) {
		super(name, false);
		this.window = parent.frame;
	}

	@Override
	protected final Object doInBackground() throws Exception {
		for (int step = 0; step <= 50 && !isCancelled(); step++) {
			SwingUtilities.invokeLater(new FadeUpdater(this, step));
			Thread.sleep(step == 0 ? 2000 : 40);
		}
		return "done.";
	}
}
