package ixdavo.capcup.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.aldatro.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Leaving the app shows the engine's pause screen and pauses the music; a tap resumes both. */
@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {
	@Test
	public void pauseScreenUntilTap() throws Exception {
		ActivityController<CapcupActivity> app = Host.start();
		// The corner pixel of the menu; it turns white when the pause screen shows.
		Host.waitUntil(() -> MainMenuTest.shows("mainmenu") && StartTest.corner() == Color.rgb(62, 39, 35), 15000);
		assertTrue(StartTest.musicPlaying());
		app.pause();
		Host.waitUntil(() -> StartTest.corner() == Color.WHITE, 10000);
		assertFalse(StartTest.musicPlaying());
		app.resume();
		// Resuming the activity alone does not leave the pause screen.
		Host.waitFor(500);
		assertTrue(StartTest.corner() == Color.WHITE); // still the pause screen until a tap
		assertFalse(StartTest.musicPlaying());
		Host.tap(458, 230); // on the start button: it only resumes
		Host.waitUntil(() -> StartTest.corner() == Color.rgb(62, 39, 35), 10000);
		assertTrue(StartTest.musicPlaying());
		Host.waitFor(500);
		assertTrue(MainMenuTest.shows("mainmenu"));
		// The tap landed on start but opened no mode menu.
		assertFalse(MainMenuTest.child("selectmode").isVisible());
		Host.stop();
	}
}
