package ixdavo.capcup.levelselect;

import android.graphics.Canvas;

import org.aldatro.engine.GameEngine;

/**
 * Win screen reused as an intro: the red pieces and intro label are hidden, and the grid and blue
 * pieces are moved.
 */
public final class IntroScreen extends WinScreen {

	@Override
	protected final void initialize() {
		super.initialize();
		redPieces.setEnabled(false);
		redPieces.setVisible(false);
		if(GameEngine.initPool() == 320 || GameEngine.initPool() == 240) {
			grid.setX(72);
			grid.setY(350);
			bluePieces.setX(247);
			bluePieces.setY(350);
		} else if(GameEngine.initPool() == 160) {
			grid.setX(70);
			grid.setY(200);
			bluePieces.setX(150);
			bluePieces.setY(200);
		} else if(GameEngine.initPool() == 160) {
			grid.setX(72);
			grid.setY(350);
			bluePieces.setX(247);
			bluePieces.setY(350);
		}
		introLabel.setVisible(false);
	}
	
	@Override
	protected final void drawForeground(Canvas canvas) {
		// The effect is attached only on the first frame drawn after the flag is set, then the
		// flag is cleared.
		if(effects) {
			effectSprite.onAttach();
			effects = false;
		}
		// The effect is drawn only in the 320, 240 and 160 layouts.
		if(GameEngine.initPool() == 320 || GameEngine.initPool() == 240) {
			effectSprite.draw(
				canvas,
				paint,
				layout.getWorldLeft()+85+136,
				layout.getWorldTop()+39+111
			);
		}
		else if(GameEngine.initPool() == 160) {
			effectSprite.draw(
				canvas,
				paint,
				layout.getWorldLeft()+85+51,
				layout.getWorldTop()+39+72
			);
		}
	}
	
}
