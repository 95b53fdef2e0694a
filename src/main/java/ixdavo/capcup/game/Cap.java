/*
 * A sprite tied to a physics body. Each update copies the body's pixel position and rotation into
 * the node and damps its motion by 5%. Once expiring, the sprite instead shrinks over one second,
 * then gives up its body, leaves its parent and schedules its release. setX and setY push the
 * node's position back to the body only while bodyLinked is set. The parent must be a GameScene,
 * and body must be assigned by initPhysics before onUpdate or isStill runs.
 */
package ixdavo.capcup.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.a.b.f;
import org.a.c.a_2;
import org.aldatro.engine.GameTimer;
import org.aldatro.scene.Node;

public class Cap extends Node
{
	protected boolean ready;
	protected Bitmap image;
	protected BodyShape shape;
	protected float radius;
	public a_2 body;
	public boolean bodyLinked;
	/**
	 * Runs only after startExpire, and times the one-second shrink.
	 */
	GameTimer timer;
	boolean expiring;
	
	@Override
	protected void drawContent(Canvas canvas)
	{
		super.drawContent(canvas);
		canvas.drawBitmap(image, getWorldLeft(), getWorldTop(), paint);
	}
	
	public Cap(Bitmap image, BodyShape shape, float radius)
	{
		super();
		
		this.image = image;
		this.shape = shape;
		this.radius = radius;
		
		if ( this.image == null )
			System.gc();
		
		setWidth(this.image.getWidth());
		setHeight(this.image.getHeight());
		
		timer = GameTimer.create();
	}
	
	public Cap()
	{
		super();
		timer = GameTimer.create();
	}
	
	@Override
	protected void onUpdate()
	{
		super.onUpdate();
		
		// The cast fails unless the parent is a GameScene.
		float x = ((GameScene)getParent()).physics.getBodyX(body);
		float y = ((GameScene)getParent()).physics.getBodyY(body);
		// When bodyLinked is set, these setters write the same position straight back to the body.
		setX(x);
		setY(y);
		setRotation(body.e());

		if ( expiring == false )
		{
			// 线性和角速度阻尼。
			f v = body.h();
			// Each component keeps 95% per update, so 10 becomes 9.5, then 9.025.
			v.c_3 *= 0.95f;
			v.d *= 0.95f;
			body.a(body.i() * 0.95f);
		}
		else
		{
			// Scale falls from 1.0 to 0.5 over 1000 ms. At 500 ms it is 0.75.
			setScale(1.0f - ((0.5f * timer.getElapsedTime()) / 1000)); // 1秒
			if ( timer.getElapsedTime() > 1000 )
			{
				setEnabled(false);
				setVisible(false);
				
				// The body is handed on while still referenced. Clearing the field afterwards
				// makes setX and setY skip the physics sync.
				body.s().a(body);
				body = null;
				
				getParent().removeChild(this);
				
				scheduleRelease();
			}
		}
	}
	
	/**
	 * Shared by every Cap, so its contents are valid only within a single setX or setY call.
	 */
	private static f scratchVector = new f();
	
	@Override
	public final void setX(float x)
	{
		super.setX(x);
		
		if ( body != null && bodyLinked )
		{
			GameScene scene = (GameScene)getParent();
			scratchVector.c_3 = getX();
			scratchVector.d = getY();
			scene.physics.setPosition(body, scratchVector);
		}
	}
	
	@Override
	public final void setY(float y)
	{
		super.setY(y);
		
		if ( body != null && bodyLinked )
		{
			GameScene scene = (GameScene)getParent();
			scratchVector.c_3 = getX();
			scratchVector.d = getY();
			scene.physics.setPosition(body, scratchVector);
		}
	}
	
	@Override
	protected void onRelease()
	{
		super.onRelease();
		
		if ( timer != null )
		{
			timer.release();
			timer = null;
		}
		
		body = null;
	}
	
	public final void setReady(boolean ready)
	{
		this.ready = ready;
	}
	
	public boolean getReady()
	{
		return ready;
	}
	
	// 判定瓶盖是否停止下来
	public boolean isStill()
	{
		// Once expiring for more than 1000 ms, body is null, so this branch returns true without
		// touching it.
		if ( expiring == false || timer.getElapsedTime() <= 1000 )
		{
			final float speedThreshold = 0.001f;

			// 速度低于极小值则表示静止。
			f v = body.h();
			// Both velocity components must be below 0.001 in the body's units, not pixels.
			return Math.abs(v.c_3) < speedThreshold && Math.abs(v.d) < speedThreshold;
		}

		return true;
	}
	
	public final void startExpire()
	{
		expiring = true;
		timer.start();
	}
	
	public final boolean isExpiring()
	{
		return expiring;
	}
}
