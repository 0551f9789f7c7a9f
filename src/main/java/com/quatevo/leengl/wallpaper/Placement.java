/*
 * The two cases Scene.place tells apart; any value other than RightOf places the sprite below.
 */
package com.quatevo.leengl.wallpaper;

/**
 * Where {@link Scene#place} puts a sprite: edge to edge right of, or below, another.
 */
public enum Placement {
    RightOf,
    BottomOf
}
