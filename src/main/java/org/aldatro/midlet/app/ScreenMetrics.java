/*
 * Stores screen width and height in static fields, which initScreen fills from the default
 * display's metrics.
 */
package org.aldatro.midlet.app;

import android.util.DisplayMetrics;
import android.view.Window;

public final class ScreenMetrics {

	public static int screenHeight;

	public static int screenWidth;

	private static GEFActivity activity;

	private ScreenMetrics() {}

	public static void initScreen(GEFActivity activity) {
		ScreenMetrics.activity = activity;

		// Bottom edge of the content view in pixels.
		int viewHeight = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getBottom();

		DisplayMetrics metrics = new DisplayMetrics();
		ScreenMetrics.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The content view's bottom is subtracted; with a 1920-pixel display and a bottom of 0,
		// height stays 1920.
		screenHeight = metrics.heightPixels - viewHeight;
	}
}
