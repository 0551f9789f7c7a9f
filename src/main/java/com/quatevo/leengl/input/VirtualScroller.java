/*
 * Holds one scroll fraction, starting at the middle (0.5). The launcher's offset callback sets it
 * directly whenever the launcher reports a step, and horizontal touch moves advance it otherwise.
 * It is volatile, so a read on another thread sees the latest write.
 */
package com.quatevo.leengl.input;

import android.view.MotionEvent;

/**
 * The horizontal scroll position, from 0 (leftmost screen) to 1 (rightmost). It follows the
 * launcher's offsets; where the launcher sends no scroll steps, horizontal drags move it across
 * the virtual screens instead, one screen for each drag of the screen's width.
 */
public class VirtualScroller {
    private volatile float fraction = 0.5f;
    private int virtualScreens = 1;
    private boolean launcherScrolls;
    private float lastX;

    public void setVirtualScreens(int screens) {
        virtualScreens = screens;
    }

    public float getScrollFraction() {
        return fraction;
    }

    public void onOffsetsChanged(float xOffset, float xOffsetStep) {
        // A step of 0 means the launcher is not paging, so touch takes over until a positive step
        // arrives again.
        launcherScrolls = xOffsetStep > 0f;
        if (launcherScrolls) {
            fraction = xOffset;
        }
    }

    /**
     * Dragging to the left moves toward the right screen.
     */
    public void onTouchEvent(MotionEvent event, int screenWidth) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && !launcherScrolls && virtualScreens > 1) {
            // With 3 screens on a 1080-pixel width, a 540-pixel drag to the left adds 540 / 2160 =
            // 0.25 before the clamp to 0..1.
            float moved = (lastX - event.getX()) / (screenWidth * (virtualScreens - 1));
            fraction = Math.max(0f, Math.min(1f, fraction + moved));
        }
        // lastX is updated on every action, including down, so each move is measured from the
        // event before it.
        lastX = event.getX();
    }
}
