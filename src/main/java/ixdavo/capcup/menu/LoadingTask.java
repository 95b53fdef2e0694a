/*
 * Runnable body of LoadingScene's worker thread: it calls the listener's onLoaded once and then
 * ends, which LoadingScene checks with isAlive.
 */
package ixdavo.capcup.menu;

final class LoadingTask implements Runnable {
    final LoadingScene owner;

    LoadingTask(LoadingScene scene) {
        owner = scene;
    }

    @Override
    public void run() {
        owner.listener.onLoaded();
    }
}
