package ixdavo.capcup.levelselect;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.scene.Node;
import org.aldatro.event.PooledEvent;

/**
 * Full-screen color overlay whose alpha is driven by a timer over a fixed duration, raising
 * fadeOverEvent when the fade reaches its end.
 */
public final class FadeEffect extends Node {
	public static final int fadeOverId = GameEngine.hashName("game.fadeinfadeouteffect.fadeover");
	FadeMode mode;
	int fadeColor;
	long duration;
	GameTimer timer;
	/**
	 * Event id is fadeOverId, so listeners can tell this event apart from other pooled events by
	 * that id.
	 */
	public final PooledEvent fadeOverEvent = new PooledEvent(fadeOverId);
	
	public FadeEffect(long duration,FadeMode mode) {
		this.mode = mode;
		this.fadeColor = 0xFFFFFF;
		// Duration is in the same units as timer.getElapsedTime() and must be non-zero, since
		// onUpdate divides by it.
		this.duration = duration;		
		timer = GameTimer.create();
	}
	
	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		// Alpha is applied after the color, because setColor also sets the paint's alpha.
		paint.setColor(fadeColor);
		paint.setAlpha(this.getAlpha());
		canvas.drawRect(transform.worldLeft, transform.worldTop, transform.worldLeft + transform.width,transform.worldTop + transform.height,paint);
	}
	
	@Override
	protected final void onUpdate() {	
		super.onUpdate();
		switch(mode){
		case FadeIn:
			// Alpha rises linearly with elapsed time. For duration 1000 and 500 elapsed,
			// 255*500/1000 gives 127.
			setAlpha((int)(255 * (timer.getElapsedTime())*1.0f/duration));
			// This fires on every update once alpha reaches 255, not only once.
			if(this.getAlpha()>=255)fadeOverEvent.happen(this);
			break;
		case FadeOut:
			// This mirrors FadeIn. For duration 1000 and 250 elapsed, 255-63.75 truncates to 191.
			setAlpha((int)(255-255 * (timer.getElapsedTime())*1.0f/duration));
			if(this.getAlpha()<=0)fadeOverEvent.happen(this);
			break;
		}
			
	}
	
	@Override
	protected final void onRelease() {		
		timer.release();
		// Nulled after release, so any later layout, draw or start call on this node would throw.
		timer=null;
	}
	 
	@Override
	protected final void onResume() {
		timer.resume();
	}
	
	/**
	 * The timer is paused during layout and resumed after each draw, so elapsed time only advances
	 * between frames.
	 */
	@Override
	protected final void onPause() {		
		timer.pause();
	}	
	
	public final void start() {
		timer.start();
	}
	
}
