// Stand-in for the physics library's 2D vector (x = c_3, y = d), in physics units.
package org.a.b;

public class f
{
	public float c_3;
	public float d;

	public f()
	{
	}

	public f(float x, float y)
	{
		a(x, y);
	}

	public final void a(float x, float y)
	{
		c_3 = x;
		d = y;
	}
}
