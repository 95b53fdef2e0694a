/*
 * Builds and runs the level-select board: one tab and one page per scene in SaveData.sceneIds,
 * each page holding a button per level with a star child and two icons, plus shared prev, next and
 * back buttons. initialize creates every node once, at positions that depend on screen density.
 * onEnter refreshes the level frames and stars from SaveData and opens initialPage. Touch-up
 * events reach onEvent, which turns pages through showPage or starts a level through startLevel.
 * One page at a time is visible and enabled, tracked by currentPage, and onRelease returns the
 * bitmaps loaded in initialize.
 */
package ixdavo.capcup.levelselect;

import android.graphics.Bitmap;

import ixdavo.capcup.core.GameManager;
import ixdavo.capcup.core.SaveData;
import ixdavo.capcup.menu.LoadingScene;
import org.aldatro.animation.Sprite;
import org.aldatro.animation.SpriteLoader;
import org.aldatro.engine.GameEngine;
import org.aldatro.event.EventListener;
import org.aldatro.event.PooledEvent;
import org.aldatro.layer.transition.FadeTransition;
import org.aldatro.scene.Node;
import org.aldatro.ui.AnimatedSprite;
import org.aldatro.ui.ImageView;
import org.aldatro.ui.ToggleButton;

public final class LevelSelectScreen extends Node implements EventListener {
	
	Bitmap titleBitmap;
	Bitmap returnBitmap, returnSelBitmap;
	Node[] pages;
	/**
	 * currentPage indexes pages and pageButtons; initialPage is read by onEnter and must be a
	 * valid page index by then.
	 */
	public int currentPage, initialPage;
	Sprite normalFrame, selectedFrame, lockedFrame, starFrame; // Frames for scene thumb frame animation
	public ToggleButton prevButton, nextButton, backButton;
	Bitmap prevBitmap, nextBitmap;
	AnimatedSprite[] pageButtons;
	Bitmap[][] levelIcons;
	/**
	 * levelButtons and levelStars are indexed [page][level] and sized from SaveData.sceneIds.
	 */
	AnimatedSprite[][] levelButtons;
	AnimatedSprite[][] levelStars;
	
	/**
	 * Centres of the five level buttons on a page, indexed by level within the scene, used when
	 * getScreenDensityDpi() is 320 or 240.
	 */
	public static final int[][] widePositions = new int[][] {
		{213, 171},
		{350, 171},
		{486, 171},
		{287, 315},
		{420, 315},
	};
	
	/**
	 * Same five button centres as widePositions, used when getScreenDensityDpi() is 160.
	 */
	public static final int[][] mediumPositions = new int[][] {
		{159, 124},
		{249, 124},
		{344, 124},
		{205, 213},
		{304, 213},
	};
	
	/**
	 * Same five button centres, used when getScreenDensityDpi() is 120.
	 */
	public static final int[][] smallPositions = new int[][] {
		{90, 80},
		{170, 80},
		{250, 80},
		{125, 140},
		{210, 140},
	};
	
	/**
	 * The new page is shown before the old one is hidden, and the old one only when it differs, so
	 * a call with the current page leaves it visible. Each tab has two animations per page: the
	 * odd one, 2*page+1, while its page is shown and the even one otherwise. Showing page 2 plays
	 * 5 on its tab, and the previous tab goes back to its even animation.
	 */
	private final void showPage(int page) {
		pages[page].setVisible(true);
		pages[page].setEnabled(true);
		pageButtons[page].play(page*2+1);
		if(currentPage != page) {
			pages[currentPage].setVisible(false);
			pages[currentPage].setEnabled(false);
			pageButtons[currentPage].play(currentPage*2+0);
		}
		currentPage = page;
		// Next is disabled on the last page and prev on the first, the ends where currentPage+1 or
		// currentPage-1 would leave the array.
		if(currentPage == pages.length-1)
			nextButton.setEnabled(false);
		else
			nextButton.setEnabled(true);
		if(currentPage == 0)
			prevButton.setEnabled(false);
		else
			prevButton.setEnabled(true);
	}
	
	/**
	 * The game is not built here: this fades to a LoadingScene whose LevelStartCallback builds the
	 * GameScreen for this page and level and then moves on to it.
	 */
	final void startLevel(int page, int level) {
		GameEngine.acquire().setNextScene(
			new FadeTransition(
				new LoadingScene(new LevelStartCallback(this, page, level), true, 0),
				-1
			)
		);
	}
	
	@Override
	public final void onEvent(PooledEvent event) {
		// Every touch-up reaching this listener plays sound 0, even one that matches no button; a
		// matched event gets active set to false.
		if(event.getEventType() == TOUCH_UP_EVENT) {
			GameManager.soundPlayer.play(0);
			if(event.getData() == nextButton) {
				event.active = false;
				showPage(currentPage+1);
			} else if(event.getData() == prevButton) {
				event.active = false;
				showPage(currentPage-1);
			} else {
				// Check if we hit any level
				boolean found = false;
				for(int i=0; i<levelButtons.length; ++i) {
					for(int j=0; j<levelButtons[i].length; ++j) {
						if(event.getData() == levelButtons[i][j]) {
							event.active = false;
							// Page 0, level 1 goes to billing while it is unlocked but not cleared
							// and tutorialShown is false. PurchaseCallback.onSuccess starts the
							// level, not this method, and found is set only if tutorialShown is
							// already true when startBillingActivity returns.
							if(i == 0 && j == 1 && !SaveData.cleared[0][1] &&
									SaveData.unlocked[0][1] && !SaveData.tutorialShown) {
								cn.telvebex.gamebilling.core.BillingManager.startBillingActivity("000", new PurchaseCallback(this));
								if(SaveData.tutorialShown) {
									found = true;
									break;
								}
							} else if(SaveData.unlocked[i][j]) {
								startLevel(i, j);
								found = true;
								break;
							}
						}
					}
					if(found)
						break;
				}
				if(found) // Otherwise, check if we hit any page button
					return;
				// Tabs are searched last; a matching tab shows its page directly, which can skip
				// several pages at once.
				for(int i=0; i<pageButtons.length; ++i) {
					if(event.getData() == pageButtons[i]) {
						event.active = false;
						showPage(i);
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected final void initialize() {
		super.initialize();
		// Auto-size is enabled first so that getWidth2 and getHeight2 below give the size used to
		// centre the board and size each page.
		enableAutoSize();
		titleBitmap =
			GameEngine.acquire().imageLoader.loadBitmap(this, "mainmenu/selectlevel.png");
		prevBitmap =
			GameEngine.acquire().imageLoader.loadBitmap(this, "mainmenu/prevpage.png");
		nextBitmap =
			GameEngine.acquire().imageLoader.loadBitmap(this, "mainmenu/nextpage.png");
		returnBitmap = GameEngine.acquire().imageLoader.loadBitmap(
			this,
			"mainmenu/return.png"
		);
		returnSelBitmap = GameEngine.acquire().imageLoader.loadBitmap(
			this,
			"mainmenu/return_sel.png"
		);
		// The four sprites come from the same sprite set. normalFrame animates page tabs,
		// selectedFrame and lockedFrame level buttons, and starFrame star ratings.
		normalFrame = SpriteLoader.createMigSprite(5, 1);
		starFrame = SpriteLoader.createMigSprite(5, 4);
		selectedFrame = SpriteLoader.createMigSprite(5, 2);
		lockedFrame = SpriteLoader.createMigSprite(5, 3);
		// The board sits at this node's centre, sized to the title image; every tab, page and
		// button below becomes its child.
		ImageView board = new ImageView();
		board.name = "levelmode";
		board.setAnchor(3);
		board.setX(getWidth2()/2.f);
		board.setY(getHeight2()/2.f);
		board.setWidth(titleBitmap.getWidth());
		board.setHeight(titleBitmap.getHeight());
		board.setImage(titleBitmap);
		addChild(board);
		final String[][] itemImages = new String[][] {
			{
				"scene/scene1/item3.png",
				"scene/scene1/item4.png",
			},
			{
				"scene/scene2/item4.png",
				"scene/scene2/item14.png",
			},
			{
				"scene/scene3/item4.png",
				"scene/scene3/item17.png",
			},
			{
				"scene/scene4/item10.png",
				"scene/scene4/item14.png",
			},
			{
				"scene/scene5/item15.png",
				"scene/scene5/item16.png",
			},
		};
		// Five scenes of two icons each, matching itemImages; the page loop reads levelIcons[i]
		// for each scene, so sceneIds must not have more than five entries.
		levelIcons = new Bitmap[5][2];
		for(int i=0; i<levelIcons.length; ++i) {
			for(int j=0; j<levelIcons[i].length; ++j) {
				levelIcons[i][j] = GameEngine.acquire().imageLoader.loadBitmap(
					this,
					itemImages[i][j]
				);
			}
		}
		// One tab and one page per entry in SaveData.sceneIds.
		pageButtons = new AnimatedSprite[SaveData.sceneIds.length];
		pages = new Node[SaveData.sceneIds.length];
		for(int i=0; i<pageButtons.length; ++i) {
			pageButtons[i] = new AnimatedSprite();
			pageButtons[i].setFrame(normalFrame);
			// Layouts exist for getScreenDensityDpi() values 320, 240, 160 and 120; for any other value the
			// positions are left unset.
			if(GameEngine.getScreenDensityDpi() == 240 || GameEngine.getScreenDensityDpi() == 320) {
				// Tabs step 90 apart from x 158, so scene 0 is at 158 and scene 3 at 428.
				pageButtons[i].setX(158+i*90);
				pageButtons[i].setY(85);
				pageButtons[i].setWidth(50);
				pageButtons[i].setHeight(120);
			}
			else if(GameEngine.getScreenDensityDpi() == 160) {
				// Here the step is 70 from x 102, and at density 120 it is 50 from x 65.
				pageButtons[i].setX(102+i*70);
				pageButtons[i].setY(44);
				pageButtons[i].setWidth(50);
				pageButtons[i].setHeight(120);
			}
			else if(GameEngine.getScreenDensityDpi() == 120) {
				pageButtons[i].setX(65+i*50);
				pageButtons[i].setY(20);
				pageButtons[i].setWidth(50);
				pageButtons[i].setHeight(120);
			}
			pageButtons[i].setAnchor(3);
			pageButtons[i].play(i*2);
			pageButtons[i].touchUpEvent.addListener(this);
			board.addChild(pageButtons[i]);
			pages[i] = new Node();
			pages[i].setWidth(getWidth2());
			pages[i].setHeight(getHeight2());
			// Add selectable level buttons
			if(levelButtons == null)
				levelButtons = new AnimatedSprite[SaveData.sceneIds.length][];
			// Each scene's level count sizes its row and must not exceed the five entries of the
			// position tables, which are indexed by j.
			levelButtons[i] = new AnimatedSprite[SaveData.sceneIds[i].length];
			if(levelStars == null)
				levelStars = new AnimatedSprite[SaveData.sceneIds.length][];
			levelStars[i] = new AnimatedSprite[SaveData.sceneIds[i].length];
			for(int j=0; j<levelButtons[i].length; ++j) {
				AnimatedSprite button = new AnimatedSprite();
				levelButtons[i][j] = button;
				button.setAnchor(3);
				button.enableAutoSize();
				if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
					button.setX(widePositions[j][0]);
					button.setY(widePositions[j][1]);
				}
				else if(GameEngine.getScreenDensityDpi() == 160) {
					button.setX(mediumPositions[j][0]);
					button.setY(mediumPositions[j][1]);
				} else if(GameEngine.getScreenDensityDpi() == 120) {
					button.setX(smallPositions[j][0]);
					button.setY(smallPositions[j][1]);
				}
				button.setFrame(selectedFrame);
				// Each level button plays animation j, its position within the scene.
				button.play(j);
				button.touchUpEvent.addListener(this);
				pages[i].addChild(button);
				// Star rating of the level
				AnimatedSprite star = new AnimatedSprite();
				levelStars[i][j] = star;
				star.setAnchor(17);
				if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
					star.setX(button.getWidth2()/2.f);
					star.setY(130);
				}
				else if(GameEngine.getScreenDensityDpi() == 160) {
					star.setX(button.getWidth2()/2.f);
					star.setY(75);
				} else if(GameEngine.getScreenDensityDpi() == 120) {
					star.setX(button.getWidth2()/2.f);
					star.setY(50);
				}
				// No stars at the lowest density
				if(GameEngine.getScreenDensityDpi() != 120)
					button.addChild(star);
				// At density 120 the star is still created and stored, so onEnter can play it,
				// though it is never added to the button.
				star.setFrame(starFrame);
				// This first score uses row 0 for every page; onEnter replays each star with its
				// own row.
				star.play(SaveData.bestScores[0][j]);
			}
			// Add icons
			for(int j=0; j<levelIcons[i].length; ++j) {
				ImageView icon = new ImageView();
				icon.enableAutoSize();
				icon.setImage(levelIcons[i][j]);
				icon.setAnchor(3);
				// The first icon is rotated -45 degrees and the second 30 at every density; only
				// the positions differ.
				if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
					if(j == 0)
						icon.setX(592);
					else
						icon.setX(584);
					if(j == 0)
						icon.setY(298);
					else
						icon.setY(375);
					if(j == 0)
						icon.setRotation(-45);
					else
						icon.setRotation(30);
				}
				else if(GameEngine.getScreenDensityDpi() == 160) {
					if(j == 0)
						icon.setX(113);
					else
						icon.setX(402);
					if(j == 0)
						icon.setY(237);
					else
						icon.setY(159);
					if(j == 0)
						icon.setRotation(-45);
					else
						icon.setRotation(30);
				} else if(GameEngine.getScreenDensityDpi() == 120) {
					if(j == 0)
						icon.setX(270);
					else
						icon.setX(255);
					if(j == 0)
						icon.setY(160);
					else
						icon.setY(190);
					if(j == 0)
						icon.setRotation(-45);
					else
						icon.setRotation(30);
				}
				pages[i].addChild(icon);
			}
			board.addChild(pages[i]);
		}
		// Prev and next are children of the board, not of a page, so they stay visible while pages
		// switch.
		prevButton = new ToggleButton();
		prevButton.setAnchor(33);
		prevButton.enableAutoSize();
		prevButton.setImage(prevBitmap);
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			prevButton.setX(348);
			prevButton.setY(453);
		} else if(GameEngine.getScreenDensityDpi() == 160) {
			prevButton.setX(87);
			prevButton.setY(286);
		} else if(GameEngine.getScreenDensityDpi() == 120) {
			prevButton.setX(140);
			prevButton.setY(225);			
		}
		prevButton.touchUpEvent.addListener(this);
		board.addChild(prevButton);
		nextButton = new ToggleButton();
		nextButton.setAnchor(33);
		nextButton.enableAutoSize();
		nextButton.setImage(nextBitmap);
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			nextButton.setX(477);
			nextButton.setY(453);
		} else if(GameEngine.getScreenDensityDpi() == 160) {
			nextButton.setX(400);
			nextButton.setY(286);
		} else if(GameEngine.getScreenDensityDpi() == 120) {
			nextButton.setX(200);
			nextButton.setY(225);
		}
		nextButton.touchUpEvent.addListener(this);
		board.addChild(nextButton);
		// Create back button
		backButton = new ToggleButton();
		backButton.setAnchor(36);
		backButton.enableAutoSize();
		backButton.setImage(returnBitmap);
		backButton.setCheckedImage(returnSelBitmap);
		if(GameEngine.getScreenDensityDpi() == 320 || GameEngine.getScreenDensityDpi() == 240) {
			backButton.setX(108);
			backButton.setY(453);
		}
		else if(GameEngine.getScreenDensityDpi() == 160) {
			backButton.setX(8);
			backButton.setY(306);
		} else if(GameEngine.getScreenDensityDpi() == 120) {
			backButton.setX(30);
			backButton.setY(225);
		}
		board.addChild(backButton);
	}
	
	@Override
	protected final void onEnter() {
		super.onEnter();
		// This runs on each entry, so frames and stars follow SaveData changes made while away.
		// Cleared levels get lockedFrame, the others selectedFrame. Each star plays the animation
		// numbered by its best score, so a best score of 2 plays animation 2.
		for(int i=0; i<pages.length; ++i) {
			for(int j=0; j<levelButtons[i].length; ++j) {
				if(SaveData.cleared[i][j])
					levelButtons[i][j].setFrame(lockedFrame);
				else
					levelButtons[i][j].setFrame(selectedFrame);
				levelStars[i][j].play(SaveData.bestScores[i][j]);
			}
			// Every page is hidden first so that showPage leaves only initialPage visible,
			// whichever page was current before.
			pages[i].setVisible(false);
			pages[i].setEnabled(false);
		}
		showPage(initialPage); // Show the initial page
	}
	
	@Override
	protected final void onRelease() {
		super.onRelease();
		// Each bitmap loaded with this screen as owner in initialize is released with the same
		// owner; the sprites are not released here.
		GameEngine.acquire().imageLoader.releaseBitmap(this, titleBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, nextBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, prevBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnBitmap);
		GameEngine.acquire().imageLoader.releaseBitmap(this, returnSelBitmap);
		for(int i=0; i<levelIcons.length; ++i)
			for(int j=0; j<levelIcons[i].length; ++j)
				GameEngine.acquire().imageLoader.releaseBitmap(this, levelIcons[i][j]);
	}	
}
