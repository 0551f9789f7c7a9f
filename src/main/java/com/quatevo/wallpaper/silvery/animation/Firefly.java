/*
 * Holds one firefly's panel, timing, positions, depth, alpha and colour, and steps its position by
 * time.
 */
package com.quatevo.wallpaper.silvery.animation;

import android.graphics.PointF;

import com.quatevo.wallpaper.silvery.sprites.NonCullingPanel;

/**
 * 从开始位置到结束位置，非剔除面板的纹理，阿尔法透明度和颜色。
 */
class Firefly {
    public NonCullingPanel sprite;
    public long startTime;
    public long endTime;
    public long duration;
    public PointF startPos;
    public PointF endPos;
    public PointF currentPos;
    public float depth;
    public float alpha = 1.0f;
    public float[] color;

    /**
     * Each unit of delta moves the firefly speed times the full start-to-end offset. Nothing stops
     * it at endPos, so it keeps going past if its life lasts long enough.
     */
    public void advance(float speed, long delta) {
        currentPos.x += delta * speed * (endPos.x - startPos.x);
        currentPos.y += delta * speed * (endPos.y - startPos.y);
    }
}
