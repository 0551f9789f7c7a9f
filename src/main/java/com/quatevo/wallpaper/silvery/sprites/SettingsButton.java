/*
 * Square settings-button sprite, blended from a colour texture and a separate alpha texture, that
 * the renderer positions, draws and hit-tests. setAnchor moves it to one of four corners around
 * the camera, and render adds that offset to the camera-following position. containsPoint checks a
 * tap point against the button's size plus a margin.
 */
package com.quatevo.wallpaper.silvery.sprites;

import android.graphics.RectF;

import com.quatevo.leengl.math.Vector2;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Sprite;

public class SettingsButton extends Sprite {
	private Vector2 position=new Vector2();
	/**
	 * Current corner offset, first set to the top-right anchor and then replaced by setAnchor.
	 */
	private float offsetX,offsetY;
	private float anchorX=0f;
	private float anchorY=0f;
	private float scale;
	public SettingsButton(ImageProvider imageProvider, float size, int program, float anchorX, float anchorY) {
		super(imageProvider, size,size);
		this.anchorX=anchorX;
		this.anchorY=anchorY;
		offsetX=anchorX;
		offsetY=anchorY;
		// Step size for one unit of user adjustment; if getSize().first is 0.3, scale is 0.03, and
		// an adjustment of 10 moves the button by 0.3.
		scale = getSize().first/10f;
		uploadVertices();
		setProgram(program);
		allocateTextures(new String[]{"Settings.pkm","Settings_alpha.pkm"});
		setTextureUnit(0,0);
		setTextureUnit(1,1);
	}

	public void setPosition(float x, float y) {
		position.x=x;
		position.y=y;
	}

	public void setAnchor(String anchor, int hAdjustment, int vAdjustment) {
		// Left corners negate anchorX and bottom corners negate anchorY; any other string leaves
		// the previous offset in place.
		if(anchor.equals("topleft")) {
			offsetX=-anchorX+hAdjustment*scale;
			offsetY=anchorY+vAdjustment*scale;
		}
		if(anchor.equals("topright")) {
			offsetX=anchorX+hAdjustment*scale;
			offsetY=anchorY+vAdjustment*scale;
		}
		if(anchor.equals("bottomleft")) {
			offsetX=-anchorX+hAdjustment*scale;
			offsetY=-anchorY+vAdjustment*scale;
		}
		if(anchor.equals("bottomright")) {
			offsetX=anchorX+hAdjustment*scale;
			offsetY=-anchorY+vAdjustment*scale;
		}
	}

	public boolean containsPoint(Vector2 point) {
		if(point==null)
			return false;
		Vector2 temp = new Vector2();
		// Shift the point by the scaled anchor offset before testing against the button area
		float deltaX=offsetX;
		float deltaY=offsetY;
		// The offset is scaled by 0.35 before it is subtracted from the point, so hits are tested
		// against a smaller shift than render applies.
		deltaX*=0.35f;
		deltaY*=0.35f;
		temp.x=point.x-deltaX;
		temp.y=point.y-deltaY;
		RectF area=new RectF();
		// The hit area is centred on the origin and extends 0.1 beyond each half-size, so a size
		// of 0.3 gives a range from -0.25 to 0.25 on each axis.
		area.left=-(getSize().first/2f+0.1f);
		area.right=getSize().first/2f+0.1f;
		area.top=-(getSize().second/2f+0.1f);
		area.bottom=getSize().second/2f+0.1f;
		return area.contains(temp.x, temp.y);
	}

	@Override
	protected float[] createVertexData() {
		float half_x=getSize().first/2f;
		float half_y=getSize().second/2f;
		// Four vertices in the order top-left, bottom-left, top-right, bottom-right, each 12
		// floats: position, white colour with alpha 0.75, texture coordinate, and two NaN entries.
		return new float[] {
				-half_x	, half_y, 1.0f	, Float.NaN,
				1.0f	, 1.0f	, 1.0f	, 0.75f,
				0,0,
				Float.NaN, Float.NaN,
				-half_x	, -half_y	, 1.0f	, Float.NaN,
				1.0f	, 1.0f	, 1.0f	, 0.75f,
				0,1,
				Float.NaN, Float.NaN,
				half_x	, half_y, 1.0f	, Float.NaN,
				1.0f	, 1.0f	, 1.0f	, 0.75f,
				1,0,
				Float.NaN, Float.NaN,
				half_x	,-half_y, 1.0f	, Float.NaN,
				1.0f	, 1.0f	, 1.0f	, 0.75f,
				1,1,
				Float.NaN, Float.NaN
		};
	}

	public void render() {
		resetModelMatrix();
		// Drawn at z -4, in front of the loading panel at z -16.
		translate(position.x+offsetX,position.y+offsetY,-4f);
		draw();
	}
}
