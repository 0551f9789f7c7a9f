/*
 * Turns a screen touch into model coordinates. It unprojects the touch at window depth 0 and depth
 * 1, then finds where the line between those two points crosses z = 0. All GL math runs on the
 * matrices passed in.
 */
package com.quatevo.leengl.util;

import android.opengl.GLU;
import android.opengl.Matrix;

import com.quatevo.leengl.math.Vector2;

public class Picking {
    /**
     * Where the ray through screen point x, y (from the top left) meets the model's z = 0
     * plane, in the model's own coordinates. Null where the ray runs along the plane or meets it
     * outside the near..far depth range.
     */
    public static Vector2 unproject(float x, float y, float[] model, float[] view, float[] projection,
            int[] viewport, float near, float far) {
        float[] modelView = new float[16];
        Matrix.multiplyMM(modelView, 0, view, 0, model, 0);
        // GL window coordinates count y from the bottom, so a touch at y = 0 on a 1920-high
        // viewport starting at 0 becomes 1920.
        float windowY = viewport[1] + viewport[3] - y;
        float[] start = new float[4];
        float[] end = new float[4];
        if (GLU.gluUnProject(x, windowY, 0f, modelView, 0, projection, 0, viewport, 0, start, 0) == 0
                || GLU.gluUnProject(x, windowY, 1f, modelView, 0, projection, 0, viewport, 0, end, 0) == 0) {
            return null;
        }
        // Each result is divided by its w component to get ordinary coordinates.
        float startZ = start[2] / start[3];
        float endZ = end[2] / end[3];
        if (startZ == endZ) {
            return null;
        }
        // t is how far along the line from the near point to the far point z reaches 0: startZ 2
        // and endZ -6 give t = 2 / 8 = 0.25.
        float t = startZ / (startZ - endZ);
        Vector2 hit = new Vector2();
        hit.x = start[0] / start[3] + t * (end[0] / end[3] - start[0] / start[3]);
        hit.y = start[1] / start[3] + t * (end[1] / end[3] - start[1] / start[3]);
        // Row 2 of the column-major model-view matrix gives the hit's eye-space z. Negated, it is
        // the distance in front of the camera that is tested against near and far.
        float depth = -(modelView[2] * hit.x + modelView[6] * hit.y + modelView[14]);
        return depth < near || depth > far ? null : hit;
    }
}
