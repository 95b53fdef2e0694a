package org.aldatro.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.List;
import java.util.Vector;

import org.aldatro.engine.GameEngine;
import org.aldatro.engine.Loop;
import org.aldatro.event.PooledEvent;
import org.aldatro.layer.Layer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Node anchors, touch hit-testing and the camera, with touches sent to the engine's SurfaceView. */
@RunWith(RobolectricTestRunner.class)
public class NodeTest {
	/**
	 * Vector because listeners add from the loop thread while the test thread reads.
	 */
	private final List<String> downs = new Vector<>();

	private static Node node(String name, int anchor, float x, float y, float w, float h) {
		Node node = new Node();
		node.name = name;
		node.setAnchor(anchor);
		node.setX(x);
		node.setY(y);
		node.setWidth(w);
		node.setHeight(h);
		return node;
	}

	private void listen(Node node) {
		node.touchDownEvent.addListener(e -> downs.add(((Node) e.getData()).name));
	}

	/** Shows the scene as the current one. */
	private static void show(Layer scene) {
		GameEngine engine = GameEngine.acquire();
		engine.setNextScene(scene);
		Loop.await("the scene", () -> engine.getCurrentScene() == scene);
	}

	private static void touchDown(float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		// Dispatched from the test thread. Listeners run later, hence awaitDowns.
		GameEngine.acquire().getSurfaceView().dispatchTouchEvent(event);
		// Returned to the platform's pool once dispatched.
		event.recycle();
	}

	private void awaitDowns(String... expected) {
		// Waits only for the count, then compares the whole list, so extra or reordered downs
		// still fail.
		Loop.await("touch events " + String.join(",", expected), () -> downs.size() >= expected.length);
		assertEquals(String.join(",", expected), String.join(",", downs));
	}

	@Test
	public void anchorsPlaceNodesAndTouchesHitInsideBounds() {
		Loop.start();
		Layer scene = new Layer();
		Node parent = node("parent", 20, 100, 50, 300, 200);
		Node button = node("button", 3, 100, 100, 40, 20);
		parent.addChild(button);
		scene.addChild(parent);
		// anchor: top-left corner in world space, for a 40x20 node at (100,100) inside the parent at (100,50)
		int[][] anchors = { { 20, 200, 150 }, { 3, 180, 140 }, { 17, 180, 150 }, { 40, 160, 130 }, { 36, 200, 130 }, { 10, 160, 140 } };
		for (int[] a : anchors) {
			button.setAnchor(a[0]);
			assertArrayEquals("anchor " + a[0], new float[] { a[1], a[2] },
					new float[] { button.getWorldLeft(), button.getWorldTop() }, 0);
		}
		// Back to anchor 3, so the button covers 180..220 by 140..160 for the touches.
		button.setAnchor(3);

		listen(parent);
		listen(button);
		show(scene);
		touchDown(200, 150); // inside the button (180..220, 140..160): the button, then the parent under it
		// The parent covers 100..400 by 50..250.
		touchDown(178, 150); // left of the button, inside the parent
		touchDown(50, 20); // outside both
		// The button's last pixel on both axes, so this is still a hit.
		touchDown(219, 159);
		// The button comes before the parent: the child is hit-tested first.
		awaitDowns("button", "parent", "parent", "button", "parent");
		// A node that consumes touches keeps them from the nodes under it.
		button.consumeTouch();
		touchDown(200, 150);
		// Inside the parent only, so the parent still gets its own touches.
		touchDown(300, 200);
		awaitDowns("button", "parent", "parent", "button", "parent", "button", "parent");
	}

	@Test
	public void cameraIsClampedAndShiftsTouchesForChildren() {
		Loop.start();
		Node view = node("view", 20, 0, 0, 480, 320);
		Camera camera = new Camera(view, new RectF(0, 0, 800, 480));
		// The view stays inside the clamp rectangle: x in 0..320, y in 0..160.
		assertEquals(0, camera.clampX(-10), 0);
		assertEquals(320, camera.clampX(500), 0);
		assertEquals(160, camera.clampY(200), 0);
		assertArrayEquals(new float[] { -100, -160 }, camera.move(-100, -300), 0);
		assertArrayEquals(new float[] { -220, 0 }, camera.move(-400, -10), 0);
		assertArrayEquals(new float[] { 220, 0 }, camera.move(220, 0), 0);

		// Scrolled 220 to the right, a child at world x 300..340 is under screen x 80..120.
		Layer scene = new Layer();
		Node piece = node("piece", 20, 300, 10, 40, 40);
		view.addChild(piece);
		view.setCamera(camera);
		scene.addChild(view);
		listen(piece);
		show(scene);
		// Expected to give no event: this is the piece's world position, not its screen position.
		touchDown(310, 20); // where the piece would be without the camera
		// Inside screen x 80..120.
		touchDown(90, 20);
		awaitDowns("piece");
	}

	@Test
	public void aRemovedChildIsAttachedAgainAndAQueuedNodeIsReleasedOnce() throws InterruptedException {
		Loop.start();
		List<String> calls = new Vector<>();
		Node parent = new Node(), child = new Node() {
			@Override
			protected void onAttach() {
				super.onAttach();
				calls.add("attach");
			}

			@Override
			protected void onRelease() {
				super.onRelease();
				calls.add("release");
			}
		};
		// The parent is attached first, so each addChild attaches the child at once: two onAttach
		// calls.
		parent.attach();
		parent.addChild(child);
		parent.removeChild(child);
		parent.addChild(child);
		assertEquals("attach,attach", String.join(",", calls));

		// Queued on its own and then with its parent in one frame, the child is released once.
		PooledEvent frame = new PooledEvent(1);
		// Both schedules run in one delivery on the loop's thread.
		frame.addListener(e -> {
			child.scheduleRelease();
			parent.scheduleRelease();
		});
		frame.happen(null);
		Loop.await("the release", () -> calls.size() > 2);
		// Waits longer so that a second release, if one came, would show in calls.
		Thread.sleep(200);
		assertEquals("attach,attach,release", String.join(",", calls));
	}
}
