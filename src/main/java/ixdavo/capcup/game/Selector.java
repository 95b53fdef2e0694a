/*
 * Aiming indicator: aimAt stores direction and distance from the node to a target point,
 * drawContent shows them as two converging rows of dots plus a green centre mark, and
 * getAngleRadians returns the opposite direction. reset zeroes power, which hides everything
 * drawContent adds.
 */
package ixdavo.capcup.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;
import org.aldatro.util.RandomUtil;

public final class Selector extends Node
{
  float angle;
  float power;
  Bitmap selectorImage;

  public final void aimAt(float targetX, float targetY)
  {
    this.angle = (float)Math.toDegrees(Math.atan2(targetY - getY(), targetX - getX()));
    this.power = RandomUtil.distance(targetX - getX(), targetY - getY());
  }

  @Override
  protected final void drawContent(Canvas canvas)
  {
    super.drawContent(canvas);
    if (this.power != 0.0F)
    {
      canvas.save();
      // Rotating by angle − 90 turns the local +y axis toward the target, so the dot rows are laid
      // out along +y.
      canvas.rotate(this.angle - 90.0F, getWorldX(), getWorldY());
      // Two rows of dots fanning out on both sides of the selector
      float leftAngle = (float)Math.atan2(this.power, 50.0D);
      float leftX = getWorldX() - 50.0F;
      float leftY = getWorldY();
      float length = RandomUtil.distance(50.0F, this.power);
      for (int i = 0; i < 6; i++)
      {
        float dx = (float)(length / 6.0F * i * Math.cos(leftAngle));
        float dy = (float)(length / 6.0F * i * Math.sin(leftAngle));
        canvas.drawBitmap(this.selectorImage, dx + leftX - this.selectorImage.getWidth() / 2, dy + leftY - this.selectorImage.getHeight() / 2, this.paint);
      }
      float rightAngle = (float)Math.atan2(this.power, -50.0D);
      float rightX = 50.0F + getWorldX();
      float rightY = getWorldY();
      for (int i = 0; i < 6; i++)
      {
        float dx = (float)(length / 6.0F * i * Math.cos(rightAngle));
        float dy = (float)(length / 6.0F * i * Math.sin(rightAngle));
        canvas.drawBitmap(this.selectorImage, dx + rightX - this.selectorImage.getWidth() / 2, dy + rightY - this.selectorImage.getHeight() / 2, this.paint);
      }
      canvas.restore();
      // Drawn after restore, so the square is not rotated; the green colour stays set on the
      // shared paint.
      this.paint.setColor(Color.GREEN);
      canvas.drawRect(getWorldX() - 2.0F, getWorldY() - 2.0F, 2.0F + getWorldX(), 2.0F + getWorldY(), this.paint);
    }
  }

  @Override
  protected final void initialize()
  {
    super.initialize();
    this.selectorImage = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/selector.png");
  }

  /**
   * Adding 180 degrees reverses the aim: a target straight to the right (angle 0) yields π.
   */
  public final float getAngleRadians()
  {
    return (float)Math.toRadians(this.angle + 180.0F);
  }

  public final float getPower()
  {
    return this.power;
  }

  public final void reset()
  {
    this.power = 0.0F;
    this.angle = 0.0F;
  }
}
