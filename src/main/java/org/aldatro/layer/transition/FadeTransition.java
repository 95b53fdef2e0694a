/*
 * Fades between two layers. The overlay alpha climbs by 25 per frame over the current scene, then
 * falls by 25 per frame over the source layer, after which finish() makes the source the next
 * scene.
 */
package org.aldatro.layer.transition;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;
import org.aldatro.layer.Layer;

/**
 * <p> 淡入淡出切换动画。
 *
 * @see  Transition */
public final class FadeTransition extends Transition {
    /**
     * Overlay colour; its alpha is replaced every frame by overlayAlpha.
     */
    int color;
    int phase;
    int overlayAlpha;

    /**
     * <p> 创建一个淡入淡出动画过渡场景。 */
    public FadeTransition(Layer from, int color) {
        super(from, GameEngine.acquire().getCurrentScene());
        this.color = color;
    }

    @Override
    protected final void drawContent(Canvas canvas) {
        super.drawContent(canvas);
        // Phase 0 draws with alpha 25, 50 and so on up to 250, then 255 on its eleventh frame
        // before switching. Phase 1 draws from 255 down to 5 and finishes when the value drops
        // below zero.
        if (phase == 0) {
            overlayAlpha += 25;
            if (overlayAlpha >= 255) {
                overlayAlpha = 255;
                phase = 1;
            }
            to.render(canvas);
            paint.setColor(color);
            paint.setAlpha(overlayAlpha);
            canvas.drawRect(GameEngine.getScreenLeft(), GameEngine.getScreenTop(), GameEngine.getScreenWidth(), GameEngine.getScreenHeight(), paint);
        } else {
            from.render(canvas);
            paint.setColor(color);
            paint.setAlpha(overlayAlpha);
            canvas.drawRect(GameEngine.getScreenLeft(), GameEngine.getScreenTop(), GameEngine.getScreenWidth(), GameEngine.getScreenHeight(), paint);
            overlayAlpha -= 25;
            if (overlayAlpha < 0) {
                overlayAlpha = 0;
                finish();
            }
        }
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        // Reset here so a reused transition starts from a clear overlay.
        phase = 0;
        overlayAlpha = 0;
    }
}
