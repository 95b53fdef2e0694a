/*
 * Android activity that, when created, builds a GEFHandler bound to itself and then fills the
 * static screen size in ScreenMetrics; every other callback defers to the superclass and logs.
 */
package org.aldatro.midlet.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Base activity that logs each lifecycle callback under the tag "AldaTro" and sets up screen
 * metrics when created.
 */
public class GEFActivity extends Activity {
	Handler handler;

	private AppBase appBase;

	protected GEFActivity() {}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initScreen, so the handler exists by the time screen metrics are read.
		handler = new GEFHandler(this);
		Log.v("AldaTro", "create");
		// Passes this activity so ScreenMetrics can read its window and display; the width and
		// height fields stay unset until this runs.
		ScreenMetrics.initScreen(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v("AldaTro", "start");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.v("AldaTro", "restart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("AldaTro", "resume");
		if (appBase == null) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v("AldaTro", "pause");
		if (appBase == null) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v("AldaTro", "stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v("AldaTro", "destroy");
		if (appBase == null) {

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the default handling's result, so unhandled keys behave as in a plain activity.
		return super.onKeyDown(keyCode, event);
	}
}
