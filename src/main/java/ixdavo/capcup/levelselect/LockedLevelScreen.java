package ixdavo.capcup.levelselect;

/**
 * Lose screen shown for a locked level, with the lock sprite hidden.
 */
public final class LockedLevelScreen extends LoseScreen {

	@Override
	protected final void initialize() {
		super.initialize();
		cursor.setVisible(false);
	}
	
}
