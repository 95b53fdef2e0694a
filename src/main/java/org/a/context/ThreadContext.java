/*
 * Bundles one resource cache, shape cache and renderer for a thread; ContextThreadLocal builds it
 * on first access, and its fields never change afterwards.
 */
package org.a.context;

import org.geom.core.Renderer;
import org.geom.core.cache.ResourceCache;
import org.geom.core.cache.ShapeCache;

final class ThreadContext {
	public final ResourceCache resourceCache;
	public final ShapeCache shapeCache;
	public final Renderer renderer;
	
	ThreadContext() {
		resourceCache = new ResourceCache();
		shapeCache = new ShapeCache();
		renderer = new Renderer();
	}	
}
