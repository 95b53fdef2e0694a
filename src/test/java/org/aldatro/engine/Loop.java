package org.aldatro.engine;

import android.app.Activity;
import android.view.SurfaceView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test helper: the engine as CapcupActivity makes it (an activity, a SurfaceView, the loop
 * running), without the game; and a polling wait for what the loop does.
 */
public final class Loop {
	private Loop() {}

	/** Creates the engine and starts its loop once per sandbox; later calls reuse it. */
	public static GameEngine start() {
		if (GameEngine.acquire() == null) {
			// setup() takes the activity through create, start and resume.
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			GameEngine.create(activity);
			GameEngine.acquire().bindSurfaceView(new SurfaceView(activity));
			GameEngine.acquire().start();
		}
		return GameEngine.acquire();
	}

	/** Polls the condition every 10 ms, failing after 20 s. */
	public static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// The condition is tested before the deadline, so a condition that is already true
			// never fails.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Rethrown unchecked so that callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
	}
}
