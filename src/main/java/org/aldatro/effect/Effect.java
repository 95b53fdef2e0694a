/*
 * Lends effects a drawing surface from a static pool of offscreen buffers sized to the view, so
 * initBuffers must run before any getCanvas call. An effect keeps its leased buffer until
 * releaseCanvas unlocks it.
 */
package org.aldatro.effect;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;
import org.aldatro.util.OffscreenBuffer;

public abstract class Effect {
	public static final int FINISHED_EVENT=GameEngine.hashName("engine.effect.finished");
	static OffscreenBuffer[] buffers;
	OffscreenBuffer buffer;
	boolean finished;
	
	public static void initBuffers() {
		buffers=new OffscreenBuffer[1];
		for(int i=0;i<buffers.length;++i)
			buffers[i]=new OffscreenBuffer(GameEngine.acquire().getViewWidth(), GameEngine.acquire().getViewHeight());
	}

	public final Canvas getCanvas(){
		if(buffer==null){
			// Takes the first unlocked buffer. With a pool of one, a second effect drawing at the
			// same time reaches the throw.
			for(int i=0;;++i) {
				if( i>=buffers.length )
					throw new RuntimeException("J2Effect.getBuffer():离屏缓冲耗尽,特效用的太多了!");
				if( !buffers[i].isLocked() ) {
					buffer=buffers[i];
					buffer.lock(this);
					break;
				}
			}
		}
		return buffer.getCanvas();
	}
	public final void releaseCanvas() {
		if(buffer!=null) {
			buffer.unlock(this);
			buffer=null;
		}
	}
	
	public final boolean isFinished() {
		return finished;
	}
}
