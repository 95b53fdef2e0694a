// Stand-in for the physics library's world, handing the work to a jbox2d World stepped by a fixed 1/60 s.
package org.a.c;

import org.a.a.a.m;
import org.a.b.f;
import org.jbox2d.callbacks.ContactFilter;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.Fixture;
import org.jbox2d.dynamics.World;

public class l
{
	private final World world;
	private final a_2 ground;
	private d listener;

	/** jbox2d's world is unbounded, so the bounds are not needed. */
	public l(org.a.a.a_2 bounds, f gravity)
	{
		world = new World(new Vec2(gravity.c_3, gravity.d));
		ground = new a_2(this, world.createBody(new BodyDef()));
	}

	/** Creates a moving body. */
	public final a_2 a(b_2 def)
	{
		BodyDef bd = new BodyDef();
		bd.type = BodyType.DYNAMIC;
		bd.position.set(def.c.c_3, def.c.d);
		bd.angle = def.d;
		return new a_2(this, world.createBody(bd));
	}

	/** Removes a body; one already removed is left alone. */
	public final void a(a_2 body)
	{
		if ( body.body != null )
		{
			world.destroyBody(body.body);
			body.body = null;
		}
	}

	/** The static ground body. */
	public final a_2 a()
	{
		return ground;
	}

	/** The first body of the world's list. */
	public final a_2 b()
	{
		Body first = world.getBodyList();
		return first == null ? null : (a_2) first.getUserData();
	}

	public final void a(d listener)
	{
		this.listener = listener;
	}

	/** The filter is asked about each pair whose shapes come to touch; false lets them pass through. */
	public final void a(final e filter)
	{
		world.setContactFilter(new ContactFilter()
		{
			@Override
			public boolean shouldCollide(Fixture fa, Fixture fb)
			{
				return filter.a((m) fa.getUserData(), (m) fb.getUserData());
			}
		});
	}

	/** Drops the listener and filter. */
	public final void c()
	{
		listener = null;
		world.setContactFilter(null);
	}

	/** One step of 1/60 s. */
	public final void a(int iterations)
	{
		for (Body b = world.getBodyList(); b != null; b = b.getNext())
			((a_2) b.getUserData()).sync();
		world.step(1 / 60f, iterations, iterations);
	}
}
