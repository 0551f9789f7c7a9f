/*
 * Drives each animator by hand with a simulated clock that advances 16 ms a frame, passing the
 * current and previous time to update(). Each test then checks the values reached and when
 * completion is reported. The camera test reads CameraMotion's static state at three moments
 * around a segment boundary and compares the direction and speed on either side of it.
 */
package com.quatevo.wallpaper.silvery.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.quatevo.leengl.math.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The animators as CatScene sets them up, and the camera path.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    @Test
    public void legWalkerGoesToItsTargetAndBackThreeTimesThenIsDone() {
        PathWalker leg = new PathWalker(new Point(0, 0), 0.004f, true, true);
        Point target = new Point(-0.1f, 0.6f);
        leg.setTarget(target);
        leg.setPingPong(true);
        leg.setRepeatCount(3);
        int atTarget = 0;
        int atOrigin = 0;
        boolean done = false;
        long now;
        // The 5000 ms cap makes a walker that never finishes fail at assertTrue instead of looping
        // forever, and now is one frame past the finishing frame when the loop exits.
        for (now = 16; now < 5000 && !done; now += 16) {
            done = leg.update(now, now - 16, true);
            // Exact equality counts only frames where the walker lands precisely on a point, so
            // each of the three arrivals must be hit exactly once.
            atTarget += leg.position.equals(target) ? 1 : 0;
            atOrigin += leg.position.equals(new Point(0, 0)) ? 1 : 0;
        }
        assertTrue(done);
        // Six walks of about 0.61 at 0.004 a millisecond.
        assertEquals(912, now, 80);
        assertEquals(3, atTarget);
        assertEquals(3, atOrigin);
    }

    @Test
    public void loopingPulseRisesToItsTargetAndFallsBackToOneAgainAndAgain() {
        // At 0.0000225 a millisecond, rising by 0.0233 takes about 1036 ms, so a round trip takes
        // about 2.1 s and 10 s holds more than three peaks and three rests.
        ScalarAnimator pulse = new ScalarAnimator(0.0000225f);
        pulse.setTarget(1.0233f);
        pulse.setPingPong(true);
        pulse.setRepeatCount(-1);
        int peaks = 0;
        int rests = 0;
        for (long now = 16; now < 10000; now += 16) {
            // A repeat count of -1 keeps it looping, so update() must never report done.
            assertFalse(pulse.update(now, now - 16));
            peaks += pulse.value == 1.0233f ? 1 : 0;
            rests += pulse.value == 1f ? 1 : 0;
        }
        assertTrue(peaks >= 3);
        assertTrue(rests >= 3);
    }

    @Test
    public void earSwingReachesItsStopAndReportsIt() {
        PingPongAnimator ear = new PingPongAnimator(0, 0.15f);
        ear.setTo(-6f);
        // A zero tolerance requires the swing to stop exactly on -6.
        assertEquals(-6f, swing(ear), 0f);
        // The return swing starts from the value where the first swing stopped.
        ear.setFrom(ear.value);
        ear.setTo(0f);
        assertEquals(0f, swing(ear), 0f);
    }

    /**
     * Returns the value on the first frame whose update() reports the stop, and fails if none does
     * within about 61 frames.
     */
    private static float swing(PingPongAnimator animator) {
        for (long now = 16; now < 1000; now += 16) {
            if (animator.update(now, now - 16))
                return animator.value;
        }
        throw new AssertionError("the swing never reported its stop");
    }

    @Test
    public void cameraSegmentEndsOnItsEndPointAndTheNextHeadsOnPastIt() {
        // Segments of 128 ms.
        CameraMotion.setBounds(new RectF(-15f, 10f, 15f, -10f), 100f / 128f);
        CameraMotion.start(0);
        CameraMotion.update(127);
        // Each copy keeps its sample fixed even if getPoint() hands back an object that later
        // updates change.
        Point before = new Point(CameraMotion.getPoint());
        CameraMotion.update(128);
        Point end = new Point(CameraMotion.getPoint());
        CameraMotion.update(129);
        Point after = new Point(CameraMotion.getPoint());
        // The next segment starts where the last ended, heading on in the same direction at half
        // the speed.
        float arriving = before.distanceTo(end);
        float leaving = end.distanceTo(after);
        float dot = (end.x - before.x) * (after.x - end.x) + (end.y - before.y) * (after.y - end.y);
        // This ratio is the cosine of the angle between the arriving and leaving steps, so 1 means
        // the heading is unchanged.
        assertEquals(1f, dot / (arriving * leaving), 0.01f);
        // The leaving step must be half the arriving step, give or take a fifth of the arriving
        // one.
        assertEquals(arriving / 2f, leaving, arriving / 5f);
    }
}
