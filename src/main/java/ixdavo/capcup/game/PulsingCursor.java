/*
 * Draws the cursor image half transparent, centred on the node and scaled about that point by a
 * factor that swings between about 0.5 and 1.0, changing by scaleStep on each update.
 */
package ixdavo.capcup.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;

public final class PulsingCursor extends Node
{
  Bitmap image;
  boolean shrinking;
  float pulseScale = 1.0F;
  float scaleStep = 0.02F;

  @Override
  protected final void drawContent(Canvas canvas)
  {
    super.drawContent(canvas);
    this.paint.setAlpha(128);
    canvas.scale(this.pulseScale, this.pulseScale, getWorldX(), getWorldY());
    canvas.drawBitmap(this.image, getWorldX() - this.image.getWidth() / 2, getWorldY() - this.image.getHeight() / 2, this.paint);
  }

  @Override
  protected final void initialize()
  {
    super.initialize();
    this.image = GameEngine.acquire().imageLoader.loadBitmap(this, "gamerun/cursor.png");
  }

  @Override
  protected final void onUpdate()
  {
    super.onUpdate();
    if (this.shrinking)
    {
      this.pulseScale -= this.scaleStep;
      // Falling from 1.0 in steps of 0.02 takes about 25 updates to drop below 0.5, so a full
      // pulse lasts about 50 updates; only the top end is clamped.
      if (this.pulseScale < 0.5F)
        this.shrinking = false;
    }
    else
    {
      this.pulseScale += this.scaleStep;
      if (this.pulseScale > 1.0F)
      {
        this.pulseScale = 1.0F;
        this.shrinking = true;
      }
    }
  }
}
