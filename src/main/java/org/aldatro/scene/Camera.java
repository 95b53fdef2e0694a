/*
 * Holds a 2D view offset kept inside a clamp rectangle, shifted by hand through move or stepped on
 * each update toward a target node. The view size comes from the node passed to the constructor,
 * and the upper limits subtract it so the far edges of the view stay inside the rectangle. While
 * target is set, update moves the offset at most speed/1000 for each unit of elapsed timer time on
 * each axis until the anchor point reaches the target's position. It then reports the applied
 * shift through moveEvent.
 */
package org.aldatro.scene;

import android.graphics.RectF;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.event.PooledEvent;

/**
 * 2D跟随
 *
 */
public final class Camera {
	public static final int MOVE_EVENT=GameEngine.hashName("engine.camera.move");
	
	protected float x,y;
	protected float minX,minY,maxX,maxY;
	protected float viewWidth,viewHeight;
	protected float speed;
	protected Node target;
	
	/**
	 * One array is reused by every move call, so callers must copy its values before the next
	 * call.
	 */
	float[] delta;
	boolean stationary;
	GameTimer timer;
	float anchorX,anchorY;
	long lastTime;
	
	public final PooledEvent moveEvent;
	
	public Camera(Node target,RectF clampRect) {
		this.speed=1000;
		this.delta=new float[2];
		this.moveEvent=new PooledEvent(MOVE_EVENT);
		this.viewWidth=target.getWidth2();
		this.viewHeight=target.getHeight2();
		this.minX=clampRect.left;
		this.minY=clampRect.top;
		// Example: clamp right 2000 and view width 480 give maxX 1520.
		this.maxX=clampRect.right-this.viewWidth;
		this.maxY=clampRect.bottom-this.viewHeight;
		this.anchorX=this.viewWidth/2;
		this.anchorY=this.viewHeight/2;
		this.lastTime=0;
	}

	public final float getX() {
		return x;
	}
	public final float clampX(float x) {
		if( x<minX )
			x=minX;
		this.x=x>maxX?maxX:x;
		return this.x;
	}
	public final float getY() {
		return y;
	}
	public final float clampY(float y) {
		if( y<minY )
			y=minY;
		this.y=y>maxY?maxY:y;
		return this.y;
	}
	public final float[] move(float deltaX,float deltaY) {
		// While a target is set, manual moves are ignored and report a zero shift.
		if( target != null )
		{
			delta[0]=0;
			delta[1]=0;
			return delta;
		}
		float oldX=x;
		float oldY=y;
		clampX(x+deltaX);
		clampY(y+deltaY);
		delta[0]=this.x-oldX;
		delta[1]=this.y-oldY;
		return delta;
	}
	public final void setAnchor(float x,float y){
		this.anchorX=x;
		this.anchorY=y;
	}

	public final void update(){
		if( timer == null ) {
			timer=GameTimer.create();
			timer.start();
			this.lastTime=0;
		}
		
		// The first call after the timer is created measures from zero.
		long deltaTime=timer.getElapsedTime()-lastTime;
		this.lastTime=timer.getElapsedTime();
		
		if( target != null ) {
			float currentX=anchorX+this.x;
			float currentY=anchorY+this.y;
			float oldX=x,oldY=y;
			
			if( currentX > target.getX() ) {
				float deltaX=target.getX()-currentX;
				// Example: speed 1000 and deltaTime 16 give a 16-unit step. If the target is only
				// 10 away, the step is cut to 10 so it does not overshoot. The result is then
				// clamped and truncated to int.
				float tempX=x-speed/1000*deltaTime;
				if( tempX < x+deltaX )
					tempX=x+deltaX;
				this.x=(int) (tempX<minX?minX:tempX);
			}else if( currentX < target.getX() ) {
				float deltaX=target.getX()-currentX;
				float tempX=x+speed/1000*deltaTime;
				if( tempX > x+deltaX )
					tempX=x+deltaX;
				this.x=(int) (tempX>maxX?maxX:tempX);
			}
			if( currentY > target.getY() ) {
				float deltaY=target.getY()-currentY;
				float tempY=y-speed/1000*deltaTime;
				if( tempY < y+deltaY )
					tempY=y+deltaY;
				this.y=(int) (tempY<minY?minY:tempY);
			}else if( currentY < target.getY() ) {
				float deltaY=target.getY()-currentY;
				float tempY=y+speed/1000*deltaTime;
				if( tempY > y+deltaY )
					tempY=y+deltaY;
				this.y=(int) (tempY>maxY?maxY:tempY);
			}
			
			// moveEvent fires only when the offset actually changed. Otherwise the camera is
			// marked stationary.
			float deltaX=x-oldX,deltaY=y-oldY;
			if( deltaX==0&&deltaY==0 )
				this.stationary=true;
			else {
				moveEvent.slots[0]=deltaX;
				moveEvent.slots[1]=deltaY;
				moveEvent.happen(this);
				this.stationary=false;
			}
		}
	}
	
	@Override
	protected final void finalize() throws Throwable {
		super.finalize();
		this.timer.release();
		this.timer=null;
	}
}
