/*
 * GameExitCallback whose callbacks a and b do nothing; it only stores the GameScreen it was given.
 */
package ixdavo.capcup.menu;

import cn.telvebex.gamebilling.core.GameExitCallback;

final class NoopPayListener implements GameExitCallback {

    final GameScreen owner;

    NoopPayListener(GameScreen scene) {
        owner = scene;
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

}
