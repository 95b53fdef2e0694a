// Stand-in for the geometry library's resource cache that ContextHolder keeps per thread.
package org.geom.core.cache;

public class ResourceCache
{
}
