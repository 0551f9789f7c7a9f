/*
 * Full-screen 10 by 10 panel showing the "Loading.pkm" texture, drawn at z -16, inside the
 * renderer's 1 to 30 depth range.
 */
package com.quatevo.wallpaper.silvery.sprites;

import com.quatevo.leengl.wallpaper.ImageProvider;

public class LoadingSprite extends NonCullingPanel {
	public LoadingSprite(ImageProvider imageProvider, int program) {
		super(imageProvider, 10f, 10f);
		uploadVertices();
		allocateTextures(new String[]{"Loading.pkm"});
		setProgram(program);
	}

	public void render() {
		resetModelMatrix();
		translate(0,0,-16f);
		draw();
	}
}
