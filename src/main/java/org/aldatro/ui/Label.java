package org.aldatro.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.aldatro.util.TextMeasure;

/**
 * String node.
 */
public final class Label extends ColoredView {
	String text;

	int color, pressedColor, textSize, edgeColor, shadowColor;

	float shadowDx, shadowDy;

	TextStyle style = TextStyle.Normal;

	Typeface typeface = Typeface.DEFAULT;

	Paint.Align alignment = Paint.Align.CENTER;

	@Override
	protected final RectF computeBounds(float x, float y, float width, float height) {
		int w = 0, h = 0;
		// Bounds grow to fit the text measured at the label's own size and typeface, set on paint
		// here because drawing a background resets the paint.
		paint.setTypeface(typeface);
		paint.setTextSize(textSize);
		if (text != null) w = (int) TextMeasure.getTextWidth(text, paint);
		if (text != null) h = (int) TextMeasure.getTextHeight(paint);
		if (width - x < w) width = x + w;
		if (height - y < h) height = y + h;
		return super.computeBounds(x, y, width, height);
	}

	/**
	 * Sets the color of the text. Set the color to {@link android.graphics.Color#TRANSPARENT} (0) to make it invisible.
	 */
	public final void setColor(int color) {
		this.color = color;
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		if (text != null) {
			paint.setAntiAlias(true);
			paint.setAlpha(getAlpha());
			paint.setTypeface(typeface);
			paint.setTextSize(textSize);
			float x = 0, y;
			// The baseline is placed so that text of the measured height is vertically centered in
			// the layout.
			y = transform.worldTop + (transform.height + TextMeasure.getTextHeight(paint)) / 2.0f;
			switch(alignment) {
				case LEFT:
					paint.setTextAlign(Paint.Align.LEFT);
					x = transform.worldLeft;
					break;
				case RIGHT:
					paint.setTextAlign(Paint.Align.RIGHT);
					x = transform.worldLeft + transform.width;
					break;
				case CENTER:
					paint.setTextAlign(Paint.Align.CENTER);
					x = transform.worldLeft + transform.width / 2.0f;
					break;
				// Every Paint.Align value is handled above, so this branch is not reached.
				default:
					y = 0;
					break;
			}
			if (style == TextStyle.Edge) {
				paint.setColor(edgeColor);
				paint.setAlpha(paint.getAlpha() * getAlpha() / 255);
				// Four copies, each offset by one unit, form an outline underneath the main text.
				canvas.drawText(text, x + 1, y, paint);
				canvas.drawText(text, x - 1, y, paint);
				canvas.drawText(text, x, y + 1, paint);
				canvas.drawText(text, x, y - 1, paint);
			}
			else if(style == TextStyle.Shadow){
				paint.setColor(shadowColor);
				paint.setAlpha(paint.getAlpha() * getAlpha() / 255);
				canvas.drawText(text, x + shadowDx, y + shadowDy, paint);
			}
			// The main text is drawn last so that it sits on top of the edge or shadow.
			if (pressed) paint.setColor(pressedColor);
			else
				paint.setColor(color);
			// setColor replaces the alpha, so the node's alpha is applied on top of the color's.
			paint.setAlpha(paint.getAlpha() * getAlpha() / 255);
			canvas.drawText(text, x, y, paint);
		}
	}

	/**
	 * Sets the horizontal alignment of the text within the node.
	 */
	public final void setAlignment(Paint.Align align) {
		this.alignment = align;
	}

	public final void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		// Set on paint immediately so that fitToChildren measures with the new typeface.
		paint.setTypeface(typeface);
		fitToChildren();
	}

	/**
	 * Sets the content of the node.
	 */
	public final void setText(String text) {
		this.text = text;
		fitToChildren();
	}

	/**
	 * Sets the font size of the text.
	 */
	public final void setTextSize(int size) {
		this.textSize = size;
		paint.setTextSize(size);
		fitToChildren();
	}

}
