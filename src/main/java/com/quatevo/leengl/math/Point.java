/*
 * A mutable float point; set and setTo change it in place, while the copy constructor gives an
 * independent one. equals compares the exact float values with ==, so points that differ only by
 * rounding are not equal.
 */
package com.quatevo.leengl.math;

/**
 * A point in the plane. Two points are equal when both coordinates are.
 */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point p) {
        this(p.x, p.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setTo(Point p) {
        set(p.x, p.y);
    }

    public float distanceTo(Point p) {
        return (float) Math.hypot(p.x - x, p.y - y);
    }

    /**
     * True once this point is at target or beyond it, going along direction.
     */
    public boolean hasPassed(Point target, Vector2 direction) {
        // This is the sign of the dot product of the distance still to go with the direction: at
        // (6, 0), heading (1, 0) toward target (5, 0), it is -1, so the result is true.
        return (target.x - x) * direction.x + (target.y - y) * direction.y <= 0f;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Point && ((Point) o).x == x && ((Point) o).y == y;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }
}
