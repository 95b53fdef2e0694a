/*
 * Gives each thread its own HashMap, created on that thread's first get().
 */
package org.a.context.cache;

import java.util.HashMap;

final class HashMapThreadLocal extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new HashMap();
	}	
}
