package ixdavo.capcup.menu;

import android.graphics.Color;

import ixdavo.capcup.app.R;
import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;

final class GameCallback implements LoadCallback {

    final MainMenuScene owner;

    private final boolean isDoubleMode;

    GameCallback(MainMenuScene scene, boolean isDoubleMode) {
        owner = scene;
        this.isDoubleMode = isDoubleMode;
    }

    /**
     * Runs on the loader thread. It releases the menu and builds the play scene into
     * GameManager.gameScreen.
     */
    @Override
    public void onLoaded() {
        GameManager.scene.release();
        GameManager.scene = null;
        GameManager.gameScreen = new ArcheryStage(-1,
                R.xml.strick, isDoubleMode);
    }

    @Override
    public void onContinue() {
        // The cutscene is shown only while showCutScene is true; CgScene clears it, so it plays once.
        if (SaveData.showCutScene) {
            CgScene cg = new CgScene();
            cg.nextScene = GameManager.gameScreen;
            cg.show();
            GameEngine.acquire().setNextScene(
                    new FadeTransition(cg, Color.WHITE));
        } else {
            GameEngine.acquire().setNextScene(
                    new FadeTransition(GameManager.gameScreen, Color.WHITE));
        }

    }
}
