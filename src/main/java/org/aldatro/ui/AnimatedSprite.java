package org.aldatro.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import org.aldatro.engine.GameEngine;
import org.aldatro.animation.Animator;
import org.aldatro.animation.Sprite;
import org.aldatro.event.PooledEvent;

/***********************************************************************
 * Animated node. It either plays the animation of its sprite, or shows a single frame of that sprite as the indicator image.
 ***********************************************************************/
public final class AnimatedSprite extends ColoredView {
	public static final int finishedEvent = GameEngine.hashName("aldatro.uisprite.finished");

	private Sprite pressFrame, releaseFrame;

	private Animator animation = new Animator();

	boolean playing;

	int frameIndex;

	public final PooledEvent onFinished = new PooledEvent(finishedEvent);

	public AnimatedSprite() {
		animation.play();
	}

	@Override
	protected final RectF computeBounds(float left, float top, float right, float bottom) {
		// With no sprite, an empty rect leaves the requested bounds unchanged.
		Rect r = null;
		if (animation != null && animation.getSprite() != null) r = animation
				.getSprite().getBounds();
		else
			r = new Rect();
		int w = r.right - r.left;
		int h = r.bottom - r.top;
		if (right - left < w) right = left + w;
		if (bottom - top < h) bottom = top + h;
		return super.computeBounds(left, top, right, bottom);
	}

	/**
	 * Shows the frame at the specified index instead of playing the animation.
	 */
	public final void play(int index) {
		// Despite its name, this freezes the view on one frame rather than running the animation.
		playing = true;
		frameIndex = index;
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		if (playing) {
			Sprite sprite = animation.getSprite();
			// The frame is drawn centered on the node's world position, using the layout's paint;
			// nothing is drawn until a sprite is set.
			if (sprite != null) sprite.drawFrame(canvas, transform.paint, frameIndex, getWorldLeft() + ((float) getWidth2()) / 2,
					getWorldTop() + ((float) getHeight2()) / 2);
		}
		else {
			animation.draw(canvas, paint, getWorldLeft() + ((float) getWidth2()) / 2,
					getWorldTop() + ((float) getHeight2()) / 2);
			// Fires on every draw once the animation has finished, not just once.
			if (animation.isFinished()) onFinished.happen(this);
		}
	}

	public final void setFrame(Sprite frame) {
		this.pressFrame = frame;
		animation.setSprite(pressFrame);
		if (isAutoSize()) fitToChildren();
	}

	/**
	 * Plays the specified frame scene as a repeated animation.
	 */
	public final void playFrame(Sprite frame) {
		// Sets the sprite and resizes first, then switches the animation to looping.
		setFrame(frame);
		animation.loop();
	}

	@Override
	protected final boolean onTouchLeave(MotionEvent event) {
		// Swapping sprites only happens when a release frame is set; releaseFrame is never
		// assigned here.
		if (releaseFrame != null) animation.setSprite(pressFrame);
		return super.onTouchLeave(event);
	}

	@Override
	protected final boolean onTouchEnter(MotionEvent event) {
		if (releaseFrame != null) animation.setSprite(releaseFrame);
		return super.onTouchEnter(event);
	}

}
