/*
 * On success, sets SaveData.tutorialShown and fades to a new GameScreen one round past the
 * owner's, keeping its stage and double-mode flag; failure and cancel only print a line and leave
 * the current scene in place.
 */
package ixdavo.capcup.menu;

import cn.telvebex.gamebilling.core.BillingListener;
import ixdavo.capcup.core.SaveData;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;

/**
 * Billing result callback: succeeded, failed, cancelled.
 */
final class PurchaseCallback implements BillingListener {
    final GameScreen owner;

    PurchaseCallback(GameScreen scene) {
        owner = scene;
    }

    @Override
    public void onSuccess() {
        System.out.println("OK");
        SaveData.tutorialShown = true;
        // Example: an owner at round 2 on some stage yields a new screen at round 3 on that same
        // stage and mode.
        GameScreen s = new GameScreen(
                owner.stage, owner.round + 1, owner.isDoubleMode);
        GameEngine.acquire().setNextScene(
                new FadeTransition(s, -1));
    }

    @Override
    public void onFailure() {
        System.out.println("fail");

    }

    @Override
    public void onCancel() {
        System.out.println("cancel");
    }
}
