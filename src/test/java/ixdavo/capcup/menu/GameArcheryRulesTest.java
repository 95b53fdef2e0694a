package ixdavo.capcup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import ixdavo.capcup.app.Host;
import ixdavo.capcup.game.CircleSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The archery stage's rules, on the stage "match" builds: a cap's score by its distance from
 * the target (each band's edge), and the computer's shot (ArcheryStage.computeLaunchVelocity).
 */
@RunWith(RobolectricTestRunner.class)
public class GameArcheryRulesTest {
	@After
	public void after() {
		GameScreenTest.end();
	}

	@Test
	public void scoreBandsAndComputerShots() throws Exception {
		GameScreenTest.openModeMenu();
		Host.tap(395, 243); // match
		ArcheryStage s = (ArcheryStage) GameScreenTest.throughLoading();
		CircleSprite cap = s.bluePieces[4];
		Host.stop(); // the table stands still while the cap is set

		// the cap's centre d pixels right of the target's: scored by d - 27 in bands 30, 80, 133
		Method score = ArcheryStage.class.getDeclaredMethod("score", CircleSprite.class);
		score.setAccessible(true);
		// Pairs of {d, points}; d - 27 at each band's edge: 57 gives 30, 58 gives 31, 107 gives
		// 80, 160 gives 133.
		int[][] bands = { { 0, 10 }, { 57, 10 }, { 58, 5 }, { 107, 5 }, { 108, 3 }, { 160, 3 }, { 161, 0 } };
		for (int[] band : bands) {
			cap.setX(ArcheryStage.targetPosition[0] + band[0]);
			cap.setY(ArcheryStage.targetPosition[1] + 1);
			assertEquals("d=" + band[0], band[1], score.invoke(null, cap));
		}

		// the computer's shot: straight at 400, or aimed within the target's reach with 400 to 720,
		// or (not on red's first shot) straight at full force 800
		double reach = Math.atan2(130, 470);
		for (int first = 0; first < 2; first++) {
			s.redShotCount = first == 0 ? 0 : 1;
			boolean straight = false, aimed = false, full = false;
			// 500 draws, so each random branch turns up in practice.
			for (int i = 0; i < 500; i++) {
				float[] v = s.computeLaunchVelocity(cap, s.grid);
				if (v[0] == 0 && v[1] == 400) {
					straight = true;
				} else if (v[0] == 0 && v[1] == 800) {
					full = true;
				} else {
					assertTrue(Math.abs(v[0]) <= reach && v[1] >= 400 && v[1] < 720);
					aimed = true;
				}
			}
			assertTrue(straight && aimed);
			// Full force appears only when red has already shot once.
			assertEquals(first == 1, full);
		}
	}
}
