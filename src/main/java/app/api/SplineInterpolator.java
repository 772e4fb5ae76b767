/*
 * Fits separate cubic splines to the x and y coordinates of a point list, and evaluates both at
 * one parameter to get a point.
 */
package app.api;

/**
 * Cubic spline interpolation through a list of 2D points.
 */
public final class SplineInterpolator {
    private int N;
    private final CubicSegment xSpline[];
    private final CubicSegment ySpline[];

    public SplineInterpolator(float array[][]) {

        N = array.length;

        float[] x = new float[N];
        float[] y = new float[N];
        for (int i = 0; i < N; i++) {
            x[i] = array[i][0];
            y[i] = array[i][1];
        }

        // N points give N - 1 segments, so at least two points are needed.
        xSpline = FrameResult.computeSegments(N - 1, x);
        ySpline = FrameResult.computeSegments(N - 1, y);
    }

    // t goes from 0 ... N - 1
    public final void evaluate(float t, float[] result) {

        if (t < 0.0f) {
            t = 0.0f;
        }
        if (t >= N - 1) {
            // Keeps p at N - 2: with 4 points, t = 3 evaluates segment 2 at its end.
            t = N - 1 - Math.ulp(N - 1);
        }

        // point index
        int p = (int) t;
        // interpolation factor between 2 points 0 ... 1
        float tt = t - p;

        result[0] = xSpline[p].valueAt(tt);
        result[1] = ySpline[p].valueAt(tt);
    }
}
