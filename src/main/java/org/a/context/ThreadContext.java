package org.a.context;

import org.geom.core.Renderer;
import org.geom.core.cache.ResourceCache;
import org.geom.core.cache.ShapeCache;

final class ThreadContext {
	public final ResourceCache primary;
	public final ShapeCache secondary;
	public final Renderer tertiary;
	
	/**
	 * All three members are built eagerly here, so a thread touching any getter pays for all of
	 * them.
	 */
	ThreadContext() {
		primary = new ResourceCache();
		secondary = new ShapeCache();
		tertiary = new Renderer();
	}	
}
