package ixdavo.capcup.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaPlayer;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.menu.MainMenuScene;
import ixdavo.capcup.menu.SplashScene;
import org.aldatro.audio.MusicPlayer;
import org.aldatro.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash fades in and out, then the main menu comes with its music. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The splash's own background and the colour its fade reaches; fading() takes any other corner
	 * colour on the splash as a fade under way.
	 */
	static final int LOGO_BACK = Color.rgb(0, 56, 88), WHITE = Color.WHITE;

	/** The colour of the splash's corner, where no logo is drawn. */
	static int corner() {
		return Host.frame().getPixel(10, 10);
	}

	/** The splash between its background and white: a fade is under way. */
	static boolean fading() {
		int c = corner();
		return GameEngine.acquire().getCurrentScene() instanceof SplashScene && c != LOGO_BACK && c != WHITE;
	}

	static boolean musicPlaying() throws ReflectiveOperationException {
		// MusicPlayer keeps its MediaPlayer in a private field named "player", so renaming that
		// field breaks this test.
		java.lang.reflect.Field player = MusicPlayer.class.getDeclaredField("player");
		player.setAccessible(true);
		return GameManager.music != null && ((MediaPlayer) player.get(GameManager.music)).isPlaying();
	}

	@Test
	public void splashFadesThenMainMenuWithMusic() throws Exception {
		Host.start();
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof SplashScene, 10000);
		// Waiting for the background first keeps a corner not yet painted from counting as a fade.
		Host.waitUntil(() -> corner() == LOGO_BACK, 10000);
		assertTrue(GameEngine.acquire().getCurrentScene() instanceof SplashScene);
		Host.waitUntil(StartTest::fading, 10000);
		Host.waitUntil(() -> corner() == WHITE, 10000);
		// The main menu's corner colour, where the menu has already taken over.
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof MainMenuScene
				&& corner() == Color.rgb(62, 39, 35), 10000);
		assertTrue(musicPlaying());
		Host.stop();
	}
}
