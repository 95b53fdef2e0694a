/*
 * A node that starts sized to the engine's view and, once under a parent, covers the parent's box.
 * Its key and touch handlers are final pass-throughs, so subclasses keep the base event firing and
 * cannot replace it.
 */
package org.aldatro.transition;

import android.view.KeyEvent;
import android.view.MotionEvent;

import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;

/**
 * 接受输入的节点
 *
 */
public class InputNode extends Node {
	@Override
	protected final boolean onKeyDown(KeyEvent event)
	{
		return super.onKeyDown(event);
	}
	@Override
	protected final boolean onKeyUp(KeyEvent event)
	{
		return super.onKeyUp(event);
	}
	
	@Override
	protected final boolean onTouchDown(MotionEvent event)
	{
		return super.onTouchDown(event);
	}
	@Override
	protected final boolean onTouchMove(MotionEvent event)
	{
		return super.onTouchMove(event);
	}
	@Override
	protected final boolean onTouchUp(MotionEvent event)
	{
		return super.onTouchUp(event);
	}
	
	@Override
	protected void initialize()
	{		
		// Runs inside the Node constructor. The size set here lasts only until the node is added
		// to a parent.
		super.initialize();
		setWidth(GameEngine.acquire().getViewWidth());
		setHeight(GameEngine.acquire().getViewHeight());
	}
}
