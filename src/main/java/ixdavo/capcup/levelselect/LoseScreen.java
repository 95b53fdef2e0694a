/*
 * Loads the panel artwork through the engine's image loader with this node as owner, then builds a
 * centred panel and hangs the banner, buttons, star counter and labels on it at offsets picked per
 * screen density. initialize must run before showResult, because showResult writes into the
 * counter and labels that initialize creates. The buttons and star counter are public fields, so
 * the owner of this node reads or wires them directly. onRelease hands the bitmaps back to the
 * same loader under the same owner.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Bitmap;
import android.graphics.Color;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.transition.InputNode;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.Label;
import org.aldatro.ui.ToggleButton;

/**
 * Defeat panel with restart and return buttons, a star counter and score and time labels.
 * Layout branches on GameEngine.getScreenDensityDpi().
 */
public class LoseScreen extends InputNode {
	public ImageView panel;
	Bitmap menuBitmap, loseBitmap, 
	restartBitmap, restartSelBitmap,
	spareBitmap1, spareBitmap2,
	returnBitmap, returnSelBitmap;	
	public ToggleButton restartButton, returnButton;
	public LevelCursor starCounter;
	Label timeLabel;
	Label scoreLabel;

	/**
	 * timeSpent is split with integer arithmetic into whole minutes (/60000) and leftover seconds
	 * (%60000 then /1000), so it is treated as milliseconds. For example, 125000 gives
	 * 125000/60000 = 2 and 125000%60000/1000 = 5000/1000 = 5, shown as 2分5秒. Because % and / bind
	 * tighter than +, the numbers are computed before they are joined to the text. Any fraction of
	 * a second is dropped.
	 */
	public final void showResult(int leftScore, int rightScore, int stars,long timeSpent, int matchNumber) {				
		// The star counter's index is set even when the counter was never added to the panel.
		starCounter.setIndex(stars);		
		// When getScreenDensityDpi() is 120, the score text is built without spaces around the colon;
		// otherwise the text is the same.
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
	}

	@Override
	protected void initialize() {
		super.initialize();
		// image init
		menuBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/menu.png");
		
		// Each load passes this node as the owner, and onRelease passes the same owner back when
		// releasing.
		loseBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/lose.png");
		restartBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart.png");
		restartSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart_s.png");
		returnBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu.png");
		returnSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu_s.png");

		// ui init
		panel = new ImageView();
		panel.enableAutoSize();
		panel.setImage(menuBitmap);
		panel.setAnchor(3);
		// Half of getWidth2() and getHeight2() is the centre of this node; for example, a node 480
		// wide puts the panel at x = 240.
		panel.setX(getWidth2() / 2.0f);
		panel.setY(getHeight2() / 2.0f);
		addChild(panel);

		ImageView loseView = new ImageView();
		loseView.enableAutoSize();
		loseView.setImage(loseBitmap);
		loseView.setAnchor(33);
		// Child coordinates are relative to the panel and are hand-set for each getScreenDensityDpi() value.
		// Any other value leaves them at their defaults.
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			loseView.setX(222);
			loseView.setY(124);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			loseView.setX(136);
			loseView.setY(78);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			loseView.setX(97);
			loseView.setY(57);
		}
		panel.addChild(loseView);
		
		restartButton = new ToggleButton();
		restartButton.enableAutoSize();
		restartButton.setAnchor(20);
		restartButton.setImage(restartBitmap);
		restartButton.setCheckedImage(restartSelBitmap);
		// 320 and 240 share one set of coordinates, so both densities put the button at the same
		// panel offset.
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			restartButton.setX(72);
			restartButton.setY(341);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			restartButton.setX(40);
			restartButton.setY(206);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			restartButton.setX(35);
			restartButton.setY(135);
		}
		panel.addChild(restartButton);

		returnButton = new ToggleButton();
		returnButton.enableAutoSize();
		returnButton.setAnchor(20);
		returnButton.setImage(returnBitmap);
		returnButton.setCheckedImage(returnSelBitmap);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			returnButton.setX(247);
			returnButton.setY(340);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			returnButton.setX(161);
			returnButton.setY(206);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			returnButton.setX(105);
			returnButton.setY(135);
		}
		panel.addChild(returnButton);
		// Set once all the buttons are attached; this class never clears it.
		touchHandled = true;

		starCounter = new LevelCursor();
		// Starts at 0, so the counter shows zero until showResult passes the real star count.
		starCounter.setIndex(0);
		starCounter.setAnchor(33);
		if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi()==240) {
			starCounter.setX(220);
			starCounter.setY(260);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			starCounter.setX(134);
			starCounter.setY(152);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			starCounter.setX(90);
			starCounter.setY(110);
		}

		// When getScreenDensityDpi() is 120 the star counter is created and positioned but never attached, so
		// it is not drawn.
		if (GameEngine.getScreenDensityDpi() != 120) {
			panel.addChild(starCounter);
		}
		
		// Both labels use the shared GameManager.font in black, with a text size that steps down
		// with density: 24 at 320/240, 18 at 160 and 14 at 120.
		scoreLabel = new Label();
		scoreLabel.setAnchor(17);
		scoreLabel.enableAutoSize();
		scoreLabel.setTypeface(GameManager.font);
		scoreLabel.setColor(Color.BLACK);
		if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi()==240) {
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
		// This chain has no 120 branch, so at that density the time label keeps its default size
		// and position while showResult still fills in its text.
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			timeLabel.setTextSize(24);
			timeLabel.setX(220);
			timeLabel.setY(300);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			timeLabel.setTextSize(18);
			timeLabel.setX(134);
			timeLabel.setY(170);
		}
		panel.addChild(timeLabel);
	}
	
	//release
	@Override
    protected final void onRelease(){
		// Every bitmap field is released under this node, the same owner used in initialize.
		GameEngine.acquire().imageLoader.releaseBitmap(this,menuBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,loseBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,spareBitmap1);
		GameEngine.acquire().imageLoader.releaseBitmap(this,spareBitmap2);
		GameEngine.acquire().imageLoader.releaseBitmap(this,restartBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,restartSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnSelBitmap);
	}
}
