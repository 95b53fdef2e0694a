package org.a.context.cache;

import java.util.HashMap;

/**
 * Abstract cache for arrays.
 * Builds based on HashMap.
 */
public abstract class ArrayCache {
	/** Length of the cached arrays, also used as their key. */
	protected static final int MAX_SIZE = 2;

	/**
	 * ThreadLocal stored HashMap.
	 */
	private final HashMapThreadLocal threadCache = new HashMapThreadLocal();
	
	/**
	 * Implement this method to build the array that should be returned as a "cached" array.
	 * 
	 * @return the array that can be cached
	 */
	protected abstract Object[] createArray();
	
	/**
	 * Returns a cached array.</br> 
	 * Looking up if it is the first time the method is called and passes it to the cached map.
	 * 
	 * @return a pre-build array (cached)
	 */
	public final Object[] cachedArray() {
		// Each thread gets its own map, so arrays are never shared across threads and need no
		// locking.
		final HashMap map = (HashMap) threadCache.get();
		// The key is always MAX_SIZE, so each thread holds at most one array per cache instance
		// and reuses it on later calls.
		if (!map.containsKey(MAX_SIZE)) {
			map.put(MAX_SIZE, createArray());
		}
		
		// Checked only when assertions are enabled; a subclass returning another length fails
		// here.
		assert ((Object[]) map.get(MAX_SIZE)).length == MAX_SIZE : "Array not built of correct length";		
		return (Object[]) map.get(MAX_SIZE);
	}	
}
