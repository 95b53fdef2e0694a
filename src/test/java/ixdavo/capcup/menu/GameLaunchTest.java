package ixdavo.capcup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ixdavo.capcup.app.Host;
import ixdavo.capcup.game.CircleSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The computer's shot on the game screen (GameScreen.computeLaunchVelocity, {angle, power}): at
 * the nearest enabled cap of the other side; each branch once, on level 1's screen and caps.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {
	@After
	public void after() {
		GameScreenTest.end();
	}

	static float[] shot(GameScreen s, CircleSprite red, float rx, float ry, CircleSprite blue, float bx, float by) {
		red.setX(rx);
		red.setY(ry);
		blue.setX(bx);
		blue.setY(by);
		// One cap a side, so blue's cap is the only one to aim at.
		return s.computeLaunchVelocity(red, new CircleSprite[][] { { red }, { blue } });
	}

	/** power is 800 * k / n for a whole k from 1 to n. */
	static boolean steps(float power, int n) {
		// For example 533.33 with n = 3 gives k = 2.
		float k = power * n / 800;
		return k >= 1 && k <= n && Math.abs(k - Math.round(k)) < 1e-4;
	}

	@Test
	public void launchBranches() {
		GameScreen s = GameScreenTest.startLevel(263, 176);
		CircleSprite red = s.redPieces[0], blue = s.bluePieces[0];
		Host.stop(); // the table stands still while its caps are set for each branch

		// no enabled cap to aim at: a random whole-degree angle and a random third of full power
		blue.setEnabled(false);
		float[] v = shot(s, red, 693, 32, blue, 35, 452);
		double degrees = Math.toDegrees(v[0]);
		assertTrue(degrees >= 0 && degrees < 360 && Math.abs(degrees - Math.round(degrees)) < 1e-3);
		assertTrue(steps(v[1], 3));
		blue.setEnabled(true);

		// the nearest cap further than 500: aimed at it, a random third of full power
		v = shot(s, red, 693, 32, blue, 35, 452);
		// From (693, 32) to (35, 452) is 780 pixels away, aimed at atan2(452 - 32, 35 - 693).
		assertEquals(Math.atan2(420, -658), v[0], 1e-5);
		assertTrue(steps(v[1], 3));

		// within 500 and near the table's edge: power grows with the distance, 800 * 265 / 500
		v = shot(s, red, 300, 452, blue, 35, 452);
		// The blue cap is straight to the left, so the angle is pi; the distance is 300 - 35 =
		// 265.
		assertEquals(Math.PI, v[0], 1e-5);
		assertEquals(424, v[1], 1e-3);

		// within 500, inside the table: a random fifth of full power
		v = shot(s, red, 600, 240, blue, 400, 240);
		assertEquals(Math.PI, v[0], 1e-5);
		assertTrue(steps(v[1], 5));
	}
}
