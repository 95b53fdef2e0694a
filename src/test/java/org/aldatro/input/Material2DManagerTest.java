package org.aldatro.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.aldatro.engine.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's bitmap store (GameEngine.imageLoader), as the game's screens load and release their images. */
@RunWith(RobolectricTestRunner.class)
public class Material2DManagerTest {
	@Test
	public void holdersOfOneNameShareOneBitmapUntilTheLastRelease() {
		Material2DManager hub = Loop.start().imageLoader;
		// Plain objects serve as holders: the objects passed are what tells holders apart.
		Object selector = new Object(), cursor = new Object(), stranger = new Object();
		Bitmap first = hub.loadBitmap(selector, "gamerun/cursor.png");
		// The same name gives the same bitmap, which now has two holders.
		assertSame(first, hub.loadBitmap(cursor, "gamerun/cursor.png"));
		// The asset comes from the density folder (large/ on hdpi).
		assertTrue(first.getWidth() > 0);
		assertNotSame(first, hub.loadBitmap(stranger, "gamerun/selector.png"));

		hub.releaseBitmap(selector, first);
		hub.releaseBitmap(stranger, first); // not a holder of this one: no effect
		assertFalse(first.isRecycled());
		hub.releaseBitmap(cursor, first);
		// Recycled only once both real holders have released it.
		assertTrue(first.isRecycled());
		// Loaded again after the last release: a fresh bitmap.
		Bitmap again = hub.loadBitmap(cursor, "gamerun/cursor.png");
		assertNotSame(first, again);
		// The same asset again, so the same size.
		assertEquals(first.getWidth(), again.getWidth());
		assertFalse(again.isRecycled());
	}
}
