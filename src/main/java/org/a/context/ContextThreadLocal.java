/*
 * Supplies each thread its own ThreadContext, created on that thread's first get().
 */
package org.a.context;

final class ContextThreadLocal extends ThreadLocal {

	@Override
	protected final Object initialValue() {
		return new ThreadContext();
	}
}
