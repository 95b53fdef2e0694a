/*
 * Hosts the caps on a table twice the background size in each direction, owns the PhysicsModel and
 * registers itself as its contact filter and listener. initPhysics builds one body per Cap child
 * and links it back to that Cap. updateChildren steps physics before the children update, so caps
 * read fresh positions. a(m, m) turns star–cap contacts into a getstar event, rejects contacts
 * involving disabled nodes, and plays a sound otherwise. onUpdate raises capfalldown once for each
 * cap that leaves the table. Two static helpers turn an angle and a drag length into a
 * density-scaled impulse.
 */
package ixdavo.capcup.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.Enumeration;

import org.a.a.a.m;
import org.a.b.f;
import org.a.c.d;
import org.a.c.e;
import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;
import org.aldatro.util.BitmapDrawer;
import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.physics.PhysicsModel;

public final class GameScene extends Node implements d, e, EventListener
{
	/**
	 * Null until initPhysics runs and again after release. updateChildren calls step without a
	 * check, so initPhysics must come first.
	 */
	PhysicsModel physics;

	public final static int CAP_FALL_DOWN_ID = GameEngine.hashName("game.table.capfalldown");
	/**
	 * One pooled event is reused, and its slots are overwritten on each dispatch.
	 */
	public final PooledEvent capFallDownEvent = new PooledEvent(CAP_FALL_DOWN_ID);

	public final static int GET_STAR_ID = GameEngine.hashName("game.table.getstar");
	public final PooledEvent getStarEvent = new PooledEvent(GET_STAR_ID);
	
	Bitmap bg, bgCache;
	f v = new f();
	
	public GameScene(Bitmap bg)
	{
		this.bg = bg;
		// For example, a 480x800 background gives a 960x1600 table.
		setWidth(bg.getWidth() * 2);
		setHeight(bg.getHeight() * 2);
	}
	
	private void dispatchCollision(CircleSprite cap, FlyingStar star)
	{
		// Slot 0 holds the cap and slot 1 the star.
		getStarEvent.slots[0] = cap;
		getStarEvent.slots[1] = star;
		getStarEvent.happen(this);
	}
	
	@Override
	protected final void drawContent(Canvas canvas)
	{
		super.drawContent(canvas);

		if ( bgCache == null )
		{
			// 把背景拼接成2x2的缓存位图。
			bgCache = Bitmap.createBitmap((int)getWidth2(), (int)getHeight2(), Bitmap.Config.ARGB_8888);
			Canvas cv = new Canvas(bgCache);
			
			BitmapDrawer.drawFlipped(bg, cv, paint, 0, 0, 0);
			// Each quadrant gets the background drawn with its own flip code.
			BitmapDrawer.drawFlipped(bg, cv, paint, bg.getWidth(), 0, 2);
			BitmapDrawer.drawFlipped(bg, cv, paint, 0, bg.getHeight(), 1);
			BitmapDrawer.drawFlipped(bg, cv, paint, bg.getWidth(), bg.getHeight(), 3);
		}
		canvas.drawBitmap(bgCache, transform.worldLeft, transform.worldTop, paint);
	}
	
	@Override
	public final void onEvent(PooledEvent event)
	{
	}

	@Override
	public final boolean a(m fa, m fb)
	{
		// Each contact's node is reached through two p() calls, and either result may be null.
		Node ua = (Node) fa.p().p();
		Node ub = (Node) fb.p().p();
		
		// 飞星碰撞瓶盖
		if ( (ua != null && (ua instanceof FlyingStar)) || (ub != null && (ub instanceof FlyingStar)) )
		{
			if ( ua != null && (ua instanceof FlyingStar) )
			{
				FlyingStar star = (FlyingStar)ua;
				if ( ub != null && (ub instanceof CircleSprite) )
				{
					dispatchCollision((CircleSprite)ub, star);
				}
			}
			else
			{
				FlyingStar star = (FlyingStar)ub;
				if ( ua != null && (ua instanceof CircleSprite) )
				{
					dispatchCollision((CircleSprite)ua, star);
				}
			}
			// Every contact that involves a star returns false, even when the other node is not a
			// CircleSprite.
			return false;
		}
			
		// 瓶盖互相碰撞
		if ( (ua != null && ua.isEnabled() == false ) || (ub != null && !ub.isEnabled()) )
		{
			return false;
		}
			
		GameManager.soundPlayer.play(2);
		return true;
	}

	@Override
	protected final void onUpdate()
	{
		super.onUpdate();

		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			Node child = (Node) e.nextElement();

			if ( child instanceof Cap )
			{
				Cap cap = (Cap)child;
				
				// Bounds are the table's own size, from 0 to getWidth2 and from 0 to getHeight2.
				boolean offscreen = cap.getX() < 0 || cap.getX() > getWidth2() ||
					cap.getY() < 0 || cap.getY() > getHeight2();

				// The isExpiring check makes the event fire only once per cap.
				if ( cap.isExpiring() == false && offscreen )
				{
					cap.startExpire();

					// 瓶盖掉出屏后广播。
					capFallDownEvent.slots[0] = cap;
					capFallDownEvent.happen(this);
				}
			}
		}
	}

	@Override
	protected final void onRelease()
	{
		super.onRelease();
		
		// Physics exists only after initPhysics, and the cache only after the first draw.
		if ( physics != null )
			physics.destroy();
		physics = null;
		
		if ( bgCache != null )
			bgCache.recycle();
		bgCache = null;
	}
	
	public final void initPhysics()
	{
		if ( physics != null )
			physics.destroy();
		// The world extends 200 px past the table with zero gravity. A 960 px table gives a width
		// of 1160 px, which is 58 world units.
		physics = new PhysicsModel(getWidth2() + 200, getHeight2() + 200, new f(0, 0));
		
		// 根据屏幕尺寸计算迭代次数。
		if ( GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240 )
		{
			physics.setIterations(10);
		}
		else if ( GameEngine.getScreenDensityDpi() == 160 )
		{
			physics.setIterations(5);
		}
		else if ( GameEngine.getScreenDensityDpi() == 120 )
		{
			physics.setIterations(1);
		}

		physics.setContactFilter(this);
		physics.setContactListener(this);

		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			Node child = (Node) e.nextElement();
			if ( child instanceof Cap)
			{
				Cap cap = (Cap)child;
				if ( cap.shape == BodyShape.Circle )
				{
					// The radius is half the width, so a 60 px cap gets a 30 px radius.
					cap.body = physics.createCircle(cap.getX(), cap.getY(), cap.getWidth2() / 2, cap.getRotation());
				}
				else
				{
					cap.body = physics.createBox(cap.getX(), cap.getY(), cap.getWidth2() / 2, cap.getHeight2() / 2, cap.getRotation());
				}
				
				// 将瓶盖设定为物理形体的userdata
				cap.body.a(cap);

				cap.body.u();
				cap.body.t();
			}
		}
	}
	
	@Override
	protected final void updateChildren()
	{
		// Stepping first means each cap's onUpdate reads positions from this frame.
		physics.step();

		super.updateChildren();
	}
	
	// 检查是否所有的瓶盖都已经停止下来。
	public final boolean allCapsStopped()
	{
		for (Enumeration e = children.elements(); e.hasMoreElements();)
		{
			Node child = (Node) e.nextElement();
			if ( child instanceof Cap )
			{
				if ( ((Cap)child).isStill() == false )
				{
					return false;
				}
			}
		}
		return true;
	}
	
	// 根据位移计算压力和路径发射瓶盖
	public static void launchFromSlingshot(CircleSprite cap, float radian, float offset)
	{
		if ( cap.body != null )
		{
			// offset / 350 then runs from 0 to 1. A negative offset is not clamped and turns the
			// impulse the other way. At 240 dpi with radian 0 and offset 175, the impulse is (400,
			// 0); at 160 dpi it is (160, 0).
			if ( offset > 350.0f )
			{
				offset = 350.0f;
			}

			final float impulse = 800;
			
			f v = new f();
			// For other getScreenDensityDpi values v stays zero and the cap gets no push, though the sound
			// still plays.
			if ( GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240 )
			{
				v.c_3 = (float)(Math.cos(radian) * impulse * (offset / 350.0f));
				v.d = (float)(Math.sin(radian) * impulse * (offset / 350.0f));
			}
			else if ( GameEngine.getScreenDensityDpi() == 160 )
			{
				float zoom = 0.4f; // 轻度调整
				v.c_3 = (float)(Math.cos(radian) * impulse * (offset / 350.0f) * zoom);
				v.d = (float)(Math.sin(radian) * impulse * (offset / 350.0f) * zoom);
			}
			else if ( GameEngine.getScreenDensityDpi() == 120 )
			{
				float zoom = 0.3f; // 中度调整
				v.c_3 = (float)(Math.cos(radian) * impulse * (offset / 350.0f) * zoom);
				v.d = (float)(Math.sin(radian) * impulse * (offset / 350.0f) * zoom);
			}
			
			Log.v("Slingshot", "radian=" + radian + ",torque=" + offset);

			PhysicsModel.applyImpulse(cap.body, v);
			
			GameManager.soundPlayer.play(6);
		}
	}
	
	// 根据倾角和拖动距离发射瓶盖
	public static void shootCap(CircleSprite cap, float radian, float distance)
	{
		if ( cap.body != null )
		{
			Log.v("shootCap2", "radian=" + radian + ",impulse=" + distance);

			f v = new f();
			if ( GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240 )
			{
				// distance is used without a clamp. At 160 dpi, distance 100 and radian 0 give
				// (20, 0). At other densities the vector stays zero, as in launchFromSlingshot.
				v.c_3 = (float)(distance * Math.cos(radian));
				v.d = (float)(distance * Math.sin(radian));
			}
			else if ( GameEngine.getScreenDensityDpi() == 160 )
			{
				float zoom = 0.2f; // 轻度调整
				v.c_3 = zoom * (float)(distance * Math.cos(radian));
				v.d = zoom * (float)(distance * Math.sin(radian));
			}
			else if ( GameEngine.getScreenDensityDpi() == 120 )
			{
				float zoom = 0.2f;
				v.c_3 = zoom * (float)(distance * Math.cos(radian));
				v.d = zoom * (float)(distance * Math.sin(radian));
			}
			
			PhysicsModel.applyImpulse(cap.body, v);
			
			GameManager.soundPlayer.play(6);
		}
	}
}
