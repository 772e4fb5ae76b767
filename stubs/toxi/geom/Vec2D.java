// Stands in for toxiclibs' toxi.geom.Vec2D (not served by Maven Central): only what the callers use.
package toxi.geom;

/**
 * A point in the plane.
 */
public class Vec2D {

    public float x;
    public float y;

    public Vec2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
