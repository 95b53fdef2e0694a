/*
 * Image button that draws its normal image when not pressed, grayed out while disabled, and its
 * checked image while pressed. Every touch enter flips checked before the base handler sets
 * pressed; on touch leave in toggle mode, pressed is set to match checked, so the checked image
 * stays up, and onChecked or onUnchecked is raised. While disabled, each touch handler returns
 * false without calling the base; otherwise it returns true. The base drawContent is never called,
 * so no background fill is drawn.
 */
package org.aldatro.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.MotionEvent;

import org.aldatro.engine.GameEngine;
import org.aldatro.event.PooledEvent;

/**
 * Button that can be a simple gesture-sensitive button which only triggers an action. Otherwise, it can be a toggle button which
 * functions as a checkbox or two-state button.
 */
public final class ToggleButton extends ImageView {

	static ColorMatrix grayMatrix = new ColorMatrix();

	static {
		// Static initializers run in text order, so the matrix is desaturated here before
		// grayFilter is built from it below.
		grayMatrix.setSaturation(0.0f);
	}

	static ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);

	public static final int checkedEvent = GameEngine.hashName("engine.button.checked");

	public final PooledEvent onChecked = new PooledEvent(checkedEvent);

	public static final int uncheckedEvent = GameEngine.hashName("engine.button.uncheck");

	public final PooledEvent onUnchecked = new PooledEvent(uncheckedEvent);

	Bitmap checkedImage;

	/**
	 * Flipped on every touch enter, whether toggle mode is on or not.
	 */
	protected boolean checked;

	/**
	 * When set, touch leave makes pressed follow checked and raises the matching event.
	 */
	protected boolean toggleOnRelease;

	protected boolean touchEnabled = true;

	/**
	 * Returns true if this button is touch enabled.
	 */
	@Override
	public final boolean isEnabled() {
		// Reports the touch flag set through setEnabled.
		return touchEnabled;
	}

	@Override
	protected final void drawContent(Canvas canvas) {
		// The reset drops any gray filter left on the shared paint by an earlier disabled draw.
		paint.reset();
		if (!pressed) {
			if (image != null) {
				if (!touchEnabled) paint.setColorFilter(grayFilter);
				// The bitmap half-sizes use integer division: a 41-wide image in 100-wide bounds
				// at world left 0 is drawn from x 50 - 20 = 30.
				canvas.drawBitmap(image, transform.worldLeft + transform.width / 2.0f - image.getWidth() / 2,
						transform.worldTop + transform.height / 2.0f - image.getHeight() / 2, paint);
			}
		}
		else if(checkedImage != null) canvas.drawBitmap(checkedImage, transform.worldLeft + transform.width / 2.0f - checkedImage.getWidth() / 2,
				transform.worldTop + transform.height / 2.0f - checkedImage.getHeight() / 2, paint);
	}

	@Override
	protected final boolean onTouchUp(MotionEvent event) {
		// A disabled button stops here, so the base never sees the touch.
		if (!touchEnabled) return false;
		super.onTouchUp(event);
		return true;
	}

	/**
	 * Sets the image drawn while the button is pressed or, in toggle mode, checked.
	 * 
	 * @see #setImage(Bitmap)
	 */
	public final void setCheckedImage(Bitmap aImage) {
		checkedImage = aImage;
	}

	@Override
	protected final boolean onTouchDown(MotionEvent event) {
		if (!touchEnabled) return false;
		super.onTouchDown(event);
		return true;
	}

	@Override
	public final void setEnabled(boolean enable) {
		touchEnabled = enable;
	}

	@Override
	protected final boolean onTouchLeave(MotionEvent event) {
		if (!touchEnabled) return false;
		super.onTouchLeave(event);
		if (toggleOnRelease) {
			// Keeps the checked image shown after the finger leaves while checked, and shows the
			// normal image once unchecked.
			this.pressed = this.checked;
			if (this.checked) onChecked.happen(this);
			else
				onUnchecked.happen(this);
		}
		return true;
	}

	@Override
	protected final boolean onTouchMove(MotionEvent event) {
		if (!touchEnabled) return false;
		super.onTouchMove(event);
		return true;
	}

	@Override
	protected final boolean onTouchEnter(MotionEvent event) {
		if (!touchEnabled) return false;
		// checked flips before the base handler sets pressed, so a listener on the leave sees the
		// new state.
		this.checked = !this.checked;
		super.onTouchEnter(event);
		return true;
	}

}
