package com.quatevo.leengl.math;

/**
 * The scenes' name for a {@link Point}.
 */
public class Point2 extends Point {
    public Point2(float x, float y) {
        super(x, y);
    }
}
