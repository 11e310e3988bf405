import java.io.IOException;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * One canvas object holds the state of every menu screen: appState picks the screen and menuPage
 * the sub-page or pop-up inside it, so the same pair of values steers both handleKey and runState.
 */
public class MenuScreen extends GameCanvas {

	int scrollX;
	int scrollY;
	int tick;
	int scale = 100;
	/**
	 * Index of the last dialog page, set by loadDialog to the number of text lines minus one.
	 * handleKey advances dialogPage only while it is below this value, so with 6 text lines pages
	 * 0 to 5 are shown and the select pressed on page 5 leaves the dialog.
	 */
	int dialogPageCount;
	/**
	 * Row of dialogData and dialogText that drawEntry shows; every caller of loadDialog sets it to
	 * 0 first, and handleKey raises it by one per select.
	 */
	int dialogPage = 0;
	static int[][] dialogValues;
	static String[][] dialogTexts;
	boolean pending = false;
	int choice;
	int[] menuParams;
	String[] textLines;
	String[] titleLines;
	/**
	 * Thirty-five title-scene frames indexed by drawScene; handleKey sets the array to null as
	 * soon as any key leaves the title in appState 2.
	 */
	Image[] titleImages = null;
	/**
	 * Slots 0 to 32 hold the maintext images and slot 33 a rank image. drawExitConfirm reads slots
	 * 0 to 2, drawHelpPage slot 30, and the yes/no prompts on tower pages 10 and 13 draw slot 33
	 * between their cursor marks.
	 */
	Image[] mainTextImages = null;
	/**
	 * Thirteen help images, loaded only while the field is null; the help and about key handlers
	 * set it back to null when key -7 leaves, so the next visit reads the files again.
	 */
	Image[] helpImages = null;
	/**
	 * Single-image array drawn at the top of the about page.
	 */
	Image[] rankImages = null;
	/**
	 * Twenty-two tower images drawn by drawTowerScreen and drawBuildEffects. The tower, sell and
	 * buy screens set this array, upgradeImages and shopImages to null when key -7 leaves for the
	 * stage map.
	 */
	Image[] martImages = null;
	/**
	 * Eleven construction images, upgrade0 to upgrade10, read by drawBuildEffects.
	 */
	Image[] upgradeImages = null;
	/**
	 * Three logo images loaded together with the main text images.
	 */
	Image[] logoImages = null;

	int timer;

	/**
	 * Starts on menuPage 1 and loads the title, main menu, stage-map and item image sets up front;
	 * the dialog, help, rank and tower sets are loaded later by the screens that need them.
	 */
	MenuScreen() {
		menuPage = 1;
		menuParams = new int[4];
		// runState loads the title images a second time at animTick 3 of the loading state;
		// loadTitleImages keeps the existing array, so that second call only replaces the Image
		// objects in it.
		loadTitleImages();
		loadMainTextImages();
		loadGameSelImages();
		loadItemImages();
	}

	/**
	 * Creates the array on first use and then reloads title0 to title34 into it on every call. An
	 * IOException ends the loop at the failing file and is swallowed, so that slot and every later
	 * one keep their previous contents, which are null on the first load.
	 */
	void loadTitleImages() {
		if (titleImages == null)
			titleImages = new Image[35];
		try {
			// imageIndex is a shared field, not a local; after this loop it holds 35, or the index
			// of the file that failed to load.
			for (imageIndex = 0; imageIndex < 35; imageIndex++)
				titleImages[imageIndex] = Image.createImage("/img/menu/title/title"
						+ imageIndex + ".png");
		} catch (IOException localIOException) {
		}
	}

	/**
	 * The array has 34 slots, but the loop fills 0 to 32 and slot 33 is loaded separately from the
	 * rank folder. All three loads share one try block, so a failure in the first loop also skips
	 * the logos and slot 33.
	 */
	void loadMainTextImages() {
		if (mainTextImages == null)
			mainTextImages = new Image[34];
		if (logoImages == null)
			logoImages = new Image[3];
		try {
			for (imageIndex = 0; imageIndex < 33; imageIndex++)
				mainTextImages[imageIndex] = Image.createImage("/img/menu/mainText/maintext"
						+ imageIndex + ".png");
			for (imageIndex = 0; imageIndex < 3; imageIndex++)
				logoImages[imageIndex] = Image.createImage("/img/logo" + imageIndex
						+ ".png");
			mainTextImages[33] = Image.createImage("/img/menu/rank/rank_12.png");
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Loads the stage-map images: gameSelImages 0 to 27 come from gSel0 to gSel27, slots 28 to 30
	 * from three mart images and slot 31 from gSel28, then icon0 to icon20 go into gameSelIcons.
	 * The arrays are created only when null, but every file is read again on each call, and
	 * continueGame calls this before each visit to the stage map.
	 */
	public void loadGameSelImages() {
		try {
			if (gameSelImages == null)
				gameSelImages = new Image[32];
			for (imageIndex = 0; imageIndex < 28; imageIndex++)
				gameSelImages[imageIndex] = Image.createImage("/img/menu/gameSel/gSel"
						+ imageIndex + ".png");
			gameSelImages[28] = Image.createImage("/img/menu/mart/mart11.png");
			gameSelImages[29] = Image.createImage("/img/menu/mart/mart9.png");
			gameSelImages[30] = Image.createImage("/img/menu/mart/mart10.png");
			gameSelImages[31] = Image.createImage("/img/menu/gameSel/gSel28.png");
			// drawStageInfo reads icons 0 to 19, five per map area.
			if (gameSelIcons == null)
				gameSelIcons = new Image[21];
			for (int i = 0; i < 21; i++)
				gameSelIcons[i] = Image.createImage("/img/menu/gameSel/icon" + i + ".png");
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Loads once: while rankImages is non-null the method does nothing, and no handler here sets
	 * it back to null. A load failure prints the stack trace and leaves slot 0 null.
	 */
	public void loadRankImages() {
		if (rankImages == null) {
			rankImages = new Image[1];
			try {
				for (imageIndex = 0; imageIndex < 1; imageIndex++)
					rankImages[imageIndex] = Image
							.createImage("/img/menu/rank/rank_11.png");
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	/**
	 * Loads helpText0 to helpText12 only when the array is null; the help and about key handlers
	 * null it on exit, so each new visit reads the files again.
	 */
	public void loadHelpImages() {
		if (helpImages == null) {
			helpImages = new Image[13];
			try {
				for (imageIndex = 0; imageIndex < 13; imageIndex++)
					helpImages[imageIndex] = Image.createImage("/img/menu/help/helpText"
							+ imageIndex + ".png");
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	/**
	 * Called when the tower is entered from the stage map. The three arrays are created only when
	 * null, but every file is reread on each call, and one try block covers all loads, so a
	 * failing file stops every load after it.
	 */
	public void loadMartImages() {
		try {
			if (martImages == null)
				martImages = new Image[22];
			for (imageIndex = 0; imageIndex < 22; imageIndex++)
				martImages[imageIndex] = Image.createImage("/img/menu/mart/mart"
						+ imageIndex + ".png");
			if (upgradeImages == null)
				upgradeImages = new Image[11];
			for (imageIndex = 0; imageIndex < 11; imageIndex++)
				upgradeImages[imageIndex] = Image.createImage("/img/menu/mart/upgrade"
						+ imageIndex + ".png");
			// shopImages slots: 0 and 1 from shop0 and shop1, 2 and 3 two cursor images, 4 the
			// mission image that tower page 5 draws, and 5 from shop3.
			if (shopImages == null)
				shopImages = new Image[6];
			for (imageIndex = 0; imageIndex < 2; imageIndex++)
				shopImages[imageIndex] = Image.createImage("/img/menu/mart/shop"
						+ imageIndex + ".png");
			shopImages[2] = Image.createImage("/img/menu/etc/cursor2.png");
			shopImages[3] = Image.createImage("/img/menu/etc/cursor3.png");
			shopImages[4] = Image.createImage("/img/menu/mission/mission1.png");
			shopImages[5] = Image.createImage("/img/menu/mart/shop3.png");
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
	}

	/**
	 * Face and dialog background images are each loaded once, by the first call that finds the
	 * array null; drawEntry indexes faces 0 to 24 and backgrounds 0 to 14.
	 */
	void loadDialogImages() {
		if (faceImages == null) {
			faceImages = new Image[25];
			try {
				for (imageIndex = 0; imageIndex < 25; imageIndex++)
					faceImages[imageIndex] = Image.createImage("/img/menu/dialog/face"
							+ imageIndex + ".png");
			} catch (IOException localIOException) {
			}
		}
		// dialogBgImages slots 10 to 14 reuse a mart image, three effect frames and an edge image
		// rather than dlgBg files.
		if (dialogBgImages == null) {
			dialogBgImages = new Image[15];
			try {
				for (imageIndex = 0; imageIndex < 10; imageIndex++)
					dialogBgImages[imageIndex] = Image.createImage("/img/menu/dialog/dlgBg"
							+ imageIndex + ".png");
				dialogBgImages[10] = Image.createImage("/img/menu/mart/mart9.png");
				dialogBgImages[11] = Image.createImage("/img/effect/eff1_4.png");
				dialogBgImages[12] = Image.createImage("/img/effect/eff1_5.png");
				dialogBgImages[13] = Image.createImage("/img/effect/eff1_6.png");
				dialogBgImages[14] = Image.createImage("/img/menu/edge/L30.png");
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
		}
	}

	public void checkUnlockState(int i) {
		if ((appState == 22) && (menuPage == 3)) {
		}
	}

	/**
	 * Runs on stage-select page 3 in two phases. Until GameData.nameEntered is set, key -7 with an
	 * empty nameBuffer returns to page 1 and select sets nameEntered with confirmCursor at 0.
	 * After that, left and right move confirmCursor between 0 and 1, wrapping in both directions,
	 * and select returns to page 1 only when the cursor is at 0.
	 */
	private void handleCounterKey(int keyCode) {
		if (!GameData.nameEntered) {
			if ((GameData.nameBuffer.equals("")) && (keyCode == -7)) {
				menuPage = 1;
			} else {
				if (keyCode == -5) {
					GameData.confirmCursor = 0;
					GameData.nameEntered = true;
				}
				System.out.println(" 会如何呢 1  " + GameData.confirmCursor);
			}
		} else {
			switch (keyCode) {
			case -5:
				if (GameData.confirmCursor == 0) {
					menuPage = 1;
				}
				break;
			case -4:
				if (GameData.confirmCursor < 1) {
					GameData.confirmCursor += 1;
				} else {
					GameData.confirmCursor = 0;
				}
				break;
			case -3:
				if (GameData.confirmCursor > 0) {
					GameData.confirmCursor -= 1;
				} else {
					GameData.confirmCursor = 1;
				}
				break;
			}
			System.out.println(" 会如何呢 2  " + GameData.confirmCursor);
		}
	}

	// Dispatches a key press according to the current screen state.
	public void handleKey(int currentKeyCode) {
		// appState values handled here: 2 title, 3 main menu, 4 about, 5 help, 6 options, 20, 29
		// and 30 story dialogs, 21 stage map, 22 stage select, 25 tower, 26 sell screen, 27 buy
		// screen, 98 and 99 the two exit prompts. Keys in any other state are ignored.
		switch (appState) {
		// Any key leaves the title: the title frames are released and System.gc is asked to
		// reclaim them, the intro music stops, and the main menu images are reloaded before
		// appState becomes 3.
		case 2:
			titleImages = null;
			System.gc();
			SoundPlayer.instance.stopPlayer();
			loadMainTextImages();
			appState = 3;
			break;
		case 3:
			handleMenuSelect(currentKeyCode);
			break;
		case 4:
			handleAboutPageKey(currentKeyCode);
			break;
		case 5:
			handleHelpKey(currentKeyCode);
			break;
		case 6:
			handleOptionKey(currentKeyCode);
			break;
		// Select or the 5 key steps through the dialog and # skips it. animTick goes back to 0 on
		// each new page so drawEntry replays the page's bobbing and its one-time vibration at
		// animTick 1.
		case 20:
			if ((currentKeyCode == -5) || (currentKeyCode == KEY_NUM5)) {
				// Pages run from 0 to dialogPageCount; the select pressed on the last page closes
				// the dialog. Example: with dialogPageCount 3, three presses show pages 1 to 3 and
				// the fourth leaves.
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundPlayer.instance.stopPlayer();
					// Leaving the opening dialog calls loadFloorDialog with the game assigned to
					// the current floor, openGameData[1][turnCount], and opens the stage map with
					// subIndex 3, the third area, highlighted.
					loadFloorDialog(GameData.openGameData[1][turnCount], 26);
					subIndex = 3;
					appState = 21;
				}
			}
			// # ends the dialog at once with the same steps as finishing it on the last page.
			if (currentKeyCode == KEY_POUND) {
				SoundPlayer.instance.stopPlayer();
				loadFloorDialog(GameData.openGameData[1][turnCount], 26);
				subIndex = 3;
				appState = 21;
			}
			break;
		case 21:
			handleSlotSelect(currentKeyCode);
			break;
		case 22:
			handleGameSelectKey(currentKeyCode);
			break;
		case 25:
			handleTowerKey(currentKeyCode);
			break;
		case 26:
			handleShopKey(currentKeyCode);
			break;
		case 27:
			handleUpgradeKey(currentKeyCode);
			break;
		// Dialog shown before a stage's first play. Finishing or skipping it stops the music,
		// nulls the static dialog arrays and hands over to appState 41 with enteringGame set.
		case 29:
			if ((currentKeyCode == -5) || (currentKeyCode == KEY_NUM5)) {
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundPlayer.instance.stopPlayer();

					// dialogData and dialogText are static, so clearing them here drops the dialog
					// for every instance; drawEntry must not run again until loadDialog refills
					// them.
					dialogData = null;
					dialogText = null;

					enteringGame = true;
					appState = 41;
				}
			}
			if (currentKeyCode == KEY_POUND) {
				SoundPlayer.instance.stopPlayer();

				dialogData = null;
				dialogText = null;

				enteringGame = true;
				appState = 41;
			}
			break;
		// Same flow as appState 20, but the stage map is entered after loadFloorDialog with the
		// fixed value 21 instead of the current floor's game.
		case 30:
			if ((currentKeyCode == -5) || (currentKeyCode == KEY_NUM5)) {
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundPlayer.instance.stopPlayer();
					loadFloorDialog(21, 26);
					subIndex = 3;
					appState = 21;
				}
			}
			if (currentKeyCode == KEY_POUND) {
				SoundPlayer.instance.stopPlayer();
				loadFloorDialog(21, 26);
				subIndex = 3;
				appState = 21;
			}
			break;
		// First exit prompt. numberImages holds the two images loaded by main menu entry 7. Key -7
		// replaces them with logo images 14 to 16 and moves to the second prompt; key -6 drops
		// them and returns to the main menu.
		case 98:
			switch (currentKeyCode) {
			case -7:
				numberImages = null;
				numberImages = new Image[3];
				for (int i = 0; i < numberImages.length; i++) {
					numberImages[i] = IntroCanvas.loadImageResource("/img/logo/"
							+ (i + 14));
				}
				appState = 99;
				break;
			case -6:
				numberImages = null;
				appState = 3;
				break;
			default:
				break;
			}
			break;
		// Second prompt: key -7 ends through gamepack.quit() and key -6 goes through exitToWap,
		// which makes a platform request before destroying the MIDlet.
		case 99:
			switch (currentKeyCode) {
			case -7:
				gamepack.quit();
				break;
			case -6:
				exitToWap();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Options screen with three sub-pages. Page 1 edits settings, page 2 is a yes/no prompt that
	 * can call reinitData(true), and any other page is a notice that returns to page 1 on select.
	 */
	private void handleOptionKey(int keyCode) {
		if (menuPage == 1) {

			// selectedIndex stays in 1 to 3 and wraps: up from 1 goes to 3 and down from 3 goes to
			// 1, each with the move sound.
			if ((keyCode == -1) || (keyCode == KEY_NUM2)) {
				if (selectedIndex > 1)
					selectedIndex -= 1;
				else {
					selectedIndex = 3;
				}
				playEffect("/sound/mmove");
			}

			if ((keyCode == -2) || (keyCode == KEY_NUM8)) {
				if (selectedIndex < 3)
					selectedIndex += 1;
				else {
					selectedIndex = 1;
				}
				playEffect("/sound/mmove");
			}

			// Left cycles the row's value one way and right the other. For row 1, left turns
			// frameDelay 80 into 100, 100 into 130 and 130 into 80, and any value outside those
			// three becomes 80.
			if ((keyCode == -3) || (keyCode == KEY_NUM4)) {
				switch (selectedIndex) {
				case 1:
					if (GameData.frameDelay == 80)
						GameData.frameDelay = 100;
					else if (GameData.frameDelay == 100)
						GameData.frameDelay = 130;
					else
						GameData.frameDelay = 80;
					playEffect("/sound/mmove");
					break;
				// Row 2 soundLevel stays within 0 to 5 and wraps at both ends; the intro loop is
				// restarted in place of the move sound after each change.
				case 2:
					if (GameData.soundLevel > 0)
						GameData.soundLevel -= 1;
					else {
						GameData.soundLevel = 5;
					}
					playLooped("/sound/intro", true);
					break;
				// Row 3 flips vibration on both left and right, and switching it on calls
				// vibrateDevice once so the setting is felt at once.
				case 3:
					if (GameData.vibration == 1) {
						GameData.vibration = 0;
					} else {
						GameData.vibration = 1;
						vibrateDevice();
					}
					playEffect("/sound/mmove");
					break;
				case 4:
					if (GameData.tempValue == 1) {
						GameData.tempValue = 0;
					} else {
						GameData.tempValue = 1;
					}
					playEffect("/sound/mmove");
				}
			}

			if ((keyCode == -4) || (keyCode == KEY_NUM6)) {

				switch (selectedIndex) {
				case 1:
					// Right runs row 1 the other way round: 80 becomes 130, 100 becomes 80 and 130
					// or any other value becomes 100, so left followed by right returns the
					// starting value.
					if (GameData.frameDelay == 80)
						GameData.frameDelay = 130;
					else if (GameData.frameDelay == 100)
						GameData.frameDelay = 80;
					else {
						GameData.frameDelay = 100;
					}
					playEffect("/sound/mmove");
					break;
				case 2:
					if (GameData.soundLevel < 5)
						GameData.soundLevel += 1;
					else {
						GameData.soundLevel = 0;
					}
					playLooped("/sound/intro", true);
					break;
				case 3:
					if (GameData.vibration == 1) {
						GameData.vibration = 0;
					} else {
						GameData.vibration = 1;
						vibrateDevice();
					}
					playEffect("/sound/mmove");
					break;
				case 4:
					if (GameData.tempValue == 1) {
						GameData.tempValue = 0;
					} else {
						GameData.tempValue = 1;
					}
					playEffect("/sound/mmove");
				}
			}
			// Leaving saves the options through saveOptionData and releases optionImages before
			// returning to the main menu; tempValue is reset to 0 on this path.
			if ((keyCode == -5) || (keyCode == KEY_NUM5)) {
				if ((selectedIndex == 4) && (GameData.tempValue == 1)) {
					menuPage = 2;
					menuMode = 0;
				} else {
					menuPage = 1;
					GameData.tempValue = 0;

					gameData.saveOptionData();
					optionImages = null;
					System.gc();
					appState = 3;
				}

				playEffect("/sound/mselect");
			}
			// Key -7 leaves the same way, so options are saved whether the screen is left by
			// select or by key -7.
			if (keyCode == -7) {
				menuPage = 1;
				GameData.tempValue = 0;
				gameData.saveOptionData();
				optionImages = null;
				System.gc();
				appState = 3;
			}
		} else if (menuPage == 2) {
			if ((keyCode == -3) || (keyCode == KEY_NUM4) || (keyCode == -4)
					|| (keyCode == KEY_NUM6)) {
				if (menuMode == 1)
					menuMode = 0;
				else {
					menuMode = 1;
				}
				playEffect("/sound/mmove");
			}
			if ((keyCode == -5) || (keyCode == KEY_NUM5)) {
				if (menuMode == 1) {
					gameData.reinitData(true);
				} else {
					menuPage = 1;
				}

			}

			if (keyCode == KEY_NUM1) {
				gameData.reinitData(true);
				menuPage = 3;
			}
			if (keyCode == KEY_NUM2)
				menuPage = 1;
			if (keyCode == -7) {
				menuPage = 1;
			}
		} else {
			// Any key on page 3 clears menuMode and tempValue, and select or 5 returns to page 1.
			menuMode = 0;
			GameData.tempValue = 0;
			if ((keyCode == -5) || (keyCode == KEY_NUM5)) {
				menuPage = 1;
			}
		}
	}

	/**
	 * Main menu keys. Up and down move subMenu over the seven entries on page 1, wrapping between
	 * 1 and 7. Select runs the entry for subMenu whatever the page is, which is how the second
	 * select on the new-game prompt reaches startNewGame again.
	 */
	private void handleMenuSelect(int currentKeyCode) {
		if (((currentKeyCode == -1) || (currentKeyCode == KEY_NUM2))
				&& (menuPage == 1)) {
			subMenu = subMenu > 1 ? subMenu - 1 : 7;
			playEffect("/sound/mselect");
		}
		if (((currentKeyCode == -2) || (currentKeyCode == KEY_NUM8))
				&& (menuPage == 1)) {
			subMenu = subMenu < 7 ? subMenu + 1 : 1;
			playEffect("/sound/mselect");
		}
		// On the new-game confirm page left and right move the cursor between yes and no.
		if (((currentKeyCode == -3) || (currentKeyCode == KEY_NUM4) || (currentKeyCode == -4) || (currentKeyCode == KEY_NUM6))
				&& (menuPage == 2)) {
			menuMode = menuMode == 1 ? 0 : 1;
			playEffect("/sound/mmove");
		}
		// mselect is played before the action runs, so it sounds even when the action leaves the
		// screen.
		if ((currentKeyCode == -5) || (currentKeyCode == KEY_NUM5)) {
			playEffect("/sound/mselect");
			switch (subMenu) {
			case 1:
				startNewGame();
				break;
			case 2:
				continueGame();
				break;
			case 3:
				exitToWap();
				break;
			case 4:
				openSettings();
				break;
			case 5:
				openHelp();
				break;
			case 6:
				openAboutPage();
				break;
			case 7:
				// Entry 7 loads logo images 12 and 13 into numberImages for the exit prompt that
				// runState draws in state 98; if the load throws, the stack trace is printed and
				// appState stays 3.
				try {
					numberImages = new Image[2];
					for (int i = 0; i < numberImages.length; i++)
						numberImages[i] = IntroCanvas.loadImageResource("/img/logo/"
								+ (12 + i));
					appState = 98;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Two-step new game. The first select on page 1 opens the confirm page 2 with menuMode 1, the
	 * yes position, preselected. The second select reads menuMode: 1 calls reinitData(false) and,
	 * when openGameData[0][0] is then 0, marks it 1, saves, and starts opening dialog 0 in
	 * appState 20 with the dialog images and slow music; 0 returns to page 1.
	 */
	private void startNewGame() {
		// subMenu is pinned to 1 so handleMenuSelect routes the select on page 2 back into this
		// method.
		subMenu = 1;
		if (menuPage == 1) {
			menuMode = 1;
			menuPage = 2;
		} else if (menuPage == 2) {
			if (menuMode == 1) {
				gameData.reinitData(false);
				if (GameData.openGameData[0][0] == 0) {
					GameData.openGameData[0][0] = 1;
					gameData.saveOpenGame();
					dialogPage = 0;
					loadDialog(0);
					loadDialogImages();
					playLooped("/sound/slow", true);
					appState = 20;
				}
			} else
				menuPage = 1;
		}
	}

	/**
	 * Option values are loaded before the options images so the screen opens with the saved
	 * values; subMenu 4 keeps the main menu cursor on this entry for the return.
	 */
	private void openSettings() {
		subMenu = 4;
		menuPage = 1;
		gameData.loadOptionData();
		loadOptionImages();
		appState = 6;
	}

	/**
	 * The tower stores the floor count in openGameData[0][0], so 0 there means no floor has been
	 * reached. In that case this behaves like a confirmed new game without the prompt:
	 * reinitData(false), the value set to 1 and saved, and opening dialog 0 in appState 20.
	 */
	private void continueGame() {
		if (GameData.openGameData[0][0] == 0) {
			gameData.reinitData(false);
			if (GameData.openGameData[0][0] == 0) {
				GameData.openGameData[0][0] = 1;
				gameData.saveOpenGame();
				dialogPage = 0;
				loadDialog(0);
				loadDialogImages();
				playLooped("/sound/slow", true);
				appState = 20;
			}
		} else {
			// Dialog 21 plays once: when missionDone[57] is set and the openGameData[0][21] flag
			// is still 1, the flag is cleared and saved before the dialog starts, so later visits
			// skip it and go to the stage map.
			if (GameData.missionDone[57] && (GameData.openGameData[0][21] == 1)) {
				GameData.openGameData[0][21] = 0;
				gameData.saveOpenGame();
				dialogPage = 0;
				loadDialog(21);
				loadDialogImages();
				playLooped("/sound/slow", true);
				appState = 20;
			} else {
				// Before opening the map the stage-map images are reloaded and loadFloorDialog is
				// called for the game of the current floor, openGameData[1][turnCount]; area 3 is
				// highlighted.
				loadFloorDialog(GameData.openGameData[1][turnCount], 26);
				loadGameSelImages();
				subIndex = 3;
				appState = 21;
			}
		}
	}

	private void confirmExit() {
		subMenu = 4;
		if (menuPage == 1) {
			menuMode = 1;
			menuPage = 2;
		}

		else if (menuPage == 2) {
			if (menuMode == 1) {
				gamepack.quit();
			} else {
				menuPage = 1;
			}
		}
	}

	/**
	 * Thirteen about-page lines shown six per page; drawAboutPage and handleAboutPageKey both
	 * derive the page count, 3, from this length, so adding entries adds pages without other
	 * changes.
	 */
	public String[] aboutTexts = { "产品发行商", "样例星河", "数码工作室", "客服电话",
			"000-00000000", "客服邮箱", "support@", "game.example", "产品提供商", "范例云图",
			"数码工作室", "网址", "www.publisher.example" };

	/**
	 * goldAmount is reused as the 1-based page number of the about screen. subMenu is 5 while the
	 * screen is open, and handleAboutPageKey sets 6, the about entry, when leaving.
	 */
	private void openAboutPage() {
		subMenu = 5;
		goldAmount = 1;
		loadRankImages();
		appState = 4;
	}

	/**
	 * Draws the rank image, up to six lines of aboutTexts for page goldAmount at 18-pixel steps
	 * from y 130, and a page counter built from two large numbers around bigNumberImages[11].
	 * Example: page 3 starts at entry 12, and since only 13 entries exist it prints one line.
	 */
	private void drawAboutPage() {
		graphics.drawImage(rankImages[0], 80, offsetY + 15, 0);
		for (int i = 0; i < 6; i++) {
			if ((goldAmount - 1) * 6 + i < aboutTexts.length) {
				GameData.textRenderer.drawText(aboutTexts[((goldAmount - 1) * 6 + i)], 33,
						offsetY + 130 + i * 18);
			}
		}

		drawLargeNumber(goldAmount, 105, offsetY + 242);
		graphics.drawImage(IntroCanvas.bigNumberImages[11], 115, offsetY + 243, 0);

		// Rounds the page count up: 13 entries give 13 / 6 = 2 with remainder 1, so 3 pages.
		int pages = 0;

		if (aboutTexts.length % 6 == 0)
			pages = aboutTexts.length / 6;
		else
			pages = aboutTexts.length / 6 + 1;

		drawLargeNumber(pages, 124, offsetY + 242);
	}

	/**
	 * Loads the help images, then leaves subMenu at 1 so the topic cursor starts on the first
	 * topic; handleHelpKey sets it back to 5, the help entry of the main menu, when leaving.
	 */
	private void openHelp() {
		subMenu = 6;
		loadHelpImages();
		subMenu = 1;
		menuPage = 1;
		appState = 5;
	}

	/**
	 * Stage map keys. subIndex 1 to 5 is the highlighted area, and each direction maps it through
	 * a fixed table; the move sound plays for every direction key even when the area does not
	 * change.
	 */
	private void handleSlotSelect(int currentKeyCode) {
		// Left: 1 to 2, 2 to 3, 3 to 1, 4 to 5 and 5 to 2.
		if ((currentKeyCode == -3) || (currentKeyCode == KEY_NUM4)) {
			switch (subIndex) {
			case 1:
				subIndex = 2;
				break;
			case 2:
				subIndex = 3;
				break;
			case 3:
				subIndex = 1;
				break;
			case 4:
				subIndex = 5;
				break;
			case 5:
				subIndex = 2;
			}

			playEffect("/sound/mmove");
		}

		// Right: 1 to 3, 2 to 1, 3 to 2, 4 to 2 and 5 to 4.
		if ((currentKeyCode == -4) || (currentKeyCode == KEY_NUM6)) {
			switch (subIndex) {
			case 1:
				subIndex = 3;
				break;
			case 2:
				subIndex = 1;
				break;
			case 3:
				subIndex = 2;
				break;
			case 4:
				subIndex = 2;
				break;
			case 5:
				subIndex = 4;
			}

			playEffect("/sound/mmove");
		}

		// Up and down use the same table: areas 1 and 5 swap, areas 3 and 4 swap, and area 2 stays
		// where it is.
		if ((currentKeyCode == -1) || (currentKeyCode == KEY_NUM2)) {
			switch (subIndex) {
			case 1:
				subIndex = 5;
				break;
			case 2:
				subIndex = 2;
				break;
			case 3:
				subIndex = 4;
				break;
			case 4:
				subIndex = 3;
				break;
			case 5:
				subIndex = 1;
			}

			playEffect("/sound/mmove");
		}

		if ((currentKeyCode == -2) || (currentKeyCode == KEY_NUM8)) {
			switch (subIndex) {
			case 1:
				subIndex = 5;
				break;
			case 2:
				subIndex = 2;
				break;
			case 3:
				subIndex = 4;
				break;
			case 4:
				subIndex = 3;
				break;
			case 5:
				subIndex = 1;
			}

			playEffect("/sound/mmove");
		}

		// Slot 5 opens the mart with the current turnCount; slots 1 to 4 set selectedGame one above
		// GameData.stageScroll (16/15, 11/10, 1/0, 6/5) before loading that help page.
		if ((currentKeyCode == -5) || (currentKeyCode == KEY_NUM5)) {
			menuPage = 1;
			if (subIndex == 5) {
				loadMartImages();
				expAmount = turnCount;
				levelValue = 1;
				gameData.loadItemExplanation(52);
				appState = 25;
			} else {
				switch (subIndex) {
				case 1:
					selectedGame = 16;
					GameData.stageScroll = 15;
					break;
				case 2:
					selectedGame = 11;
					GameData.stageScroll = 10;
					break;
				case 3:
					selectedGame = 1;
					GameData.stageScroll = 0;
					break;
				case 4:
					selectedGame = 6;
					GameData.stageScroll = 5;
				}
				loadSGameHelp(selectedGame, 3);
				appState = 22;
			}
		}
		// Key -7 drops the item texts and reloads the main menu images before returning to the
		// main menu on page 1.
		if (currentKeyCode == -7) {
			gameData.itemExplanations = null;
			loadMainTextImages();
			menuPage = 1;
			appState = 3;
		}
	}

    /**
     * Material costs for the next floor, filled when the star key is pressed on tower page 2 and
     * checked against itemCounts[8] to [11] on page 7. Example: turnCount 4 gives 30, 26, 30 and
     * 26.
     */
    int[] itemCosts = new int[4];
    int retryCount = 0;

    /**
     * Stage-select keys for the five games of the area chosen on the map. Page 1 picks the game
     * and a value in gameRecords[0], page 2 is a notice shown when the chosen game is not open,
     * and page 3 hands keys to handleCounterKey.
     */
    private void handleGameSelectKey(int keyCode) {
        if (menuPage == 1) {
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                // Each subIndex owns a block of five game numbers: 1 covers 16 to 20, 2 covers 11
                // to 15, 3 covers 1 to 5 and 4 covers 6 to 10. Left steps down and wraps to the
                // top of the block. selectedGame is expected to be inside the block already.
                switch (subIndex) {
                case 1:
                    if (selectedGame > 16) {
                        selectedGame--;
                    } else {
                        selectedGame = 20;
                    }
                    break;
                case 2:
                    if (selectedGame > 11) {
                        selectedGame--;
                    } else {
                        selectedGame = 15;
                    }
                    break;
                case 3:
                    if (selectedGame > 1) {
                        selectedGame--;
                    } else {
                        selectedGame = 5;
                    }
                    break;
                case 4:
                    if (selectedGame > 6) {
                        selectedGame--;
                    } else {
                        selectedGame = 10;
                    }
                    break;
                }
                playEffect("/sound/mmove");
                loadSGameHelp(selectedGame, 3);
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                switch (subIndex) {
                case 1:
                    if (selectedGame < 20) {
                        selectedGame++;
                    } else {
                        selectedGame = 16;
                    }
                    break;
                case 2:
                    if (selectedGame < 15) {
                        selectedGame++;
                    } else {
                        selectedGame = 11;
                    }
                    break;
                case 3:
                    if (selectedGame < 5) {
                        selectedGame++;
                    } else {
                        selectedGame = 1;
                    }
                    break;
                case 4:
                    if (selectedGame < 10) {
                        selectedGame++;
                    } else {
                        selectedGame = 6;
                    }
                    break;
                }
                playEffect("/sound/mmove");
                loadSGameHelp(selectedGame, 3);
            }
            // Up raises gameRecords[0][selectedGame] by one until it reaches
            // gameRecords[1][selectedGame] and then wraps to 1; down does the reverse. Example:
            // with a limit of 3, up from 3 gives 1 and down from 1 gives 3. The changed value is
            // saved only when the game is started, by saveGames below.
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                playEffect("/sound/smove");
                if (GameData.gameRecords[0][selectedGame] < GameData.gameRecords[1][selectedGame]) {
                    GameData.gameRecords[0][selectedGame]++;
                } else {
                    GameData.gameRecords[0][selectedGame] = 1;
                }
            }
            if (keyCode == -2 || keyCode == KEY_NUM8) {
                playEffect("/sound/smove");
                if (GameData.gameRecords[0][selectedGame] > 1) {
                    GameData.gameRecords[0][selectedGame]--;
                } else {
                    GameData.gameRecords[0][selectedGame] = GameData.gameRecords[1][selectedGame];
                }
            }
            // A game counts as open when openGameData[0][selectedGame] is 1; the tower sets this
            // for the game of each newly built floor. A closed game plays the wrong sound and
            // opens the notice page.
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                System.out.println((new StringBuffer()).append("common.OPEN_GAMES[0][selectedGame]=v=").append(GameData.openGameData[0][selectedGame]).append(" ").append(selectedGame).toString());
                if (GameData.openGameData[0][selectedGame] == 1) {
                    playEffect("/sound/mselect");
                    // A score of 0 clears the retry count and loads the game's dialog before
                    // appState 29. Otherwise appState 41 is used. The game records are saved either
                    // way.
                    if (GameData.scores[0][selectedGame] == 0) {
                        dialogPage = 0;
                        loadDialog(selectedGame);
                        loadDialogImages();
                        appState = 29;
                        playLooped("/sound/slow", true);
                    } else {
                        enteringGame = true;
                        appState = 41;
                    }
                    gameData.saveGames();
                } else {
                    animTick = 0;
                    menuPage = 2;
                    playEffect("/sound/gwrong");
                }
            }
            // Key -7 returns to the map after loadFloorDialog for the current floor's game;
            // subIndex is untouched, so the same area stays highlighted.
            if (keyCode == -7) {
                loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                appState = 21;
            }
        } else if (menuPage == 2) {
            // The notice on page 2 closes with key -7 or key -5 only; key 5 is ignored here.
            if (keyCode == -7 || keyCode == -5) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            playEffect("/sound/popup");
            handleCounterKey(keyCode);
        }
        System.out.println((new StringBuffer()).append("menuDepth=").append(menuPage).append("\u7B2C ").append(selectedGame).append("\u6E38\u620F ").append(GameData.findLevelIndex(selectedGame)).append(" \u5C42 ").toString());
    }

    /**
     * Sell screen. Page 1 is the tab bar: left goes to the tower, right to the buy screen, select
     * opens the item grid on page 2. Page 2 picks one of 13 items, page 3 sets the quantity, page
     * 4 is the failure notice and page 5 returns to the grid on any key. The tower, sell and buy
     * screens form a ring: right goes tower, sell, buy, tower and left goes the other way.
     */
    private void handleShopKey(int keyCode) {
        if (menuPage == 1) {
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                playEffect("/sound/mmove");
                appState = 25;
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                playEffect("/sound/mmove");
                selectedItem = 1;
                appState = 27;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                playEffect("/sound/mselect");
                selectedItem = 1;
                menuPage = 2;
            }
            if (keyCode == -7) {
                // Leaving drops this screen's image arrays and item texts, then switches appState
                // to 21.
                martImages = null;
                upgradeImages = null;
                shopImages = null;
                gameData.itemExplanations = null;
                appState = 21;
            }
        } else if (menuPage == 2) {
            // Grid of items 1 to 12 in three rows of four, with item 13 reached from the fourth
            // column. Left and right step through 1 to 13 in order and wrap at both ends.
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                if (selectedItem <= 1) {
                    selectedItem = 13;
                } else {
                    selectedItem--;
                }
                playEffect("/sound/mmove");
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                if (selectedItem >= 13) {
                    selectedItem = 1;
                } else {
                    selectedItem++;
                }
                playEffect("/sound/mmove");
            }
            // Up: 13 goes to 12, 4 goes to 13, 1 to 3 jump to the bottom row by adding 8, and the
            // rest move up a row by subtracting 4. Example: up from 6 gives 2, and up from 2 gives
            // 10.
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                if (selectedItem >= 13) {
                    selectedItem = 12;
                } else if (selectedItem == 4) {
                    selectedItem = 13;
                } else if (selectedItem < 4) {
                    selectedItem += 8;
                } else {
                    selectedItem -= 4;
                }
                playEffect("/sound/mmove");
            }
            // Down mirrors it: 13 goes to 4, 12 goes to 13, 9 to 11 jump to the top row by
            // subtracting 8, and the rest move down a row by adding 4. Example: down from 10 gives
            // 2, and down from 7 gives 11.
            if (keyCode == -2 || keyCode == KEY_NUM8) {
                if (selectedItem >= 13) {
                    selectedItem = 4;
                } else if (selectedItem == 12) {
                    selectedItem = 13;
                } else if (selectedItem > 8) {
                    selectedItem -= 8;
                } else {
                    selectedItem += 4;
                }
                playEffect("/sound/mmove");
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                // These are sell prices per cell. quantity restarts at 1 on every choice. An
                // selectedItem outside 1 to 13 would keep the previous price.
                switch (selectedItem) {
                default:
                    break;

                case 1:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 2:
                    unitPrice = 18;
                    quantity = 1;
                    break;

                case 3:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 4:
                    unitPrice = 25;
                    quantity = 1;
                    break;

                case 5:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 6:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 7:
                    unitPrice = 20;
                    quantity = 1;
                    break;

                case 8:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    unitPrice = 5;
                    quantity = 1;
                    break;

                case 13:
                    unitPrice = 1500;
                    quantity = 1;
                    break;
                }
                playEffect("/sound/mselect");
                menuPage = 3;
            }
            if (keyCode == -7) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            // Quantity keys. Item n is stored in itemCounts[n - 1], so item 13 is itemCounts[12];
            // up and down move by 5, right and left by 1. Example: owning 12 with quantity 1, up
            // gives 6 and then 11, a third up is refused because 16 exceeds 12, and right then
            // gives 12.
            switch (selectedItem) {
            default:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Selling is bounded by what is owned: quantity stays between 1 and
                // itemCounts[selectedItem - 1]. With none owned the quantity stays 1 and confirming
                // goes to page 4.
                if ((keyCode == -1 || keyCode == KEY_NUM2) && quantity + 5 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity += 5;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && quantity + 1 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity++;
                }
                playEffect("/sound/smove");
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                if ((keyCode == -1 || keyCode == KEY_NUM2) && quantity + 5 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity += 5;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && quantity + 1 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity++;
                }
                playEffect("/sound/smove");
                break;

            // Item 13 follows the same limits; its count is itemCounts[12], the counter that tower
            // page 6 spends one of per floor.
            case 13:
                if ((keyCode == -1 || keyCode == KEY_NUM2) && quantity + 5 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity += 5;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && quantity + 1 <= GameData.itemCounts[selectedItem - 1]) {
                    quantity++;
                }
                playEffect("/sound/smove");
                break;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                // sell: remove the items and credit the gold slot
                if (quantity <= GameData.itemCounts[selectedItem - 1]) {
                    GameData.itemCounts[selectedItem - 1] -= quantity;
                    // itemCounts[13] holds the gold. Example: selling 3 of item 2 at 18 each adds
                    // 54 and removes 3 from itemCounts[1]; saveItems stores both counts.
                    GameData.itemCounts[13] += quantity * unitPrice;
                    gameData.saveItems();
                    playEffect("/sound/mselect");
                    menuPage = 2;
                } else {
                    // The keys never raise quantity past what is owned and it starts at 1, so this
                    // branch is taken when none of the item is owned.
                    playEffect("/sound/wrong");
                    menuPage = 4;
                }
            }
            if (keyCode == -7) {
                menuPage = 2;
            }
        } else
        if (menuPage == 4) {
            // The failure notice closes only with key -5; key 5 is not accepted on this page.
            if (keyCode == -5) {
                menuPage = 2;
            }
        } else
        if (menuPage == 5) {
            // Page 5 goes back to the grid on any key.
            menuPage = 2;
        }
    }

    /**
     * Buy screen, laid out like the sell screen: page 1 tab bar, page 2 the same 13-item grid with
     * the same cursor moves, page 3 quantity, page 4 failure notice. Left from the tab bar goes to
     * the sell screen with item 1 selected and right goes to the tower.
     */
    private void handleUpgradeKey(int keyCode) {
        if (menuPage == 1) {
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                selectedItem = 1;
                appState = 26;
                playEffect("/sound/mmove");
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                appState = 25;
                playEffect("/sound/mmove");
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                selectedItem = 1;
                menuPage = 2;
                playEffect("/sound/mselect");
            }
            if (keyCode == -7) {
                martImages = null;
                upgradeImages = null;
                shopImages = null;
                gameData.itemExplanations = null;
                appState = 21;
            }
        } else if (menuPage == 2) {
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                if (selectedItem <= 1) {
                    selectedItem = 13;
                } else {
                    selectedItem--;
                }
                playEffect("/sound/mmove");
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                if (selectedItem >= 13) {
                    selectedItem = 1;
                } else {
                    selectedItem++;
                }
                playEffect("/sound/mmove");
            }
            if (keyCode == -1 || keyCode == KEY_NUM2) {
                if (selectedItem >= 13) {
                    selectedItem = 12;
                } else if (selectedItem == 4) {
                    selectedItem = 13;
                } else if (selectedItem < 4) {
                    selectedItem += 8;
                } else {
                    selectedItem -= 4;
                }
                playEffect("/sound/mmove");
            }
            if (keyCode == -2 || keyCode == KEY_NUM8) {
                if (selectedItem >= 13) {
                    selectedItem = 4;
                } else if (selectedItem == 12) {
                    selectedItem = 13;
                } else if (selectedItem > 8) {
                    selectedItem -= 8;
                } else {
                    selectedItem += 4;
                }
                playEffect("/sound/mmove");
            }
            // Buy prices per unit; quantity restarts at 1 on every choice. Items 9 to 12 cost 10
            // and item 13 costs 3000, and a selectedItem outside 1 to 13 keeps the previous price.
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                switch (selectedItem) {
                default:
                    break;

                case 1:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 2:
                    unitPrice = 35;
                    quantity = 1;
                    break;

                case 3:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 4:
                    unitPrice = 50;
                    quantity = 1;
                    break;

                case 5:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 6:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 7:
                    unitPrice = 40;
                    quantity = 1;
                    break;

                case 8:
                    unitPrice = 25;
                    quantity = 1;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    unitPrice = 10;
                    quantity = 1;
                    break;

                case 13:
                    unitPrice = 3000;
                    quantity = 1;
                    break;
                }
                playEffect("/sound/mselect");
                menuPage = 3;
            }
            if (keyCode == -7) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            switch (selectedItem) {
            default:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // For items 1 to 12 an increase is allowed only while the total cost stays within
                // the gold in itemCounts[13] and the stock after buying stays at most 999.
                // Example: gold 100, price 15, quantity 1: up checks 6 × 15 = 90 and gives 6;
                // right then checks 7 × 15 = 105 and is refused.
                if ((keyCode == -1 || keyCode == KEY_NUM2) && (quantity + 5) * unitPrice <= GameData.itemCounts[13] && quantity + 5 + GameData.itemCounts[selectedItem - 1] <= 999) {
                    quantity += 5;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && (quantity + 1) * unitPrice <= GameData.itemCounts[13] && quantity + 1 + GameData.itemCounts[selectedItem - 1] <= 999) {
                    quantity++;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                playEffect("/sound/smove");
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                if ((keyCode == -1 || keyCode == KEY_NUM2) && (quantity + 5) * unitPrice <= GameData.itemCounts[13] && quantity + 5 + GameData.itemCounts[selectedItem - 1] <= 999) {
                    quantity += 5;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && quantity + 1 + GameData.itemCounts[selectedItem - 1] <= 999 && (quantity + 1) * unitPrice <= GameData.itemCounts[13]) {
                    quantity++;
                }
                playEffect("/sound/smove");
                break;

            // Item 13 has no 999 stock cap; only the gold limit applies to it.
            case 13:
                if ((keyCode == -1 || keyCode == KEY_NUM2) && (quantity + 5) * unitPrice <= GameData.itemCounts[13]) {
                    quantity += 5;
                }
                if ((keyCode == -2 || keyCode == KEY_NUM8) && quantity > 5) {
                    quantity -= 5;
                }
                if ((keyCode == -3 || keyCode == KEY_NUM4) && quantity > 1) {
                    quantity--;
                }
                if ((keyCode == -4 || keyCode == KEY_NUM6) && (quantity + 1) * unitPrice <= GameData.itemCounts[13]) {
                    quantity++;
                }
                playEffect("/sound/smove");
                break;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                // buy: add the items and pay from the gold slot
                if (quantity * unitPrice <= GameData.itemCounts[13]) {
                    // Stock grows by quantity and gold falls by quantity × unitPrice, and both are
                    // saved through saveItems. Example: 4 of item 7 at 40 each costs 160.
                    GameData.itemCounts[selectedItem - 1] += quantity;
                    GameData.itemCounts[13] -= quantity * unitPrice;
                    gameData.saveItems();
                    playEffect("/sound/mselect");
                    menuPage = 2;
                } else {
                    // The keys keep the total within the gold, so this branch is taken when even
                    // one unit costs more than the gold held.
                    playEffect("/sound/wrong");
                    menuPage = 4;
                }
            }
            if (keyCode == -7) {
                menuPage = 2;
            }
        } else
        if (menuPage == 4) {
            if (keyCode == -5) {
                menuPage = 2;
            }
        } else
        if (menuPage == 5) {
            menuPage = 2;
        }
    }

    /**
     * Tower screen keys. menuPage here means: 1 tab bar, 2 floor and task browsing, 3 choice of
     * how to build, 6 build by spending itemCounts[12], 7 build with materials, 4, 5, 8 and 9
     * notices, and 10, 12, 13 and 14 further prompts.
     */
    private void handleTowerKey(int keyCode) {
        switch (menuPage) {
        // On the tab bar left opens the buy screen and right the sell screen, both with item 1
        // selected; select enters page 2 and key -7 releases the tower images and returns to the
        // map.
        case 1:
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                playEffect("/sound/mmove");
                menuPage = 1;
                selectedItem = 1;
                appState = 27;
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                playEffect("/sound/mmove");
                menuPage = 1;
                selectedItem = 1;
                appState = 26;
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                playEffect("/sound/mselect");
                menuPage = 2;
            }
            if (keyCode == -7) {
                martImages = null;
                upgradeImages = null;
                shopImages = null;
                gameData.itemExplanations = null;
                appState = 21;
            }
            break;

        case 2:
            // levelValue picks one of the three task columns and wraps within 1 to 3;
            // drawTowerScreen places the blinking marker at x 41, 59 or 77 from it.
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                if (levelValue == 1) {
                    levelValue = 3;
                } else {
                    levelValue--;
                }
                playEffect("/sound/smove");
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                if (levelValue == 3) {
                    levelValue = 1;
                } else {
                    levelValue++;
                }
                playEffect("/sound/smove");
            }
            // expAmount picks the floor, between 1 and turnCount; neither direction wraps, and the
            // move sound plays only when the value changes.
            if ((keyCode == -1 || keyCode == KEY_NUM2) && expAmount < turnCount) {
                expAmount++;
                playEffect("/sound/mmove");
            }
            if ((keyCode == -2 || keyCode == KEY_NUM8) && expAmount > 1) {
                expAmount--;
                playEffect("/sound/mmove");
            }
            // The star key starts building. With firstComplete set and turnCount 2 it shows page
            // 10 with menuMode 2 instead; otherwise it fills itemCosts for the next floor and
            // opens page 3 with the first option selected.
            if (keyCode == KEY_STAR) {
                if (GameData.firstComplete && turnCount == 2) {
                    menuMode = 2;
                    menuPage = 10;
                } else {
                    // Slots 0 and 2 cost 18 + 3 × turnCount and slots 1 and 3 cost 18 + 2 ×
                    // turnCount; drawStageInfo and the page 1 and 2 panel compute the same numbers
                    // for display.
                    itemCosts[0] = 18 + turnCount * 3;
                    itemCosts[1] = 18 + turnCount * 2;
                    itemCosts[2] = 18 + turnCount * 3;
                    itemCosts[3] = 18 + turnCount * 2;
                    playEffect("/sound/mselect");
                    menuMode = 1;
                    menuPage = 3;
                }
            }
            // Key -7 on page 2 returns to the tab bar of this same screen.
            if (keyCode == -7) {
                appState = 25;
                menuPage = 1;
            }
            // With GameData.cheatKeys set, keys 7, 8 and 9 mark task 1, 2 or 3 of floor expAmount
            // done, at missionDone[3 × (expAmount - 1)] plus 0, 1 or 2, and save the missions.
            if (GameData.cheatKeys) {
                if (keyCode == KEY_NUM7) {
                    GameData.missionDone[3 * (expAmount - 1)] = true;
                    gameData.saveMissions();
                }
                if (keyCode == KEY_NUM8) {
                    GameData.missionDone[3 * (expAmount - 1) + 1] = true;
                    gameData.saveMissions();
                }
                if (keyCode == KEY_NUM9) {
                    GameData.missionDone[3 * (expAmount - 1) + 2] = true;
                    gameData.saveMissions();
                }
            }
            break;

        // Page 3: up or down toggles between option 1 (menuMode 1, page 6) and option 2 (menuMode
        // 2, page 7). Keys 1 and 2 jump straight to those pages with menuMode reset to 1, so the
        // next prompt opens on yes.
        case 3:
            if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -2 || keyCode == KEY_NUM8) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                if (menuMode == 1) {
                    menuPage = 6;
                } else {
                    menuMode = 1;
                    menuPage = 7;
                }
            }
            if (keyCode == KEY_NUM1) {
                menuMode = 1;
                menuPage = 6;
            }
            if (keyCode == KEY_NUM2) {
                menuMode = 1;
                menuPage = 7;
            }
            if (keyCode == -7) {
                menuPage = 2;
            }
            break;

        // While actionLocked is set the build animation is running and select and the mode keys
        // are ignored on this page; drawBuildEffects clears it at its last step.
        case 6:
            if (!actionLocked && (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -4 || keyCode == KEY_NUM6)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (!actionLocked && (keyCode == -5 || keyCode == KEY_NUM5)) {
                if (menuMode == 1) {
                    // turnCount is capped at 20 floors; at the cap page 4 is shown instead of
                    // building.
                    if (turnCount >= 20) {
                        menuPage = 4;
                    } else {
                        // Building this way costs one unit of itemCounts[12]. The new floor count
                        // is stored in openGameData[0][0], the game assigned to the new floor is
                        // marked open, and both the open-game table and the items are saved before
                        // the animation starts at animTick 0.
                        if (GameData.itemCounts[12] > 0) {
                            turnCount++;
                            GameData.openGameData[0][0] = turnCount;
                            // openGameData[1][n] is the game number assigned to floor n; writing 1
                            // into row 0 at that game number opens it on the stage-select screen.
                            GameData.openGameData[0][GameData.openGameData[1][turnCount]] = 1;
                            gameData.saveOpenGame();
                            loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                            GameData.itemCounts[12]--;
                            gameData.saveItems();
                            actionLocked = true;
                            animTick = 0;
                        } else {
                            menuPage = 9;
                        }
                    }
                } else {
                    menuMode = 1;
                    menuPage = 2;
                }
            }
            break;

        // Page 7 builds with materials. It requires the first task of the current top floor's
        // game, missionDone[3 × (openGameData[1][turnCount] - 1)], and then all four material
        // counts 8 to 11 to cover itemCosts. Example: turnCount 4 whose floor game is 7 checks
        // missionDone[18] and needs 30, 26, 30 and 26.
        case 7:
            if (!actionLocked && (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -4 || keyCode == KEY_NUM6)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (!actionLocked && (keyCode == -5 || keyCode == KEY_NUM5)) {
                if (menuMode == 1) {
                    if (turnCount >= 20) {
                        menuPage = 4;
                    } else if (GameData.missionDone[3 * (GameData.openGameData[1][turnCount] - 1)]) {
                        if (!actionLocked) {
                            // A shortfall in any one of the four materials opens page 8 and
                            // nothing is spent; otherwise the floor data is saved first and the
                            // materials are taken and saved afterwards.
                            if (GameData.itemCounts[8] >= itemCosts[0] && GameData.itemCounts[9] >= itemCosts[1] && GameData.itemCounts[10] >= itemCosts[2] && GameData.itemCounts[11] >= itemCosts[3]) {
                                turnCount++;
                                GameData.openGameData[0][0] = turnCount;
                                GameData.openGameData[0][GameData.openGameData[1][turnCount]] = 1;
                                gameData.saveOpenGame();
                                loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                                GameData.itemCounts[8] -= itemCosts[0];
                                GameData.itemCounts[9] -= itemCosts[1];
                                GameData.itemCounts[10] -= itemCosts[2];
                                GameData.itemCounts[11] -= itemCosts[3];
                                gameData.saveItems();
                                actionLocked = true;
                                animTick = 0;
                            } else {
                                menuPage = 8;
                            }
                        }
                    } else {
                        menuPage = 5;
                    }
                } else {
                    menuPage = 2;
                }
            }
            break;

        // Notice pages 8, 9, 4 and 5 all close back to page 2 on select or 5.
        case 8:
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                menuPage = 2;
            }
            break;

        case 9:
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                menuPage = 2;
            }
            break;

        case 4:
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                menuPage = 2;
            }
            break;

        case 5:
            if (keyCode == -5 || keyCode == KEY_NUM5) {
                menuPage = 2;
            }
            break;

        // Pages 10 and 13 are yes/no prompts: left or right flips menuMode, and select acts only
        // on the second choice (menuMode not 1), returning to page 2 with menuMode reset; key -7
        // does the same.
        case 10:
        case 13:
            if (!actionLocked && (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -4 || keyCode == KEY_NUM6)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (!actionLocked && (keyCode == -5 || keyCode == KEY_NUM5) && menuMode != 1) {
                menuMode = 1;
                menuPage = 2;
            }
            if (keyCode == -7) {
                menuMode = 1;
                menuPage = 2;
            }
            break;

        // Page 12 clears GameData.firstComplete and completeFlags[0] and saves them on select;
        // page 14 below does the same but has no key -7 exit.
        case 12:
            if (!actionLocked && (keyCode == -5 || keyCode == KEY_NUM5)) {
                GameData.firstComplete = false;
                GameData.completeFlags[0] = false;
                gameData.saveComplete();
                menuPage = 2;
            }
            if (keyCode == -7) {
                menuMode = 1;
                menuPage = 2;
            }
            break;

        case 14:
            if (!actionLocked && (keyCode == -5 || keyCode == KEY_NUM5)) {
                GameData.firstComplete = false;
                GameData.completeFlags[0] = false;
                gameData.saveComplete();
                menuPage = 2;
            }
            break;

        default:
            break;
        }
    }

    private void handleAboutPageKey(int keyCode) {
        // Leaving the about page with key -7 drops helpImages and sets subMenu 6 so the main menu
        // cursor returns to the about entry.
        if (keyCode == -7) {
            helpImages = null;
            subMenu = 6;
            appState = 3;
        }
        // pages hold six entries each
        if (keyCode == -3 || keyCode == KEY_NUM4) {
            // Left from page 1 wraps to the last page, 3 for 13 entries; right from the last page
            // wraps to 1.
            if (goldAmount > 1) {
                goldAmount--;
            } else {
                goldAmount = aboutTexts.length % 6 != 0 ? aboutTexts.length / 6 + 1 : aboutTexts.length / 6;
                playEffect("/sound/squest");
            }
        }
        if (keyCode == -4 || keyCode == KEY_NUM6) {
            int pageCount = aboutTexts.length % 6 != 0 ? aboutTexts.length / 6 + 1 : aboutTexts.length / 6;
            if (goldAmount < pageCount) {
                goldAmount++;
            } else {
                goldAmount = 1;
            }
        }
        // squest plays on every key here, including key -7 and the left wrap that has already
        // played it once.
        playEffect("/sound/squest");
    }

    Image panelImages[] = null;

    /**
     * Title animation frame, animTick / 3, written by drawScene.
     */
    int animFrame;
    Image[] stageImages = null;

    // Key handling for the help topic list (menuPage == 1) and the paged text of the chosen topic.
    private void handleHelpKey(int keyCode) {
        if (this.menuPage == 1) {
            // The topic index stays within 1 to 5 and wraps at both ends: up from 1 goes to 5, and
            // down from 5 goes to 1.
            if (keyCode == -1) {
                if (this.subMenu > 1) {
                    this.subMenu--;
                } else {
                    this.subMenu = 5;
                }
                this.playEffect("/sound/mmove");
            }
            if (keyCode == -2) {
                if (this.subMenu < 5) {
                    this.subMenu++;
                } else {
                    this.subMenu = 1;
                }
                this.playEffect("/sound/mmove");
            }
            if (keyCode == -5) {
                this.menuPage = 2;
                this.goldAmount = 1;
                // Each topic is loaded with a fixed second argument: 42, 54, 30, 30 and 48. The
                // number-key branches below repeat the same pairs, so change both places together.
                switch (this.subMenu) {
                    case 1:
                        this.loadMGameHelp(1, 42);
                        break;
                    case 2:
                        this.loadMGameHelp(2, 54);
                        break;
                    case 3:
                        this.loadMGameHelp(3, 30);
                        break;
                    case 4:
                        this.loadMGameHelp(4, 30);
                        break;
                    case 5:
                        this.loadMGameHelp(5, 48);
                        break;
                    default:
                        break;
                }
                this.playEffect("/sound/mselect");
            }
            // number keys 1-5 pick a topic directly
            if (keyCode == KEY_NUM1) {
                this.subMenu = 1;
                this.menuPage = 2;
                this.goldAmount = 1;
                this.loadMGameHelp(1, 42);
                this.playEffect("/sound/mmove");
            }
            if (keyCode == KEY_NUM2) {
                this.subMenu = 2;
                this.menuPage = 2;
                this.goldAmount = 1;
                this.loadMGameHelp(2, 54);
                this.playEffect("/sound/mmove");
            }
            if (keyCode == KEY_NUM3) {
                this.subMenu = 3;
                this.menuPage = 2;
                this.goldAmount = 1;
                this.loadMGameHelp(3, 30);
                this.playEffect("/sound/mmove");
            }
            if (keyCode == KEY_NUM4) {
                this.subMenu = 4;
                this.menuPage = 2;
                this.goldAmount = 1;
                this.loadMGameHelp(4, 30);
                this.playEffect("/sound/mmove");
            }
            if (keyCode == KEY_NUM5) {
                this.subMenu = 5;
                this.menuPage = 2;
                this.goldAmount = 1;
                this.loadMGameHelp(5, 48);
                this.playEffect("/sound/mmove");
            }
            // Leaving the topic list drops the help images and switches to page 3, which draws
            // the exit confirmation.
            if (keyCode == -7) {
                // subMenu 5 puts the main menu cursor back on the help entry; helpImages is null
                // afterwards, so openHelp reloads the images next time.
                this.helpImages = null;
                this.subMenu = 5;
                this.appState = 3;
            }
        } else {
            // six lines per page
            if (keyCode == -3 || keyCode == KEY_NUM4) {
                if (this.goldAmount > 1) {
                    this.goldAmount--;
                } else {
                    // Going back from page 1 wraps to the last page, which is helpLineCount / 6
                    // rounded up; 42 lines give 7 pages, 45 give 8. With helpLineCount 0 this sets
                    // the page to 0.
                    this.goldAmount = this.helpLineCount % 6 == 0 ? this.helpLineCount / 6 : this.helpLineCount / 6 + 1;
                    this.playEffect("/sound/squest");
                }
            }
            if (keyCode == -4 || keyCode == KEY_NUM6) {
                // Same rounding up as above; 54 lines give 9 pages. At the last page, forward
                // wraps to page 1, and with 0 lines it always lands on 1.
                int pageCount = this.helpLineCount % 6 == 0 ? this.helpLineCount / 6 : this.helpLineCount / 6 + 1;
                if (this.goldAmount < pageCount) {
                    this.goldAmount++;
                } else {
                    this.goldAmount = 1;
                }
            }
            this.playEffect("/sound/squest");
            // Key -7 returns to the topic list; topicLines and goldAmount stay as they were until
            // the next topic is chosen.
            if (keyCode == -7) {
                this.menuPage = 1;
            }
        }
    }

    /**
     * Advances animTick by one. Animations read it through modulo tests, one-time events fire at
     * fixed values such as 1, and drawBuildEffects uses it as its step number, so handlers set it
     * to 0 to restart them.
     */
    public void tick() {
        ++this.animTick;
    }

    /**
     * Draws the screen for appState; state 1 also runs the start-up loading, with each step tied
     * to one animTick value.
     */
    public void runState() {
        switch (this.appState) {
            case 1:
                // loading sequence, spread over several frames
                if (this.animTick == 1) {
                    // Each loading step fires on one exact animTick value, so a step is skipped if
                    // runState is not called while animTick holds it. The steps run in tick order
                    // 1, 3, 13 and 23 even though they are written in another order.
                    this.gameData.loadOpenGame();
                    this.gameData.loadScores();
                    this.gameData.loadItems();
                    this.gameData.loadMissions();
                    this.gameData.loadGames();
                }
                if (this.animTick == 13) {
                    GameData.textRenderer.initImages();
                }
                if (this.animTick == 23) {
                    GameData.textRenderer.setup();
                }
                if (this.animTick == 3) {
                    this.loadTitleImages();
                }
                // From animTick 31 on the title starts: animTick is reset because drawScene
                // derives its frame from it, and the intro loop begins.
                if (this.animTick > 30) {
                    this.menuPage = 1;
                    this.animTick = 0;
                    this.appState = 2;
                    this.playLooped("/sound/intro", true);
                }
                break;
            case 2:
                this.drawScene();
                break;
            // State 3 is the main menu; drawExitConfirm draws the menu itself, and on page 2 the
            // new-game warning is drawn over it.
            case 3:
                this.drawExitConfirm();
                if (this.menuPage == 2) {
                    this.drawRestartConfirm();
                }
                break;
            case 4:
                this.drawStatusPanel(3);
                this.drawAboutPage();
                break;
            case 5:
                this.drawStatusPanel(3);
                this.drawHelpPage();
                break;
            case 6:
                this.drawStatusPanel(4);
                this.drawMenu(1);
                break;
            // Pages 20, 29 and 30 draw the same entry screen with the current dialogPage.
            case 20:
                this.drawEntry(this.dialogPage);
                break;
            // States 21 to 27 are the stage map, stage select, two panel-only states, the tower,
            // and the sell and buy screens drawn by drawShop with 1 and 2.
            case 21:
                this.drawStageInfo();
                break;
            case 22:
                this.drawStageSelect();
                break;
            case 23:
                this.drawStatusPanel(1);
                break;
            case 24:
                this.drawStatusPanel(3);
                break;
            case 25:
                this.drawTowerScreen();
                break;
            case 26:
                this.drawShop(1);
                break;
            case 27:
                this.drawShop(2);
                break;
            case 29:
                this.drawEntry(this.dialogPage);
                break;
            case 30:
                this.drawEntry(this.dialogPage);
                break;
            // Anchors are Graphics constants: 33 is HCENTER | BOTTOM, so the text sits centered
            // just above y 160; 36 is LEFT | BOTTOM and 40 is RIGHT | BOTTOM, pinning the two
            // images to the bottom corners of the 240 by 320 screen.
            case 98:
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, 240, 320);
                this.graphics.setColor(255, 255, 255);
                this.graphics.drawString("确认退出？", 120, 160, 33);
                this.graphics.drawImage(this.numberImages[0], 2, 318, 36);
                this.graphics.drawImage(this.numberImages[1], 238, 318, 40);
                break;
            case 99:
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, 240, 320);
                // Anchor 3 is HCENTER | VCENTER, centering numberImages[2] on the screen; the two
                // corner images are swapped compared with state 98.
                this.graphics.drawImage(this.numberImages[2], 120, 160, 3);
                this.graphics.drawImage(this.numberImages[1], 2, 318, 36);
                this.graphics.drawImage(this.numberImages[0], 238, 318, 40);
                break;
            default:
                break;
        }
    }

    /**
     * Title animation. Fixed pieces are drawn on each call; animFrame = animTick / 3 picks one of
     * eight poses, several parts bob one pixel on different periods, and the cloud images slide
     * right with frameCount.
     */
    private void drawScene() {
        this.graphics.setColor(11983871);
        // setColor takes a packed RGB value, and 16777215 below is 0xFFFFFF, white. The lower
        // white band moves with offsetY, but the fill from y 293 to viewHeight does not.
        this.graphics.fillRect(0, 0, viewWidth, viewHeight);
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 181 + this.offsetY, 240, 112);
        this.graphics.fillRect(0, 293, 240, viewHeight - 293);
        // Three ticks per frame: animTick 0 to 2 give frame 0, and 21 to 23 give frame 7.
        this.animFrame = this.animTick / 3;
        // MIDP treats anchor 0 as TOP | LEFT, so every x, y pair in these drawImage calls is the
        // image's top-left corner.
        this.graphics.drawImage(this.titleImages[0], 1, this.offsetY + 70, 0);
        this.graphics.drawImage(this.titleImages[1], 127, this.offsetY + 79, 0);
        // Every third frame these two titleImages are drawn one pixel lower, giving a slow bob that is
        // out of step with the even and odd bob below.
        if (this.animFrame % 3 == 0) {
            this.graphics.drawImage(this.titleImages[27], 0, 128 + this.offsetY, 0);
            this.graphics.drawImage(this.titleImages[28], 139, 110 + this.offsetY, 0);
        } else {
            this.graphics.drawImage(this.titleImages[27], 0, 127 + this.offsetY, 0);
            this.graphics.drawImage(this.titleImages[28], 139, 109 + this.offsetY, 0);
        }

        // While the frame is even, these titleImages sit one pixel higher and frameCount grows by one
        // per draw. The cloud titleImages below use frameCount, so they drift right and are not reset
        // here.
        if (this.animFrame % 2 == 0) {
            ++this.frameCount;
            this.graphics.drawImage(this.titleImages[7], 0, this.offsetY + 174, 0);
            this.graphics.drawImage(this.titleImages[14], 0, this.offsetY + 223, 0);
            this.graphics.drawImage(this.titleImages[15], 207, this.offsetY + 240, 0);
        } else {
            this.graphics.drawImage(this.titleImages[7], 0, this.offsetY + 173, 0);
            this.graphics.drawImage(this.titleImages[14], 0, this.offsetY + 222, 0);
            this.graphics.drawImage(this.titleImages[15], 207, this.offsetY + 239, 0);
        }

        this.graphics.drawImage(this.titleImages[22], 168, this.offsetY + 6, 0);
        // Cloud x positions add frameCount. Example: after 40 draws on even frames the first cloud
        // is at x 89. drawHelpPage and drawStageInfo also write frameCount, setting it to 0, 1 or
        // 2.
        this.graphics.drawImage(this.titleImages[8], 49 + this.frameCount, this.offsetY - 7, 0);
        this.graphics.drawImage(this.titleImages[8], 195 + this.frameCount, this.offsetY + 38, 0);
        this.graphics.drawImage(this.titleImages[9], 0 + this.frameCount, this.offsetY + 50, 0);
        // Frames 0 to 6 differ in which pose images are used and in one- or two-pixel offsets;
        // frames 2 to 6 also show titleImages[34] when GameData.firstComplete is set.
        switch (this.animFrame) {
            case 0:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                break;
            case 1:
                this.graphics.drawImage(this.titleImages[33], 20, 94 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 178, 100 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                break;
            case 2:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[5], 66, 217 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 20, 26 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 180, 32 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 202, 94 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.titleImages[34], 153, 105 + this.offsetY, 0);
                }
                break;
            case 3:
                this.graphics.drawImage(this.titleImages[19], 193, 145 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[17], 179, 181 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 189 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 203, 98 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.titleImages[34], 154, 107 + this.offsetY, 0);
                }
                break;
            case 4:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[12], 71, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[5], 66, 217 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[21], 107, 195 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 20, 27 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 180, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 202, 95 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.titleImages[34], 153, 105 + this.offsetY, 0);
                }
                break;
            case 5:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 189 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[21], 107, 193 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 203, 98 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.titleImages[34], 154, 107 + this.offsetY, 0);
                }
                break;
            case 6:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[2], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 20, 27 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 180, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 202, 95 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.titleImages[34], 153, 105 + this.offsetY, 0);
                }
                break;
            // Frame 7 resets animTick to 9, so the next tick gives 10 and frame 3; after the first
            // pass the animation loops over frames 3 to 7 and frames 0 to 2 are seen only once.
            case 7:
                this.graphics.drawImage(this.titleImages[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.titleImages[31], 203, 98 + this.offsetY, 0);
                // loop the animation back
                this.animTick = 9;
                break;
            default:
                break;
        }

        // The even or odd frame picks which of the two bottom titleImages is shown, placed 39 pixels
        // above the bottom of the view.
        if (this.animFrame % 2 == 0) {
            this.graphics.drawImage(this.titleImages[25], 66, viewHeight - 39, 0);
        } else {
            this.graphics.drawImage(this.titleImages[26], 66, viewHeight - 39, 0);
        }

    }

    /**
     * Loads story dialog dialogId from two resources: dialog<id>.dlg holds one row of
     * '/'-separated integers per page and dialog<id>.txt one text line per page, so dialogId 3
     * reads dialog3.dlg and dialog3.txt in the dialog folder. The static arrays are replaced with
     * 25 rows of 14 numbers and 25 strings, so a dialog may have at most 25 pages.
     */
    public void loadDialog(int dialogId) {
        int row = 0;
        int lineStart = 0;
        int column = 0;
        int lineCount = 0;
        dialogData = null;
        dialogData = new int[25][14];
        dialogText = null;
        dialogText = new String[25][1];

        try {
            DataInputStream dataStream = new DataInputStream(this.getClass().getResourceAsStream("dialog/" + "dialog" + dialogId + ".dlg"));
            // The numeric file is taken in one read call into a buffer sized by available().
            byte[] dataBytes = new byte[dataStream.available()];
            dataStream.read(dataBytes);
            dataStream.close();
            // Decoded with the platform default charset; the file is meant to hold only digits,
            // '/' and line breaks, since every field goes through Integer.parseInt.
            String data = new String(dataBytes);
            DataInputStream textStream = new DataInputStream(this.getClass().getResourceAsStream("dialog/" + "dialog" + dialogId + ".txt"));
            // The buffer is sized before the 3-byte skip, so its last 3 bytes stay 0 after the
            // read; zero is not 10, so they add no text line.
            byte[] textBytes = new byte[textStream.available()];
            // skip the UTF-8 byte order mark
            textStream.skip(3L);
            textStream.read(textBytes);
            textStream.close();
            // A text line is stored only when its '\n' is reached, so text after the last line
            // feed is dropped. Example: with lineStart 0 and '\n' at index 9, bytes 0 to 7 are
            // decoded and the byte at 8 is left out.
            for (int i = 0; i < textBytes.length; ++i) {
                if (textBytes[i] == 10) {
                    // lines end with CR LF, the CR is left out
                    dialogText[lineCount][0] = new String(textBytes, lineStart, i - lineStart - 1, "UTF-8");
                    ++lineCount;
                    lineStart = i + 1;
                }
            }

            // one row per line, fields separated by '/'
            int fieldStart = 0;
            // Each '/' closes a field: the text since fieldStart is parsed into the current column
            // of the current row and the column advances, while '\n' ends the row. Example: the
            // row 5/2/0/1/ fills columns 0 to 3 with 5, 2, 0 and 1. Characters after a row's last
            // '/', such as a CR, are skipped, and columns past 13 are ignored.
            for (int i = 0; i < data.length(); ++i) {
                char ch = data.charAt(i);
                if (ch == '/') {
                    int fieldEnd = i;
                    // Column n goes to dialogData[row][n] for n from 0 to 13.
                    switch (column) {
                        case 0:
                            dialogData[row][0] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 1:
                            dialogData[row][1] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 2:
                            dialogData[row][2] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 3:
                            dialogData[row][3] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 4:
                            dialogData[row][4] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 5:
                            dialogData[row][5] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 6:
                            dialogData[row][6] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 7:
                            dialogData[row][7] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 8:
                            dialogData[row][8] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 9:
                            dialogData[row][9] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 10:
                            dialogData[row][10] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 11:
                            dialogData[row][11] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 12:
                            dialogData[row][12] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 13:
                            dialogData[row][13] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        default:
                            break;
                    }

                    ++column;
                    fieldStart = i + 1;
                } else if (ch == '\n') {
                    // A new row starts at column 0 and the next field begins right after the line
                    // feed.
                    ++row;
                    column = 0;
                    fieldStart = i + 1;
                }
            }

            // lineCount counts text lines, so dialogPageCount is the index of the last page.
            dialogPageCount = lineCount - 1;
        } catch (Exception e) {
            // Any failure, such as a missing resource or a field that is not a number, is printed
            // and leaves the arrays partly filled; dialogPageCount then keeps the value from the
            // previous dialog.
            e.printStackTrace();
        }

    }

    Image[] faceImages = null;
    Image[] dialogBgImages = null;
    /**
     * Rows are dialog pages. drawEntry reads column 0 as the speaking character set (1 to 5),
     * column 1 as that set's pose, column 3 as the text-box decoration, and columns 4 to 13 as
     * five pairs of extra portrait set and panel.
     */
    static int[][] dialogData;
    /**
     * One string per page, in column 0.
     */
    static String[][] dialogText;



    // draw portraits and text box for a given dialog index
  public void drawEntry(int entry)
  {

    // For character sets 1 to 4 the top-right speaker panel is cleared first; set 5 clears the
    // top-left panel inside its own case.
    if (dialogData[entry][0] >= 1 && dialogData[entry][0] <= 4)
      clearTopRight();

    // Column 0 chooses the speaking portrait: sets 1 to 4 draw characterImages pairs 0-1, 2-3, 4-5
    // and 6-7 in the top-right panel with faceImages 5-9, 10-14, 15-19 and 20-24; set 5 draws
    // faceImages 0 to 4 at the top left.
    switch (dialogData[entry][0])
    {
      case 1:
        // Column 1 is the pose: 1 plain, 2 two alternating faces, 3 a bob with dialogBgImages[6],
        // 4 one vibration and dialogBgImages[5] dropping, 5 a bob with dialogBgImages[4]. Other
        // values leave the cleared panel empty.
        switch (dialogData[entry][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
            // animTick % 4 < 2 alternates every two ticks: ticks 0 and 1 use one face image, ticks
            // 2 and 3 the other.
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[5], 177, BaseCanvas.offsetY+50, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[6], 177, BaseCanvas.offsetY+50, 0);
          break;
          case 3:
            // Pose 3 bobs: on ticks 0 and 1 of every four the portrait sits one pixel higher and
            // dialogBgImages[6] two pixels lower than on ticks 2 and 3.
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[7], 177, BaseCanvas.offsetY+29, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[7], 177, BaseCanvas.offsetY+30, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[8], 177, BaseCanvas.offsetY+30, 0);
            // handleKey resets animTick to 0 on each new page, so the device vibrates once when
            // the page is drawn at tick 1. dialogBgImages[5] is drawn at y + 10 for ticks 0 and 1,
            // at y + 14 for ticks 2 and 3, and not at all from tick 4.
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            // Pose 5 bobs further than pose 3: on ticks 0 and 1 of every four the portrait rises 2
            // pixels and dialogBgImages[4] sits 2 pixels right and 2 pixels lower.
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[9], 177, BaseCanvas.offsetY+28, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[1], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[9], 177, BaseCanvas.offsetY+30, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 2:
        switch (dialogData[entry][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[10], 179, BaseCanvas.offsetY+59, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[11], 179, BaseCanvas.offsetY+59, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+17, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[12], 179, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[12], 179, BaseCanvas.offsetY+48, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[13], 179, BaseCanvas.offsetY+47, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+16, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[14], 179, BaseCanvas.offsetY+44, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[3], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[14], 179, BaseCanvas.offsetY+46, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 3:
        switch (dialogData[entry][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[15], 196, BaseCanvas.offsetY+67, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[16], 196, BaseCanvas.offsetY+66, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+25, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[17], 181, BaseCanvas.offsetY+46, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(faceImages[17], 181, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
            BaseCanvas.graphics.drawImage(faceImages[18], 181, BaseCanvas.offsetY+47, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+24, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[19], 181, BaseCanvas.offsetY+45, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[5], 155, BaseCanvas.offsetY+12, 0);
              BaseCanvas.graphics.drawImage(faceImages[19], 181, BaseCanvas.offsetY+47, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;
      case 4:
        switch (dialogData[entry][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[20], 195, BaseCanvas.offsetY+58, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[21], 195, BaseCanvas.offsetY+58, 0);
          break;
          case 3:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+25, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+10, 0);
              BaseCanvas.graphics.drawImage(faceImages[22], 183, BaseCanvas.offsetY+41, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+7, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[22], 183, BaseCanvas.offsetY+42, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[6], 127, BaseCanvas.offsetY+5, 0);
            }
          break;
          case 4:
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
            BaseCanvas.graphics.drawImage(faceImages[23], 180, BaseCanvas.offsetY+41, 0);
            if (BaseCanvas.animTick == 1)
              vibrateDevice();
            if (BaseCanvas.animTick < 2)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+10, 0);
            else if (BaseCanvas.animTick < 4)
              BaseCanvas.graphics.drawImage(dialogBgImages[5], 135, BaseCanvas.offsetY+14, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+24, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[24], 183, BaseCanvas.offsetY+39, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 125, BaseCanvas.offsetY+8, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[7], 156, BaseCanvas.offsetY+11, 0);
              BaseCanvas.graphics.drawImage(faceImages[24], 183, BaseCanvas.offsetY+41, 0);
              BaseCanvas.graphics.drawImage(dialogBgImages[4], 123, BaseCanvas.offsetY+6, 0);
            }
          break;
        }
      break;


      case 5:
        BaseCanvas.graphics.setColor(0xffffff);
        clearTopLeft();
        // Set 5 draws faceImages 0 and 1 at the top left and has poses 1, 2 and 5; poses 3 and 4
        // leave that panel empty.
        switch (dialogData[entry][1])
        {
          case 1:
            BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
            BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
          break;
          case 2:
            BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
            BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
            if (BaseCanvas.animTick%4 < 2)
              BaseCanvas.graphics.drawImage(faceImages[2], 35, BaseCanvas.offsetY+40, 0);
            else
              BaseCanvas.graphics.drawImage(faceImages[3], 35, BaseCanvas.offsetY+36, 0);
          break;
          case 5:
            if (BaseCanvas.animTick%4 < 2)
            {
              BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+2, 0);
              BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+7, 0);
              BaseCanvas.graphics.drawImage(faceImages[4], 24, BaseCanvas.offsetY+12, 0);
            }
            else
            {
              BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
              BaseCanvas.graphics.drawImage(faceImages[1], 9, BaseCanvas.offsetY+9, 0);
              BaseCanvas.graphics.drawImage(faceImages[4], 24, BaseCanvas.offsetY+14, 0);
            }
          break;
        }
      break;
    } // of switch (dialogData[entry][0])

    // draw slots: [s*2+4] picks the portrait set, [s*2+5] the panel
    for (int s = 0; s < 5; s++)
    {
      // Slot s reads columns 4 + 2s and 5 + 2s; slot 2, for example, reads columns 8 and 9. A
      // panel value of 1 clears the top-right panel here before the set is examined, so a slot can
      // blank the speaker panel even with set 0.
      if (dialogData[entry][s*2+5] == 1)
        clearTopRight();

      // Panel values: 1 top right, 2 bottom left, 3 bottom center, 4 bottom right. Only the set
      // and panel pairs with a case draw anything; set 5 always uses the top-left panel whatever
      // the panel value. Later slots paint over earlier ones.
      switch (dialogData[entry][s*2+4])
      {
        case 1:
          switch (dialogData[entry][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 162, BaseCanvas.offsetY+13, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[0], 14, BaseCanvas.offsetY+158, 0);
            break;
          }
        break;
        case 2:
          switch (dialogData[entry][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 161, BaseCanvas.offsetY+18, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 16, BaseCanvas.offsetY+169, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[2], 98, BaseCanvas.offsetY+164, 0);
            break;
          }
        break;
        case 3:
          switch (dialogData[entry][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 158, BaseCanvas.offsetY+26, 0);
            break;
            case 2:
              clearBottomLeft();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 11, BaseCanvas.offsetY+178, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 88, BaseCanvas.offsetY+172, 0);
            break;
            case 4:
              clearBottomRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[4], 160, BaseCanvas.offsetY+178, 0);
            break;
          }
        break;
        case 4:
          switch (dialogData[entry][s*2+5])
          {
            case 1:
              clearTopRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 165, BaseCanvas.offsetY+26, 0);
            break;
            case 3:
              clearBottomCenter();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 105, BaseCanvas.offsetY+176, 0);
            break;
            case 4:
              clearBottomRight();
              BaseCanvas.graphics.drawImage(IntroCanvas.characterImages[6], 179, BaseCanvas.offsetY+180, 0);
            break;
          }
        break;
        case 5:
          clearTopLeft();
          BaseCanvas.graphics.drawImage(faceImages[0], 12, BaseCanvas.offsetY+4, 0);
        break;
      }
    }


    // The text box is cleared after the portraits, so it covers any portrait edge that reaches it,
    // and the page text is then drawn in black.
    clearMiddle();


    BaseCanvas.graphics.setColor(0x000000);
    GameData.textRenderer.drawWrappedText(dialogText[entry][0], 160, 36, BaseCanvas.offsetY+114+0-3);


    // Column 3 adds decoration around the text box; value 3 first fills a dark 211 by 71 rectangle
    // over the box area. Values outside 1 to 5 add nothing.
    switch (dialogData[entry][3])
    {
      case 1:
        BaseCanvas.graphics.drawImage(dialogBgImages[2],  18, BaseCanvas.offsetY+109, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[7], 185, BaseCanvas.offsetY+100, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[8], 171, BaseCanvas.offsetY+142, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  81, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  11, BaseCanvas.offsetY+123, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10],  72, BaseCanvas.offsetY+135, 0);
      break;
      case 2:
        BaseCanvas.graphics.drawImage(dialogBgImages[2], 117, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[3], 150, BaseCanvas.offsetY+108, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[7], 185, BaseCanvas.offsetY+100, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[8], 181, BaseCanvas.offsetY+142, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 125, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 174, BaseCanvas.offsetY+123, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[10], 111, BaseCanvas.offsetY+135, 0);
      break;
      case 3:
        BaseCanvas.graphics.setColor(0x2f2f2f);
        BaseCanvas.graphics.fillRect(15, BaseCanvas.offsetY+102, 211, 71);
        BaseCanvas.graphics.drawImage(dialogBgImages[2], 117, BaseCanvas.offsetY+106, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[3], 150, BaseCanvas.offsetY+108, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[9],  47, BaseCanvas.offsetY+111, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[13], 23, BaseCanvas.offsetY+113, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[12], 32, BaseCanvas.offsetY+141, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[13], 102, BaseCanvas.offsetY+111, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[12], 193, BaseCanvas.offsetY+130, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[11], 294, BaseCanvas.offsetY+106, 0);
      break;
      case 4:
        BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 145, BaseCanvas.offsetY+165, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 197, BaseCanvas.offsetY+165, 0);
      break;
      case 5:
        BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);
        BaseCanvas.graphics.drawImage(dialogBgImages[14], 197, BaseCanvas.offsetY+165, 0);
      break;
    }

    // The speech pointer is drawn last so it sits on top: dialogBgImages[1] at (126, offsetY + 84)
    // for sets 1 to 4, and dialogBgImages[0] at (69, offsetY + 70) for set 5.
    if (dialogData[entry][0] >= 1 && dialogData[entry][0] <= 4)
      BaseCanvas.graphics.drawImage(dialogBgImages[1], 126, BaseCanvas.offsetY+84, 0);

    if (dialogData[entry][0] == 5)
      BaseCanvas.graphics.drawImage(dialogBgImages[0],  69, BaseCanvas.offsetY+70, 0);


    // Two button images sit 30 pixels above the bottom edge of the view on every dialog page.
    BaseCanvas.graphics.drawImage(IntroCanvas.buttonImages[5], 82, BaseCanvas.viewHeight-30, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.buttonImages[1], 167, BaseCanvas.viewHeight-30, 0);
  }



  /**
   * Clears the four panels other than the top-left one.
   */
  public void clearSlots()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    clearTopRight();
    clearBottomLeft();
    clearBottomCenter();
    clearBottomRight();
  }


  /**
   * Each clear method fills one white area relative to offsetY and redraws the
   * IntroCanvas.edgeImages pieces around it; this one covers 74 by 66 at (10, offsetY + 12).
   */
  public void clearTopLeft()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(10, BaseCanvas.offsetY+12, 74, 66);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 8, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 11, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[12], 22, BaseCanvas.offsetY+72, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 5, BaseCanvas.offsetY+15, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 5, BaseCanvas.offsetY+56, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 62, BaseCanvas.offsetY+7, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 82, BaseCanvas.offsetY+19, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 63, BaseCanvas.offsetY+58, 0);
  }


  /**
   * Top-right speaker panel, 72 by 88 at (160, offsetY + 11), the panel drawEntry clears for sets
   * 1 to 4 and for slot panel value 1.
   */
  public void clearTopRight()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(160, BaseCanvas.offsetY+11, 72, 88);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3],  152, BaseCanvas.offsetY+81, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 158, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4],  210, BaseCanvas.offsetY+82, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[11], 178, BaseCanvas.offsetY+4, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 211, BaseCanvas.offsetY+6, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 230, BaseCanvas.offsetY+30, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 151, BaseCanvas.offsetY+20, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[13], 152, BaseCanvas.offsetY+3, 0);
  }


  /**
   * Bottom-left panel, 74 by 66 at (11, offsetY + 182): the top-left panel moved 1 pixel right and
   * 170 down, edge pieces included.
   */
  public void clearBottomLeft()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(11, BaseCanvas.offsetY+182, 74, 66);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 9, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 12, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[12], 23, BaseCanvas.offsetY+242, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[21], 6, BaseCanvas.offsetY+185, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 6, BaseCanvas.offsetY+226, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 63, BaseCanvas.offsetY+177, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 83, BaseCanvas.offsetY+189, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 64, BaseCanvas.offsetY+228, 0);
  }


  /**
   * Bottom-center panel, built from two rectangles, 55 by 54 and 22 by 27, so its outline is not a
   * plain box.
   */
  public void clearBottomCenter()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(101, BaseCanvas.offsetY+185, 55, 54);
    BaseCanvas.graphics.fillRect(146, BaseCanvas.offsetY+184, 22, 27);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1], 92, BaseCanvas.offsetY+180, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5], 108, BaseCanvas.offsetY+178, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[7], 92, BaseCanvas.offsetY+197, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[24], 97, BaseCanvas.offsetY+235, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3], 95, BaseCanvas.offsetY+220, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[27], 164, BaseCanvas.offsetY+180, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[27], 154, BaseCanvas.offsetY+206, 0);
  }


  /**
   * Bottom-right panel, also two rectangles, 44 by 57 and 28 by 26.
   */
  public void clearBottomRight()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(186, BaseCanvas.offsetY+190, 44, 57);
    BaseCanvas.graphics.fillRect(175, BaseCanvas.offsetY+220, 28, 26);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[11], 185, BaseCanvas.offsetY+184, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 209, BaseCanvas.offsetY+184, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 227, BaseCanvas.offsetY+205, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 208, BaseCanvas.offsetY+228, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[28], 173, BaseCanvas.offsetY+185, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[28], 161, BaseCanvas.offsetY+215, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[24], 167, BaseCanvas.offsetY+241, 0);
  }


  /**
   * Dialog text box, 201 by 64 at (22, offsetY + 105); drawEntry draws the page text inside it at
   * offsetY + 111.
   */
  public void clearMiddle()
  {
    BaseCanvas.graphics.setColor(0xffffff);
    BaseCanvas.graphics.fillRect(22, BaseCanvas.offsetY+105, 201, 64);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[1],  13, BaseCanvas.offsetY+103, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[2], 204, BaseCanvas.offsetY+101, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[5],  38, BaseCanvas.offsetY+100, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[6], 110, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[6], 144, BaseCanvas.offsetY+99, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[8], 222, BaseCanvas.offsetY+115, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[7],  12, BaseCanvas.offsetY+125, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10],  40, BaseCanvas.offsetY+167, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[3],  15, BaseCanvas.offsetY+151, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 112, BaseCanvas.offsetY+164, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[10], 136, BaseCanvas.offsetY+164, 0);
    BaseCanvas.graphics.drawImage(IntroCanvas.edgeImages[4], 203, BaseCanvas.offsetY+147, 0);
  }

    // Menu screen drawing: confirmation dialogs, the help pages,
    // the stage info panel and a clipped image helper.
    String[] strA;

    Image[] extraImages = null;
    Image[] dialogImages = null;
    Image[] stageIconImages = null;
    Image[] exitDialogImages = null;

    /** 滚动数组长度 */

    /**
     * Draws only a clipWidth by clipHeight window of image, taken from (srcX, srcY) inside the
     * image and placed at (x, y). The image is shifted by the source offset so that point
     * lands on the clip corner.
     */
    public void drawClippedImage(int x,int y,Image image,int srcX,int srcY,int clipWidth,int clipHeight,int anchor){
        // setClip limits drawing to the window and the image is shifted by the source offset.
        // Example: drawExitConfirm with subMenu 3 clips 70 by 22 at (84, offsetY + 172) and draws
        // mainTextImages[2] at offsetY + 130, 42 pixels higher, so its third row shows in the
        // window.
        graphics.setClip(x,y,clipWidth,clipHeight);
        graphics.drawImage(image,x-srcX,y-srcY,anchor);
        // The clip is reset to the full 240 by 320 screen, not to whatever clip was set before the
        // call.
        graphics.setClip(0,0,240,320);
    }
    /**
     * Draws the main menu of appState 3: the background, the list image, and the highlighted row
     * for subMenu copied from the strip in mainTextImages[2], whose rows are 21 pixels apart.
     */
    private void drawExitConfirm() {
        graphics.drawImage(mainTextImages[0], 0, 0, 0);
        graphics.drawImage(mainTextImages[1], 84, 130+offsetY, 0);
        drawClippedImage(84,130+offsetY+21*(subMenu-1),mainTextImages[2],0,21*(subMenu-1),70,22,0);
    }
    private void drawQuitConfirm() {
        GameData.textRenderer.drawText("要退出游戏吗？", 107, 105-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 134, 148-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 178, 150-1+offsetY, 0);
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 159-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 210, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 210, 159-1+offsetY, 0);
            }
        }
    }

    /**
     * Warning text and yes/no cursor for the new-game prompt. menuMode 1 puts the cursor at x 155,
     * otherwise x 210, and it swaps between two cursor images two pixels apart every three ticks.
     */
    private void drawRestartConfirm() {
        GameData.textRenderer.drawText("重新开始游戏的", 106, 105-1+offsetY);
        GameData.textRenderer.drawText("话之前的存档就", 106, 121-1+offsetY);
        GameData.textRenderer.drawText("要被删除掉，确", 106, 137-1+offsetY);
        GameData.textRenderer.drawText("定要这样做吗？", 106, 153-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 134, 178-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 178, 180-1+offsetY, 0);
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 187-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 189-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 210, 187-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 210, 189-1+offsetY, 0);
            }
        }
    }

    private void drawResetRecordConfirm() {
        GameData.textRenderer.drawText("重新游戏记录将会", 114, 105-1+offsetY);
        GameData.textRenderer.drawText("被删除。", 104, 121-1+offsetY);
        GameData.textRenderer.drawText("是要重新开始游戏吗?", 112, 137-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 128, 162-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 172, 164-1+offsetY, 0);
        graphics.drawImage(mainTextImages[33], 144, 164+offsetY, 0);
        graphics.drawImage(IntroCanvas.buttonImages[12], 180, 179+offsetY, 0);
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 159-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 195, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 195, 159-1+offsetY, 0);
            }
        }
    }

    /**
     * Help screen for appState 5. Page 1 lists the five topic images with a cursor at subMenu;
     * other pages show six lines of topicLines for page goldAmount, a page counter and arrows,
     * plus pictures on some pages of topic 5.
     */
    private void drawHelpPage() {
        graphics.setColor(0);
        graphics.drawImage(mainTextImages[30], 80, 27+offsetY, 0);
        if (menuPage == 1) {
            graphics.drawImage(helpImages[0], 37, 119+1+offsetY, 0);
            graphics.drawImage(helpImages[1], 78, 140+1+offsetY, 0);
            graphics.drawImage(helpImages[2], 50, 161+1+offsetY, 0);
            graphics.drawImage(helpImages[3], 78, 184+1+offsetY, 0);
            graphics.drawImage(helpImages[4], 64, 210+1+offsetY, 0);
            // frameCount is reused as the cursor frame: 1 for ticks 0 to 2 of every 6 and 0
            // otherwise; it picks the cursor image and lowers it by 2 pixels.
            if (animTick % 6 < 3) {
                frameCount = 1;
            } else {
                frameCount = 0;
            }
            switch (subMenu) {
                case 1:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 137, 118+frameCount*2+offsetY, 0);
                    break;
                case 2:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 175, 141+1+frameCount*2+offsetY, 0);
                    break;
                case 3:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 168, 162+1+frameCount*2+offsetY, 0);
                    break;
                case 4:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 196, 186+1+frameCount*2+offsetY, 0);
                    break;
                case 5:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 186, 211+1+frameCount*2+offsetY, 0);
                    break;
                case 6:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 193, 235+1+frameCount*2+offsetY, 0);
                    break;
            }
            graphics.drawImage(IntroCanvas.buttonImages[14], 85, 260+1+offsetY, 0);
        } else {
            for (int i=0;i<6;i++){
                // Page goldAmount, counted from 1, lists topicLines entries (goldAmount - 1) * 6 to
                // (goldAmount - 1) * 6 + 5. Entries at or past helpLineCount are skipped, so with
                // helpLineCount 14, page 3 shows only entries 12 and 13.
                if((goldAmount-1)*6+i<helpLineCount){
                    GameData.textRenderer.drawText(topicLines[(goldAmount-1)*6+i],33,130+i*18+offsetY);
                }
            }
            drawLargeNumber(goldAmount, 104+1, 242+offsetY);
            graphics.drawImage(IntroCanvas.bigNumberImages[11], 114+1, 243+offsetY, 0);
            // The page count is helpLineCount / 6 rounded up: 12 gives 2, 14 gives 3, and 0 gives 0.
            drawLargeNumber(helpLineCount%6==0?helpLineCount/6:helpLineCount/6+1, 123+1, 242+offsetY);
            graphics.drawImage(IntroCanvas.arrowImages[6], 80+1, 239+offsetY, 0);
            graphics.drawImage(IntroCanvas.arrowImages[7], 142, 239+offsetY, 0);
            // Topic 5 adds item pictures on pages 5 to 8; page 8 shows itemImages[12] and items 8
            // to 11 side by side, 30 pixels apart.
            if (subMenu == 5) {
                switch (goldAmount) {
                    case 5:
                        graphics.drawImage(itemImages[0], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[1], 25, 198+offsetY, 0);
                        break;
                    case 6:
                        graphics.drawImage(itemImages[2], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[3], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[4], 25, 198+offsetY, 0);
                        break;
                    case 7:
                        graphics.drawImage(itemImages[5], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[6], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[7], 25, 198+offsetY, 0);
                        break;
                    case 8:
                        graphics.drawImage(itemImages[12], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[8], 63, 208+offsetY, 0);
                        graphics.drawImage(itemImages[9], 93, 208+offsetY, 0);
                        graphics.drawImage(itemImages[10], 123, 208+offsetY, 0);
                        graphics.drawImage(itemImages[11], 153, 208+offsetY, 0);
                        break;
                }
            }
            if (subMenu == 6) {
                switch (goldAmount) {
                    case 1:
                        graphics.drawImage(helpImages[11], 85, 120+offsetY, 0);
                        graphics.drawImage(helpImages[8], 80, 141+offsetY, 0);
                        graphics.drawImage(helpImages[10], 71, 173+offsetY, 0);
                        graphics.drawImage(helpImages[9], 63, 203+offsetY, 0);
                        break;
                    case 2:
                        graphics.drawImage(helpImages[12], 69, 143+offsetY, 0);
                        break;
                }
            }
            graphics.drawImage(IntroCanvas.buttonImages[12], 91, 260+offsetY, 0);
        }
    }
    /**
     * Stage map for appState 21. Four character portraits are drawn clipped into their panels,
     * then the case for subIndex draws that area's highlight: a second portrait layer, a bobbing
     * bubble with two floorLines, an area title, three more floorLines and the row of five game
     * icons.
     */
    private void drawStageInfo() {
        drawPanelLayout(1);
        // Each setClip crops a portrait to its panel; the clip is restored to the full view before
        // anything else is drawn.
        graphics.setClip(157, 11+offsetY, 75, 35);
        graphics.drawImage(IntroCanvas.characterImages[0], 162, -12+offsetY, 0);
        graphics.setClip(98, 11+offsetY, 46, 93);
        graphics.drawImage(IntroCanvas.characterImages[2], 78, 19+offsetY, 0);
        graphics.setClip(11, 11+offsetY, 75, 55);
        graphics.drawImage(IntroCanvas.characterImages[4], 14, 4+offsetY, 0);
        graphics.setClip(10, 77+offsetY, 77, 30);
        graphics.drawImage(IntroCanvas.characterImages[6], 19, 67+offsetY, 0);
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        // gameSelImages[6] is drawn over the fifth panel for every area.
        graphics.drawImage(gameSelImages[6], 166, 60+offsetY, 0);
        switch (subIndex){
            case 1:
                graphics.setClip(157, 11+offsetY, 75, 35);
                graphics.drawImage(IntroCanvas.characterImages[1], 155, -14+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                // Area 1's bubble drops 2 pixels for ticks 5 to 9 of every 10; areas 2, 3, 4 and 5
                // use periods of 12, 8, 8 and 8, so each area bobs at its own pace.
                if (animTick % 10 < 5) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
                graphics.drawImage(gameSelImages[0],131, 5+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[8], 38, 22+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[10], 139, 29+frameCount+offsetY, 0);
                GameData.textRenderer.drawText(floorLines[0], 56, 39+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[1], 58, 55+frameCount-2+offsetY);
                GameData.textRenderer.drawText("老爸的挑战内容!!", 56, 130+offsetY);
                GameData.textRenderer.drawText(floorLines[2], 30, 200+offsetY);
                GameData.textRenderer.drawText(floorLines[3], 30, 217+offsetY);
                GameData.textRenderer.drawText(floorLines[4], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 216, 43+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 216, 41+offsetY, 0);
                }
                // Area 1 shows gameSelIcons 15 to 19 for games 16 to 20; areas 2, 3 and 4 show
                // icons 10 to 14, 0 to 4 and 5 to 9 for games 11 to 15, 1 to 5 and 6 to 10, the
                // same blocks handleGameSelectKey cycles through.
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(gameSelIcons[imageIndex+15], 36 + imageIndex*36, 163+offsetY, 0);
                }
                // gameSelImages[12] bobs above each game that is open but has a score of 0, the
                // same test handleGameSelectKey uses to play the game's dialog before its first
                // start.
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    if (GameData.openGameData[0][imageIndex+16] == 1 && GameData.scores[0][imageIndex+16] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(gameSelImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(gameSelImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            case 2:
                graphics.setClip(98, 11+offsetY, 46, 93);
                graphics.drawImage(IntroCanvas.characterImages[3], 73, 12+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 12 < 6) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
                graphics.drawImage(gameSelImages[2], 117+frameCount, 17+offsetY, 0);
                graphics.drawImage(gameSelImages[8], -2, 0+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[11], 58, 49+frameCount+offsetY, 0);
                GameData.textRenderer.drawText(floorLines[5], 16, 17+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[6], 17, 33+frameCount-2+offsetY);
                GameData.textRenderer.drawText("万事通老妈的苦恼!!", 56, 130+offsetY);
                GameData.textRenderer.drawText(floorLines[7], 30, 200+offsetY);
                GameData.textRenderer.drawText(floorLines[8], 30, 217+offsetY);
                GameData.textRenderer.drawText(floorLines[9], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 129, 102+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 129, 100+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(gameSelIcons[imageIndex+10], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    if (GameData.openGameData[0][imageIndex+11] == 1 && GameData.scores[0][imageIndex+11] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(gameSelImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(gameSelImages[12], 41 + imageIndex*36, 151+offsetY, 0);
                        }
                }
                break;
            case 3:
                graphics.setClip(11, 11+offsetY, 75, 55);
                graphics.drawImage(IntroCanvas.characterImages[5], 11, -10+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			  	graphics.drawImage(gameSelImages[3], 64 - frameCount, 4+offsetY, 0);
                graphics.drawImage(gameSelImages[8], 104, -8+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[9], 83, 30+frameCount+offsetY, 0);
                GameData.textRenderer.drawText(floorLines[10], 122, 9+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[11], 124, 26+frameCount-2+offsetY);
                GameData.textRenderer.drawText("自恋狂姐姐的任务!!", 56, 130+offsetY);
                GameData.textRenderer.drawText(floorLines[12], 30, 200+offsetY);
                GameData.textRenderer.drawText(floorLines[13], 30, 217+offsetY);
                GameData.textRenderer.drawText(floorLines[14], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 70, 62+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 70, 60+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(gameSelIcons[imageIndex], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    if (GameData.openGameData[0][imageIndex+1] == 1 && GameData.scores[0][imageIndex+1] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(gameSelImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(gameSelImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            case 4:
                graphics.setClip(10, 77+offsetY, 77, 30);
	            graphics.drawImage(IntroCanvas.characterImages[7], 10, 52+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			  	graphics.drawImage(gameSelImages[1], 55, 63+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[8], 91, 36+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[9], 70, 74+frameCount+offsetY, 0);
                GameData.textRenderer.drawText(floorLines[15], 107, 54+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[16], 112, 70+frameCount-2+offsetY);
                GameData.textRenderer.drawText("惹事王儿子的功课", 56, 130+offsetY);
                GameData.textRenderer.drawText(floorLines[17], 30, 200+offsetY);
                GameData.textRenderer.drawText(floorLines[18], 30, 217+offsetY);
                GameData.textRenderer.drawText(floorLines[19], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 65, 102+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 65, 100+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(gameSelIcons[imageIndex+5], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    if (GameData.openGameData[0][imageIndex+6] == 1 && GameData.scores[0][imageIndex+6] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(gameSelImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(gameSelImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            // Area 5 is the tower: the next floor's costs and game are shown unless turnCount is
            // 20, and a stack of floor blocks grows with turnCount.
            case 5:
                graphics.drawImage(gameSelImages[5], 157, 55+offsetY, 0);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			    graphics.drawImage(gameSelImages[4], 129 - frameCount, 82+offsetY, 0);
                graphics.drawImage(gameSelImages[8], 65, 8+frameCount+offsetY, 0);
                graphics.drawImage(gameSelImages[11], 129, 56+frameCount+offsetY, 0);
                GameData.textRenderer.drawText(floorLines[20], 83, 25+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[21], 85, 41+frameCount-2+offsetY);
                GameData.textRenderer.drawText(floorLines[22], 92, 210+offsetY);
                GameData.textRenderer.drawText(floorLines[23], 92, 223+offsetY);
                GameData.textRenderer.drawText(floorLines[24], 92, 239+offsetY);
                GameData.textRenderer.drawText(floorLines[25], 92, 255+offsetY);
                if (turnCount == 20) {
                    graphics.drawImage(IntroCanvas.characterImages[8], 16, 201+offsetY, 0);
                } else {
                    GameData.textRenderer.drawText("下一级资料", 17, 123+offsetY);
                    // Costs use the same formulas as itemCosts: items 8 and 10 cost 18 + 3 ×
                    // turnCount and items 9 and 11 cost 18 + 2 × turnCount; at turnCount 5 that is
                    // 33, 28, 33 and 28.
                    for (int i=0; i<4; i++) {
                        graphics.drawImage(itemImages[8+i], 26 + i*25, 139+offsetY, 0);
                        if (i == 0 || i == 2) {
                            drawSmallNumber(18 + turnCount*3, 42 + i*25, 152+offsetY);
                        } else {
                            drawSmallNumber(18 + turnCount*2, 42 + i*25, 152+offsetY);
                        }
                    }
                    GameData.textRenderer.drawText("下一级游戏", 17, 167+offsetY);
                    // levelNames is indexed by the game number minus one, and a game number of 0
                    // also uses index 0, so games 0 and 1 both show levelNames[0].
                    if (GameData.openGameData[1][turnCount+1]-1 == -1) {
                        GameData.textRenderer.drawText("[  " + GameData.levelNames[GameData.openGameData[1][turnCount+1]] + "  ]", 41, 184+offsetY);
                    } else {
                        GameData.textRenderer.drawText("[  " + GameData.levelNames[GameData.openGameData[1][turnCount+1]-1] + "  ]", 41, 184+offsetY);
                    }
                    graphics.drawImage(IntroCanvas.characterImages[8], 16, 201+offsetY, 0);
                }
                graphics.drawImage(gameSelImages[28], 157, 130+offsetY, 0);
                graphics.drawImage(gameSelImages[29], 164, 147+offsetY, 0);
                graphics.drawImage(gameSelImages[30], 203, 136+offsetY, 0);
                graphics.drawImage(gameSelImages[23], 174, 193+offsetY, 0);
                // One block per two floors, rounded up: (turnCount + 1) / 2 blocks, 3 for
                // turnCount 5, and at most 10, which matches the ten fixed positions below.
                for (imageIndex=0; imageIndex<(turnCount+1)/2; imageIndex++) {
                    switch (imageIndex) {
                        case 0:
                            graphics.drawImage(gameSelImages[24], 176, 187+offsetY, 0);
                            break;
                        case 1:
                            graphics.drawImage(gameSelImages[24], 178, 181+offsetY, 0);
                            break;
                        case 2:
                            graphics.drawImage(gameSelImages[24], 177, 175+offsetY, 0);
                            break;
                        case 3:
                            graphics.drawImage(gameSelImages[24], 176, 169+offsetY, 0);
                            break;
                        case 4:
                            graphics.drawImage(gameSelImages[24], 177, 163+offsetY, 0);
                            break;
                        case 5:
                            graphics.drawImage(gameSelImages[24], 178, 157+offsetY, 0);
                            break;
                        case 6:
                            graphics.drawImage(gameSelImages[24], 177, 151+offsetY, 0);
                            break;
                        case 7:
                            graphics.drawImage(gameSelImages[24], 176, 145+offsetY, 0);
                            break;
                        case 8:
                            graphics.drawImage(gameSelImages[24], 178, 139+offsetY, 0);
                            break;
                        case 9:
                            graphics.drawImage(gameSelImages[24], 178, 133+offsetY, 0);
                            break;
                    }
                }
				// The floor label rides on top of the stack, 6 pixels higher per block: turnCount
				// 5 gives 3 blocks and puts gameSelImages[25] at offsetY + 164.
				graphics.drawImage(gameSelImages[25], 178, 176+offsetY  - ((turnCount+1)/2-1)*6, 0);
				graphics.drawImage(gameSelImages[26], 152, 171+offsetY  - ((turnCount+1)/2-1)*6, 0);
                drawSmallNumber(turnCount, 161, 174+offsetY - ((turnCount+1)/2-1)*6);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 216, 100+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 216, 98+offsetY, 0);
                }
                break;
        }
        // The two buttons at the bottom are drawn for every area.
        graphics.drawImage(IntroCanvas.buttonImages[13], 86, 270+offsetY, 0);
        graphics.drawImage(IntroCanvas.buttonSheet, 160, 270+offsetY, 0);
    }

    // Tela da torre: andares, tarefas e opções para subir de andar.
  int waitCountdown = 100;
  /**
   * When true, drawTowerScreen calls drawBuildEffects in place of the floor rows and the task
   * marker. The bottom panel is still drawn. Once an unlock sets this, select and mode keys on
   * pages 6, 7, 10, 12, 13 and 14 do nothing while it stays set.
   */
  boolean actionLocked = false;

  // Desenha a torre com os andares e o painel da página atual do menu.
  public void drawTowerScreen()
  {
    // Desenha cena da missão
    drawMenuBackground();
    // Fixed parts first: the frame, the title image, three tiled rows and the side pieces, then
    // the parts chosen by menuPage.
    graphics.drawImage(martImages[0], 108, offsetY + 57 - 44, 0);
    graphics.setColor(0xBFBFBF);
    // martImages[20] is tiled three times, 45 pixels apart, at y 74, 119 and 164.
    graphics.drawImage(martImages[20], 17, offsetY + 74 + 0, 0);
    graphics.drawImage(martImages[20], 17, offsetY + 74 + 45, 0);
    graphics.drawImage(martImages[20], 17, offsetY + 74 + 90, 0);
    graphics.drawImage(martImages[19], 15, offsetY + 50 + 0, 0);
    graphics.drawImage(martImages[18], 14, offsetY + 204 + 0, 0);
    graphics.drawImage(martImages[21], 123, offsetY + 116 + 0, 0);

    // Verifica página do menu
    if (menuPage == 1)
    {
      // Setas animadas no topo
      if (animTick % 6 < 3)
      {
        graphics.drawImage(IntroCanvas.arrowImages[4], 86, offsetY + 16 + 0, 0);
        graphics.drawImage(IntroCanvas.arrowImages[5], 185, offsetY + 14 + 1, 0);
      }
      else
      {
        graphics.drawImage(IntroCanvas.arrowImages[4], 83, offsetY + 16 + 0, 0);
        graphics.drawImage(IntroCanvas.arrowImages[5], 187, offsetY + 14 + 1, 0);
      }
      // martImages[16] moves up 8 pixels per unit of expAmount. For example, expAmount 3
      // draws it at offsetY + 191.
      graphics.drawImage(martImages[16], 3, offsetY + 215 + 0 -expAmount * 8, 0);
      // The speech box on page 1 is built from edge pieces around a fixed prompt; page 2 draws the
      // same box with one more piece and the floor's label instead.
      graphics.drawImage(IntroCanvas.edgeImages[1], 116, offsetY + 55 + 0, 0);
      graphics.drawImage(IntroCanvas.edgeImages[2], 199, offsetY + 55 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[6], 134, offsetY + 55 + 1, 0);
      graphics.drawImage(IntroCanvas.edgeImages[8], 217, offsetY + 59 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[7], 115, offsetY + 57 + 3, 0);
      graphics.drawImage(IntroCanvas.edgeImages[23], 119, offsetY + 102 + 0, 0);
      graphics.drawImage(IntroCanvas.edgeImages[3], 117, offsetY + 85 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[4], 197, offsetY + 87 + 2, 0);
      GameData.textRenderer.drawText("请完成任务.", 126, offsetY + 77 + 1);
    }
    else if (menuPage == 2)
    {
      // On page 2 the floor marker on the left swaps between martImages 16 and 17 every two ticks;
      // its height follows expAmount, 8 pixels per floor.
      if (animTick % 4 < 2)
        graphics.drawImage(martImages[16], 3, offsetY + 215 + 0 -expAmount * 8, 0);
      else
        graphics.drawImage(martImages[17], 2, offsetY + 215 + 0 -expAmount * 8, 0);
      graphics.drawImage(IntroCanvas.edgeImages[1], 116, offsetY + 55 + 0, 0);
      graphics.drawImage(IntroCanvas.edgeImages[2], 199, offsetY + 55 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[6], 134, offsetY + 55 + 1, 0);
      graphics.drawImage(IntroCanvas.edgeImages[8], 217, offsetY + 59 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[7], 115, offsetY + 57 + 3, 0);
      graphics.drawImage(IntroCanvas.edgeImages[23], 119, offsetY + 102 + 0, 0);
      graphics.drawImage(IntroCanvas.edgeImages[3], 117, offsetY + 85 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[4], 197, offsetY + 87 + 2, 0);
      graphics.drawImage(IntroCanvas.edgeImages[30], 150, offsetY + 105 + 2, 0);
      if (animTick % 8 < 4)
      {
        graphics.drawImage(martImages[3], 129, offsetY + 127 + 0, 0);
        graphics.drawImage(martImages[5], 116, offsetY + 121 + 0, 0);
      }
      else
        graphics.drawImage(martImages[4], 123, offsetY + 120 + 0, 0);
      // The label is picked by getFamilyMember of openGameData[1][expAmount]. Any rank outside 1 to 4
      // draws no label.
      switch (GameData.getFamilyMember(GameData.openGameData[1][expAmount]))
      {
        case 1:
          GameData.textRenderer.drawText(expAmount + "层 -  父亲", 132, offsetY + 65 + 2);
          break;
        case 2:
          GameData.textRenderer.drawText(expAmount + "层 -  母亲", 132, offsetY + 65 + 2);
          break;
        case 3:
          GameData.textRenderer.drawText(expAmount + "层 -  姐姐", 132, offsetY + 65 + 2);
          break;
        case 4:
          GameData.textRenderer.drawText(expAmount + "层 -  弟弟", 132, offsetY + 65 + 2);
          break;
      }
      String missionTxt;
      // Same name lookup as drawStageInfo: game numbers 0 and 1 both show levelNames[0].
      if (GameData.openGameData[1][expAmount] - 1 == -1)
      {
        missionTxt = GameData.levelNames[GameData.openGameData[1][expAmount]];
        GameData.textRenderer.drawText(missionTxt, 117, offsetY + 83 + 2);
      }
      else
      {
        missionTxt = GameData.levelNames[GameData.openGameData[1][expAmount] - 1];
        GameData.textRenderer.drawText(missionTxt, 117, offsetY + 83 + 2);
      }
    }
    // Bottom area drawn on every page: the gold in itemCounts[13] as a large number beside
    // itemImages[13].
    graphics.drawImage(IntroCanvas.buttonImages[12], 93, offsetY + 230 + 0 -1, 0);

    graphics.drawImage(martImages[15], 18, offsetY + 256 + 0, 0);
    graphics.drawImage(itemImages[13], 116, offsetY + 258 + 1, 0);
    drawLargeNumber(GameData.itemCounts[13], 213 + 1, offsetY + 263 + 0);
    graphics.drawImage(martImages[9], 28 -1, offsetY + 69 + 0, 0);
    graphics.drawImage(martImages[11], 39, offsetY + 56 + 0, 0);
    graphics.drawImage(martImages[10], 96, offsetY + 61 + 0, 0);
    graphics.drawImage(IntroCanvas.arrowImages[8], 66 -1, offsetY + 56 + -1, 0);
    graphics.drawImage(IntroCanvas.arrowImages[9], 66, offsetY + 143 + -1, 0);
    // While a floor is being built, drawBuildEffects replaces the floor rows and the task marker.
    if (actionLocked)
    {
      drawBuildEffects();
    }
    else
    {
      // Andares visíveis, com as tarefas concluídas de cada um
      if (turnCount <= 3)
      {
        // With turnCount at most 3, rows fill from the bottom, 14 pixels apart: floor 1 at y 114,
        // floor 2 at 100, floor 3 at 86. martImages[6] goes in the row just above the
        // highest floor drawn, and martImages[8] always takes the bottom row at 128.
        // missionDone is read directly here: indices 0 to 2, 3 to 5 and 6 to 8.
        if (turnCount == 1)
        {
          graphics.drawImage(martImages[8], 34, offsetY + 128 + -1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          // imageIndex is a field, not a local, so every loop here leaves it at 3 once
          // drawTowerScreen returns. Check marks land at x = 46 + imageIndex * 18, giving 46, 64
          // and 82.
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 +imageIndex * 18, offsetY + 114 + 1, 0);
          graphics.drawImage(martImages[6], 34, offsetY + 100 + -1, 0);
        }
        else if (turnCount == 2)
        {
          graphics.drawImage(martImages[8], 34, offsetY + 128 + -1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
          graphics.drawImage(martImages[6], 34, offsetY + 86 + -1, 0);
        }
        else
        {
          graphics.drawImage(martImages[8], 34, offsetY + 128 + -1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 86 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[6 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 86 + 1, 0);
          graphics.drawImage(martImages[6], 34, offsetY + 72 + -1, 0);
        }
      }
      else if (expAmount <= 2)
      {
        // With turnCount above 3 and expAmount at 1 or 2, the view stays fixed on floors 1 to 4,
        // in rows 114 up to 72. No martImages[6] row is drawn. The five-row window below
        // would need floor expAmount - 2, which does not exist here.
        graphics.drawImage(martImages[8], 34, offsetY + 128 + -1, 0);
        graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[imageIndex])
            graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
        graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[3 + imageIndex])
            graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
        graphics.drawImage(martImages[7], 34, offsetY + 86 + -1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[6 + imageIndex])
            graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 86 + 1, 0);
        graphics.drawImage(martImages[7], 34, offsetY + 72 + -1, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++)
          if(GameData.missionDone[9 + imageIndex])
            graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 72 + 1, 0);
      }
      else
      {
        // Floors expAmount - 2 up to expAmount + 2 are shown here, and expAmount always sits in
        // the middle row at y 100. The gap turnCount - expAmount sets how many floors appear above
        // it. A gap of 0 draws up to expAmount and puts martImages[6] at row 86. A gap of 1
        // draws up to expAmount + 1 and puts martImages[6] at row 72. Any other gap fills
        // all five rows. This branch is reached only when expAmount is at least 3, so expAmount -
        // 2 is at least 1.
        if (turnCount - expAmount == 0)
        {
          // Check marks come from the block of three tasks of each floor's game: floor f reads
          // missionDone[(openGameData[1][f] - 1) × 3 + i]. Example: a floor whose game is 7 reads
          // entries 18 to 20. With no gap, expAmount is the top floor and the cap goes in row 86.
          graphics.drawImage(martImages[7], 34, offsetY + 128 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 128 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
          }
          graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
          graphics.drawImage(martImages[6], 34, offsetY + 86 + -1, 0);
        }
        else if (turnCount - expAmount == 1)
        {
          // A gap of 1 adds floor expAmount + 1 in row 86. Example: turnCount 6 and expAmount 5
          // draw floors 3 to 6 in rows 128 to 86 and the cap in row 72.
          graphics.drawImage(martImages[7], 34, offsetY + 128 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 128 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
          }
          graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 86 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 1] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 86 + 1, 0);
          graphics.drawImage(martImages[6], 34, offsetY + 72 + -1, 0);
        }
        else
        {
          // Larger gaps fill the five rows. Example: turnCount 9 and expAmount 5 draw floors 3 to
          // 7; floors 8 and 9 lie above the view.
          graphics.drawImage(martImages[7], 34, offsetY + 128 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 2] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 128 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 114 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
          {
            if(GameData.missionDone[(GameData.openGameData[1][expAmount - 1] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 114 + 1, 0);
          }
          graphics.drawImage(martImages[7], 34, offsetY + 100 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 100 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 86 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 1] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 86 + 1, 0);
          graphics.drawImage(martImages[7], 34, offsetY + 72 + -1, 0);
          for (imageIndex = 0; imageIndex < 3; imageIndex++)
            if(GameData.missionDone[(GameData.openGameData[1][expAmount + 2] - 1) * 3 + imageIndex])
              graphics.drawImage(martImages[12], 45 + 1 + imageIndex * 18, offsetY + 72 + 1, 0);
        }
      }
      // Marcador piscante da tarefa selecionada
      if (turnCount <= 3)
      {
        // With at most three floors the marker sits 4 pixels above the selected floor's row: y 110
        // for floor 1, 96 for floor 2 and 82 above that. x = 41 + (levelValue - 1) × 18 gives 41,
        // 59 and 77 for the three task columns.
        if (expAmount == 1)
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 111 + -1, 0);
            else
              graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 111 + -1, 0);
          }
        }
        else if (expAmount == 2)
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
            else
              graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
          }
        }
        else
        {
          if (menuPage == 2)
          {
            if (animTick % 6 < 3)
              graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 83 + -1, 0);
            else
              graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 83 + -1, 0);
          }
        }
      }
      else if (expAmount == 1)
      {
        // Above three floors, floor 1 stays in the bottom row at 110 and every other floor is
        // marked at 96; that matches the fixed view for floor 2 and the sliding view that keeps
        // expAmount in the middle row from floor 3 up.
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 111 + -1, 0);
          else
            graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 111 + -1, 0);
        }
      }
      else if (expAmount == 3)
      {
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
          else
            graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
        }
      }
      else
      {
        if (menuPage == 2)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(martImages[13], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
          else
            graphics.drawImage(martImages[14], 41 + (levelValue - 1) * 18, offsetY + 97 + -1, 0);
        }
      }
    }
    // Painel inferior conforme a página do menu
    graphics.setColor(0x000000);
    // Bottom panel per menuPage. Pages 1 and 2 share the materials panel; pages 3, 6, 7, 10 and 13
    // draw a cursor from menuMode; pages 10 to 14 draw drawShopPanel first.
    switch (menuPage)
    {
      case 7:
        GameData.textRenderer.drawText("使用材料", 127, offsetY + 167 + -4);
        GameData.textRenderer.drawText("提高一层吗?", 127, offsetY + 177 + 2);
        graphics.drawImage(IntroCanvas.cursorImages[4], 126 + -2, offsetY + 200 + 0, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 184 + -2, offsetY + 206 + -4, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 140 + 0, offsetY + 204 + 0, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 140 + 0, offsetY + 206 + -1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 209 + -2, offsetY + 204 + 0, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 209 + -2, offsetY + 206 + -1, 0);
        }
        break;
      case 1:
      case 2:
        // For each material slot 0 to 3 the upper row shows the next floor's cost and the lower
        // row the owned count, 25 pixels apart per slot.
        graphics.drawImage(IntroCanvas.characterImages[4], 22 + 5, offsetY + 166 + -8, 0);
        graphics.drawImage(martImages[1], 164 + -7, offsetY + 136 + -1, 0);
        graphics.drawImage(martImages[2], 177 + 1, offsetY + 186 + 0, 0);
      // Desenha item
        for (int slot = 0; slot < 4; slot++)
        {
          graphics.drawImage(itemImages[8 + slot], 127 + 2 +slot * 25, offsetY + 152 + 1, 0);
          // Costs are hidden once turnCount reaches 20; the owned counts of items 8 to 11 and of
          // itemCounts[12] are shown on every draw.
          if (turnCount < 20)
          {
            if (slot == 0 || slot == 2)
              drawSmallNumber(18 + turnCount * 3, 143 + 2 +slot * 25, offsetY + 164 + 2);
            else
              drawSmallNumber(18 + turnCount * 2, 143 + 2 +slot * 25, offsetY + 164 + 2);
          }
          graphics.drawImage(itemImages[8 + slot], 127 + 2 +slot * 25, offsetY + 204 + -3, 0);
          drawSmallNumber(GameData.itemCounts[8 + slot], 145 + 0 +slot * 25, offsetY + 213 + 1);
        }
      // Desenha um inventário
        graphics.drawImage(itemImages[12], 104 + 0, offsetY + 199 + 2, 0);
        drawSmallNumber(GameData.itemCounts[12], 120, offsetY + 214 + 0);
        break;
      case 3:
        GameData.textRenderer.drawText("怎么弄上去呢?", 115 + -1, offsetY + 154 + 0);
        GameData.textRenderer.drawText("1.用锄头", 142 + 0, offsetY + 177 + 2);
        graphics.drawImage(itemImages[12], 114 + 0, offsetY + 173 + 0, 0);
        GameData.textRenderer.drawText("2.用材料", 142 + 0, offsetY + 204 + 4);
        graphics.drawImage(itemImages[10], 114 + 0, offsetY + 201 + 0, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 205 + 0, offsetY + 177 + 2, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 205 + 0, offsetY + 179 + 1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 205 + 0, offsetY + 204 + 2, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 205 + 0, offsetY + 206 + 1, 0);
        }
        break;
      case 4:
        GameData.textRenderer.drawText("想上到", 124 + 0, offsetY + 175 + 1);
        GameData.textRenderer.drawText("几层?", 124 + 0, offsetY + 190 + 1);
        break;
      case 5:
        graphics.drawImage(shopImages[4], 90 + 0, offsetY + 164 + 2, 0);
        GameData.textRenderer.drawText("任务要完成啊.", 115 + 0, offsetY + 188 + 1);
        break;
      case 6:
        GameData.textRenderer.drawText("用锄头提高一层?", 101 + 0, offsetY + 158 + 2);
        // Shows the current itemCounts[12] before one is spent on this page.
        GameData.textRenderer.drawText("(锄头 " + GameData.itemCounts[12] + "个保留)", 107 + 0, offsetY + 175 + 2);
        graphics.drawImage(IntroCanvas.cursorImages[4], 122 + 2, offsetY + 199 + 1, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 180 + 2, offsetY + 201 + 1, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 138 + 2, offsetY + 202 + 2, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 138 + 2, offsetY + 204 + 1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 205 + 2, offsetY + 202 + 2, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 205 + 2, offsetY + 204 + 1, 0);
        }
        break;
      // Page 8 follows a material shortfall on page 7 and page 9 an empty itemCounts[12] on page
      // 6.
      case 8:
        GameData.textRenderer.drawText("材料不足~~", 117 + 2, offsetY + 174 + 0);
        GameData.textRenderer.drawText("下次再推上去吧.", 117 + 2, offsetY + 191 + 0);
        break;
      case 9:
        GameData.textRenderer.drawText("锄头不足~~", 108 + 2, offsetY + 172 + 2);
        GameData.textRenderer.drawText("去无敌便利店看看吧~~.", 108 + 2, offsetY + 192 + -1);
        break;
      case 10:
        drawShopPanel();
        GameData.textRenderer.drawText("\u6ca5\u4fa5\u9b44\u7bee \u70f9\u62f3\u4e30 \u68fa", 67 + 1, offsetY + 124 + 1);
        GameData.textRenderer.drawText("\u6ca5\u710a\u635e\u4fa9\u4e30 3000  \u76d4\u635e", 67 + 1, offsetY + 138 + 1);
        GameData.textRenderer.drawText("\u4f55\u82de\u8e6c. \u5088\u5238\u4e14\u82ad\u5177?", 67 + 1, offsetY + 153 + 1);
        graphics.drawImage(IntroCanvas.cursorImages[4], 84 + 1, offsetY + 180 + -1, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 139 + 1, offsetY + 182 + -1, 0);
        graphics.drawImage(mainTextImages[33], 100 + 1, offsetY + 183 + -2, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 110 + 0, offsetY + 184 + 0, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 110 + 0, offsetY + 186 + -1, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 165 + 0, offsetY + 184 + 0, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 165 + 0, offsetY + 186 + -1, 0);
        }
        break;
      case 11:
        drawShopPanel();
        // This runs during drawing, so each repaint on page 11 lowers waitCountdown by one, even
        // when there are several repaints within a single tick.
        waitCountdown--;
        GameData.textRenderer.drawText("请等待.", 89 + 1, offsetY + 140 + 0);
        GameData.textRenderer.drawText("正在查找.", 66 + 1, offsetY + 156 + 0);
        break;
      case 12:
        drawShopPanel();
        GameData.textRenderer.drawText("\u6ca5\u4fa5\u9b44\u680f\u80ba \u5088\u5238\u767b\u83cc\u7ee2~", 60 + 1, offsetY + 137 + 0);
        GameData.textRenderer.drawText("\u635e\u529b \u4ed8\u98d8\u63aa\u62dc\u5012\u72fc \u845b\u7535", 60 + 1, offsetY + 151 + 0);
        GameData.textRenderer.drawText("\u9738\u70d9\u9611 \u69b4\u8fa8 \u8350 \u4e50\u4fc3\u5907.", 60 + 1, offsetY + 166 + 0);
        graphics.drawImage(IntroCanvas.buttonImages[3], 89 + 0, offsetY + 200 + 0, 0);
        break;
      case 13:
        drawShopPanel();
        GameData.textRenderer.drawText("\u808b\u7ed9\u706f\u5531\u6beb", 117 + 0, offsetY + 104 + 0);
        GameData.textRenderer.drawText("\u4fc3\u77eb \u79e6 \u676d\u8d30?", 106 + 1, offsetY + 120 + 0);
        graphics.drawImage(IntroCanvas.cursorImages[4], 131 + 0, offsetY + 159 + 0, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 175 + 0, offsetY + 161 + 0, 0);
        graphics.drawImage(mainTextImages[33], 147 + 0, offsetY + 162 + 0, 0);
        if (menuMode == 1)
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 155 + 0, offsetY + 155 + 1, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 155 + 0, offsetY + 158 + 0, 0);
        }
        else
        {
          if (animTick % 6 < 3)
            graphics.drawImage(IntroCanvas.cursorImages[0], 210 + 0, offsetY + 155 + 1, 0);
          else
            graphics.drawImage(IntroCanvas.cursorImages[1], 210 + 0, offsetY + 158 + 0, 0);
        }
        break;
      case 14:
        drawShopPanel();
        GameData.textRenderer.drawText("\u6ca5\u4fa5\u9b44\u680f\u80ba \u5088\u5238\u6c81\u83cc\u5319?", 63 + 0, offsetY + 126 + 0);
        GameData.textRenderer.drawText("\u70f9\u62f3\u4e30\u7236 \u82de\u965b\u706f\u7ee2. \u635e\u529b", 62 + 0, offsetY + 146 + 0);
        GameData.textRenderer.drawText("\u845b\u7535 \u9738\u70d9\u9611 \u69b4\u8d25\u6beb~", 70 + 0, offsetY + 166 + 0);
        graphics.drawImage(IntroCanvas.buttonImages[3], 89 + 0, offsetY + 200 + 0, 0);
        break;
    }
  }

    boolean isLocked = false;
    Image[] backgroundImages = null;
    Image[] buildParts = null;

    // Draws one step of the building animation; the last step hands control back with state 2.
    private void drawBuildEffects() {
        // From level 3 up, the lowest row shows image 7 with marks for missionDone entries
        // (turnCount-3)*3 to +2; for turnCount 4 that is entries 3, 4 and 5. Below level 3 that
        // row is image 8 with no marks.
        if (turnCount < 3) {
            // Each step draws the two lower floor rows first and then its own parts; nothing
            // persists from earlier steps, so every step redraws all the parts it shows.
            graphics.drawImage(martImages[8], 34, offsetY + 127, 0);
        } else {
            graphics.drawImage(martImages[7], 34, offsetY + 127, 0);
            // imageIndex is a field, not a local; each loop resets it to 0 and leaves it at 3.
            for (imageIndex = 0; imageIndex < 3; imageIndex++) {
                if (GameData.missionDone[(turnCount - 3) * 3 + imageIndex] == true) {
                    graphics.drawImage(martImages[12], 46 + (18 * imageIndex), offsetY + 129, 0);
                }
            }
        }
        // This row always uses the block (turnCount-2)*3, so turnCount must be at least 2 or the
        // index goes negative. For turnCount 4 it reads entries 6, 7 and 8, so missionDone needs
        // at least (turnCount-1)*3 entries.
        graphics.drawImage(martImages[7], 34, offsetY + 113, 0);
        for (imageIndex = 0; imageIndex < 3; imageIndex++) {
            if (GameData.missionDone[(turnCount - 2) * 3 + imageIndex] == true) {
                graphics.drawImage(martImages[12], 46 + (18 * imageIndex), offsetY + 115, 0);
            }
        }

        // Only steps 0 to 15 draw anything; from 16 on, just the rows above are drawn. animTick
        // is not advanced in this method.
        if (animTick < 16) {
            // One step per value of animTick, which tick advances: steps 1 to 7 add scaffolding in
            // two rows while a crane and a beam alternate, step 8 brings the mixer, and the new
            // floor pair martImages[6] and [7] drops in at y 45 in step 7, 87 in step 8, 83 in
            // step 9, 86 in step 10 and 85 from step 11.
            switch (animTick) {
                case 0:
                    graphics.drawImage(martImages[6], 34, offsetY + 99, 0);
                    // Steps 0 to 8 each pass a path to playEffect, alternating build03 and build02
                    // and ending with build at step 8; steps 9 to 15 pass none.
                    playEffect("/sound/build03");

                    break;
                case 1:
                    graphics.drawImage(upgradeImages[4], 42, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[6], 81, offsetY + 95, 0); // beam

                    playEffect("/sound/build02");
                    break;
                case 2:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[5], 55, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[6], 81, offsetY + 95, 0); // beam

                    playEffect("/sound/build03");
                    break;
                case 3:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[4], 42, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[7], 55, offsetY + 92, 0); // crane

                    playEffect("/sound/build02");
                    break;
                case 4:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[5], 55, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[6], 81, offsetY + 95, 0); // beam
                    playEffect("/sound/build03");
                    break;
                case 5:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(upgradeImages[4], 42, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[7], 55, offsetY + 92, 0); // crane

                    playEffect("/sound/build02");
                    break;
                case 6:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(upgradeImages[0], 66, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(upgradeImages[5], 55, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[6], 81, offsetY + 95, 0); // beam
                    playEffect("/sound/build03");
                    break;
                case 7:
                    graphics.drawImage(upgradeImages[0], 80, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 34, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 55, offsetY + 94, 0); // scaffolding
                    graphics.drawImage(upgradeImages[0], 41, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(upgradeImages[0], 66, offsetY + 86, 0); // scaffolding, upper row
                    graphics.drawImage(upgradeImages[4], 42, offsetY + 95, 0);
                    graphics.drawImage(upgradeImages[7], 55, offsetY + 92, 0); // crane

                    graphics.drawImage(martImages[6], 34, offsetY + 45, 0);
                    graphics.drawImage(martImages[7], 34, offsetY + 59, 0);
                    playEffect("/sound/build02");
                    break;
                case 8:
                    graphics.drawImage(martImages[6], 34, offsetY + 87, 0);
                    graphics.drawImage(martImages[7], 34, offsetY + 113, 0);

                    graphics.drawImage(upgradeImages[8], 35, offsetY + 94, 0);
                    graphics.drawImage(upgradeImages[9], 85, offsetY + 105, 0);


                    graphics.drawImage(upgradeImages[10], 61, offsetY + 101, 0); // cement mixer

                    playEffect("/sound/build");
                    break;
                case 9:

                    graphics.drawImage(martImages[6], 34, offsetY + 83, 0);
                    graphics.drawImage(martImages[7], 34, offsetY + 97, 0);
                    graphics.drawImage(upgradeImages[10], 61, offsetY + 107, 0); // cement mixer
                    break;
                case 10:
                    graphics.drawImage(martImages[6], 34, offsetY + 86, 0);
                    graphics.drawImage(martImages[7], 34, offsetY + 100, 0);
                    graphics.drawImage(upgradeImages[3], 12, offsetY + 101, 0); // hut
                    graphics.drawImage(upgradeImages[3], 113, offsetY + 100, 0); // hut
                    graphics.drawImage(upgradeImages[10], 61, offsetY + 104, 0); // cement mixer
                    break;
                case 11:
                    graphics.drawImage(martImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(martImages[7], 34, offsetY + 99, 0);
                    graphics.drawImage(upgradeImages[10], 61, offsetY + 106, 0); // cement mixer
                    break;
                case 12:
                    graphics.drawImage(martImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(martImages[7], 34, offsetY + 99, 0);

                    break;
                case 13:

                    graphics.drawImage(martImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(martImages[7], 34, offsetY + 99, 0);

                    break;
                case 14:

                    graphics.drawImage(martImages[6], 34, offsetY + 85, 0);

                    graphics.drawImage(martImages[7], 34, offsetY + 99, 0);

                    break;
                case 15:
                    graphics.drawImage(martImages[6], 34, offsetY + 85, 0);
                    graphics.drawImage(martImages[7], 34, offsetY + 99, 0);

                    // The last step records the finished level, switches to state 2 and clears
                    // isLocked. Another call while animTick is still 15 sets the same values
                    // again.
                    expAmount = turnCount;
                    menuPage = 2;
                    actionLocked = false;
                    break;

                default:
                    break;


            }


        }
    }

    // Draws the white panels and their frame pieces.
    public void drawSidebar() {
        // 0x00FFFFFF is white. Each fillRect is followed by the edge pieces that frame it; the
        // method paints seven white panels in all.
        graphics.setColor(0x00FFFFFF);
        graphics.fillRect(10, offsetY + 154, 78, 66);
        graphics.drawImage(IntroCanvas.edgeImages[21], 2, offsetY + 151, 0);
        graphics.drawImage(IntroCanvas.edgeImages[1], 2, offsetY + 150, 0);
        graphics.drawImage(IntroCanvas.edgeImages[24], 24, offsetY + 215, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 3, offsetY + 201, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 65, offsetY + 200, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 67, offsetY + 150, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 87, offsetY + 167, 0);
        graphics.drawImage(IntroCanvas.edgeImages[18], 18, offsetY + 150, 0);


        graphics.fillRect(10, offsetY + 232, 75, 55);
        graphics.drawImage(IntroCanvas.edgeImages[7], 2, offsetY + 239, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 12, offsetY + 282, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 4, offsetY + 265, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 62, offsetY + 264, 0);
        graphics.drawImage(IntroCanvas.edgeImages[1], 3, offsetY + 229, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 64, offsetY + 228, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 9, offsetY + 228, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 83, offsetY + 233, 0);

        graphics.fillRect(98, offsetY + 204, 61, 82);
        graphics.drawImage(IntroCanvas.edgeImages[1], 95, offsetY + 199, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 109, offsetY + 199, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 136, offsetY + 200, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 93, offsetY + 264, 0);

        graphics.drawImage(IntroCanvas.edgeImages[21], 92, offsetY + 211, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 104, offsetY + 279, 0);

        graphics.drawImage(IntroCanvas.edgeImages[4], 136, offsetY + 265, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 156, offsetY + 225, 0);


        graphics.fillRect(170, offsetY + 205, 63, 80);
        graphics.drawImage(IntroCanvas.edgeImages[1], 166, offsetY + 199, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 184, offsetY + 199, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 211, offsetY + 200, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 164, offsetY + 264, 0);

        graphics.drawImage(IntroCanvas.edgeImages[21], 163, offsetY + 211, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 179, offsetY + 279, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 211, offsetY + 265, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 231, offsetY + 225, 0);


        graphics.fillRect(168, offsetY + 10, 64, 70);
        graphics.drawImage(IntroCanvas.edgeImages[1], 160, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 176, offsetY + 4, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 212, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 231, offsetY + 27, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 163, offsetY + 59, 0);
        graphics.drawImage(IntroCanvas.edgeImages[24], 174, offsetY + 74, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 211, offsetY + 60, 0);
        graphics.drawImage(IntroCanvas.edgeImages[7], 159, offsetY + 23, 0);

        graphics.fillRect(15, offsetY + 11, 136, 128);

        graphics.drawImage(IntroCanvas.edgeImages[1], 6, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[7], 4, offsetY + 30, 0);

        graphics.drawImage(IntroCanvas.edgeImages[21], 4, offsetY + 76, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 4, offsetY + 121, 0);

        graphics.drawImage(IntroCanvas.edgeImages[5], 30, offsetY + 4, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 29, offsetY + 138, 0);

        graphics.drawImage(IntroCanvas.edgeImages[6], 70, offsetY + 4, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 129, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 148, offsetY + 28, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 149, offsetY + 45, 0);

        graphics.fillRect(105, offsetY + 93, 126, 98);
        graphics.drawImage(IntroCanvas.edgeImages[21], 95, offsetY + 124, 0);

        graphics.drawImage(IntroCanvas.edgeImages[3], 96, offsetY + 171, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 121, offsetY + 89, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 177, offsetY + 88, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 229, offsetY + 112, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 230, offsetY + 126, 0);


        graphics.drawImage(IntroCanvas.edgeImages[1], 96, offsetY + 88, 0);


        graphics.drawImage(IntroCanvas.edgeImages[4], 211, offsetY + 171, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 184, offsetY + 186, 0);


        graphics.drawImage(IntroCanvas.edgeImages[2], 211, offsetY + 89, 0);


        graphics.drawImage(IntroCanvas.edgeImages[7], 94, offsetY + 113, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 121, offsetY + 189, 0);
        graphics.drawImage(IntroCanvas.edgeImages[29], 169, offsetY + 192, 0);


    }

    // Draws the panel frames; variant 1 uses the five-panel top row, any other value the two-panel one.
    void drawPanelLayout(int variant) {
        // Variant 1 draws the five small top panels of the stage map, the windows drawStageInfo
        // clips its portraits into; any other value draws two larger top panels. Both end with the
        // same 217 by 157 lower panel.
        graphics.setColor(0x00ffffff);

        if (variant == 1) {

            graphics.fillRect(103, offsetY + 13, 40, 89);
            graphics.fillRect(13, offsetY + 79, 72, 23);
            graphics.fillRect(14, offsetY + 12, 72, 49);
            graphics.fillRect(157, offsetY + 13, 74, 31);
            graphics.fillRect(164, offsetY + 58, 66, 43);


            graphics.drawImage(IntroCanvas.edgeImages[10], 13, offsetY + 101, 0);
            graphics.drawImage(IntroCanvas.edgeImages[1], 97, offsetY + 7, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 122, offsetY + 7, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 142, offsetY + 32, 0);
            graphics.drawImage(IntroCanvas.edgeImages[21], 94, offsetY + 19, 0);
            graphics.drawImage(IntroCanvas.edgeImages[3], 96, offsetY + 82, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 121, offsetY + 83, 0);

            graphics.drawImage(IntroCanvas.edgeImages[1], 7, offsetY + 74, 0);
            graphics.drawImage(IntroCanvas.edgeImages[18], 18, offsetY + 72, 0);


            graphics.drawImage(IntroCanvas.edgeImages[2], 65, offsetY + 73, 0);
            graphics.drawImage(IntroCanvas.edgeImages[3], 7, offsetY + 83, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 65, offsetY + 84, 0);



            graphics.drawImage(IntroCanvas.edgeImages[11], 33, offsetY + 6, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 66, offsetY + 8, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 85, offsetY + 20, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 65, offsetY + 45, 0);


            graphics.drawImage(IntroCanvas.edgeImages[21], 6, offsetY + 7, 0);

            graphics.drawImage(IntroCanvas.edgeImages[3], 6, offsetY + 45, 0);

            graphics.drawImage(IntroCanvas.edgeImages[12], 27, offsetY + 60, 0);

            graphics.drawImage(IntroCanvas.edgeImages[13], 7, offsetY + 5, 0);

            graphics.drawImage(IntroCanvas.edgeImages[1], 152, offsetY + 9, 0);
            graphics.drawImage(IntroCanvas.edgeImages[18], 163, offsetY + 7, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 210, offsetY + 8, 0);

            graphics.drawImage(IntroCanvas.edgeImages[3], 152, offsetY + 24, 0);

            graphics.drawImage(IntroCanvas.edgeImages[10], 158, offsetY + 42, 0);

            graphics.drawImage(IntroCanvas.edgeImages[4], 210, offsetY + 25, 0);

            graphics.drawImage(IntroCanvas.edgeImages[11], 178, offsetY + 53, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 210, offsetY + 51, 0);
            graphics.drawImage(IntroCanvas.edgeImages[7], 151, offsetY + 57, 0);

            graphics.drawImage(IntroCanvas.edgeImages[8], 229, offsetY + 54, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 209, offsetY + 82, 0);
            graphics.drawImage(IntroCanvas.edgeImages[24], 161, offsetY + 97, 0);
            graphics.drawImage(IntroCanvas.edgeImages[3], 153, offsetY + 82, 0);
            graphics.drawImage(IntroCanvas.edgeImages[1], 154, offsetY + 53, 0);


        } else {
            graphics.fillRect(15, offsetY + 13, 72, 88);
            graphics.fillRect(108, offsetY + 13, 121, 88);

            graphics.drawImage(IntroCanvas.edgeImages[3], 7, offsetY + 83, 0);
            graphics.drawImage(IntroCanvas.edgeImages[10], 13, offsetY + 101, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 65, offsetY + 84, 0);
            graphics.drawImage(IntroCanvas.edgeImages[18], 33, offsetY + 6, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 66, offsetY + 8, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 85, offsetY + 32, 0);
            graphics.drawImage(IntroCanvas.edgeImages[21], 6, offsetY + 22, 0);
            graphics.drawImage(IntroCanvas.edgeImages[13], 7, offsetY + 5, 0);

            graphics.drawImage(IntroCanvas.edgeImages[3], 95, offsetY + 83, 0);
            graphics.drawImage(IntroCanvas.edgeImages[10], 101, offsetY + 101, 0);
            graphics.drawImage(IntroCanvas.edgeImages[12], 165, offsetY + 98, 0);
            graphics.drawImage(IntroCanvas.edgeImages[11], 163, offsetY + 5, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 208, offsetY + 84, 0);
            graphics.drawImage(IntroCanvas.edgeImages[11], 121, offsetY + 6, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 209, offsetY + 6, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 228, offsetY + 43, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 228, offsetY + 12, 0);


            graphics.drawImage(IntroCanvas.edgeImages[21], 94, offsetY + 22, 0);
            graphics.drawImage(IntroCanvas.edgeImages[13], 95, offsetY + 5, 0);


        }


        graphics.fillRect(15, offsetY + 118, 217, 157);
        graphics.drawImage(IntroCanvas.edgeImages[1], 4, offsetY + 111, 0);
        graphics.drawImage(IntroCanvas.edgeImages[9], 34, offsetY + 269, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 105, offsetY + 275, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 174, offsetY + 271, 0);

        graphics.drawImage(IntroCanvas.edgeImages[15], 6, offsetY + 253, 0);
        graphics.drawImage(IntroCanvas.edgeImages[16], 209, offsetY + 251, 0);

        graphics.drawImage(IntroCanvas.edgeImages[19], 4, offsetY + 146, 0);
        graphics.drawImage(IntroCanvas.edgeImages[7], 3, offsetY + 120, 0);
        graphics.drawImage(IntroCanvas.edgeImages[17], 29, offsetY + 111, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 132, offsetY + 110, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 174, offsetY + 109, 0);
        graphics.drawImage(IntroCanvas.edgeImages[20], 224, offsetY + 136, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 231, offsetY + 205, 0);

        graphics.drawImage(IntroCanvas.edgeImages[2], 210, offsetY + 111, 0);


        graphics.drawImage(IntroCanvas.edgeImages[21], 5, offsetY + 197, 0);


    }


    // Draws the large menu panel, the two bottom panels and the header frame.
    public void drawMenuBackground() {
        // Large white panel of 217 by 185 at (15, offsetY + 50), two bottom panels and the header
        // box, each with its edge pieces; drawTowerScreen draws this first.
        graphics.setColor(0x00ffffff);
        graphics.fillRect(15, offsetY + 50, 217, 185);
        graphics.drawImage(IntroCanvas.edgeImages[1], 4, offsetY + 43, 0);
        graphics.drawImage(IntroCanvas.edgeImages[9], 34, offsetY + 229, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 105, offsetY + 235, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 174, offsetY + 231, 0);

        graphics.drawImage(IntroCanvas.edgeImages[15], 6, offsetY + 213, 0);
        graphics.drawImage(IntroCanvas.edgeImages[16], 209, offsetY + 211, 0);

        graphics.drawImage(IntroCanvas.edgeImages[8], 232, offsetY + 166, 0);
        graphics.drawImage(IntroCanvas.edgeImages[19], 4, offsetY + 78, 0);
        graphics.drawImage(IntroCanvas.edgeImages[7], 3, offsetY + 52, 0);
        graphics.drawImage(IntroCanvas.edgeImages[21], 5, offsetY + 150, 0);
        graphics.drawImage(IntroCanvas.edgeImages[17], 29, offsetY + 43, 0);

        graphics.drawImage(IntroCanvas.edgeImages[5], 132, offsetY + 42, 0);

        graphics.drawImage(IntroCanvas.edgeImages[11], 174, offsetY + 41, 0);

        graphics.drawImage(IntroCanvas.edgeImages[20], 224, offsetY + 68, 0);
        graphics.drawImage(IntroCanvas.edgeImages[22], 225, offsetY + 139, 0);

        graphics.drawImage(IntroCanvas.edgeImages[2], 210, offsetY + 43, 0);

        graphics.fillRect(14, offsetY + 254, 72, 30);

        graphics.drawImage(IntroCanvas.edgeImages[11], 40, offsetY + 247, 0);

        graphics.drawImage(IntroCanvas.edgeImages[12], 36, offsetY + 279, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 51, offsetY + 279, 0);

        graphics.drawImage(IntroCanvas.edgeImages[15], 6, offsetY + 262, 0);

        graphics.drawImage(IntroCanvas.edgeImages[13], 9, offsetY + 247, 0);

        graphics.drawImage(IntroCanvas.edgeImages[26], 86, offsetY + 245, 0);


        graphics.fillRect(116, offsetY + 252, 112, 27);
        graphics.drawImage(IntroCanvas.edgeImages[25], 97, offsetY + 247, 0);
        graphics.drawImage(IntroCanvas.edgeImages[17], 103, offsetY + 247, 0);


        graphics.drawImage(IntroCanvas.edgeImages[14], 206, offsetY + 243, 0);


        graphics.drawImage(IntroCanvas.edgeImages[4], 209, offsetY + 265, 0);

        graphics.drawImage(IntroCanvas.edgeImages[23], 116, offsetY + 277, 0);


        // header
        graphics.fillRect(90, offsetY + 9, 107, 25);
        graphics.drawImage(IntroCanvas.edgeImages[1], 71, offsetY + 8, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 72, offsetY + 15, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 77, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 121, offsetY + 3, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 191, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 190, offsetY + 15, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 115, offsetY + 33, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 89, offsetY + 33, 0);
        graphics.drawImage(IntroCanvas.edgeImages[30], 92, offsetY + 34, 0);

    }

	// 游戏说明数组
	String[] topicLines = null;


	/***
	 * 读取帮助文件文本内容
	 */
	public void loadMGameHelp(int helpId, int type) {
		// Reads help topic helpId, for example help/mGame2.hlp for topic 2, into topicLines and
		// sets helpLineCount. Each text line ends in '/'; the text before that mark is stored, and
		// anything after it on the same line is ignored.
		DataInputStream helpStream = null;
		int count = 0;
		int i = 0;
		byte[] b = null;
		topicLines = null;
		try {
			System.out.println("help=="+helpId);
			// For example, helpId 2 reads "help/mGame2.hlp".
			helpStream=new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("help/mGame").append(helpId).append(".hlp").toString()));
			// available() is taken before the 3-byte skip, so the buffer ends with 3 zero bytes
			// that decode as U+0000; they are neither '\n' nor '/', so the counts are unchanged.
			b = new byte[helpStream.available()];
			// 跳过开头3个字节
			helpStream.skip(3);
			helpStream.read(b);
			String s = new String(b, "UTF-8"); //读文本，保证以utf-8格式读入
			for (int k = 0; k < s.length(); k++) {
				if (s.charAt(k) == '\n')
					count++;
			}
			// The line count is the number of '\n' plus one. Example: the text a/ CR LF b/ has one
			// '\n', so two lines, a and b. drawHelpPage and handleHelpKey derive the page count
			// from helpLineCount.
			helpLineCount = count + 1;
			
			topicLines = new String[helpLineCount];
			int indexLine = 0;
			// 当前行的起始位置
			int lineStart = 0;
			for (i = 0; i < s.length(); i++) {
				char c = s.charAt(i);

				// 每行以'/'结束，截取到'/'之前的内容
				if (c == '/') {

					// A later '/' on the same line overwrites the entry with the longer text up to
					// it, while on the last line the loop stops at the first '/'. A line without
					// any '/' leaves its entry null.
					topicLines[indexLine] = s.substring(lineStart, i);
					if (indexLine == count) {
						break;
					}
				} else if (c == '\n') {
					// Only '\n' moves to the next entry, so a CR before it stays outside the
					// stored text as long as the '/' comes first.
					indexLine++;
					lineStart = i + 1;
				}
			}
			helpStream.close();
			helpStream = null;
		} catch (Exception exception) {
			// On any failure the stack trace is printed; topicLines may be null or partly filled,
			// and helpLineCount keeps its old value when the failure comes before it is set.
			exception.printStackTrace();
		}

		b = null;
	}

	/***
	 * 读取帮助文件文本内容
	 */
	public void loadSGameHelp(int helpId, int type) {
		// Same parsing as loadMGameHelp, reading help/sGame<helpId>.hlp into gameHelpLines. It
		// also overwrites helpLineCount, which the help screen shares, so the count reflects
		// whichever file was read last.
		DataInputStream helpStream = null;
		int count = 0;
		int i = 0;
		byte[] b = null;
		gameHelpLines = null;
		try {
			helpStream=new DataInputStream(this.getClass().getResourceAsStream(new StringBuffer().append("help/sGame").append(helpId).append(".hlp").toString()));
			b = new byte[helpStream.available()];
			// 跳过开头3个字节
			helpStream.skip(3);
			helpStream.read(b);
			String s = new String(b, "UTF-8"); //读文本，保证以utf-8格式读入
			for (int k = 0; k < s.length(); k++) {
				if (s.charAt(k) == '\n')
					count++;
			}
			helpLineCount = count + 1;
			
			gameHelpLines = new String[count + 1];
			int indexLine = 0;
			// 当前行的起始位置
			int lineStart = 0;
			for (i = 0; i < s.length(); i++) {
				char c = s.charAt(i);

				// 每行以'/'结束，截取到'/'之前的内容
				if (c == '/') {

					gameHelpLines[indexLine] = s.substring(lineStart, i);
					if (indexLine == count) {
						break;
					}					
				} else if (c == '\n') {
					indexLine++;
					lineStart = i + 1;
				}
			}
			helpStream.close();
			helpStream = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		b = null;
	}
	

	/***
	 * 退出游戏并启动wap页面
	 */
	public void exitToWap() {
		// platformRequest hands the request to the device, then destroyApp(true) and
		// notifyDestroyed end the MIDlet and gamepack is cleared. An exception at any step is
		// printed and the remaining steps are skipped.
		try {

			gamepack.platformRequest("http://wap.portal.example/?from=game");
			gamepack.destroyApp(true);
			gamepack.notifyDestroyed();
			gamepack = null;

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
