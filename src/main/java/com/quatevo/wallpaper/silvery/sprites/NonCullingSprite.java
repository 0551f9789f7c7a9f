/*
 * Sprite whose usesCulling override returns false, so the Sprite base is told not to cull it.
 */
package com.quatevo.wallpaper.silvery.sprites;

import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Sprite;

public class NonCullingSprite extends Sprite {
	public NonCullingSprite(ImageProvider imageProvider, float width, float height) {
		super(imageProvider,width,height);
	}

	@Override
	protected boolean usesCulling() {
		return false;
	}
}
