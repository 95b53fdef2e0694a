// Stand-in for the geometry library's renderer that ContextHolder keeps per thread.
package org.geom.core;

public class Renderer
{
}
