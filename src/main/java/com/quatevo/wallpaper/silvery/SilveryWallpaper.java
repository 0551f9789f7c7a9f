/*
 * Runs the live wallpaper service, and each engine pairs a SilveryRenderer with a GLSurfaceView
 * bound to the engine's own surface. The engine forwards host events to the renderer: visibility
 * pauses and resumes the GL thread, offsets and touches feed the renderer's scroller, and touch
 * downs, moves and host taps go to the renderer. Any preference change is replayed on the GL
 * thread. The engine listens to the default shared preferences from onCreate until onDestroy.
 */
package com.quatevo.wallpaper.silvery;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper. Each engine draws with a SilveryRenderer in a GLSurfaceView that runs on
 * the engine's own surface.
 */
public class SilveryWallpaper extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new SilveryEngine();
    }

    class SilveryEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Set in onCreate, which must run before any other callback, since every handler below
         * uses it.
         */
        SilveryRenderer renderer;
        private EngineSurfaceView view;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            renderer = new SilveryRenderer(SilveryWallpaper.this);
            view = new EngineSurfaceView(SilveryWallpaper.this);
            // The ES 2 context is chosen before setRenderer, which starts the GL thread.
            view.setEGLContextClientVersion(2);
            view.setRenderer(renderer);
            setTouchEventsEnabled(true);
            PreferenceManager.getDefaultSharedPreferences(SilveryWallpaper.this).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                view.onResume();
                renderer.resetTiming();
            } else {
                view.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                int xPixelOffset, int yPixelOffset) {
            renderer.getScroller().onOffsetsChanged(xOffset, xOffsetStep);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // Every event reaches the scroller with the screen width in pixels, including ups and
            // cancels, which the renderer never sees.
            renderer.getScroller().onTouchEvent(event, getResources().getDisplayMetrics().widthPixels);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                renderer.onTouchDown(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                renderer.onTouchMove(event.getX(), event.getY());
            }
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {
                renderer.onTap(x, y);
            }
            // No result is returned, even when one is requested.
            return null;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Settings load textures, which is GL work.
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.reloadPreferences(false);
                }
            });
        }

        @Override
        public void onDestroy() {
            // Unregistering first keeps a late preference change from queueing work on a view
            // whose GL thread is ending.
            PreferenceManager.getDefaultSharedPreferences(SilveryWallpaper.this).unregisterOnSharedPreferenceChangeListener(this);
            view.onDestroy();
            super.onDestroy();
        }

        /**
         * Draws on the engine's surface, and ends its GL thread with the engine.
         */
        private class EngineSurfaceView extends GLSurfaceView {
            EngineSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                // GLSurfaceView registers its surface callbacks through getHolder, so returning
                // the engine's holder makes it draw on the wallpaper's surface. This runs during
                // the super constructor, which works because the outer engine already exists.
                return getSurfaceHolder();
            }

            void onDestroy() {
                // The view is never added to a window, so the detach step that ends
                // GLSurfaceView's GL thread is called by hand.
                super.onDetachedFromWindow();
            }
        }
    }
}
