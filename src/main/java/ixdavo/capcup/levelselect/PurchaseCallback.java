/*
 * Takes the billing result for page 0, level 1: failure and cancel only print, while success sets
 * SaveData.tutorialShown and starts that level on the screen.
 */
package ixdavo.capcup.levelselect;

import ixdavo.capcup.core.SaveData;

final class PurchaseCallback implements cn.telvebex.gamebilling.core.BillingListener {

	final LevelSelectScreen screen;

	PurchaseCallback(LevelSelectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onFailure() {
		System.out.println("fail");
	}

	@Override
	public void onCancel() {
		System.out.println("cancel");
	}

	@Override
	public void onSuccess() {
		System.out.println("OK");
		SaveData.tutorialShown = true;
		screen.startLevel(0, 1);
	}
	
}
