package org.a.context.cache;

/**
 * Specific cache for Integer arrays.
 *
 */
public final class IntegerArrayCache extends ArrayCache {

	@Override
	protected final Object[] createArray() {
		// Elements start as null, unlike BooleanArrayCache which fills every slot.
		return new Integer[MAX_SIZE];
	}
}
