// Stand-in for the physics library's body definition: position c, angle d (radians).
package org.a.c;

import org.a.b.f;

public class b_2
{
	public final f c = new f();
	public float d;
}
