/*
 * A mutable pair of float components, changed in place by VectorMath.normalize.
 */
package com.quatevo.leengl.math;

/**
 * A vector in the plane.
 */
public class Vector2 {
    public float x;
    public float y;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
