/*
 * Exercises the wallpaper's drawing pieces under Robolectric. The three scene layers are placed,
 * textured and drawn, and then their sprites' relative positions and model matrices are checked.
 * It also covers ImageProvider's asset lookup and Picking.unproject, which turns a touch into a
 * point on a sprite's plane.
 */
package com.quatevo.leengl.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.math.Vector2;
import com.quatevo.leengl.util.Picking;
import com.quatevo.wallpaper.silvery.animation.CameraMotion;
import com.quatevo.wallpaper.silvery.scenes.CatScene;
import com.quatevo.wallpaper.silvery.scenes.FarBackgroundScene;
import com.quatevo.wallpaper.silvery.scenes.NearBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final ImageProvider provider = new ImageProvider(RuntimeEnvironment.getApplication());

    @Test
    public void layersDrawWithTheirSpritesWherePlaceAndAttachPutThem() {
        CameraMotion.setBounds(new RectF(-15f, 10f, 15f, -10f), 0.01f);
        CameraMotion.start(0);
        FarBackgroundScene far = new FarBackgroundScene(provider, 1, false);
        NearBackground near = new NearBackground(provider, 2, false);
        CatScene cat = new CatScene(provider, 2, false);
        float[] view = new float[16];
        float[] projection = new float[16];
        // The eye sits at the origin looking down -z with y up, and the frustum sees depths 1 to
        // 30, so the far background at z -30 lies on the far plane.
        Matrix.setLookAtM(view, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
        Matrix.frustumM(projection, 0, -1, 1, -1, 1, 1, 30);
        // Every layer gets the same view and projection before it loads and draws.
        for (Scene layer : new Scene[] {far, near, cat})
            layer.setMatrices(view, projection);
        far.loadTextures("day");
        near.loadTextures("day");
        // The cat's textures come as one semicolon-separated string, here green and heart.
        cat.loadTextures("green;heart");
        // Loading textures marks the head dirty; drawing clears it.
        assertTrue(cat.getSprite("head").isDirty());
        far.draw();
        near.draw();
        cat.draw();
        assertFalse(cat.getSprite("head").isDirty());

        // The torso tiles edge to edge in rows 1-2, 3-5 and 6-8, and the head over tile 4.
        assertPoint(10, 0, cat.getRelativePosition("1", "2"));
        assertPoint(0, -10, cat.getRelativePosition("1", "3"));
        assertPoint(20, 0, cat.getRelativePosition("3", "5"));
        assertPoint(0, -10, cat.getRelativePosition("3", "6"));
        assertPoint(20, 0, cat.getRelativePosition("6", "8"));
        assertPoint(8.5f, 10f, cat.getRelativePosition("4", "head"));
        // Drawn at the layer's offset and depths.
        assertEquals(-30f, far.getPartMatrix("bg")[14], 0f);
        assertEquals(8f, near.getPartMatrix("1")[12], 1e-4f);
        assertEquals(30f, near.getPartMatrix("2")[12] - near.getPartMatrix("1")[12], 1e-4f);
        assertEquals(-4.6f + 10f, cat.getPartMatrix("4")[12], 1e-4f);
        assertEquals(-27.999f, cat.getPartMatrix("locket")[14], 1e-4f);
    }

    private static void assertPoint(float x, float y, Point point) {
        // Positions are compared to within 1e-4 to allow for float rounding.
        assertEquals(x, point.x, 1e-4f);
        assertEquals(y, point.y, 1e-4f);
    }

    @Test
    public void texturesAreReadFromTheAssetsByName() {
        assertTrue(provider.loadTexture("Cat/head.pkm") > 0);
        // A name with no asset throws rather than returning an id.
        assertThrows(IllegalStateException.class, () -> provider.loadTexture("Cat/tail.pkm"));
    }

    @Test
    public void pickingGivesTheTouchedPointOnTheSpritePlaneOrNullForAMiss() {
        float[] view = new float[16];
        float[] projection = new float[16];
        float[] model = new float[16];
        Matrix.setLookAtM(view, 0, 0, 0, 0, 0, 0, -1, 0, 1, 0);
        Matrix.frustumM(projection, 0, -1, 1, -1, 1, 1, 30);
        int[] viewport = {0, 0, 100, 100};
        Matrix.setIdentityM(model, 0);
        // The sprite's plane sits at z -10 with its origin 2 to the right of the eye.
        Matrix.translateM(model, 0, 2, 0, -10);
        // A quarter of the way in from the top left looks along (-0.5, 0.5, -1): at depth 10 it
        // is at (-5, 5), which is (-7, 5) from the sprite's origin.
        Vector2 hit = Picking.unproject(25, 25, model, view, projection, viewport, 1, 30);
        assertEquals(-7f, hit.x, 1e-3f);
        assertEquals(5f, hit.y, 1e-3f);
        // A plane behind the eye, and one beyond the far plane.
        Matrix.translateM(model, 0, 0, 0, 15);
        assertNull(Picking.unproject(25, 25, model, view, projection, viewport, 1, 30));
        // Moving back 40 puts it at z -35, past the far depth of 30.
        Matrix.translateM(model, 0, 0, 0, -40);
        assertNull(Picking.unproject(25, 25, model, view, projection, viewport, 1, 30));
    }
}
