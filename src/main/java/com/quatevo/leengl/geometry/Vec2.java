package com.quatevo.leengl.geometry;

import com.quatevo.leengl.math.Vector2;

/**
 * The geometry package's name for a {@link Vector2}.
 */
public class Vec2 extends Vector2 {
}
