/*
 * Moves a point from origin toward a target at a constant speed along a stored unit direction. It
 * can optionally return to origin (ping-pong) and repeat the path up to maxRepeats times, where -1
 * repeats forever. setTarget has to run before update or copy, since it sets currentTarget, target
 * and direction. update steps the position by elapsed time, snaps it onto the target once passed,
 * and returns true only when the last repeat has finished.
 */
package com.quatevo.wallpaper.silvery.animation;

import com.quatevo.leengl.geometry.VectorMath;
import com.quatevo.leengl.math.Point;
import com.quatevo.leengl.math.Vector2;

public class PathWalker {
	private Point currentTarget;
	private Point target;
	private Point origin;
	private Vector2 direction;

	public Point position;
	public Object tag;

	private boolean loop;
	private boolean reverse;

	private float speed;

	private boolean pingPong = false;
	/**
	 * Together with repeatCount, this counts completed legs. With ping-pong, only arrivals back at
	 * origin are counted.
	 */
	private int maxRepeats = 1;

	private int repeatCount = 1;

	public long startTime;

	private boolean running = true;

	public PathWalker(Point origin, float speed, boolean loop, boolean reverse) {
		this.origin = origin;
		// position is its own Point, so moving it never changes origin.
		this.position = new Point(this.origin);
		this.speed = speed;
		this.loop = loop;
		this.reverse = reverse;
	}

	/**
	 * setTarget must have run first, since currentTarget, target and direction are read
	 * here. The copy shares origin.
	 */
	public PathWalker copy() {
		// The new walker's position starts at origin, not at this walker's current position.
		PathWalker walker = new PathWalker(origin, speed, loop, reverse);

		walker.currentTarget = new Point(currentTarget);
		walker.target = new Point(target);
		walker.direction = new Vector2(direction.x, direction.y);
		walker.pingPong = pingPong;
		walker.maxRepeats = maxRepeats;
		walker.repeatCount = repeatCount;
		walker.startTime = startTime;
		walker.running = running;

		return walker;
	}

	@Override
	public Object clone() {
		return copy();
	}

	public void setRepeatCount(int repeats) {
		this.maxRepeats = repeats;
		// Setting the limit also restarts the count, so the walker gets the full number of repeats
		// from here.
		this.repeatCount = 1;
	}

	/**
	 * currentTarget is the point currently being walked toward. target keeps the original
	 * target so later repeats can aim at it again.
	 */
	public void setTarget(Point position) {
		if (currentTarget == null) {
			currentTarget = new Point();
		}

		currentTarget.setTo(position);

		target = new Point(position);

		Vector2 v = VectorMath.difference(origin, currentTarget);
		direction = VectorMath.normalize(v);
	}

	public void setPingPong(boolean pp) {
		this.pingPong = pp;
	}

	public boolean update(long now, long last, boolean forward) {
		// Only advance once started, while running and if the direction is enabled
		if (now >= startTime && running && (!forward || loop) && (forward || reverse)) {
			position.set(position.x + speed * (now - last) * direction.x, position.y + speed * (now - last) * direction.y);

			if (position.hasPassed(currentTarget, direction)) {
				// Snapping to the target stops overshoot from building up across legs.
				position.setTo(currentTarget);

				// After reaching the target, ping-pong reverses toward origin. Reaching origin
				// then falls to the repeat logic below.
				if (pingPong && !currentTarget.equals(origin)) {
					currentTarget.setTo(origin);
					direction.x = -direction.x;
					direction.y = -direction.y;
				} else {
					// For example, with ping-pong and maxRepeats 2, the walker goes out and back
					// twice, and returns true on the second arrival at origin.
					if (repeatCount >= maxRepeats && maxRepeats != -1) {
						if (maxRepeats == -1) {
							repeatCount = 1;
						}

						return true;
					}

					repeatCount++;

					// With ping-pong the walker is back at origin here, so this starts the next
					// outbound leg.
					setTarget(target);
				}
			}
		}

		return false;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
