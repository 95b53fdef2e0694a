/*
 * Builds the victory panel. It loads eight bitmaps under this node, centres a panel image and
 * hangs a banner, next-level, restart and main-menu buttons, a star counter and two labels on it
 * at per-density offsets. It also sets up a looping end animation that is kept outside the child
 * tree. showResult fills the labels and star count and sets effectPending. The next drawForeground
 * call starts the animation once and clears the flag, and every frame after that draws it over the
 * panel. onRelease returns the bitmaps under the same owner.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.animation.Animator;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.transition.InputNode;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.Label;
import org.aldatro.ui.ToggleButton;

public class WinScreen extends InputNode {
	public ImageView panel;
	Bitmap menuBitmap, 
	winBitmap, 
	restartBitmap, restartSelBitmap,
	nextLevelBitmap,	nextLevelSelBitmap,
	returnMainMenuBitmap,returnMainMenuSelBitmap;
	Sprite endSprite;
	Animator endEffect;
	public ToggleButton restartButton, 
	mainMenuButton,
	nextLevelButton;
	public LevelCursor starCounter;
	Label timeLabel;
	Label scoreLabel;
	/**
	 * Written by showResult and cleared by drawForeground, so endEffect.play() runs on the draw
	 * path, once per showResult.
	 */
	boolean effectPending;

	/**
	 * Splits timeSpent with integer division into minutes and seconds, so it is treated as
	 * milliseconds. For example, 61500 gives 61500/60000 = 1 and 61500%60000/1000 = 1500/1000 = 1,
	 * shown as 1分1秒. At 120 dpi the score text drops the spaces around the colon.
	 */
	public final void showResult(int leftScore, int rightScore, int stars,long timeSpent, int matchNumber) {	
		starCounter.setIndex(stars);		
		if (GameEngine.getScreenDensityDpi() == 120) {
			scoreLabel.setText("红方" + leftScore + ":" + rightScore + "蓝方");
			timeLabel.setText("共用" + matchNumber + "回合，耗时"
					+ timeSpent / 60000 + "分" + timeSpent % 60000
					/ 1000 + "秒。");
		} else {
			scoreLabel.setText("红方 " + leftScore + " : " + rightScore + " 蓝方");
			timeLabel.setText("共用" + matchNumber + "回合，耗时"
					+ timeSpent / 60000 + "分" + timeSpent % 60000
					/ 1000 + "秒。");
		}
		// Only a flag is set here. Calling showResult twice before a frame is drawn still starts
		// the effect only once.
		effectPending = true;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// image init
		menuBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/menu.png");
		winBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/win.png");
		restartBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart.png");
		restartSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart_s.png");
		nextLevelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/nextlevel.png");
		nextLevelSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/nextlevel_s.png");
		returnMainMenuBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu.png");
		returnMainMenuSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu_s.png");

		// ui init
		panel = new ImageView();
		panel.enableAutoSize();
		panel.setImage(menuBitmap);
		panel.setAnchor(3);
		// Centred on this node at half of getWidth2() and getHeight2().
		panel.setX(getWidth2() / 2.0f);
		panel.setY(getHeight2() / 2.0f);
		addChild(panel);

		ImageView winView = new ImageView();
		winView.enableAutoSize();
		winView.setImage(winBitmap);
		winView.setAnchor(33);
		// These are the same offsets the defeat banner uses, except that y is 55 rather than 57 at
		// 120 dpi.
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			winView.setX(222);
			winView.setY(124);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			winView.setX(136);
			winView.setY(78);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			winView.setX(97);
			winView.setY(55);
		}
		panel.addChild(winView);

		// The three buttons share anchor 20 and nearly the same y, with x rising left to right:
		// next level, restart, then main menu, at 65, 175 and 295 for 320/240 dpi.
		nextLevelButton = new ToggleButton();
		nextLevelButton.enableAutoSize();
		nextLevelButton.setAnchor(20);
		nextLevelButton.setImage(nextLevelBitmap);
		nextLevelButton.setCheckedImage(nextLevelSelBitmap);
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			nextLevelButton.setX(65);
			nextLevelButton.setY(354);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			nextLevelButton.setX(40);
			nextLevelButton.setY(200);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			nextLevelButton.setX(30);
			nextLevelButton.setY(135);
		}
		panel.addChild(nextLevelButton);
		
		restartButton = new ToggleButton();
		restartButton.enableAutoSize();
		restartButton.setAnchor(20);
		restartButton.setImage(restartBitmap);
		restartButton.setCheckedImage(restartSelBitmap);
		if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			restartButton.setX(175);
			restartButton.setY(350);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			restartButton.setX(100);
			restartButton.setY(200);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			restartButton.setX(75);
			restartButton.setY(135);
		}
		panel.addChild(restartButton);

		mainMenuButton = new ToggleButton();
		mainMenuButton.enableAutoSize();
		mainMenuButton.setAnchor(20);
		mainMenuButton.setImage(returnMainMenuBitmap);
		mainMenuButton.setCheckedImage(returnMainMenuSelBitmap);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			mainMenuButton.setX(295);
			mainMenuButton.setY(348);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			mainMenuButton.setX(170);
			mainMenuButton.setY(200);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			mainMenuButton.setX(120);
			mainMenuButton.setY(135);
		}
		panel.addChild(mainMenuButton);
		touchHandled = true;
		
		// Not added as a child: endEffect is drawn by hand in drawForeground. loop() is called
		// here, before any play().
		endSprite = SpriteLoader.createMigSprite(7,0);
		endEffect = new Animator(endSprite);		
		endEffect.loop();

		starCounter = new LevelCursor();
		// Shows zero until showResult passes the earned star count.
		starCounter.setIndex(0);
		starCounter.setAnchor(33);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			starCounter.setX(220);
			starCounter.setY(260);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			starCounter.setX(134);
			starCounter.setY(152);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			starCounter.setX(90);
			starCounter.setY(110);
		}

		// When getScreenDensityDpi() is 120 the star counter is configured but not attached.
		if (GameEngine.getScreenDensityDpi() != 120) {
			panel.addChild(starCounter);
		}
		
		scoreLabel = new Label();
		scoreLabel.setAnchor(17);
		scoreLabel.enableAutoSize();
		scoreLabel.setTypeface(GameManager.font);
		scoreLabel.setColor(Color.BLACK);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			scoreLabel.setTextSize(24);
			scoreLabel.setX(220);
			scoreLabel.setY(270);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			scoreLabel.setTextSize(18);
			scoreLabel.setX(134);
			scoreLabel.setY(150);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			scoreLabel.setTextSize(14);
			scoreLabel.setX(90);
			scoreLabel.setY(125);
		}
		panel.addChild(scoreLabel);
		
		timeLabel = new Label();
		timeLabel.setAnchor(17);
		timeLabel.enableAutoSize();
		timeLabel.setTypeface(GameManager.font);
		timeLabel.setColor(Color.BLACK);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			timeLabel.setTextSize(24);
			timeLabel.setX(220);
			timeLabel.setY(300);
		}else if(GameEngine.getScreenDensityDpi()==160){
			timeLabel.setTextSize(18);
			timeLabel.setX(134);
			timeLabel.setY(170);
		}else if(GameEngine.getScreenDensityDpi()==120){
			timeLabel.setTextSize(14);
			timeLabel.setX(134);
			timeLabel.setY(150);
		}
		panel.addChild(timeLabel);
	}

	@Override
	protected void drawForeground(Canvas canvas) {
		super.drawForeground(canvas);
		// Checked on every frame, but play() only runs on the first draw after showResult.
		if(effectPending){
			endEffect.play();
			effectPending=false;
		}
		// With any other getScreenDensityDpi() value, the effect is played but never drawn.
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			endEffect.draw(canvas, paint, panel.getWorldLeft() + 221, panel.getWorldTop() + 147);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			endEffect.draw(canvas, paint, panel.getWorldLeft() + 135, panel.getWorldTop() + 109);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			endEffect.draw(canvas, paint, panel.getWorldLeft() + 90, panel.getWorldTop() + 70);
		}
	}

	// release
	@Override
	protected final void onRelease() {
		// Eight releases, one for each loadBitmap call in initialize, each passing this node as
		// the owner.
		GameEngine.acquire().imageLoader.releaseBitmap(this, menuBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, winBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, restartBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, restartSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, nextLevelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, nextLevelSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnMainMenuBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnMainMenuSelBitmap);		
	}
}
