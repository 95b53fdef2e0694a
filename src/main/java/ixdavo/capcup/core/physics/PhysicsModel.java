/*
 * Wraps a physics world so callers can work in pixels. Sizes and positions passed in are divided
 * by scale (20), and positions read back are multiplied by it. The constructor sets the world
 * bounds. createCircle and createBox each build a body at a scaled position, attach a shape and
 * call body.a() before returning it. step advances the world by the current iteration count.
 * destroy removes every body and then drops the world, so no further call may follow it.
 */
package ixdavo.capcup.core.physics;

import android.util.Log;

import org.a.a.a.k;
import org.a.a.a_2;
import org.a.b.f;
import org.a.c.b_2;
import org.a.c.d;
import org.a.c.e;
import org.a.c.l;

public final class PhysicsModel
{
	private l world;
	private int iterations = 10;
	/**
	 * Pixels per world unit. For example, a cap at x = 400 px is placed at 20 world units.
	 */
	float scale = 20.0f;
	private f worldPosition = new f();

	public PhysicsModel(float width, float height, f gravity)
	{
		// 定义世界的边界
		a_2 worldAABB = new a_2();
		// The lower corner is fixed in world units, not pixels. At scale 20, -10 lies 200 px
		// beyond the left and top edges.
		worldAABB.a.c_3 = -10f;
		worldAABB.a.d = -10f;
		worldAABB.b.c_3 = width / scale;
		worldAABB.b.d = height / scale;
		// 创建世界。
		world = new l(worldAABB, gravity);
	}
	
	public static void applyImpulse(org.a.c.a_2 body, f impulse)
	{
		// The impulse is not divided by scale, so callers pass it in the body's own units. It is
		// applied at the point returned by body.c().
		body.a(impulse, body.c());
	}
	
	public final float getBodyX(org.a.c.a_2 body)
	{
		// Converts back to pixels. A world x of 20.0 gives 400 px.
		return body.d().c_3 * scale;
	}
	
	public final float getBodyY(org.a.c.a_2 body)
	{
		return body.d().d * scale;
	}
	
	public final org.a.c.a_2 createCircle(float x, float y, float r, float rotation)
	{
		org.a.a.a.a aCircleDef = new org.a.a.a.a();
		aCircleDef.g = 1.0f;
		aCircleDef.e = 1.0f;
		aCircleDef.f = 1.0f;
		// The radius is converted to world units, so r = 30 px becomes 1.5.
		aCircleDef.a = r / scale;

		b_2 circleBodyDef = new b_2();
		circleBodyDef.c.a(x / scale, y / scale);
		circleBodyDef.d = rotation;

		org.a.c.a_2 body = world.a(circleBodyDef);
		body.a(aCircleDef);
		body.a();
		
		return body;
	}
	
	public final org.a.c.a_2 createBox(float x, float y, float halfWidth, float halfHeight, float rotation)
	{
		// 定义一个四个顶点的矩形多边形。
		k boxShape = new k();
		boxShape.g = 1.0f;
		boxShape.e = 1.0f;
		boxShape.f = 1.0f;
		// 多边形的半宽/半高
		float w = halfWidth / scale;
		float h = halfHeight / scale;

		// The list is cleared first so the shape holds exactly four corners, listed in order
		// around the rectangle.
		boxShape.a.clear();
		boxShape.a.add(new f(-w, -h));
		boxShape.a.add(new f(w, -h));
		boxShape.a.add(new f(w, h));
		boxShape.a.add(new f(-w, h));

		b_2 boxBodyDef = new b_2();
		boxBodyDef.c.a(x / scale, y / scale);
		boxBodyDef.d = rotation;

		org.a.c.a_2 body = world.a(boxBodyDef);
		body.a(boxShape);
		body.a();
		
		return body;
	}
	
	public final void setIterations(int count)
	{
		iterations = count;
	}
	
	public final void setPosition(org.a.c.a_2 body, f position)
	{
		// Pixel values are divided by scale into the shared worldPosition field, so the call is not
		// reentrant.
		worldPosition.c_3 = position.c_3 / scale;
		worldPosition.d = position.d / scale;
		body.a(worldPosition);
	}
	
	public final void setContactListener(d callback)
	{
		world.a(callback);
	}
	
	public final void setContactFilter(e e)
	{
		world.a(e);
	}
	
	public final void step()
	{
		world.a(iterations);
	}
	
	public final void destroy()
	{
		// 删除所有刚体。
		org.a.c.a_2 body = world.b();
		// next is read before world.a(body) removes the current body, so the walk never touches a
		// removed body.
		while ( body != null )
		{
			org.a.c.a_2 next = body.o();
			world.a(body);
			body = next;
		}
		world.a(world.a());

		world.c();
		// After this, step and every other world call throw NullPointerException.
		world = null;
		
		System.gc(); // force clean up.
		
		Log.v("PhysicsModel", "destroy world!");
	}
}
