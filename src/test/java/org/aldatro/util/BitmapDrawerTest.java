package org.aldatro.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Whole bitmaps drawn turned or mirrored, as drawFlipped places them. */
@RunWith(RobolectricTestRunner.class)
public class BitmapDrawerTest {
	@Test
	public void turnedBitmapsHaveTheirTopLeftAtThePoint() {
		// A 4x2 bitmap turned a quarter either way, or turned and mirrored, covers 2x4 pixels from (10, 10).
		Bitmap mesh = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		// All red, so the orientation does not change the colours: only placement is tested.
		mesh.eraseColor(Color.RED);
		for (int transform : new int[] { 5, 6, 7 }) {
			Bitmap target = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
			BitmapDrawer.drawFlipped(mesh, new Canvas(target), new Paint(), 10, 10, transform);
			for (int x = 0; x < 20; x++)
				for (int y = 0; y < 20; y++) {
					// A 4x2 image turned is 2 wide and 4 tall.
					boolean inside = x >= 10 && x < 12 && y >= 10 && y < 14;
					// Every outside pixel must stay 0, so an off-by-one placement fails.
					assertEquals("transform " + transform + " at " + x + "," + y, inside ? Color.RED : 0, target.getPixel(x, y));
				}
		}
	}
}
