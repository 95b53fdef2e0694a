/*
 * Top of the scene tree. It cannot be added as a child or given an anchor, so its top-left is its
 * own x and y. The constructor seeds the transform, and each draw refreshes it with no parent
 * before the tree draws.
 */
package org.aldatro.scene;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public final class RootNode extends Node {
	public RootNode() {
		super();
		transform.x=this.x;
		transform.y=this.y;
		transform.anchorLeft=getLocalLeft();
		transform.anchorTop=getLocalTop();
		transform.originX=getWorldX();
		transform.originY=getWorldY();
		transform.worldLeft=getWorldLeft();
		transform.worldTop=getWorldTop();
		transform.width=width;
		transform.height=height;
	}	
	@Override
	public final void tick(){
		super.tick();
	}
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event){
		return super.dispatchKeyEvent(event);
	}
	@Override
	public final boolean dispatchTouch(MotionEvent event){		
		return super.dispatchTouch(event);
	}
	@Override
	public final void drawChildren(Canvas canvas){
		// With no parent transform, the origin and world corner equal the root's own x and y.
		this.transform.update(null);
		super.drawChildren(canvas);
	}
}
