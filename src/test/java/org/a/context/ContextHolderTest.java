package org.a.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import org.a.context.cache.ArrayCache;
import org.a.context.cache.BooleanArrayCache;
import org.a.context.cache.IntegerArrayCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each thread gets its own context and its own cached arrays. */
@RunWith(RobolectricTestRunner.class)
public class ContextHolderTest {
	/**
	 * The order fixes the indexes checked below: 3 is the boolean array, 4 the integer array.
	 */
	private static Object[] take(ArrayCache booleans, ArrayCache integers) {
		return new Object[] { ContextHolder.getResourceCache(), ContextHolder.getShapeCache(), ContextHolder.getRenderer(),
				booleans.cachedArray(), integers.cachedArray() };
	}

	@Test
	public void eachThreadHasItsOwnContextAndArrays() throws InterruptedException {
		ArrayCache booleans = new BooleanArrayCache(), integers = new IntegerArrayCache();
		Object[] mine = take(booleans, integers);
		Object[][] other = new Object[2][];
		Thread thread = new Thread(() -> {
			// Taken twice in the other thread, so that same-thread reuse is checked there as well.
			other[0] = take(booleans, integers);
			other[1] = take(booleans, integers);
		});
		thread.start();
		// join also makes that thread's writes to other visible here; after 10 s it returns
		// anyway, and other[0] may still be null.
		thread.join(10000);

		// Within a thread: the same objects on every call.
		assertArrayEquals(mine, take(booleans, integers));
		assertArrayEquals(other[0], other[1]);
		// Across threads: none shared.
		for (int i = 0; i < mine.length; i++)
			assertNotSame("item " + i, mine[i], other[0][i]);
		// Boolean arrays start all false, integer arrays empty, both of the cache's length.
		assertArrayEquals(new Boolean[] { false, false }, (Object[]) other[0][3]);
		// Two nulls: the cached arrays are expected to be 2 long.
		assertArrayEquals(new Integer[2], (Object[]) other[0][4]);
	}
}
