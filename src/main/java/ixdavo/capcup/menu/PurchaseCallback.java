package ixdavo.capcup.menu;

import cn.telvebex.gamebilling.core.f;
import ixdavo.capcup.core.SaveData;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;

/**
 * Billing result callback: a succeeded, b failed, c cancelled.
 */
final class PurchaseCallback implements f {
    final GameScreen owner;

    PurchaseCallback(GameScreen scene) {
        owner = scene;
    }

    @Override
    public void a() {
        System.out.println("OK");
        // On success, moves to the next round of the same stage and mode.
        SaveData.tutorialShown = true;
        GameScreen s = new GameScreen(
                owner.stage, owner.round + 1, owner.mode);
        GameEngine.acquire().setNextScene(
                new FadeTransition(s, -1));
    }

    @Override
    public void b() {
        System.out.println("fail");

    }

    @Override
    public void c() {
        System.out.println("cancel");
    }
}
