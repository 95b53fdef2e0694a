package ixdavo.capcup.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.menu.CgScene;
import ixdavo.capcup.menu.GameScreen;
import org.aldatro.engine.GameEngine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the record's cut-scene flag set, the cut-scene comes before the game; skip ends it. */
@RunWith(RobolectricTestRunner.class)
public class CutSceneTest {
	@Test
	public void cutSceneBeforeGameAndSkip() throws Exception {
		// With the cut-scene flag set, starting level 1 goes through CgScene.
		LevelSelectTest.writeRecord(true);
		LevelSelectTest.openPanel();
		LevelSelectTest.startLevel1();
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof CgScene, 15000);
		assertFalse(SaveData.showCutScene); // shown once
		// its own timeline ends at 20 s; skip ends it at once
		long shown = System.currentTimeMillis();
		Host.tap(755, 455); // skip
		Host.waitUntil(() -> GameEngine.acquire().getCurrentScene() instanceof GameScreen, 10000);
		assertSame(GameManager.gameScreen, GameEngine.acquire().getCurrentScene());
		// Well under the 20 s of its own timeline, so the skip ended the cut-scene, not the
		// timeline.
		assertTrue(System.currentTimeMillis() - shown < 15000);
		Host.stop();
	}
}
