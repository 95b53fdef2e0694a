/*
 * Loads the button and panel images under this node and builds one centred panel image that holds
 * four toggle buttons. Each button gets a normal image, a checked image and a panel-relative
 * position picked by screen density, and at any density other than 320, 240, 160 or 120 the
 * buttons keep their default positions. The buttons are public fields for the owner to poll or
 * wire up, while the panel is a local that is reached only through the child tree. onRelease
 * returns the same images under the same owner.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Bitmap;

import org.aldatro.engine.GameEngine;
import org.aldatro.transition.InputNode;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.ToggleButton;

/**
 * Pause menu with restart, main-menu, exit and return buttons on a centred panel. Positions branch
 * on GameEngine.getScreenDensityDpi().
 */
public final class PauseMenuScreen extends InputNode{
	Bitmap menuBitmap, restartBitmap,  restartSelBitmap,
	returnMainMenuBitmap,returnMainMenuSelBitmap,
	returnBitmap, returnSelBitmap,
	exitBitmap,  exitSelBitmap;

	public ToggleButton restartButton, mainMenuButton,	exitButton, returnButton;
	
	@Override
    protected final void initialize() {
		super.initialize();

		// image init
		menuBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/menu.png");
		returnMainMenuBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu.png");
		returnMainMenuSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/returnmainmenu_s.png");
		restartBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart.png");
		restartSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/restart_s.png");
		// The return images come from the mainmenu folder, while every other image here comes from
		// gamerun.
		returnBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/return.png");
		returnSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/return_sel.png");
		exitBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/exit.png");
		exitSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/exit_s.png");

		// ui init
		ImageView panel = new ImageView();
		panel.enableAutoSize();
		panel.setImage(menuBitmap);
		panel.setAnchor(3);
		// Centred on this node: half of getWidth2() and getHeight2(), for example (240, 400) for a
		// node of 480 by 800.
		panel.setX(getWidth2() / 2.0f);
		panel.setY(getHeight2() / 2.0f);
		addChild(panel);

		restartButton = new ToggleButton();
		restartButton.enableAutoSize();
		// Restart, main menu and exit all use anchor 33 and the same x for each density (228, 135
		// or 90), so they line up in a column. Only y steps down: 190, 265 and 340 at 320/240 dpi,
		// or 77, 140 and 203 at 160 dpi.
		restartButton.setAnchor(33);
		restartButton.setImage(restartBitmap);
		restartButton.setCheckedImage(restartSelBitmap);
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			restartButton.setX(228);
			restartButton.setY(190);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			restartButton.setX(135);
			restartButton.setY(77);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			restartButton.setX(90);
			restartButton.setY(60);
		}
		panel.addChild(restartButton);

		mainMenuButton = new ToggleButton();
		mainMenuButton.enableAutoSize();
		mainMenuButton.setAnchor(33);
		mainMenuButton.setImage(returnMainMenuBitmap);
		mainMenuButton.setCheckedImage(returnMainMenuSelBitmap);
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			mainMenuButton.setX(228);
			mainMenuButton.setY(265);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			mainMenuButton.setX(135);
			mainMenuButton.setY(140);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			mainMenuButton.setX(90);
			mainMenuButton.setY(100);
		}
		panel.addChild(mainMenuButton);
		
		exitButton = new ToggleButton();
		exitButton.enableAutoSize();
		exitButton.setAnchor(33);
		exitButton.setImage(exitBitmap);
		exitButton.setCheckedImage(exitSelBitmap);
		if (GameEngine.getScreenDensityDpi()==320 || GameEngine.getScreenDensityDpi()==240) {
			exitButton.setX(228);
			exitButton.setY(340);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			exitButton.setX(135);
			exitButton.setY(203);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			exitButton.setX(90);
			exitButton.setY(140);
		}
		panel.addChild(exitButton);

		returnButton = new ToggleButton();
		returnButton.enableAutoSize();
		// This button uses anchor 36 rather than 33 and has the smallest x and the largest y of
		// the four, for example (62, 408) at 320/240 dpi, so it sits apart from the column.
		returnButton.setAnchor(36);
		returnButton.setImage(returnBitmap);
		returnButton.setCheckedImage(returnSelBitmap);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi()==320) {
			returnButton.setX(62);
			returnButton.setY(408);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			returnButton.setX(24);
			returnButton.setY(240);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			returnButton.setX(20);
			returnButton.setY(170);
		}
		panel.addChild(returnButton);
		// Set only after all four buttons are attached to the panel.
		touchHandled = true;
	}
	
	//release
	@Override
    protected final void onRelease(){
		// Nine releases, one for each loadBitmap call in initialize, each passing this node as the
		// owner.
		GameEngine.acquire().imageLoader.releaseBitmap(this,menuBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnMainMenuBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnMainMenuSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,restartBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,restartSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,returnSelBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,exitBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this,exitSelBitmap);
	}
}
