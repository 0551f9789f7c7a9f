/*
 * Animates a float value, which starts at 1, toward a target at constant speed. It can optionally
 * bounce back to end and repeat, and update returns true when the last repeat completes. setTarget
 * chooses the direction by comparing the target with end.
 */
package com.quatevo.wallpaper.silvery.animation;

public class ScalarAnimator {
	private int direction;
	private float target;
	private float startValue;

	private float end = 1.0f;
	private boolean pingPong = false;
	private int maxRepeats = 1;
	private int repeatCount = 1;
	private boolean running = true;

	public long startTime;

	public float value = 1.0f;

	private float speed;

	public ScalarAnimator(float speed) {
		this.speed = speed;
	}

	public void setTarget(float target) {
		this.target = target;
		this.startValue = target;

		// For example, setTarget(0.2) gives direction -1, so the value falls from 1 by speed times
		// elapsed time until it drops below 0.2.
		this.direction = this.target >= this.end ? 1 : -1;
	}

	public void setRepeatCount(int repeats) {
		// A value of -1 means the animator never reports completion. The count is not reset here.
		this.maxRepeats = repeats;
	}

	public void setPingPong(boolean pp) {
		this.pingPong = pp;
	}

	public boolean update(long now, long last) {
		// Only advance once started and while running
		if (now >= startTime && running) {
			value += speed * (now - last) * direction;

			if (direction == 1 && value >= target) {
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

					setTarget(startValue);
				}
			} else if (direction == -1 && value < target) {
				value = target;

				if (pingPong && target != end) {
					target = end;
					direction = -direction;
				} else {
					if (repeatCount >= maxRepeats && maxRepeats != -1) {
						// The count restarts, so a later run repeats the full number of times.
						repeatCount = 1;

						return true;
					}

					repeatCount++;

					setTarget(startValue);
				}
			}
		}

		return false;
	}
}
