/*
 * Stateless painter that fills a right-angled marker in the blue accent colour; only the height
 * positions it.
 */
package solvazo;

import java.awt.Graphics2D;

import javax.swing.Painter;

final class TriangleMarkerPainter implements Painter {

	/**
	 * Paints a small triangle in the bottom left corner
	 */
	@Override
	public final void paint ( Graphics2D g, Object o, int width, int height ) {
		g.setColor( SolvaZoMain.blueAccent );
		// If scaleInt(8) gives 8 and height is 20, the vertices are (1,19), (8,19) and (1,12).
		g.fillPolygon(new int[] {
						1,
						ScaleSettings.getInstance().scaleInt(8),
						1},
				new int[] {
						height - 1,
						height - 1,
						height - ScaleSettings.getInstance().scaleInt(8) },
				3);
	}
}
