/*
 * Draws a single far-background panel "bg", 120 units square in high-res mode and 60 otherwise,
 * placed at layer depth -30. loadTextures turns its data string into one path,
 * Background/far_<data>.pkm, and loads it as a one-texture set; draw makes the scene's GL program
 * current only when another is active, then delegates to the base scene.
 */
package com.quatevo.wallpaper.silvery.scenes;

import android.opengl.GLES20;

import com.quatevo.leengl.wallpaper.Placement;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.silvery.sprites.NonCullingPanel;

/**
 * Use this to manage the far background scene.
 */
public class FarBackgroundScene extends Scene
{
    public FarBackgroundScene(ImageProvider glRenderer, int program,
            boolean useHighRes)
    {
        super(program);

        addSprite(glRenderer, "bg", useHighRes ? 120 : 60, useHighRes ? 120 : 60);
        place(lastAdded(), Placement.RightOf, null);
        setLayerDepth(-30f);
    }

    @Override
    protected void initParams()
    {
        setUniform("nightFactor", 0);
    }

    @Override
    protected Sprite createSprite(ImageProvider glRenderer, float width, float height)
    {
        return new NonCullingPanel(glRenderer, width, height);
    }

    @Override
    public String getName()
    {
        return "FarBackground";
    }

    @Override
    public void loadTextures(String data)
    {
        String prefix = "Background/far_";

        String[] textures =
        {
            prefix + data + ".pkm"
        };

        // The set has a single entry; no alpha texture is loaded for this panel.
        loadTextureSet("bg", textures);
    }

    @Override
    public void draw()
    {
        if (getCurrentProgram() != getProgram())
            GLES20.glUseProgram(getProgram());
        super.draw();
    }
}
