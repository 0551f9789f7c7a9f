/*
 * Holds a quad's vertex buffer, up to four texture slots and its model matrix. It draws by
 * combining that matrix with view and projection arrays shared with its layer. Callers set a
 * program, upload vertices and pass matrices before the first draw. draw then switches programs
 * only when needed, binds each non-empty enabled slot, sends projection × view × model, and points
 * the attributes into the interleaved buffer.
 */
package com.quatevo.leengl.wallpaper;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Pair;

import com.quatevo.leengl.math.Point;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured rectangle centred on its origin, drawn with a shader program as a triangle strip.
 * The program reads a_Position, a_TexCoord, a_Color (only where hasColor), u_MVPMatrix and one
 * sampler u_Texture0, u_Texture1, ... for each texture slot.
 */
public class Sprite {
    private static final int FLOATS_PER_VERTEX = 12;
    private static final int MAX_TEXTURES = 4;

    private final ImageProvider imageProvider;
    private final float width;
    private final float height;
    private FloatBuffer vertices;
    private int program = -1;
    private final int[] textures = new int[MAX_TEXTURES];
    /**
     * Slot i uses unit i unless setTextureUnit changes it; the sampler name still follows the
     * slot, not the unit.
     */
    private final int[] textureUnits = {0, 1, 2, 3};
    private final boolean[] textureEnabled = {true, true, true, true};
    private boolean dirty;
    private final float[] modelMatrix = new float[16];
    private float[] viewMatrix;
    private float[] projectionMatrix;
    private final float[] modelViewMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];

    /**
     * Where the sprite stands in its {@link Scene}, and its depth there.
     */
    final Point position = new Point();
    float depth;
    boolean visible = true;

    public Sprite(ImageProvider imageProvider, float width, float height) {
        this.imageProvider = imageProvider;
        this.width = width;
        this.height = height;
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public Pair<Float, Float> getSize() {
        return new Pair<Float, Float>(width, height);
    }

    /**
     * Each vertex is 12 floats: x, y, z, an unused slot, RGBA, UV, then two unused slots.
     */
    protected float[] createVertexData() {
        // Half sizes centre the quad on the origin: a 4x2 sprite spans -2..2 across and -1..1 up.
        float x = width / 2f;
        float y = height / 2f;
        // The strip order (top-left, bottom-left, top-right, bottom-right) winds counter-clockwise
        // seen from +z, so under culling with GL's default front face the quad shows from the
        // front. Texture v is 0 at the top edge.
        return new float[] {
                -x, y, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0,
                -x, -y, 0, 0, 1, 1, 1, 1, 0, 1, 0, 0,
                x, y, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0,
                x, -y, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0
        };
    }

    public void uploadVertices() {
        float[] data = createVertexData();
        // Direct and in native order, since GL reads client-side vertex arrays from native memory;
        // 4 bytes per float.
        vertices = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(data).position(0);
    }

    /**
     * -1 lets the old program go; the sprite then draws nothing until it gets another.
     */
    public void setProgram(int program) {
        this.program = program;
    }

    /**
     * Loads the named textures into slots 0, 1, ..., in place of the ones held before.
     */
    public void allocateTextures(String[] names) {
        // release zeroes every slot first, so slots past names.length stay empty and draw skips
        // them; more than four names throw ArrayIndexOutOfBoundsException.
        release();
        for (int i = 0; i < names.length; i++) {
            textures[i] = imageProvider.loadTexture(names[i]);
        }
        dirty = true;
    }

    public void setTextureUnit(int slot, int unit) {
        textureUnits[slot] = unit;
    }

    public void setTextureEnabled(int slot, boolean enabled) {
        textureEnabled[slot] = enabled;
    }

    /**
     * True from new textures until they are first drawn.
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The arrays are kept, not copied, so later changes to them show in the next draw.
     */
    public void setMatrices(float[] viewMatrix, float[] projectionMatrix) {
        this.viewMatrix = viewMatrix;
        this.projectionMatrix = projectionMatrix;
    }

    public void resetModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }

    public void scale(float x, float y, float z) {
        Matrix.scaleM(modelMatrix, 0, x, y, z);
    }

    public void rotateAround(float pivotX, float pivotY, float degrees) {
        // Each step multiplies onto the right, so translate, rotate and translate back turn the
        // sprite about the pivot in its own frame.
        translate(pivotX, pivotY, 0f);
        Matrix.rotateM(modelMatrix, 0, degrees, 0f, 0f, 1f);
        translate(-pivotX, -pivotY, 0f);
    }

    public void scaleAround(float pivotX, float pivotY, float pivotZ, float x, float y, float z) {
        translate(pivotX, pivotY, pivotZ);
        scale(x, y, z);
        translate(-pivotX, -pivotY, -pivotZ);
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    protected boolean usesCulling() {
        return true;
    }

    protected boolean hasColor() {
        return true;
    }

    public void draw() {
        if (!visible || program == -1) {
            return;
        }
        int[] current = new int[1];
        // Checking the current program saves a glUseProgram call when consecutive sprites share
        // one.
        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, current, 0);
        if (current[0] != program) {
            GLES20.glUseProgram(program);
        }
        // Culling is set on every draw because it is shared GL state that another sprite may have
        // changed.
        if (usesCulling()) {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        }
        for (int i = 0; i < MAX_TEXTURES; i++) {
            // glGenTextures never returns 0, so 0 marks an empty slot.
            if (textures[i] != 0 && textureEnabled[i]) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + textureUnits[i]);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
                // The uniform name uses the slot index, while its value is the unit the slot is
                // bound to.
                GLES20.glUniform1i(getUniformLocation("u_Texture" + i), textureUnits[i]);
            }
        }
        // viewMatrix and projectionMatrix are null until setMatrices, so draw must not come before
        // it.
        Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(getUniformLocation("u_MVPMatrix"), 1, false, mvpMatrix, 0);
        // Offsets count floats within each vertex: position at 0, colour at 4, texture coordinates
        // at 8, with a stride of 12 floats, or 48 bytes.
        attribute("a_Position", 3, 0);
        attribute("a_TexCoord", 2, 8);
        if (hasColor()) {
            attribute("a_Color", 4, 4);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        dirty = false;
    }

    private void attribute(String name, int size, int offset) {
        int location = GLES20.glGetAttribLocation(program, name);
        // With a client-side buffer GL starts reading at the buffer's position, so it is moved to
        // each attribute's offset before the pointer is set.
        vertices.position(offset);
        GLES20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, FLOATS_PER_VERTEX * 4, vertices);
        GLES20.glEnableVertexAttribArray(location);
    }

    /**
     * Deletes the textures; the sprite can be given new ones.
     */
    public void release() {
        for (int i = 0; i < MAX_TEXTURES; i++) {
            if (textures[i] != 0) {
                // Deletes only slot i's name, using i as the offset into the array.
                GLES20.glDeleteTextures(1, textures, i);
                textures[i] = 0;
            }
        }
    }
}
