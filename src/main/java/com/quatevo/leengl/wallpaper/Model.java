/*
 * Lets callers reach a part's model matrix by key without knowing how the parts are held.
 */
package com.quatevo.leengl.wallpaper;

/**
 * Something drawn from named parts, each with its own model matrix.
 */
public interface Model {
    float[] getPartMatrix(String key);
}
