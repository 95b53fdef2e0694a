// Stand-in for the physics library's polygon shape definition: vertices a, friction e, restitution f, density g.
package org.a.a.a;

import java.util.ArrayList;
import java.util.List;

import org.a.b.f;

public class k
{
	public final List<f> a = new ArrayList<f>();
	public float e, f, g;
}
