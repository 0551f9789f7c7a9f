/*
 * Assembles a cat from sprites: eight torso tiles in three rows, plus head, irises, pupils,
 * sparkles, closed-eye lids, front legs, ears and a locket. Each part is attached to a parent
 * sprite at an offset and size that depend on the large flag. Per-part animators live in
 * hashtables keyed by sprite name; setDetailed fills or empties them, and updatePart looks up the
 * current part and applies whatever rotation, translation or scaling those animators hold. draw
 * stamps the uptime clock into now, runs the blink state machine and delegates to the base scene,
 * then stores now as lastFrameTime so animators get both the current and the previous frame time.
 * loadTextures takes an "eye;locket" string.
 */
package com.quatevo.wallpaper.silvery.scenes;

import android.opengl.GLES20;
import android.os.SystemClock;

import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.math.RandomUtils;
import com.quatevo.leengl.math.Vector2;
import com.quatevo.leengl.geometry.VectorMath;
import com.quatevo.leengl.wallpaper.Placement;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.leengl.wallpaper.Scene;
import com.quatevo.leengl.wallpaper.Sprite;
import com.quatevo.wallpaper.silvery.animation.CameraMotion;
import com.quatevo.wallpaper.silvery.animation.PathWalker;
import com.quatevo.wallpaper.silvery.animation.PingPongAnimator;
import com.quatevo.wallpaper.silvery.animation.ScalarAnimator;
import com.quatevo.wallpaper.silvery.sprites.NonCullingSprite;

import java.util.Hashtable;

/**
 * Use this to manage the Cat scene.
 */
public class CatScene extends Scene
{
    /**
     * Acceleration shared by both front-leg walkers built in initLegPhysics, despite the left-leg
     * name.
     */
    private static final float LEFT_FRONT_LEG_SPRING_ACCEL = 0.004f;
    /**
     * Sideways offset of the left leg's walk target; that leg travels from the origin toward
     * (-0.1, 0.6).
     */
    private static final float LEFT_FRONT_LEG_DRAG_FACTOR = 0.1f;
    /**
     * Sideways offset of the right leg's start point; that leg travels from (0.1, 0.6) toward the
     * origin, opposite in phase to the left one.
     */
    private static final float RIGHT_FRONT_LEG_DRAG_FACTOR = 0.1f;
    /**
     * Uniform scale applied to both sparkles while the pupils are dilated.
     */
    private static final float SPARKLE_PULSATE_FACTOR = 2f;
    /**
     * Width and height of each torso tile in the small variant; LARGE_SIZE is the same for the
     * large one.
     */
    private static final float SMALL_SIZE = 10f;
    private static final float LARGE_SIZE = 17f;

    /**
     * Rotation animators that sway the head and its facial parts about one shared pivot,
     * retargeted to the camera-derived irisScale.
     */
    private Hashtable<String, PingPongAnimator> motions;
    /**
     * Random ear swings, applied on top of the head sway that the two ears also receive.
     */
    private Hashtable<String, PingPongAnimator> earMotions;
    /**
     * Endless ping-pong scale pulses, present only for torso tiles "1" and "2".
     */
    private Hashtable<String, ScalarAnimator> pulses;
    /**
     * Front-leg walkers; entries are removed when a walk sequence ends and rebuilt once
     * legReturnTime passes.
     */
    private Hashtable<String, PathWalker> legPhysics;
    private Hashtable<String, PathWalker> sparkleEffects;

    private boolean large;
    /**
     * Last camera-derived target for the head sway; only the left_iris animator refreshes it, and
     * every other swaying part reuses whatever value it holds.
     */
    private float irisScale = 0f;
    /**
     * Whether detailed animation is on; setDetailed compares against it to skip redundant
     * rebuilds, and it gates pupil tracking.
     */
    private boolean eyeTracking;
    /**
     * Uptime in milliseconds at which the legs restart; 0 means no restart is pending.
     */
    private long legReturnTime = 0;
    /**
     * Toggled at blink starts in updateBlink; while true the head sway, pupil tracking and leg
     * walks are not advanced and the sparkles are enlarged.
     */
    private boolean pupilsDilated = false;
    /**
     * Uptime before which a blink start will not toggle pupil dilation.
     */
    private long nextSparkleTime = 0;
    private boolean pupilsLocked = false;

    /**
     * Passed to the leg walkers' update and used as the initial detailed mode in the constructor.
     */
    private boolean animating = true;

    /**
     * now from the previous draw, 0 before the first frame; animators receive it together with now
     * to measure frame time.
     */
    private long lastFrameTime = 0;
    private long lastBlinkTime = 0;
    /**
     * Clock reading for the current draw, shared with updatePart and updateBlink.
     */
    private long now;

    /**
     * Milliseconds from one blink start to the next; starts at 2500 and is re-randomised to
     * 4500..6000 at each blink.
     */
    private long blinkInterval = 2500;
    /**
     * Milliseconds the eyes stay shut within a blink, re-randomised to 100..250 at each blink.
     */
    private int blinkDuration = 150;
    private boolean blinkQueued = false;
    private long blinkEndTime;
    /**
     * While true, updateBlink neither reopens the eyes nor starts blinks; setEyesOpen(false) sets
     * it to hold the eyes shut.
     */
    private boolean blinking = false;
    private boolean eyesClosed = false;

    /**
     * Every part other than the torso tiles is attached to a tile or to another part, so moving a
     * parent carries its children, such as the pupils, sparkles and lids that ride on the irises.
     * Depths rise in small steps from the torso's -28 to fix a stacking order among overlapping
     * parts.
     */
    public CatScene(ImageProvider glRenderer, int program, boolean large)
    {
        super(program);

        motions = new Hashtable<String, PingPongAnimator>();
        earMotions = new Hashtable<String, PingPongAnimator>();
        legPhysics = new Hashtable<String, PathWalker>();
        sparkleEffects = new Hashtable<String, PathWalker>();
        pulses = new Hashtable<String, ScalarAnimator>();

        this.large = large;

        float size = large ? LARGE_SIZE : SMALL_SIZE;

        for (int i = 0; i < 8; ++i)
        {
            addSprite(glRenderer, Integer.toString(i + 1), size, size);
            setDepth(lastAdded(), -28);
            // Tile 1 starts the grid, tile 3 sits below 1, tile 6 below 3, and every other tile
            // right of its predecessor, giving rows 1 2 / 3 4 5 / 6 7 8.
            if (i == 0)
                place(lastAdded(), Placement.RightOf, null);
            else if (i == 2)
                place(lastAdded(), Placement.BottomOf, "1");
            else if (i == 5)
                place(lastAdded(), Placement.BottomOf, "3");
            else
                place(lastAdded(), Placement.RightOf, Integer.toString(i));
        }

        addSprite(glRenderer, "locket", large ? 34 : 21, large ? 34 : 21);
        attach(lastAdded(), large ? new Point(-6.3f, 2.5f) : new Point(-3.6f, 1.6f), "5");
        setDepth(lastAdded(), -27.999f);

        addSprite(glRenderer, "left_iris", large ? 5.5f : 3.25f, large ? 5.5f : 3.25f);
        attach(lastAdded(), large ? new Point(8, -3.25f) : new Point(4.9f, -2), "2");
        setDepth(lastAdded(), -27.998f);

        addSprite(glRenderer, "right_iris", large ? 5.5f : 3.25f, large ? 5.5f : 3.25f);
        attach(lastAdded(), large ? new Point(19.5f, -6.25f) : new Point(11.75f, -3.75f), "2");
        setDepth(lastAdded(), -27.998f);

        addSprite(glRenderer, "left_pupil", large ? 4.25f : 2.5f, large ? 4.25f : 2.5f);
        attach(lastAdded(), large ? new Point(0.14f, -0.1f) : new Point(-0.03f, .25f), "left_iris");
        setDepth(lastAdded(), -27.997f);

        addSprite(glRenderer, "right_pupil", large ? 4.25f : 2.5f, large ? 4.25f : 2.5f);
        attach(lastAdded(), large ? new Point(-0.1f, -0.05f) : new Point(0, .25f), "right_iris");
        setDepth(lastAdded(), -27.997f);

        addSprite(glRenderer, "head", large ? 38f : 23f, large ? 38f : 23f);
        attach(lastAdded(), large ? new Point(14f, 16.5f) : new Point(8.5f, 10f), "4");
        setDepth(lastAdded(), -27.996f);

        addSprite(glRenderer, "left_sparkle", large ? 2.5f : 1.45f, large ? 2.5f : 1.45f);
        attach(lastAdded(), large ? new Point(-0.1f, 0.65f) : new Point(-0.1f, 0.63f), "left_iris");
        setDepth(lastAdded(), -27.995f);

        addSprite(glRenderer, "right_sparkle", large ? 2.5f : 1.45f, large ? 2.5f : 1.45f);
        attach(lastAdded(), large ? new Point(-0.2f, 0.75f) : new Point(-0.13f, 0.65f), "right_iris");
        setDepth(lastAdded(), -27.995f);

        addSprite(glRenderer, "closed_eye_left", large ? 9f : 5.5f, large ? 9f : 5.5f);
        attach(lastAdded(), large ? new Point(-0.5f, -0.35f) : new Point(-0.3f, 0.25f), "left_iris");
        setDepth(lastAdded(), -27.994f);

        addSprite(glRenderer, "closed_eye_right", large ? 9f : 5.5f, large ? 9f : 5.5f);
        attach(lastAdded(), large ? new Point(-0.2f, -0.5f) : new Point(-0.1f, 0), "right_iris");
        setDepth(lastAdded(), -27.994f);

        addSprite(glRenderer, "left_front_leg", large ? 19f : 11f, large ? 19f : 11f);
        attach(lastAdded(), large ? new Point(9f, 8.5f) : new Point(5f, 5.5f), "6");
        setDepth(lastAdded(), -27.994f);

        addSprite(glRenderer, "right_front_leg", large ? 19f : 11f, large ? 19f : 11f);
        attach(lastAdded(), large ? new Point(3, 8.25f) : new Point(2, 5.25f), "8");
        setDepth(lastAdded(), -27.994f);

        addSprite(glRenderer, "left_ear", large ? 17f : 10.5f, large ? 17f : 10.5f);
        attach(lastAdded(), large ? new Point(-11.5f, 11f) : new Point(-7f, 6.5f), "head");
        setDepth(lastAdded(), -27.994f);

        addSprite(glRenderer, "right_ear", large ? 17f : 10.5f, large ? 17f : 10.5f);
        attach(lastAdded(), large ? new Point(15f, 3f) : new Point(9f, 1.5f), "head");
        setDepth(lastAdded(), -27.994f);

        // Forcing the rebuild builds the animators even when the requested mode already matches
        // eyeTracking.
        setDetailed(animating, true);
    }

    /**
     * Every sprite the base scene creates here is a NonCullingSprite, which getPart's cast depends
     * on.
     */
    @Override
    protected Sprite createSprite(ImageProvider glRenderer, float width, float height)
    {
        return new NonCullingSprite(glRenderer, width, height);
    }

    @Override
    protected void initParams()
    {
        setUniform("nightFactor", 0);
    }

    /**
     * Applies this frame's animation to one part in a fixed order: ear swing, head sway, then
     * either pupil tracking or the leg walk, and finally sparkle enlargement or the torso pulse.
     * Parts without animator entries are not moved, so after setDetailed(false, ...) only the
     * sparkle enlargement can still apply.
     */
    @Override
    protected void updatePart(String partKey)
    {
        NonCullingSprite part = getPart(partKey);

        PingPongAnimator earSwaying = earMotions.get(partKey);

        if (earSwaying != null)
        {
            // When update reports true, the swing restarts from where it stopped, with a random
            // start time and end angle.
            if (earSwaying.update(now, lastFrameTime))
            {
                earSwaying.setFrom(earSwaying.value);
                // An ear that is out (value non-zero) returns to 0 after 500..1500 ms; an ear at
                // rest waits 5000..10000 ms, then swings to -6 when randomInt(1, 100) exceeds 30
                // and otherwise to 3.
                if (partKey.equals("left_ear") && earSwaying.tag == null)
                {
                    // Schedule the next swing.
                    earSwaying.startTime =
                            now
                                    + (earSwaying.value != 0 ? RandomUtils.randomInt(500, 1500)
                                            : RandomUtils.randomInt(5000, 10000));
                    // Determine next rotation stop.
                    earSwaying.setTo(earSwaying.value != 0 ? 0f : (RandomUtils.randomInt(1, 100) > 30 ? -6f
                            : 3f));
                }
                // Mirror of the left ear: the outward swing goes to 6 or -3.
                if (partKey.equals("right_ear") && earSwaying.tag == null)
                {
                    // Schedule the next swing.
                    earSwaying.startTime =
                            now
                                    + (earSwaying.value != 0 ? RandomUtils.randomInt(500, 1500)
                                            : RandomUtils.randomInt(5000, 10000));
                    // Determine next rotation stop.
                    earSwaying.setTo(earSwaying.value != 0 ? 0f : (RandomUtils.randomInt(1, 100) > 30 ? 6f
                            : -3f));
                }
            }

            // Rotation is applied every frame, not only when a swing ends, so the ear follows the
            // animator's current value.
            part.rotateAround(earSwaying.pivot.x, earSwaying.pivot.y, earSwaying.value);
        }

        PingPongAnimator motion = motions.get(partKey);

        // While dilated the sway animators are neither advanced nor applied.
        if (motion != null && !pupilsDilated)
        {
            boolean triggered = motion.update(now, lastFrameTime);
            part.rotateAround(motion.pivot.x, motion.pivot.y, motion.value);

            // When one sway leg ends, the next runs from the current angle to irisScale.
            if (triggered)
            {
                // Only left_iris recomputes the shared target from the camera position.
                if (partKey.equals("left_iris"))
                    irisScale = computePixelScale();

                motion.setFrom(motion.value);
                motion.setTo(irisScale);
            }
        }

        // Pupil tracking runs only in detailed mode and while not dilated; otherwise the else
        // branch handles sparkles and legs.
        if ((partKey.equals("left_pupil") || partKey.equals("right_pupil"))
                && eyeTracking && !pupilsDilated && !pupilsLocked)
        {
            // Let the pupils follow the camera point.
            Point touchPoint =
                    new Point(0, large ? -.4f : -.2f);
            float touchDist = CameraMotion.getPoint().distanceTo(touchPoint);
            Vector2 lookDir = CameraMotion.toScreen(touchPoint);

            // The pupil offset grows with camera distance and is capped at 0.6: a distance of 20
            // gives 0.4, while 40 gives 0.8 and is clamped to 0.6.
            float scaling = Math.min(touchDist / 50f, 0.6f);
            Vector2 moveDirection = new Vector2(lookDir.x, lookDir.y);

            // The screen direction is normalised only when a component exceeds 1, so shorter
            // directions keep their length and shrink the offset further.
            if (Math.abs(moveDirection.x) > 1 || Math.abs(moveDirection.y) > 1)
                VectorMath.normalize(moveDirection);

            Point pupilMove =
                    new Point(touchPoint.x + moveDirection.x * scaling,
                            touchPoint.y + moveDirection.y * scaling);

            part.translate(pupilMove.x, pupilMove.y, 0);
        }
        else
        {
            PathWalker sparkle = sparkleEffects.get(partKey);

            if (sparkle != null && pupilsDilated)
            {
                sparkle.update(now, lastFrameTime, animating);
                part.translate(sparkle.position.x, sparkle.position.y, 0);
            }

            PathWalker leg = legPhysics.get(partKey);

            // A missing walker on a leg while legReturnTime is set means the legs are resting; the
            // first leg updated after that time rebuilds both walkers and clears the timer.
            if (leg == null
                    && (partKey.equals("left_front_leg") || partKey
                            .equals("right_front_leg"))
                    && legReturnTime != 0)
            {
                if (now >= legReturnTime)
                {
                    initLegPhysics();
                    legReturnTime = 0;
                    leg = legPhysics.get(partKey);
                }
            }

            // Legs are frozen while dilated, but the rest timer above still counts down.
            if (leg != null && !pupilsDilated)
            {
                boolean returned = leg.update(now, lastFrameTime, animating);
                part.translate(leg.position.x, leg.position.y, 0);
                // Only the right leg drives the sequence: its first finished walk of three
                // ping-pong repeats turns into a single move back to the origin tagged "return",
                // and when that ends both walkers are dropped and the next walk is scheduled
                // 8000..15000 ms later.
                if (returned && partKey.equals("right_front_leg"))
                {
                    if (leg.tag == null)
                    {
                        leg.setTarget(new Point(0, 0));
                        leg.setPingPong(false);
                        leg.setRepeatCount(1);
                        leg.tag = "return";
                    }
                    else if (leg.tag != null && leg.tag.equals("return"))
                    {
                        legPhysics.remove("left_front_leg");
                        legPhysics.remove("right_front_leg");
                        legReturnTime = now + RandomUtils.randomInt(8000, 15000);
                    }
                }
                if (returned && leg.tag != null && leg.tag.equals("touch"))
                {
                    legPhysics.remove(partKey);
                }
            }
        }

        // A special case for sparkle, simply make it bigger when pupils are
        // dilated.
        if (partKey.equals("left_sparkle") || partKey.equals("right_sparkle"))
        {
            // The early return also skips the pulse step below for the sparkles.
            if (pupilsDilated)
            {
                part.scale(SPARKLE_PULSATE_FACTOR, SPARKLE_PULSATE_FACTOR, 0);
                return;
            }
        }

        ScalarAnimator sparklePulse = pulses.get(partKey);
        if (sparklePulse != null)
        {
            sparklePulse.update(now, lastFrameTime);
            // Scales the tile by the pulse value on the second scale axis, around an anchor half
            // the tile's height up; the pulse ping-pongs toward 1.035 (large) or 1.0233 (small).
            part.scaleAround(0f, part.getSize().second / 2f, 0f, 1f, sparklePulse.value, 1);

        }

    }

    /**
     * Closing the eyes also sets blinking, which holds them shut because updateBlink ignores its
     * timers while blinking; opening clears both flags and any queued blink, so normal blinking
     * resumes.
     */
    public void setEyesOpen(boolean open)
    {
        eyesClosed = !open;
        blinking = !open;
        if (open)
            blinkQueued = false;
    }

    /**
     * Rebuilds all animators when forced or when the mode changes; the maps and any pending leg
     * restart are cleared first, so turning detail off leaves no animators.
     */
    public void setDetailed(boolean detailedAnimation, boolean forceUpdate)
    {
        if (forceUpdate || this.eyeTracking != detailedAnimation)
        {
            motions.clear();
            earMotions.clear();
            legPhysics.clear();
            sparkleEffects.clear();
            pulses.clear();
            legReturnTime = 0;

            if (detailedAnimation)
            {
                float factor = computePixelScale();

                PingPongAnimator motion;
                // All sway pivots derive from the head size: for the large head of 38 the pivot is
                // about (3.0, 16.2) from the head, and each other part adds its offset from the
                // head, so every part turns about the same point.
                float pivotX = getPart("head").getSize().first / 12.64f;
                float pivotY = getPart("head").getSize().second / 2.35f;

                // Each sway starts at 0 and first heads for the current camera factor; later
                // targets come from irisScale in updatePart.
                motion = new PingPongAnimator(0, 0.005f);
                motions.put("head", motion);
                motion.setTo(factor);
                motion.pivot = new Point(pivotX, pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("left_iris", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("left_iris", "head").x + pivotX,
                                getRelativePosition("left_iris", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("right_iris", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("right_iris", "head").x + pivotX,
                                getRelativePosition("right_iris", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("left_pupil", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("left_pupil", "head").x + pivotX,
                                getRelativePosition("left_pupil", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("right_pupil", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("right_pupil", "head").x + pivotX,
                                getRelativePosition("right_pupil", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("left_sparkle", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("left_sparkle", "head").x + pivotX,
                                getRelativePosition("left_sparkle", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("right_sparkle", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("right_sparkle", "head").x + pivotX,
                                getRelativePosition("right_sparkle", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("closed_eye_left", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("closed_eye_left", "head").x + pivotX,
                                getRelativePosition("closed_eye_left", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("closed_eye_right", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("closed_eye_right", "head").x + pivotX,
                                getRelativePosition("closed_eye_right", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("left_ear", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                getRelativePosition("left_ear", "head").x + pivotX,
                                getRelativePosition("left_ear", "head").y + pivotY);

                motion = new PingPongAnimator(0, 0.005f);
                motions.put("right_ear", motion);
                motion.setTo(factor);
                motion.pivot =
                        new Point(
                                pivotX + getRelativePosition("right_ear", "head").x,
                                pivotY + getRelativePosition("right_ear", "head").y);

                // Ear swings use their own pivot near the ear and first swing out to -6 (left) and
                // 6 (right).
                motion = new PingPongAnimator(0, 0.15f);
                earMotions.put("left_ear", motion);
                motion.setTo(-6);
                motion.pivot =
                        new Point(-getPart("left_ear").getSize().first / 5.51f,
                                -getPart("2").getSize().second / 3.48f);

                motion = new PingPongAnimator(0, 0.15f);
                earMotions.put("right_ear", motion);
                motion.setTo(6f);
                motion.pivot =
                        new Point(0, -getPart("right_ear").getSize().second
                                / 2.96f);

                initLegPhysics();

                // The small variant gets a smaller pulse rate and target; repeat count -1 with
                // ping-pong keeps the pulse going indefinitely.
                ScalarAnimator pulse =
                        new ScalarAnimator(large ? 0.000025f : 0.0000225f);
                pulses.put("1", pulse);
                pulse.setTarget(large ? 1.035f
                        : 1.0233f);
                pulse.setPingPong(true);
                pulse.setRepeatCount(-1);

                pulse =
                        new ScalarAnimator(large ? 0.000025f : 0.0000225f);
                pulses.put("2", pulse);
                pulse.setTarget(large ? 1.035f
                        : 1.0233f);
                pulse.setPingPong(true);
                pulse.setRepeatCount(-1);
            }

            // Turning detail off closes the eyes and holds them shut; turning it on opens them.
            setEyesOpen(detailedAnimation);

            // Stored last so the comparison above reflects the mode actually built.
            this.eyeTracking = detailedAnimation;
        }
    }

    /**
     * Converts the camera x into units of one thirteenth of the camera bounds width: width 26 and
     * x 3 give 3 / 2 = 1.5. A zero width yields an infinite or NaN result from float division.
     */
    private float computePixelScale()
    {
        float perPixel = CameraMotion.getBounds().width() / 13f;
        return CameraMotion.getPoint().x / perPixel;
    }

    /**
     * Advances the blink cycle and returns whether the lids should show. With lastBlinkTime 10000,
     * duration 200 and interval 5000, the eyes are shut until 10200, open until 15000, then a new
     * blink starts. The second call in the same draw sees the blink the first one started and
     * returns the same value.
     */
    private boolean updateBlink(long now)
    {
        final long blinkAbsTime = now - lastBlinkTime;
        // A queued blink closes the eyes and switches to the held state once blinkEndTime passes.
        if (blinkQueued && now >= blinkEndTime)
        {
            blinkQueued = false;
            blinking = true;
            eyesClosed = true;
        }
        if (!blinking)
        {
            if (blinkAbsTime >= blinkDuration)
                eyesClosed = false;
            if (blinkAbsTime >= blinkInterval)
            {
                // Start a blink
                lastBlinkTime = now;
                blinkInterval = RandomUtils.randomInt(4500, 6000);
                blinkDuration = RandomUtils.randomInt(100, 250);
                eyesClosed = true;

                // Dilation toggles only at a blink start, so the pupil swap happens on a frame
                // where the lids are shown.
                if (now >= nextSparkleTime)
                {
                    // Turning dilation on sets the next toggle 8000..13000 ms ahead; turning it
                    // off leaves nextSparkleTime in the past, so the following blink, 4500..6000
                    // ms later, turns it back on.
                    pupilsDilated = !pupilsDilated;
                    if (pupilsDilated)
                    {
                        nextSparkleTime = this.now + RandomUtils.randomInt(8000, 13000);
                        if (sparkleEffects.containsKey("left_sparkle"))
                            sparkleEffects.get("left_sparkle").start();
                        if (sparkleEffects.containsKey("right_sparkle"))
                            sparkleEffects.get("right_sparkle").start();
                    }
                    else
                    {
                        if (sparkleEffects.containsKey("left_sparkle"))
                            sparkleEffects.get("left_sparkle").stop();
                        if (sparkleEffects.containsKey("right_sparkle"))
                            sparkleEffects.get("right_sparkle").stop();
                    }

                    // Normal pupils use texture slots 0 and 1, dilated ones slots 2 and 3.
                    NonCullingSprite leftPupil = getPart("left_pupil");
                    NonCullingSprite rightPupil = getPart("right_pupil");
                    leftPupil.setTextureEnabled(0, !pupilsDilated);
                    leftPupil.setTextureEnabled(1, !pupilsDilated);
                    leftPupil.setTextureEnabled(2, pupilsDilated);
                    leftPupil.setTextureEnabled(3, pupilsDilated);
                    rightPupil.setTextureEnabled(0, !pupilsDilated);
                    rightPupil.setTextureEnabled(1, !pupilsDilated);
                    rightPupil.setTextureEnabled(2, pupilsDilated);
                    rightPupil.setTextureEnabled(3, pupilsDilated);
                }
            }
        }
        return eyesClosed;
    }

    /**
     * Rebuilds both leg walkers in opposite phases, each ping-ponging three times. Clearing tag
     * puts the right leg back at the first stage of the sequence in updatePart.
     */
    private void initLegPhysics()
    {
        PathWalker leg =
                new PathWalker(new Point(0, 0), LEFT_FRONT_LEG_SPRING_ACCEL, true,
                        true);
        legPhysics.put("left_front_leg", leg);
        leg.setTarget(new Point(-LEFT_FRONT_LEG_DRAG_FACTOR, 0.6f));
        leg.setPingPong(true);
        leg.setRepeatCount(3);
        leg.tag = null;

        leg =
                new PathWalker(new Point(RIGHT_FRONT_LEG_DRAG_FACTOR,
                        0.6f), LEFT_FRONT_LEG_SPRING_ACCEL, true, true);
        legPhysics.put("right_front_leg", leg);
        leg.setTarget(new Point(0, 0));
        leg.setPingPong(true);
        leg.setRepeatCount(3);
        leg.tag = null;
    }

    @Override
    public void loadTextures(String data)
    {
        // Builds the animators only if detailed mode is currently off.
        setDetailed(true, false);

        // Needs at least two ';'-separated fields; a shorter string makes parts[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] parts = data.split(";");
        String eye = parts[0];
        String locket = parts[1];

        for (int i = 0; i < 8; ++i)
            loadTexture(Integer.toString(i + 1), "Cat/torso_p" + (i + 1) + ".pkm", "Cat/torso_p" + (i + 1) + "_alpha.pkm");

        // A locket of "none" hides the locket sprite; any other name loads Cat/Lockets/<name> and
        // its alpha texture.
        if (locket.equals("none"))
        {
            getPart("locket").setVisible(false);
        }
        else
        {
            getPart("locket").setVisible(true);
            String s = "Cat/Lockets/" + locket;
            loadTexture("locket", s + ".pkm", s + "_alpha.pkm");
        }

        // The eye name picks one texture pair shared by both irises.
        String s = "Cat/Eyes/" + eye;
        loadTexture("left_iris", s + ".pkm", s + "_alpha.pkm");
        loadTexture("right_iris", s + ".pkm", s + "_alpha.pkm");
        loadTexture("left_pupil", "Cat/Eyes/pupil.pkm", "Cat/Eyes/pupil_alpha.pkm");
        loadTexture("right_pupil", "Cat/Eyes/pupil.pkm", "Cat/Eyes/pupil_alpha.pkm");
        loadTexture("head", "Cat/head.pkm", "Cat/head_alpha.pkm");
        loadTexture("left_sparkle", "Cat/Eyes/sparkle.pkm", "Cat/Eyes/sparkle_alpha.pkm");
        loadTexture("right_sparkle", "Cat/Eyes/sparkle.pkm", "Cat/Eyes/sparkle_alpha.pkm");
        loadTexture("closed_eye_left", "Cat/closed_eye_left.pkm",
                "Cat/closed_eye_left_alpha.pkm");
        loadTexture("closed_eye_right", "Cat/closed_eye_right.pkm",
                "Cat/closed_eye_right_alpha.pkm");
        loadTexture("left_front_leg", "Cat/front_leg_left.pkm",
                "Cat/front_leg_left_alpha.pkm");
        loadTexture("right_front_leg", "Cat/front_leg_right.pkm",
                "Cat/front_leg_right_alpha.pkm");
        loadTexture("left_ear", "Cat/ear_left.pkm", "Cat/ear_left_alpha.pkm");
        loadTexture("right_ear", "Cat/ear_right.pkm", "Cat/ear_right_alpha.pkm");

        // draw resets the lids' visibility from updateBlink on every frame.
        getPart("closed_eye_left").setVisible(true);
        getPart("closed_eye_right").setVisible(true);

        // Parts whose isDirty reports true get texture 0 bound to unit 0 and texture 1 to unit 1.
        for (int i = 0; i < getSpriteCount(); ++i)
        {
            String key = getSpriteKey(i);
            if (getPart(key).isDirty())
            {
                getPart(key).setTextureUnit(0, 0);
                getPart(key).setTextureUnit(1, 1);
            }
        }
    }

    @Override
    public Sprite getSprite(String key)
    {
        return getPart(key);
    }

    /**
     * The cast is valid because createSprite makes every sprite a NonCullingSprite.
     */
    public NonCullingSprite getPart(String key)
    {
        return (NonCullingSprite) super.getSprite(key);
    }

    @Override
    public void draw()
    {
        now = SystemClock.uptimeMillis();

        // One call per lid; both calls in a frame return the same value.
        getPart("closed_eye_left").setVisible(updateBlink(now));
        getPart("closed_eye_right").setVisible(updateBlink(now));

        // The GL program is switched only when another program is current.
        if (getCurrentProgram() != getProgram())
            GLES20.glUseProgram(getProgram());

        if (large)
            setOffset(-23f, -3f);
        else
            setOffset(-4.6f, -9f);

        super.draw();

        // Stored after drawing so updatePart sees the previous frame's time during this draw.
        lastFrameTime = now;
    }

    @Override
    public String getName()
    {
        return "Cat";
    }
}
