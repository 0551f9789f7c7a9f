/*
 * Moves a float value at constant speed toward a target set by setTo, in the direction given by
 * comparing that target with end. update adds speed times elapsed time in that direction, snaps
 * the value on reaching the target, and returns true when the allowed repeats are used up. pivot
 * and tag are only carried for callers.
 */
package com.quatevo.wallpaper.silvery.animation;

import com.quatevo.leengl.math.Point;

public class PingPongAnimator {

	/**
	 * Until setTo runs, value falls toward 0.
	 */
	private int direction = -1;
	private float target = 0.0f;
	private float startValue = 0.0f;

	public long startTime;
	public float value;
	public Point pivot;
	public Object tag;

	private float speed;
	/**
	 * setTo compares its target with this value to choose a direction, so setFrom should run
	 * before setTo.
	 */
	private float end;

	private boolean pingPong = false;
	private int maxRepeats = 1;

	private int repeatCount = 1;

	private boolean running = true;

	public PingPongAnimator(float end, float speed) {
		this.end = end;
		this.speed = speed;
	}

	public void setFrom(float end) {
		this.end = end;
	}

	public boolean update(long now, long last) {
		// Only advance once started and while running
		if (now >= startTime && running) {
			// For example, with speed 0.001, a 16 ms frame and direction -1, the value drops by
			// 0.016.
			value += speed * (now - last) * direction;

			if (direction == 1 && value >= target) {
				value = target;

				if (pingPong && target != end) {
					target = end;
					direction = -direction;
				} else {
					if (repeatCount >= maxRepeats && maxRepeats != -1) {
						// The count restarts, so the animator can be run again without resetting
						// it.
						repeatCount = 1;

						return true;
					}

					repeatCount++;

					setTo(startValue);
				}
			} else if (direction == -1 && value <= target) {
				value = target;

				if (pingPong && target != end) {
					target = end;
					direction = -direction;
				} else {
					if (repeatCount >= maxRepeats && maxRepeats != -1) {
						repeatCount = 1;

						return true;
					}

					repeatCount++;

					setTo(startValue);
				}
			}
		}

		return false;
	}

	public void setTo(float target) {
		this.target = target;
		startValue = target;
		// A target below end makes the value fall, while a target at or above end makes it rise.
		direction = this.target < end ? -1 : 1;
	}
}
