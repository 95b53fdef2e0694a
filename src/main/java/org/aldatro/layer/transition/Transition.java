package org.aldatro.layer.transition;

import org.aldatro.engine.GameEngine;
import org.aldatro.layer.Layer;
import org.aldatro.util.OffscreenBuffer;

/**
 * <p> 过渡场景基类。
 *
 * @see  FadeTransition */
public abstract class Transition extends Layer {
    /**
     * Shared by all transitions and created once, at class load, at the view size.
     */
    protected static OffscreenBuffer screenSize;
    protected Layer from;
    protected Layer to;
    private boolean finished;

    public Transition(Layer src, Layer dest) {
        from = src;
        to = dest;
        // The source layer is entered as soon as the transition is built, since it is kept for
        // drawing and as the next scene.
        src.enter();
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        finished = false;
    }

    /**
     * Releases the destination if it was shown, then hands the engine the source layer as the next
     * scene.
     */
    protected final void finish() {
        finished = true;
        if (to.isShown()) {
            to.scheduleRelease();
        }
        GameEngine.acquire().setNextScene(from);
    }

    static {
        screenSize = new OffscreenBuffer(GameEngine.acquire().getViewWidth(), GameEngine.acquire().getViewHeight());
    }
}
