/*
 * Splash screen run by a byte state machine in onUpdate. onAttach installs a fresh full-alpha Fade
 * and the first logo. State 0 waits for that fade to finish, state 1 holds for 1000 ms of engine
 * time and reverses the fade's direction, and state 5 waits for it to finish before switching to
 * GameManager.scene and firing sceneTrigger. drawBackground paints the current logo centred.
 */
package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.Layer;
import org.aldatro.transition.Fade;
import org.aldatro.transition.FadeDirection;
import org.aldatro.event.PooledEvent;

public final class SplashScene extends Layer {

    public static final int splashOverEventId = GameEngine
            .hashName("diamond.splashScene.splashover");
    /**
     * Fired with splashOverEventId in state 5, after the next scene has been requested.
     */
    public final PooledEvent sceneTrigger = new PooledEvent(splashOverEventId);

    private byte stage;
    private Fade fader;
    private Bitmap firstLogo;
    private Bitmap secondLogo;
    private Bitmap currentLogo;
    private long stageStart;
    /**
     * Guards state 5: the fader stays finished on later frames, and without this flag the scene
     * switch and event would repeat every frame.
     */
    private boolean transitionStarted;

    public SplashScene() {
        firstLogo = GameEngine.acquire().imageLoader.loadBitmap(this,
                "logo/QQLogo.png");
        secondLogo = GameEngine.acquire().imageLoader.loadBitmap(this,
                "logo/infusio_logo.png");
        setBackgroundColor(0x3858);
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        switch (stage) {
        case 0:// 开场fade in
            if (fader.isFinished()) {
                stage = 1;
                stageStart = GameEngine.acquire().timer.getElapsedTime();
            }
            break;
        case 1:// 等待1秒 登入logo
            // Timed on the engine-wide timer by subtracting stageStart, which was saved when state
            // 0 ended.
            if (GameEngine.acquire().timer.getElapsedTime() - stageStart > 1000) {
                stage = 5;
                fader.setDirection(FadeDirection.FadeIn);
            }
            break;
        case 2:// login fade out
            if (fader.isFinished()) {
                stage = 3;
                currentLogo = secondLogo;
                fader.setDirection(FadeDirection.FadeOut);
            }
            break;
        case 3:// LOGO Start fade in
            if (fader.isFinished()) {
                stage = 4;
                stageStart = GameEngine.acquire().timer.getElapsedTime();
            }
            break;
        case 4:// Logo
            if (GameEngine.acquire().timer.getElapsedTime() - stageStart > 2000) {
                stage = 5;
                fader.setDirection(FadeDirection.FadeIn);
            }
            break;
        case 5:// 结束
            if (fader.isFinished() && !transitionStarted) {
                GameEngine.acquire().setNextScene(GameManager.scene);
                sceneTrigger.happen(this);
                transitionStarted = true;
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void drawBackground(Canvas c) {
        super.drawBackground(c);
        if (currentLogo != null) {
            // Centred: with getWidth2() of 480 and a 200 px wide logo, x = 240 - 100 = 140, and y
            // is worked out the same way from the heights.
            c.drawBitmap(currentLogo, getWidth2() / 2.0f - currentLogo.getWidth()
                    / 2, getHeight2() / 2.0f - currentLogo.getHeight() / 2,
                    paint);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        GameEngine.acquire().imageLoader.releaseBitmap(this, firstLogo);
        GameEngine.acquire().imageLoader.releaseBitmap(this, secondLogo);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        stage = 0;
        transitionStarted = false;

        // Dropping the old children leaves only the new fader, so attaching again replays from
        // state 0.
        removeAllChildren();

        fader = new Fade(FadeDirection.FadeOut);
        fader.setBackgroundColor(0xFFFFFF);
        // The fade starts fully opaque, and resetTimer restarts its clock at attach so state 0
        // waits out a whole fade.
        fader.setAlpha(255);
        fader.setZOrder(100);
        addChild(fader);
        fader.resetTimer();

        currentLogo = firstLogo;
    }
}
