package org.aldatro.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.aldatro.GameConfig;
import org.aldatro.engine.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The event pool, delivered by the engine's loop. */
@RunWith(RobolectricTestRunner.class)
public class PooledEventTest {
	@Test
	public void poolGrowsIsReusedAndInactiveEventsStopDelivery() {
		Loop.start();

		// A listener fires more events than the pool holds; all are in use until the loop delivers them.
		int n = GameConfig.maxFrameRate + 44;
		PooledEvent trigger = new PooledEvent(1), burst = new PooledEvent(2);
		// Identity set: copies count as distinct objects whatever their equals. Synchronized
		// because the loop thread adds to it.
		Set<PooledEvent> copies = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
		// The data are the indexes 0..n-1, so a size of n means every event was delivered.
		Set<Object> data = ConcurrentHashMap.newKeySet();
		burst.addListener(e -> {
			copies.add(e);
			data.add(e.getData());
		});
		trigger.addListener(e -> {
			// Fired from inside a delivery, so all n are pending at once.
			for (int i = 0; i < n; i++) burst.happen(i);
		});
		trigger.happen(null);
		Loop.await("the burst", () -> data.size() == n);
		// n distinct copies: no copy was reused while the burst was pending.
		assertEquals(n, copies.size());

		// A delivered copy is reset and handed out again; a copy itself cannot fire.
		Vector<PooledEvent> got = new Vector<>();
		Vector<Object> seen = new Vector<>();
		AtomicInteger refused = new AtomicInteger();
		PooledEvent one = new PooledEvent(3);
		one.addListener(e -> {
			seen.add(e.getData() + "/" + e.getEventType());
			got.add(e);
			try {
				// A copy refuses to fire. This is counted once per delivery and checked as 2
				// below.
				e.happen(null);
			} catch (RuntimeException expected) {
				refused.incrementAndGet();
			}
		});
		one.happen("first");
		// Also waits for the reset (listeners null), so the copy is back in the pool before the
		// second happen. Otherwise assertSame could see another copy.
		Loop.await("first delivery and reset", () -> got.size() == 1 && got.get(0).getListeners() == null);
		one.happen("second");
		Loop.await("second delivery", () -> got.size() == 2);
		assertSame(got.get(0), got.get(1));
		// Type 3 both times: the reused copy takes the source's type again.
		assertEquals("[first/3, second/3]", seen.toString());
		assertEquals(2, refused.get());

		// A listener that clears active keeps the event from the listeners after it, on every firing.
		AtomicInteger first = new AtomicInteger(), later = new AtomicInteger();
		PooledEvent stop = new PooledEvent(4);
		stop.addListener(e -> {
			first.incrementAndGet();
			e.active = false;
		});
		stop.addListener(e -> later.incrementAndGet());
		stop.happen(null);
		Loop.await("the first firing", () -> first.get() == 1);
		stop.happen(null);
		Loop.await("the second firing", () -> first.get() == 2);
		// Delivered after stop's second firing, so later has counted anything it would get by the
		// time it is checked.
		one.happen("sync");
		Loop.await("a later event", () -> got.size() == 3);
		assertEquals(0, later.get());
	}

	@Test
	public void resetEmptiesAnEventsOwnListenersIfItHasAny() {
		PooledEvent none = new PooledEvent(5), some = new PooledEvent(6);
		none.reset();
		// With no listeners, reset still clears the type to -1.
		assertEquals(-1, none.getEventType());
		some.addListener(e -> {});
		some.reset();
		assertTrue(some.getListeners().isEmpty());
	}
}
