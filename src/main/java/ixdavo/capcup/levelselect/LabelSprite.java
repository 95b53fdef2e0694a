/*
 * Draws an optional bitmap and optional text, both centred on the node's centre, with the text on
 * top. The text is bold, 46 units high, centre-aligned and outlined through
 * BitmapDrawer.drawOutlinedText.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import org.aldatro.util.BitmapDrawer;
import org.aldatro.scene.Node;

public final class LabelSprite extends Node {

	String text;
	Bitmap image;
	
	public final void setImage(Bitmap image) {
		this.image = image;
	}
	
	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		paint.setAntiAlias(true);
		if(image != null) {
			// Subtracting half the bitmap's size turns the centre into the top-left corner that
			// drawBitmap expects; a centre x of 100 and a width of 40 draw from x 80.
			canvas.drawBitmap(
				image,
				(int)getCenterX()-image.getWidth()/2,
				(int)getCenterY()-image.getHeight()/2,
				paint
			);
		}
		if(text != null) {
			paint.setTextSize(46);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			BitmapDrawer.drawOutlinedText(
				text,
				(int)getCenterX(),
				(int)getCenterY(),
				canvas,
				paint
			);
		}
	}
	
}
