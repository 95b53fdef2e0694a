/*
 * Wraps Android MediaPlayer instances so music can be muted as a whole and paused and resumed with
 * the app. Each wrapper made by create joins a static list, and release takes it out again; the
 * static pauseAll, resumeAll and setEnabled methods walk that list. Each wrapper keeps its own
 * logical state apart from whether its MediaPlayer is really running. So play while sound is
 * disabled records Playing without sound, and a later setEnabled(true) starts it.
 */
package org.aldatro.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Enumeration;
import java.util.Vector;

public final class MusicPlayer
{
  MediaPlayer player;
  /**
   * Logical state, which can be Playing while the MediaPlayer is paused because sound is disabled
   * or the app paused it.
   */
  PlayState state;
  boolean pausedByApp;
  PlayState resumeState;
  /**
   * Raw Vector of every MusicPlayer from create that has not been released; the static methods
   * iterate it.
   */
  static Vector players = new Vector();
  static boolean playEnabled;

  private MusicPlayer() {
    this.state = PlayState.Stop;
  }

  public static MusicPlayer create(Context context, int soundID) {
    MusicPlayer rtn = new MusicPlayer();
    rtn.player = MediaPlayer.create(context, soundID);
    players.addElement(rtn);
    return rtn;
  }

  public final void play() {
    // Rewinding first makes play always start from the beginning.
    this.player.seekTo(0);
    if (playEnabled) this.player.start();
    // Set even when playback is disabled, so setEnabled(true) knows to start this player later.
    this.state = PlayState.Playing;
  }

  public final void stop() {
    this.player.pause();
    this.player.seekTo(0);
    this.state = PlayState.Stop;
  }

  public final void release() {
    this.player.release();
    this.player = null;
    players.removeElement(this);
    this.state = PlayState.Destroyed;
  }

  public final void loop() {
    this.player.setLooping(true);
  }

  @Override
  protected final void finalize()
    throws Throwable
  {
    super.finalize();
    if (this.player != null)
      release();
  }

  public static void pauseAll()
  {
    Enumeration e = players.elements();
    while (e.hasMoreElements()) {
      MusicPlayer player = (MusicPlayer)e.nextElement();
      player.pausedByApp = true;
      player.resumeState = player.state;
      // Every listed player is paused, whatever its state; pausedByApp marks it for resumeAll.
      player.player.pause();
    }
  }

  public static void setEnabled(boolean enabled) {
    playEnabled = enabled;

    if (enabled) {
      Enumeration e = players.elements();
      while (e.hasMoreElements()) {
        MusicPlayer player = (MusicPlayer)e.nextElement();
        // Only players that are logically Playing but not actually running are started, so stopped
        // ones stay silent.
        if ((player.state == PlayState.Playing) && 
          (!player.player.isPlaying())) {
          player.player.start();
        }

      }

    }
    else {
      Enumeration e = players.elements();
      while (e.hasMoreElements()) {
        MusicPlayer player = (MusicPlayer)e.nextElement();
        if (player.player.isPlaying())
          player.player.pause();
      }
    }
  }

  public static void resumeAll()
  {
    Enumeration e = players.elements();
    while (e.hasMoreElements()) {
      MusicPlayer player = (MusicPlayer)e.nextElement();
      if (player.pausedByApp) {
        // Restarts only players flagged by pauseAll that were logically Playing, and only while
        // enabled; the flag is cleared either way.
        if (player.state == PlayState.Playing && playEnabled) {
          player.player.start();
        }
        player.pausedByApp = false;
      }
    }
  }

  public final boolean isPlaying() {
    return this.state == PlayState.Playing;
  }
}
