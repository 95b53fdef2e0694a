package ixdavo.capcup.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataOutputStream;
import java.io.IOException;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.levelselect.LevelSelectScreen;
import ixdavo.capcup.menu.GameScreen;
import ixdavo.capcup.menu.LoadingScene;
import ixdavo.capcup.menu.MainMenuScene;
import org.aldatro.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The level-select panel's pages, the purchase-gated level 2, cleared level 1 with its
 * best stars, and level 1 through loading to the game screen. (Back: ModeMenuTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	/**
	 * Exact pixel colours that the frame checks compare against.
	 */
	static final int STAR = Color.rgb(255, 214, 0), NO_STAR = Color.rgb(66, 66, 66),
			SELECTED = Color.rgb(255, 152, 0);

	/**
	 * The progress record (SaveData's order: tutorial flag, cut-scene flag, 25 cleared, 25
	 * unlocked, 25 best scores): level 1 cleared with 3 stars, levels 1 and 2 unlocked.
	 */
	static void writeRecord(boolean cutScene) throws IOException {
		// Mode 0 is MODE_PRIVATE: the file is replaced, not added to.
		try (DataOutputStream out = new DataOutputStream(
				RuntimeEnvironment.getApplication().openFileOutput("capcup.sav.rms", 0))) {
			// Order and types must match what SaveData reads, or every later value shifts; the
			// record is 52 booleans and 25 ints, 152 bytes.
			out.writeBoolean(false);
			out.writeBoolean(cutScene);
			// Cleared: level 1 only.
			for (int i = 0; i < 25; i++) out.writeBoolean(i == 0);
			// Unlocked: levels 1 and 2 (i is 0 or 1).
			for (int i = 0; i < 25; i++) out.writeBoolean(i < 2);
			// Best stars: 3 for level 1, 0 for the rest.
			for (int i = 0; i < 25; i++) out.writeInt(i == 0 ? 3 : 0);
		}
	}

	/** Start, level mode: the panel is in, on page 1. */
	static LevelSelectScreen openPanel() {
		Host.start();
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof MainMenuScene, 15000);
		Host.tap(458, 230); // start
		Host.waitUntil(() -> MainMenuTest.shows("selectmode"), 10000);
		ModeMenuTest.panelSlidesIn(428, 92); // level mode
		return ModeMenuTest.panel();
	}

	/** One frame has all these colours: {x, y, colour}, ... */
	static boolean shows(int... xyc) {
		// One frame for all the checks, so every pixel comes from the same moment.
		Bitmap frame = Host.frame();
		// Values are read in threes; a length that is not a multiple of 3 throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < xyc.length; i += 3)
			if (frame.getPixel(xyc[i], xyc[i + 1]) != xyc[i + 2]) return false;
		return true;
	}

	/** Level 1 on the panel's page 1: the loading screen, and a tap once it is ready. */
	static void startLevel1() {
		Host.tap(263, 176);
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof LoadingScene
				&& shows(260, 455, Color.WHITE), 15000); // "press to continue"
		Host.tap(400, 240);
	}

	@Test
	public void pagesLockedAndClearedLevelsAndStart() throws Exception {
		writeRecord(false);
		LevelSelectScreen panel = openPanel();
		// page 1 selected; level 1 cleared (green) with its best 3 of 5 stars, level 2 not (blue)
		Host.waitUntil(() -> shows(195, 75, SELECTED, 225, 210, Color.rgb(56, 142, 60), 263, 241, STAR,
				283, 241, NO_STAR, 365, 210, Color.rgb(25, 118, 210)), 10000);

		// level 2, unlocked but behind the purchase: unpaid, it does not start
		Host.tap(400, 176);
		Host.tap(527, 435); // next page, handled after level 2; its level 1 is not cleared
		Host.waitUntil(() -> panel.currentPage == 1 && shows(285, 75, SELECTED, 263, 241, NO_STAR), 10000);
		// A further second, so a late start of level 2 would show up in the asserts below.
		Host.waitFor(1000);
		assertTrue(GameEngine.acquire().getCurrentScene() instanceof MainMenuScene);
		assertTrue(panel.isVisible());
		assertNull(shadowOf(CapcupActivity.getInstance()).getNextStartedActivity());
		assertFalse(SaveData.tutorialShown); // the purchase flag

		Host.tap(398, 435); // previous page
		Host.waitUntil(() -> panel.currentPage == 0 && shows(195, 75, SELECTED), 10000);
		Host.tap(388, 90); // page button 3
		Host.waitUntil(() -> panel.currentPage == 2 && shows(375, 75, SELECTED), 10000);
		Host.tap(208, 90); // page button 1
		Host.waitUntil(() -> panel.currentPage == 0 && shows(263, 241, STAR), 10000);

		startLevel1();
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof GameScreen, 15000);
		assertSame(GameManager.gameScreen, GameEngine.acquire().getCurrentScene());
		Host.stop();
	}
}
