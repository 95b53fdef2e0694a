package ixdavo.capcup.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.aldatro.engine.GameEngine;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of running the game under Robolectric, shared by the run command and the tests:
 * a surface for the game's SurfaceView to draw on, media info for MediaPlayer, taps, drags, waits
 * and screenshots. Surface is registered in robolectric.properties.
 */
public final class Host {
	/**
	 * Both the display size set in start and the surface buffers use these values, and every tap
	 * coordinate in the tests assumes them.
	 */
	public static final int WIDTH = 800, HEIGHT = 480;

	private Host() {}

	/**
	 * A SurfaceView whose holder draws into two 800x480 bitmaps, one shown, one being drawn. As a
	 * device's surface does, lockCanvas gives at most one frame each 16 ms (60 per second).
	 */
	@Implements(SurfaceView.class)
	public static class Surface extends ShadowSurfaceView {
		private final Bitmap[] buffers = { Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888),
				Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888) };
		/**
		 * Read by lockCanvas on the engine thread and by frame on the test thread.
		 */
		private volatile int shown;
		private long nextFrame;
		private final SurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				// Sleeps out the rest of the 16 ms frame: locked 5 ms after the last lock, it
				// waits 11 ms.
				long wait = nextFrame - System.currentTimeMillis();
				if (wait > 0) {
					try {
						Thread.sleep(wait);
					} catch (InterruptedException e) {
						// On interrupt, returns null as a failed lock does, so no frame is drawn.
						return null;
					}
				}
				nextFrame = System.currentTimeMillis() + 16;
				// Draws only into the buffer not shown.
				return new Canvas(buffers[1 - shown]);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
				synchronized (Surface.this) {
					// frame copies under the same lock, so the buffer it is copying cannot become
					// the drawing buffer during the copy.
					shown = 1 - shown;
				}
			}
		};

		@Override
		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}

		/** The last posted frame on black, as a SurfaceView shows it. */
		public synchronized Bitmap frame() {
			Bitmap out = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(buffers[shown], 0, 0, null);
			return out;
		}
	}

	/**
	 * Starts CapcupActivity (created, started, resumed, visible) on an 800x480 pixel display (the
	 * hdpi qualifiers alone give 799); the engine thread runs. A plain activity is shown and closed
	 * first, so that Robolectric's first-time set-up of the view classes (seconds) does not run
	 * while the splash plays.
	 */
	public static ActivityController<CapcupActivity> start() {
		Robolectric.buildActivity(Activity.class).setup().destroy();
		ShadowDisplay display = Shadows.shadowOf(ShadowDisplay.getDefaultDisplay());
		display.setWidth(WIDTH);
		display.setHeight(HEIGHT);
		// Every media file reports 3600000 ms (one hour) and no preparation delay, so no music
		// ends during a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		return Robolectric.buildActivity(CapcupActivity.class).setup();
	}

	/** Lets the engine run for ms milliseconds, running the main looper's tasks as time passes. */
	public static void waitFor(long ms) {
		// Runs in 20 ms steps, rounding ms up: 50 gives three steps, 60 ms in all.
		for (long t = 0; t < ms; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Advances the main looper by the same 20 ms the thread slept, so posted tasks keep
			// pace with the engine thread.
			ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
		}
	}

	/** Lets the engine run until cond holds; fails the test if it does not within timeoutMs. */
	public static void waitUntil(BooleanSupplier cond, long timeoutMs) {
		// The condition is checked before each wait, so one that already holds returns at once; t
		// counts only waiting time.
		for (long t = 0; !cond.getAsBoolean(); t += 20) {
			if (t >= timeoutMs) throw new AssertionError("not reached within " + timeoutMs + " ms");
			waitFor(20);
		}
	}

	/** Sends one touch event to the game's SurfaceView, i.e. to GameEngine.onTouch. */
	public static void touch(int action, float x, float y, long downTime) {
		// All events of one gesture must carry the same downTime; the metaState is 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		GameEngine.acquire().getSurfaceView().dispatchTouchEvent(event);
		// The view gets the event only for the length of the dispatch call, so it can go back to
		// the pool here.
		event.recycle();
	}

	public static void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, down);
		// The press lasts 60 ms, several 16 ms frames.
		waitFor(60);
		touch(MotionEvent.ACTION_UP, x, y, down);
	}

	/** Presses at (x1,y1), moves to (x2,y2) in ten steps and lifts there. */
	public static void drag(float x1, float y1, float x2, float y2) {
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, down);
		for (int i = 1; i <= 10; i++) {
			waitFor(40);
			// Step i is i tenths of the way: from x 100 to 200, step 3 is at 130.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
		}
		waitFor(40);
		touch(MotionEvent.ACTION_UP, x2, y2, down);
	}

	/** The last frame the engine drew. */
	public static Bitmap frame() {
		// Works only while Surface is the SurfaceView shadow, as robolectric.properties registers
		// it.
		return ((Surface) Shadow.extract(GameEngine.acquire().getSurfaceView())).frame();
	}

	public static void shot(File file) throws IOException {
		// Creates missing folders; PNG is lossless, so quality 100 has no effect.
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ends the engine loop, so its thread stops before Robolectric tears the test down. */
	public static void stop() {
		GameEngine.acquire().stop();
		waitFor(200);
	}
}
