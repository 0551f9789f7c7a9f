/*
 * Holds the programs, layers and last applied settings as state that the static methods read and
 * change. initScene comes first, with a current GL context. setMatrices and applyPreferences come
 * next, and only then does updateScene draw each frame. Settings are applied only when forced or
 * when they differ from those last applied. A touch holds the camera point for a while before the
 * random path resumes. Camera state is reached through static CameraMotion calls, not through
 * anything the scene holds.
 */
package com.quatevo.wallpaper.silvery;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.util.ShaderLoader;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Model;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.wallpaper.silvery.animation.CameraMotion;
import com.quatevo.wallpaper.silvery.animation.Fireflies;
import com.quatevo.wallpaper.silvery.lite.R;
import com.quatevo.wallpaper.silvery.scenes.CatScene;
import com.quatevo.wallpaper.silvery.scenes.FarBackgroundScene;
import com.quatevo.wallpaper.silvery.scenes.NearBackground;

/**
 * The wallpaper's layers: far background, near background, the cat and, at night, fireflies
 * before and behind the cat. SilveryRenderer drives it through the static methods, each taking
 * the scene first.
 */
public class SilveryScene {
    /**
     * Firefly depths: two between the near background (-29) and the cat (-28), two in front.
     */
    private static final float[] FIREFLY_DEPTHS = {-28.6f, -28.3f, -27.5f, -26.5f};
    /**
     * How long a touch keeps the camera point after its last event, in ms.
     */
    private static final long TOUCH_HOLD = 1000;

    private ImageProvider provider;
    private int multiTexProgram;
    private int singleTexProgram;
    private int fireflyProgram;
    private FarBackgroundScene farBackground;
    private NearBackground nearBackground;
    private CatScene cat;
    private Fireflies fireflies;
    /**
     * Not reset by initScene, so a rebuilt scene builds its near layer for the last applied
     * setting; on a new object it is false, the day form.
     */
    private boolean night;
    /**
     * The applied settings; null until the layers have their textures.
     */
    private String background;
    private String catTextures;
    /**
     * Kept so a near layer rebuilt in applyPreferences gets the same arrays as the other layers.
     */
    private float[] viewMatrix;
    private float[] projectionMatrix;
    /**
     * Uptime in ms until which updateScene leaves the camera where setTilt put it; it starts at 0,
     * so the path runs from the first frame.
     */
    private long touchUntil;

    public static void initScene(SilveryScene scene, ImageProvider provider, boolean landscape) {
        Context context = provider.getContext();
        scene.provider = provider;
        scene.multiTexProgram = ShaderLoader.loadProgram(context, R.raw.multi_tex_color_vs, R.raw.multi_tex_color_fs);
        scene.singleTexProgram = ShaderLoader.loadProgram(context, R.raw.single_tex_vs, R.raw.single_tex_fs);
        // The firefly program reuses the single-texture vertex shader with its own fragment
        // shader.
        scene.fireflyProgram = ShaderLoader.loadProgram(context, R.raw.single_tex_vs, R.raw.firefly_fs);
        // The cat turns toward the camera point from the start, so the camera needs its bounds
        // and a first point before the cat is built.
        CameraMotion.setBounds(new RectF(-15f, 10f, 15f, -10f), 0.01f);
        CameraMotion.start(SystemClock.uptimeMillis());
        scene.farBackground = new FarBackgroundScene(provider, scene.singleTexProgram, landscape);
        scene.nearBackground = new NearBackground(provider, scene.multiTexProgram, scene.night);
        scene.cat = new CatScene(provider, scene.multiTexProgram, landscape);
        scene.fireflies = new Fireflies(provider, scene.fireflyProgram, new RectF(-15f, 15f, 15f, -15f),
                FIREFLY_DEPTHS, 12, 0.6f, 0.0001f, 7000);
        // Clearing these makes the next applyPreferences reload even when not forced, since
        // equals(null) is false. It also keeps updateScene from drawing until then.
        scene.background = null;
        scene.catTextures = null;
    }

    /**
     * With contextLost false the GL context lives on, so the layers' textures and the programs
     * are deleted; with true they went with the context.
     */
    public static void releaseScene(SilveryScene scene, boolean contextLost) {
        if (!contextLost) {
            scene.fireflies.stop();
            scene.farBackground.release();
            scene.nearBackground.release();
            scene.cat.release();
            GLES20.glDeleteProgram(scene.multiTexProgram);
            GLES20.glDeleteProgram(scene.singleTexProgram);
            GLES20.glDeleteProgram(scene.fireflyProgram);
        }
    }

    public static int getSingleTexProgram(SilveryScene scene, Context context) {
        // context is not used.
        return scene.singleTexProgram;
    }

    public static void setMatrices(SilveryScene scene, float[] viewMatrix, float[] projectionMatrix) {
        scene.viewMatrix = viewMatrix;
        scene.projectionMatrix = projectionMatrix;
        scene.farBackground.setMatrices(viewMatrix, projectionMatrix);
        scene.nearBackground.setMatrices(viewMatrix, projectionMatrix);
        scene.cat.setMatrices(viewMatrix, projectionMatrix);
        scene.fireflies.setMatrices(viewMatrix, projectionMatrix);
    }

    /**
     * Gives the layers the textures that the settings name, when forced or when they changed.
     */
    public static void applyPreferences(SilveryScene scene, SharedPreferences prefs, boolean force) {
        String background = prefs.getString("background", "day");
        // Both cat settings go into one string, "green;none" by default, so a change to either
        // counts as a change.
        String catTextures = prefs.getString("eye", "green") + ";" + prefs.getString("locket", "none");
        if (!force && background.equals(scene.background) && catTextures.equals(scene.catTextures))
            return;
        boolean night = background.equals("night");
        if (night != scene.night) {
            // The near layer's sizes differ between day and night, so it is built again.
            scene.night = night;
            // The old near layer's textures are deleted before a new layer takes its place.
            scene.nearBackground.release();
            scene.nearBackground = new NearBackground(scene.provider, scene.multiTexProgram, night);
            // The new layer needs the shared arrays here, since earlier setMatrices calls reached
            // only the old layer.
            scene.nearBackground.setMatrices(scene.viewMatrix, scene.projectionMatrix);
        }
        scene.farBackground.loadTextures(background);
        scene.nearBackground.loadTextures(background);
        // All three layers reload on any change, even when only the cat's part changed.
        scene.cat.loadTextures(catTextures);
        if (night)
            scene.fireflies.start();
        else
            scene.fireflies.stop();
        // Recorded last, so if a load throws, the old values stay and the next call tries again.
        scene.background = background;
        scene.catTextures = catTextures;
    }

    /**
     * Advances the camera and the fireflies and draws the layers back to front. False, drawing
     * nothing, until the layers have their textures.
     */
    public static boolean updateScene(SilveryScene scene) {
        if (scene.background == null)
            return false;
        long now = SystemClock.uptimeMillis();
        // A stopped camera path is restarted from now before it is advanced.
        if (CameraMotion.isStopped())
            CameraMotion.start(now);
        // While a touch holds the camera point, the random path does not take it back.
        if (now >= scene.touchUntil)
            CameraMotion.update(now);
        scene.fireflies.update();
        scene.farBackground.draw();
        scene.nearBackground.draw();
        // These bounds, -29 to -28.1, take in the depths -28.6 and -28.3. The later call's -27.9
        // to -26 takes in -27.5 and -26.5. The cat draws between the two calls.
        scene.fireflies.draw(-29f, -28.1f);
        scene.cat.draw();
        scene.fireflies.draw(-27.9f, -26f);
        return true;
    }

    /**
     * The layer with that name, or null.
     */
    public static Model findSprite(SilveryScene scene, String name) {
        // The fireflies are not a Scene and are not searched; the null check covers layers not yet
        // built.
        for (Scene layer : new Scene[] {scene.farBackground, scene.nearBackground, scene.cat}) {
            if (layer != null && layer.getName().equals(name))
                return layer;
        }
        return null;
    }

    /**
     * A touch on the background at x, y moves the camera point there, so the cat looks there.
     */
    public static void setTilt(SilveryScene scene, float x, float y) {
        CameraMotion.moveTo(new Point(x, y));
        // Each touch pushes the hold back: a move at 5000 ms keeps the camera point until 6000 ms,
        // and a later move extends it.
        scene.touchUntil = SystemClock.uptimeMillis() + TOUCH_HOLD;
    }

    public static void applyTilt(SilveryScene scene, float x, float y) {
        setTilt(scene, x, y);
    }

    /**
     * The camera path starts again on the next frame.
     */
    public static void resetClock(SilveryScene scene) {
        CameraMotion.reset();
    }
}
