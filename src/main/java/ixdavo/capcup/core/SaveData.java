/*
 * Holds progress for five groups of five scenes in static arrays and persists it as one RmsStore
 * record named capcup.sav. load and save walk the same fixed sequence: tutorialShown,
 * showCutScene, then cleared, unlocked and bestScores row by row, so both must change together,
 * and any change of order or array size misreads older saves. At one byte per boolean and four per
 * int, the record is 2 + 25 + 25 = 52 bytes of flags plus 25 × 4 = 100 bytes of scores, 152 in
 * all.
 */
package ixdavo.capcup.core;

import ixdavo.capcup.app.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.aldatro.storage.RmsStore;

public final class SaveData
{
  /**
   * Rows are groups and columns scene positions, matching the 5×5 shape of the progress arrays
   * below.
   */
  public static final int[][] sceneIds = { { R.xml.scene_1, R.xml.scene_2, R.xml.scene_3, R.xml.scene_4, R.xml.scene_5 }, { R.xml.scene_7, R.xml.scene_8, R.xml.scene_9, R.xml.scene_10, R.xml.scene_11 }, { R.xml.scene_13, R.xml.scene_14, R.xml.scene_15, R.xml.scene_16, R.xml.scene_17 }, { R.xml.scene_19, R.xml.scene_20, R.xml.scene_21, R.xml.scene_22, R.xml.scene_23 }, { R.xml.scene_24, R.xml.scene_25, R.xml.scene_26, R.xml.scene_27, R.xml.scene_28 } };
  public static boolean[][] cleared = { new boolean[5], new boolean[5], new boolean[5], new boolean[5], new boolean[5] };
  public static boolean[][] unlocked;
  public static int[][] bestScores;
  public static boolean showCutScene;
  public static boolean tutorialShown;

  /**
   * These defaults stay in effect when no save record exists.
   */
  static
  {
    // Only the first scene of the first group starts unlocked
    boolean[][] initialUnlocked = new boolean[5][];
    boolean[] firstGroup = new boolean[5];
    firstGroup[0] = true;
    initialUnlocked[0] = firstGroup;
    initialUnlocked[1] = new boolean[5];
    initialUnlocked[2] = new boolean[5];
    initialUnlocked[3] = new boolean[5];
    initialUnlocked[4] = new boolean[5];
    unlocked = initialUnlocked;
    bestScores = new int[][] { new int[5], new int[5], new int[5], new int[5], new int[5] };
    showCutScene = false;
    tutorialShown = false;
  }

  public static void load()
  {
    if (RmsStore.exists("capcup.sav"))
    {
      DataInputStream in = RmsStore.openInput("capcup.sav");
      try
      {
        tutorialShown = in.readBoolean();
        showCutScene = in.readBoolean();
        for (int i = 0; i < cleared.length; i++)
          for (int j = 0; j < cleared[i].length; j++)
            cleared[i][j] = in.readBoolean();
        for (int i = 0; i < unlocked.length; i++)
          for (int j = 0; j < unlocked[i].length; j++)
            unlocked[i][j] = in.readBoolean();
        for (int i = 0; i < bestScores.length; i++)
          for (int j = 0; j < bestScores[i].length; j++)
            bestScores[i][j] = in.readInt();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        try { in.close(); } catch (IOException e) { e.printStackTrace(); }
      }
    }
  }

  /**
   * Changes memory only; save must be called to persist it. Indexes outside 0–4 throw
   * ArrayIndexOutOfBoundsException.
   */
  public static void markCleared(int group, int scene)
  {
    cleared[group][scene] = true;
  }

  /**
   * Rewrites the whole record from the current arrays; a write error is only printed.
   */
  public static void save()
  {
    DataOutputStream out = RmsStore.openOutput("capcup.sav");
    try
    {
      out.writeBoolean(tutorialShown);
      out.writeBoolean(showCutScene);
      for (int i = 0; i < cleared.length; i++)
        for (int j = 0; j < cleared[i].length; j++)
          out.writeBoolean(cleared[i][j]);
      for (int i = 0; i < unlocked.length; i++)
        for (int j = 0; j < unlocked[i].length; j++)
          out.writeBoolean(unlocked[i][j]);
      for (int i = 0; i < bestScores.length; i++)
        for (int j = 0; j < bestScores[i].length; j++)
          out.writeInt(bestScores[i][j]);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      try { out.close(); } catch (IOException e) { e.printStackTrace(); }
    }
  }
}
