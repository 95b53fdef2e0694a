package ixdavo.capcup.core.menu.ground;

import android.graphics.Bitmap;

import ixdavo.capcup.game.BodyShape;

/**
 * One body of a scene file: what new Cap(image, shape, radius) takes, and where it is set.
 */
public final class BodySpec {
    /**
     * Loaded with Ground as holder; Ground.release gives it back.
     */
    public Bitmap image;
    public BodyShape shape;
    public float radius;
    public int anchor;
    public float x;
    public float y;
    public float rotation;
}
