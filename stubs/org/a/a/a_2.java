// Stand-in for the physics library's axis-aligned box (a = lower bound, b = upper bound); jbox2d's world has no bounds.
package org.a.a;

import org.a.b.f;

public class a_2
{
	public final f a = new f();
	public final f b = new f();
}
