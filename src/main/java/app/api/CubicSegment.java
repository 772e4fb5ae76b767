/*
 * Evaluates one cubic polynomial piece of a spline.
 */
package app.api;

/**
 * One segment of a cubic spline: a + b*t + c*t^2 + d*t^3 for t from 0 to 1.
 * 
 * @see FrameResult#computeSegments(int, float[])
 */
final class CubicSegment {
    private final float a, b, c, d;

    /**
     * The constructor.
     */
    CubicSegment(float a, float b, float c, float d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * Returns the value of the segment at t.
     */
    final float valueAt(float t) {
        // This is Horner's form, using three multiplications. For example, with a=1, b=2, c=0, d=1
        // and t=1 it gives ((1+0)·1+2)·1+1 = 4, and t=0 always gives a.
        return ((d * t + c) * t + b) * t + a;
    }
}
