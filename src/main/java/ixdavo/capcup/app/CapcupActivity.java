package ixdavo.capcup.app;

import android.os.Bundle;
import android.view.SurfaceView;

import ixdavo.capcup.core.GameManager;
import org.aldatro.engine.GameEngine;
import org.aldatro.midlet.app.GEFActivity;

/**
 * The game's activity: creates the engine on a SurfaceView, builds the game and starts the loop
 * with the splash scene; Android's pause and resume pause and resume the engine.
 */
public final class CapcupActivity extends GEFActivity {
	private static CapcupActivity instance;

	public static CapcupActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the engine starts, so getInstance is non-null for anything the game runs
		// after this point.
		instance = this;
		GameEngine.create(this);
		SurfaceView view = new SurfaceView(this);
		GameEngine.acquire().bindSurfaceView(view);
		setContentView(view);
		// Built before the next scene is set, because that step reads GameManager.splashScene.
		new GameManager();
		GameEngine.acquire().setNextScene(GameManager.splashScene);
		GameEngine.acquire().start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		GameEngine.acquire().pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameEngine.acquire().resume();
	}
}
