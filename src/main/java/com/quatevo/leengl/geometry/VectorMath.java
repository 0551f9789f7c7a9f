/*
 * Plane-vector helpers: difference builds a new Vector2 from two points, while normalize rescales
 * the vector it is given.
 */
package com.quatevo.leengl.geometry;

import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.math.Vector2;

public class VectorMath {
    /**
     * The vector from a to b.
     */
    public static Vector2 difference(Point a, Point b) {
        return new Vector2(b.x - a.x, b.y - a.y);
    }

    /**
     * Scales v to unit length in place and returns it. A zero vector stays zero.
     */
    public static Vector2 normalize(Vector2 v) {
        float length = (float) Math.hypot(v.x, v.y);
        // For example, (3, 4) has length 5 and becomes (0.6, 0.8).
        if (length > 0f) {
            v.x /= length;
            v.y /= length;
        }
        return v;
    }
}
