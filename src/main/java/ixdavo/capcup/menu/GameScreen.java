package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.app.R;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.game.Cap;
import ixdavo.capcup.game.CircleSprite;
import ixdavo.capcup.game.FlyingStar;
import ixdavo.capcup.game.GameScene;
import ixdavo.capcup.game.MirrorSprite;
import ixdavo.capcup.game.PulsingCursor;
import ixdavo.capcup.game.Selector;
import ixdavo.capcup.core.menu.ground.BodySpec;
import ixdavo.capcup.core.menu.ground.Ground;
import ixdavo.capcup.levelselect.GameMode;
import ixdavo.capcup.levelselect.LabelSprite;
import ixdavo.capcup.levelselect.LevelCursor;
import ixdavo.capcup.levelselect.LoseScreen;
import ixdavo.capcup.levelselect.PauseMenuScreen;
import ixdavo.capcup.levelselect.ScoreBoard;
import ixdavo.capcup.levelselect.WinScreen;
import org.aldatro.audio.MusicPlayer;
import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.transition.InputNode;
import org.aldatro.layer.Layer;
import org.aldatro.layer.transition.FadeTransition;
import org.aldatro.scene.Camera;
import org.aldatro.scene.Node;
import org.aldatro.timeline.Motion;
import org.aldatro.timeline.Sequencer;
import org.aldatro.ui.ToggleButton;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;
import org.aldatro.util.RandomUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Every listener registered in this class points back here, so button touch-ups, piece
 * touch-downs, field cap and star events, star fly-end events and banner trace-over events all
 * arrive in onEvent.
 */
public class GameScreen extends Layer implements EventListener {
    /**
     * Start positions of the three side 1 pieces, used unchanged at densities 240 and 320;
     * setupLevel scales them by 0.6 and 0.66 at 160 and by 0.4 at 120, so {35, 385} becomes (21,
     * 254.1) at 160 and (14, 154) at 120.
     */
    public static final int[][] BLUE_OFFSETS = new int[][]{{35, 385}, {35, 452}, {103, 452}};
    /**
     * Start positions of the three side 0 pieces, scaled the same way as BLUE_OFFSETS; {693, 32}
     * becomes (277.2, 12.8) at density 120.
     */
    public static final int[][] RED_OFFSETS = new int[][]{{693, 32}, {763, 32}, {765, 101}};
    public CircleSprite[] redPieces;
    public CircleSprite[] bluePieces;
    /**
     * Indexed by side: grid[0] is redPieces and grid[1] is bluePieces. removePiece nulls a slot
     * when its piece falls off, so every loop over grid skips null entries.
     */
    public CircleSprite[][] grid;
    /**
     * Set once a side runs out of pieces; while it is set onPieceSettled does nothing, and
     * setupLevel clears it.
     */
    boolean isEnded;
    /**
     * True from a launch until field.allCapsStopped() returns true; while set, pieces cannot be
     * grabbed and dragging and aiming are ignored.
     */
    boolean isShooting;
    /**
     * The piece being aimed or in flight, or null. The pause and sound buttons act only when this
     * is null or a shot is already moving.
     */
    CircleSprite selectedPiece;
    /**
     * Holds 0 or 1. nextTurn flips it before using it, so the value setupLevel picks at random is
     * the side that does not move first.
     */
    int currentSide;
    /**
     * Both counts start at 3; removePiece decrements them, and onUpdate ends the level when either
     * one reaches 0.
     */
    int blueLeft;
    int redLeft;
    /**
     * Side 0 pieces waiting for automatic launch. onUpdate always launches element 0, and
     * onPieceSettled removes each piece as it stops.
     */
    Vector pendingPieces = new Vector();
    boolean hasPendingPieces;
    LevelCursor starCounter;
    /**
     * True while the turn banner animates; set in nextTurn and cleared when the effects sequencer
     * reports trace-over. Grabbing, dragging and automatic launches wait on it.
     */
    boolean isBusy;
    /**
     * Six cursors created on the first setupLevel call and reused afterwards; showCursorAt takes
     * the first hidden one and shows nothing if all six are visible.
     */
    PulsingCursor[] cursors;
    /**
     * Incremented on every nextTurn call, including the first one made from setupLevel, and handed
     * to the result panels.
     */
    int turnCounter;
    boolean isSuspended;
    /**
     * Last touch position, truncated to whole pixels, kept so onTouchMove can turn finger movement
     * into camera deltas.
     */
    float lastTouchX;
    float lastTouchY;
    /**
     * stage and round index the SaveData arrays; round runs from 0 to 4 within a stage, as the
     * unlock logic in onUpdate shows.
     */
    int stage;
    int round;
    /**
     * Selects the action banner images, turns off automatic side 0 play and star placement, and
     * hides the star counters.
     */
    boolean isDoubleMode;
    Bitmap redBitmap;
    Bitmap blueBitmap;
    Bitmap soundOnBitmap;
    Bitmap soundOnPressedBitmap;
    Bitmap soundOffBitmap;
    Bitmap soundOffPressedBitmap;
    Bitmap pauseBitmap;
    Bitmap pausePressedBitmap;
    Bitmap redActionBitmap;
    Bitmap blueActionBitmap;

    GameTimer gameTimer;
    Ground layout;

    Bitmap boardBitmap;
    Bitmap fieldBitmap;

    /**
     * Two stacked scenes: worldScene holds the board image and fieldScene the playable field, each
     * with its own camera moved together by dragBy.
     */
    InputNode worldScene;
    InputNode fieldScene;
    MirrorSprite boardSprite;
    Camera boardCamera;

    GameScene field;
    Camera fieldCamera;
    Selector aimer;
    ScoreBoard scorebar;
    PauseMenuScreen menu;
    LabelSprite banner;
    Sequencer effects;
    Sequencer startEffects;
    Sequencer endEffects;
    WinScreen counterPanel;
    LoseScreen blueCounterPanel;
    ToggleButton soundOnButton;
    ToggleButton soundOffButton;
    ToggleButton pauseButton;

    public GameScreen(int stage, int round, boolean isDoubleMode) {
        this.isDoubleMode = isDoubleMode;
        // Every bitmap loaded here with this as owner is released in onRelease, so a new load
        // needs a matching release there. The board and field images come from layout and are
        // freed by layout.release().
        redBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
                "cap/red.png");
        blueBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
                "cap/blue.png");
        soundOnBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
                "gamerun/soundon.png");
        soundOnPressedBitmap = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/soundon_s.png");
        soundOffBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
                "gamerun/soundoff.png");
        soundOffPressedBitmap = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/soundoff_s.png");
        pauseBitmap = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/pause.png");
        pausePressedBitmap = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/pause_s.png");
        // The banner images depend on isDoubleMode: two-player action images, or computer and
        // player action images.
        redActionBitmap = isDoubleMode ? GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/redaction.png") :
                GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/computeraction.png");
        blueActionBitmap = isDoubleMode ? GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/blueaction.png") :
                GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/playeraction.png");

        this.stage = stage;
        this.round = round;
        // createLayout must run before the board sprite and field are built, because both take
        // their bitmaps from the layout.
        this.layout = this.createLayout(stage, round);

        this.boardBitmap = this.layout.boardImage;
        this.fieldBitmap = this.layout.fieldImage;

        worldScene = new InputNode();
        addChild(worldScene);

        fieldScene = new InputNode();
        addChild(fieldScene);

        // The board sprite is centred in worldScene, and the camera bounds below are derived from
        // its size.
        boardSprite = new MirrorSprite();
        boardSprite.setImage(boardBitmap);
        boardSprite.setAnchor(3);
        boardSprite.setX(worldScene.getWidth2() / 2);
        boardSprite.setY(worldScene.getHeight2() / 2);
        worldScene.addChild(boardSprite);

        // The camera bounds equal the board sprite's rectangle centred in worldScene; with a scene
        // 800 wide and a board 1000 wide, left is -100 and right is 900.
        boardCamera = new Camera(worldScene, new RectF((worldScene.getWidth2() - boardSprite
                .getWidth2())
                / 2, (worldScene.getHeight2() - boardSprite.getHeight2()) / 2,
                (worldScene.getWidth2() - boardSprite.getWidth2()) / 2 + boardSprite.getWidth2(),
                (worldScene.getHeight2() - boardSprite.getHeight2()) / 2 + boardSprite.getHeight2()));
        worldScene.setCamera(boardCamera);
        boardCamera.clampX(0);
        boardCamera.clampY(0);
        boardCamera.setAnchor(worldScene.getWidth2() / 2, worldScene.getHeight2() / 2);

        //
        // Add field scene
        //

        field = new GameScene(fieldBitmap);
        field.setAnchor(3);
        field.setX(fieldScene.getWidth2() / 2);
        field.setY(fieldScene.getHeight2() / 2);
        // Cap fall-down events lead to removePiece, and star pickup events start the star flight
        // in onEvent.
        field.capFallDownEvent.addListener(this);
        field.getStarEvent.addListener(this);
        fieldScene.addChild(field);

        // This camera is added to the field scene but is built from the world scene and board
        // sprite sizes, so both cameras share the same viewport.
        fieldCamera = new Camera(worldScene, new RectF((worldScene.getWidth2() - boardSprite
                .getWidth2())
                / 2, (worldScene.getHeight2() - boardSprite.getHeight2()) / 2,
                (worldScene.getWidth2() - boardSprite.getWidth2()) / 2 + boardSprite.getWidth2(),
                (worldScene.getHeight2() - boardSprite.getHeight2()) / 2 + boardSprite.getHeight2()));
        fieldScene.setCamera(fieldCamera);
        fieldCamera.clampX(0);
        fieldCamera.clampY(0);
        fieldCamera.setAnchor(worldScene.getWidth2() / 2, worldScene.getHeight2() / 2);

        //
        // Add selector
        //

        aimer = new Selector();
        // Stays hidden until onEvent accepts a grabbed piece, and is hidden again when
        // onTouchLeave launches it.
        aimer.setVisible(false);
        addChild(aimer);

        //
        // Add scorebar
        //

        scorebar = this.createScoreBoard();
        addChild(scorebar);

        //
        // Add menu
        //
        menu = new PauseMenuScreen();
        // onUpdate treats an enabled menu as a pause, so visibility and enabled state are switched
        // together everywhere.
        menu.setVisible(false);
        menu.setEnabled(false);
        menu.restartButton.touchUpEvent.addListener(this);
        menu.returnButton.touchUpEvent.addListener(this);
        menu.mainMenuButton.touchUpEvent.addListener(this);
        menu.exitButton.touchUpEvent.addListener(this);
        addChild(menu);

        //
        // Add labels
        //

        banner = new LabelSprite();
        addChild(banner);

        // Turn banner: it jumps to 500 past the right edge, slides to the centre, holds for a
        // duration of 600 and slides out to -500. Its trace-over is what clears isBusy.
        effects = new Sequencer();
        Motion bannerStart = new Motion();
        bannerStart.fixX(getWidth2() + 500);
        bannerStart.fixY(getHeight2() / 2);
        Motion bannerMove = new Motion();
        bannerMove.linearX(getWidth2() / 2);
        Motion bannerStay = new Motion();
        bannerStay.reset();

        bannerStay.setDuration(600);
        Motion bannerEnd = new Motion();
        bannerEnd.linearX(-500);
        effects.addMotion(bannerStart);
        effects.addMotion(bannerMove);
        effects.addMotion(bannerStay);
        effects.addMotion(bannerEnd);
        effects.setTarget(banner);
        effects.traceOver.addListener(this);
        addChild(effects);

        // Slides a result panel in from the right; onUpdate sets the target to whichever panel it
        // shows just before calling start.
        startEffects = new Sequencer();
        Motion startBegin = new Motion();
        startBegin.fixX(getWidth2() + 500);
        startBegin.setDuration(0);
        Motion startMove = new Motion();
        startMove.linearX(getWidth2() / 2);
        startEffects.addMotion(startBegin);
        startEffects.addMotion(startMove);
        addChild(startEffects);

        endEffects = new Sequencer();
        Motion endEnd = new Motion();
        endEnd.linearX(-500);
        endEffects.addMotion(endEnd);
        addChild(endEffects);

        //
        // Add counters
        //

        counterPanel = createCounterPanel();
        addChild(counterPanel);
        blueCounterPanel = createBlueCounterPanel();
        addChild(blueCounterPanel);

        // The on and off sound buttons share one position; updateSoundButtons keeps only one of
        // them visible and enabled.
        soundOnButton = new ToggleButton();
        soundOnButton.enableAutoSize();
        soundOnButton.setImage(soundOnBitmap);
        soundOnButton.setCheckedImage(soundOnPressedBitmap);
        soundOnButton.setAnchor(17);
        // The sound buttons sit further from the right edge unless getScreenDensityDpi() returns 120.
        if (GameEngine.getScreenDensityDpi() == 120) {
            soundOnButton.setX(GameEngine.acquire().getViewWidth() - 60);
        } else {
            soundOnButton.setX(GameEngine.acquire().getViewWidth() - 80);
        }
        soundOnButton.setY(10);
        soundOnButton.touchUpEvent.addListener(this);
        addChild(soundOnButton);

        soundOffButton = new ToggleButton();
        soundOffButton.enableAutoSize();
        soundOffButton.setImage(soundOffBitmap);
        soundOffButton.setCheckedImage(soundOffPressedBitmap);
        soundOffButton.setAnchor(17);
        if (GameEngine.getScreenDensityDpi() == 120) {
            soundOffButton.setX(GameEngine.acquire().getViewWidth() - 60);
        } else {
            soundOffButton.setX(GameEngine.acquire().getViewWidth() - 80);
        }
        soundOffButton.setY(10);
        soundOffButton.touchUpEvent.addListener(this);
        addChild(soundOffButton);

        pauseButton = new ToggleButton();
        pauseButton.enableAutoSize();
        pauseButton.setImage(pauseBitmap);
        pauseButton.setCheckedImage(pausePressedBitmap);
        pauseButton.setAnchor(17);
        pauseButton.setX(GameEngine.acquire().getViewWidth() - 20);
        pauseButton.setY(10);
        pauseButton.touchUpEvent.addListener(this);
        addChild(pauseButton);

        // Started in onEnter and paused and resumed with the screen; its elapsed time is shown on
        // the result panels.
        gameTimer = GameTimer.create();
    }

    /**
     * The board camera moves by 0.8 of the offset returned by the field camera, so the board
     * scrolls slower than the field: a returned (50, 10) moves the board by (40, 8).
     */
    private void dragBy(float x, float y) {
        float[] offset = fieldCamera.move(x, y);
        boardCamera.move(offset[0] * 0.8f, offset[1] * 0.8f);
    }

    /**
     * Builds the level layout from the scene id stored for this stage and round in
     * SaveData.sceneIds.
     */
    protected Ground createLayout(int stage, int round) {
        return new Ground(SaveData.sceneIds[stage][round]);
    }

    /**
     * Turns an absolute camera target into a delta from the field camera's current position: with
     * the camera at (100, 0), scrolling to (250, 40) calls dragBy(150, 40).
     */
    final void scrollTo(float x, float y) {
        dragBy(x - fieldCamera.getX(), y - fieldCamera.getY());
    }

    /**
     * Called from onUpdate once every cap has stopped after a shot.
     */
    protected void onPieceSettled(CircleSprite piece) {
        if (isEnded) {
            return;
        }
        // The piece that just moved cannot be grabbed again this turn.
        piece.setReady(false);
        // Only side 0 pieces are ever queued in pendingPieces. When the last queued piece settles,
        // the turn passes.
        if (hasPendingPieces && piece.getSide() == 0) {
            pendingPieces.removeElement(piece);
            if (pendingPieces.size() == 0) {
                nextTurn();
            }
        } else {
            // For a manual turn, the turn ends only when no piece of the current side is still
            // ready, and each piece still ready gets its cursor shown again, because
            // onPieceReleased hid them all.
            boolean turnCompleted = true;
            for (int i = 0; i < grid[currentSide].length; i++) {
                if ((grid[currentSide][i] != null)
                        && (grid[currentSide][i].getReady())) {
                    showCursorAt(grid[currentSide][i].getX(), grid[currentSide][i].getY());
                    turnCompleted = false;
                }
            }

            if (turnCompleted) {
                nextTurn();
            }
        }

        // Scrolls to the ready pieces of currentSide. If nextTurn has just run, that is the new
        // side; with several ready pieces the last one in grid order decides the final camera
        // position.
        for (int i = 0; i < grid[currentSide].length; i++) {
            if ((grid[currentSide][i] != null) && (grid[currentSide][i].getReady())) {
                scrollTo(grid[currentSide][i].getLocalLeft()
                        + field.getLocalLeft() - getWidth2() / 2, grid[currentSide][i]
                        .getY()
                        + field.getLocalTop() - getHeight2() / 2);
            }
        }
    }

    /**
     * Handles cap fall-down events. Caps that are not CircleSprite pieces leave no score change.
     */
    protected void removePiece(Cap piece) {
        if (piece instanceof CircleSprite) {
            CircleSprite cp = (CircleSprite) piece;
            // Clears the piece's slot in grid, which is indexed by its side. The score is then
            // decremented even if no slot matched.
            for (int i = 0; i < grid[cp.getSide()].length; i++) {
                if (grid[cp.getSide()][i] == cp) {
                    grid[cp.getSide()][i] = null;
                    break;
                }
            }

            // Side 0 counts against redLeft and any other side against blueLeft, and the score bar
            // is refreshed right away.
            if (cp.getSide() == 0) {
                redLeft--;
            } else {
                blueLeft--;
            }

            scorebar.setScores(redLeft, blueLeft);
        }
    }

    @Override
    public void onEvent(PooledEvent event) {
        // Touch-down events come from the piece listeners added in setupLevel; canGrab refuses
        // them during shots, banners and for pieces that are not ready.
        if (event.getEventType() == TOUCH_DOWN_EVENT) {
            if (event.getData() instanceof CircleSprite) {
                CircleSprite piece = (CircleSprite) event.getData();
                if (canGrab(piece)) {
                    selectedPiece = piece;
                    // The aimer lives on this layer, so the piece's world position minus the field
                    // camera offset gives its screen position.
                    aimer.setX(selectedPiece.getWorldX()
                            - fieldCamera.getX());
                    aimer.setY(selectedPiece.getWorldY()
                            - fieldCamera.getY());
                    aimer.setVisible(true);
                    aimer.reset();
                    // These buttons stay disabled while aiming and are re-enabled in
                    // onPieceReleased.
                    pauseButton.setEnabled(false);
                    soundOffButton.setEnabled(false);
                    soundOnButton.setEnabled(false);
                }
            }
        } else if (event.getEventType() == TOUCH_UP_EVENT) {
            // Sound 0 plays for every touch-up, even for button presses ignored below.
            GameManager.soundPlayer.play(0);
            if (event.getData() == menu.restartButton
                    || event.getData() == counterPanel.restartButton || event.getData() == blueCounterPanel.restartButton) {
                event.active = false;
                restartLevel();
            } else if (event.getData() == menu.returnButton) {
                event.active = false;
                pauseButton.setEnabled(true);
                menu.setVisible(false);
                menu.setEnabled(false);
            } else if (event.getData() == menu.exitButton) {
                event.active = false;
                // The exit button hands control to the billing manager's exit flow, passing a
                // NoopPayListener built with this screen.
                cn.telvebex.gamebilling.core.BillingManager.startGameExit(new NoopPayListener(this));
            } else if (event.getData() == counterPanel.mainMenuButton || event.getData() == blueCounterPanel.returnButton
                    || event.getData() == menu.mainMenuButton) {
                event.active = false;
                // Returns to the menu by fading to a LoadingScene with a SwitchSceneCallback.
                GameEngine.acquire().setNextScene(new FadeTransition(
                        new LoadingScene(new SwitchSceneCallback(this), false, 0), 0xFFFFFF));
            } else if (event.getData() == counterPanel.nextLevelButton) {
                event.active = false;
                show();

                // Only on leaving stage 0 round 0, with round 1 unlocked but not cleared and the
                // tutorial not shown, does the next-level button open the billing activity with a
                // PurchaseCallback. Otherwise it fades to round + 1, which stays within a stage
                // because onUpdate disables this button when round is 4 or more.
                if (stage == 0 && round == 0 && SaveData.cleared[stage][round + 1] == false &&
                        SaveData.unlocked[stage][round + 1] && SaveData.tutorialShown == false) {
                    cn.telvebex.gamebilling.core.BillingManager.startBillingActivity("000", new PurchaseCallback(this));
                } else {
                    GameScreen nextLevel = new GameScreen(stage, round + 1, isDoubleMode);
                    GameEngine.acquire().setNextScene(new FadeTransition(nextLevel, -1));
                }
            } else if (event.getData() == pauseButton) {
                // Pausing is refused while a piece is held but not yet launched; during a moving
                // shot it is allowed.
                if (selectedPiece == null || isShooting) {
                    event.active = false;
                    menu.setVisible(true);
                    menu.setEnabled(true);
                    pauseButton.setEnabled(false);
                }
            } else if (event.getData() == soundOnButton) {
                // The visible on button means sound is currently on, so pressing it turns sound
                // off; the off button below does the reverse.
                if (selectedPiece == null || isShooting) {
                    event.active = false;
                    GameManager.setSoundEnabled(false);
                    updateSoundButtons();
                }
            } else if (event.getData() == soundOffButton) {
                if (selectedPiece == null || isShooting) {
                    event.active = false;
                    GameManager.setSoundEnabled(true);
                    updateSoundButtons();
                }
            }
        } else if (event.getEventType() == GameScene.CAP_FALL_DOWN_ID) {
            // A cap fell off the field; removePiece updates grid and the counts, and onUpdate
            // notices a zero count on its next frame.
            removePiece((Cap) event.slots[0]);
        } else if (event.getEventType() == GameScene.GET_STAR_ID) {
            event.active = false;
            CircleSprite piece = (CircleSprite)event.slots[0];
            FlyingStar star = (FlyingStar)event.slots[1];
            // Stars are collected for side 1 pieces, or for any piece when isDoubleMode is set,
            // and only while the star is idle.
            if (((piece.getSide() == 1) || isDoubleMode) && star.isIdle()) {
                // The star's field-local position is converted to this layer's coordinates before
                // it is moved here, so it keeps its place on screen: star x 300, field left -50
                // and camera x 100 give 150.
                float x = star.getX() + field.getLocalLeft() - fieldCamera.getX();
                float y = star.getY() + field.getLocalTop() - fieldCamera.getY();
                field.removeChild(star);
                if (star.body != null) {
                    star.body.s().a(star.body);
                    star.body = null;
                }
                addChild(star);
                star.setX(x);
                star.setY(y);
                // The star flies toward the counter's marker, and its fly-end event is handled in
                // the next branch.
                final float[] targetOffset = starCounter.getMarkerPosition();
                star.launch(targetOffset[0], targetOffset[1]);
                GameManager.soundPlayer.play(3);
            }
        } else if (event.getEventType() == FlyingStar.flyEndEventId) {
            event.active = false;
            // Each star that arrives at the marker adds one to the star counter index.
            starCounter.setIndex(starCounter.getIndex() + 1);
            // The arrived star is taken off this layer and scheduled for release.
            FlyingStar star = (FlyingStar)event.getData();
            removeChild(star);
            star.scheduleRelease();
        } else if (event.getEventType() == Sequencer.traceOverEvent) {
            // Only the banner sequencer clears isBusy; trace-over from other sequencers is left
            // alone.
            if (event.getData() == effects) {
                event.active = false;
                isBusy = false;
            }
        }
    }

    /**
     * Returns {angle in radians, speed} for an automatic shot, which onUpdate passes to
     * GameScene.shootCap.
     */
    protected float[] computeLaunchVelocity(CircleSprite piece,
                                            CircleSprite[][] grid) {
        // Aims at the nearest enabled piece of the other side: side 0 picks from grid[1] and side
        // 1 from grid[0].
        CircleSprite[] targets = grid[(piece.getSide() + 1) % 2];
        CircleSprite target = null;
        // minDist starts at 10000, so with no enabled target it stays above 500 and the
        // random-speed branch below is taken, and the branches that read target never run with
        // target null.
        float minDist = 10000;
        for (int i = 0; i < targets.length; i++) {
            if ((targets[i] != null) && (targets[i].isEnabled())) {
                float dist = RandomUtil.distance(targets[i].getX()
                                - piece.getX(),
                        targets[i].getY() - piece.getY());
                if (dist < minDist) {
                    minDist = dist;
                    target = targets[i];
                }
            }
        }
        float[] vector = new float[2];
        if (target == null) {
            // With no target, the angle is a random whole number of degrees converted to radians.
            vector[0] = (float) Math.toRadians(RandomUtil.randomInt(0, 360));
        } else {
            vector[0] = (float) Math.atan2(target.getY() - piece.getY(),
                    target.getX() - piece.getX());
        }

        // Far targets get a random third of 800 (randomInt giving 2 yields 533.3). Targets near
        // the field edge get speed proportional to distance (250 gives 400). All others get a
        // random fifth of 800 (3 gives 480).
        if (minDist > 500) {
            vector[1] = 800.0F * RandomUtil.randomInt(1, 3) / 3.0F;
        } else if ((target.getX() < 100) || (target.getX() > 700)
                || (target.getY() < 100) || (target.getY() > 380)) {
            vector[1] = 800 * (minDist / 500);
        } else {
            vector[1] = 800.0F * (RandomUtil.randomInt(1, 5) / 5.0F);
        }
        return vector;
    }

    @Override
    protected void onUpdate() {
        // Overlays and suspension stop game logic here, but super.onUpdate still runs first.
        super.onUpdate();
        // Game logic pauses while an overlay panel is enabled or while isSuspended is set by
        // onPause.
        if (menu.isEnabled() || counterPanel.isEnabled() || blueCounterPanel.isEnabled() || isSuspended) {
            return;
        }
        // Runs once per level: isEnded blocks a second pass. If redLeft is 0 the loser is 0,
        // otherwise it is 1.
        if ((redLeft == 0 || blueLeft == 0) && !isEnded) {
            int loser = 1;
            if (redLeft == 0) {
                loser = 0;
            }

            isEnded = true;
            banner.setVisible(false);
            starCounter.setVisible(false);
            scorebar.setVisible(false);
            // Keeps the highest star counter index seen for this stage and round.
            if (SaveData.bestScores[stage][round] < starCounter.getIndex()) {
                SaveData.bestScores[stage][round] = starCounter.getIndex();
            }
            // The lose panel is shown only when side 1 loses and isDoubleMode is false, so the
            // isDoubleMode check inside this branch always takes its else path.
            if (loser == 1 && !isDoubleMode) {
                // Slides the lose panel in and fills it with the counts, stars, elapsed time and
                // turn count.
                startEffects.setTarget(blueCounterPanel.panel);
                startEffects.start();
                blueCounterPanel.setVisible(true);
                blueCounterPanel.setEnabled(true);
                blueCounterPanel.showResult(redLeft, blueLeft, starCounter.getIndex(),
                        gameTimer.getElapsedTime(), turnCounter);
                GameManager.soundPlayer.play(5);
                if (isDoubleMode) {
                    blueCounterPanel.starCounter.setVisible(false);
                } else {
                    blueCounterPanel.starCounter.setVisible(true);
                }
            } else {
                startEffects.setTarget(counterPanel.panel);
                startEffects.start();
                counterPanel.setVisible(true);
                counterPanel.setEnabled(true);
                counterPanel.showResult(redLeft, blueLeft, starCounter.getIndex(),
                        gameTimer.getElapsedTime(), turnCounter);
                GameManager.soundPlayer.play(4);
                // Round 4 is the last of a stage, so the next-level button is disabled there.
                if (round >= 4) {
                    counterPanel.nextLevelButton.setEnabled(false);
                }
                if (isDoubleMode) {
                    counterPanel.starCounter.setVisible(false);
                } else {
                    counterPanel.starCounter.setVisible(true);
                }
                // Unlocks the next level; after a page's last level (round 4), the next page's first.
                if (round < 4) {
                    SaveData.unlocked[stage][round + 1] = true;
                } else if (stage < 4) {
                    SaveData.unlocked[stage + 1][0] = true;
                }
            }
            // markCleared runs whichever panel is shown, and save comes last so every SaveData
            // change above is stored together.
            SaveData.markCleared(stage, round);
            hideCursors();
            // Centres the camera on the field: field left 0, field width 1200 and layer width 800
            // give a target x of 200.
            scrollTo(field.getLocalLeft() + field.getWidth2() / 2
                    - getWidth2() / 2, field.getLocalTop() + field.getHeight2()
                    / 2 - getHeight2() / 2);
            SaveData.save();
        } else {
            // While the banner runs, no automatic launch happens and the shot-tracking below waits
            // as well.
            if (isBusy) {
                return;
            }
            // Launches the first queued piece automatically once nothing is in flight. isShooting
            // then marks the piece as moving until every cap has stopped.
            if (hasPendingPieces && !isShooting && selectedPiece == null) {
                // The head of the queue is launched; it stays queued until onPieceSettled removes
                // it after it stops.
                selectedPiece = (CircleSprite) pendingPieces.elementAt(0);
                // Automatic launches go through the same release step as manual ones, hiding
                // cursors and re-enabling the buttons.
                onPieceReleased(selectedPiece);
                float[] vector = computeLaunchVelocity(selectedPiece, grid);
                GameScene.shootCap(selectedPiece, vector[0], vector[1]);
                isShooting = true;
            }
            if (isShooting) {
                // The camera follows the moving piece every frame until all caps stop.
                scrollTo(selectedPiece.getX() + field.getLocalLeft() - getWidth2() / 2, selectedPiece.getY() + field.getLocalTop() - getHeight2() / 2);
                if (field.allCapsStopped()) {
                    isShooting = false;
                    // onPieceSettled may call nextTurn and change currentSide, and it runs before
                    // selectedPiece is cleared so it still gets the piece.
                    onPieceSettled(selectedPiece);
                    selectedPiece = null;
                }
            }
        }
    }

    /**
     * Uses the first hidden cursor from the pool; if every cursor is visible, the call shows
     * nothing.
     */
    final void showCursorAt(float x, float y) {
        for (int i = 0; i < cursors.length; i++) {
            if (!cursors[i].isVisible()) {
                cursors[i].setX(x);
                cursors[i].setY(y);
                cursors[i].setVisible(true);
                break;
            }
        }
    }

    /**
     * Shared by manual and automatic launches: clears the turn cursors and gives the buttons back
     * that onEvent disabled when the piece was grabbed.
     */
    void onPieceReleased(CircleSprite piece) {
        hideCursors();
        pauseButton.setEnabled(true);
        soundOffButton.setEnabled(true);
        soundOnButton.setEnabled(true);
    }

    @Override
    protected final boolean onTouchDown(MotionEvent event) {
        super.onTouchDown(event);
        lastTouchX = (int) event.getX();
        lastTouchY = (int) event.getY();
        return true;
    }

    @Override
    protected final void onEnter() {
        super.onEnter();
        gameTimer.start();
        setupLevel();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        layout.release();
        GameEngine.acquire().imageLoader.releaseBitmap(this, blueBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, redBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, soundOnBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, soundOnPressedBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, soundOffBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, soundOffPressedBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, pauseBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, pausePressedBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, redActionBitmap);
        GameEngine.acquire().imageLoader.releaseBitmap(this, blueActionBitmap);
    }

    @Override
    protected final boolean onTouchLeave(MotionEvent event) {
        if (!isShooting && !hasPendingPieces && selectedPiece != null) {
            onPieceReleased(selectedPiece);
            GameScene.launchFromSlingshot(selectedPiece, aimer
                    .getAngleRadians(), aimer.getPower());
            aimer.setVisible(false);
            isShooting = true;
        }
        return super.onTouchLeave(event);
    }

    /**
     * A piece can be grabbed only when it is ready, nothing is moving and no banner is playing.
     */
    protected boolean canGrab(CircleSprite target) {
        return !isShooting && target.getReady() && !isBusy;
    }

    @Override
    protected final void onDetach() {
        super.onDetach();
        GameManager.gameMusic.stop();
        GameManager.gameMusic.release();
        GameManager.gameMusic = null;
    }

    @Override
    protected final void onAttach() {
        super.onAttach();
        if (GameManager.gameMusic == null) {
            GameManager.gameMusic = MusicPlayer.create(GameEngine.acquire()
                    .getContext(), R.raw.game);
            GameManager.gameMusic.loop();
        }
        if (!GameManager.gameMusic.isPlaying()) {
            GameManager.gameMusic.play();
        }

    }

    @Override
    protected final boolean onTouchMove(MotionEvent event) {
        super.onTouchMove(event);
        if (!isShooting && !hasPendingPieces && !isBusy) {
            if (selectedPiece == null) {
                float x = (int) event.getX();
                float y = (int) event.getY();
                // The delta is last minus current, so a finger moving from x 200 to 230 gives -30
                // and moves the camera the opposite way.
                float dx = lastTouchX - x;
                float dy = lastTouchY - y;
                lastTouchX = x;
                lastTouchY = y;
                dragBy(dx, dy);
            } else {
                aimer.aimAt(event.getX(), event.getY());
            }
        }
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MusicPlayer.resumeAll();
        gameTimer.resume();
        isSuspended = false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        scheduleRelease();
    }

    /**
     * Pauses all music and the timer and suspends game updates. onResume undoes this.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        MusicPlayer.pauseAll();
        gameTimer.pause();
        isSuspended = true;
    }

    /**
     * Also sets both counts to 3, because the constructor calls it before setupLevel runs. The y
     * position depends on density; other densities keep the default y.
     */
    protected ScoreBoard createScoreBoard() {
        blueLeft = 3;
        redLeft = 3;
        ScoreBoard scorebar = new ScoreBoard(GameMode.Match);
        scorebar.setAnchor(17);
        scorebar.setX(getWidth2() / 2);
        if (GameEngine.getScreenDensityDpi() == 320
                || GameEngine.getScreenDensityDpi() == 240) {
            scorebar.setY(-36);
        } else if (GameEngine.getScreenDensityDpi() == 160) {
            scorebar.setY(5);
        } else if (GameEngine.getScreenDensityDpi() == 120) {
            scorebar.setY(5);
        }
        scorebar.setScores(redLeft, blueLeft);
        return scorebar;
    }

    /**
     * Registers this screen for the win panel's next-level, restart and main-menu buttons, and
     * returns the panel hidden and disabled.
     */
    protected WinScreen createCounterPanel() {
        final WinScreen counterPanel = new WinScreen();
        counterPanel.setVisible(false);
        counterPanel.setEnabled(false);
        counterPanel.nextLevelButton.touchUpEvent.addListener(this);
        counterPanel.restartButton.touchUpEvent.addListener(this);
        counterPanel.mainMenuButton.touchUpEvent.addListener(this);
        return counterPanel;
    }

    /**
     * The lose panel's return button is handled in onEvent like a main-menu button.
     */
    protected LoseScreen createBlueCounterPanel() {
        final LoseScreen counterPanel = new LoseScreen();
        counterPanel.setVisible(false);
        counterPanel.setEnabled(false);
        counterPanel.restartButton.touchUpEvent.addListener(this);
        counterPanel.returnButton.touchUpEvent.addListener(this);
        return counterPanel;
    }

    /**
     * Rebuilds the whole field: it removes all children, then adds caps from the layout, optional
     * stars, both sides' pieces and cursors, initialises physics and starts the first turn.
     */
    public void setupLevel() {
        field.removeAllChildren();
        for (Enumeration objects = layout.bodies.elements(); objects
                .hasMoreElements(); ) {
            BodySpec object = (BodySpec) objects.nextElement();
            Cap cap = new Cap(object.image, object.shape, object.radius);
            cap.setAnchor(object.anchor);
            // Layout coordinates are used unchanged for getScreenDensityDpi() values 240 and 320 and scaled
            // for 160 and 120. Any other value leaves the cap at its default position.
            if (GameEngine.getScreenDensityDpi() == 240
                    || GameEngine.getScreenDensityDpi() == 320) {
                cap.setX(object.x);
                cap.setY(object.y);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                cap.setX(object.x * 0.6f);
                cap.setY(object.y * 0.66f);
            } else if (GameEngine.getScreenDensityDpi() == 120) {
                cap.setX(object.x * 0.6f);
                cap.setY(object.y * 0.66f);
            }
            cap.setRotation(object.rotation);
            cap.setZOrder(1);
            field.addChild(cap);
        }
        if (GameEngine.getScreenDensityDpi() != 120) {
            float[][] positions = new float[5][2];
            // Stars are placed only when isDoubleMode is false, and not when getScreenDensityDpi() returns
            // 120.
            if (!isDoubleMode) {
                // Place five stars on distinct positions taken from random field objects
                for (int i = 0; i < positions.length; i++) {
                    // Draws random field children until one's position differs from every earlier
                    // pick. Only caps are on the field at this point, so the layout needs at least
                    // five caps at distinct positions for this loop to finish.
                    for (;;) {
                        boolean isDistinct = true;
                        Node object = field.getChild(RandomUtil.randomBelow(field.getChildren().size()));
                        float x = object.getX();
                        float y = object.getY();
                        for (int j = 0; j < i; j++) {
                            if (x == positions[j][0] && y == positions[j][1]) {
                                isDistinct = false;
                                break;
                            }
                        }
                        if (isDistinct) {
                            positions[i][0] = x;
                            positions[i][1] = y;
                            Log.v("star-position", "x=" + x + ",y=" + y);
                            break;
                        }
                    }
                }
                for (int i = 0; i < positions.length; i++) {
                    FlyingStar star = new FlyingStar();
                    star.setX(positions[i][0]);
                    star.setY(positions[i][1]);
                    star.flyEndEvent.addListener(this);
                    field.addChild(star);
                }
            }
        }
        // grid[0] holds the side 0 pieces and grid[1] the side 1 pieces, so getSide() can index
        // grid directly.
        grid = new CircleSprite[2][];
        bluePieces = new CircleSprite[3];
        for (int i = 0; i < bluePieces.length; i++) {
            // The second constructor argument is the piece's side, which getSide() later returns.
            bluePieces[i] = new CircleSprite(blueBitmap, 1);
            if (GameEngine.getScreenDensityDpi() == 240
                    || GameEngine.getScreenDensityDpi() == 320) {
                bluePieces[i].setX(BLUE_OFFSETS[i][0]);
                bluePieces[i].setY(BLUE_OFFSETS[i][1]);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                bluePieces[i].setX(BLUE_OFFSETS[i][0] * 0.6f);
                bluePieces[i].setY(BLUE_OFFSETS[i][1] * 0.66f);
            } else if (GameEngine.getScreenDensityDpi() == 120) {
                bluePieces[i].setX(BLUE_OFFSETS[i][0] * 0.4f);
                bluePieces[i].setY(BLUE_OFFSETS[i][1] * 0.4f);
            }
            bluePieces[i].setAnchor(3);
            bluePieces[i].setZOrder(1);
            field.addChild(bluePieces[i]);
            // Registers this screen for touch-downs so onEvent can decide whether the piece may be
            // grabbed.
            bluePieces[i].touchDownEvent.addListener(this);
        }
        redPieces = new CircleSprite[3];
        for (int i = 0; i < redPieces.length; i++) {
            redPieces[i] = new CircleSprite(redBitmap, 0);
            if (GameEngine.getScreenDensityDpi() == 240
                    || GameEngine.getScreenDensityDpi() == 320) {
                redPieces[i].setX(RED_OFFSETS[i][0]);
                redPieces[i].setY(RED_OFFSETS[i][1]);
            } else if (GameEngine.getScreenDensityDpi() == 160) {
                redPieces[i].setX(RED_OFFSETS[i][0] * 0.6f);
                redPieces[i].setY(RED_OFFSETS[i][1] * 0.66f);
            } else if (GameEngine.getScreenDensityDpi() == 120) {
                redPieces[i].setX(RED_OFFSETS[i][0] * 0.4f);
                redPieces[i].setY(RED_OFFSETS[i][1] * 0.4f);
            }
            redPieces[i].setAnchor(3);
            redPieces[i].setZOrder(1);
            field.addChild(redPieces[i]);
            redPieces[i].touchDownEvent.addListener(this);
        }
        grid[0] = redPieces;
        grid[1] = bluePieces;
        // Physics is set up only after every cap, star and piece has been added to the field.
        field.initPhysics();
        // removeAllChildren at the start detached the cursors, so they are added to the field
        // again on each call while the objects themselves are reused.
        if (cursors == null) {
            cursors = new PulsingCursor[6];
        }
        for (int i = 0; i < cursors.length; i++) {
            if (cursors[i] == null) {
                cursors[i] = new PulsingCursor();
            }
            cursors[i].setVisible(false);
            cursors[i].setZOrder(1);
            field.addChild(cursors[i]);
        }

        // A new counter is created on each call, so each level attempt counts stars from a new
        // counter.
        starCounter = new LevelCursor();
        starCounter.setAnchor(20);
        starCounter.setX(10);
        starCounter.setY(5);

        // The star counter is created every time but is attached only when getScreenDensityDpi() does not
        // return 120.
        if (GameEngine.getScreenDensityDpi() != 120)
            addChild(starCounter);
        if (isDoubleMode) {
            starCounter.setVisible(false);
        }
        // Hides every overlay, so onUpdate is not left paused by a panel from an earlier attempt.
        counterPanel.setVisible(false);
        counterPanel.setEnabled(false);
        blueCounterPanel.setVisible(false);
        blueCounterPanel.setEnabled(false);
        menu.setVisible(false);
        menu.setEnabled(false);
        fieldCamera.clampX(0);
        fieldCamera.clampY(0);
        boardCamera.clampX(0);
        boardCamera.clampY(0);
        // Counts are reset before nextTurn, because it only shows the banner while both sides have
        // pieces.
        blueLeft = 3;
        redLeft = 3;
        scorebar.setScores(redLeft, blueLeft);
        currentSide = RandomUtil.randomBelow(2);
        nextTurn();
        // isEnded is cleared after nextTurn; until then onPieceSettled would ignore the new level.
        isEnded = false;
        updateSoundButtons();
    }

    /**
     * Exactly one sound button is shown and enabled, matching the current sound setting.
     */
    final void updateSoundButtons() {
        if (GameManager.isSoundEnabled()) {
            soundOnButton.setVisible(true);
            soundOnButton.setEnabled(true);
            soundOffButton.setVisible(false);
            soundOffButton.setEnabled(false);
        } else {
            soundOnButton.setVisible(false);
            soundOnButton.setEnabled(false);
            soundOffButton.setVisible(true);
            soundOffButton.setEnabled(true);
        }
    }

    /**
     * Starts a new turn: it clears the queue, flips currentSide, then queues or readies that
     * side's pieces, plays the banner and counts the turn.
     */
    protected void nextTurn() {
        GameManager.soundPlayer.play(1);

        pendingPieces.removeAllElements();
        hasPendingPieces = false;
        currentSide = (currentSide + 1) % 2;

        for (int i = 0; i < grid[currentSide].length; i++) {
            CircleSprite piece = grid[currentSide][i];
            // Empty slots and pieces whose side does not match are skipped.
            if ((piece == null) || (piece.getSide() != currentSide)) {
                continue;
            }
            // Side 0 pieces are queued for automatic launch unless isDoubleMode is set. All other
            // pieces become ready and get a cursor.
            if ((piece.getSide() != 1) && !isDoubleMode) {
                pendingPieces.addElement(piece);
                hasPendingPieces = true;
            } else {
                piece.setReady(true);
                showCursorAt(piece.getX(), piece.getY());
            }
        }
        // The banner and isBusy are set only while both sides still have pieces, so after a final
        // shot onUpdate is free to end the level.
        if (redLeft > 0 && blueLeft > 0) {
            isBusy = true;
            if (currentSide == 0) {
                banner.setImage(redActionBitmap);
            } else {
                banner.setImage(blueActionBitmap);
            }
            effects.start();
        }
        turnCounter++;
    }

    /**
     * Restarts by fading to a new GameScreen with the same stage, round and mode.
     */
    void restartLevel() {
        show();
        GameEngine.acquire().setNextScene(new FadeTransition(new GameScreen(stage, round, isDoubleMode), Color.WHITE));
    }

    /**
     * Hides all six pooled cursors; setupLevel must have filled the pool before this is called.
     */
    final void hideCursors() {
        for (int i = 0; i < cursors.length; i++) {
            cursors[i].setVisible(false);
        }
    }
}
