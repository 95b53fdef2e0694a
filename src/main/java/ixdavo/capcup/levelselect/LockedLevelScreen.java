package ixdavo.capcup.levelselect;

/**
 * Lose screen shown for a locked level, with the star counter hidden.
 */
public final class LockedLevelScreen extends LoseScreen {

	@Override
	protected final void initialize() {
		super.initialize();
		starCounter.setVisible(false);
	}
	
}
