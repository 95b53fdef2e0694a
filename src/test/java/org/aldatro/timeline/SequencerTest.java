package org.aldatro.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.Loop;
import org.aldatro.layer.Layer;
import org.aldatro.scene.Node;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A Sequencer in a shown scene, run by the engine's loop, as the menu panel slides in. */
@RunWith(RobolectricTestRunner.class)
public class SequencerTest {
	@Test
	public void runsMotionsInOrderThenFiresTraceOver() {
		GameEngine engine = Loop.start();
		Layer scene = new Layer();
		Node panel = new Node();
		panel.setY(20);
		scene.addChild(panel);
		Sequencer slide = new Sequencer(panel);
		Motion snap = new Motion();
		snap.fixY(500);
		// Duration 0, so the snap has already put y at 500 when the action changes.
		snap.setDuration(0);
		Motion move = new Motion();
		// Moves from 500 to 100 over the default duration.
		move.linearY(100);
		slide.addMotion(snap);
		slide.addMotion(move);
		scene.addChild(slide);

		// Vector because listeners add on the loop thread.
		List<String> log = new Vector<>();
		// A y of 500 at the change shows that the snap ran fully before the move.
		slide.actionChanged.addListener(e -> log.add((e.slots[0] == snap && e.slots[1] == move ? "snap>move" : "?") + " y=" + panel.getY()));
		slide.traceOver.addListener(e -> log.add((e.getData() == slide ? "over" : "?") + " y=" + panel.getY()));
		// Taken before start(), so the measured time covers the whole sequence.
		long start = System.currentTimeMillis();
		slide.start();
		engine.setNextScene(scene);
		Loop.await("the end of the sequence", () -> log.size() >= 2);
		assertEquals("[snap>move y=500.0, over y=100.0]", log.toString());
		// The move takes its default 300 ms of the sequencer's clock (started up to a frame earlier).
		assertTrue(System.currentTimeMillis() - start >= 200);
	}
}
