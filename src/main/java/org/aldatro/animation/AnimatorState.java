/*
 * Lifecycle states of an animator: initialised, playing or released.
 */
package org.aldatro.animation;

public enum AnimatorState {
    Init, Playing, Released
}
