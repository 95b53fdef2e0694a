package org.aldatro.engine;

/**
 * Drawn instead of the built-in pause screen when the engine holds one.
 */
final class PauseOverlay {
}
