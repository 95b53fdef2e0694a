/*
 * Keeps the game's shared scenes, audio players and font in static fields. The constructor loads
 * sprite data and seven sound effects, applies the stored sound preference, builds the menu and
 * splash scenes and reads saved progress; setSoundEnabled calls into soundPlayer, so it cannot run
 * before that.
 */
package ixdavo.capcup.core;

import android.graphics.Typeface;

import cn.telvebex.gamebilling.core.BillingManager;
import ixdavo.capcup.app.R;
import ixdavo.capcup.menu.GameScreen;
import ixdavo.capcup.menu.MainMenuScene;
import ixdavo.capcup.menu.SplashScene;

import org.aldatro.audio.MusicPlayer;
import org.aldatro.audio.SoundEffectPlayer;
import org.aldatro.engine.GameEngine;
import org.aldatro.animation.SpriteLoader;

public final class GameManager
{
  public static MainMenuScene scene;
  public static SplashScene splashScene;
  public static GameScreen gameScreen;
  static boolean soundOn;
  public static SoundEffectPlayer soundPlayer;
  public static MusicPlayer music;
  public static MusicPlayer gameMusic;
  /**
   * Loaded when the class is first initialized, before any constructor runs.
   */
  public static Typeface font = GameEngine.acquire().loadTypeface("font/wawati.ttc");

  public GameManager()
  {
    SpriteLoader.loadData("anim/data.bin", "anim/pic.bin");
    soundPlayer = new SoundEffectPlayer();
    soundPlayer.loadSound(R.raw.select, 0);
    soundPlayer.loadSound(R.raw.endturn, 1);
    soundPlayer.loadSound(R.raw.collisionobeject, 2);
    soundPlayer.loadSound(R.raw.collectbonus, 3);
    soundPlayer.loadSound(R.raw.gamesuccess, 4);
    soundPlayer.loadSound(R.raw.gamefailure, 5);
    soundPlayer.loadSound(R.raw.glue, 6);
    setSoundEnabled(BillingManager.isSoundEnabled());
    scene = new MainMenuScene();
    splashScene = new SplashScene();
    SaveData.load();
  }

  public static boolean isSoundEnabled()
  {
    return soundOn;
  }

  /**
   * The flag goes to the effect player instance and to MusicPlayer through a static call, not to
   * the music or gameMusic fields.
   */
  public static void setSoundEnabled(boolean enabled)
  {
    soundOn = enabled;
    soundPlayer.setEnabled(soundOn);
    MusicPlayer.setEnabled(soundOn);
  }
}
