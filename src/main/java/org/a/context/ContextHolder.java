package org.a.context;

import org.geom.core.Renderer;
import org.geom.core.cache.ResourceCache;
import org.geom.core.cache.ShapeCache;

/**
 * ThreadLocal stored context.
 * Provides a different instance of a context pr. thread.
 * 
 */
public final class ContextHolder {
	/**
	 * One ThreadContext is created lazily per thread on first get, so no instance is shared
	 * between threads.
	 */
	private static final ContextThreadLocal threadLocal = new ContextThreadLocal();
	
	/**
	 * Returns the resource cache for this thread.
	 */
	public static final ResourceCache getResourceCache() {
		// The first call on a thread builds all three objects, not just the one asked for.
		return ((ThreadContext) threadLocal.get()).resourceCache;		
	}
	
	/**
	 * Returns the shape cache for this thread.
	 */
	public static final ShapeCache getShapeCache() {
		return ((ThreadContext) threadLocal.get()).shapeCache;		
	}
	
	/**
	 * Returns the renderer for this thread.
	 */
	public static final Renderer getRenderer() {
		return ((ThreadContext) threadLocal.get()).renderer;		
	}
}
