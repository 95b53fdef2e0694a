// Stand-in for the geometry library's shape cache that ContextHolder keeps per thread.
package org.geom.core.cache;

public class ShapeCache
{
}
