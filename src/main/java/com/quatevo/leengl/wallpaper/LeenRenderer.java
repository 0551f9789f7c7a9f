/*
 * Implements the Renderer callbacks every wallpaper needs. A new surface gets a fresh
 * ImageProvider and marks GL as ready. A size change resets the viewport and builds a perspective
 * projection from the aspect ratio and the subclass's near and far planes, then calls
 * reloadPreferences. Subclasses implement onDrawFrame and setCameraPos and override the empty
 * touch, timing and settings hooks. The view and projection arrays are final, so scenes can keep
 * references to them across surface changes.
 */
package com.quatevo.leengl.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.quatevo.leengl.input.VirtualScroller;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The base of a wallpaper's renderer: surface, camera matrices, frame rate, scrolling, and the
 * hooks that the wallpaper engine calls on touches and settings changes.
 */
public abstract class LeenRenderer implements GLSurfaceView.Renderer {
    private final Context context;
    private final VirtualScroller scroller = new VirtualScroller();
    private ImageProvider imageProvider;
    private boolean glReady;
    private boolean limitFps;
    private int fps = 30;

    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    /**
     * x, y, width and height of the surface; null until the first onSurfaceChanged.
     */
    public int[] viewport;
    /**
     * True from a new surface until the subclass has applied its settings to it.
     */
    public boolean justCreated = true;
    public boolean buttonHidden;
    public float cameraPos;

    public LeenRenderer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public ImageProvider getImageProvider() {
        return imageProvider;
    }

    public boolean isGlReady() {
        return glReady;
    }

    /**
     * True once textures can be read into the surface's GL context.
     */
    public boolean isContentReady() {
        return imageProvider != null;
    }

    public VirtualScroller getScroller() {
        return scroller;
    }

    public void setLimitFps(boolean limitFps) {
        this.limitFps = limitFps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * When limiting, waits out the rest of a frame at the set rate.
     */
    public void limitFrameRate(long frameStart, long now) {
        // 1000 / fps is whole milliseconds, 33 at 30 fps, so with 10 ms already spent it sleeps
        // 23. fps must not be zero, because this division runs even when limiting is off.
        long wait = 1000 / fps - (now - frameStart);
        if (limitFps && wait > 0) {
            SystemClock.sleep(wait);
        }
    }

    /**
     * Starts the app's settings activity.
     */
    public void openSettings() {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that is not an Activity;
        // setPackage limits the intent to this app's own settings screen.
        context.startActivity(new Intent(Intent.ACTION_APPLICATION_PREFERENCES)
                .setPackage(context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        imageProvider = new ImageProvider(context);
        glReady = true;
        justCreated = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        // A new array is made each time, so a caller still holding the old one keeps the old size.
        viewport = new int[] {0, 0, width, height};
        // The frustum spans -ratio..ratio across and -1..1 up, so a 1080x1920 portrait surface
        // gives ±0.5625 across at the near plane.
        float ratio = (float) width / height;
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1f, 1f, getNearPlane(), getFarPlane());
        // A new surface needs the settings, and the surface is ready for them now.
        reloadPreferences(false);
    }

    protected abstract float getNearPlane();

    protected abstract float getFarPlane();

    public abstract void setCameraPos(float x);

    public void onTouchDown(float x, float y) {
    }

    public void onTouchMove(float x, float y) {
    }

    public void onTap(float x, float y) {
    }

    public void resetTiming() {
    }

    public void reloadPreferences(boolean force) {
    }
}
