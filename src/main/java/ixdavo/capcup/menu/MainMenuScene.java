/*
 * Runs the game's main menu: a background, a main button list, an about page, a mode-select page,
 * a sliding level panel, an unused match-setting page and a sound toggle. initialize loads bitmaps
 * against this scene as owner, lays out each node for the screen density and registers this object
 * as listener on every button, sequencer and the dimmer sprite. onEnter resets which nodes show,
 * onEvent routes touches and animation-end events, and switchMenu together with the shownMenu and
 * hiddenMenu fields swaps pages once the dimmer animation finishes. onRelease hands the bitmaps
 * back, and onAttach, onDetach, onPause and onResume drive the shared menu music in GameManager.
 */
package ixdavo.capcup.menu;

import android.graphics.Bitmap;
import android.graphics.Color;

import cn.telvebex.gamebilling.core.BillingManager;
import ixdavo.capcup.app.CapcupActivity;
import ixdavo.capcup.app.R;
import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.levelselect.LevelSelectScreen;
import org.aldatro.audio.MusicPlayer;
import org.aldatro.engine.GameEngine;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.layer.Layer;
import org.aldatro.layer.transition.FadeTransition;
import org.aldatro.scene.Node;
import org.aldatro.timeline.Motion;
import org.aldatro.timeline.Sequencer;
import org.aldatro.ui.AnimatedSprite;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.Label;
import org.aldatro.ui.ToggleButton;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;

/**
 * Root menu layer. It builds every sub-menu once in initialize, toggles them by visibility and
 * touchability, and listens to its own buttons, the dimmer animation and the panel sequencers.
 */
public final class MainMenuScene extends Layer implements EventListener {

	/**
	 * Main-menu button images, each paired as a normal image and a checked image that a
	 * ToggleButton swaps between; backgroundImage fills the whole view behind every page.
	 */
	Bitmap backgroundImage;
	Bitmap startGameImage;
	Bitmap startGameSelectedImage;
	Bitmap settingImage;
	Bitmap settingSelectedImage;
	Bitmap aboutImage;
	Bitmap aboutSelectedImage;
	Bitmap helpImage;
	Bitmap helpSelectedImage;
	Bitmap exitImage;
	Bitmap exitSelectedImage;
	Bitmap returnImage;
	Bitmap returnSelectedImage;

	/**
	 * Mode-select images, loaded in initialize and released in onRelease; the level, match,
	 * double-match and strick-double pairs become the normal and checked images of the four mode
	 * buttons.
	 */
	Bitmap level1Image;
	Bitmap level2Image;
	Bitmap golf1Image;
	Bitmap golfLockImage;
	Bitmap golf2Image;
	Bitmap match1Image;
	Bitmap match2Image;
	Bitmap matchLockImage;
	Bitmap matchDouble1Image;
	Bitmap matchDouble2Image;
	Bitmap strickDouble1Image;
	Bitmap strickDouble2Image;
	Bitmap moreGameImage;
	Bitmap moreGameSelectedImage;

	/**
	 * Sound toggle icons; soundOn* skin soundOnButton and soundOff* skin soundOffButton, which sit
	 * at the same position so that only the visible one is seen and touched.
	 */
	Bitmap soundOnIcon;
	Bitmap soundOnSelectedIcon;
	Bitmap soundOffIcon;
	Bitmap soundOffSelectedIcon;
	/**
	 * Full-screen picture shown by the help layer that onEvent builds each time the help button is
	 * pressed.
	 */
	Bitmap trainIcon;

	/**
	 * Text image placed on the settingMenu node, which the about button opens.
	 */
	Bitmap aboutContentImage;


	/**
	 * Buttons whose touchUpEvent reports to onEvent, which tells them apart by reference; most are
	 * created only inside a getScreenDensityDpi branch of initialize, so for an unmatched value
	 * they stay null.
	 */
	ToggleButton startButton;
	ToggleButton moreGameButton;
	ToggleButton aboutButton;
	ToggleButton helpButton;
	ToggleButton exitButton;
	ToggleButton settingReturnButton;
	ToggleButton levelButton;
	ToggleButton matchButton;
	ToggleButton doubleMatchButton;
	ToggleButton strickDoubleButton;
	/**
	 * Rebuilt by onEvent every time the help layer is built, so it always points at the button of
	 * the latest help layer.
	 */
	ToggleButton helpReturnButton;
	ToggleButton selectModeReturnButton;
	ToggleButton matchSettingReturnButton;
	ToggleButton soundOnButton;
	ToggleButton soundOffButton;

	/**
	 * Pending page swap for onEvent; switchMenu sets both only when called with up false, and the
	 * dimmer's finished event then shows shownMenu and hides hiddenMenu.
	 */
	Node hiddenMenu;
	Node shownMenu;
	Node mainMenu;
	Node settingMenu;
	Node selectModeMenu;
	/**
	 * Public so other code can set it; when it is not null, onEnter shows it instead of mainMenu.
	 */
	public Node overlayMenu;
	Node matchSettingMenu;

	/**
	 * The LevelSelectScreen panel; onEvent casts it back to reach its backButton, so it must stay
	 * a LevelSelectScreen.
	 */
	Node matchPanel;

	/**
	 * panelIn slides matchPanel up from below the screen and panelOut slides it back down; both
	 * report their traceOverEvent to onEvent.
	 */
	Sequencer panelIn;
	Sequencer panelOut;

	/**
	 * Sprite that plays the dimmer animation during page swaps; its finished event ends the swap.
	 */
	AnimatedSprite dimmerOverlay;

	/**
	 * Created from the sprite loader in initialize; the two dimmer sprites are the frames
	 * switchMenu plays for up true and up false.
	 */
	Sprite titleSprite;
	Sprite dimmerOnSprite;
	Sprite dimmerOffSprite;

	// Plays the dimmer animation; when moving forward, the finished event
	// later shows shownMenu and hides hiddenMenu.
	private void switchMenu(Node _shownMenu, Node _hiddenMenu, boolean up) {
		// The dimmer is made visible and enabled before playing so its finished event can arrive.
		// For example, the start button calls switchMenu(selectModeMenu, mainMenu, false):
		// mainMenu stays visible, selectModeMenu is hidden, and both are stored so that the
		// finished event shows selectModeMenu and hides mainMenu. A return button calls it with up
		// true, which swaps the pages at once and clears the fields so that the finished event
		// only hides the dimmer.
		dimmerOverlay.setVisible(true);
		dimmerOverlay.setEnabled(true);
		dimmerOverlay.playFrame(up ? dimmerOnSprite : dimmerOffSprite);
		if (up) {
			_hiddenMenu.setVisible(false);
			_hiddenMenu.setEnabled(false);
			_shownMenu.setVisible(true);
			_shownMenu.setEnabled(true);

			// Clearing these keeps a later finished event from applying an older, stored swap.
			shownMenu = null;
			hiddenMenu = null;
		} else {
			_hiddenMenu.setVisible(true);
			_hiddenMenu.setEnabled(true);
			_shownMenu.setVisible(false);
			_shownMenu.setEnabled(false);
			shownMenu = _shownMenu;
			hiddenMenu = _hiddenMenu;
		}

	}

	/**
	 * Does nothing but call the Layer constructor; all nodes, bitmaps and listeners are created in
	 * initialize, so fields stay null until the engine runs it.
	 */
	public MainMenuScene() {
		super();

	}

	/**
	 * Handles three event types: the dimmer's finished event ends a page swap, a touch-up picks an
	 * action by comparing the event data with each button reference, and a sequencer
	 * traceOverEvent ends a panel slide. Every branch that acts sets event.active to false first.
	 * Events from other sources fall through all comparisons and change nothing.
	 */
	@Override
	public final void onEvent(PooledEvent event) {
		if (event.getEventType() == AnimatedSprite.finishedEvent) {
			// Only the dimmer's finished event is handled here; other AnimatedSprite finishes are
			// ignored. The null checks matter because an up-true switchMenu clears both fields.
			if (event.getData() == dimmerOverlay) {
				event.active = false;
				dimmerOverlay.setVisible(false);
				dimmerOverlay.setEnabled(false);
				if (shownMenu != null) {
					shownMenu.setVisible(true);
					shownMenu.setEnabled(true);
				}
				if (hiddenMenu != null) {
					hiddenMenu.setVisible(false);
					hiddenMenu.setEnabled(false);
				}
			}
		} else if (event.getEventType() == TOUCH_UP_EVENT) {
			// Every touch-up that reaches this listener plays the click sound, including ones no
			// branch below handles.
			GameManager.soundPlayer.play(0);
			if (event.getData() == startButton) {
				event.active = false;
				switchMenu(selectModeMenu, mainMenu, false);
			} else if (event.getData() == moreGameButton) {
				event.active = false;
				// Opens a fixed web address in the browser through the billing library, using the
				// activity instance as context.
				BillingManager.openBrowser(CapcupActivity.getInstance(), "http://g.10086.cn/a/?utm=pl3");
			} else if (event.getData() == aboutButton) {
				event.active = false;
				// The about button opens settingMenu, the node holding aboutContentImage and
				// settingReturnButton.
				switchMenu(settingMenu, mainMenu, false);
			} else if (event.getData() == helpButton) {
				event.active = false;
				// The help screen is a separate Layer built on each press; it is not stored in a
				// field, so the only way back is helpReturnButton, whose touch-up comes to this
				// listener.
				Layer helpLayer = new Layer();
				helpLayer.name = "help";
				ImageView helpView = new ImageView();
				helpView.setImage(trainIcon);
				helpView.enableAutoSize();
				helpView.setAnchor(3);
				// getWidth2 and getHeight2 of the new layer place the image at its middle and the
				// return button 10 units in from its far corner.
				helpView.setX(helpLayer.getWidth2() / 2.0f);
				helpView.setY(helpLayer.getHeight2() / 2.0f);
				helpLayer.addChild(helpView);

				helpReturnButton = new ToggleButton();
				helpReturnButton.setAnchor(40);
				helpReturnButton.enableAutoSize();
				helpReturnButton.setImage(returnImage);
				helpReturnButton.setCheckedImage(returnSelectedImage);
				helpReturnButton.setX(helpLayer.getWidth2() - 10.0f);
				helpReturnButton.setY(helpLayer.getHeight2() - 10.0f);
				helpReturnButton.touchUpEvent.addListener(this);
				helpLayer.addChild(helpReturnButton);

				// The layer is shown and then installed as the next scene through a white fade
				// transition.
				helpLayer.show();
				GameEngine.acquire().setNextScene(
						new FadeTransition(helpLayer, Color.WHITE));
			} else if (event.getData() == exitButton) {
				event.active = false;
				// Hands exit handling to the billing library with a NoopOrderListener built on
				// this scene.
				BillingManager.startGameExit(new NoopOrderListener(this));
			} else if (event.getData() == levelButton
					|| event.getData() == doubleMatchButton) {
				event.active = false;
				// The level button and the double-match button both open the same panel; only the
				// static doubleMatchMode flag records which one was pressed.
				doubleMatchMode = event.getData() == doubleMatchButton;
				matchPanel.setVisible(true);
				matchPanel.setEnabled(true);
				// This Y is overridden at once: panelIn's first motion has duration 0 and fixes Y
				// at getHeight2() plus 500 or 300, depending on density, before the second motion
				// moves the panel up.
				matchPanel.setY(getHeight2() + 500);
				panelIn.start();
			} else if (event.getData() == matchButton
					|| event.getData() == strickDoubleButton) {
				event.active = false;
				// Match and strick-double go straight to a LoadingScene; the flag goes to
				// GameCallback and is also stored in doubleMatchMode.
				boolean doubleMatch = (event.getData() == strickDoubleButton);
				doubleMatchMode = doubleMatch;
				GameEngine.acquire().setNextScene(
						new FadeTransition(new LoadingScene(new GameCallback(this, doubleMatch), true, 1), Color.WHITE));
			} else if (event.getData() == selectModeReturnButton) {
				event.active = false;
				// Return buttons call switchMenu with up true, so mainMenu reappears at once
				// rather than after the dimmer finishes.
				switchMenu(mainMenu, selectModeMenu, true);
			} else if (event.getData() == settingReturnButton) {
				event.active = false;
				switchMenu(mainMenu, settingMenu, true);
			} else if (event.getData() == helpReturnButton) {
				event.active = false;
				// Coming back from the help layer reinstalls this same scene, so its built nodes
				// are reused and onEnter resets which page is visible.
				GameEngine.acquire().setNextScene(
						new FadeTransition(this, Color.WHITE));
			} else if (event.getData() == ((LevelSelectScreen) matchPanel).backButton) {
				event.active = false;
				panelOut.start();
			} else if (event.getData() == soundOnButton) {
				event.active = false;
				// The visible button shows the current state, so pressing the sound-on button
				// turns sound off. updateSoundButtons then reads GameManager.isSoundEnabled()
				// again and shows soundOffButton in its place.
				GameManager.setSoundEnabled(false);
				updateSoundButtons();
			} else if (event.getData() == soundOffButton) {
				event.active = false;
				GameManager.setSoundEnabled(true);
				updateSoundButtons();
			}
		} else if (event.getEventType() == Sequencer.traceOverEvent) {
			// When panelIn ends, the panel is already at its resting place and stays enabled, so
			// nothing else is needed.
			if (event.getData() == panelIn) {
				event.active = false;
			} else if (event.getData() == panelOut) {
				event.active = false;
				// Hiding and disabling the panel only after panelOut ends lets the slide-down stay
				// visible.
				matchPanel.setVisible(false);
				matchPanel.setEnabled(false);
			}
		}
	}

	/**
	 * Builds the whole scene tree once. Layout coordinates are chosen by
	 * GameEngine.getScreenDensityDpi() with branches for 320 or 240, 160 and 120; any other value
	 * leaves the density-dependent buttons, sequencers and dimmer position unset, which onEvent
	 * and onEnter do not guard against. Children are added in this order: background, main, about,
	 * mode-select, sequencers, panel, match-setting, dimmer and the two sound buttons.
	 */
	@Override
	protected final void initialize() {
		super.initialize();

		// Each bitmap is loaded against this scene as owner. onRelease releases them through the
		// same hub with the same owner.
		backgroundImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/background.png");
		startGameImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/startgame.png");
		startGameSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/startgame_sel.png");
		moreGameImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/moregame.png");
		moreGameSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/moregame_sel.png");
		settingImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/setting.png");
		settingSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/setting_sel.png");
		helpImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/help.png");
		helpSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/help_sel.png");
		exitImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/exit.png");
		exitSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/exit_sel.png");
		returnImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/return.png");
		returnSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/return_sel.png");
		aboutImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/about.png");
		aboutSelectedImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/about_sel.png");
		level1Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/level1.png");
		level2Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/level2.png");
		golf1Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/golf1.png");
		golf2Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/golf2.png");
		golfLockImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/golf_lock.png");
		match1Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/match1.png");
		match2Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/match2.png");
		matchLockImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/match_lock.png");
		soundOnIcon = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/soundon.png");
		soundOnSelectedIcon = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/soundon_s.png");
		soundOffIcon = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/soundoff.png");
		soundOffSelectedIcon = GameEngine.acquire().imageLoader.loadBitmap(this,
				"gamerun/soundoff_s.png");
		trainIcon = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/train1.png");
		aboutContentImage = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/aboutContent.png");
		this.matchDouble1Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/match_double1.png");
		this.matchDouble2Image = GameEngine.acquire().imageLoader.loadBitmap(this,
				"mainmenu/match_double2.png");
		this.strickDouble1Image = GameEngine.acquire().imageLoader.loadBitmap(
				this, "mainmenu/strick_double1.png");
		this.strickDouble2Image = GameEngine.acquire().imageLoader.loadBitmap(
				this, "mainmenu/strick_double2.png");

		// Sprite frames come from the sprite loader by index; titleSprite is used by the title,
		// and the two dimmer sprites are the frames switchMenu plays.
		titleSprite = SpriteLoader.createMigSprite(0, 0);
		dimmerOffSprite = SpriteLoader.createMigSprite(1, 0);
		dimmerOnSprite = SpriteLoader.createMigSprite(1, 1);

		// The background sits at half the view width and height, with auto size taking its size
		// from backgroundImage.
		ImageView back = new ImageView();
		back.setAnchor(3);
		back.enableAutoSize();
		back.setX(GameEngine.acquire().getViewWidth() / 2);
		back.setY(GameEngine.acquire().getViewHeight() / 2);
		back.setImage(backgroundImage);
		addChild(back);

		// Each page is a Node as large as the view, so showing or hiding the node shows or hides
		// every control on it together.
		Node menuNode = new Node();
		menuNode.name = "mainmenu";
		menuNode.setWidth(GameEngine.acquire().getViewWidth());
		menuNode.setHeight(GameEngine.acquire().getViewHeight());
		// The layout uses hard-coded coordinates for each getScreenDensityDpi value. Values 320 and 240 share
		// one layout. If the value matches none of the branches, the node is added empty and the
		// buttons stay null.
		if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			AnimatedSprite title = new AnimatedSprite();
			title.enableAutoSize();
			title.setFrame(titleSprite);
			title.setAnchor(17);
			title.setX(458);
			title.setY(34);
			menuNode.addChild(title);

			// The five main buttons share one X and step down by a fixed gap for each density: 50
			// units at 320 or 240, 30 at 160 and 20 at 120.
			startButton = new ToggleButton();
			startButton.setAnchor(3);
			startButton.enableAutoSize();
			startButton.setImage(startGameImage);
			startButton.setCheckedImage(startGameSelectedImage);
			startButton.setX(458);
			startButton.setY(230);
			startButton.touchUpEvent.addListener(this);
			menuNode.addChild(startButton);

			moreGameButton = new ToggleButton();
			moreGameButton.setAnchor(3);
			moreGameButton.enableAutoSize();
			moreGameButton.setImage(moreGameImage);
			moreGameButton.setCheckedImage(moreGameSelectedImage);
			moreGameButton.setX(458);
			moreGameButton.setY(280);
			moreGameButton.touchUpEvent.addListener(this);
			menuNode.addChild(moreGameButton);

			helpButton = new ToggleButton();
			helpButton.setAnchor(3);
			helpButton.enableAutoSize();
			helpButton.setImage(helpImage);
			helpButton.setCheckedImage(helpSelectedImage);
			helpButton.setX(458);
			helpButton.setY(330);
			helpButton.touchUpEvent.addListener(this);
			menuNode.addChild(helpButton);

			aboutButton = new ToggleButton();
			aboutButton.setAnchor(3);
			aboutButton.enableAutoSize();
			aboutButton.setImage(aboutImage);
			aboutButton.setCheckedImage(aboutSelectedImage);
			aboutButton.setX(458);
			aboutButton.setY(380);
			aboutButton.touchUpEvent.addListener(this);
			menuNode.addChild(aboutButton);

			exitButton = new ToggleButton();
			exitButton.setAnchor(3);
			exitButton.enableAutoSize();
			exitButton.setImage(exitImage);
			exitButton.setCheckedImage(exitSelectedImage);
			exitButton.setX(458);
			exitButton.setY(430);
			exitButton.touchUpEvent.addListener(this);
			menuNode.addChild(exitButton);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			AnimatedSprite title = new AnimatedSprite();
			title.enableAutoSize();
			title.setFrame(titleSprite);
			title.setAnchor(17);
			title.setX(276);
			title.setY(30);
			menuNode.addChild(title);

			startButton = new ToggleButton();
			startButton.setAnchor(3);
			startButton.enableAutoSize();
			startButton.setImage(startGameImage);
			startButton.setCheckedImage(startGameSelectedImage);
			startButton.setX(280);
			startButton.setY(150);
			startButton.touchUpEvent.addListener(this);
			menuNode.addChild(startButton);

			moreGameButton = new ToggleButton();
			moreGameButton.setAnchor(3);
			moreGameButton.enableAutoSize();
			moreGameButton.setImage(moreGameImage);
			moreGameButton.setCheckedImage(moreGameSelectedImage);
			moreGameButton.setX(280);
			moreGameButton.setY(180);
			moreGameButton.touchUpEvent.addListener(this);
			menuNode.addChild(moreGameButton);

			helpButton = new ToggleButton();
			helpButton.setAnchor(3);
			helpButton.enableAutoSize();
			helpButton.setImage(helpImage);
			helpButton.setCheckedImage(helpSelectedImage);
			helpButton.setX(280);
			helpButton.setY(210);
			helpButton.touchUpEvent.addListener(this);
			menuNode.addChild(helpButton);

			aboutButton = new ToggleButton();
			aboutButton.setAnchor(3);
			aboutButton.enableAutoSize();
			aboutButton.setImage(aboutImage);
			aboutButton.setCheckedImage(aboutSelectedImage);
			aboutButton.setX(280);
			aboutButton.setY(240);
			aboutButton.touchUpEvent.addListener(this);
			menuNode.addChild(aboutButton);

			exitButton = new ToggleButton();
			exitButton.setAnchor(3);
			exitButton.enableAutoSize();
			exitButton.setImage(exitImage);
			exitButton.setCheckedImage(exitSelectedImage);
			exitButton.setX(280);
			exitButton.setY(270);
			exitButton.touchUpEvent.addListener(this);
			menuNode.addChild(exitButton);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			AnimatedSprite title = new AnimatedSprite();
			title.enableAutoSize();
			title.setFrame(titleSprite);
			title.setAnchor(17);
			title.setX(200);
			title.setY(30);
			menuNode.addChild(title);

			startButton = new ToggleButton();
			startButton.setAnchor(3);
			startButton.enableAutoSize();
			startButton.setImage(startGameImage);
			startButton.setCheckedImage(startGameSelectedImage);
			startButton.setX(200);
			startButton.setY(110);
			startButton.touchUpEvent.addListener(this);
			menuNode.addChild(startButton);

			moreGameButton = new ToggleButton();
			moreGameButton.setAnchor(3);
			moreGameButton.enableAutoSize();
			moreGameButton.setImage(moreGameImage);
			moreGameButton.setCheckedImage(moreGameSelectedImage);
			moreGameButton.setX(200);
			moreGameButton.setY(130);
			moreGameButton.touchUpEvent.addListener(this);
			menuNode.addChild(moreGameButton);

			helpButton = new ToggleButton();
			helpButton.setAnchor(3);
			helpButton.enableAutoSize();
			helpButton.setImage(helpImage);
			helpButton.setCheckedImage(helpSelectedImage);
			helpButton.setX(200);
			helpButton.setY(150);
			helpButton.touchUpEvent.addListener(this);
			menuNode.addChild(helpButton);

			aboutButton = new ToggleButton();
			aboutButton.setAnchor(3);
			aboutButton.enableAutoSize();
			aboutButton.setImage(aboutImage);
			aboutButton.setCheckedImage(aboutSelectedImage);
			aboutButton.setX(200);
			aboutButton.setY(170);
			aboutButton.touchUpEvent.addListener(this);
			menuNode.addChild(aboutButton);

			exitButton = new ToggleButton();
			exitButton.setAnchor(3);
			exitButton.enableAutoSize();
			exitButton.setImage(exitImage);
			exitButton.setCheckedImage(exitSelectedImage);
			exitButton.setX(200);
			exitButton.setY(190);
			exitButton.touchUpEvent.addListener(this);
			menuNode.addChild(exitButton);
		}
		// Added before the other pages, so later pages follow it in the child list.
		mainMenu = menuNode;

		addChild(mainMenu);

		// Named "setting", but the about button opens this node, and it holds aboutContentImage
		// and a return button.
		Node settingNode = new Node();
		settingNode.name = "setting";
		settingNode.setWidth(GameEngine.acquire().getViewWidth());
		settingNode.setHeight(GameEngine.acquire().getViewHeight());
		if (GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			ImageView text = new ImageView();
			text.setImage(aboutContentImage);
			text.enableAutoSize();
			text.setAnchor(20);
			text.setX(330);
			text.setY(50);
			settingNode.addChild(text);

			settingReturnButton = new ToggleButton();
			settingReturnButton.setAnchor(36);
			settingReturnButton.enableAutoSize();
			settingReturnButton.setImage(returnImage);
			settingReturnButton.setCheckedImage(returnSelectedImage);
			settingReturnButton.setX(309);
			settingReturnButton.setY(437);
			settingReturnButton.touchUpEvent.addListener(this);
			settingNode.addChild(settingReturnButton);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			ImageView text = new ImageView();
			text.setImage(aboutContentImage);
			text.enableAutoSize();
			text.setAnchor(20);
			text.setX(180);
			text.setY(25);
			settingNode.addChild(text);

			settingReturnButton = new ToggleButton();
			settingReturnButton.setAnchor(36);
			settingReturnButton.enableAutoSize();
			settingReturnButton.setImage(returnImage);
			settingReturnButton.setCheckedImage(returnSelectedImage);
			settingReturnButton.setX(187);
			settingReturnButton.setY(285);
			settingReturnButton.touchUpEvent.addListener(this);
			settingNode.addChild(settingReturnButton);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			ImageView text = new ImageView();
			text.setImage(aboutContentImage);
			text.enableAutoSize();
			text.setAnchor(20);
			text.setX(105);
			text.setY(20);
			settingNode.addChild(text);

			settingReturnButton = new ToggleButton();
			settingReturnButton.setAnchor(36);
			settingReturnButton.enableAutoSize();
			settingReturnButton.setImage(returnImage);
			settingReturnButton.setCheckedImage(returnSelectedImage);
			settingReturnButton.setX(110);
			settingReturnButton.setY(220);
			settingReturnButton.touchUpEvent.addListener(this);
			settingNode.addChild(settingReturnButton);
		}
		settingMenu = settingNode;
		addChild(settingMenu);

		// The mode-select page: the level and double-match buttons open matchPanel, the match and
		// strick-double buttons start a game, and the return button goes back to mainMenu.
		Node selectNode = new Node();
		selectNode.name = "selectmode";
		selectNode.setWidth(GameEngine.acquire().getViewWidth());
		selectNode.setHeight(GameEngine.acquire().getViewHeight());
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
			levelButton = new ToggleButton();
			levelButton.setAnchor(3);
			levelButton.enableAutoSize();
			levelButton.setImage(level1Image);
			levelButton.setCheckedImage(level2Image);
			levelButton.setX(428);
			levelButton.setY(92);
			levelButton.touchUpEvent.addListener(this);
			selectNode.addChild(levelButton);

			doubleMatchButton = new ToggleButton();
			doubleMatchButton.setAnchor(3);
			doubleMatchButton.enableAutoSize();
			doubleMatchButton.setImage(matchDouble1Image);
			doubleMatchButton.setCheckedImage(matchDouble2Image);
			doubleMatchButton.setX(540);
			doubleMatchButton.setY(200);
			doubleMatchButton.touchUpEvent.addListener(this);
			selectNode.addChild(doubleMatchButton);

			matchButton = new ToggleButton();
			matchButton.setAnchor(3);
			matchButton.enableAutoSize();
			matchButton.setImage(match1Image);
			matchButton.setCheckedImage(match2Image);
			matchButton.setX(395);
			matchButton.setY(243);
			matchButton.touchUpEvent.addListener(this);
			selectNode.addChild(matchButton);

			strickDoubleButton = new ToggleButton();
			strickDoubleButton.setAnchor(3);
			strickDoubleButton.enableAutoSize();
			strickDoubleButton.setImage(strickDouble1Image);
			strickDoubleButton.setCheckedImage(strickDouble2Image);
			strickDoubleButton.setX(518);
			strickDoubleButton.setY(343);
			strickDoubleButton.touchUpEvent.addListener(this);
			selectNode.addChild(strickDoubleButton);

			selectModeReturnButton = new ToggleButton();
			selectModeReturnButton.setAnchor(36);
			selectModeReturnButton.enableAutoSize();
			selectModeReturnButton.setImage(returnImage);
			selectModeReturnButton.setCheckedImage(returnSelectedImage);
			selectModeReturnButton.setX(309);
			selectModeReturnButton.setY(437);
			selectModeReturnButton.touchUpEvent.addListener(this);
			selectNode.addChild(selectModeReturnButton);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			levelButton = new ToggleButton();
			levelButton.setAnchor(3);
			levelButton.enableAutoSize();
			levelButton.setImage(level1Image);
			levelButton.setCheckedImage(level2Image);
			levelButton.setX(238);
			levelButton.setY(68);
			levelButton.touchUpEvent.addListener(this);
			selectNode.addChild(levelButton);

			doubleMatchButton = new ToggleButton();
			doubleMatchButton.setAnchor(3);
			doubleMatchButton.enableAutoSize();
			doubleMatchButton.setImage(matchDouble1Image);
			doubleMatchButton.setCheckedImage(matchDouble2Image);
			doubleMatchButton.setX(328);
			doubleMatchButton.setY(126);
			doubleMatchButton.touchUpEvent.addListener(this);
			selectNode.addChild(doubleMatchButton);

			matchButton = new ToggleButton();
			matchButton.setAnchor(3);
			matchButton.enableAutoSize();
			matchButton.setImage(match1Image);
			matchButton.setCheckedImage(match2Image);
			matchButton.setX(242);
			matchButton.setY(187);
			matchButton.touchUpEvent.addListener(this);
			selectNode.addChild(matchButton);

			strickDoubleButton = new ToggleButton();
			strickDoubleButton.setAnchor(3);
			strickDoubleButton.enableAutoSize();
			strickDoubleButton.setImage(strickDouble1Image);
			strickDoubleButton.setCheckedImage(strickDouble2Image);
			strickDoubleButton.setX(327);
			strickDoubleButton.setY(251);
			strickDoubleButton.touchUpEvent.addListener(this);
			selectNode.addChild(strickDoubleButton);

			selectModeReturnButton = new ToggleButton();
			selectModeReturnButton.setAnchor(36);
			selectModeReturnButton.enableAutoSize();
			selectModeReturnButton.setImage(returnImage);
			selectModeReturnButton.setCheckedImage(returnSelectedImage);
			selectModeReturnButton.setX(183);
			selectModeReturnButton.setY(288);
			selectModeReturnButton.touchUpEvent.addListener(this);
			selectNode.addChild(selectModeReturnButton);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			levelButton = new ToggleButton();
			levelButton.setAnchor(3);
			levelButton.enableAutoSize();
			levelButton.setImage(level1Image);
			levelButton.setCheckedImage(level2Image);
			levelButton.setX(170);
			levelButton.setY(50);
			levelButton.touchUpEvent.addListener(this);
			selectNode.addChild(levelButton);

			doubleMatchButton = new ToggleButton();
			doubleMatchButton.setAnchor(3);
			doubleMatchButton.enableAutoSize();
			doubleMatchButton.setImage(matchDouble1Image);
			doubleMatchButton.setCheckedImage(matchDouble2Image);
			doubleMatchButton.setX(230);
			doubleMatchButton.setY(100);
			doubleMatchButton.touchUpEvent.addListener(this);
			selectNode.addChild(doubleMatchButton);

			matchButton = new ToggleButton();
			matchButton.setAnchor(3);
			matchButton.enableAutoSize();
			matchButton.setImage(match1Image);
			matchButton.setCheckedImage(match2Image);
			matchButton.setX(160);
			matchButton.setY(130);
			matchButton.touchUpEvent.addListener(this);
			selectNode.addChild(matchButton);

			strickDoubleButton = new ToggleButton();
			strickDoubleButton.setAnchor(3);
			strickDoubleButton.enableAutoSize();
			strickDoubleButton.setImage(strickDouble1Image);
			strickDoubleButton.setCheckedImage(strickDouble2Image);
			strickDoubleButton.setX(225);
			strickDoubleButton.setY(170);
			strickDoubleButton.touchUpEvent.addListener(this);
			selectNode.addChild(strickDoubleButton);

			selectModeReturnButton = new ToggleButton();
			selectModeReturnButton.setAnchor(36);
			selectModeReturnButton.enableAutoSize();
			selectModeReturnButton.setImage(returnImage);
			selectModeReturnButton.setCheckedImage(returnSelectedImage);
			selectModeReturnButton.setX(110);
			selectModeReturnButton.setY(220);
			selectModeReturnButton.touchUpEvent.addListener(this);
			selectNode.addChild(selectModeReturnButton);
		}
		selectModeMenu = selectNode;
		addChild(selectModeMenu);

		// The panel starts 500 units below getHeight2() at 320 or 240 and 300 units below at the
		// lower densities, outside the visible height. panelIn moves it to a Y of (getHeight2() -
		// panel.getHeight2()) / 2; for a getHeight2() of 480 and a panel height of 300 that is 90.
		// panelOut moves it back to the start offset.
		LevelSelectScreen panel = new LevelSelectScreen();
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
			panelIn = new Sequencer(panel);
			Motion init = new Motion();
			init.fixY(getHeight2() + 500);
			// A zero duration makes this first motion jump the panel to its start Y, so every
			// slide-in starts from the same place wherever the panel was left.
			init.setDuration(0);
			Motion mover = new Motion();
			mover.linearY((getHeight2() - panel.getHeight2()) / 2.0f);
			panelIn.addMotion(init);
			panelIn.addMotion(mover);
			panelIn.traceOver.addListener(this);

			panelOut = new Sequencer(panel);
			Motion bottom = new Motion();
			bottom.linearY(getHeight2() + 500);
			panelOut.addMotion(bottom);
			panelOut.traceOver.addListener(this);

			// The sequencers are added as children of this layer before the panel they move.
			addChild(panelIn);
			addChild(panelOut);
			panel.setAnchor(17);
			panel.setX(getWidth2() / 2.0f);
			panel.setY(getHeight2() + 500);
			// Called on the panel at each density, so touches on the panel are consumed there
			// rather than passed on.
			panel.consumeTouch();
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			panelIn = new Sequencer(panel);
			Motion init = new Motion();
			init.fixY(getHeight2() + 300);
			init.setDuration(0);
			Motion mover = new Motion();
			mover.linearY((getHeight2() - panel.getHeight2()) / 2.0f);
			panelIn.addMotion(init);
			panelIn.addMotion(mover);
			panelIn.traceOver.addListener(this);

			panelOut = new Sequencer(panel);
			Motion bottom = new Motion();
			bottom.linearY(getHeight2() + 300);
			panelOut.addMotion(bottom);
			panelOut.traceOver.addListener(this);

			addChild(panelIn);
			addChild(panelOut);
			panel.setAnchor(17);
			panel.setX(getWidth2() / 2.0f);
			panel.setY(getHeight2() + 300);
			panel.consumeTouch();
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			panelIn = new Sequencer(panel);
			Motion init = new Motion();
			init.fixY(getHeight2() + 300);
			init.setDuration(0);
			Motion mover = new Motion();
			mover.linearY((getHeight2() - panel.getHeight2()) / 2.0f);
			panelIn.addMotion(init);
			panelIn.addMotion(mover);
			panelIn.traceOver.addListener(this);

			panelOut = new Sequencer(panel);
			Motion bottom = new Motion();
			bottom.linearY(getHeight2() + 300);
			panelOut.addMotion(bottom);
			panelOut.traceOver.addListener(this);

			addChild(panelIn);
			addChild(panelOut);
			panel.setAnchor(17);
			panel.setX(getWidth2() / 2.0f);
			panel.setY(getHeight2() + 300);
			panel.consumeTouch();
		}
		matchPanel = panel;
		((LevelSelectScreen) matchPanel).backButton.touchUpEvent
				.addListener(this);
		addChild(matchPanel);

		// This page uses one layout at every density. onEnter keeps it hidden, onEvent has no
		// branch that shows it or handles its return button, and its title is a Label with fixed
		// text.
		Node matchSettingNode = new Node();
		matchSettingNode.name = "matchsetting";
		matchSettingNode.setWidth(GameEngine.acquire().getViewWidth());
		matchSettingNode.setHeight(GameEngine.acquire().getViewHeight());
		// This node uses one fixed layout for every getScreenDensityDpi value. onEnter keeps it hidden, and
		// no handler shows it.
		Label matchSettingTitle = new Label();
		matchSettingTitle.setX(458);
		matchSettingTitle.setY(54);
		matchSettingTitle.setText("比赛设置");
		matchSettingNode.addChild(matchSettingTitle);
		matchSettingReturnButton = new ToggleButton();
		matchSettingReturnButton.setAnchor(36);
		matchSettingReturnButton.enableAutoSize();
		matchSettingReturnButton.setImage(returnImage);
		matchSettingReturnButton.setCheckedImage(returnSelectedImage);
		matchSettingReturnButton.setX(309);
		matchSettingReturnButton.setY(437);
		matchSettingReturnButton.touchUpEvent.addListener(this);
		matchSettingNode.addChild(matchSettingReturnButton);
		matchSettingMenu = matchSettingNode;
		addChild(matchSettingMenu);

		// The dimmer is added after every page, so it follows them in the child list; it gets a
		// position at each matched density, and onFinished reports to onEvent.
		dimmerOverlay = new AnimatedSprite();
		dimmerOverlay.setAnchor(3);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
			dimmerOverlay.setX(648);
			dimmerOverlay.setY(27);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			dimmerOverlay.setX(387);
			dimmerOverlay.setY(17);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			dimmerOverlay.setX(300);
			dimmerOverlay.setY(17);
		}
		// Without this listener the finished branch of onEvent would never run, and an up-false
		// switchMenu would never swap the pages.
		dimmerOverlay.onFinished.addListener(this);
		addChild(dimmerOverlay);

		// Both sound buttons are created at the same spot at every density; updateSoundButtons
		// keeps one visible and enabled and the other hidden and disabled.
		soundOnButton = new ToggleButton();
		soundOnButton.enableAutoSize();
		soundOnButton.setImage(soundOnIcon);
		soundOnButton.setCheckedImage(soundOnSelectedIcon);
		soundOnButton.setAnchor(24);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
			soundOnButton.setX(750);
			soundOnButton.setY(30);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			soundOnButton.setX(467);
			soundOnButton.setY(23);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			soundOnButton.setX(310);
			soundOnButton.setY(15);
		}
		soundOnButton.touchUpEvent.addListener(this);
		addChild(soundOnButton);

		soundOffButton = new ToggleButton();
		soundOffButton.enableAutoSize();
		soundOffButton.setImage(soundOffIcon);
		soundOffButton.setCheckedImage(soundOffSelectedIcon);
		soundOffButton.setAnchor(24);
		if (GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
			soundOffButton.setX(750);
			soundOffButton.setY(30);
		} else if (GameEngine.getScreenDensityDpi() == 160) {
			soundOffButton.setX(467);
			soundOffButton.setY(23);
		} else if (GameEngine.getScreenDensityDpi() == 120) {
			soundOffButton.setX(310);
			soundOffButton.setY(15);
		}
		soundOffButton.touchUpEvent.addListener(this);
		addChild(soundOffButton);
	}

	/**
	 * Reads the sound flag from GameManager each time instead of keeping a copy, so it is right
	 * after changes made on this scene or elsewhere.
	 */
	private void updateSoundButtons() {
		if (GameManager.isSoundEnabled()) {
			soundOnButton.setVisible(true);
			soundOnButton.setEnabled(true);
			soundOffButton.setVisible(false);
			soundOffButton.setEnabled(false);
		} else {
			soundOnButton.setVisible(false);
			soundOnButton.setEnabled(false);
			soundOffButton.setVisible(true);
			soundOffButton.setEnabled(true);
		}
	}

	/**
	 * Runs on each entry, including a return from the help layer or a game, and expects initialize
	 * to have set every field used here. It hides all pages but one, hides the dimmer, and then
	 * picks mainMenu or overlayMenu.
	 */
	@Override
	protected final void onEnter() {
		super.onEnter();

		settingMenu.setEnabled(false);
		settingMenu.setVisible(false);
		selectModeMenu.setVisible(false);
		selectModeMenu.setEnabled(false);
		matchPanel.setVisible(false);
		matchPanel.setEnabled(false);
		matchSettingMenu.setVisible(false);
		matchSettingMenu.setEnabled(false);
		// Hiding the dimmer here leaves an unfinished animation without effect, while any stored
		// shownMenu and hiddenMenu stay in place until the next finished event.
		dimmerOverlay.setEnabled(false);
		dimmerOverlay.setVisible(false);

		// With overlayMenu set, mainMenu is hidden and overlayMenu is shown instead; overlayMenu
		// is not reset here, so it keeps taking that place until other code sets it to null.
		if (overlayMenu == null) {
			mainMenu.setEnabled(true);
			mainMenu.setVisible(true);
		} else {
			mainMenu.setEnabled(false);
			mainMenu.setVisible(false);
			overlayMenu.setVisible(true);
			overlayMenu.setEnabled(true);
		}

		// Done on entry so the toggle matches a sound setting that may have changed while this
		// scene was away.
		updateSoundButtons();

	}

	/**
	 * Releases each bitmap with this scene as owner, matching the loadBitmap calls in initialize;
	 * the help layer's trainIcon is released here too, since that layer loads nothing of its own.
	 */
	@Override
	protected final void onRelease() {
		super.onRelease();
		GameEngine.acquire().imageLoader.releaseBitmap(this, backgroundImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, startGameImage);
		GameEngine.acquire().imageLoader
				.releaseBitmap(this, startGameSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, helpImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, helpSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, aboutImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, aboutSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, exitImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, exitSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, moreGameImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, moreGameSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, settingImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, settingSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnSelectedImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, trainIcon);
		GameEngine.acquire().imageLoader.releaseBitmap(this, aboutContentImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, matchDouble1Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, matchDouble2Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, strickDouble1Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, strickDouble2Image);

		GameEngine.acquire().imageLoader.releaseBitmap(this, level1Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, level2Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, golf1Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, golfLockImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, golf2Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, match1Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, matchLockImage);
		GameEngine.acquire().imageLoader.releaseBitmap(this, match2Image);
		GameEngine.acquire().imageLoader.releaseBitmap(this, soundOnIcon);
		GameEngine.acquire().imageLoader.releaseBitmap(this, soundOnSelectedIcon);
		GameEngine.acquire().imageLoader.releaseBitmap(this, soundOffIcon);
		GameEngine.acquire().imageLoader
				.releaseBitmap(this, soundOffSelectedIcon);
	}

	@Override
	protected final void onDetach() {
		super.onDetach();

		// The order matters. The player is stopped before it is released, and the field is nulled
		// so that onAttach builds a new player next time.
		GameManager.music.stop();
		GameManager.music.release();
		GameManager.music = null;
	}

	@Override
	protected final void onAttach() {
		super.onAttach();
		// The null check reuses a player that is still alive. A new looping menu player is created
		// only after onDetach has released the old one.
		if (GameManager.music == null) {
			// Creates the player from the menu raw resource with the engine's context and sets it
			// to loop.
			GameManager.music = MusicPlayer.create(GameEngine.acquire()
					.getContext(), R.raw.menu);
			GameManager.music.loop();
		}
		// Also restarts a player that survived without a detach but is not playing.
		if (!GameManager.music.isPlaying()) {
			GameManager.music.play();
		}
	}

	/**
	 * MusicPlayer.pauseAll acts on every player, not only GameManager.music.
	 */
	@Override
	protected final void onPause() {
		super.onPause();
		MusicPlayer.pauseAll();
	}

	/**
	 * MusicPlayer.resumeAll is the counterpart of the pauseAll call in onPause.
	 */
	@Override
	protected final void onResume() {
		super.onResume();
		MusicPlayer.resumeAll();
	}

	/**
	 * Static and public, so its value is shared by all instances and stays readable after this
	 * scene is left; onEvent writes it when a mode button is pressed, and nothing in this class
	 * reads it.
	 */
	public static boolean doubleMatchMode;
}
