package org.a.context.cache;

/**
 * Specific cache for Boolean arrays.
 * All elements start as false.
 */
public final class BooleanArrayCache extends ArrayCache {

	@Override
	protected final Object[] createArray() {
		// Every slot is set to Boolean.FALSE so callers never see a null element.
		final Boolean[] array = new Boolean[MAX_SIZE];
		for (int i = 0; i < MAX_SIZE; i++) {
			array[i] = Boolean.FALSE;
		}
		return array;
	}	
}
