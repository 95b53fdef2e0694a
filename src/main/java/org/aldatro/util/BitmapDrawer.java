/*
 * Draws bitmaps on an Android Canvas using transform codes 0 to 7, which combine mirroring and
 * quarter turns, and anchor bit flags, and draws shadowed text. drawClipped draws the
 * sub-rectangle (mx, my, mw, mh) of a source image placed by its anchor at (px, py). drawFlipped
 * draws a whole bitmap with (x, y) as the pivot. Both put their canvas changes inside save and
 * restore, so the caller's matrix and clip are unchanged afterwards.
 */
package org.aldatro.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public final class BitmapDrawer
{
  /**
   * One scratch point reused by every call.
   */
  private static PointF anchorPoint = new PointF();

  private BitmapDrawer() {}

  public static void drawClipped(Bitmap material, Canvas c, Paint paint, float mx, float my, float mw, float mh, float px, float py, int anchor, int transform)
  {
    int width;
    int height;
    // A zero-width or zero-height region draws nothing.
    if ((0.0F == mw) || (0.0F == mh)) return;

    float edgeX;
    float edgeY;
    float top;
    float left;
    // Codes 4 to 7 include a quarter turn, so the on-screen box is mh wide and mw high; unknown
    // codes give a 0-by-0 box.
    switch (transform)
    {
    case 0:
    case 1:
    case 2:
    case 3:
      width = (int) mw;
      height = (int) mh;
      break;
    case 4:
    case 5:
    case 6:
    case 7:
      width = (int) mh;
      height = (int) mw;
      break;
    default:
      width = 0;
      height = 0;
      break;
    }

    // 0 means 20 (16 plus 4), top-left.
    if (anchor == 0)
      anchor = 20;

    // Bit 8 puts the right edge at px and bit 4 the left edge. For example, anchor 8 plus 32 with
    // a 40-by-20 box at (100, 50) gives left 60 and top 30.
    if ((anchor & 0x8) == 8)
      edgeX = px - width;
    else if ((anchor & 0x4) == 4)
      edgeX = px;
    else
      edgeX = 0.0F;

    // Bit 32 puts the bottom at py and bit 16 the top; with neither, the edge coordinate is 0.
    if ((anchor & 0x20) == 32)
      edgeY = py - height;
    else if ((anchor & 0x10) == 16) {
      edgeY = py;
    }
    else {
      edgeY = 0.0F;
    }

    // Bit 2 centres vertically using integer division, so a height of 21 gives an offset of 10.
    if ((anchor & 0x2) == 2)
      top = py - height / 2;
    else {
      top = edgeY;
    }

    if ((anchor & 0x1) == 1)
      left = px - width / 2;
    else {
      left = edgeX;
    }

    // Bit 64 overrides the other vertical choices and behaves like bottom.
    if ((anchor & 0x40) == 64) {
      top = py - height;
    }

    anchorPoint.x = left;
    anchorPoint.y = top;
    PointF point = anchorPoint;
    c.save();
    float x = point.x;
    float y = point.y;
    float dx = 0.0F;
    float dy = 0.0F;
    // The mirror and rotation pivot on the anchored corner, and dx, dy pre-shift the region so it
    // lands in the box starting there. For transform 3, a region drawn at (x-mw, y-mh) turns 180
    // degrees into (x, y) to (x+mw, y+mh).
    switch (transform)
    {
    case 1:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(180.0F, x, y);
      dy = mh;
      break;
    case 2:
      c.scale(-1.0F, 1.0F, x, y);
      dx = mw;
      break;
    case 3:
      c.rotate(180.0F, x, y);
      dx = mw;
      dy = mh;
      break;
    case 4:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(90.0F, x, y);
      break;
    case 5:
      c.rotate(90.0F, x, y);
      dy = mh;
      break;
    case 6:
      c.rotate(270.0F, x, y);
      dx = mw;
      break;
    case 7:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(270.0F, x, y);
      dx = mw;
      dy = mh;
    }

    // Clipping to the region's size, then drawing the whole image shifted by (-mx, -my), shows
    // only the source pixels from (mx, my) onward.
    c.clipRect(x - dx, y - dy, x - dx + mw, y - dy + mh);
    c.drawBitmap(material, x - dx - mx, y - dy - my, paint);
    c.restore();
  }
  /**
   * Same pivot transforms as drawClipped, but the offsets use the full bitmap size and there is no
   * anchor.
   */
  public static void drawFlipped(Bitmap mesh, Canvas c, Paint paint, float x, float y, int transform) {
    c.save();

    int dx = 0;
    int dy = 0;
    switch (transform)
    {
    case 1:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(180.0F, x, y);
      dy = -mesh.getHeight();
      break;
    case 2:
      c.scale(-1.0F, 1.0F, x, y);
      dx = -mesh.getWidth();
      break;
    case 3:
      c.rotate(180.0F, x, y);
      dx = -mesh.getWidth();
      dy = -mesh.getHeight();
      break;
    case 4:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(90.0F, x, y);
      break;
    case 5:
      c.rotate(90.0F, x, y);
      dy = -mesh.getHeight();
      break;
    case 6:
      c.rotate(270.0F, x, y);
      dx = -mesh.getWidth();
      break;
    case 7:
      c.scale(-1.0F, 1.0F, x, y);
      c.rotate(270.0F, x, y);
      dx = -mesh.getWidth();
      dy = -mesh.getHeight();
    }

    c.drawBitmap(mesh, x + dx, y + dy, paint);
    c.restore();
  }
  /**
   * A shadow at alpha 120 is drawn one pixel down and right, then the text is drawn in opaque
   * white. setAlpha must follow setColor because setColor also replaces alpha, and 16777215 alone
   * would be transparent. The caller's paint is left white.
   */
  public static void drawOutlinedText(String str, int x, int y, Canvas canvas, Paint textPaint) {
    textPaint.setColor(0);
    textPaint.setAlpha(120);
    canvas.drawText(str, x + 1, y + 1, textPaint);
    textPaint.setColor(16777215);
    textPaint.setAlpha(255);
    canvas.drawText(str, x, y, textPaint);
  }
}
