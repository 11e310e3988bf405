import java.io.IOException;

import javax.microedition.lcdui.Image;

public class MenuScreen extends BaseCanvas {

	int scrollX;
	int scrollY;
	int tick;
	int scale = 100;
	Image[] faceImages = null;
	Image[] dialogBgImages = null;
	int dialogPageCount;
	int dialogPage = 0;
	static int[][] dialogValues;
	static String[][] dialogTexts;
	boolean pending = false;
	int choice;
	int[] menuParams;
	String[] textLines;
	String[] titleLines;
	Image[] titleImages = null;
	Image[] mainTextImages = null;
	Image[] helpImages = null;
	Image[] rankImages = null;
	Image[] gameSelImages = null;
	Image[] gameSelIcons = null;
	Image[] martImages = null;
	Image[] upgradeImages = null;
	Image[] shopImages = null;
	Image[] logoImages = null;

	int timer;

	/**
	 * Starts on menu page 1 and loads the title, main text, game select and item images up front.
	 */
	MenuScreen() {
		menuPage = 1;
		menuParams = new int[4];
		loadTitleImages();
		loadMainTextImages();
		loadGameSelImages();
		loadItemImages();
	}

	/**
	 * Reuses the array but reloads every slot on each call. An IOException stops the loop, so
	 * later slots stay null or keep older images.
	 */
	void loadTitleImages() {
		if (titleImages == null)
			titleImages = new Image[35];
		try {
			for (imageIndex = 0; imageIndex < 35; imageIndex++)
				titleImages[imageIndex] = Image.createImage("/img/menu/title/title"
						+ imageIndex + ".png");
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Slots 0 to 32 come from maintext files, and slot 33 is rank_12.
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
	 * Slots 0 to 27 are gSel images; slots 28 to 31 come from the mart and gSel28 files.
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
			if (gameSelIcons == null)
				gameSelIcons = new Image[21];
			for (int i = 0; i < 21; i++)
				gameSelIcons[i] = Image.createImage("/img/menu/gameSel/icon" + i + ".png");
		} catch (IOException localIOException) {
		}
	}

	/**
	 * Loads only when the array is null, so later calls keep the first images.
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
	 * shopImages holds shop0 and shop1 in slots 0 and 1, and cursor, mission and shop3 images in
	 * slots 2 to 5.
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
	 * Each array loads only when null. dialogBgImages 0 to 9 are dlgBg files and 10 to 14 come
	 * from other folders.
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
		if ((cursorX == 22) && (menuPage == 3)) {
		}
	}

	private void handleCounterKey(int i) {
		if (!GameData.flagC) {
			if ((GameData.nameBuffer.equals("")) && (i == -7)) {
				menuPage = 1;
			} else {
				if (i == -5) {
					GameData.counter = 0;
					GameData.flagC = true;
				}
				System.out.println(" 会如何呢 1  " + GameData.counter);
			}
		} else {
			// Once flagC is set, counter toggles between 0 and 1 on keys -4 and -3 (both wrap).
			// Key -5 leaves only when counter is 0.
			switch (i) {
			case -5:
				if (GameData.counter == 0) {
					menuPage = 1;
				}
				break;
			case -4:
				if (GameData.counter < 1) {
					GameData.counter += 1;
				} else {
					GameData.counter = 0;
				}
				break;
			case -3:
				if (GameData.counter > 0) {
					GameData.counter -= 1;
				} else {
					GameData.counter = 1;
				}
				break;
			}
			System.out.println(" 会如何呢 2  " + GameData.counter);
		}
	}

	// Dispatches a key press according to the current screen state.
	public void handleKey(int currentKeyCode) {
		switch (cursorX) {
		// Any key leaves the title. The title images are released and gc is requested before the
		// main menu images load.
		case 2:
			titleImages = null;
			System.gc();
			SoundManager.stop();
			loadMainTextImages();
			cursorX = 3;
			break;
		case 3:
			handleMenuSelect(currentKeyCode);
			break;
		case 4:
			handleAboutKey(currentKeyCode);
			break;
		case 5:
			handleMenuKey2(currentKeyCode);
			break;
		case 6:
			handleOptionKey(currentKeyCode);
			break;
		case 20:
			if ((currentKeyCode == -5) || (currentKeyCode == 53)) {
				// The confirm keys advance one dialog page until dialogPage reaches
				// dialogPageCount, then leave. Key 35 skips the rest of the dialog from any page.
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundManager.stop();
					loadFloorDialog(GameData.openGameData[1][turnCount], 26);
					subIndex = 3;
					cursorX = 21;
				}
			}
			if (currentKeyCode == 35) {
				SoundManager.stop();
				loadFloorDialog(GameData.openGameData[1][turnCount], 26);
				subIndex = 3;
				cursorX = 21;
			}
			break;
		case 21:
			handleSlotSelect(currentKeyCode);
			break;
		case 22:
			handleGameSelectKey(currentKeyCode);
			break;
		case 25:
			handleKeyByMenuState(currentKeyCode);
			break;
		case 26:
			handleShopKey(currentKeyCode);
			break;
		case 27:
			handleUpgradeKey(currentKeyCode);
			break;
		case 29:
			if ((currentKeyCode == -5) || (currentKeyCode == 53)) {
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundManager.stop();

					// The static dialog tables are dropped before moving to state 41, so they must
					// be loaded again before any later dialog is drawn.
					dialogValues = null;
					dialogTexts = null;

					soundOn = true;
					cursorX = 41;
				}
			}
			if (currentKeyCode == 35) {
				SoundManager.stop();

				dialogValues = null;
				dialogTexts = null;

				soundOn = true;
				cursorX = 41;
			}
			break;
		case 30:
			if ((currentKeyCode == -5) || (currentKeyCode == 53)) {
				if (dialogPage < dialogPageCount) {
					animTick = 0;
					dialogPage += 1;
				} else {
					SoundManager.stop();
					loadFloorDialog(21, 26);
					subIndex = 3;
					cursorX = 21;
				}
			}
			if (currentKeyCode == 35) {
				SoundManager.stop();
				loadFloorDialog(21, 26);
				subIndex = 3;
				cursorX = 21;
			}
			break;
		// Two-step exit: one key loads three images and moves to state 99, the other drops
		// numberImages and returns to the main menu. In 99 one key quits and the other calls
		// exitToWap.
		case 98:
			switch (currentKeyCode) {
			case -7:
				super.numberImages = null;
				super.numberImages = new Image[3];
				for (int i = 0; i < super.numberImages.length; i++) {
					super.numberImages[i] = IntroCanvas.loadImageResource("/img/logo/"
							+ (i + 14));
				}
				cursorX = 99;
				break;
			case -6:
				super.numberImages = null;
				cursorX = 3;
				break;
			default:
				break;
			}
			break;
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

	private void handleOptionKey(int paramInt) {
		if (menuPage == 1) {

			// Up and down wrap selectedIndex within 1..3.
			if ((paramInt == -1) || (paramInt == 50)) {
				if (super.selectedIndex > 1)
					super.selectedIndex -= 1;
				else {
					super.selectedIndex = 3;
				}
				showText("/sound/mmove");
			}

			if ((paramInt == -2) || (paramInt == 56)) {
				if (super.selectedIndex < 3)
					super.selectedIndex += 1;
				else {
					super.selectedIndex = 1;
				}
				showText("/sound/mmove");
			}

			if ((paramInt == -3) || (paramInt == 52)) {
				switch (super.selectedIndex) {
				// Volume cycles 80→100→130→80 on this key and the reverse on the other. Any other
				// stored value becomes 80 here and 100 there.
				case 1:
					if (GameData.sfxVolume == 80)
						GameData.sfxVolume = 100;
					else if (GameData.sfxVolume == 100)
						GameData.sfxVolume = 130;
					else
						GameData.sfxVolume = 80;
					showText("/sound/mmove");
					break;
				case 2:
					// Speed stays in 0..5 and wraps at both ends.
					if (GameData.speed > 0)
						GameData.speed -= 1;
					else {
						GameData.speed = 5;
					}
					showTextWithWait("/sound/intro", true);
					break;
				case 3:
					if (GameData.mode == 1) {
						GameData.mode = 0;
					} else {
						GameData.mode = 1;
						vibrateDevice();
					}
					showText("/sound/mmove");
					break;
				case 4:
					if (GameData.tempValue == 1) {
						GameData.tempValue = 0;
					} else {
						GameData.tempValue = 1;
					}
					showText("/sound/mmove");
				}
			}

			if ((paramInt == -4) || (paramInt == 54)) {

				switch (super.selectedIndex) {
				case 1:
					if (GameData.sfxVolume == 80)
						GameData.sfxVolume = 130;
					else if (GameData.sfxVolume == 100)
						GameData.sfxVolume = 80;
					else {
						GameData.sfxVolume = 100;
					}
					showText("/sound/mmove");
					break;
				case 2:
					if (GameData.speed < 5)
						GameData.speed += 1;
					else {
						GameData.speed = 0;
					}
					showTextWithWait("/sound/intro", true);
					break;
				case 3:
					if (GameData.mode == 1) {
						GameData.mode = 0;
					} else {
						GameData.mode = 1;
						vibrateDevice();
					}
					showText("/sound/mmove");
					break;
				case 4:
					if (GameData.tempValue == 1) {
						GameData.tempValue = 0;
					} else {
						GameData.tempValue = 1;
					}
					showText("/sound/mmove");
				}
			}
			// On the confirm keys, leaving options saves them and frees optionImages before
			// returning to state 3, except when selectedIndex is 4 with tempValue 1, which opens
			// the page-2 prompt instead.
			if ((paramInt == -5) || (paramInt == 53)) {
				if ((super.selectedIndex == 4) && (GameData.tempValue == 1)) {
					menuPage = 2;
					menuMode = 0;
				} else {
					menuPage = 1;
					GameData.tempValue = 0;

					gameState.saveOptionData();
					super.optionImages = null;
					System.gc();
					cursorX = 3;
				}

				showText("/sound/mselect");
			}
			if (paramInt == -7) {
				menuPage = 1;
				GameData.tempValue = 0;
				gameState.saveOptionData();
				super.optionImages = null;
				System.gc();
				cursorX = 3;
			}
		} else if (menuPage == 2) {
			// Page 2 is a yes/no prompt toggled by left and right. Key 49 reinitialises and moves
			// to page 3, and the confirm keys reinitialise only when menuMode is 1.
			if ((paramInt == -3) || (paramInt == 52) || (paramInt == -4)
					|| (paramInt == 54)) {
				if (menuMode == 1)
					menuMode = 0;
				else {
					menuMode = 1;
				}
				showText("/sound/mmove");
			}
			if ((paramInt == -5) || (paramInt == 53)) {
				if (menuMode == 1) {
					gameState.reinitData(true);
				} else {
					menuPage = 1;
				}

			}

			if (paramInt == 49) {
				gameState.reinitData(true);
				menuPage = 3;
			}
			if (paramInt == 50)
				menuPage = 1;
			if (paramInt == -7) {
				menuPage = 1;
			}
		} else {
			// Any key on page 3 clears menuMode and tempValue. Only the confirm keys return to
			// page 1.
			menuMode = 0;
			GameData.tempValue = 0;
			if ((paramInt == -5) || (paramInt == 53)) {
				menuPage = 1;
			}
		}
	}

	private void handleMenuSelect(int currentKeyCode) {
		// Up and down move through the seven entries only on menuPage 1 and wrap at both ends.
		if (((currentKeyCode == -1) || (currentKeyCode == 50))
				&& (menuPage == 1)) {
			subMenu = subMenu > 1 ? subMenu - 1 : 7;
			showText("/sound/mselect");
		}
		if (((currentKeyCode == -2) || (currentKeyCode == 56))
				&& (menuPage == 1)) {
			subMenu = subMenu < 7 ? subMenu + 1 : 1;
			showText("/sound/mselect");
		}
		if ((currentKeyCode == -5) || (currentKeyCode == 53)) {
			showText("/sound/mselect");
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
				// Entry 7 loads two logo images and opens the exit prompt (state 98).
				try {
					super.numberImages = new Image[2];
					for (int i = 0; i < super.numberImages.length; i++)
						super.numberImages[i] = IntroCanvas.loadImageResource("/img/logo/"
								+ (12 + i));
					cursorX = 98;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startNewGame() {
		subMenu = 1;
		// A new game takes two presses. Page 1 opens the confirm page with menuMode 1 preselected,
		// and on page 2 menuMode 0 cancels back to page 1.
		if (menuPage == 1) {
			menuMode = 1;
			menuPage = 2;
		} else if (menuPage == 2) {
			if (menuMode == 1) {
				gameState.reinitData(false);
				// The opening flag is set and saved before the intro dialog starts, so the intro
				// plays only on the first new game.
				if (GameData.openGameData[0][0] == 0) {
					GameData.openGameData[0][0] = 1;
					gameState.saveOpenGame();
					dialogPage = 0;
					loadDialog(0);
					loadDialogImages();
					showTextWithWait("/sound/slow", true);
					cursorX = 20;
				}
			} else
				menuPage = 1;
		}
	}

	private void openSettings() {
		subMenu = 4;
		menuPage = 1;
		gameState.loadOptionData();
		loadOptionImages();
		cursorX = 6;
	}

	private void continueGame() {
		// With no saved opening (openGameData[0][0] == 0), continue does what a confirmed new game
		// does: reinitialise, mark the opening as seen, save, then play dialog 0.
		if (GameData.openGameData[0][0] == 0) {
			gameState.reinitData(false);
			if (GameData.openGameData[0][0] == 0) {
				GameData.openGameData[0][0] = 1;
				gameState.saveOpenGame();
				dialogPage = 0;
				loadDialog(0);
				loadDialogImages();
				showTextWithWait("/sound/slow", true);
				cursorX = 20;
			}
		} else {
			// Event dialog 21 plays once: its flag is cleared and saved before the dialog is
			// shown, so a later continue goes to slot select.
			if (GameData.eventFlags[57] && (GameData.openGameData[0][21] == 1)) {
				GameData.openGameData[0][21] = 0;
				gameState.saveOpenGame();
				dialogPage = 0;
				loadDialog(21);
				loadDialogImages();
				showTextWithWait("/sound/slow", true);
				cursorX = 20;
			} else {
				loadFloorDialog(GameData.openGameData[1][turnCount], 26);
				loadGameSelImages();
				subIndex = 3;
				cursorX = 21;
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

	public String[] aboutTexts = { "产品发行商", "样例星河", "数码工作室", "客服电话",
			"000-00000000", "客服邮箱", "support@", "game.example", "产品提供商", "范例云图",
			"数码工作室", "网址", "www.publisher.example" };

	private void openAboutPage() {
		subMenu = 5;
		goldAmount = 1;
		loadRankImages();
		cursorX = 4;
	}

	private void drawAboutPage() {
		graphics.drawImage(rankImages[0], 80, offsetY + 15, 0);
		for (int i = 0; i < 6; i++) {
			// goldAmount is the 1-based page shown here (openAboutPage sets it to 1). The bound
			// check stops a short last page from indexing past the array.
			if ((goldAmount - 1) * 6 + i < aboutTexts.length) {
				GameData.menuScreen.drawText(aboutTexts[((goldAmount - 1) * 6 + i)], 33,
						offsetY + 130 + i * 18);
			}
		}

		drawLargeNumber(goldAmount, 105, offsetY + 242);
		graphics.drawImage(IntroCanvas.bigNumberImages[11], 115, offsetY + 243, 0);

		// Page count rounds up. Example: 13 texts at 6 per page give 13 / 6 + 1 = 3 pages, and
		// page 3 shows only index 12.
		int pages = 0;

		if (aboutTexts.length % 6 == 0)
			pages = aboutTexts.length / 6;
		else
			pages = aboutTexts.length / 6 + 1;

		drawLargeNumber(pages, 124, offsetY + 242);
	}

	private void openHelp() {
		subMenu = 6;
		loadHelpImages();
		subMenu = 1;
		menuPage = 1;
		cursorX = 5;
	}

	private void handleSlotSelect(int currentKeyCode) {
		// Slots 1 to 5 form a fixed grid, and each direction key has its own successor table. Left
		// cycles 1→2→3→1 and sends 4→5→2.
		if ((currentKeyCode == -3) || (currentKeyCode == 52)) {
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

			showText("/sound/mmove");
		}

		if ((currentKeyCode == -4) || (currentKeyCode == 54)) {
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

			showText("/sound/mmove");
		}

		// Up and down use the same mapping, so slots 1/5 and 3/4 swap with each other and slot 2
		// stays where it is.
		if ((currentKeyCode == -1) || (currentKeyCode == 50)) {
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

			showText("/sound/mmove");
		}

		if ((currentKeyCode == -2) || (currentKeyCode == 56)) {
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

			showText("/sound/mmove");
		}

		// Slot 5 opens the mart with the current turnCount; slots 1 to 4 set hpValue one above
		// GameData.level (16/15, 11/10, 1/0, 6/5) before loading that help page.
		if ((currentKeyCode == -5) || (currentKeyCode == 53)) {
			menuPage = 1;
			if (subIndex == 5) {
				loadMartImages();
				expAmount = turnCount;
				levelValue = 1;
				gameState.loadItemExplanation(52);
				cursorX = 25;
			} else {
				switch (subIndex) {
				case 1:
					hpValue = 16;
					GameData.level = 15;
					break;
				case 2:
					hpValue = 11;
					GameData.level = 10;
					break;
				case 3:
					hpValue = 1;
					GameData.level = 0;
					break;
				case 4:
					hpValue = 6;
					GameData.level = 5;
				}
				loadSGameHelp(hpValue, 3);
				cursorX = 22;
			}
		}
		// Back drops the item explanations and reloads the main menu images before returning to
		// state 3.
		if (currentKeyCode == -7) {
			gameState.itemExplanations = null;
			loadMainTextImages();
			menuPage = 1;
			cursorX = 3;
		}
	}
}
