// Stands in for toxiclibs' toxi.geom.Spline2D (not served by Maven Central): only what the callers use.
package toxi.geom;

import java.util.ArrayList;
import java.util.List;

/**
 * A cardinal spline through a list of control points. The tangent at a point is the chord
 * between its neighbours (at the ends: the chord to the one neighbour), scaled by
 * (1 - tightness): tightness 0 gives a Catmull-Rom spline, 1 gives straight lines.
 */
public class Spline2D {

    private final List<Vec2D> points;
    private float tightness = 0;

    public Spline2D(List<Vec2D> points) {
        this.points = new ArrayList<Vec2D>(points);
    }

    public void setTightness(float tightness) {
        this.tightness = tightness;
    }

    /**
     * Returns res vertices per segment between consecutive control points, starting at the
     * segment's first point, and the last control point at the end: (n - 1) * res + 1 vertices.
     */
    public List<Vec2D> computeVertices(int res) {
        List<Vec2D> vertices = new ArrayList<Vec2D>();
        int n = points.size();
        if (n == 0)
            return vertices;
        for (int i = 0; i < n - 1; i++) {
            Vec2D p0 = points.get(i);
            Vec2D p1 = points.get(i + 1);
            Vec2D m0 = tangent(i);
            Vec2D m1 = tangent(i + 1);
            for (int k = 0; k < res; k++) {
                float t = k / (float) res;
                float t2 = t * t;
                float t3 = t2 * t;
                float h00 = 2 * t3 - 3 * t2 + 1;
                float h10 = t3 - 2 * t2 + t;
                float h01 = -2 * t3 + 3 * t2;
                float h11 = t3 - t2;
                vertices.add(new Vec2D(h00 * p0.x + h10 * m0.x + h01 * p1.x + h11 * m1.x,
                        h00 * p0.y + h10 * m0.y + h01 * p1.y + h11 * m1.y));
            }
        }
        Vec2D last = points.get(n - 1);
        vertices.add(new Vec2D(last.x, last.y));
        return vertices;
    }

    private Vec2D tangent(int i) {
        Vec2D prev = points.get(Math.max(i - 1, 0));
        Vec2D next = points.get(Math.min(i + 1, points.size() - 1));
        // the inner points divide by the two segments the chord spans, the end points by one
        float span = (i == 0 || i == points.size() - 1) ? 1 : 2;
        float scale = (1 - tightness) / span;
        return new Vec2D((next.x - prev.x) * scale, (next.y - prev.y) * scale);
    }
}
