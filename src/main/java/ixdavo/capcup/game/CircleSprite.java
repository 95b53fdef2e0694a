package ixdavo.capcup.game;

import android.graphics.Bitmap;

/**
 * A round Cap that carries a side number.
 */
public final class CircleSprite extends Cap
{
  protected int side;

  public CircleSprite(Bitmap bitmap, int side)
  {
    super(bitmap, BodyShape.Circle, 1.0F);
    this.side = side;
  }

  public final int getSide()
  {
    return this.side;
  }
}
