/*
 * Lifecycle states for MusicPlayer, which sets only Stop, Playing and Destroyed.
 */
package org.aldatro.audio;

public enum PlayState {
  Stop, Playing, Pause, Interrupt, Destroyed;
}
