/*
 * Plays a Sprite frame by frame. Each draw() paints the current frame and then advances it using
 * the engine's elapsed time, so playback only moves while the animator is being drawn. play() must
 * come first: it resets the frame and arms the clock. After release(), any further play, draw or
 * release throws. In RealTime mode late frames are skipped to catch up, while Simulate mode
 * advances at most one frame per draw. With loop() set, playback holds the last frame and
 * finishedEvent fires once, carrying the sprite in its first slot.
 */
package org.aldatro.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.event.PooledEvent;

/**
 * <p> Animator类实现了精灵动画的控制，可以利用Animator设置精灵的循环模式等属性。 */
public final class Animator {
    /**
     * Event id for finishedEvent, computed in the static block from a hashed name.
     */
    public static final int FINISHED_EVENT;
    Sprite sprite;
    int frame;
    /**
     * Engine time at which the current frame started. After play() it is -1, so the next update
     * takes the current time as the start.
     */
    long lastTime;
    PlayMode playMode;
    AnimatorState state;
    /**
     * When true the last frame is held and finishing is reported; when false frames wrap to 0 and
     * finished is never set.
     */
    boolean looping;
    boolean finished;
    private GameTimer timer;
    public final PooledEvent finishedEvent;

    public Animator() {
        timer = GameTimer.create();
        playMode = PlayMode.Simulate;
        state = AnimatorState.Init;
        finishedEvent = new PooledEvent(Animator.FINISHED_EVENT);
    }

    public Animator(Sprite sprite) {
        timer = GameTimer.create();
        playMode = PlayMode.Simulate;
        state = AnimatorState.Init;
        finishedEvent = new PooledEvent(Animator.FINISHED_EVENT);
        this.sprite = sprite;
    }

    private void updateFrame() {
        if (state == AnimatorState.Released) {
            throw new RuntimeException("Animator have been released!");
        }
        // In Init state nothing advances, so draw() before play() keeps showing the current frame.
        if (state == AnimatorState.Playing) {
            long now = GameEngine.acquire().timer.getElapsedTime();
            if (lastTime < 0L) {
                lastTime = now;
            }
            long elapsed = now - lastTime;
            if (elapsed >= sprite.getFrameDuration(frame)) {
                // RealTime keeps the leftover time: with 100 ms frames and 250 ms elapsed, two
                // frames advance, lastTime moves on by 200 and the remaining 50 ms counts toward
                // the next frame. Simulate advances one frame and restarts the clock at now,
                // dropping any surplus.
                if (playMode == PlayMode.RealTime) {

                    // drop frame
                    while (elapsed > 0L) {
                        if (elapsed >= sprite.getFrameDuration(frame)) {
                            elapsed -= sprite.getFrameDuration(frame);
                            // The clock moves on by the duration of the frame being left.
                            lastTime += sprite.getFrameDuration(frame);
                            advanceFrame();
                        } else {
                            break;
                        }
                    }
                } else {

                    // simulate
                    advanceFrame();
                    lastTime = now;
                }
            }
        }
    }

    /**
     * Example with 4 frames while on frame 3: when looping, frame 3 is held and the event fires
     * only the first time; otherwise frame becomes 0.
     */
    private void advanceFrame() {
        int nextFrame = frame + 1;
        if (nextFrame >= sprite.frameCount) {
            if (looping) {
                nextFrame = sprite.frameCount - 1;
                if (!finished) {
                    finished = true;
                    finishedEvent.slots[0] = sprite;
                    // happen receives this animator as the source; the sprite travels in slot 0.
                    finishedEvent.happen(this);
                }
            } else {
                nextFrame = 0;
            }
        }
        frame = nextFrame;
    }

    /**
     * <p> 返回指定的Animator精灵。 */
    public final Sprite getSprite() {
        return sprite;
    }

    /**
     * <p> 在指定位置绘制当前帧。 */
    public final void draw(Canvas canvas, Paint paint, float x, float y) {
        if (state == AnimatorState.Released) {
            throw new RuntimeException("Animator have been released!");
        }
        if (sprite == null) {
            Log.w("J2Engine", "J2Animator.draw():sprite is null!");
            return;
        }
        sprite.drawFrame(canvas, paint, frame, x, y);
        // Advancing after drawing means the frame painted now is the one chosen by the previous
        // draw.
        updateFrame();
    }

    /**
     * <p> 为指定的Animator对像设置精灵动画。 */
    public final void setSprite(Sprite s) {
        // Unlike play(), the state is left unchanged, so a playing animator carries on with the
        // new sprite from frame 0.
        sprite = s;
        frame = 0;
        // The engine's timer, as updateFrame reads it.
        lastTime = GameEngine.acquire().timer.getElapsedTime();
        finished = false;
    }

    /**
     * <p> 检查精灵是否播放完毕，如果播放完毕返回true，否则返回false。 */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * <p> 设置精灵播放完最后一帧后一直保持在最后一帧，而不是从第一帧重新开始。如果
     * 不调用该方法，精灵会循环播放。 */
    public final void loop() {
        looping = true;
        finished = false;
    }

    /**
     * <p> 开始播放Animator精灵。 */
    public final void play() {
        if (state == AnimatorState.Released) {
            throw new RuntimeException("Animator have been released!");
        }
        state = AnimatorState.Playing;
        timer.start();
        // -1 defers choosing the start time to the first updateFrame, so time between play() and
        // the first draw does not count toward frame 0.
        lastTime = -1L;
        frame = 0;
        finished = false;
    }

    /**
     * <p> 回收Animator对像。 */
    public final void release() {
        if (state == AnimatorState.Released) {
            throw new RuntimeException("Animator have been released!");
        }
        state = AnimatorState.Released;
        timer.release();
        // Nulled so finalize does not release the timer a second time.
        timer = null;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        if (timer != null) {
            timer.release();
            timer = null;
        }
    }

    static {
        FINISHED_EVENT = GameEngine.hashName("engine.animator.finished");
    }
}
