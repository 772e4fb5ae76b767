/*
 * Paints one table column's values across the sequence, scaled into the component using the
 * column's minimum and maximum. Keyframes are drawn as red dots and collected, so that in spline
 * mode a cyan spline through them can be drawn. All drawing uses the current alpha. A faded or
 * disabled view, or a sequence of fewer than two frames, paints nothing.
 */
package app.keyframes;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import solvazo.MainWindow;
import solvazo.PhotoTableModel;
import solvazo.XmpSidecarWriter;
import solvazo.photo.Photo;
import app.api.SplineInterpolator;

/**
 * The curve of one column over the sequence: the values of the column selected in the table
 * (exposure when none is), the keyframes as dots and, while the spline mode is on, the spline
 * through them. After a transition it fades out (setAlpha).
 */
public final class CurvesView extends JComponent {

	private final MainWindow window;
	private float alpha = 1f;

	public CurvesView(MainWindow window) {
		this.window = window;
		setPreferredSize(new Dimension(300, 80));
	}

	public void setAlpha(float alpha) {
		// Clamped to 0..1. For example, 1.3 becomes 1 and -0.2 becomes 0.
		this.alpha = Math.max(0f, Math.min(1f, alpha));
	}

	public float getAlpha() {
		return alpha;
	}

	/** The property shown: the table's selected column, else exposure. */
	public int getProperty() {
		int column = window.getTable().getSelectedColumn() - PhotoTableModel.COLUMN_OFFSET;
		// When nothing is selected, getSelectedColumn gives -1, which falls below FIRST_PROPERTY,
		// so exposure is shown.
		return column >= PhotoTableModel.FIRST_PROPERTY ? column : Photo.getColumnIndex("Exposure2012");
	}

	@Override
	protected void paintComponent(Graphics g) {
		int n = window.sequence.size();
		// Two or more frames are needed, because x divides by n - 1.
		if (n < 2 || alpha <= 0 || !isEnabled())
			return;
		int property = getProperty();
		Object[] row = XmpSidecarWriter.ColumnDefinitions.getRows()[property];
		// Without numeric bounds there is no scale for y, so nothing is drawn.
		if (!(row[XmpSidecarWriter.ColumnDefinitions.MIN_COLUMN] instanceof Number)
				|| !(row[XmpSidecarWriter.ColumnDefinitions.MAX_COLUMN] instanceof Number))
			return;
		double min = ((Number) row[XmpSidecarWriter.ColumnDefinitions.MIN_COLUMN]).doubleValue();
		double max = ((Number) row[XmpSidecarWriter.ColumnDefinitions.MAX_COLUMN]).doubleValue();
		// The copy keeps the composite and colour changes from reaching the caller's Graphics. It
		// is released with dispose at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		g2.setColor(Color.GRAY);
		g2.drawString(Photo.propertyName(property), 4, 12);
		List<float[]> keyframes = new ArrayList<float[]>();
		int lastX = -1, lastY = 0;
		for (int i = 0; i < n; i++) {
			Object value = window.sequence.get(i).getProperty(property);
			if (!(value instanceof Number))
				continue;
			int x = x(i, n), y = y(((Number) value).doubleValue(), min, max);
			g2.setColor(Color.ORANGE);
			if (lastX >= 0)
				g2.drawLine(lastX, lastY, x, y);
			lastX = x;
			lastY = y;
			if (window.sequence.get(i).isKeyframe(4)) {
				g2.setColor(Color.RED);
				g2.fillOval(x - 3, y - 3, 7, 7);
				keyframes.add(new float[] { i, ((Number) value).floatValue() });
			}
		}
		// More than two keyframes are needed before a spline is drawn.
		if (window.isSplineActive() && keyframes.size() > 2) {
			g2.setColor(Color.CYAN);
			SplineInterpolator spline = new SplineInterpolator(keyframes.toArray(new float[0][]));
			float[] last = null;
			// Samples eight steps per keyframe interval, so k/8 runs from 0 to size - 1. With 4
			// keyframes that gives 25 points and 24 segments. Each result is read as (index,
			// value).
			for (int k = 0; k <= (keyframes.size() - 1) * 8; k++) {
				float[] v = new float[2];
				spline.evaluate(k / 8f, v);
				if (last != null)
					g2.drawLine(x(last[0], n), y(last[1], min, max), x(v[0], n), y(v[1], min, max));
				last = v;
			}
		}
		g2.dispose();
	}

	private int x(double index, int n) {
		// Index 0 maps to x = 4 and n - 1 maps to width - 4. With width 308 and n = 11, index 5
		// gives 4 + 5·300/10 = 154.
		return (int) Math.round(4 + index * (getWidth() - 8) / (n - 1));
	}

	private int y(double value, double min, double max) {
		// Min maps to height - 4 and max maps to 16, which leaves room above for the name drawn at
		// baseline 12. With height 80 these are 76 and 16.
		return (int) Math.round(getHeight() - 4 - (value - min) * (getHeight() - 20) / (max - min));
	}
}
