/*
 * Builds a GameScene and a MirrorSprite from one small bitmap and releases each before anything is
 * drawn, checking that the table's physics and the sprite's mirror cache become null.
 */
package ixdavo.capcup.game;

import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.aldatro.engine.Loop;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The table and the ball's mirrored image, released before they are ever drawn. */
@RunWith(RobolectricTestRunner.class)
public class GameSceneTest {
	@Test
	public void tableAndBallReleaseBeforeTheirFirstDraw() {
		Loop.start();
		Bitmap image = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		GameScene table = new GameScene(image);
		table.release();
		assertNull(table.physics);
		MirrorSprite ball = new MirrorSprite();
		ball.setImage(image);
		ball.release();
		assertNull(ball.mirrorCache);
	}
}
