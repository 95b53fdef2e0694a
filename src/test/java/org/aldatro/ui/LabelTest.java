package org.aldatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.util.TextMeasure;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Labels measured and drawn on a bitmap: their size, their node alpha and their pressed color. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {
	@Test
	public void textIsMeasuredAtItsSizeAndDrawnAtTheNodesAlpha() {
		Bitmap screen = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		Label label = new Label();
		label.setTextSize(40);
		label.setColor(Color.WHITE);
		label.setBackgroundColor(Color.BLACK);
		// A background drawn while there is no text yet leaves the size the text is measured at.
		label.render(new Canvas(screen));
		label.setText("WWWW");
		Paint at40 = new Paint();
		at40.setTextSize(40);
		// A delta of 1 covers the int cast of the measured width.
		assertEquals((int) TextMeasure.getTextWidth("WWWW", at40), label.getWidth2(), 1);

		// At half alpha the text is half covering too.
		label.setBackgroundColor(Color.WHITE);
		// 128 of 255: about half.
		label.setAlpha(128);
		// Cleared to transparent, so only this render's pixels count.
		screen.eraseColor(0);
		label.render(new Canvas(screen));
		int most = 0;
		for (int x = 0; x < screen.getWidth(); x++)
			for (int y = 0; y < screen.getHeight(); y++)
				most = Math.max(most, Color.alpha(screen.getPixel(x, y)));
		// Above 100 allows for blending and edges. At most 128 means the node's alpha capped the
		// text.
		assertTrue("alpha " + most, most > 100 && most <= 128);

		// Pressed, a view with a pressed color fills with it, however opaque.
		label.setAlpha(255);
		label.setBackgroundColor(Color.BLACK);
		// Fields set directly, with no setter.
		label.fillColor = Color.GREEN;
		label.pressed = true;
		label.render(new Canvas(screen));
		assertEquals(Color.GREEN, screen.getPixel(1, 1));
	}
}
