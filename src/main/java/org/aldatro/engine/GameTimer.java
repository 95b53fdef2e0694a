package org.aldatro.engine;

import android.util.Log;

import java.util.Enumeration;
import java.util.Vector;

//all timers share one clock value that is read once per frame in updateAll()
public final class GameTimer {//游戏计时器
    private static long currentTime;
    private static Vector timers = new Vector();

    static void updateAll() {
        // Read once per frame; every timer method below uses this value, so calls between frames
        // see the same time.
        currentTime = System.currentTimeMillis();
        // A copy: other threads (finalizers, the loading thread) release timers while this runs.
        for (Enumeration e = new Vector(timers).elements(); e.hasMoreElements();) {
            GameTimer gt = (GameTimer) e.nextElement();
            //skip timers that are released or not started
            if (gt.released || !gt.running) {
                continue;
            }

            if (gt.running) {
                long intervall;
                //intervall can be either the quantized or the realtime
                if (gt.fixedStepEnabled) {
                    // Fixed step adds the same amount each frame regardless of real time, e.g. 70
                    // ms per frame even if 200 ms passed.
                    intervall = gt.fixedStepLength;
                } else {
                    intervall = currentTime - gt.lastTick;
                }
                // lastTick advances while paused too, so resuming never counts the paused span.
                gt.lastTick = currentTime;

                if (!gt.paused) {
                    gt.elapsed += intervall;
                }
            }
        }
    }
    public boolean fixedStepEnabled;//使用固定步长代替实际时间
    public long fixedStepLength;//固定步长(毫秒)
    private boolean paused;
    private boolean running;
    private boolean released;
    private long startTime = 0;
    private long lastTick = 0;
    private long elapsed = 0;

    private GameTimer() {
    }

    public static GameTimer create() {
        GameTimer f = new GameTimer();
        // Every created timer is registered; only release() removes it, so unreleased timers stay
        // referenced.
        timers.addElement(f);
        return f;
    }

    public final void start() {
        running = true;
        // Uses the last frame's clock, not the current system time, so the start is aligned with
        // updateAll; before the first frame there is no clock yet, so the system time is read.
        lastTick = startTime = currentTime != 0 ? currentTime : System.currentTimeMillis();
        elapsed = 0;
        paused = false;
    }

    public final void pause() {
        if (!paused) {
            paused = true;
            if (running) {
                // Adds the part of the current frame before the pause, on top of what updateAll
                // already counted.
                elapsed += currentTime - lastTick;
            }
        }
    }

    public final void resume() {
        if (paused) {
            paused = false;
            // Resetting lastTick stops the next updateAll from counting the paused span.
            lastTick = currentTime;
        }
    }

    public final long getElapsedTime() {
        if (released) {
            Log.e("aldatro","GameTimer.getLapseTime():timer already released!");
            return 0;
        }
        return elapsed;
    }

    public final void release() {
        if (released) {
            Log.e("aldatro","GameTimer.release():timer already released!");
            return;
        }
        released = true;
        // After this the timer no longer advances and getElapsedTime returns 0.
        timers.removeElement(this);
    }
}
