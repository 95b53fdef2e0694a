package ixdavo.capcup.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.levelselect.LevelSelectScreen;
import ixdavo.capcup.menu.LoadingScene;
import ixdavo.capcup.menu.MainMenuScene;
import org.aldatro.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The mode menu. Level mode and two-player match slide the level-select panel in (its
 * back button slides it out again, job 4); match goes to the loading screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeMenuTest {
	static LevelSelectScreen panel() {
		for (Object o : GameManager.scene.getChildren())
			if (o instanceof LevelSelectScreen) return (LevelSelectScreen) o;
		throw new AssertionError("no level-select panel");
	}

	/** The panel's place when out: 500 below the screen's bottom. */
	static final float OUT = Host.HEIGHT + 500;

	/** Taps a mode button and sees the panel slide up from below the screen to the middle. */
	static void panelSlidesIn(float x, float y) {
		LevelSelectScreen panel = panel();
		// The cast comes before halving, so the middle is whole: a panel height of 301 gives (480
		// - 301) / 2 = 89, not 89.5.
		float middle = (int) (Host.HEIGHT - panel.getHeight2()) / 2;
		Host.tap(x, y);
		// Seen once between middle and OUT, so the panel slid rather than jumped into place.
		Host.waitUntil(() -> panel.isVisible() && panel.getY() > middle && panel.getY() < OUT, 10000);
		// Compared exactly, so the panel must end at that whole value.
		Host.waitUntil(() -> panel.getY() == middle, 10000);
	}

	/** Taps the panel's back button and sees it slide down off the screen and go. */
	static void panelSlidesOut() {
		LevelSelectScreen panel = panel();
		// The panel's current place counts as its in position.
		float middle = panel.getY();
		Host.tap(208, 435); // back
		Host.waitUntil(() -> panel.isVisible() && panel.getY() > middle && panel.getY() < OUT, 10000);
		Host.waitUntil(() -> !panel.isVisible() && panel.getY() == OUT, 10000);
	}

	@Test
	public void modesOpenLevelSelectOrLoading() {
		Host.start();
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof MainMenuScene, 15000);
		Host.tap(458, 230); // start
		Host.waitUntil(() -> MainMenuTest.shows("selectmode"), 10000);
		panelSlidesIn(428, 92); // level mode
		// Level mode leaves the two-player flag false.
		assertFalse(MainMenuScene.doubleMatchMode);
		panelSlidesOut();
		panelSlidesIn(540, 200); // two-player match
		assertTrue(MainMenuScene.doubleMatchMode);
		panelSlidesOut();
		Host.tap(395, 243); // match (archery)
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof LoadingScene, 10000);
		Host.stop();
	}
}
