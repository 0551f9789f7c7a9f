/*
 * Runs a fixed-size pool of fireflies. Each one is a textured panel that drifts from a random
 * point in bounds, fades in, fades out near the end of a random life, and is then respawned in its
 * slot. update drives everything. The first call after start only records the time and spawns one
 * firefly. Later calls fade, respawn and move each firefly, and add a new one every 300–600 ms
 * until no slot is free. draw renders only the fireflies inside a depth band. setMatrices passes
 * the matrices to existing sprites and keeps them for sprites made later. stop releases every
 * sprite and empties the pool.
 */
package com.quatevo.wallpaper.silvery.animation;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.quatevo.leengl.math.RandomUtils;
import com.quatevo.leengl.wallpaper.ImageProvider;
import com.quatevo.wallpaper.silvery.sprites.NonCullingPanel;

import java.lang.ref.WeakReference;

public class Fireflies {
    /**
     * A null slot is free. Its length, the count given to the constructor, caps how many fireflies
     * exist at once.
     */
    private Firefly[] particles;
    /**
     * Each entry is an RGB triple. A spawned firefly holds a reference to one of these arrays, not
     * a copy.
     */
    public float[][] palette = null;
    private boolean active = false;
    private WeakReference<ImageProvider> contextRef;
    private int program;
    private float[] projMatrix;
    private float[] viewMatrix;
    private RectF bounds;
    private float size;
    private float[] depths;
    private float speed;
    private int lifeBase;
    /**
     * A value of 0 marks the first update after start, which has no previous time to measure delta
     * from.
     */
    private long lastTime = 0;
    /**
     * Set when spawn(-1) finds no free slot. It stops the periodic spawning until stop clears it.
     */
    private boolean exhausted = false;
    private long nextSpawn = 0;

    //构造函数
    public Fireflies(ImageProvider context, int program, RectF bounds, float[] depths, int count, float size, float speed, int life) {
        this.palette = new float[][]{{0.48f, 0.78f, 0.48f}, {1, 1, 0.57f}, {0.58f, 1, 1}};
        particles = new Firefly[count];
        this.contextRef = new WeakReference<ImageProvider>(context);
        this.program = program;
        this.bounds = bounds;
        this.depths = depths;
        this.size = size;
        this.speed = speed;
        this.lifeBase = life;
    }


    //生成一只萤火虫
    private void spawn(int index) {
        // An index of -1 asks for the first free slot. update passes a real index only to respawn
        // an expired firefly in place.
        if (index == -1) {
            for (int i = 0; i < particles.length; i++) {
                if (particles[i] == null) {
                    index = i;
                    break;
                }
            }
        }

        if (index == -1) {
            exhausted = true;
        } else {
            // The context is held weakly. If it is gone, nothing spawns and nextSpawn stays
            // unchanged, so update tries again on every call.
            ImageProvider context = contextRef == null ? null : contextRef.get();

            if (context != null) {
                long now = SystemClock.uptimeMillis();

                // 初始化萤火虫
                if (particles[index] == null) {
                    particles[index] = new Firefly();
                }

                float x = RandomUtils.randomFloat(bounds.left, bounds.right);
                float y = RandomUtils.randomFloat(bounds.bottom, bounds.top);

                particles[index].startPos = new PointF(x, y);
                particles[index].currentPos = new PointF(x, y);
                // depth is picked from the depths array. It is both the band key used by draw and
                // the z offset of the sprite.
                particles[index].depth = depths[RandomUtils.randomIndex(depths.length)];

                particles[index].endPos =
                        new PointF(RandomUtils.randomFloat(bounds.left, bounds.right),
                                RandomUtils.randomFloat(bounds.bottom, bounds.top));

                particles[index].startTime = now;
                // Life is lifeBase ± lifeBase/7, using integer division. For example, lifeBase
                // 7000 gives a life between 6000 and 8000 ms from now.
                particles[index].endTime = RandomUtils.randomInt(lifeBase - (lifeBase / 7),
                        lifeBase + (lifeBase / 7)) +
                        now;
                // Both fade-in and fade-out last 300 ms.
                particles[index].duration = 300;
                particles[index].color = palette.length > 1 ? palette[RandomUtils.randomIndex(palette.length)] : palette[0];
                // A firefly starts invisible, and update's fade-in raises alpha from here.
                particles[index].alpha = 0.0f;

                // A slot's sprite is created once and reused on each respawn, until stop releases
                // it.
                if (particles[index].sprite == null) {
                    particles[index].sprite = new NonCullingPanel(context, size, size);
                    particles[index].sprite.uploadVertices();
                    particles[index].sprite.setProgram(program);
                    particles[index].sprite.allocateTextures(new String[]{
                            "Background/Fireflies/firefly_mask.pkm"});
                    particles[index].sprite.setMatrices(projMatrix, viewMatrix);
                }

                // Any spawn pushes the next one back, including a respawn of an expired firefly.
                nextSpawn = now + RandomUtils.randomInt(300, 600);
            }
        }
    }

    //开始
    public void start() {
        if (!active) {
            active = true;
            lastTime = 0;
        }
    }

    //画它们
    public void draw(float minDepth, float maxDepth) {
        if (active) {
            for (int i = 0; i < particles.length; i++) {
                if (particles[i] != null) {
                    // Only fireflies inside the depth band are drawn, so separate calls can draw
                    // different bands.
                    if (particles[i].depth >= minDepth && particles[i].depth <= maxDepth) {
                        // The bound program is read back so glUseProgram runs only when another
                        // program is active.
                        int[] act = new int[1];
                        GLES20.glGetIntegerv(GLES20.GL_CURRENT_PROGRAM, act, 0);
                        if (act[0] != program) {
                            GLES20.glUseProgram(program);
                        }

                        // Colour is multiplied by alpha, so a fading firefly darkens as well as
                        // turning transparent.
                        GLES20.glUniform4f(particles[i].sprite.getUniformLocation("u_Color"),
                                particles[i].color[0] * particles[i].alpha,
                                particles[i].color[1] * particles[i].alpha,
                                particles[i].color[2] * particles[i].alpha,
                                particles[i].alpha);
                        // Resetting first makes the translation absolute, rather than adding to
                        // the previous frame's.
                        particles[i].sprite.resetModelMatrix();
                        particles[i].sprite.translate(particles[i].currentPos.x,
                                particles[i].currentPos.y, particles[i].depth);
                        particles[i].sprite.draw();
                    }
                }
            }
        }
    }

    //设置矩阵
    public void setMatrices(float[] projMatrix, float[] viewMatrix) {
        this.projMatrix = projMatrix;
        this.viewMatrix = viewMatrix;
        for (int i = 0; i < particles.length; i++) {
            if (particles[i] != null) {
                particles[i].sprite.setMatrices(projMatrix, viewMatrix);
            }
        }
    }

    //结束
    public void stop() {
        if (active) {
            active = false;
            // Clearing exhausted lets periodic spawning resume after the next start. That start
            // also zeroes lastTime, so the first update spawns again.
            exhausted = false;
            if (particles != null) {
                for (int i = 0; i < particles.length; i++) {
                    if (particles[i] != null) {
                        particles[i].sprite.release();
                        particles[i].sprite = null;
                        particles[i] = null;
                    }
                }
            }
        }
    }

    //更新
    public void update() {
        if (active) {
            long now = SystemClock.uptimeMillis();
            if (lastTime != 0) {
                long delta = now - lastTime;
                for (int i = 0; i < particles.length; i++) {
                    if (particles[i] != null) {
                        //淡出
                        if ((particles[i].endTime - now) <= particles[i].duration) {
                            particles[i].alpha = (float) (particles[i].endTime - now) / particles[i].duration;
                        }
                        //寿命结束，重新生成
                        if (now >= particles[i].endTime) {
                            // Respawning sets startTime to now, so the fade-in check below then
                            // gives the new firefly alpha 0.
                            spawn(i);
                        }
                        //淡入
                        if ((now - particles[i].startTime) <= particles[i].duration) {
                            // At 150 ms after startTime, alpha is 0.5. From 300 ms on, this check
                            // no longer applies and alpha stays as set.
                            particles[i].alpha = Math.min((float) (now - particles[i].startTime) / particles[i].duration,
                                    1.0f);
                        }
                        //萤火虫移动一步
                        particles[i].advance(speed, delta);
                    }
                }

                // At most one new firefly is added per update, however much time has passed.
                if (!exhausted && now >= nextSpawn) {
                    //生成新的萤火虫
                    spawn(-1);
                }

                lastTime = now;
            } else {
                // The first update after start only records the time and spawns one firefly, so
                // none move by an unknown delta.
                lastTime = now;
                spawn(-1);
            }
        }
    }
}
