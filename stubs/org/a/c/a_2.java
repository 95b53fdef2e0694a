// Stand-in for the physics library's rigid body, handing the work to a jbox2d Body.
package org.a.c;

import org.a.a.a.k;
import org.a.a.a.m;
import org.a.b.f;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.collision.shapes.Shape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.FixtureDef;

public class a_2
{
	private final l world;
	Body body;
	private Object userData;
	private final f position = new f();
	// The vector h() hands out: sync() puts what the caller wrote into it back into the body
	// before anything else reads or moves the body's velocity.
	private final f velocity = new f();
	private boolean velocityOut;

	a_2(l world, Body body)
	{
		this.world = world;
		this.body = body;
		body.setUserData(this);
	}

	/** Adds a circle shape. */
	public final void a(org.a.a.a.a def)
	{
		CircleShape s = new CircleShape();
		s.m_radius = def.a;
		add(s, def.e, def.f, def.g);
	}

	/** Adds a polygon shape. */
	public final void a(k def)
	{
		Vec2[] v = new Vec2[def.a.size()];
		for (int i = 0; i < v.length; i++)
			v[i] = new Vec2(def.a.get(i).c_3, def.a.get(i).d);
		PolygonShape s = new PolygonShape();
		s.set(v, v.length);
		add(s, def.e, def.f, def.g);
	}

	private void add(Shape s, float friction, float restitution, float density)
	{
		FixtureDef fd = new FixtureDef();
		fd.shape = s;
		fd.friction = friction;
		fd.restitution = restitution;
		fd.density = density;
		fd.userData = new m(this);
		body.createFixture(fd);
	}

	/** Sets the mass from the shapes. */
	public final void a()
	{
		body.resetMassData();
	}

	/** Applies an impulse at a world point. */
	public final void a(f impulse, f point)
	{
		sync();
		body.applyLinearImpulse(new Vec2(impulse.c_3, impulse.d), new Vec2(point.c_3, point.d));
	}

	/** The centre of mass in world coordinates. */
	public final f c()
	{
		Vec2 p = body.getWorldCenter();
		return new f(p.x, p.y);
	}

	/** The position. */
	public final f d()
	{
		Vec2 p = body.getPosition();
		position.a(p.x, p.y);
		return position;
	}

	/** The angle in radians. */
	public final float e()
	{
		return body.getAngle();
	}

	/** The linear velocity; writes to the returned vector become the body's velocity. */
	public final f h()
	{
		sync();
		Vec2 v = body.getLinearVelocity();
		velocity.a(v.x, v.y);
		velocityOut = true;
		return velocity;
	}

	final void sync()
	{
		if ( velocityOut )
		{
			body.setLinearVelocity(new Vec2(velocity.c_3, velocity.d));
			velocityOut = false;
		}
	}

	/** The angular velocity. */
	public final float i()
	{
		return body.getAngularVelocity();
	}

	/** Sets the angular velocity. */
	public final void a(float omega)
	{
		body.setAngularVelocity(omega);
	}

	/** Moves the body to a position, keeping its angle. */
	public final void a(f p)
	{
		body.setTransform(new Vec2(p.c_3, p.d), body.getAngle());
	}

	public final void a(Object data)
	{
		userData = data;
	}

	public final Object p()
	{
		return userData;
	}

	/** The next body in the world's list. */
	public final a_2 o()
	{
		Body next = body.getNext();
		return next == null ? null : (a_2) next.getUserData();
	}

	/** The world the body is in. */
	public final l s()
	{
		return world;
	}

	/** Wakes the body. */
	public final void u()
	{
		body.setAwake(true);
	}

	/** Marks the body fast-moving, so it is swept against other moving bodies. */
	public final void t()
	{
		body.setBullet(true);
	}
}
