// Stand-in for the physics library's contact filter: a(shapeA, shapeB) returns false to let the pair pass through.
package org.a.c;

import org.a.a.a.m;

public interface e
{
	boolean a(m a, m b);
}
