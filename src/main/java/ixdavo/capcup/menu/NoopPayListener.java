package ixdavo.capcup.menu;

import cn.telvebex.gamebilling.core.h;

/**
 * Pay listener whose callbacks do nothing; the scene reference is kept but unused.
 */
final class NoopPayListener implements h {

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
