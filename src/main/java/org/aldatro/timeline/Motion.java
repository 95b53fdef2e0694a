/*
 * Moves a node along x and y separately, each axis in one of three modes: Fixed pins it to a
 * value, Offset adds a constant on every tick, and Linearity heads for a target at a speed worked
 * out from the duration. The setters pick the mode and values, begin turns the distance from the
 * node's current position into a speed, advance applies one tick of elapsed time, and end snaps
 * linear axes onto their target. The linear setters set the duration to 300, so a setDuration call
 * must come after them to count.
 */
package org.aldatro.timeline;

import org.aldatro.scene.Node;

/***********************************************************************
 * Movement animation step
 ***********************************************************************/
public final class Motion extends Transition {
	/**
	 * Velocities are in units per second, because begin scales the distance by 1000 over a
	 * duration in milliseconds and advance divides back by 1000.
	 */
	protected float fixedX, fixedY, offsetX, offsetY, velocityX, velocityY = 0;

	protected float targetX, targetY;

	/**
	 * Only the linear setters set these flags; without them begin leaves the velocity at its old
	 * value and end does not snap.
	 */
	protected boolean limitX, limitY;

	public final void fixX(float x) {
		fixedX = x;
		xMode = Mode.Fixed;
	}

	public final void linearTo(float x, float y) {
		this.targetX = x;
		this.targetY = y;
		xMode = Mode.Linearity;
		yMode = Mode.Linearity;
		duration = 300;
		limitY = true;
		limitX = true;
	}

	/**
	 * Only the x axis goes back to Offset, and with a zero offset, so x holds still on later ticks
	 * while y keeps its mode.
	 */
	public final void reset() {
		offsetX = 0;
		xMode = Mode.Offset;
	}

	public final void linearX(float x) {
		this.targetX = x;
		xMode = Mode.Linearity;
		duration = 300;
		limitX = true;
	}

	public final void linearY(float y) {
		this.targetY = y;
		yMode = Mode.Linearity;
		duration = 300;
		limitY = true;
	}

	public final void fixY(float y) {
		this.fixedY = y;
		yMode = Mode.Fixed;
	}

	@Override
	protected final void begin(Node node) {
		switch(xMode) {
			case Fixed:{
				node.setX(fixedX);
				break;
			}
			case Linearity:{
				// Example: a node at x 0 with target 150 and duration 300 gets 150 / 300 * 1000 =
				// 500 units per second.
				if (limitX) velocityX = (targetX - node.getX())
						/ (float) duration * 1000.0f;
				break;
			}
		}
		switch(yMode) {
			case Fixed:{
				node.setY(fixedY);
				break;
			}
			case Linearity:{
				if (limitY) velocityY = (targetY - node.getY())
						/ (float) duration * 1000.0f;
				break;
			}
		}
	}

	@Override
	protected final void advance(Node node, long elapsed) {
		float x = node.getX();
		float y = node.getY();
		switch(xMode) {
			case Fixed:{
				x = fixedX;
				break;
			}
			case Offset:{
				x = x + offsetX;
				break;
			}
			case Linearity:{
				x = x + velocityX * elapsed / 1000.0f;
				// An overshoot is clamped onto the target: at 500 units per second, x 148 after a
				// 16 ms tick would reach 156 and is set to 150.
				if ((limitX && velocityX > 0 && x > targetX) || (velocityX < 0 && x < targetX))
					x = targetX;
				break;
			}
		}
		switch(yMode) {
			case Fixed:{
				y = fixedY;
				break;
			}
			case Offset:{
				y = y + offsetY;
				break;
			}
			case Linearity:{
				y = y + velocityY * elapsed / 1000.0f;
				if ((limitY && velocityY > 0 && y > targetY) || (velocityY < 0 && y < targetY))
					y = targetY;
				break;
			}
		}
		// Positions keep their fractions, so a step below one unit per tick still adds up.
		node.setX(x);
		node.setY(y);
	}

	@Override
	protected final void end(Node node) {
		switch(xMode) {
			case Linearity:{
				// Snaps to the target so that a move whose time runs out mid-frame does not leave
				// the node short.
				if (limitX) node.setX((int) targetX);
				break;
			}
		}
		switch(yMode) {
			case Linearity:{
				if (limitY) node.setY((float) (int) targetY);
				break;
			}
		}
	}
}
