package ixdavo.capcup.game;

import android.graphics.Bitmap;

/**
 * A round Cap that carries a rank number.
 */
public final class CircleSprite extends Cap
{
  protected int rank;

  public CircleSprite(Bitmap bitmap, int rank)
  {
    super(bitmap, BodyShape.Circle, 1.0F);
    this.rank = rank;
  }

  public final int getRank()
  {
    return this.rank;
  }
}
