/*
 * Plays short sound effects through one SoundPool. loadSound maps a caller-chosen sound ID to the
 * pool's sample ID, and play looks it up and plays it at the current music-stream volume level.
 */
package org.aldatro.audio;

import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.aldatro.engine.GameEngine;

public final class SoundEffectPlayer
{
  int streamId;
  private SoundPool soundPool;
  private HashMap soundIds;
  boolean enabled = true;

  public SoundEffectPlayer() {
    // Up to 8 simultaneous streams on stream type 3, the music stream, with quality argument 100.
    this.soundPool = new SoundPool(8, 3, 100);
    this.soundIds = new HashMap();

    GameEngine.acquire().getContext().getSystemService("audio");
  }

  public final void play(int soundID)
  {
    if (this.enabled) {
      // The integer level from VolumeControl is used as both left and right volume.
      this.streamId = VolumeControl.getVolume();
      // soundID must have been registered with loadSound; otherwise get returns null and unboxing
      // throws NullPointerException.
      this.soundPool.play(((Integer)this.soundIds.get(Integer.valueOf(soundID))).intValue(), this.streamId, this.streamId, 1, 0, 1.0F);
    }
  }

  public final void loadSound(int id, int soundID)
  {
    this.soundIds.put(Integer.valueOf(soundID), Integer.valueOf(this.soundPool.load(GameEngine.acquire().getContext(), id, 1)));
  }

  public final void setEnabled(boolean enabled) {
    this.enabled = enabled;

    // Disabling calls stop with each stored sample ID; enabling only lets later play calls
    // through.
    if (!enabled)
    {
      for (Map.Entry entry : (Set<Map.Entry>) this.soundIds.entrySet()) {
        int id = ((Integer)entry.getValue()).intValue();
        this.soundPool.stop(id);
      }
    }
  }
}
