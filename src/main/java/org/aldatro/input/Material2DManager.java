/*
 * Keeps a reference-counted cache of bitmaps decoded from assets and looked up by asset name.
 * loadBitmap returns the cached bitmap and records the owner as a holder, or else decodes the
 * asset and stores a new entry. releaseBitmap finds the entry by bitmap identity, drops the
 * holder, and recycles and removes the entry once it reports being unused.
 */
package org.aldatro.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.aldatro.engine.GameEngine;

public final class Material2DManager
{
  private Vector bitmaps = new Vector();

  public final Bitmap loadBitmap(Object owner, String name)
  {
    Bitmap rtn = null;
    Enumeration e = this.bitmaps.elements();
    while (e.hasMoreElements()) {
      BitmapEntry be = (BitmapEntry)e.nextElement();
      // name must be non-null because equals is called on it.
      if (name.equals(be.name)) {
        rtn = be.bitmap;
        be.addHolder(owner);
        break;
      }

    }

    if (rtn == null) {
      Log.v("aldatro", "need bitmap,name=" + name + ",current size=" + this.bitmaps.size());

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 2;
      InputStream in = GameEngine.acquire().openAsset(name);
      rtn = BitmapFactory.decodeStream(in);
      try {
        if (in != null) in.close();
      } catch (IOException e1) {
        e1.printStackTrace();
      }

      BitmapEntry be = new BitmapEntry(this, rtn, name);
      be.addHolder(owner);

      this.bitmaps.addElement(be);
    }
    return rtn;
  }

  public final void releaseBitmap(Object holder, Bitmap material) {
    Enumeration e = this.bitmaps.elements();
    while (e.hasMoreElements()) {
      BitmapEntry be = (BitmapEntry)e.nextElement();
      // Matched by reference, so only the exact Bitmap returned by loadBitmap is found.
      if (material == be.bitmap) {
        be.release(holder);
        if (be.isUnused()) {
          Log.v("aldatro", "recycle bitmap,name=" + be.name + ",current size=" + be.owner.bitmaps.size());

          // Recycling frees the pixels for every reference, which is why it happens only after the
          // last holder releases.
          be.bitmap.recycle();
          be.bitmap = null;
          be.name = null;
          this.bitmaps.remove(be);
        }
        return;
      }
    }
    // An unknown bitmap is only logged; nothing is thrown.
    Log.e("aldatro", "Material2DManager don't have this image!");
  }
}
