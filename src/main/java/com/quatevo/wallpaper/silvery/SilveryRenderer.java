/*
 * Runs the live wallpaper's OpenGL rendering by driving a SilveryScene through static helpers,
 * with a loading panel and a tappable settings button drawn on top. onSurfaceCreated builds the
 * scene, button and loading panel and sets surfaceReady, which reloadPreferences needs before it
 * applies any settings. onSurfaceChanged rebuilds all three when the orientation flips, then
 * passes the new view and projection matrices to each. Each frame maps the home-screen scroll
 * fraction to a horizontal camera position, and touches are unprojected into the background or
 * button plane.
 */
package com.quatevo.wallpaper.silvery;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.quatevo.leengl.input.VirtualScroller;
import com.quatevo.leengl.math.Vector2;
import com.quatevo.leengl.util.Picking;
import com.quatevo.leengl.util.ShaderLoader;
import com.quatevo.leengl.wallpaper.LeenRenderer;
import com.quatevo.leengl.wallpaper.Model;
import com.quatevo.wallpaper.silvery.sprites.LoadingSprite;
import com.quatevo.wallpaper.silvery.sprites.SettingsButton;
import com.quatevo.wallpaper.silvery.lite.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SilveryRenderer extends LeenRenderer {
	private SilveryScene scene;
	private SharedPreferences prefs;
	private boolean surfaceReady=false;
	private boolean isLandscape;
	private SettingsButton settingsButton;
	private LoadingSprite loadingScreen;
	/**
	 * Read from preferences only while a settings button exists, and checked in onDrawFrame before
	 * the button is drawn.
	 */
	private boolean showDirectButton=true;
	public SilveryRenderer(Context context) {
		super(context);
		prefs= PreferenceManager.getDefaultSharedPreferences(context);
		scene=new SilveryScene();
	}

	private void createSettingsButton(boolean landscape) {
		// Without a ready GL context and content the button stays null, which every later use
		// checks for.
		if(!isGlReady() || !isContentReady())
			return;
		float size, anchorX, anchorY;
		if(landscape) {
			size=0.5f;
			anchorX=3.9f;
			anchorY=2.0f;
		} else {
			size=0.3f;
			anchorX=1.35f;
			anchorY=1.9f;
		}
		settingsButton=new SettingsButton(getImageProvider(),size,ShaderLoader.loadProgram(getContext(),R.raw.multi_tex_color_vs, R.raw.multi_tex_color_fs),anchorX,anchorY);
	}

	@Override
	public void onTouchDown(float x, float y) {
		Model background = SilveryScene.findSprite(scene,"FarBackground");
		if(background==null)
			return;
		// Maps the screen touch onto the plane of the background's "bg" part, so the tilt is set
		// in that part's local coordinates.
		Vector2 temp=Picking.unproject(x,y,background.getPartMatrix("bg"),viewMatrix,projectionMatrix,viewport,getNearPlane(),getFarPlane());
		if(temp!=null)
			SilveryScene.setTilt(scene,temp.x,temp.y);
	}

	@Override
	public void resetTiming() {
		SilveryScene.resetClock(scene);
	}

	@Override
	public void onTap(float x, float y) {
		if(!isGlReady() || !isContentReady())
			return;
		if(settingsButton==null)
			return;
		Vector2 temp=Picking.unproject(x,y,settingsButton.getModelMatrix(),viewMatrix,projectionMatrix,viewport,getNearPlane(),getFarPlane());
		if(settingsButton.containsPoint(temp)) {
			openSettings();
		}
	}

	@Override
	public void reloadPreferences(boolean force) {

		// Before onSurfaceCreated there is no scene or button to configure, so the call is skipped
		// rather than queued.
		if(surfaceReady) {
			VirtualScroller scroller = getScroller();
			if(scroller!=null) {
				scroller.setVirtualScreens(prefs.getInt("virt_screens",5));
			}
			setLimitFps(prefs.getBoolean("limit_fps",false));
			setFps(prefs.getInt("fps",30));
			if(settingsButton!=null) {
				showDirectButton=prefs.getBoolean("show_direct_button",true);
				settingsButton.setAnchor(prefs.getString("button_position","topright"),prefs.getInt("h_adjustment",0),prefs.getInt("v_adjustment",0));
			}
			// The first apply after creation is forced even when the caller passes false;
			// justCreated is then cleared so later calls honour the flag.
			SilveryScene.applyPreferences(scene, prefs, force || justCreated);
			if(justCreated)
				justCreated=false;
		}
	}

	@Override
	protected float getNearPlane() {
		return 1f;
	}

	@Override
	public void onTouchMove(float x, float y) {
		Model background = SilveryScene.findSprite(scene,"FarBackground");
		if(background==null)
			return;
		Vector2 temp=Picking.unproject(x,y,background.getPartMatrix("bg"),viewMatrix,projectionMatrix,viewport,getNearPlane(),getFarPlane());
		if(temp!=null)
			SilveryScene.applyTilt(scene, temp.x, temp.y);

	}

	@Override
	protected float getFarPlane() {
		return 30f;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if(!isContentReady() || !isGlReady())
			return;
		long timestamp=SystemClock.uptimeMillis();
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		float verticalPos,verticalHorizontalDifference,percentVirtual;
		VirtualScroller scroller=getScroller();
		if(scroller==null)
			percentVirtual=0.5f;
		else
			percentVirtual=scroller.getScrollFraction();
		verticalHorizontalDifference=4f;
		// Maps the scroll fraction 0..1 onto a camera x of -2..2, for example 0 gives -2, 0.5
		// gives 0 and 1 gives 2.
		verticalPos=-0.5f*verticalHorizontalDifference+percentVirtual*verticalHorizontalDifference;

		setCameraPos(verticalPos);
		// When the scene reports it is not ready, the camera is recentred and the loading panel is
		// drawn instead.
		if(!SilveryScene.updateScene(scene)) {
			setCameraPos(0f);
			verticalPos=0f;
			if(loadingScreen!=null) {
				loadingScreen.render();
			}
		}
		if(!buttonHidden && settingsButton!=null) {
			if(showDirectButton) {
				// The button follows the camera's x, so it stays at the same place on screen while
				// the wallpaper scrolls.
				settingsButton.setPosition(verticalPos, 0.0f);
				settingsButton.render();
			}
		}

		// Passes the frame's start and end times so the base class can pace the frame rate.
		limitFrameRate(timestamp, SystemClock.uptimeMillis());
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		isLandscape=(width>height)? true: false;
		boolean needChangeResolution=false;
		if(!justCreated) {
			// Compares the new orientation with the stored viewport, read as entry 2 against entry
			// 3, before super replaces it; a null viewport counts as portrait.
			needChangeResolution=(isLandscape != (viewport!=null && viewport[2] > viewport[3]));
			if(needChangeResolution) {
				// The scene, button and loading panel are rebuilt for the new orientation, and
				// preferences are re-applied in full because the new objects start with defaults.
				SilveryScene.releaseScene(scene,false);
				SilveryScene.initScene(scene, getImageProvider(),isLandscape);
				if(settingsButton!=null) {
					settingsButton.release();
					createSettingsButton(isLandscape);
				}
				if(loadingScreen!=null) {
					loadingScreen.setProgram(-1);
					loadingScreen.setProgram(SilveryScene.getSingleTexProgram(scene,getContext()));
				}
				SilveryScene.applyPreferences(scene, prefs, true);
			}
		}
		// Runs after any rebuild so the matrices handed out below are the ones just computed for
		// the new size.
		super.onSurfaceChanged(gl, width, height);
		if(settingsButton!=null)
			settingsButton.setMatrices(viewMatrix, projectionMatrix);
		if(loadingScreen!=null)
			loadingScreen.setMatrices(viewMatrix, projectionMatrix);
		SilveryScene.setMatrices(scene, viewMatrix, projectionMatrix);
	}


	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl,config);
		// Depth testing is off, so overlap depends only on draw order: scene or loading panel
		// first, then the button.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glEnable(GLES20.GL_BLEND);
		// Blending with GL_ONE for the source expects colours already multiplied by alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		DisplayMetrics dm=getContext().getResources().getDisplayMetrics();
		isLandscape=(dm.widthPixels>dm.heightPixels) ? true: false;
		SilveryScene.initScene(scene, getImageProvider(),isLandscape);
		createSettingsButton(isLandscape);
		if(isGlReady() && isContentReady()) {
			loadingScreen=new LoadingSprite(getImageProvider(),SilveryScene.getSingleTexProgram(scene,getContext()));
		}
		surfaceReady=true;
	}

	@Override
	public void setCameraPos(float x) {
		// Places the eye at (x,0,0) looking toward (x,0,-1) with +y up, so the view slides
		// sideways and items at negative z are in front of it.
		Matrix.setLookAtM(viewMatrix,0,x,0,0,x,0,-1,0,1f,0f);
		cameraPos=x;
	}
}
