/*
 * Plays a timed two-page picture cutscene. initialize loads five images and lays them out in two
 * InputNode groups, two on the first page and three on the second, each image with its own fade
 * overlay; it also adds two full-screen fade effects and a skip button. onUpdate moves an integer
 * step along a timeline read from a GameTimer and starts the fades one at a time. At 20000 ms it
 * hands off to nextScene through a white FadeTransition, and the skip button's touch-up does the
 * same at once. onEnter resets the step and the page visibility, and onPause and onResume freeze
 * and continue the timer and all music.
 */
package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Color;

import ixdavo.capcup.app.R;
import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.levelselect.FadeEffect;
import ixdavo.capcup.levelselect.FadeMode;

import org.aldatro.audio.MusicPlayer;
import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.layer.Layer;
import org.aldatro.layer.transition.FadeTransition;
import org.aldatro.scene.Node;
import org.aldatro.transition.InputNode;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.ToggleButton;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;

public final class CgScene extends Layer implements EventListener {

    /**
     * Index 0..4 holds cg1.png..cg5.png, and the indexes match fadeEffects, so fadeEffects[i] sits
     * on the view that shows cgImages[i].
     */
    Bitmap[] cgImages;
    Node[] groups;
    FadeEffect[] fadeEffects;

    Bitmap skipImage;
    ToggleButton skipButton;

    /**
     * firstGroup holds images 0 and 1 plus fadeInEffect; secondGroup holds images 2 to 4 plus
     * fadeOutEffect and stays hidden until step 4.
     */
    Node firstGroup;
    Node secondGroup;

    FadeEffect fadeInEffect;
    FadeEffect fadeOutEffect;

    GameTimer timer;
    /**
     * Scene to switch to when the timeline ends or skip is pressed; GameCallback sets it to the
     * game screen before showing this scene, and while it is null goNext does nothing.
     */
    public Layer nextScene;
    /**
     * Timeline position from 0 to 8; onUpdate uses each value once, and no branch matches 8, so
     * the timeline stops there.
     */
    int step;

    /**
     * Single exit shared by the skip button and the end of the timeline, so both leave through the
     * same white fade.
     */
    private void goNext() {
        if (nextScene != null) {
            GameEngine.acquire().setNextScene(
                    new FadeTransition(nextScene, Color.WHITE));
        }
    }

    @Override
    public void onEvent(PooledEvent event) {
        // Only a touch-up whose data is the skip button acts; events of any other type, or touches
        // carrying other data, change nothing here.
        if (event.getEventType() == TOUCH_UP_EVENT) {
            if (event.getData() == skipButton) {
                event.active = false;
                goNext();
            }
        }
    }

    @Override
    protected void initialize() {
        super.initialize();

        // Cleared as soon as the scene initializes rather than when it ends, so a skipped cutscene
        // still counts as shown for GameCallback's check.
        SaveData.showCutScene = false;

        // 取出资源
        skipImage = GameEngine.acquire().imageLoader.loadBitmap(this,
                "cg/skip.png");

        final int tot = 5;
        cgImages = new Bitmap[tot];
        // The loop counts 1..5 to match the file names, so cg1.png lands in index 0 and cg5.png in
        // index 4.
        for (int i = 1; i <= cgImages.length; i++) {
            cgImages[i - 1] = GameEngine.acquire().imageLoader.loadBitmap(this,
                    "cg/cg" + i + ".png");
        }
        fadeEffects = new FadeEffect[tot];

        // 第1组
        firstGroup = new InputNode();
        // 1-1
        {
            ImageView imageView = new ImageView();
            imageView.setImage(cgImages[0]);
            imageView.enableAutoSize();
            imageView.setX(15);
            imageView.setY(14);
            firstGroup.addChild(imageView);

            // Each image gets an overlay sized to itself; onUpdate starts these one by one to set
            // the reveal order.
            fadeEffects[0] = new FadeEffect(300, FadeMode.FadeOut);
            {
                fadeEffects[0].setWidth(cgImages[0].getWidth());
                fadeEffects[0].setHeight(cgImages[0].getHeight());
                imageView.addChild(fadeEffects[0]);
            }
        }

        // 1-2
        {
            ImageView imageView = new ImageView();
            imageView.setImage(cgImages[1]);
            imageView.enableAutoSize();
            // Position depends on the value of getScreenDensityDpi(); any value other than 240, 320 or 160
            // leaves the image at its default position.
            if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
                imageView.setX(407);
                imageView.setY(14);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                imageView.setX(247);
                imageView.setY(14);
            }
            firstGroup.addChild(imageView);

            fadeEffects[1] = new FadeEffect(300, FadeMode.FadeOut);
            {
                fadeEffects[1].setWidth(cgImages[1].getWidth());
                fadeEffects[1].setHeight(cgImages[1].getHeight());
                imageView.addChild(fadeEffects[1]);
            }
        }
        // 第2组
        secondGroup = new InputNode();
        // 2-1
        {
            ImageView imageView = new ImageView();
            imageView.setImage(cgImages[2]);
            imageView.enableAutoSize();
            imageView.setX(14);
            imageView.setY(15);
            secondGroup.addChild(imageView);

            fadeEffects[2] = new FadeEffect(300, FadeMode.FadeOut);
            {
                fadeEffects[2].setWidth(cgImages[2].getWidth());
                fadeEffects[2].setHeight(cgImages[2].getHeight());
                imageView.addChild(fadeEffects[2]);
            }
        }

        // 2-2
        {
            ImageView imageView = new ImageView();
            imageView.setImage(cgImages[3]);
            imageView.enableAutoSize();
            // Image 2-2 keeps the same x of 14 as 2-1 and sits below it, at y 248 on 240 or 320
            // dpi and at y 151 on 160 dpi; 2-3 then takes the right column, matching 1-2.
            if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
                imageView.setX(14);
                imageView.setY(248);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                imageView.setX(14);
                imageView.setY(151);
            }
            secondGroup.addChild(imageView);

            fadeEffects[3] = new FadeEffect(300, FadeMode.FadeOut);
            {
                fadeEffects[3].setWidth(cgImages[3].getWidth());
                fadeEffects[3].setHeight(cgImages[3].getHeight());
                imageView.addChild(fadeEffects[3]);
            }
        }

        // 2-3
        {
            ImageView imageView = new ImageView();
            imageView.setImage(cgImages[4]);
            imageView.enableAutoSize();
            if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
                imageView.setX(407);
                imageView.setY(15);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                imageView.setX(247);
                imageView.setY(15);
            }
            secondGroup.addChild(imageView);

            fadeEffects[4] = new FadeEffect(300, FadeMode.FadeOut);
            {
                fadeEffects[4].setWidth(cgImages[4].getWidth());
                fadeEffects[4].setHeight(cgImages[4].getHeight());
                imageView.addChild(fadeEffects[4]);
            }
        }
        setBackgroundColor(0xFFFFFF);
        addChild(firstGroup);
        addChild(secondGroup);

        groups = new InputNode[2];
        groups[0] = firstGroup;
        groups[1] = secondGroup;

        // Full-screen 500 ms fade on the first page, started at step 3, half a second before the
        // second page is made visible; this scene registers for its fadeOverEvent.
        fadeInEffect = new FadeEffect(500, FadeMode.FadeIn);
        {
            fadeInEffect.setWidth(GameEngine.acquire().getViewWidth());
            fadeInEffect.setHeight(GameEngine.acquire().getViewHeight());
            fadeInEffect.fadeOverEvent.addListener(this);
            firstGroup.addChild(fadeInEffect);
        }

        // Full-screen 500 ms fade on the second page, started at step 4 in the same frame that
        // makes that page visible.
        fadeOutEffect = new FadeEffect(500, FadeMode.FadeOut);
        {
            fadeOutEffect.setWidth(GameEngine.acquire().getViewWidth());
            fadeOutEffect.setHeight(GameEngine.acquire().getViewHeight());
            fadeOutEffect.fadeOverEvent.addListener(this);
            secondGroup.addChild(fadeOutEffect);
        }

        // The timer is created here but started only in onAttach, so initialize must run first or
        // timer.start() dereferences null.
        timer = GameTimer.create();

        skipButton = new ToggleButton();
        skipButton.enableAutoSize();
        skipButton.setImage(skipImage);
        skipButton.setAnchor(40);
        // Puts the button 5 px in from the point (getWidth2(), getHeight2()), with anchor 40
        // deciding which part of the button sits there.
        skipButton.setX(getWidth2() - 5);
        skipButton.setY(getHeight2() - 5);
        skipButton.touchUpEvent.addListener(this);
        addChild(skipButton);
    }

    @Override
    protected void onUpdate() {
        super.onUpdate();

        // Each branch needs both its time and the previous step, and the else-if chain fires at
        // most one step per frame. Example: if a stall makes elapsed jump from 3000 to 8000 ms,
        // step 1 fires that frame, step 2 the next and step 3 the one after, so late steps run
        // back to back instead of being skipped.
        if (timer.getElapsedTime() > 500 && step == 0) {
            fadeEffects[0].start();
            step = 1;
        } else if (timer.getElapsedTime() > 3500 && step == 1) {
            fadeEffects[1].start();
            step = 2;
        } else if (timer.getElapsedTime() > 6500 && step == 2) {
            fadeInEffect.start();
            step = 3;
        } else if (timer.getElapsedTime() > 7000 && step == 3) {
            // The second group is shown only at this step; onEnter hides it again for the next
            // run.
            secondGroup.setVisible(true);
            fadeOutEffect.start();
            step = 4;
        } else if (timer.getElapsedTime() > 7500 && step == 4) {
            fadeEffects[2].start();
            step = 5;
        } else if (timer.getElapsedTime() > 10500 && step == 5) {
            fadeEffects[3].start();
            step = 6;
        }

        else if (timer.getElapsedTime() > 13500 && step == 6) {
            fadeEffects[4].start();
            step = 7;
        }

        else if (timer.getElapsedTime() > 20000 && step == 7) {
            step = 8;
            goNext();
        }
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // Page one is shown and page two hidden on every entry, and step 0 arms the first branch
        // of onUpdate again.
        firstGroup.setVisible(true);
        secondGroup.setVisible(false);
        step = 0;
        // The music lives in GameManager.gameMusic and is shared beyond this scene, so it is
        // created and set to loop only when none exists yet, then played here if it is stopped.
        if (GameManager.gameMusic == null) {
            GameManager.gameMusic = MusicPlayer.create(GameEngine
                    .acquire().getContext(), R.raw.game);
            GameManager.gameMusic.loop();
        }
        if (!GameManager.gameMusic.isPlaying()) {
            GameManager.gameMusic.play();
        }
    }

    @Override
    protected void onRelease() {
        // Each bitmap goes back to the image loader with this scene as owner; after the timer is
        // released and nulled, onUpdate must not run again because it reads the timer.
        GameEngine.acquire().imageLoader.releaseBitmap(this, skipImage);
        for (int i = 0; i < cgImages.length; i++) {
            GameEngine.acquire().imageLoader.releaseBitmap(this, cgImages[i]);
            cgImages[i] = null;
        }
        cgImages = null;

        timer.release();
        timer = null;
    }

    @Override
    protected void onAttach() {
        super.onAttach();
        // The timeline clock starts at attach, so the first 500 ms delay is measured from here.
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Timer and music pause in onPause and resume here, so the timeline does not advance while
        // paused.
        timer.resume();
        MusicPlayer.resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.pause();
        MusicPlayer.pauseAll();
    }
}
