/*
 * A reusable ARGB_8888 bitmap with its own Canvas, guarded by a single-holder lock. lock throws if
 * the buffer is already held, and unlock must get the same owner object, then clears the bitmap to
 * transparent for the next user. getCanvas does not check the lock.
 */
package org.aldatro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

public final class OffscreenBuffer
{
  private Bitmap bitmap;
  private Canvas canvas;
  private boolean locked;
  private Object lockOwner;

  public OffscreenBuffer(int width, int height)
  {
	  this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	  this.canvas = new Canvas(this.bitmap); //canvas可以再次使用
  }

  public final Canvas getCanvas()
  {
    return this.canvas;
  }

  public final void lock(Object lockOwner) {
    if (this.locked)
      throw new RuntimeException("OffscreenBuffer.lock():该缓冲已经被其它对象锁定，不能使用!");
    this.locked = true;
    this.lockOwner = lockOwner;
  }

  public final void unlock(Object lockOwner) {
    // Compared by identity; when unlocked the owner is null, so unlock(null) passes and clears
    // again.
    if (lockOwner != this.lockOwner)
      throw new RuntimeException("OffscreenBuffer.unlock():解铃还须系铃人!");
    this.locked = false;
    this.lockOwner = null;
    // CLEAR mode sets every pixel to fully transparent.
    this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
  }

  public final boolean isLocked() {
    return this.locked;
  }
}
