/*
 * Drives the wallpaper end to end under Robolectric, playing both the host and the GL thread.
 * startEngine builds the service and engine and calls the renderer's surface callback itself, and
 * frames draws frames 16 ms apart. Each test then calls the engine's host callbacks and reads
 * private renderer, scene and sprite state through the reflective field helper. The default shared
 * preferences carry the settings the scene applies, and stopEngine tears down any engine a test
 * built.
 */
package com.quatevo.wallpaper.silvery;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.silvery.animation.CameraMotion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper as its host runs it: service, engine and renderer, with the GL thread's part
 * (surface created, surface changed, frames) done here.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SilveryWallpaper service;
    private SilveryWallpaper.SilveryEngine engine;
    private SilveryRenderer renderer;

    /**
     * Follows the host's order: create the engine with its own surface holder, make it visible,
     * then create the GL surface. onSurfaceChanged is left to each test so it can pick the size.
     */
    private void startEngine() {
        service = Robolectric.setupService(SilveryWallpaper.class);
        engine = (SilveryWallpaper.SilveryEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        renderer = engine.renderer;
        renderer.onSurfaceCreated(null, null);
    }

    private void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            renderer.onDrawFrame(null);
            // Under Robolectric this sleep advances the simulated clock rather than blocking, so
            // animations see 16 ms pass per frame.
            SystemClock.sleep(16);
        }
    }

    @After
    public void stopEngine() {
        // Tests that never start an engine leave it null.
        if (engine != null)
            engine.onDestroy();
    }

    /**
     * The README's start: prints what the scene loaded and where it drew each layer's sprites.
     */
    @Test
    public void start() throws Exception {
        startEngine();
        SilveryScene scene = (SilveryScene) field(renderer, "scene");
        assertFalse("the loading sprite shows until the settings are applied", SilveryScene.updateScene(scene));
        // A portrait phone surface; the three frames that follow let the settings apply.
        renderer.onSurfaceChanged(null, 1080, 1920);
        frames(3);
        assertTrue(SilveryScene.updateScene(scene));
        assertEquals("day", field(scene, "background"));

        System.out.println("Surface 1080x1920, camera at x=" + renderer.cameraPos + "; textures from the settings: background "
                + field(scene, "background") + ", cat " + field(scene, "catTextures"));
        for (String name : new String[] {"FarBackground", "NearBackground", "Cat"}) {
            Scene layer = (Scene) SilveryScene.findSprite(scene, name);
            StringBuilder drawn = new StringBuilder(name + ", " + layer.getSpriteCount() + " sprites (hidden ones stay at 0, 0, 0) drawn at");
            for (int i = 0; i < layer.getSpriteCount(); i++) {
                float[] matrix = layer.getPartMatrix(layer.getSpriteKey(i));
                // Columns 12 to 14 of each sprite's model matrix are its x, y and z.
                drawn.append(String.format(" %s(%.1f, %.1f, %.3f)", layer.getSpriteKey(i), matrix[12], matrix[13], matrix[14]));
            }
            System.out.println(drawn);
        }
    }

    @Test
    public void changedSettingsSwapTheTexturesAndNightBringsFireflies() {
        final List<String> loaded = new ArrayList<String>();
        // Records every texture name the scene asks for, so the checks can see what a settings
        // change reloads.
        ImageProvider provider = new ImageProvider(app) {
            @Override
            public int loadTexture(String name) {
                loaded.add(name);
                return super.loadTexture(name);
            }
        };
        SilveryScene scene = new SilveryScene();
        SilveryScene.initScene(scene, provider, false);
        SilveryScene.setMatrices(scene, new float[16], new float[16]);
        // True loads every texture; false reloads only what the settings changed, which here is
        // nothing.
        SilveryScene.applyPreferences(scene, prefs, true);
        assertTrue(loaded.containsAll(asList("Background/far_day.pkm", "Background/near_day_p2_alpha.pkm", "Cat/Eyes/green.pkm")));
        assertFalse(loaded.contains("Cat/Lockets/none.pkm"));
        loaded.clear();
        SilveryScene.applyPreferences(scene, prefs, false);
        assertTrue(loaded.isEmpty());

        prefs.edit().putString("eye", "blue").putString("locket", "heart").putString("background", "night").commit();
        SilveryScene.applyPreferences(scene, prefs, false);
        assertTrue(loaded.containsAll(asList("Cat/Eyes/blue.pkm", "Cat/Lockets/heart_alpha.pkm",
                "Background/far_night.pkm", "Background/near_night_p1.pkm")));
        Scene near = (Scene) SilveryScene.findSprite(scene, "NearBackground");
        assertEquals("the near layer is rebuilt at its night size", 60f, near.getSprite("1").getSize().first, 0f);
        loaded.clear();
        // Three updates 16 ms apart bring in the fireflies, and their mask is loaded then.
        for (int frame = 0; frame < 3; frame++) {
            assertTrue(SilveryScene.updateScene(scene));
            SystemClock.sleep(16);
        }
        assertTrue(loaded.contains("Background/Fireflies/firefly_mask.pkm"));
    }

    @Test
    public void scrollingFromTheLeftToTheRightScreenMovesTheCameraFromMinusTwoToTwo() {
        startEngine();
        renderer.onSurfaceChanged(null, 1080, 1920);
        // A step of 0.25 means five screens, and offset 0 is the leftmost. The camera runs from -2
        // at offset 0 to 2 at offset 1, so x = -2 + 4 × offset.
        engine.onOffsetsChanged(0f, 0f, 0.25f, 0f, 0, 0);
        frames(1);
        assertEquals(-2f, renderer.cameraPos, 1e-5f);
        engine.onOffsetsChanged(1f, 0f, 0.25f, 0f, 0, 0);
        frames(1);
        assertEquals(2f, renderer.cameraPos, 1e-5f);
    }

    @Test
    public void touchMovesThePointTheCatLooksAtUntilItEnds() {
        startEngine();
        renderer.onSurfaceChanged(null, 1080, 1920);
        frames(1);
        // Halfway to the right edge: the background (30 away, 16.875 to the edge) at x 8.4375.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 810, 960, 0));
        frames(10);
        assertEquals(8.4375f, CameraMotion.getPoint().x, 1e-3f);
        assertEquals(0f, CameraMotion.getPoint().y, 1e-3f);
        // After two seconds with no further touch, the point moves off again.
        SystemClock.sleep(2000);
        frames(1);
        assertNotEquals(8.4375f, CameraMotion.getPoint().x, 1e-3f);
    }

    @Test
    public void aBlinkDilatesThePupilsAndALaterBlinkNarrowsThemAgain() throws Exception {
        startEngine();
        renderer.onSurfaceChanged(null, 1080, 1920);
        Object cat = SilveryScene.findSprite((SilveryScene) field(renderer, "scene"), "Cat");
        boolean dilated = false;
        boolean narrowedAgain = false;
        // Blinks come every 4.5-6 s; pupils dilate on one and narrow on the first 8-13 s later.
        for (int second = 0; second < 30 && !narrowedAgain; second++) {
            frames(1);
            boolean dilatedNow = (Boolean) field(cat, "pupilsDilated");
            // True only on a frame that is not dilated after one that was.
            narrowedAgain = dilated && !dilatedNow;
            dilated |= dilatedNow;
            SystemClock.sleep(1000);
        }
        assertTrue(narrowedAgain);
    }

    @Test
    public void tapOnTheButtonOpensSettingsInEachCornerAndOrientation() throws Exception {
        startEngine();
        String[] corners = {"topleft", "topright", "bottomleft", "bottomright"};
        // Portrait then landscape, each with the button in all four corners.
        for (int[] size : new int[][] {{1080, 1920}, {1920, 1080}}) {
            renderer.onSurfaceChanged(null, size[0], size[1]);
            for (int i = 0; i < corners.length; i++) {
                // The offsets step across the range: h is -20, -7, 6, 19 and v is 20, 7, -6, -19.
                prefs.edit().putString("button_position", corners[i]).putInt("h_adjustment", i * 13 - 20)
                        .putInt("v_adjustment", 20 - i * 13).commit();
                // Called directly, because the test plays the GL thread that queueEvent would run
                // it on.
                renderer.reloadPreferences(false);
                frames(1);
                // The button moved with the settings, so its centre is worked out again after a
                // frame.
                float[] centre = buttonCentreOnScreen(size[0], size[1]);
                engine.onCommand(WallpaperManager.COMMAND_TAP, (int) centre[0], (int) centre[1], 0, null, false);
                // A tap on the button starts an activity that resolves to the settings screen.
                Intent started = shadowOf(service).getNextStartedActivity();
                assertEquals(corners[i] + " in " + size[0] + "x" + size[1], SilverySettings.class.getName(),
                        app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
                // A tap at the screen's middle misses the button and starts nothing.
                engine.onCommand(WallpaperManager.COMMAND_TAP, size[0] / 2, size[1] / 2, 0, null, false);
                assertNull(shadowOf(service).getNextStartedActivity());
            }
        }
        // Rotated to landscape, the scene was built again at its large sizes.
        Scene cat = (Scene) SilveryScene.findSprite((SilveryScene) field(renderer, "scene"), "Cat");
        assertEquals(17f, cat.getSprite("1").getSize().first, 0f);
    }

    /**
     * Where the button's drawn centre (its vertices lie at z = 1) falls on the screen.
     */
    private float[] buttonCentreOnScreen(int width, int height) throws Exception {
        // Takes the button's point at z 1 through the model, view and projection matrices, then
        // divides by w to get device coordinates from -1 to 1. Those are mapped to pixels with y
        // flipped, because screen y grows downward. For example, device (0, 0) lands at 540, 960
        // on a 1080x1920 surface.
        float[] world = new float[4];
        float[] eye = new float[4];
        float[] clip = new float[4];
        Matrix.multiplyMV(world, 0, ((Sprite) field(renderer, "settingsButton")).getModelMatrix(), 0, new float[] {0, 0, 1, 1}, 0);
        Matrix.multiplyMV(eye, 0, renderer.viewMatrix, 0, world, 0);
        Matrix.multiplyMV(clip, 0, renderer.projectionMatrix, 0, eye, 0);
        return new float[] {(clip[0] / clip[3] + 1f) / 2f * width, (1f - clip[1] / clip[3]) / 2f * height};
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, so the field must be declared
        // there and not inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
