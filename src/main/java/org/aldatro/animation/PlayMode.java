package org.aldatro.animation;

/**
 * Simulate advances one frame per draw; RealTime drops frames to keep up with the clock.
 */
public enum PlayMode {
    Simulate, RealTime
}
