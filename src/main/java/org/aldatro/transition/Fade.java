/*
 * Fades a full-screen input node in or out by changing alpha in proportion to engine timer time
 * elapsed between updates. isFinished reports when alpha reaches 255 or 0. Call resetTimer before
 * the first update, since lastTime starts at zero.
 */
package org.aldatro.transition;

import org.aldatro.engine.GameEngine;

public final class Fade extends InputNode {
	private FadeDirection direction;
	private long lastTime;
	private long now;
	/**
	 * 持续时间
	 */
	private long duration;
	/**
	 * 速度
	 */
	private float speed;

	public Fade() {
		this(null);
	}
	/**
	 * The no-argument constructor leaves direction null; setDirection must be called before the
	 * first update.
	 */
	public Fade(FadeDirection direction) {
		this.duration=15;
		this.speed=4;
		this.direction=direction;
	}
	
	public final void setDirection(FadeDirection direction) {
		this.direction=direction;
	}
	
	@Override
	public final void onUpdate()
	{
		now=GameEngine.acquire().timer.getElapsedTime();
		long delta=now-lastTime;
		lastTime=now;
		
		// Example: delta 30, duration 15 and speed 4 give a step of 8. The int cast truncates, so
		// when fading in, a step under 1 leaves alpha unchanged.
		float alphaStep=((float)delta/duration)*speed;
		switch(direction) {
		case FadeIn:setAlpha((int) (getAlpha()+alphaStep));break;
		case FadeOut:setAlpha((int) (getAlpha()-alphaStep));break;
		}
	}

	public final void resetTimer() {
		lastTime=GameEngine.acquire().timer.getElapsedTime();
	}
	public final boolean isFinished() {
		switch(direction) {
		case FadeIn:return getAlpha()>=255;
		case FadeOut:return getAlpha()<=0;
		} return false;
	}
}
