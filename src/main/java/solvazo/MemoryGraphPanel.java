/*
 * Paints the memory graph: a faint 10-by-9 pixel grid, then one red vertical bar per entry of the
 * main window's memorySamples, x position equal to the sample index. Samples are megabytes written
 * by MemoryUpdateTask, and the panel only reads them while painting.
 */
package solvazo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

final class MemoryGraphPanel extends JPanel
{
	private long maxMemory = 0;
	private int width = 0;
	private int height = 0;
	private MainWindow frame;

	public MemoryGraphPanel(MainWindow main_window)
	{
		super();
		this.frame = main_window;
	}

	@Override
	public final Dimension getPreferredSize()
	{
		// One pixel column per history entry plus extra room, so every sample has its own column.
		return new Dimension(MainWindow.memoryHistorySize + MainWindow.memoryGraphExtraWidth,
				ScaleSettings.getInstance().scaleInt(16));
	}

	@Override
	public final void paint(Graphics gg)
	{
		super.paint(gg);

		Dimension d = getSize();
		width = d.width - 1;
		height = d.height - 1;

		gg.setColor(new Color(30, 30, 30, 50));
		gg.drawRect(0, 1, width - 1, height - 2);
		for (int i = 0; i < width / 10; i++)
		{
			gg.drawLine(i * 10, 1, i * 10, height);
		}

		for (int i = 0; i < height / 9; i++)
		{
			gg.drawLine(0, (i * 9) + 1, width, (i * 9) + 1);
		}

		gg.setColor(new Color(160, 10, 10, 50));
		if (maxMemory == 0)
		{
			// The maximum heap is cached in MB on first paint, the same unit as the samples.
			maxMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
		}
		long m = 0;
		for (int i = 0; i < frame.memorySamples.size(); i++)
		{
			m = frame.memorySamples.get(i);

			// With height 15, a 256 MB sample and a 1024 MB maximum, the bar is (int)(15 × 0.25) =
			// 3 pixels tall.
			gg.drawLine(i, height, i, height - (int)(height * (m / (float)maxMemory)));
		}
	}
}
