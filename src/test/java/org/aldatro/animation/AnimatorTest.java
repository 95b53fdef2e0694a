package org.aldatro.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.aldatro.engine.GameTimer;
import org.aldatro.engine.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An animator playing in real time on the engine's clock. */
@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {
	/**
	 * Frame 0 lasts 300 ms and the others 100, so frames end at 300, 400, ..., 800 ms.
	 */
	private static final int[] DURATIONS = { 300, 100, 100, 100, 100, 100 };

	/** The frame that should show ms after the first: each frame lasts its own duration. */
	private static int frameAt(long ms) {
		int frame = 0;
		// For 350 ms: 350 >= 300 gives frame 1, and 350 < 400 stops there. Only valid below 800
		// ms, where the index would run past the array.
		for (long end = DURATIONS[0]; ms >= end; end += DURATIONS[++frame]);
		return frame;
	}

	@Test
	public void realTimeFramesLastTheirOwnDuration() throws InterruptedException {
		GameTimer clock = Loop.start().timer;
		Sprite sprite = new Sprite() {
			@Override
			public void drawFrame(Canvas canvas, Paint paint, int frameIndex, float x, float y) {}
		};
		sprite.frameDurations = DURATIONS;
		sprite.frameCount = DURATIONS.length;
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		Animator animator;
		long start;
		do { // the first draw starts the animation's clock, on a frame the engine's clock did not move in
			start = clock.getElapsedTime();
			animator = new Animator(sprite);
			animator.playMode = PlayMode.RealTime;
			animator.play();
			animator.draw(canvas, paint, 0, 0);
		} while (clock.getElapsedTime() != start);

		// Each draw shows the frame its time calls for, up to the last one (700 to 800 ms).
		long end = System.currentTimeMillis() + 20000, now = start;
		// 750 ms is inside the last frame (700 to 800). The 20 s limit ends the loop if the clock
		// stalls, and the check after the loop then fails.
		while (now - start < 750 && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			now = clock.getElapsedTime();
			animator.draw(canvas, paint, 0, 0);
			// Checked only when the clock did not tick during the draw, so now is the time the
			// draw used. The bound keeps frameAt in its range.
			if (clock.getElapsedTime() == now && now - start < 800)
				assertEquals("frame at " + (now - start) + " ms", frameAt(now - start), animator.frame);
		}
		assertTrue("the clock ran to " + (now - start), now - start >= 750);
	}
}
