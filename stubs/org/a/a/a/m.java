// Stand-in for the physics library's shape (a jbox2d fixture) as the contact filter sees it.
package org.a.a.a;

import org.a.c.a_2;

public class m
{
	private final a_2 body;

	public m(a_2 body)
	{
		this.body = body;
	}

	/** The body the shape belongs to. */
	public final a_2 p()
	{
		return body;
	}
}
