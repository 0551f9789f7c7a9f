/*
 * Adds no behaviour to Sprite: it has the same vertices, culling and colour attribute.
 */
package com.quatevo.leengl.wallpaper;

/**
 * A flat rectangular sprite.
 */
public class Panel extends Sprite {
    public Panel(ImageProvider imageProvider, float width, float height) {
        super(imageProvider, width, height);
    }
}
