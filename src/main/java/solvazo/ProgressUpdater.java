/*
 * Applies one progress snapshot to a progress bar, its container and an optional button when run.
 */
package solvazo;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JProgressBar;

/**
 * <p>
 * Updates progress...
 * </p>
 * 
 */
final class ProgressUpdater implements Runnable
{
	private JComponent component;
	private int maximum;
	private JProgressBar progressBar;
	private String title;
	private String detail;
	private String suffix;
	private int value;
	private JButton button;

	ProgressUpdater(
			final JComponent jc, final int max, final JProgressBar bar, final String ttl,
			final String det, final String sfx, final int index, final JButton jb
	)
	{
		component = jc;
		maximum = max;
		progressBar = bar;
		title = ttl;
		detail = det;
		suffix = sfx;
		value = index;
		button = jb;
	}

	public final void run()
	{
		// A maximum of zero or less hides the container; any positive maximum shows it.
		component.setVisible(maximum > 0);
		// The title loses its first and last characters, so it needs at least two; a title
		// "(Scan)" with detail "a.jpg" and suffix "1" reads "Scan a.jpg 1".
		progressBar.setString(title.substring(1, title.length() - 1) + " " + detail + " " + suffix);

		if (maximum != progressBar.getMaximum())
		{
			progressBar.setMaximum(maximum);
		}

		progressBar.setValue(value);

		if (button != null)
		{
			button.revalidate();
			button.repaint();
		}

		progressBar.revalidate();
		progressBar.repaint();
	}
}
