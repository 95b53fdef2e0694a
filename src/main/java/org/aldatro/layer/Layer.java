/*
 * Node sized to the engine's view, with a shown flag that only show() sets; Transition.finish
 * reads it to decide whether to release a layer.
 */
package org.aldatro.layer;

import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;

/**
 * <p> Layer类扩展节点类，用来在一个框景中显示不同画面。 */
public class Layer extends Node {
    boolean shown;

    public final void show() {
        shown = true;
    }

    public final boolean isShown() {
        return shown;
    }

    @Override
    protected void initialize() {
        super.initialize();
        setWidth(GameEngine.acquire().getViewWidth());
        setHeight(GameEngine.acquire().getViewHeight());
    }
}
