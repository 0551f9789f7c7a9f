package com.quatevo.wallpaper.silvery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.quatevo.leengl.wallpaper.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * The README's start: the wallpaper as its host runs it, with the GL thread's part (surface
 * created, surface changed, frames) done here. It prints what the scene loaded and drew.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest {
    @Test
    public void startsLoadsAndDrawsTheScene() throws Exception {
        SilveryWallpaper service = Robolectric.setupService(SilveryWallpaper.class);
        SilveryWallpaper.SilveryEngine engine = (SilveryWallpaper.SilveryEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
        SilveryRenderer renderer = engine.renderer;
        renderer.onSurfaceCreated(null, null);
        SilveryScene scene = (SilveryScene) field(renderer, "scene");
        assertFalse("the loading sprite shows until the settings are applied", SilveryScene.updateScene(scene));

        renderer.onSurfaceChanged(null, 1080, 1920);
        for (int frame = 0; frame < 3; frame++) {
            renderer.onDrawFrame(null);
            SystemClock.sleep(16);
        }
        assertTrue(SilveryScene.updateScene(scene));
        assertEquals("day", field(scene, "background"));
        assertEquals("green;none", field(scene, "catTextures"));

        System.out.println("Surface 1080x1920, camera at x=" + renderer.cameraPos + ", settings applied: background "
                + field(scene, "background") + ", cat " + field(scene, "catTextures"));
        for (String name : new String[] {"FarBackground", "NearBackground", "Cat"}) {
            Scene layer = (Scene) SilveryScene.findSprite(scene, name);
            StringBuilder drawn = new StringBuilder(name + ": " + layer.getSpriteCount() + " sprites drawn at");
            for (int i = 0; i < layer.getSpriteCount(); i++) {
                float[] matrix = layer.getPartMatrix(layer.getSpriteKey(i));
                drawn.append(String.format(" %s(%.1f, %.1f, %.3f)", layer.getSpriteKey(i), matrix[12], matrix[13], matrix[14]));
            }
            System.out.println(drawn);
        }
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
