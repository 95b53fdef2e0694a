package org.aldatro.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.aldatro.engine.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sprite tables in assets/common/anim, read as GameManager reads them. */
@RunWith(RobolectricTestRunner.class)
public class SpriteLoaderTest {
	@Test
	public void readsTheSpritesInUseAndSharesTheirImages() {
		Loop.start();
		SpriteLoader.loadData("anim/data.bin", "anim/pic.bin");
		// { anim, sprite, frames }: title, dimmer, match score (frame = score 0..3), star, level select, loading, win effect
		int[][] sprites = { { 0, 0, 1 }, { 1, 0, 4 }, { 1, 1, 4 }, { 3, 0, 4 }, { 3, 1, 4 }, { 3, 2, 1 }, { 3, 3, 1 },
				{ 4, 0, 1 }, { 5, 0, 6 }, { 5, 1, 10 }, { 5, 2, 5 }, { 5, 3, 5 }, { 5, 4, 6 }, { 6, 0, 4 }, { 7, 0, 5 } };
		for (int[] s : sprites) {
			MigSprite sprite = SpriteLoader.createMigSprite(s[0], s[1]);
			assertEquals("frames of " + s[0] + "," + s[1], s[2], sprite.frameCount);
			assertTrue("bounds of " + s[0] + "," + s[1], !sprite.getBounds().isEmpty());
			// Each sprite is destroyed so that none holds images when the sharing check below
			// counts holders.
			sprite.destroy();
		}
		// Durations are table units of 33 ms: the dimmer's frames are 3 units.
		assertEquals(99, SpriteLoader.createMigSprite(1, 0).getFrameDuration(0));

		// Two sprites of one anim share its images; the images are recycled when the last one is destroyed.
		MigSprite cursor = SpriteLoader.createMigSprite(5, 0), button = SpriteLoader.createMigSprite(5, 1);
		// The index is read before the destroys because the images slot becomes null after the
		// last one.
		int image = SpriteLoader.partTable[5][0][0];
		Bitmap bitmap = SpriteLoader.images[image];
		cursor.destroy();
		// The button still holds the anim's images.
		assertFalse(bitmap.isRecycled());
		button.destroy();
		assertTrue(bitmap.isRecycled());
		assertNull(SpriteLoader.images[image]);
	}
}
