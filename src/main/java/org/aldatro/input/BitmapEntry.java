package org.aldatro.input;

import android.graphics.Bitmap;

import java.util.Vector;

/**
 * One shared bitmap of a Material2DManager and the holders that still use it.
 */
final class BitmapEntry
{
  String name;
  Bitmap bitmap;
  final Material2DManager owner;
  private final Vector holders = new Vector();

  BitmapEntry(Material2DManager owner, Bitmap bitmap, String name)
  {
    this.owner = owner;
    this.bitmap = bitmap;
    this.name = name;
  }

  final void addHolder(Object holder)
  {
    // Holders are not deduplicated: a holder added twice stays until it has been released twice.
    this.holders.addElement(holder);
  }

  final void release(Object holder)
  {
    // removeElement drops only the first match.
    this.holders.removeElement(holder);
  }

  final boolean isUnused()
  {
    return this.holders.isEmpty();
  }
}
