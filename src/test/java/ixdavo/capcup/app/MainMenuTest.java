package ixdavo.capcup.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;
import org.aldatro.ui.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The main menu's buttons: more games, exit, sound, about, help, start. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/** The menu scene's sub-menu of that name. */
	static Node child(String name) {
		// First child with that name; names are compared with case.
		for (Object o : GameManager.scene.getChildren())
			if (name.equals(((Node) o).name)) return (Node) o;
		throw new AssertionError("no " + name);
	}

	/** The dimmer animation over the menus, the scene's only AnimatedSprite. */
	static Node dimmer() {
		for (Object o : GameManager.scene.getChildren())
			if (o instanceof AnimatedSprite) return (Node) o;
		throw new AssertionError("no dimmer");
	}

	/** The menu scene is on screen with that sub-menu shown and usable, and no dimmer playing. */
	static boolean shows(String name) {
		// Enabled and no dimmer are also required, so a sub-menu that is visible but not yet
		// taking taps does not count.
		return GameEngine.acquire().getCurrentScene() == GameManager.scene && child(name).isVisible()
				&& child(name).isEnabled() && !dimmer().isVisible();
	}

	static int soundButton() {
		// A pixel of the sound button, whose colour tells on from off.
		return Host.frame().getPixel(728, 62);
	}

	@Test
	public void mainMenuButtons() throws Exception {
		CapcupActivity activity = Host.start().get();
		ShadowActivity shadow = shadowOf(activity);
		Host.waitUntil(() -> shows("mainmenu"), 15000);
		Host.tap(458, 280); // more games: the browser
		// peek leaves the intent in place for getNextStartedActivity below.
		Host.waitUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
		Intent browser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://g.10086.cn/a/?utm=pl3", browser.getDataString());

		Host.tap(458, 430); // exit: the SDK is not set up, so nothing happens
		Host.tap(728, 50); // sound off, handled after the exit tap
		Host.waitUntil(() -> !GameManager.isSoundEnabled() && soundButton() == Color.rgb(198, 40, 40), 10000);
		assertFalse(StartTest.musicPlaying());
		// The browser intent was taken above, so any intent here would come from the exit tap.
		assertNull(shadow.getNextStartedActivity());
		assertFalse(activity.isFinishing());
		assertTrue(shows("mainmenu"));
		Host.tap(728, 50); // sound on
		Host.waitUntil(() -> GameManager.isSoundEnabled() && soundButton() == Color.rgb(57, 73, 171), 10000);
		assertTrue(StartTest.musicPlaying());

		Host.tap(458, 380); // about
		Host.waitUntil(() -> shows("setting") && !child("mainmenu").isVisible(), 10000);
		Host.tap(358, 415); // its return
		Host.waitUntil(() -> shows("mainmenu") && !child("setting").isVisible(), 10000);

		Host.tap(458, 330); // help, a layer of its own
		Host.waitUntil(() -> "help".equals(GameEngine.acquire().getCurrentScene().name), 10000);
		Host.tap(742, 450); // its return
		Host.waitUntil(() -> shows("mainmenu"), 10000);

		Host.tap(458, 230); // start: the dimmer plays, then the mode menu
		// First the dimmer plays while the mode menu is hidden; after that it is the other way
		// round.
		Host.waitUntil(() -> dimmer().isVisible() && !child("selectmode").isVisible(), 10000);
		Host.waitUntil(() -> shows("selectmode") && !child("mainmenu").isVisible(), 10000);
		Host.stop();
	}
}
