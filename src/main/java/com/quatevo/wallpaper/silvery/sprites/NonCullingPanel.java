/*
 * Panel whose hasColor override returns false, telling the Panel base that it carries no colour
 * data.
 */
package com.quatevo.wallpaper.silvery.sprites;

import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Panel;

public class NonCullingPanel extends Panel {
	public NonCullingPanel(ImageProvider imageProvider, float x_size, float y_size) {
		super(imageProvider, x_size,y_size);
	}
	@Override
	protected boolean hasColor() {
		return false;
	}
}
