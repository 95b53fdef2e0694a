/*
 * Node that draws a bitmap centered in its bounds, on top of the colored background, and grows
 * those bounds to at least the bitmap's size. Without a bitmap it outlines the bounds in red and
 * draws both diagonals.
 */
package org.aldatro.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class ImageView extends ColoredView {
	Bitmap image;

	@Override
	protected final RectF computeBounds(float x, float y, float width, float height) {
		int w = 0, h = 0;
		if (image != null) w = image.getWidth();
		if (image != null) h = image.getHeight();
		// width and height hold the right and bottom edges here, so a 40-pixel image at x 10
		// raises a right edge of 30 to 50.
		if (width - x < w) width = x + w;
		if (height - y < h) height = y + h;
		return super.computeBounds(x, y, width, height);
	}

	public final void setImage(Bitmap aImage) {
		image = aImage;
		// Bounds are refitted only in auto-size mode.
		if (isAutoSize()) fitToChildren();
	}

	@Override
	protected void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		// The background pass may have left a fill style and color on the shared paint.
		paint.reset();
		if (image != null) {
			paint.setAlpha(getAlpha());
			// Example: a 40-wide image in 100-wide bounds at world left 0 is drawn from x 30.
			canvas.drawBitmap(image,
					transform.worldLeft + ((float) (transform.width - image.getWidth())) / 2.0f,
					transform.worldTop + ((float) (transform.height - image.getHeight())) / 2.0f,
					paint);
		}
		else {
			paint.setColor(Color.RED);
			paint.setAlpha(getAlpha());
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(transform.worldLeft, transform.worldTop, transform.worldLeft + transform.width,
					transform.worldTop + transform.height, paint);
			canvas.drawLine(transform.worldLeft, transform.worldTop, transform.worldLeft + transform.width,
					transform.worldTop + transform.height, paint);
			canvas.drawLine(transform.worldLeft + transform.width, transform.worldTop, transform.worldLeft,
					transform.worldTop + transform.height, paint);
		}
	}

}
