package org.aldatro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game timers as the engine's loop advances them (GameTimer.updateAll once a frame). */
@RunWith(RobolectricTestRunner.class)
public class GameTimerTest {
	/**
	 * One engine frame after the sleep. A sleep of 0 gives a frame in which almost no real time
	 * passes.
	 */
	private static void frameAfter(long ms) throws InterruptedException {
		Thread.sleep(ms);
		GameTimer.updateAll();
	}

	@Test
	public void pausedTimersDoNotAdvance() throws InterruptedException {
		GameTimer timer = GameTimer.create();
		// The shared clock is read before start(), so the timer starts from a current reading.
		GameTimer.updateAll();
		timer.start();
		frameAfter(50);
		long running = timer.getElapsedTime();
		// 40 rather than 50 leaves room for timing slack.
		assertTrue("ran " + running, running >= 40);

		// Paused for 500 ms, with frames going on: nothing counted, not even after resume.
		timer.pause();
		frameAfter(250);
		frameAfter(250);
		assertEquals(running, timer.getElapsedTime());
		timer.resume();
		GameTimer.updateAll();
		// Below 400 shows that the 500 paused ms were not counted, with margin for the frame
		// itself.
		assertTrue("counted " + (timer.getElapsedTime() - running), timer.getElapsedTime() - running < 400);

		// A fixed step counts the same per frame whatever the real time, and also not while paused.
		GameTimer fixed = GameTimer.create();
		fixed.fixedStepEnabled = true;
		fixed.fixedStepLength = 70;
		fixed.start();
		frameAfter(0);
		frameAfter(100);
		fixed.pause();
		frameAfter(0);
		fixed.resume();
		frameAfter(0);
		// 3 × 70: the frames after 192, 193 and 198 count, the paused one does not, and the 100 ms
		// sleep adds nothing.
		assertEquals(210, fixed.getElapsedTime());
		// start() begins again from zero; a released timer reads 0.
		fixed.start();
		frameAfter(0);
		// One frame since the restart.
		assertEquals(70, fixed.getElapsedTime());
		fixed.release();
		frameAfter(0);
		assertEquals(0, fixed.getElapsedTime());
	}

	@Test
	public void aTimerStartedBeforeTheFirstFrameCountsFromItsStart() throws Exception {
		// Before the loop's first frame the shared clock has never been read.
		Field clock = GameTimer.class.getDeclaredField("currentTime");
		clock.setAccessible(true);
		// The field is static, hence the null receiver.
		clock.setLong(null, 0);
		GameTimer timer = GameTimer.create();
		timer.start();
		frameAfter(50);
		// Counted from the zero reading instead of real time, the timer would go far past 5000.
		assertTrue("counted " + timer.getElapsedTime(), timer.getElapsedTime() < 5000);
		timer.release();
	}
}
