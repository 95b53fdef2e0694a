package ixdavo.capcup.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import ixdavo.capcup.app.Host;
import ixdavo.capcup.app.R;
import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.game.Cap;
import ixdavo.capcup.game.CircleSprite;
import ixdavo.capcup.game.FlyingStar;
import ixdavo.capcup.levelselect.LevelSelectScreen;
import org.aldatro.engine.GameEngine;
import org.aldatro.layer.Layer;
import org.aldatro.scene.Node;
import org.aldatro.ui.AnimatedSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game screen against the computer on level 1: turn banners, scrolling, flicks
 * (collision, a star to the counter, a cap off the table), the computer's turn, the win panel and
 * the saved record, the purchase-gated next level, retry, the lose panel and its main menu.
 * The helpers here are shared by the other tests of this package.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	static Layer scene() {
		return GameEngine.acquire().getCurrentScene();
	}

	/** A field of the program's own (labels' text, panels' labels, images), read as it stands. */
	static Object field(Object owner, String name) {
		// getDeclaredField sees only one class's own fields, so each superclass is tried in turn.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// declared further up
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static String text(Object owner, String label) {
		// A label is found by its field name, then its own "text" field is read.
		return (String) field(field(owner, label), "text");
	}

	/** The main menu's sub-menu of that name, or with null its dimmer. */
	static Node menuChild(String name) {
		for (Object o : GameManager.scene.getChildren()) {
			Node n = (Node) o;
			// Null picks the first AnimatedSprite child, which this helper takes as the dimmer.
			if (name == null ? n instanceof AnimatedSprite : name.equals(n.name)) return n;
		}
		throw new AssertionError("no " + name);
	}

	static boolean menuShows(String name) {
		// A sub-menu counts as shown only when it is visible, takes input and the dimmer is
		// hidden.
		return scene() == GameManager.scene && menuChild(name).isVisible() && menuChild(name).isEnabled()
				&& !menuChild(null).isVisible();
	}

	/** Starts the app and taps start on the main menu: the mode menu. */
	static void openModeMenu() {
		Host.start();
		// Host's sounds last 2 s; at each end of a looping track Robolectric's MediaPlayer schedules
		// its next event twice (completion and handler both do), so the queued events double every
		// 2 s of game music and a long game runs out of memory. Here tracks last an hour.
		Host.waitUntil(() -> scene() instanceof MainMenuScene && menuShows("mainmenu"), 15000);
		// The main menu's start button.
		Host.tap(458, 230);
		Host.waitUntil(() -> menuShows("selectmode"), 10000);
	}

	/** The loading screen until it is ready, a tap, then the screen the loading built. */
	static GameScreen throughLoading() {
		// The loading screen waits for a tap once ready; a tap before then is not counted on.
		Host.waitUntil(() -> scene() instanceof LoadingScene && ((LoadingScene) scene()).ready, 20000);
		Host.tap(400, 240);
		// Comparing with GameManager.gameScreen makes sure the scene is the one this loading
		// built.
		Host.waitUntil(() -> scene() instanceof GameScreen && scene() == GameManager.gameScreen, 15000);
		return GameManager.gameScreen;
	}

	/** Level mode, then the level button at (x, y) on the panel's first page. */
	static GameScreen startLevel(float x, float y) {
		openModeMenu();
		// The panel is found before the tap and copied to a final variable for the lambda.
		LevelSelectScreen p = null;
		for (Object o : GameManager.scene.getChildren())
			if (o instanceof LevelSelectScreen) p = (LevelSelectScreen) o;
		LevelSelectScreen panel = p;
		Host.tap(428, 92); // level mode
		// The panel slides in; taps only land on its buttons once it is centred vertically.
		Host.waitUntil(() -> panel.isVisible() && panel.getY() == (Host.HEIGHT - panel.getHeight2()) / 2, 10000);
		Host.tap(x, y);
		return throughLoading();
	}

	/** Taps the middle of a node where the player sees it. */
	static void tap(Node n) {
		// World coordinates, so a node inside a moved layer is still hit where it shows.
		Host.tap(n.getWorldLeft() + n.getWidth2() / 2, n.getWorldTop() + n.getHeight2() / 2);
	}

	static float screenX(GameScreen s, Cap c) {
		// Screen position is the world position less the camera's scroll.
		return c.getWorldX() - s.fieldCamera.getX();
	}

	static float screenY(GameScreen s, Cap c) {
		return c.getWorldY() - s.fieldCamera.getY();
	}

	/**
	 * Touches the cap, pulls it len pixels back from the table point (tx, ty) and lifts. (As
	 * Host.drag, but the pull starts once the game has taken up the cap.)
	 */
	static void flick(GameScreen s, Cap c, float tx, float ty, float len) {
		float x = screenX(s, c), y = screenY(s, c);
		// The angle is taken in table coordinates; the pull runs the other way, so len 130 at a
		// target to the right pulls 130 pixels left.
		double a = Math.atan2(ty - c.getY(), tx - c.getX());
		float x2 = (float) (x - len * Math.cos(a)), y2 = (float) (y - len * Math.sin(a));
		long down = SystemClock.uptimeMillis();
		Host.touch(MotionEvent.ACTION_DOWN, x, y, down);
		// The pull starts only once the game holds the cap, so no move is lost before it does.
		Host.waitUntil(() -> s.selectedPiece == c, 5000);
		// Ten moves 40 ms apart, about 400 ms of drag.
		for (int i = 1; i <= 10; i++) {
			Host.waitFor(40);
			Host.touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10, down);
		}
		Host.waitFor(40);
		Host.touch(MotionEvent.ACTION_UP, x2, y2, down);
	}

	/** Runs r once on the engine thread, between its nodes' updates, and waits for it. */
	static void onEngine(Runnable r) {
		AtomicBoolean done = new AtomicBoolean();
		Node step = new Node() {
			@Override
			protected void onUpdate() {
				// done guards against a second update before the removal takes effect.
				if (done.get()) return;
				r.run();
				getParent().removeChild(this);
				done.set(true);
			}
		};
		step.setZOrder(Integer.MAX_VALUE);
		scene().addChild(step);
		Host.waitUntil(done::get, 10000);
	}

	/**
	 * Shortens a round: the caps are set just past the table's left edge, as a flick over it
	 * leaves them; the table's own check then takes them off their side.
	 */
	static void offTable(CircleSprite... caps) {
		onEngine(() -> {
			for (CircleSprite c : caps) {
				// Caps already gone or on their way out are left alone.
				if (c == null || c.isExpiring()) continue;
				c.bodyLinked = true;
				c.setX(-60);
				c.bodyLinked = false;
			}
		});
	}

	/** The saved record: 0 tutorial (purchase) flag, 1 cut-scene flag, 2+ cleared, 27+ unlocked, 52+ best. */
	static int[] record() {
		try (DataInputStream in = new DataInputStream(
				RuntimeEnvironment.getApplication().openFileInput("capcup.sav.rms"))) {
			// 52 flags, then 25 ints: 77 entries read from the 152-byte file.
			int[] r = new int[77];
			for (int i = 0; i < 52; i++) r[i] = in.readBoolean() ? 1 : 0;
			for (int i = 52; i < 77; i++) r[i] = in.readInt();
			return r;
		} catch (IOException e) {
			// Null when there is no record yet or it is short, since end of file is an
			// IOException; callers wait for non-null.
			return null;
		}
	}

	/** The side to move is shown by its banner crossing the screen; then it may play. */
	static void banner(GameScreen s, Object image) {
		// The banner's image is compared by identity, and must be at the screen's centre while the
		// game is busy.
		Host.waitUntil(() -> s.isBusy && field(s.banner, "image") == image
				&& Math.abs(s.banner.getX() - Host.WIDTH / 2) < 1, 15000);
		Host.waitUntil(() -> !s.isBusy && s.banner.getX() < 0, 15000);
	}

	static boolean playerMay(GameScreen s) {
		// Side 1 is the player's.
		return s.currentSide == 1 && !s.isBusy && !s.isShooting && !s.hasPendingPieces && s.selectedPiece == null;
	}

	static int stars(Node parent) {
		int n = 0;
		for (Object o : parent.getChildren())
			if (o instanceof FlyingStar) n++;
		return n;
	}

	/** Ends the engine's thread, also after a failure, so that the test's JVM can end. */
	@After
	public void after() {
		end();
	}

	static void end() {
		// Host.stop only with an engine running, so a test that has stopped it already does not
		// fail here.
		if (GameEngine.acquire() != null) Host.stop();
	}

	@Test
	public void playWinLoseAndLeave() throws Exception {
		GameScreen s = startLevel(263, 176);
		// the computer may be dealt the first move: the pause menu's restart deals again
		for (int i = 0; s.currentSide != 1 && i < 30; i++) {
			GameScreen old = s;
			Host.waitUntil(() -> old.pauseButton.isEnabled() && old.selectedPiece == null, 15000);
			tap(old.pauseButton);
			Host.waitUntil(() -> old.menu.isVisible(), 10000);
			tap(old.menu.restartButton);
			Host.waitUntil(() -> scene() instanceof GameScreen && scene() != old, 15000);
			s = (GameScreen) scene();
		}
		GameScreen g = s;
		banner(g, g.blueActionBitmap);
		assertTrue(playerMay(g));
		assertEquals(0, g.fieldCamera.getX(), 0);

		// dragging the empty table scrolls it (as far as it goes)
		float capX = screenX(g, g.bluePieces[0]), capY = screenY(g, g.bluePieces[0]);
		// A drag of +100, -60 moves the caps on screen by the same, until the table's edge stops
		// it.
		Host.drag(600, 240, 700, 180);
		Host.waitUntil(() -> screenX(g, g.bluePieces[0]) == capX + 100 && screenY(g, g.bluePieces[0]) == capY - 60, 5000);

		// a flick at the star on the obstacle at (250, 330): the cap hits it, slows down and
		// stops on the table; the star flies to the counter
		assertEquals(5, stars(g.field));
		CircleSprite cap = g.bluePieces[2];
		flick(g, cap, 250, 330, 130);
		Host.waitUntil(() -> g.isShooting, 5000);
		Host.waitUntil(() -> g.starCounter.getIndex() == 1 && stars(g) == 0, 15000);
		assertEquals(4, stars(g.field));
		Host.waitUntil(() -> playerMay(g), 30000);
		assertTrue(cap.getX() > 150 && cap.getX() < 800 && cap.getY() > 0 && cap.getY() < 452);

		// a flick over the left edge: the cap leaves the blue side
		CircleSprite gone = g.bluePieces[0];
		flick(g, gone, -Host.WIDTH, gone.getY(), 200);
		// scores[1] is the blue side's count on the board.
		Host.waitUntil(() -> g.blueLeft == 2 && ((int[]) field(g.scorebar, "scores"))[1] == 2, 10000);
		Host.waitUntil(() -> playerMay(g), 30000);
		assertNull(gone.getParent());

		// the last ready cap, a short flick up and right: the turn goes to the computer, which
		// shoots its caps
		CircleSprite[] reds = g.redPieces.clone();
		float[][] was = new float[3][];
		for (int i = 0; i < 3; i++) was[i] = new float[] { reds[i].getX(), reds[i].getY() };
		CircleSprite last = g.bluePieces[1];
		flick(g, last, last.getX() + 100, last.getY() - 100, 110);
		banner(g, g.redActionBitmap);
		// The computer shoots each of its caps; 60 s allows for them all.
		Host.waitUntil(() -> g.currentSide == 1, 60000);
		for (int i = 0; i < 3; i++) // each moved, on the table or off it
			assertTrue(reds[i].getX() != was[i][0] || reds[i].getY() != was[i][1]);
		banner(g, g.blueActionBitmap);

		// red's caps go off the table: the win panel with score, time and turns; progress saved
		offTable(g.redPieces);
		Host.waitUntil(() -> g.counterPanel.isVisible() && g.counterPanel.panel.getX() == Host.WIDTH / 2, 10000);
		assertFalse(g.blueCounterPanel.isVisible());
		assertEquals("红方 0 : 2 蓝方", text(g.counterPanel, "scoreLabel"));
		assertTrue(text(g.counterPanel, "timeLabel").matches("共用" + g.turnCounter + "回合，耗时0分\\d+秒。"));
		assertEquals(1, g.counterPanel.starCounter.getIndex());
		// Byte 2 is level 1 cleared, byte 28 level 2 unlocked; entry 52 is level 1's best.
		Host.waitUntil(() -> record() != null && record()[2] == 1 && record()[28] == 1, 10000);
		assertEquals(1, record()[52]); // best stars of level 1
		// The tutorial flag stays clear: no purchase was made.
		assertEquals(0, record()[0]);

		// next level after level 1 is behind the purchase: unpaid, nothing happens
		tap(g.counterPanel.nextLevelButton);
		Host.waitFor(1000);
		assertSame(g, scene());
		assertTrue(g.counterPanel.isVisible());
		// The unpaid tap left the tutorial flag clear as well.
		assertFalse(SaveData.tutorialShown);

		// retry: level 1 afresh
		tap(g.counterPanel.restartButton);
		Host.waitUntil(() -> scene() instanceof GameScreen && scene() != g, 15000);
		GameScreen h = (GameScreen) scene();
		assertEquals(0, h.round);
		assertFalse(h.counterPanel.isVisible());
		assertEquals(3, h.redLeft);
		assertEquals(3, h.blueLeft);
		// A fresh level has all five stars back on the field.
		assertEquals(5, stars(h.field));

		// blue's caps go off the table: the lose panel; its main menu button leaves the game
		Host.waitUntil(() -> !h.isBusy, 15000);
		offTable(h.bluePieces);
		Host.waitUntil(() -> h.blueCounterPanel.isVisible() && h.blueCounterPanel.panel.getX() == Host.WIDTH / 2, 10000);
		assertFalse(h.counterPanel.isVisible());
		assertTrue(text(h.blueCounterPanel, "scoreLabel").matches("红方 \\d : 0 蓝方"));
		assertTrue(text(h.blueCounterPanel, "timeLabel").matches("共用" + h.turnCounter + "回合，耗时0分\\d+秒。"));
		tap(h.blueCounterPanel.returnButton);
		Host.waitUntil(() -> scene() instanceof MainMenuScene && scene() == GameManager.scene, 20000);
		assertNull(GameManager.gameScreen);
		// Stopped before the sound pool is read, so the engine stands still.
		Host.stop();

		// the caps knocked together with their sound
		SoundPool sounds = (SoundPool) field(GameManager.soundPlayer, "soundPool");
		// wasResourcePlayed covers the whole run, not just its last part.
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.collisionobeject));
	}
}
