package ixdavo.capcup.menu;

import static ixdavo.capcup.menu.GameScreenTest.scene;
import static ixdavo.capcup.menu.GameScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import ixdavo.capcup.app.CapcupActivity;
import ixdavo.capcup.app.Host;
import ixdavo.capcup.core.GameManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's pause menu (resume, restart, exit, main menu) and its sound buttons. */
@RunWith(RobolectricTestRunner.class)
public class GamePauseTest {
	static boolean gameMusic() {
		// The music player's MediaPlayer sits in its private "player" field.
		return GameManager.gameMusic != null && ((MediaPlayer) GameScreenTest.field(GameManager.gameMusic, "player")).isPlaying();
	}

	static void pause(GameScreen s) {
		// The pause button is tapped only when it is live and no cap is held, or a shot is under
		// way.
		Host.waitUntil(() -> s.pauseButton.isEnabled() && (s.selectedPiece == null || s.isShooting), 15000);
		tap(s.pauseButton);
		Host.waitUntil(() -> s.menu.isVisible() && s.menu.isEnabled() && !s.pauseButton.isEnabled(), 10000);
	}

	@After
	public void after() {
		GameScreenTest.end();
	}

	@Test
	public void pauseMenuAndSound() {
		GameScreen s = GameScreenTest.startLevel(263, 176);
		Host.waitUntil(GamePauseTest::gameMusic, 10000);

		// sound off and on again: the button swaps and the game's music stops and plays
		tap(s.soundOnButton);
		// The toggle completes on the engine thread, so the test waits for the setting and both
		// buttons together.
		Host.waitUntil(() -> !GameManager.isSoundEnabled() && s.soundOffButton.isVisible() && !s.soundOnButton.isVisible(), 10000);
		assertFalse(gameMusic());
		tap(s.soundOffButton);
		Host.waitUntil(() -> GameManager.isSoundEnabled() && s.soundOnButton.isVisible() && !s.soundOffButton.isVisible(), 10000);
		assertTrue(gameMusic());

		// pause, then resume
		pause(s);
		// Resume closes the menu and gives the pause button back.
		tap(s.menu.returnButton);
		Host.waitUntil(() -> !s.menu.isVisible() && !s.menu.isEnabled() && s.pauseButton.isEnabled(), 10000);

		// exit: the SDK is not set up, so the game stays, paused
		pause(s);
		tap(s.menu.exitButton);
		// A fixed wait, since nothing happens that could be waited for.
		Host.waitFor(1000);
		assertSame(s, scene());
		assertTrue(s.menu.isVisible());
		assertFalse(CapcupActivity.getInstance().isFinishing());
		assertNull(shadowOf(CapcupActivity.getInstance()).getNextStartedActivity());

		// restart: the level afresh
		tap(s.menu.restartButton);
		Host.waitUntil(() -> scene() instanceof GameScreen && scene() != s, 15000);
		GameScreen t = (GameScreen) scene();
		assertEquals(s.round, t.round);
		assertFalse(t.menu.isVisible());
		// A restarted level has all three caps of each side again.
		assertEquals(3, t.redLeft);
		assertEquals(3, t.blueLeft);

		// main menu: loading, then the main menu
		pause(t);
		tap(t.menu.mainMenuButton);
		// The loading ends on the engine's main menu scene held by GameManager.
		Host.waitUntil(() -> scene() instanceof MainMenuScene && scene() == GameManager.scene, 20000);
	}
}
