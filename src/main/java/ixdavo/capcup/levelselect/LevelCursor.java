/*
 * Draws a selection box: a faint white rectangle over the node and one frame of a sprite, chosen
 * by index and centred on the node. The same index picks a row of offsets, which getMarkerPosition
 * adds to the box centre in local coordinates. initialize creates the sprite and sets the size for
 * the screen density, so it must run before drawing.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Canvas;
import android.graphics.Color;

import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.engine.GameEngine;
import org.aldatro.scene.Node;

public final class LevelCursor extends Node {

	/**
	 * Each row is an x, y shift from the box centre, one row per index; only x varies.
	 */
	static final float[][] offsets = new float[][] {
		{-77, 0},
		{-40, 0},
		{0, 0},
		{34, 0},
		{72, 0}
	};
	
	int index = 0;
	Sprite frame;
	
	public final void setIndex(int index) {
		if(index < 0) index = 0;
		if(index > 5) index = 5;
		this.index = index;
	}
	
	@Override
	protected final void drawContent(Canvas canvas) {
		super.drawContent(canvas);
		paint.setColor(Color.WHITE);
		paint.setAlpha(32);
		canvas.drawRect(
			getWorldLeft(),
			getWorldTop(),
			getWorldLeft()+getWidth2(),
			getWorldTop()+getHeight2(),
			paint
		);
		// The alpha goes back to opaque because the same paint then draws the sprite frame.
		paint.setAlpha(0xFF);
		frame.drawFrame(
			canvas,
			paint,
			index,
			getCenterX(),
			getCenterY()
		);
	}
	
	@Override
	protected final void initialize() {
		super.initialize();
		frame = SpriteLoader.createMigSprite(5, 0);
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			setWidth(174+16);
			setHeight(44+11);
		}
		else if(GameEngine.getScreenDensityDpi() == 160) {
			setWidth(128);
			setHeight(32);
		} else if(GameEngine.getScreenDensityDpi() == 120) {
			setWidth(128);
			setHeight(32);
		}
	}
	
	public final int getIndex() {
		return index;
	}
	
	public final float[] getMarkerPosition() {
		// With a local left of 10, a width of 190 and index 0, x is 10 + 95 - 77 = 28.
		return new float[] {
			getLocalLeft()+getWidth2()/2.f+offsets[index][0],
			getLocalTop()+getHeight2()/2.f+offsets[index][1]
		};
	}
}
