/*
 * Carries the chosen page and level from LevelSelectScreen.startLevel through the loading screen.
 * onLoaded releases GameManager.scene and builds a GameScreen for row and column in the mode given
 * by MainMenuScene.doubleMatchMode. onContinue then fades to that screen, passing through a
 * CgScene first when SaveData.showCutScene is set.
 */
package ixdavo.capcup.levelselect;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.menu.CgScene;
import ixdavo.capcup.menu.GameScreen;
import ixdavo.capcup.menu.LoadCallback;
import ixdavo.capcup.menu.MainMenuScene;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;

final class LevelStartCallback implements LoadCallback {

	final LevelSelectScreen screen;
	private final int row;
	private final int column;
	
	LevelStartCallback(LevelSelectScreen screen, int row, int column) {
		this.screen = screen;
		this.row = row;
		this.column = column;
	}

	@Override
	public void onLoaded() {
		// The current scene is released and cleared before the game screen is built and stored in
		// GameManager.gameScreen.
		GameManager.scene.release();
		GameManager.scene = null;
		GameManager.gameScreen = new GameScreen(row, column, (MainMenuScene.doubleMatchMode));
	}

	@Override
	public void onContinue() {
		// This reads GameManager.gameScreen, so onLoaded must have run first.
		if(SaveData.showCutScene) {
			CgScene scene = new CgScene();
			scene.nextScene = GameManager.gameScreen;
			scene.show();
			GameEngine.acquire().setNextScene(
				new FadeTransition(
					scene,
					-1
				)
			);
		} else {
			GameEngine.acquire().setNextScene(
				new FadeTransition(
					GameManager.gameScreen,
					-1
				)
			);
		}
	}
	
}
