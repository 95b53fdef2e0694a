/*
 * Runs a two-sided archery round on top of GameScreen: each side gets five arrow pieces in a
 * column, and turns alternate until both sides have shot five. nextTurn picks the side's next
 * arrow and starts the round-start effect; when that effect ends, onEvent starts the archer
 * sequence that carries the arrow to the shooting spot, and when the sequence ends the arrow is
 * handed over for play. In single mode a red arrow is then fired by onUpdate after a 500 ms pause,
 * and once every cap has stopped, onUpdate calls nextTurn again. Scores are recomputed each turn
 * from each enabled arrow's distance to the target, and after ten shots the totals choose the
 * win-type or lose-type panel. Positions are given for 320 and 240 dpi and scaled by per-axis
 * factors for 160 and 120.
 */
package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Color;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.game.Cap;
import ixdavo.capcup.game.CircleSprite;
import ixdavo.capcup.game.GameScene;
import ixdavo.capcup.game.PulsingCursor;
import ixdavo.capcup.core.menu.ground.BodySpec;
import ixdavo.capcup.core.menu.ground.Ground;
import ixdavo.capcup.levelselect.GameMode;
import ixdavo.capcup.levelselect.IntroScreen;
import ixdavo.capcup.levelselect.LockedLevelScreen;
import ixdavo.capcup.levelselect.LoseScreen;
import ixdavo.capcup.levelselect.ScoreBoard;
import ixdavo.capcup.levelselect.WinScreen;

import java.util.Enumeration;

import org.aldatro.engine.GameEngine;
import org.aldatro.layer.transition.FadeTransition;
import org.aldatro.timeline.Motion;
import org.aldatro.timeline.Sequencer;
import org.aldatro.ui.ImageView;
import org.aldatro.event.PooledEvent;
import org.aldatro.util.RandomUtil;

public final class ArcheryStage extends GameScreen
{
    /**
     * Starting slots for the five blue (side 1) arrows, as x,y pairs in the 320 and 240 layout;
     * setupLevel scales them for smaller densities. Index j is the j-th arrow blue shoots, so blue
     * uses them from the top down.
     */
    public static final int[][] upperTargetPositions =
    {
        {
            50, 50
        }, {
            50, 90
        }, {
            50, 130
        }, {
            50, 170
        }, {
            50, 210
        }
    };
    /**
     * Starting slots for the five red (side 0) arrows, listed from the bottom up, so red's first
     * arrow is the lowest one, at y 430.
     */
    public static final int[][] lowerTargetPositions =
    {
        {
            50, 430
        }, {
            50, 390
        }, {
            50, 350
        }, {
            50, 310
        }, {
            50, 270
        }
    };
    /**
     * Spot each arrow is carried to by the archer sequence before it is shot, and the point the
     * field camera centres on at the start of a turn.
     */
    public static final int[] archerPosition =
    {
        150, 240
    };
    /**
     * Centre of the target: setupLevel places the target image here and score measures distances
     * from it, both with the same per-density scaling.
     */
    public static final int[] targetPosition =
    {
        620, 240
    };
    public static final int[] aimPosition =
    {
        400, 240
    };
    /**
     * Loaded in the constructor and released in onRelease.
     */
    Bitmap targetImage;
    /**
     * Arrows handed out per side so far; each count is also the index of that side's next arrow in
     * grid, and both reaching 5 ends the game.
     */
    int redShotCount, blueShotCount;
    CircleSprite currentArrow;
    /**
     * Earliest gameTimer time at which onUpdate may auto-fire; set 500 ms ahead both when a turn
     * starts and when the archer sequence ends.
     */
    long nextShotTime;
    Sequencer archer;
    /**
     * True from nextTurn until the archer sequence finishes; while it is set, canGrab refuses
     * every piece and onUpdate does not auto-fire.
     */
    boolean placingArrow;

    // 载入资源
    public ArcheryStage(int level, int round, boolean isDoubleMode)
    {
        super(level, round, isDoubleMode);
        // The bitmap is held under this screen as owner and is freed with the same owner in
        // onRelease.
        targetImage = GameEngine.acquire().imageLoader.loadBitmap(this,
                "gamerun/target.png");
    }

    @Override
    public final void onEvent(PooledEvent evt)
    {
        // Only sequence-finish events are handled here; every other event type falls through to
        // the parent handler.
        if (evt.getEventType() == Sequencer.traceOverEvent)
        {
            if (evt.getData() == archer)
            {
                // Clearing active also stops the super.onEvent call below, so the parent
                // never sees the archer's finish.
                evt.active = false; // 不再交给父类处理
                placingArrow = false;
                // nextTurn set bodyLinked when the arrow was given to the archer; clearing it here
                // ends that hand-off.
                currentArrow.bodyLinked = false;
                // The archer is snapped back after the sequence ends only when the finished arrow
                // belongs to the blue row or when isDoubleMode is set. Layouts other than 320,
                // 240 and 160 are not moved.
                if (currentArrow.getSide() == 1 || isDoubleMode)
                {
                    if (GameEngine.getScreenDensityDpi() == 320
                            || GameEngine.getScreenDensityDpi() == 240)
                    {
                        this.showCursorAt(archerPosition[0], archerPosition[1]);
                    }
                    else if (GameEngine.getScreenDensityDpi() == 160)
                    {
                        this.showCursorAt(archerPosition[0] * .6f, archerPosition[1]
                                * .66f);
                    }
                }
                // Gives a 500 ms pause after the arrow arrives before onUpdate may fire it.
                nextShotTime = gameTimer.getElapsedTime() + 500;
            }
            else
            {
                // When the round-start effect finishes, the archer's motion starts. nextTurn
                // starts that effect just before it sets the archer target.
                if (evt.getData() == effects)
                {
                    archer.start();
                }
            }
        }
        if (evt.active)
        {
            super.onEvent(evt);
        }
    }

    /**
     * Adds score over one row, skipping null slots and arrows not yet enabled, so arrows still
     * waiting in their starting column add 0.
     */
    private static int sumScore(CircleSprite[] pieces)
    {
        int sum = 0;
        for (int i = 0; i < pieces.length; i++)
        {
            if (pieces[i] != null && pieces[i].isEnabled())
                sum += score(pieces[i]);
        }
        return sum;
    }

    // 计算分数
    private static int score(CircleSprite cap)
    {
        if (cap == null)
            return 0;
        float distance = 0;

        // Distance runs from the cap's offset position to the target centre, minus a ring radius.
        // Example at 320: a cap at local 594, 215 gives dx 0 and dy 0, so distance is -27 and
        // scores 10; at local 674, 215 dx is 80, so distance is 53 and scores 5.
        if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240)
        {
            distance = RandomUtil.distance(cap.getLocalLeft()
                    + 26.0F - targetPosition[0],
                    cap.getLocalTop() + 25.0F - targetPosition[1])
                    - 27.0F;
        }
        else if (GameEngine.getScreenDensityDpi() == 160)
        {
            // The 160 layout scales the target centre by .6 on x and .66 on y, as in setupLevel,
            // and uses smaller offsets.
            distance = RandomUtil.distance(cap.getLocalLeft()
                    + 10.0F - targetPosition[0] * .6f, cap
                    .getLocalTop()
                    + 5.0F - targetPosition[1] * .66f)
                    - 16.0F;
        }
        else if (GameEngine.getScreenDensityDpi() == 120)
        {
            // The 120 layout scales the target centre by .37 and .41, as in setupLevel, with the
            // small layout's offsets.
            distance = RandomUtil.distance(cap.getLocalLeft()
                    + 10.0F - targetPosition[0] * .37f, cap
                    .getLocalTop()
                    + 5.0F - targetPosition[1] * .41f)
                    - 16.0F;
        }
        // Bands: up to 30 scores 10, up to 80 scores 5, up to 133 scores 3, and anything farther
        // scores 0.
        if (distance <= 30)
        {
            return 10;
        }
        else
            if (distance <= 80)
            {
                return 5;
            }
            else
                if (distance <= 133)
                {
                    return 3;
                }
        return 0;
    }

    @Override
    protected final float[] computeLaunchVelocity(CircleSprite arrow,
            CircleSprite[][] pieces)
    {
        // Defaults, kept on the 30% of calls that skip aiming: straight ahead at force 400.
        float angle = 0;
        float force = 400.f;
        if (RandomUtil.chance(70)) // 70%的概率瞄准射击
        {
            // 可斜率最大值，直接射中目标
            float targetAngle = 0;
            if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240)
            {
                // At 320 and 240 the limit is atan2(130, 470), about 0.27 rad; at 160 the second
                // argument is 372 minus 99, giving about 0.44 rad.
                targetAngle = (float) Math.atan2(2 * 65, targetPosition[0]
                        - archerPosition[0]);
            }
            else if (GameEngine.getScreenDensityDpi() == 160)
            {
                targetAngle = (float) Math.atan2(2 * 65, targetPosition[0]
                        * .6f - archerPosition[0] * .66f);
            }

            // after the first shot, sometimes shoot at full force
            if (redShotCount <= 0 || !RandomUtil.chance(30))
            {
                // Angle is drawn within plus or minus targetAngle and force between 400 and 720.
                angle = RandomUtil
                        .randomFloat(-targetAngle, targetAngle);
                force = RandomUtil.randomFloat(400, 720);
            }
            else
            {
                // The full-force shot keeps the default angle of 0.
                force = 800;
            }
        }
        return new float[]
        {
                angle, force
        };
    }

    @Override
    protected final void onUpdate()
    {
        // Nothing runs while the menu or a result panel is enabled, so enabling a panel in
        // nextTurn also halts the turn loop.
        if (!menu.isEnabled() && !counterPanel.isEnabled()
                && !blueCounterPanel.isEnabled() && !isSuspended && !isBusy)
        {
            if (isShooting)
            {
                // Keeps the flying piece centred in view.
                scrollTo(selectedPiece.getX() + field.getLocalLeft()
                        - getWidth2() / 2.0F,
                        selectedPiece.getY() + field.getLocalTop()
                                - getHeight2() / 2.0F);
                // A turn ends only once every cap on the field has come to rest; nextTurn then
                // rescores and hands out the next arrow.
                if (field.allCapsStopped())
                {
                    isShooting = false;
                    selectedPiece = null;
                    this.nextTurn();
                }
            }
            else
            {
                // 上次射箭已经在500ms后
                if (nextShotTime <= gameTimer.getElapsedTime() && !placingArrow)
                {
                    // 只有出手权还在时才可以射
                    if (hasPendingPieces)
                    {
                        // hasPendingPieces is set only for red turns outside double mode, so only
                        // that side is fired here; other arrows wait to be grabbed.
                        selectedPiece = currentArrow;
                        // onPieceReleased runs before the launch, so the arrow is already marked
                        // not ready when shootCap moves it.
                        onPieceReleased(selectedPiece);
                        float[] value = computeLaunchVelocity(
                                selectedPiece, grid);
                        GameScene.shootCap(
                                selectedPiece, value[0], value[1]);
                        isShooting = true;
                    }
                }
            }
        }
    }

    @Override
    final void onPieceReleased(CircleSprite cs)
    {
        super.onPieceReleased(cs);
        // setupLevel creates every arrow ready; it is cleared here once the arrow has been
        // released.
        cs.setReady(false);
    }

    @Override
    protected final void onRelease()
    {
        super.onRelease();
        // Pairs with the load in the constructor.
        GameEngine.acquire().imageLoader.releaseBitmap(this, targetImage);
    }

    /**
     * The empty body replaces the parent's handling, so a piece coming to rest triggers nothing
     * here.
     */
    @Override
    protected final void onPieceSettled(CircleSprite piece)
    {
        // 固定机位
    }

    @Override
    protected final boolean canGrab(CircleSprite cs)
    {
        return placingArrow ? false : super.canGrab(cs);
    }

    @Override
    protected final void removePiece(Cap cap)
    {
        if (cap instanceof CircleSprite)
        {
            CircleSprite cs = (CircleSprite) cap;
            // The arrow's side picks its row. Only the first matching slot is cleared.
            for (int i = 0; i < grid[cs.getSide()].length; i++)
            {
                if (grid[cs.getSide()][i] == cs)
                {
                    grid[cs.getSide()][i] = null;
                    break;
                }
            }
        }
    }

    @Override
    protected final void nextTurn()
    {
        // Both totals are recomputed from scratch on every round from the pieces still enabled in
        // each row. Pieces nulled by removePiece add nothing.
        redLeft = sumScore(grid[0]);
        blueLeft = sumScore(grid[1]);
        scorebar.setScores(redLeft, blueLeft);
        // The pending list and flag are cleared every turn; only a red turn outside double mode
        // sets the flag again below.
        pendingPieces.removeAllElements();
        hasPendingPieces = false;
        // Sides alternate with each call. Because setupLevel picks a random starting side, the
        // two counters can differ by at most one.
        currentSide = (currentSide + 1) % 2;
        // Sides alternate, so when one counter reaches 5 the other side shoots next; the game ends
        // on the first call that finds both at 5, which keeps every grid index below 5.
        if (redShotCount >= 5 && blueShotCount >= 5) // 游戏进入尽头
        {
            scorebar.setVisible(false);
            isEnded = true;
            // A tie counts toward the blue outcome only when isDoubleMode is set. Otherwise the
            // blue panel and sound 5 are used.
            if (blueLeft > redLeft || isDoubleMode)
            {
                // 播放声音
                startEffects.setTarget(counterPanel.panel);
                // Enabling the panel also closes onUpdate's gate, so no further shots or turns run
                // after the game ends.
                startEffects.start();
                counterPanel.setVisible(true);
                counterPanel.setEnabled(true);
                counterPanel.showResult(redLeft, blueLeft, 0,
                        gameTimer.getElapsedTime(), turnCounter);
                GameManager.soundPlayer.play(4);
            }
            else
            {
                startEffects.setTarget(blueCounterPanel.panel);
                startEffects.start();
                blueCounterPanel.setVisible(true);
                blueCounterPanel.setEnabled(true);
                blueCounterPanel.showResult(redLeft, blueLeft, 0,
                        gameTimer.getElapsedTime(), turnCounter);
                GameManager.soundPlayer.play(5);
            }
            hideCursors();
            // move away the board
            scrollTo(field.getLocalLeft() + field.getWidth2() / 2.0F - getWidth2()
                    / 2.0F, field.getLocalTop() - field.getHeight2() / 2.0F
                    - getHeight2() / 2.0F);
        }
        // 游戏还没结束
        if (!isEnded)
        {
            GameManager.soundPlayer.play(1);
            currentArrow = null;
            if (currentSide == 0)
            {
                // 允许自动出手
                if (!isDoubleMode)
                {
                    hasPendingPieces = true;
                }
                banner.setImage(redActionBitmap);
                // The arrow is taken from the side's row by its shot count and the count is then
                // advanced, so each row is used in table order.
                currentArrow = grid[0][redShotCount];
                redShotCount++;
            }
            else
            {
                banner.setImage(blueActionBitmap);
                currentArrow = grid[1][blueShotCount];
                blueShotCount++;
            }
            effects.start();
            // The arrow was created disabled in setupLevel. Enabling it here is what makes it
            // count in sumScore.
            currentArrow.setEnabled(true);
            // 对准弓箭手位置
            if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320)
            {
                // At 240 and 320 the field camera is centred on the archer spot; 160 centres on
                // the scaled spot.
                scrollTo(archerPosition[0] - field.getWidth2() / 2.0F,
                        archerPosition[1] - field.getHeight2() / 2.0F);
            }
            else if (GameEngine.getScreenDensityDpi() == 160)
            {
                scrollTo(archerPosition[0] * .6f - field.getWidth2() / 2.0F,
                        archerPosition[1] * .66f - field.getHeight2() / 2.0F);
            }
            // The archer sequence carries this arrow to the archer spot once effects finishes;
            // until then placingArrow blocks grabbing and auto-fire.
            archer.setTarget(currentArrow);
            currentArrow.bodyLinked = true;
            placingArrow = true;
            nextShotTime = gameTimer.getElapsedTime() + 500;
            turnCounter++;
        }
    }

    @Override
    protected final WinScreen createCounterPanel()
    {
        // The win-type panel is built from IntroScreen; it starts hidden and disabled so
        // onUpdate's gate stays open, and its restart and main-menu buttons report to this screen,
        // whose onEvent passes them to the parent.
        IntroScreen panel = new IntroScreen();
        panel.setVisible(false);
        panel.setEnabled(false);
        panel.restartButton.touchUpEvent.addListener(this);
        panel.mainMenuButton.touchUpEvent.addListener(this);
        return panel;
    }

    @Override
    protected final LoseScreen createBlueCounterPanel()
    {
        // Same set-up for the lose-type panel, with its restart and return buttons.
        LockedLevelScreen panel = new LockedLevelScreen();
        panel.setVisible(false);
        panel.setEnabled(false);
        panel.restartButton.touchUpEvent.addListener(this);
        panel.returnButton.touchUpEvent.addListener(this);
        return panel;
    }

    @Override
    protected final ScoreBoard createScoreBoard()
    {
        // Both totals start at 0 here; setupLevel resets them again.
        blueLeft = 0;
        redLeft = 0;

        ScoreBoard scorebar = new ScoreBoard(GameMode.Strick);
        scorebar.setAnchor(20);
        scorebar.setX(10);
        scorebar.setY(-36);
        scorebar.setScores(redLeft, blueLeft);
        return scorebar;
    }

    @Override
    protected final Ground createLayout(int level, int round)
    {
        // The layout depends only on the round; level is not used.
        return new Ground(round);
    }

    @Override
    public final void setupLevel()
    {
        // Everything is rebuilt from scratch, so a repeated call first drops the previous target,
        // bodies, arrows and cursors from the field.
        field.removeAllChildren();

        ImageView target = new ImageView();
        target.setImage(targetImage);
        target.enableAutoSize();
        target.clipToBounds();
        target.setAnchor(3);
        if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240)
        {
            target.setX(targetPosition[0]);
            target.setY(targetPosition[1]);
        }
        else if (GameEngine.getScreenDensityDpi() == 160)
        {
            target.setX(targetPosition[0] * .6f);
            target.setY(targetPosition[1] * .66f);
        }
        else if (GameEngine.getScreenDensityDpi() == 120)
        {
            // At 120 the target uses .37 and .41, the same factors score uses.
            target.setX(targetPosition[0] * .37f);
            target.setY(targetPosition[1] * .41f);
        }
        field.addChild(target);

        Enumeration e = layout.bodies.elements();
        while (e.hasMoreElements())
        {
            // Each body spec from the round's layout becomes a Cap at its given position and
            // rotation, on the same z order as the arrows.
            BodySpec def = (BodySpec) e.nextElement();
            Cap ball = new Cap(def.image, def.shape, def.radius);
            ball.setAnchor(def.anchor);
            ball.setX(def.x);
            ball.setY(def.y);
            ball.setRotation(def.rotation);
            ball.setZOrder(1);
            field.addChild(ball);
        }

        // Row 0 is red (side 0) and row 1 is blue (side 1). Each row has exactly five slots,
        // matching the five entries in each position table.
        grid = new CircleSprite[2][];

        bluePieces = new CircleSprite[5];
        for (int j = 0; j < bluePieces.length; j++)
        {
            bluePieces[j] = new CircleSprite(blueBitmap, 1);
            if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240)
            {
                bluePieces[j].setX(upperTargetPositions[j][0]);
                bluePieces[j].setY(upperTargetPositions[j][1]);
            }
            else if (GameEngine.getScreenDensityDpi() == 160)
            {
                bluePieces[j].setX(upperTargetPositions[j][0] * .6f);
                bluePieces[j].setY(upperTargetPositions[j][1] * .66f);
            }
            else if (GameEngine.getScreenDensityDpi() == 120)
            {
                // At 120 the last two blue slots use their own factors and offsets: j 3 lands at
                // 50*.55-10 = 17.5, 170*.6-60 = 42, while j 0 lands at 40, 30.
                if (j == 3 || j == 4)
                {
                    bluePieces[j]
                            .setX(upperTargetPositions[j][0] * .55f - 10);
                    bluePieces[j]
                            .setY(upperTargetPositions[j][1] * .6f - 60);
                }
                else
                {
                    bluePieces[j].setX(upperTargetPositions[j][0] * .8f);
                    bluePieces[j].setY(upperTargetPositions[j][1] * .6f);
                }
            }
            bluePieces[j].setAnchor(3);
            bluePieces[j].setZOrder(1);
            // Arrows start disabled so sumScore ignores them; nextTurn enables each one as it is
            // handed out.
            bluePieces[j].setEnabled(false);
            bluePieces[j].setReady(true);
            field.addChild(bluePieces[j]);
            bluePieces[j].touchDownEvent.addListener(this);
        }

        redPieces = new CircleSprite[5];
        for (int j = 0; j < redPieces.length; j++)
        {
            redPieces[j] = new CircleSprite(redBitmap, 0);
            if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240)
            {
                redPieces[j].setX(lowerTargetPositions[j][0]);
                redPieces[j].setY(lowerTargetPositions[j][1]);
            }
            else if (GameEngine.getScreenDensityDpi() == 160)
            {
                redPieces[j].setX(lowerTargetPositions[j][0] * .6f);
                redPieces[j].setY(lowerTargetPositions[j][1] * .66f);
            }
            else if (GameEngine.getScreenDensityDpi() == 120)
            {
                // At 120 red j 0 lands at 40, 430*.63-100 = 170.9, and j 3 at 50*.3+3 = 18,
                // 310*.63-38 = 157.3.
                if (j == 3 || j == 4)
                {
                    redPieces[j]
                            .setX(lowerTargetPositions[j][0] * .3f + 3);
                    redPieces[j]
                            .setY(lowerTargetPositions[j][1] * .63f - 38);
                }
                else
                {
                    redPieces[j].setX(lowerTargetPositions[j][0] * .8f);
                    redPieces[j]
                            .setY(lowerTargetPositions[j][1] * .63f - 100);
                }
            }
            redPieces[j].setAnchor(3);
            redPieces[j].setZOrder(1);
            redPieces[j].setEnabled(false);
            redPieces[j].setReady(true);
            field.addChild(redPieces[j]);
            redPieces[j].touchDownEvent.addListener(this);
        }

        // Row order must match getSide values, because removePiece and the side counters index
        // grid by side.
        grid[0] = redPieces;
        grid[1] = bluePieces;

        field.initPhysics();
        // Cursors are created once and kept across calls; they are re-added here because the field
        // was cleared.
        if (cursors == null)
        {
            cursors = new PulsingCursor[1];
        }
        for (int j = 0; j < cursors.length; j++)
        {
            if (cursors[j] == null)
            {
                cursors[j] = new PulsingCursor();
            }
            cursors[j].setVisible(false);
            cursors[j].setZOrder(1);
            field.addChild(cursors[j]);
        }
        // Panels and the menu start disabled so onUpdate's gate is open from the first turn.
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

        blueLeft = 0;
        redLeft = 0;
        scorebar.setScores(redLeft, blueLeft);
        isEnded = false;
        updateSoundButtons();

        // A new sequencer is built on each initialize, and its finish is routed to onEvent
        // through traceOver.
        archer = new Sequencer();
        Motion motion = new Motion();
        if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320)
        {
            motion.linearTo(archerPosition[0], archerPosition[1]);
        }
        else if (GameEngine.getScreenDensityDpi() == 160)
        {
            motion.linearTo(archerPosition[0] * .6f, archerPosition[1] * .66f);
        }
        archer.addMotion(motion);
        archer.traceOver.addListener(this);
        this.addChild(archer);

        // The random starting side is flipped by nextTurn, so the first shooter is the opposite
        // side.
        currentSide = RandomUtil.randomBelow(2);
        // nextTurn scores the still-disabled rows, so both totals start at 0, then hands out the
        // first arrow.
        nextTurn();
    }

    @Override
    final void restartLevel()
    {
        // A new ArcheryStage is built with the same stage, round and mode, so all state starts
        // over instead of being reset in place.
        show();
        GameEngine.acquire().setNextScene(new FadeTransition(new ArcheryStage(stage, round,
                isDoubleMode), Color.WHITE));
    }
}
