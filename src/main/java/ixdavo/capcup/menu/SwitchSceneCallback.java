/*
 * Returns from the game screen to the main menu through LoadingScene: onLoaded, on the loading
 * thread, releases and clears GameManager.gameScreen and builds a new MainMenuScene, and
 * onContinue, called only after that thread has ended, fades to it.
 */
package ixdavo.capcup.menu;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;

final class SwitchSceneCallback implements LoadCallback {
    final GameScreen owner;

    SwitchSceneCallback(GameScreen scene) {
        owner = scene;
    }

    @Override
    public void onLoaded() {
        GameManager.gameScreen.release();
        GameManager.gameScreen = null;
        GameManager.scene = new MainMenuScene();
    }

    @Override
    public void onContinue() {
        GameEngine.acquire().setNextScene(
                new FadeTransition(GameManager.scene, 0xFFFFFF));
    }
}
