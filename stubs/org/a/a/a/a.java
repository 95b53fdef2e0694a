// Stand-in for the physics library's circle shape definition: radius a, friction e, restitution f, density g.
package org.a.a.a;

public class a
{
	public float a;
	public float e, f, g;
}
