/*
 * Checks that drags move VirtualScroller's fraction only while the launcher reports an offset step
 * of 0, and that a drag never takes it below 0.
 */
package com.quatevo.leengl.input;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualScrollerTest {
    @Test
    public void dragsMoveAcrossTheVirtualScreensOnlyWhereTheLauncherSendsNoSteps() {
        VirtualScroller scroller = new VirtualScroller();
        scroller.setVirtualScreens(5);
        scroller.onOffsetsChanged(0.5f, 0f);
        // A drag of the screen's width to the left moves one of four steps to the right.
        drag(scroller, 1000, 0);
        assertEquals(0.75f, scroller.getScrollFraction(), 1e-6f);
        // Four screen widths to the right is four steps left: 0.75 - 1 = -0.25, which stops at 0.
        drag(scroller, 0, 4000);
        assertEquals(0f, scroller.getScrollFraction(), 0f);
        // With a step of 0.25 from the launcher, the same drag leaves the fraction at the
        // launcher's 0.25.
        scroller.onOffsetsChanged(0.25f, 0.25f);
        drag(scroller, 1000, 0);
        assertEquals(0.25f, scroller.getScrollFraction(), 0f);
    }

    private static void drag(VirtualScroller scroller, float fromX, float toX) {
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 0, 0), 1000);
        scroller.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, 0, 0), 1000);
    }
}
