/*
 * Shows a loading picture and spinner while LoadCallback.onLoaded runs on a worker thread, then
 * calls onContinue. onAttach starts the elapsed timer, the spinner animation and the LoadingTask
 * thread, and onUpdate checks the thread and the minimum wait each frame. With waitForTouch false
 * it continues straight away. Otherwise it sets ready, draws a press-to-continue image in place of
 * the spinner, and onTouchUp continues on a touch.
 */
package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.animation.Animator;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.layer.Layer;
import org.aldatro.ui.ImageView;

public final class LoadingScene extends Layer {

    Sprite spinner;
    Bitmap trainImage;

    Bitmap pressImage;

    LoadCallback listener;

    Animator loadingIndicator;
    Thread loadThread;
    GameTimer elapsedTimer;
    GameTimer blinkTimer;

    long minWait;
    boolean waitForTouch;

    /**
     * Set only in onUpdate and read by onTouchUp and drawForeground.
     */
    boolean ready;

    @Override
    protected boolean onTouchUp(MotionEvent event) {
        if (ready) {
            listener.onContinue();
        }
        // Touches are consumed by returning true even before loading ends; they just do nothing
        // then.
        return true;
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();
        // Both the thread finishing and minWait passing are required. If waitForTouch is false,
        // onContinue is called every frame once both hold.
        if (!loadThread.isAlive()) {// 加载结束
            if (elapsedTimer.getElapsedTime() > minWait) {// 等待超过1.5秒
                if (!waitForTouch) {
                    listener.onContinue();
                } else {
                    ready = true;
                }
            }
        }
    }

    @Override
    protected void drawForeground(Canvas c) {
        super.drawForeground(c);
        if (ready) {
            if (blinkTimer == null) {
                blinkTimer = GameTimer.create();
                blinkTimer.start();
            }
            // Centred horizontally and 5 px above the bottom edge: with getWidth2() of 480 and a
            // 201 px wide image, x = 240 - 100 = 140, because the half-width uses integer
            // division.
            c.drawBitmap(pressImage, getWidth2() / 2.0f - pressImage.getWidth()
                    / 2, getHeight2() - pressImage.getHeight() - 5, paint);
        } else {
            // Until ready, the spinner is drawn at the horizontal centre, 5 px above the bottom
            // edge.
            loadingIndicator.draw(c, paint, getWidth2() / 2.0f,
                    getHeight2() - 5);
        }
    }

    @Override
    protected void onRelease() {
        GameEngine.acquire().imageLoader.releaseBitmap(this, trainImage);
        trainImage = null;

        GameEngine.acquire().imageLoader.releaseBitmap(this, pressImage);

        spinner.destroy();
        loadingIndicator.release();
        loadingIndicator = null;

        // Null checks are needed because blinkTimer exists only once ready has been drawn, and
        // both timers are nulled after release.
        if (elapsedTimer != null) {
            elapsedTimer.release();
            elapsedTimer = null;
        }
        if (blinkTimer != null) {
            blinkTimer.release();
            blinkTimer = null;
        }
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // onUpdate reads loadThread, so onAttach must run before the first update or onUpdate
        // dereferences null.
        elapsedTimer.start();
        loadingIndicator.play();

        loadThread = new Thread(new LoadingTask(this));
        loadThread.start();
    }

    public LoadingScene(LoadCallback callback, boolean waitForTouch, int loadType) {
        this.waitForTouch = waitForTouch;
        // The scene stays at least 1500 ms even if loading ends sooner, counted from onAttach,
        // where elapsedTimer starts.
        minWait = 1500;
        this.listener = callback;
        // loadType 0 picks train1.png, and any other value picks train2.png.
        trainImage = loadType == 0 ? GameEngine.acquire().imageLoader
                .loadBitmap(this, "mainmenu/train1.png")
                : GameEngine.acquire().imageLoader.loadBitmap(this,
                        "mainmenu/train2.png");
        pressImage = GameEngine.acquire().imageLoader.loadBitmap(this,
                "mainmenu/presstocontinue.png");

        spinner = SpriteLoader.createMigSprite(6, 0);
        loadingIndicator = new Animator(spinner);

        {
            final ImageView imageView = new ImageView();
            imageView.setAnchor(3);
            imageView.enableAutoSize();
            imageView.setImage(trainImage);
            imageView.setX(getWidth2() / 2.0f);
            imageView.setY(getHeight2() / 2.0f);
            addChild(imageView);
        }
        show();

        elapsedTimer = GameTimer.create();
    }
}
