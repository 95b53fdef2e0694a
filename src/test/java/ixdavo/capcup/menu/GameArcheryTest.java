package ixdavo.capcup.menu;

import static ixdavo.capcup.menu.GameScreenTest.scene;
import static ixdavo.capcup.menu.GameScreenTest.tap;
import static ixdavo.capcup.menu.GameScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixdavo.capcup.app.Host;
import ixdavo.capcup.game.CircleSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The archery stage. "Match" (the computer shoots red) and "double strick" (the player
 * shoots both): sides alternate, caps are shot at the target and scored, the end panel after five
 * shots a side; its main menu and its restart.
 */
@RunWith(RobolectricTestRunner.class)
public class GameArcheryTest {
	/** The x of each cap of both rows that is on the table, NaN for the others. */
	static float[] onTable(ArcheryStage s) {
		float[] x = new float[10];
		for (int i = 0; i < 10; i++) {
			// Caps 0 to 4 are row 0, 5 to 9 row 1.
			CircleSprite c = s.grid[i / 5][i % 5];
			x[i] = c != null && c.isEnabled() ? c.getX() : Float.NaN;
		}
		return x;
	}

	/** Plays ten shots, the player's by a flick at the target; checks sides, shots and scores. */
	static void playRound(ArcheryStage s, boolean computerRed) {
		int first = s.currentSide;
		for (int shot = 0; shot < 10; shot++) {
			// A final copy of shot for the lambdas below.
			int dealt = shot;
			// A shot counts once its cap is dealt, so shot n starts when the total passes n.
			Host.waitUntil(() -> s.redShotCount + s.blueShotCount > dealt, 30000);
			assertEquals((first + shot) % 2, s.currentSide); // the sides take turns
			CircleSprite arrow = s.currentArrow;
			assertEquals(s.currentSide, arrow.getSide());
			// the cap is carried from its row to the archer, then shot at the target
			Host.waitUntil(() -> !s.placingArrow, 30000);
			assertTrue(arrow.getX() > ArcheryStage.upperTargetPositions[0][0] + 26);
			float[] was = onTable(s);
			// Side 1 is the player's; in double mode the player shoots red as well.
			if (s.currentSide == 1 || !computerRed) {
				Host.waitUntil(() -> !s.isBusy && !s.isShooting && arrow.getReady(), 30000);
				// The aim steps through 40 above, on and below the target; the pull grows from 110
				// to 182 pixels.
				GameScreenTest.flick(s, arrow, ArcheryStage.targetPosition[0],
						ArcheryStage.targetPosition[1] + 40 * (shot % 3 - 1), 110 + 8 * shot);
			}
			Host.waitUntil(() -> s.isShooting, 10000);
			Host.waitUntil(() -> !s.isShooting, 30000);
			// the shot cap, or a cap it knocked on, went on towards the target (or off the table)
			float[] is = onTable(s);
			boolean on = false;
			for (int i = 0; i < 10; i++)
				on |= !Float.isNaN(was[i]) && (Float.isNaN(is[i]) || is[i] > was[i] + 60);
			assertTrue(on);
			// once the turn has passed, the board shows both sides' scores
			Host.waitUntil(() -> s.redShotCount + s.blueShotCount > dealt + 1 || s.isEnded, 10000);
			assertEquals(s.redLeft + "分", text(s.scorebar, "leftScoreLabel"));
			assertEquals(s.blueLeft + "分", text(s.scorebar, "rightScoreLabel"));
		}
	}

	@After
	public void after() {
		GameScreenTest.end();
	}

	@Test
	public void matchThenDoubleStrick() {
		GameScreenTest.openModeMenu();
		Host.tap(395, 243); // match
		ArcheryStage s = (ArcheryStage) GameScreenTest.throughLoading();
		assertFalse(s.isDoubleMode);
		playRound(s, true);
		Host.waitUntil(() -> s.isEnded, 30000);
		assertEquals(5, s.redShotCount);
		assertEquals(5, s.blueShotCount);
		// A tie counts as not won and shows blue's counter panel.
		boolean won = s.blueLeft > s.redLeft;
		// The panel's slide ends at the screen's centre; taps before then can miss its buttons.
		Host.waitUntil(() -> (won ? s.counterPanel.panel : s.blueCounterPanel.panel).getX() == Host.WIDTH / 2, 10000);
		assertTrue(won ? s.counterPanel.isVisible() && !s.blueCounterPanel.isVisible()
				: s.blueCounterPanel.isVisible() && !s.counterPanel.isVisible());
		assertFalse(s.scorebar.isVisible());
		assertEquals("红方 " + s.redLeft + " : " + s.blueLeft + " 蓝方",
				text(won ? s.counterPanel : s.blueCounterPanel, "scoreLabel"));
		tap(won ? s.counterPanel.mainMenuButton : s.blueCounterPanel.returnButton);
		Host.waitUntil(() -> GameScreenTest.menuShows("mainmenu"), 20000);

		Host.tap(458, 230); // start
		Host.waitUntil(() -> GameScreenTest.menuShows("selectmode"), 10000);
		Host.tap(518, 343); // double strick
		ArcheryStage d = (ArcheryStage) GameScreenTest.throughLoading();
		assertTrue(d.isDoubleMode);
		playRound(d, false);
		Host.waitUntil(() -> d.isEnded && d.counterPanel.panel.getX() == Host.WIDTH / 2, 30000);
		assertFalse(d.blueCounterPanel.isVisible());
		assertEquals("红方 " + d.redLeft + " : " + d.blueLeft + " 蓝方", text(d.counterPanel, "scoreLabel"));
		tap(d.counterPanel.restartButton);
		Host.waitUntil(() -> scene() instanceof ArcheryStage && scene() != d, 15000);
		ArcheryStage again = (ArcheryStage) scene();
		assertTrue(again.isDoubleMode);
		assertFalse(again.isEnded || again.counterPanel.isVisible());
		// A restarted stage has dealt its first cap already.
		assertEquals(1, again.redShotCount + again.blueShotCount);
		assertEquals("0分", text(again.scorebar, "leftScoreLabel"));
		assertEquals("0分", text(again.scorebar, "rightScoreLabel"));
	}
}
