package ixdavo.capcup.menu;

import static ixdavo.capcup.menu.GameScreenTest.record;
import static ixdavo.capcup.menu.GameScreenTest.scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;

import ixdavo.capcup.app.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The way on from a level: a won level's next-level button plays the next level, and winning a page's
 * last level unlocks the next page's first, with no next level on its panel.
 */
@RunWith(RobolectricTestRunner.class)
public class GameNextLevelTest {
	/** Wins the round on screen s: red's caps go off the table. */
	static void win(GameScreen s) {
		Host.waitUntil(() -> !s.isBusy, 15000);
		GameScreenTest.offTable(s.redPieces);
		Host.waitUntil(() -> s.counterPanel.isVisible() && s.counterPanel.panel.getX() == Host.WIDTH / 2, 10000);
	}

	@After
	public void after() {
		GameScreenTest.end();
	}

	@Test
	public void nextLevelThenLastOfPage() throws Exception {
		// the record: levels 1 and 4 of page 1 unlocked, nothing cleared
		try (DataOutputStream out = new DataOutputStream(
				RuntimeEnvironment.getApplication().openFileOutput("capcup.sav.rms", 0))) {
			out.writeBoolean(false);
			out.writeBoolean(false);
			for (int i = 0; i < 25; i++) out.writeBoolean(false);
			for (int i = 0; i < 25; i++) out.writeBoolean(i == 0 || i == 3);
			for (int i = 0; i < 25; i++) out.writeInt(0);
		}
		GameScreen four = GameScreenTest.startLevel(337, 320);
		// round counts from 0, so level 4 is round 3.
		assertEquals(3, four.round);
		win(four);
		assertTrue(four.counterPanel.nextLevelButton.isEnabled());
		// Byte 2 + 3 is level 4 cleared, byte 27 + 4 is level 5 unlocked.
		Host.waitUntil(() -> record() != null && record()[2 + 3] == 1 && record()[27 + 4] == 1, 10000);

		GameScreenTest.tap(four.counterPanel.nextLevelButton);
		Host.waitUntil(() -> scene() instanceof GameScreen && scene() != four, 15000);
		GameScreen five = (GameScreen) scene();
		// Page 1 is stage 0; round 4 is level 5, the page's last.
		assertEquals(0, five.stage);
		assertEquals(4, five.round);
		assertFalse(five.counterPanel.isVisible());

		win(five);
		// The last level of a page offers no next level.
		assertFalse(five.counterPanel.nextLevelButton.isEnabled());
		// level 5 cleared and saved, and page 2's first level open
		Host.waitUntil(() -> record() != null && record()[2 + 4] == 1 && record()[27 + 5] == 1, 10000);
		// The tutorial flag stays clear: winning does not set it.
		assertEquals(0, record()[0]);
	}
}
