package app.frames;

import android.graphics.PointF;

/**
 * A 2-D vector, such as the span between two fingers.
 */
public class DirectionPoint extends PointF {
    /** The angle from a to b in degrees, between -180 and 180. */
    public static float angleBetween(DirectionPoint a, DirectionPoint b) {
        return (float) Math.toDegrees(Math.atan2(a.x * b.y - a.y * b.x, a.x * b.x + a.y * b.y));
    }
}
