/*
 * Reads the current volume level of audio stream 3, the music stream, from an AudioManager fetched
 * once when the class loads.
 */
package org.aldatro.audio;

import android.media.AudioManager;

import org.aldatro.engine.GameEngine;

public final class VolumeControl
{
  private static AudioManager audioManager = (AudioManager)GameEngine.acquire().getContext().getSystemService("audio");

  private static int maxVolume = audioManager.getStreamMaxVolume(3);

  public static int getVolume() {
    return audioManager.getStreamVolume(3);
  }
}
