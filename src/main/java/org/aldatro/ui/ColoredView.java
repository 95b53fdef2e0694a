/*
 * Node that fills its world rectangle with a background color and tracks whether a touch is over
 * it. Touch enter sets pressed and touch leave clears it; while pressed the fill uses fillColor
 * unless it is -1, which means no override. A resulting color of -1 draws no fill.
 */
package org.aldatro.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import org.aldatro.scene.Node;

public abstract class ColoredView extends Node {
	boolean pressed;

	int fillColor = -1;

	@Override
	protected boolean onTouchUp(MotionEvent event) {
		super.onTouchUp(event);
		return false;
	}

	@Override
	protected final void drawBackground(Canvas canvas) {
		int paintColor;
		if (pressed) {
			if (fillColor != -1) paintColor = fillColor;
			else paintColor = getBackgroundColor();
		}
		else {
			paintColor = getBackgroundColor();
			}
		if (paintColor != -1) {
			paint.reset();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(paintColor);
			// setColor also replaces the alpha, so the node's alpha must be applied afterwards.
			paint.setAlpha(getAlpha());
			canvas.drawRect(transform.worldLeft, transform.worldTop, transform.worldLeft + transform.width,
					transform.worldTop + transform.height, paint);
		}
	}

	@Override
	protected boolean onTouchLeave(	MotionEvent event) {
		super.onTouchLeave(event);
		pressed = false;
		return false;
	}

	@Override
	protected boolean onTouchEnter(	MotionEvent event) {
		super.onTouchEnter(event);
		pressed = true;
		return false;
	}

}
