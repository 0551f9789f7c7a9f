/*
 * Keeps the Context whose assets hold the textures. loadTexture reads a file's header to learn the
 * image size, then reads exactly the block data that size needs into a direct buffer. It uploads
 * that buffer as one compressed ETC1 level with linear filtering. It must run with a current GL
 * context. Each call creates a new texture name, which the caller then holds; Sprite.release
 * deletes them.
 */
package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.opengl.ETC1;
import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Gives sprites their GL textures, read by name from the app's assets. Each texture is an ETC1
 * .pkm file: a 16-byte header, then the compressed data.
 */
public class ImageProvider {
    private static final int HEADER_SIZE = 16;

    private final Context context;

    public ImageProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Loads the named asset into a new texture and returns the texture's GL name.
     */
    public int loadTexture(String name) {
        ByteBuffer data;
        int width, height;
        try (DataInputStream in = new DataInputStream(context.getAssets().open(name))) {
            byte[] header = new byte[HEADER_SIZE];
            in.readFully(header);
            // The original width and height are big-endian shorts at bytes 12 and 14; the data
            // holds one 8-byte block for each 4x4 pixels.
            width = ByteBuffer.wrap(header).getShort(12) & 0xffff;
            height = ByteBuffer.wrap(header).getShort(14) & 0xffff;
            // Sizes round up to whole blocks: a 250x128 image needs 63 x 32 blocks, which is 16128
            // bytes.
            byte[] blocks = new byte[((width + 3) / 4) * ((height + 3) / 4) * 8];
            // readFully throws EOFException when the file is shorter than that, which ends up as
            // the IllegalStateException below.
            in.readFully(blocks);
            // GL reads this data from native memory, so the buffer must be direct.
            data = ByteBuffer.allocateDirect(blocks.length).order(ByteOrder.nativeOrder());
            data.put(blocks).position(0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read texture " + name, e);
        }
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glCompressedTexImage2D(GLES20.GL_TEXTURE_2D, 0, ETC1.ETC1_RGB8_OES, width, height, 0,
                data.capacity(), data);
        return texture[0];
    }
}
