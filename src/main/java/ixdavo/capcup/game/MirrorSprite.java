/*
 * Draws one bitmap as a 2×2 block of four copies, building that composite into a cached bitmap on
 * first draw and recycling it on release. setImage must be called before drawing; it sizes the
 * node at twice the image, so 40×30 becomes 80×60.
 */
package ixdavo.capcup.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.scene.Node;
import org.aldatro.util.BitmapDrawer;

public final class MirrorSprite extends Node
{
  Bitmap image;
  Bitmap mirrorCache;

  @Override
  protected final void drawContent(Canvas canvas)
  {
    super.drawContent(canvas);
    if (this.mirrorCache == null)
    {
      // Builds the image mirrored into all four quadrants once
      this.mirrorCache = Bitmap.createBitmap((int)getWidth2(), (int)getHeight2(), Bitmap.Config.RGB_565);
      Canvas cacheCanvas = new Canvas(this.mirrorCache);
      BitmapDrawer.drawFlipped(this.image, cacheCanvas, this.paint, 0.0F, 0.0F, 0);
      BitmapDrawer.drawFlipped(this.image, cacheCanvas, this.paint, this.image.getWidth(), 0.0F, 2);
      BitmapDrawer.drawFlipped(this.image, cacheCanvas, this.paint, 0.0F, this.image.getHeight(), 1);
      BitmapDrawer.drawFlipped(this.image, cacheCanvas, this.paint, this.image.getWidth(), this.image.getHeight(), 3);
    }
    canvas.drawBitmap(this.mirrorCache, this.transform.worldLeft, this.transform.worldTop, this.paint);
  }

  @Override
  protected final void onRelease()
  {
    super.onRelease();
    // The cache exists only once the sprite has been drawn.
    if (this.mirrorCache != null) this.mirrorCache.recycle();
    this.mirrorCache = null;
  }

  /**
   * Changing the image after the first draw does not rebuild the cache until release clears it.
   */
  public final void setImage(Bitmap image)
  {
    this.image = image;
    setWidth(2 * this.image.getWidth());
    setHeight(2 * this.image.getHeight());
  }
}
