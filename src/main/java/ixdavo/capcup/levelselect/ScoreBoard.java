/*
 * Shows the two sides' scores, with the layout fixed in the constructor by GameMode. Match adds
 * two animated sprites and passes each score to play, Strick adds a sprite and a text label for
 * each side, and Golf adds nothing. setScores stores both values in scores and updates whichever
 * views the mode built, so changing mode after construction would send setScores to views that
 * were never created.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Color;
import android.graphics.Paint;

import org.aldatro.engine.GameEngine;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.scene.Node;
import org.aldatro.ui.AnimatedSprite;
import org.aldatro.ui.Label;

public final class ScoreBoard extends Node {
	GameMode mode;
	Sprite leftSprite, rightSprite;
	AnimatedSprite leftAnimation, rightAnimation;
	/**
	 * Index 0 holds the left score and index 1 the right. Both are zero until setScores is called.
	 */
	int scores[];
	
	Label leftScoreLabel, rightScoreLabel;
		
	/**
	 * The size is set first because the Match branch places its sprites from getWidth2() and
	 * getHeight2(). At densities other than 320, 240, 160 or 120 no size is set here.
	 */
	public ScoreBoard(GameMode mode) {	
		this.mode = mode;
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			setWidth(300);
			setHeight(140);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			setWidth(200);
			setHeight(40);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			setWidth(200);
			setHeight(40);
		}
		scores = new int[2];
		switch(this.mode)
		{
		case Golf:
			break;
		case Match:
			// Each sprite starts with play(0), the same argument setScores later replaces with the
			// score. Each sits 10 in from its own edge and is centred vertically; for example,
			// width 300 puts the right sprite at x = 290.
			leftSprite = SpriteLoader.createMigSprite(3, 0);
			rightSprite = SpriteLoader.createMigSprite(3, 1);
			
			leftAnimation = new AnimatedSprite();
			leftAnimation.setAnchor(6);		
			leftAnimation.enableAutoSize();
			leftAnimation.setFrame(leftSprite);
			leftAnimation.play(0);
			leftAnimation.setX(10);
			leftAnimation.setY(getHeight2() / 2.0f);
			addChild(leftAnimation);
			

			rightAnimation = new AnimatedSprite();
			rightAnimation.setAnchor(10);			
			rightAnimation.enableAutoSize();
			rightAnimation.setFrame(rightSprite);
			rightAnimation.play(0);
			rightAnimation.setX(getWidth2() - 10);
			rightAnimation.setY(getHeight2() / 2.0f);
			addChild(rightAnimation);	
			break;
		case Strick:
			leftSprite = SpriteLoader.createMigSprite(3, 2);
			rightSprite = SpriteLoader.createMigSprite(3, 3);
			
			// Unlike Match, these sprites do not call enableAutoSize and use fixed coordinates:
			// (90, 60) and (190, 60) at 120 dpi, and (142, 66) and (276, 66) at every other
			// density.
			leftAnimation = new AnimatedSprite();
			leftAnimation.setAnchor(6);					
			leftAnimation.setFrame(leftSprite);
			leftAnimation.play(0);
			if (GameEngine.getScreenDensityDpi() == 120) {
				leftAnimation.setX(90);
				leftAnimation.setY(60);
			} else {				
				leftAnimation.setX(142);
				leftAnimation.setY(66);
			}
			
			addChild(leftAnimation);
			leftScoreLabel = new Label();
			leftScoreLabel.setAnchor(6);			
			leftScoreLabel.enableAutoSize();			
			if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
				leftScoreLabel.setTextSize(32);
			} else if (GameEngine.getScreenDensityDpi() == 160) {
				leftScoreLabel.setTextSize(22);
			} else if (GameEngine.getScreenDensityDpi() == 120) {
				leftScoreLabel.setTextSize(14);
			}
			leftScoreLabel.setAlignment(Paint.Align.LEFT);	
			leftScoreLabel.setColor(Color.WHITE);	
			// Built from scores, which is still 0 at this point, so the label first reads 0分.
			leftScoreLabel.setText(scores[0] + "分");
			if (GameEngine.getScreenDensityDpi() == 120) {
				leftScoreLabel.setX(100);
				leftScoreLabel.setY(56);
			} else {				
				leftScoreLabel.setX(180);
				leftScoreLabel.setY(56);
			}						
			addChild(leftScoreLabel);			
			
			rightAnimation = new AnimatedSprite();
			rightAnimation.setAnchor(6);		
			rightAnimation.setFrame(rightSprite);
			rightAnimation.play(0);
			if (GameEngine.getScreenDensityDpi() == 120) {
				rightAnimation.setX(190);
				rightAnimation.setY(60);
			} else {
				rightAnimation.setX(276);
				rightAnimation.setY(66);
			}
			
			addChild(rightAnimation);
			rightScoreLabel = new Label();
			rightScoreLabel.setAnchor(6);
			rightScoreLabel.enableAutoSize();
			if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
				rightScoreLabel.setTextSize(32);
			} else if (GameEngine.getScreenDensityDpi() == 160) {
				rightScoreLabel.setTextSize(22);
			} else if (GameEngine.getScreenDensityDpi() == 120) {
				rightScoreLabel.setTextSize(14);
			}
			rightScoreLabel.setAlignment(Paint.Align.LEFT);
			rightScoreLabel.setColor(Color.WHITE);
			rightScoreLabel.setText(scores[1] + "分");
			if (GameEngine.getScreenDensityDpi() == 120) {
				rightScoreLabel.setX(200);
				rightScoreLabel.setY(56);
			} else {
				rightScoreLabel.setX(314);
				rightScoreLabel.setY(56);
			}
			addChild(rightScoreLabel);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Match passes each score straight to play, so the score chooses what the sprite plays. Strick
	 * rewrites the text, so setScores(2, 1) gives 2分 and 1分. Golf only updates the array.
	 */
	public final void setScores(int left,int right)
	{
		scores[0] = left;
		scores[1] = right;
		switch(this.mode)
		{
		case Golf:
			break;
		case Match:
			leftAnimation.play(left);
			rightAnimation.play(right);			
			break;
		case Strick:
			leftScoreLabel.setText(left+"分");
			rightScoreLabel.setText(right+"分");
			break;
		default:
			break;
		}
	}
	
	/**
	 * This class loads no bitmaps, so it releases nothing beyond the base behaviour.
	 */
	@Override
    protected final void onRelease(){
        super.onRelease();
    }
}
