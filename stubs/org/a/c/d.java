// Stand-in for the physics library's contact listener; the game implements none of its callbacks.
package org.a.c;

public interface d
{
}
