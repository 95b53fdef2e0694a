/*
 * Checks the progress record file in two ways: a record written before start is read into
 * SaveData's static arrays when the host starts, and SaveData.save and load write and read the
 * same 152-byte layout. Helpers build a record with DataOutputStream and write or read it through
 * a Context's app files. Tests run in name order, and SaveData's fields are static and shared
 * between them. Test a starts and stops the host, and test b makes an engine only if none is left.
 */
package ixdavo.capcup.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import ixdavo.capcup.app.Host;
import org.aldatro.engine.GameEngine;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The progress record in capcup.sav.rms, read at start, written by save. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveDataTest {
	/**
	 * The file name the game's save and load use.
	 */
	private static final String FILE = "capcup.sav.rms";

	/** The 152-byte record as SaveData's comments state it: 2 flags, 25 cleared, 25 unlocked, 25 ints. */
	private static byte[] record(boolean tutorial, boolean sound, int clearedUpTo, int unlockedUpTo, int score) throws IOException {
		// DataOutputStream writes a boolean as one byte and an int as four big-endian bytes, so
		// the record is 2 + 25 + 25 + 25 × 4 = 152 bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBoolean(tutorial);
		out.writeBoolean(sound);
		// Level index i runs over all 25 levels in order, so clearedUpTo 6 marks indexes 0 to 5.
		for (int i = 0; i < 25; i++) out.writeBoolean(i < clearedUpTo);
		for (int i = 0; i < 25; i++) out.writeBoolean(i < unlockedUpTo);
		// Only cleared levels carry the score; the rest hold 0.
		for (int i = 0; i < 25; i++) out.writeInt(i < clearedUpTo ? score : 0);
		return bytes.toByteArray();
	}

	private static void write(Context context, byte[] data) throws IOException {
		// Mode 0 is MODE_PRIVATE, so any earlier file is replaced.
		try (FileOutputStream out = context.openFileOutput(FILE, 0)) {
			out.write(data);
		}
	}

	private static byte[] read(Context context) throws IOException {
		try (InputStream in = context.openFileInput(FILE)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void a_recordWrittenBeforeStartIsReadAtStart() throws IOException {
		// Levels 1-6 cleared with 3 stars, 1-7 unlocked, cut-scene flag set.
		write(RuntimeEnvironment.getApplication(), record(true, true, 6, 7, 3));
		Host.start();
		try {
			assertTrue(SaveData.tutorialShown);
			assertTrue(SaveData.showCutScene);
			// With five levels a row, index 5 is [1][0]: clearedUpTo 6 covers [0][0..4] and [1][0]
			// but not [1][1].
			assertTrue(SaveData.cleared[0][4] && SaveData.cleared[1][0]);
			assertFalse(SaveData.cleared[1][1]);
			// unlockedUpTo 7 reaches [1][1] (index 6) but not [1][2].
			assertTrue(SaveData.unlocked[1][1]);
			assertFalse(SaveData.unlocked[1][2]);
			assertEquals(3, SaveData.bestScores[1][0]);
			assertEquals(0, SaveData.bestScores[1][1]);
		} finally {
			// Stopped in finally so the engine thread ends even when an assertion fails.
			Host.stop();
		}
	}

	@Test
	public void b_saveWritesTheRecordLoadReadsItBack() throws IOException {
		// Test a has stopped the host, so an engine is made on a bare activity just for its
		// context.
		if (GameEngine.acquire() == null)
			GameEngine.create(Robolectric.buildActivity(Activity.class).get());
		Context context = GameEngine.acquire().getContext();
		SaveData.tutorialShown = false;
		SaveData.showCutScene = true;
		for (int i = 0; i < 5; i++)
			for (int j = 0; j < 5; j++) {
				SaveData.cleared[i][j] = false;
				SaveData.unlocked[i][j] = i == 0 && j == 0;
				SaveData.bestScores[i][j] = 0;
			}
		// Level [2][3] is index 5 × 2 + 3 = 13 in the cleared bytes.
		SaveData.markCleared(2, 3);
		SaveData.unlocked[2][4] = true;
		SaveData.bestScores[2][3] = 2;
		// Four distinct bytes make the byte order visible at offset 52 + 4 × 24 = 148.
		SaveData.bestScores[4][4] = 0x01020304;
		SaveData.save();

		// Layout: flags at 0 and 1, cleared at 2 + 5g + s, unlocked at 27 + 5g + s, scores at 52 + 4(5g + s).
		byte[] data = read(context);
		assertEquals(152, data.length);
		assertArrayEquals(new byte[] { 0, 1 }, new byte[] { data[0], data[1] });
		for (int k = 0; k < 25; k++) {
			assertEquals("cleared " + k, k == 13 ? 1 : 0, data[2 + k]);
			assertEquals("unlocked " + k, k == 0 || k == 14 ? 1 : 0, data[27 + k]);
		}
		// ByteBuffer reads big-endian by default, matching DataOutputStream.
		assertEquals(2, ByteBuffer.wrap(data, 52 + 4 * 13, 4).getInt());
		assertEquals(0x01020304, ByteBuffer.wrap(data, 52 + 4 * 24, 4).getInt());

		// Load puts every field back as saved.
		SaveData.showCutScene = false;
		// Cleared in memory so that only load can bring them back.
		SaveData.cleared[2][3] = false;
		SaveData.unlocked[2][4] = false;
		SaveData.bestScores[2][3] = 0;
		SaveData.load();
		assertTrue(SaveData.showCutScene);
		assertTrue(SaveData.cleared[2][3]);
		assertTrue(SaveData.unlocked[2][4]);
		assertEquals(2, SaveData.bestScores[2][3]);
		assertEquals(0x01020304, SaveData.bestScores[4][4]);

		// A short record changes the fields it holds and leaves the rest as they were.
		byte[] shortRecord = new byte[4];
		shortRecord[0] = 1;
		shortRecord[2] = 1;
		write(context, shortRecord);
		SaveData.load();
		assertTrue(SaveData.tutorialShown);
		assertFalse(SaveData.showCutScene);
		assertTrue(SaveData.cleared[0][0]);
		assertFalse(SaveData.cleared[0][1]);
		assertTrue(SaveData.cleared[2][3]);
		assertEquals(2, SaveData.bestScores[2][3]);
	}
}
