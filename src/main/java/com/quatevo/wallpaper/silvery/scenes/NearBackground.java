/*
 * Builds a scene layer of two near-background sprites, keyed "1" and "2", with the second placed
 * to the right of the first at layer depth -29. Night mode doubles the sprite size and changes the
 * horizontal offset applied before each draw. loadTextures pairs each sprite with a colour texture
 * and an alpha texture chosen by the background name.
 */
package com.quatevo.wallpaper.silvery.scenes;

import android.opengl.GLES20;

import com.quatevo.leengl.wallpaper.Placement;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.silvery.sprites.NonCullingSprite;

public class NearBackground extends Scene {

    private boolean night;

    /**
     * 构造函数
     */
    public NearBackground(ImageProvider context, int program, boolean night) {
        super(program);
        this.night = night;

        // Night sprites are 60 units square, and day sprites are 30.
        final float w = this.night ? 60.0f : 30.0f;
        final float h = w;

        for (int i = 0; i < 2; i++) {
            final String imgName = Integer.toString(i + 1);
            addSprite(context, imgName, w, h);
            // The first sprite has no neighbour to place against. Sprite i + 1 goes to the right
            // of sprite i, using its key.
            place(lastAdded(), Placement.RightOf, i == 0 ? null : Integer.toString(i));
        }

        setLayerDepth(-29.0f);

    }


    @Override
    protected Sprite createSprite(ImageProvider context, float spriteWidth, float spriteHeight) {
        return new NonCullingSprite(context, spriteWidth, spriteHeight);
    }

    @Override
    protected void initParams() {
        // nightFactor starts at 0 whichever mode the scene was built in.
        setUniform("nightFactor", 0.0f);
    }

    public NonCullingSprite getNearSprite(String name) {
        return (NonCullingSprite) super.getSprite(name);
    }

    @Override
    public Sprite getSprite(String name) {
        // Returning through the cast keeps every lookup typed as NonCullingSprite.
        return getNearSprite(name);
    }

    @Override
    public String getName() {
        return "NearBackground";
    }

    @Override
    public void draw() {
        // The program is switched only when another one is bound.
        if (getCurrentProgram() != getProgram()) {
            GLES20.glUseProgram(getProgram());
        }

        if (this.night) {
            // Both modes sit 16 units down, while day mode also shifts 8 units right.
            setOffset(0.0f, -16.0f);
        } else {
            setOffset(8.0f, -16.0f);
        }
        super.draw();
    }

    @Override
    public void loadTextures(String background) {
        String mainImage = "Background/near_" + background + "_p";
        for (int i = 0; i < getSpriteCount(); i++) {
            // Each key comes from the scene, so the texture suffix follows the sprite's position
            // rather than its name.
            String side = getSpriteKey(i);
            // For sprite 0 this loads near_<background>_p1.pkm and near_<background>_p1_alpha.pkm,
            // and sprite i uses the suffix i + 1.
            loadTexture(side, mainImage + (i + 1) + ".pkm",
                    mainImage + (i + 1) + "_alpha.pkm");
            getNearSprite(side).setTextureUnit(0, 0);
            getNearSprite(side).setTextureUnit(1, 1);
        }
    }
}
