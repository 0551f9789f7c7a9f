/*
 * Builds a GL program from two raw-resource shader sources. Each source is read whole, compiled
 * and attached, and then the program is linked. Any compile or link failure throws
 * IllegalStateException carrying GL's info log. Every call here is a GLES20 call, so it must run
 * on a thread with a current GL context.
 */
package com.quatevo.leengl.util;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Scanner;

public class ShaderLoader {
    /**
     * Compiles the two raw resources and links them into a program.
     */
    public static int loadProgram(Context context, int vertexRes, int fragmentRes) {
        int program = GLES20.glCreateProgram();
        attach(program, context, GLES20.GL_VERTEX_SHADER, vertexRes);
        attach(program, context, GLES20.GL_FRAGMENT_SHADER, fragmentRes);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("Cannot link program: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static void attach(int program, Context context, int type, int res) {
        String source;
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(res), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole file;
            // an empty resource makes next() throw NoSuchElementException.
            source = scanner.useDelimiter("\\A").next();
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("Cannot compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        GLES20.glAttachShader(program, shader);
        // Deleted with the program.
        GLES20.glDeleteShader(shader);
    }
}
