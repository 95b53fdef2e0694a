/*
 * Two-phase loading hook: onLoaded does the heavy work on LoadingScene's worker thread, and
 * onContinue then switches scenes.
 */
package ixdavo.capcup.menu;

public interface LoadCallback {
    void onLoaded();

    void onContinue();
}
