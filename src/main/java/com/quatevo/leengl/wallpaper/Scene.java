/*
 * Keeps its sprites twice: a list of keys for drawing order and a map for lookup. addSprite fills
 * both, and place and attach set a sprite's position from sprites already added. Every draw
 * rebuilds each visible sprite's model matrix from identity. It translates to the sprite's
 * position plus the layer offset and depth, then applies what updatePart adds, so transforms made
 * outside draw do not last. Subclasses decide how sprites are built, named and textured.
 */
package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;

import com.quatevo.leengl.math.Point;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A layer of named sprites, drawn in the order they were added, with one shader program. Each
 * sprite stands at a position in the layer; the layer as a whole has an offset and a depth.
 */
public abstract class Scene implements Model {
    private final int program;
    private final ArrayList<String> keys = new ArrayList<String>();
    private final HashMap<String, Sprite> sprites = new HashMap<String, Sprite>();
    private float offsetX;
    private float offsetY;
    private float layerDepth;
    private boolean paramsSet;

    public Scene(int program) {
        this.program = program;
    }

    protected abstract Sprite createSprite(ImageProvider imageProvider, float width, float height);

    public abstract String getName();

    /**
     * Gives the sprites their textures; what data names is up to the layer.
     */
    public abstract void loadTextures(String data);

    /**
     * Sets the program's uniforms; called once, when the layer first draws.
     */
    protected void initParams() {
    }

    /**
     * Applies the part's own animation to its model matrix, between placement and drawing.
     */
    protected void updatePart(String key) {
    }

    public void addSprite(ImageProvider imageProvider, String key, float width, float height) {
        Sprite sprite = createSprite(imageProvider, width, height);
        // Vertices are uploaded and the layer's program set before the sprite is listed, so it can
        // draw once it has matrices.
        sprite.uploadVertices();
        sprite.setProgram(program);
        keys.add(key);
        // A repeated key is listed again but replaces the map entry, so the earlier sprite stops
        // drawing and the new one draws once per listing.
        sprites.put(key, sprite);
    }

    public Sprite lastAdded() {
        // Throws IndexOutOfBoundsException while the layer is empty.
        return sprites.get(keys.get(keys.size() - 1));
    }

    /**
     * Puts the sprite edge to edge right of, or below, the named one; with no name, at the
     * layer's origin.
     */
    public void place(Sprite sprite, Placement placement, String key) {
        if (key == null) {
            sprite.position.set(0f, 0f);
            return;
        }
        // An unknown key gives a null anchor and a NullPointerException below.
        Sprite anchor = sprites.get(key);
        if (placement == Placement.RightOf) {
            // Positions are centres, so edge to edge means half of each width apart: an anchor at
            // (0, 0) 4 wide and a sprite 2 wide put the sprite at (3, 0).
            sprite.position.set(anchor.position.x + (anchor.getSize().first + sprite.getSize().first) / 2f,
                    anchor.position.y);
        } else {
            // y grows upward, so below means subtracting half of each height.
            sprite.position.set(anchor.position.x,
                    anchor.position.y - (anchor.getSize().second + sprite.getSize().second) / 2f);
        }
    }

    /**
     * Puts the sprite at the named one's position plus point.
     */
    public void attach(Sprite sprite, Point point, String key) {
        Point anchor = sprites.get(key).position;
        sprite.position.set(anchor.x + point.x, anchor.y + point.y);
    }

    public void setDepth(Sprite sprite, float z) {
        sprite.depth = z;
    }

    public void setLayerDepth(float z) {
        layerDepth = z;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    /**
     * Where sprite b stands, seen from sprite a.
     */
    public Point getRelativePosition(String a, String b) {
        Point from = sprites.get(a).position;
        Point to = sprites.get(b).position;
        return new Point(to.x - from.x, to.y - from.y);
    }

    public Sprite getSprite(String key) {
        return sprites.get(key);
    }

    public int getSpriteCount() {
        return keys.size();
    }

    public String getSpriteKey(int index) {
        return keys.get(index);
    }

    /**
     * Fills slots 0 and 1; the sprite's old textures are deleted first, in
     * Sprite.allocateTextures.
     */
    public void loadTexture(String key, String texture, String alphaTexture) {
        loadTextureSet(key, new String[] {texture, alphaTexture});
    }

    public void loadTextureSet(String key, String[] names) {
        sprites.get(key).allocateTextures(names);
    }

    public void setUniform(String name, float value) {
        // glUniform writes to the program currently in use, so this reaches this layer's program
        // only while it is in use, as during draw.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    public int getProgram() {
        return program;
    }

    public int getCurrentProgram() {
        int[] current = new int[1];
        // Read back from GL state, so it can differ from getProgram when another program was used
        // last.
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, current, 0);
        return current[0];
    }

    @Override
    public float[] getPartMatrix(String key) {
        return sprites.get(key).getModelMatrix();
    }

    public void setMatrices(float[] viewMatrix, float[] projectionMatrix) {
        // Every sprite keeps the same two arrays, so one change to them reaches the whole layer.
        for (Sprite sprite : sprites.values()) {
            sprite.setMatrices(viewMatrix, projectionMatrix);
        }
    }

    public void release() {
        // Deletes textures only; the program passed to the constructor is left alone.
        for (Sprite sprite : sprites.values()) {
            sprite.release();
        }
    }

    /**
     * Expects the layer's program in use.
     */
    public void draw() {
        // paramsSet is never cleared, so initParams runs only on the first draw of this object.
        if (!paramsSet) {
            initParams();
            paramsSet = true;
        }
        for (String key : keys) {
            Sprite sprite = sprites.get(key);
            if (sprite.visible) {
                sprite.resetModelMatrix();
                // translateM multiplies onto the right, so whatever updatePart adds next applies
                // in the sprite's placed, local frame.
                sprite.translate(sprite.position.x + offsetX, sprite.position.y + offsetY, layerDepth + sprite.depth);
                updatePart(key);
                sprite.draw();
            }
        }
    }
}
