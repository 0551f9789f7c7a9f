package com.quatevo.wallpaper.utils;

import com.quatevo.wallpaper.silvery.sprites.NonCullingPanel;

public class ModelNode extends NonCullingPanel {
	protected ModelNode() {
		super(null, 0f, 0f);
	}

	// Draws the node pushed back 16 units along the z axis.
	public void render() {
		// Reset first, so repeated calls don't stack the -16 shift.
		resetModelMatrix();
		translate(0f, 0f, -16f);
		draw();
	}

	public static void render(ModelNode node) {
		// A null node draws nothing.
		if (node != null) {
			node.render();
		}
	}
}
