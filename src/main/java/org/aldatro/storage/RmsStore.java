/*
 * Stores named record stores as private app files called name plus ".rms" and hands out raw data
 * streams over them. openInput first creates an empty file when none exists, so reading a new
 * store opens an empty stream. openOutput uses mode 0 (MODE_PRIVATE), which replaces any existing
 * content. Callers must close the returned streams.
 */
package org.aldatro.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.aldatro.engine.GameEngine;

public final class RmsStore
{
  public static DataInputStream openInput(String recordStoreName)
  {
    FileInputStream is = null;
    try
    {
      if (!exists(recordStoreName))
      {
        FileOutputStream os = null;
        try {
          // Opening and closing for output is how the empty file gets created.
          os = GameEngine.acquire().getContext().openFileOutput(recordStoreName + ".rms", 0);
        }
        catch (FileNotFoundException e1)
        {
          e1.printStackTrace();
        }
        finally
        {
          try
          {
            if (os != null) os.close();
          } catch (IOException e2) { e2.printStackTrace();
          }
        }
      }

      is = GameEngine.acquire().getContext().openFileInput(recordStoreName + ".rms");
    }
    catch (FileNotFoundException e) {
      // On failure the exception is only printed and the returned DataInputStream wraps null.
      e.printStackTrace();
    }

    return new DataInputStream(is);
  }

  public static DataOutputStream openOutput(String recordStoreName) {
    FileOutputStream os = null;
    try
    {
      os = GameEngine.acquire().getContext().openFileOutput(recordStoreName + ".rms", 0);
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
    }

    return new DataOutputStream(os);
  }

  public static boolean exists(String recordStoreName) {
    boolean rtn = false;

    String[] list = GameEngine.acquire().getContext().fileList();
    for (int i = 0; i < list.length; i++) {
      // Exact match against the app's private file names, with the ".rms" suffix added.
      if (list[i].equals(recordStoreName + ".rms")) {
        rtn = true;
        break;
      }
    }
    return rtn;
  }
}
