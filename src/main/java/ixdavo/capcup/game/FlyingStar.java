/*
 * A Cap that plays an animated sprite and, once launched, flies in a straight line toward a target
 * at a fixed speed, raising flyEndEvent when close. initialize creates the sprite, animator and
 * timer, onAttach starts the animation and timer, launch fixes the heading, onUpdate moves the
 * star by the time since the last update, and onRelease frees the timer.
 */
package ixdavo.capcup.game;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.GameTimer;
import org.aldatro.animation.Animator;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.event.PooledEvent;
import org.aldatro.util.RandomUtil;

public final class FlyingStar extends Cap
{
  public static final int flyEndEventId = GameEngine.hashName("game.star.flyend");
  Sprite sprite;
  Animator animator;
  GameTimer timer;
  long lastTime;
  boolean launched;
  float targetX;
  float targetY;
  float angle;
  float speed = 300.0F;
  public final PooledEvent flyEndEvent = new PooledEvent(flyEndEventId);

  @Override
  protected final void drawContent(Canvas canvas)
  {
    this.animator.draw(canvas, this.paint, getWorldX(), getWorldY());
  }

  @Override
  protected final void initialize()
  {
    super.initialize();
    this.sprite = SpriteLoader.createMigSprite(4, 0);
    this.animator = new Animator(this.sprite);
    setAnchor(3);
    setWidth(40.0F);
    setHeight(40.0F);
    this.timer = GameTimer.create();
  }

  public final boolean isIdle()
  {
    return this.launched == false;
  }

  /**
   * Reports never ready and always still, whatever the star's motion.
   */
  @Override
  public final boolean getReady()
  {
    return false;
  }

  @Override
  public final boolean isStill()
  {
    return true;
  }

  @Override
  protected final void onAttach()
  {
    super.onAttach();
    this.animator.play();
    this.timer.start();
  }

  public final void launch(float targetX, float targetY)
  {
    this.launched = true;
    this.targetX = targetX;
    this.targetY = targetY;
    // Resetting lastTime keeps idle time out of the first step; the heading is fixed here, so
    // moving the target later has no effect.
    this.lastTime = this.timer.getElapsedTime();
    this.angle = (float)Math.atan2(this.targetY - getY(), this.targetX - getX());
  }

  @Override
  protected final void onRelease()
  {
    super.onRelease();
    this.timer.release();
    this.timer = null;
  }

  @Override
  protected final void onUpdate()
  {
    if (this.launched)
    {
      // The event fires on every update while within 32 units, and movement continues because
      // launched stays true.
      if (RandomUtil.distance(this.targetX - getX(), this.targetY - getY()) < 32.0F)
        this.flyEndEvent.happen(this);
      long elapsed = this.timer.getElapsedTime() - this.lastTime;
      this.lastTime = this.timer.getElapsedTime();
      // Each step moves speed × elapsed / 1000 along the heading; elapsed 16 gives 300 × 16 / 1000
      // = 4.8 units.
      float dx = (float)(this.speed * Math.cos(this.angle) * elapsed / 1000.0D);
      float dy = (float)(elapsed * (this.speed * Math.sin(this.angle)) / 1000.0D);
      setX(getX() + dx);
      setY(dy + getY());
    }
  }
}
