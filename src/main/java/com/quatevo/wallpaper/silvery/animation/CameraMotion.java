/*
 * Moves a camera point along a chain of quadratic Bézier segments whose end points are picked at
 * random inside a rectangle, and keeps all of it in static fields shared by the whole process.
 * setBounds must run before start, because start reads bounds and scale to pick the first three
 * points. After that, update must be called with a rising time. It places currentPoint on the
 * curve and, once a segment ends, builds the next one from where the last one stopped. toScreen
 * and elapsed read that state for callers.
 */
package com.quatevo.wallpaper.silvery.animation;

import android.graphics.RectF;

import com.quatevo.leengl.geometry.VectorMath;
import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.math.RandomUtils;
import com.quatevo.leengl.math.Vector2;

/**
 * 沿随机二次贝塞尔曲线在范围内移动的镜头位置
 */
public class CameraMotion {
    /**
     * Derived from speed in setBounds. Only its reciprocal, scale, drives the curve parameter.
     */
    private static int steps = 0;
    private static Point currentPoint;
    private static Point startPoint;
    private static Point controlPoint;
    private static Point endPoint;
    /**
     * Time at which the current segment began. It is reset whenever a new segment starts.
     */
    private static long startTime = 0;
    private static RectF bounds;
    private static float scale;
    /**
     * Time passed to start. Segment changes do not move it, so elapsed counts from the first
     * start.
     */
    private static long baseTime = 0;
    private static boolean paused = false;
    private static boolean stopped = false;
    //二次贝塞尔插值
    private static float quadBezier(float p0, float p1, float p2, float t) {
        // update passes controlPoint as p1 and endPoint as p2, so each segment finishes at
        // endPoint.
        return (1.0f - t) * (1.0f - t) * p0 + 2.0f * t * (1.0f - t) * p1 + t * t * p2;
    }
    //重置
    public static void reset()
    {
        paused = false;
        stopped = true;

        baseTime = 0;
        startTime = 0;
    }
    //开始
    public static void start(long time)
    {
        paused = false;
        stopped = false;
        startPoint = new Point(RandomUtils.randomFloat(bounds.left, bounds.right),
                RandomUtils.randomFloat(bounds.bottom, bounds.top));
        controlPoint = new Point(RandomUtils.randomFloat(bounds.left, bounds.right),
                RandomUtils.randomFloat(bounds.bottom, bounds.top));
        endPoint = new Point(RandomUtils.randomFloat(bounds.left, bounds.right),
                RandomUtils.randomFloat(bounds.bottom, bounds.top));

        // currentPoint is a separate Point, so update can write into it without changing
        // startPoint.
        currentPoint = new Point(startPoint);

        // 设置初始时间
        startTime = time;
        baseTime = time;
    }
    //设置范围
    public static void setBounds(RectF b, float speed)
    {
        bounds = new RectF(b);
        // For example, speed 0.5 gives steps = 200 and scale = 0.005, so a segment takes 200 time
        // units of update's argument.
        steps = Math.round(100.0f / speed);
        scale = 1.0f / steps;
    }

    /**
     * update overwrites currentPoint from the curve, so this position lasts only until the next
     * update.
     */
    public static void moveTo(Point p)
    {

        // Move current position:
        currentPoint.setTo(p);
    }

    public static RectF getBounds()
    {
        return bounds;
    }

    public static Vector2 toScreen(Point world)
    {
        // Only the direction from the camera to the world point is returned, because the distance
        // is removed by normalising.
        Vector2 f = VectorMath.difference(world, currentPoint);

        return VectorMath.normalize(f);
    }
    //更新
    public static void update(long time)
    {
        // With scale 0.005 and 150 units since startTime, t = 0.75. Times before startTime clamp
        // to 0, and anything past 200 units clamps to 1.
        float t = Math.min(Math.max((time - startTime) * scale, 0.0f), 1.0f);

        float x = quadBezier(startPoint.x, controlPoint.x, endPoint.x, t);
        float y = quadBezier(startPoint.y, controlPoint.y, endPoint.y, t);

        currentPoint.x = x;
        currentPoint.y = y;

        // This exact match happens once t is clamped to 1. The next segment then starts at
        // endPoint, and its controlPoint lies half the controlPoint–endPoint distance away along
        // the line through those two points.
        if (currentPoint.equals(endPoint)) {
            //两点距离的一半
            float disp = (float) (controlPoint.distanceTo(endPoint) / 2.0);
            //获取方向
            Vector2 dir = VectorMath.normalize(
                    VectorMath.difference(controlPoint, endPoint));
            // disp and dir are computed before controlPoint and endPoint are replaced, because
            // both are read from the old segment.
            startPoint.setTo(endPoint);
            // 以新的起点生成下一段曲线
            controlPoint = new Point(startPoint.x + (dir.x * disp),
                    startPoint.y + (dir.y * disp));
            // Only the new end point is random. The start and control points carry on from the
            // finished segment.
            endPoint = new Point(RandomUtils.randomFloat(bounds.left, bounds.right),
                    RandomUtils.randomFloat(bounds.bottom, bounds.top));
            // 重新计时
            startTime = time;
        }
    }

    public static long elapsed(long time)
    {
        // After reset, baseTime is 0, so this returns the raw time until start runs again.
        return (time - baseTime);
    }

    public static Point getPoint() {return currentPoint;}

    public static boolean isPaused() {return paused;}

    public static boolean isStopped() {return stopped;}
}
