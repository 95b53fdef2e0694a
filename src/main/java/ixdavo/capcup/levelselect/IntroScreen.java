package ixdavo.capcup.levelselect;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;

/**
 * Win screen reused as an intro: the next-level button and the star counter are hidden, and the
 * restart and main-menu buttons are moved.
 */
public final class IntroScreen extends WinScreen {

	@Override
	protected final void initialize() {
		super.initialize();
		nextLevelButton.setEnabled(false);
		nextLevelButton.setVisible(false);
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			restartButton.setX(72);
			restartButton.setY(350);
			mainMenuButton.setX(247);
			mainMenuButton.setY(350);
		} else if(GameEngine.getScreenDensityDpi() == 160) {
			restartButton.setX(70);
			restartButton.setY(200);
			mainMenuButton.setX(150);
			mainMenuButton.setY(200);
		} else if(GameEngine.getScreenDensityDpi() == 160) {
			restartButton.setX(72);
			restartButton.setY(350);
			mainMenuButton.setX(247);
			mainMenuButton.setY(350);
		}
		starCounter.setVisible(false);
	}
	
	@Override
	protected final void drawForeground(Canvas canvas) {
		// The effect is started only on the first frame drawn after the flag is set, then the
		// flag is cleared.
		if(effectPending) {
			endEffect.play();
			effectPending = false;
		}
		// The effect is drawn only in the 320, 240 and 160 layouts.
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			endEffect.draw(
				canvas,
				paint,
				panel.getWorldLeft()+85+136,
				panel.getWorldTop()+39+111
			);
		}
		else if(GameEngine.getScreenDensityDpi() == 160) {
			endEffect.draw(
				canvas,
				paint,
				panel.getWorldLeft()+85+51,
				panel.getWorldTop()+39+72
			);
		}
	}
	
}
