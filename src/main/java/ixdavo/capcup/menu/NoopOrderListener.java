/*
 * GameExitCallback whose callbacks a and b do nothing; it only stores the main menu scene it was
 * given.
 */
package ixdavo.capcup.menu;

import cn.telvebex.gamebilling.core.GameExitCallback;

final class NoopOrderListener implements GameExitCallback {

    final MainMenuScene owner;

    NoopOrderListener(MainMenuScene scene) {
        owner = scene;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

}
