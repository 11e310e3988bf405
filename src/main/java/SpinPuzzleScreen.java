/*
 * Runs a falling-piece puzzle round: single pieces drop into a grid, and the player swaps the
 * stacks of two adjacent columns to line up three equal pieces vertically. drawTitle advances
 * frameCount and the countdown and checks for a win or a timeout. In state 64, drawFrameDecor
 * first applies a pending swap, then drawBoard spawns, drops and lands the falling piece, applies
 * gravity, finds matches, animates clears and checks the top row for overflow. onEnter only sets
 * request flags and selection fields, which that drawing pass consumes, so the swap-then-draw
 * order within a call matters. Cleared pieces feed the round score and three mission counters
 * through advanceProgress, and four item methods switch to a cursor that clears a row, a column, a
 * color or a 3x3 area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpinPuzzleScreen extends LevelScreen {
	/**
	 * The piece in flight. Once it has moved down a row, the grid cell it occupies holds -2; at
	 * spawn in row 0 the grid is not marked.
	 */
	DropPiece fallingPiece;
	int cellWidth;
	int cellHeight;
	/**
	 * Left pixel of column 0, chosen per layout so that the playable width stays near x 120; for
	 * example, 4 columns of 23 px from 75 give a centre of 75 + 46 = 121.
	 */
	int originX;
	int originY;
	/**
	 * Count of column separator lines. Only columns - 1 columns hold pieces, so 5, 7 or 9 give 4,
	 * 6 or 8 playable columns.
	 */
	int columns;
	/**
	 * Frames between spawns and between one-row drops. A push sets it to 1, and landing restores
	 * it from baseDropDelay.
	 */
	int dropDelay;
	int baseDropDelay;
	/**
	 * The taller of the two selected columns' piece counts. It sets how many bottom rows
	 * swapBottomPair exchanges and how tall the cursor frame is.
	 */
	int stackHeight;
	/**
	 * -1 when no clear is running; 0 to 2 while crash frames are drawn; 3 on the one call that
	 * credits pendingScore.
	 */
	int crashPhase;
	/**
	 * Counts down a landed piece's bounce from 2 and also indexes rowOffsets. Spawning, swapping
	 * and match search all wait until it reaches 0.
	 */
	int settleTimer;
	// Cell values: piece index >= 0, -1 empty, -2 falling piece, -3 being cleared
	int[][] grid;
	/**
	 * 1 marks a cell whose piece just landed. drawBoard draws that cell with the bounce offset and
	 * keeps it out of gravity until settleTimer runs out.
	 */
	int[][] landed;
	/**
	 * Number of pieces marked -3 in the running clear. It is moved into roundScore and cleared
	 * when the animation ends.
	 */
	int pendingScore;
	/**
	 * Incremented by drawTitle in state 64 and reset to 0 at each spawn, so drop timing counts
	 * from the spawn; it also drives the blinking animations.
	 */
	int frameCount;
	int pieceKinds;
	int cleared;
	int goal;
	/**
	 * Set to 4 by a blocked swap. It is decremented on every drawBoard call and shakes the
	 * selected pair while positive.
	 */
	int flashTimer;
	int spareValue;
	int cursorCol;
	int cursorRow;
	/**
	 * Left column of the selected pair. It ranges from 0 to columns - 3, so selCol + 1 is always a
	 * playable column.
	 */
	int selCol;
	/**
	 * Indexed by settleTimer: the call after landing draws the piece at offset 0 (timer 2), and
	 * the next call draws it at -3 (timer 1).
	 */
	int[] rowOffsets = { -1, -3, 0 };
	boolean moveRequested;
	boolean held;
	boolean cursorMode;
	boolean pushRequested;
	boolean justDropped;
	private Image[] bgImages;
	private Image[] cursorImages;
	private Image[] arrowImages;
	private Image[] keyImages;
	private Image[] boxImages;
	private Image[] crashImages;
	/**
	 * Per-slot increments since the last clearHits. applyHits subtracts them from missionCounts;
	 * for example, a count of 50 with 12 hits goes back to 38.
	 */
	int[] hits = { 0, 0, 0 };
	int[] missionCounts = { 0, 0, 0 };
	/**
	 * Targets per slot. Slot 0 counts every cleared piece, slot 1 counts pieces of value 2 and
	 * slot 2 counts pieces of value 3.
	 */
	int[] thresholds = { 190, 120, 160 };
	boolean[] usedFlags = { false, false, false };

	/**
	 * Counts one hit toward a mission slot and returns true only on the call that reaches
	 * thresholds[slot]. It does nothing when the slot is disabled (-1), already done, or already
	 * at its threshold. useBonus adds stageLevel to the count before comparing.
	 */
	public boolean advanceProgress(int stage, int slot, boolean useBonus) {
		int base = 0;
		if (useBonus) {
			base = stageLevel;
		}
		// Testing before the increment means a count already at its threshold is never pushed past
		// it.
		if (missionCounts[slot] != -1 && !GameCanvas.gameData.isMissionDone(stage, slot + 1)
				&& base + missionCounts[slot] < thresholds[slot]) {
			missionCounts[slot]++;
			hits[slot]++;
			if (base + missionCounts[slot] >= thresholds[slot]) {
				// Three flags per stage, so stage 14, slot 2 is index 41.
				GameData.missionDone[(stage - 1) * 3 + slot] = true;
				rewardLevel = slot + 1;
				// The reward grows with the slot: slot 0 reaching 190 adds 200 to itemCounts[13],
				// slot 1 reaching 120 adds 300, and slot 2 reaching 160 adds 500.
				switch (rewardLevel) {
				case 1: {
					GameData.itemCounts[13] += 200;
					break;
				}
				case 2: {
					GameData.itemCounts[13] += 300;
					break;
				}
				case 3: {
					GameData.itemCounts[13] += 500;
					break;
				}
				}
				GameCanvas.gameData.markMissionDone(GameCanvas.currentGame, slot + 1);
				GameCanvas.gameData.saveItems();
				GameCanvas.animTick = 0;
				// State 66 draws the quest scene over the board, and resetting animTick restarts
				// its timing.
				GameCanvas.stageState = 66;
				System.out.println("\u56fa\u8bb0\u5df1\u508d");
				return true;
			}
		}
		return false;
	}
	/**
	 * missionCounts is the per-round mission count. -1 disables a slot, and applyHits takes back this
	 * round's hits.
	 */
	void clearMissionCounts() {
		missionCounts[0] = 0;
		missionCounts[1] = 0;
		missionCounts[2] = 0;
	}
	/**
	 * With every slot at -1, advanceProgress ignores all further hits until clearMissionCounts
	 * runs.
	 */
	void disableMissionCounts() { missionCounts[0] = -1; missionCounts[1] = -1; missionCounts[2] = -1; }
	void clearHits() { hits[0] = 0; hits[1] = 0; hits[2] = 0; }
	void applyHits() {
		missionCounts[0] -= hits[0];
		missionCounts[1] -= hits[1];
		missionCounts[2] -= hits[2];
	}

	/**
	 * initFields must run before showResult, because showResult fills grid and deactivates
	 * fallingPiece.
	 */
	SpinPuzzleScreen() {
		GameCanvas.currentGame = 14;
		loadImages();
		initFields();
		startStage(GameCanvas.currentGame);
		showResult(true);
	}

	public void initFields() {
		fallingPiece = new DropPiece();
		// 8 columns cover the widest layout, 9 separator lines with 8 playable columns.
		grid = new int[11][8];
		landed = new int[11][8];
		cellWidth = 23;
		cellHeight = 18;
		GameCanvas.animTick = 0;
		timeLimit = 0;
		timeLeft = 0;
	}

	public void loadImages() {
		// One try covers every load, so the first image that fails leaves the remaining array
		// entries null.
		try {
			arrowImages = new Image[2];
			keyImages = new Image[7];
			boxImages = new Image[8];
			crashImages = new Image[4];
			bgImages = new Image[5];
			cursorImages = new Image[6];
			bgImages[0] = Image.createImage("/img/spin/bg_0.png");
			bgImages[1] = Image.createImage("/img/spin/bg_1.png");
			bgImages[2] = Image.createImage("/img/rush/bg_0.png");
			bgImages[3] = Image.createImage("/img/rush/bg_1.png");
			bgImages[4] = Image.createImage("/img/spin/vline.png");
			int i = 0;
			for (i = 0; i < arrowImages.length; ++i) {
				arrowImages[i] = Image.createImage("/img/spin/arw_" + i + ".png");
			}
			for (i = 0; i < keyImages.length; ++i) {
				keyImages[i] = Image.createImage("/img/spin/key_" + (i + 1) + "_on.png");
			}
			for (i = 0; i < boxImages.length; ++i) {
				boxImages[i] = Image.createImage("/img/spin/box_" + i + ".png");
			}
			// Indices 0 to 2 are the clear frames drawn by drawClear; index 3 is the marker drawn
			// on a falling piece that blocks a swap.
			for (i = 0; i < crashImages.length; ++i) {
				if (i < 3) {
					crashImages[i] = Image.createImage("/img/effect/eff1_" + i + ".png");
				} else {
					crashImages[i] = Image.createImage("/img/spin/crash.png");
				}
			}
			// cursorImages 0 to 3 are the corners used by drawCursorFrame; indices 4 and 5 are the
			// two frames of the item cursor.
			for (i = 0; i < cursorImages.length - 2; ++i) {
				cursorImages[i] = Image.createImage("/img/spin/cursor_" + i + ".png");
			}
			cursorImages[4] = Image.createImage("/img/pair/cursor0.png");
			cursorImages[5] = Image.createImage("/img/pair/cursor1.png");
		}     catch (Exception ex) {
		        ex.printStackTrace();
		        System.out.println("\u9738\u70d9 8 \u635e\u56fa\u7624 \u80ba\u7239 \u89d2\u83e9");
		    }
	}

	public void onEnter(int key) {
		switch (GameCanvas.stageState) {
		case 64: {
			// While an item cursor is shown, keys move the cursor and fire uses the item instead
			// of playing.
			if (cursorMode) {
				switch (key) {
				case -1: {
					if (cursorRow > 0) {
						cursorRow--;
						break;
					}
					// Up from the top row wraps to the bottom row, and down from the bottom wraps
					// to row 0.
					cursorRow = grid.length - 1;
					break;
				}
				case -2: {
					if (cursorRow < grid.length - 1) {
						cursorRow++;
						break;
					}
					cursorRow = 0;
					break;
				}
				case -3: {
					if (cursorCol > 0) {
						cursorCol--;
						break;
					}
					// cursorCol covers the playable columns 0 to columns - 2, so with 7 columns,
					// left from 0 goes to 5.
					cursorCol = columns - 2;
					break;
				}
				case -4: {
					if (cursorCol < columns - 2) {
						cursorCol++;
						break;
					}
					cursorCol = 0;
					break;
				}
				case -5: {
					// Timers 5 to 8 are tested in that order, so the first nonzero one decides
					// which clear runs. That timer is then set to 10, replacing the 1000 set when
					// the item was used.
					if (super.itemTimers[5] >= 1) {
						clearRow();
						super.itemTimers[5] = 10;
					}     else if (super.itemTimers[6] >= 1) {
						clearColumn();
						super.itemTimers[6] = 10;
					}     else if (super.itemTimers[7] >= 1) {
						clearColor();
						super.itemTimers[7] = 10;
					}     else if (super.itemTimers[8] >= 1) {
						clearArea();
						super.itemTimers[8] = 10;
					}
					cursorMode = false;
					break;
				}
				}
				break;
			}
			switch (key) {
			case 35: {
				playEffect("/sound/popup");
				GameCanvas.animTick = 0;
				loadQuestText(GameCanvas.currentGame, 6);
				GameCanvas.stageState = 65;
				break;
			}
			case 42: {
				playEffect("/sound/popup");
				GameCanvas.selectedItem = 1;
				GameCanvas.stageState = 67;
				break;
			}
			case -6: {
				playEffect("/sound/popup");
				menuCount = 1;
				GameCanvas.stageState = 80;
				break;
			}
			// Digit keys 1 to 7 (codes 49 to 55) select a pair directly and request a swap, which
			// drawFrameDecor performs.
			case 49: {
				selCol = 0;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 50: {
				selCol = 1;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 51: {
				selCol = 2;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 52: {
				// Keys past the number of pair positions are ignored: with 5 columns
				// visibleColumns is 3, so key 4 does nothing.
				if (3 >= visibleColumns()) {
					break;
				}
				selCol = 3;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 53: {
				if (4 >= visibleColumns()) {
					break;
				}
				selCol = 4;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 54: {
				if (5 >= visibleColumns()) {
					break;
				}
				selCol = 5;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			case 55: {
				if (6 >= visibleColumns()) {
					break;
				}
				selCol = 6;
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			// Left and right only move the selection and wrap: with 5 columns selCol runs from 0
			// to 2, and left from 0 gives 2.
			case -3: {
				if (selCol > 0) {
					--selCol;
				}     else {
					selCol = columns - 3;
				}
				if (!SoundPlayer.hasPlayer) {
					playEffect("/sound/gmove");
				}
				break;
			}
			case -4: {
				if (selCol < columns - 3) {
					++selCol;
				}     else {
					selCol = 0;
				}
				if (!SoundPlayer.hasPlayer) {
					playEffect("/sound/gmove");
				}
				break;
			}
			// A push sets dropDelay to 1 so that the next spawn is not delayed. drawBoard then
			// drops the active piece straight to its landing cell.
			case -2:
			case 56: {
				if (!pushRequested) {
					pushRequested = true;
					dropDelay = 1;
					break;
				}
				break;
			}
			// Fire swaps the currently selected pair without moving the selection.
			case -5: {
				if (!moveRequested) {
					moveRequested = true;
					break;
				}
				break;
			}
			}
			break;
		}
		case 65: {
			handleExitKey(key);
			break;
		}
		case 67: {
			handleMainMenuKeys(key);
			break;
		}
		case 68: {
			adjustTargetScore(key);
			settleTimedScore(key);
			break;
		}
		case 69: {
			adjustTargetScore(key);
			switch (key) {
			case -5:
			// On menuPage 1, menuMode 0 disables all slots. menuMode 1 with at least 5 of
			// itemCounts[13] takes back this round's hits and disables slot 2, and with fewer it
			// leaves the counts alone. Any other page disables all slots.
			case 53: {
				if (GameCanvas.menuPage == 1) {
					GameCanvas.animTick = 0;
					switch (GameCanvas.menuMode) {
					case 0: {
						disableMissionCounts();
						break;
					}
					case 1: {
						if (GameData.itemCounts[13] >= 5) {
							applyHits();
							missionCounts[2] = -1;
						}     else {
						}
						break;
					}
					}
				}     else {
					disableMissionCounts();
				}
				break;
			}
			}
			handleMenuKeys(key);
			break;
		}
		case 70: {
			// Counts restart at 0 before the start handler runs.
			clearMissionCounts();
			handleStartKey(key);
			break;
		}
		case 71: {
			settleBonusScore(key);
			break;
		}
		case 80:
		case 81:
		case 82:
		case 83: {
			// Same take-back as in state 69, but only in state 81 with menuCount 2.
			if (GameCanvas.stageState == 81 && menuCount == 2 && (key == -5 || key == 53)
					&& GameCanvas.menuPage == 1 && GameCanvas.menuMode == 1 && GameData.itemCounts[13] >= 5) {
				applyHits();
			}
			handleStateKeys(key, GameCanvas.currentGame);
			break;
		}
		case 100: {
			handleConfirmKeys(key, GameCanvas.currentGame);
			break;
		}
		case 62: {
			handleHoldKey(key);
			break;
		}
		case 61: {
			handleCancelKey(key);
			break;
		}
		case 60: {
			handleSubMenuKeys(key, GameCanvas.currentGame);
			break;
		}
		}
	}

	/**
	 * In play state, success needs cleared >= goal with no clear animating. timeLeft is the time
	 * counter, and the round fails once it drops below 0.
	 */
	public void drawTitle() {
		GameCanvas.animTick++;
		if (GameCanvas.stageState == 64) {
			++frameCount;
			if (super.timeStopped) {
				held = true;
			}     else {
				held = false;
			}
			// Waiting for crashPhase -1 lets a clear started in the meantime finish before state
			// 68.
			if (crashPhase == -1 && cleared >= goal) {
				playEffect("/sound/success");
				GameCanvas.stageState = 68;
				GameCanvas.animTick = 0;
				return;
			}
			if (timeLeft < 0) {
				GameCanvas.stageState = 69;
				GameCanvas.animTick = 0;
				playEffect("/sound/fail");
				vibrateDevice();
				return;
			}
			// A nonzero itemTimers[3] takes priority and halves the countdown by counting only on
			// even values; otherwise a nonzero itemTimers[2] stops it. drawBoard gates the falling
			// piece the same way.
			if (super.itemTimers[3] == 0) {
				if (super.itemTimers[2] == 0) {
					timeLeft--;
				}
			}     else if (super.itemTimers[3] % 2 == 0) {
				timeLeft--;
			}
		}
	}

	/**
	 * Resets the round for level stageLevel. For stageLevel 12 this gives goal 26, pieceKinds 5, dropDelay 5,
	 * time 26 * 40 = 1040 ticks and 7 columns.
	 */
	public void showResult(boolean show) {
		GameCanvas.animTick = 0;
		settleTimer = 0;
		crashPhase = -1;
		pendingScore = 0;
		justDropped = false;
		moveRequested = false;
		stackHeight = 0;
		roundScore = 0;
		frameCount = 0;
		GameCanvas.animTick = 0;
		// The board starts 48 px below the top offset, under the HUD.
		originY = GameCanvas.offsetY + 48;
		cursorMode = false;
		super.speedHalved = false;
		super.timeStopped = false;
		super.elementsCleared = false;
		super.itemInUse = false;
		super.bonusFlag = false;
		super.freezeTicks = 0;
		super.sceneIndex = 0;
		clearHits();
		for (int i = 0; i < super.itemTimers.length; ++i) {
			super.itemTimers[i] = 0;
		}
		fallingPiece.active = false;
		// Every cell starts empty, including columns beyond the current layout.
		for (int r = 0; r < grid.length; ++r) {
			for (int c = 0; c < grid[0].length; ++c) {
				grid[r][c] = -1;
			}
		}
		loadClearImages();
		cleared = 0;
		goal = 15 + (stageLevel - 1);
		// goal reaches its cap at stageLevel 100.
		if (goal > 114) {
			goal = 114;
		}
		pieceKinds = 3 + stageLevel * 2 / 10;
		// The cap of 8 matches the number of box images and is reached at stageLevel 25.
		if (pieceKinds > 8) {
			pieceKinds = 8;
		}
		// Lower delays mean faster spawns and drops; stageLevel 41 and above gives 3.
		if (stageLevel <= 3) {
			dropDelay = 7;
		}     else if (stageLevel <= 10) {
			dropDelay = 6;
		}     else if (stageLevel <= 25) {
			dropDelay = 5;
		}     else if (stageLevel <= 40) {
			dropDelay = 4;
		}     else {
			dropDelay = 3;
		}
		baseDropDelay = dropDelay;
		// timeLimit keeps the starting value of 40 ticks per required piece.
		timeLeft = (timeLimit = goal * 40);
		// selCol starts at the middle pair position: with 3, 5 or 7 positions it is 1, 2 or 3.
		if (stageLevel <= 10) {
			columns = 5;
			originX = 75;
			selCol = 1;
		}     else if (stageLevel <= 20) {
			columns = 7;
			originX = 48;
			selCol = 2;
		}     else {
			columns = 9;
			originX = 27;
			selCol = 3;
		}
	}

	/**
	 * Every state except 100 first draws the HUD, background, result bar and alarm. Only the
	 * states that call drawBoard show the grid, and drawBoard changes the grid only in state 64.
	 */
	public void drawFrameDecor() {
		switch (GameCanvas.stageState) {
		case 60: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawSubMenu(GameCanvas.currentGame);
			break;
		}
		case 61: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			GameCanvas.gameData.drawBackground();
			drawStatusPanel(GameCanvas.currentGame);
			drawMissionPanel(GameCanvas.currentGame);
			break;
		}
		case 62: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			drawCursorFrame(GameCanvas.graphics);
			updateAnimation();
			break;
		}
		case 64: {
			countStack();
			// The swap runs before drawBoard and sets justDropped. That stops spawnPiece in the
			// same call, and drawBoard clears the flag at its end.
			if (!justDropped && moveRequested) {
				swapBottomPair();
				moveRequested = false;
				justDropped = true;
			}
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			if (cursorMode) {
				drawCursor(GameCanvas.graphics);
			}     else {
				drawCursorFrame(GameCanvas.graphics);
			}
			drawItemEffects();
			break;
		}
		case 65: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			GameCanvas.gameData.drawBackground();
			drawStatusPanel(GameCanvas.currentGame);
			drawMissionResult(GameCanvas.currentGame, thresholds[0], missionCounts[0], thresholds[1],
					missionCounts[1], thresholds[2], missionCounts[2]);
			break;
		}
		case 66: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			drawCursorFrame(GameCanvas.graphics);
			drawQuestScene();
			break;
		}
		case 67: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			drawCursorFrame(GameCanvas.graphics);
			drawItemPanel();
			break;
		}
		case 68: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			drawCursorFrame(GameCanvas.graphics);
			drawLevelIntro();
			break;
		}
		case 69: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawBoard(GameCanvas.graphics);
			drawCursorFrame(GameCanvas.graphics);
			drawContinueDialog();
			break;
		}
		case 70: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawRankScreen(GameCanvas.currentGame, runScore);
			break;
		}
		case 71: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawClearScene();
			break;
		}
		case 80: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawItemMenu(GameCanvas.currentGame, menuCount);
			break;
		}
		case 81: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawCoupon(GameCanvas.currentGame);
			break;
		}
		case 82: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawHelpLine(GameCanvas.currentGame);
			break;
		}
		case 83: {
			drawHud();
			drawBackground(GameCanvas.graphics);
			drawResultBar(cleared, goal);
			drawAlarm();
			drawSubMenu(GameCanvas.currentGame);
			break;
		}
		case 100: {
			drawReturnDialog();
			break;
		}
		}
	}
	/**
	 * Spawns only when no piece is active, no swap happened in this call, the bounce has ended, no
	 * clear is running and frameCount is a multiple of dropDelay. Resetting frameCount to 0 makes
	 * later drop timing count from the spawn.
	 */
	private void spawnPiece() {
		if (!fallingPiece.active && !justDropped && settleTimer == 0 && crashPhase == -1 &&
				frameCount % dropDelay == 0) {
			fallingPiece.piece = GameCanvas.nextRandom(0, pieceKinds - 1);
			// The column is drawn from the playable columns 0 to columns - 2.
			fallingPiece.col = GameCanvas.nextRandom(0, columns - 2);
			fallingPiece.row = 0;
			fallingPiece.active = true;
			frameCount = 0;
		}
	}
	/**
	 * Draws the grid and, in state 64 only, runs the game step: spawn, gravity on stacked pieces,
	 * the falling piece's drop and landing, match search, the clear animation and the overflow
	 * check. Drawing and changing the grid share one pass, so the order of these steps decides
	 * what each call shows.
	 */
	private void drawBoard(final Graphics graphics) {
		if (GameCanvas.stageState == 64) {
			spawnPiece();
		}
		for (int r = 0; r < grid.length; ++r) {
			for (int c = 0; c < columns - 1; ++c) {
				if (grid[r][c] >= 0) {
					// The bounce decrements settleTimer once per call: the call after landing
					// draws offset 0 and leaves 1, and the next draws -3 and leaves 0, which
					// clears the mark.
					if (landed[r][c] == 1) {
						graphics.drawImage(boxImages[grid[r][c]], originX + c * cellWidth, 
								originY + r * cellHeight + rowOffsets[settleTimer], 0);
						if (GameCanvas.stageState == 64) {
							settleTimer--;
							if (settleTimer <= 0) {
								landed[r][c] = 0;
							}
						}
					}     else if (r < grid.length - 1) {
						if (grid[r + 1][c] == -1) {
							final int tmp = grid[r][c];
							grid[r][c] = -1;
							grid[r + 1][c] = tmp;
							graphics.drawImage(boxImages[grid[r + 1][c]], originX + c *
									cellWidth, originY + (r + 1) * cellHeight, 0);
						}     else {
							graphics.drawImage(boxImages[grid[r][c]], originX + c * cellWidth, 
									originY + r * cellHeight, 0);
						}
					}     else {
						graphics.drawImage(boxImages[grid[r][c]], originX + c * cellWidth, 
								originY + r * cellHeight, 0);
					}
				}
			}
		}
		// Because of the post-decrement, flashTimer 4 shakes the pair on four calls and then keeps
		// going below 0. The shake redraws both columns pulled toward each other by animTick % 2.
		if (flashTimer-- > 0) {
			for (int r = 0; r < grid.length; ++r) {
				if (grid[r][selCol] >= 0) {
					graphics.drawImage(boxImages[grid[r][selCol]], originX + selCol * cellWidth + GameCanvas.animTick % 2, 
							originY + r * cellHeight, 0);
				}
				if (grid[r][selCol + 1] >= 0) {
					graphics.drawImage(boxImages[grid[r][selCol + 1]], originX + (selCol + 1) * cellWidth - GameCanvas.animTick % 2,
							originY + r * cellHeight, 0);
				}
			}
		}
		if (fallingPiece.active) {
			graphics.drawImage(boxImages[fallingPiece.piece], originX + fallingPiece.col * cellWidth, 
					originY + fallingPiece.row * cellHeight, 0);
			// This is tested after the decrement, so the marker on -2 cells shows on three of
			// those four calls.
			if (flashTimer > 0) {
				for (int r = 0; r < grid.length; ++r) {
					if (grid[r][selCol] == -2) {
						graphics.drawImage(crashImages[3], originX + selCol * cellWidth + 12, 
								originY + r * cellHeight, 0);
					}
					if (grid[r][selCol + 1] == -2) {
						graphics.drawImage(crashImages[3], originX + (selCol + 1) * cellWidth - 15, 
								originY + r * cellHeight, 0);
					}
				}
			}
			if (GameCanvas.stageState == 64) {
				// A push moves the piece through every empty cell below it in one call, clearing
				// each old cell and marking each new one -2.
				if (pushRequested) {
					while (grid.length - 1 > fallingPiece.row && grid[fallingPiece.row + 1][fallingPiece.col] == -1) {
						grid[fallingPiece.row][fallingPiece.col] = -1;
						++fallingPiece.row;
						grid[fallingPiece.row][fallingPiece.col] = -2;
					}
					// Landing writes the piece value into the grid, flags the bounce, ends the
					// push and restores dropDelay.
					if (grid.length - 1 <= fallingPiece.row || grid[fallingPiece.row + 1][fallingPiece.col] != -1) {
						dropDelay = baseDropDelay;
						grid[fallingPiece.row][fallingPiece.col] = fallingPiece.piece;
						landed[fallingPiece.row][fallingPiece.col] = 1;
						settleTimer = 2;
						fallingPiece.active = false;
						dropDelay = baseDropDelay;
						pushRequested = false;
						playEffect("/sound/turn");
					}
				}     else if (!cursorMode) {
					if (super.itemTimers[3] == 0) {
						// A nonzero itemTimers[2] freezes the piece in place, landing included.
						if (super.itemTimers[2] == 0) {
							// Drops happen when frameCount % dropDelay equals dropDelay / 2; with
							// dropDelay 5, the piece moves on frames 2, 7, 12 and so on after its
							// spawn.
							if (frameCount % dropDelay == dropDelay >> 1 &&
									grid.length - 1 > fallingPiece.row && grid[fallingPiece.row + 1][fallingPiece.col] == -1) {
								grid[fallingPiece.row][fallingPiece.col] = -1;
								++fallingPiece.row;
								grid[fallingPiece.row][fallingPiece.col] = -2;
							}
							if (grid.length - 1 <= fallingPiece.row || grid[fallingPiece.row + 1][fallingPiece.col] != -1) {
								dropDelay = baseDropDelay;
								grid[fallingPiece.row][fallingPiece.col] = fallingPiece.piece;
								landed[fallingPiece.row][fallingPiece.col] = 1;
								settleTimer = 2;
								fallingPiece.active = false;
								dropDelay = baseDropDelay;
								pushRequested = false;
								playEffect("/sound/turn");
							}
						}
					}     else if (super.itemTimers[3] % 2 == 0) {
						if (frameCount % dropDelay == dropDelay >> 1 &&
								grid.length - 1 > fallingPiece.row && grid[fallingPiece.row + 1][fallingPiece.col] == -1) {
							grid[fallingPiece.row][fallingPiece.col] = -1;
							++fallingPiece.row;
							grid[fallingPiece.row][fallingPiece.col] = -2;
						}
						if (grid.length - 1 <= fallingPiece.row || grid[fallingPiece.row + 1][fallingPiece.col] != -1) {
							grid[fallingPiece.row][fallingPiece.col] = fallingPiece.piece;
							landed[fallingPiece.row][fallingPiece.col] = 1;
							settleTimer = 2;
							fallingPiece.active = false;
							dropDelay = baseDropDelay;
							pushRequested = false;
							playEffect("/sound/turn");
						}
					}
				}
			}
		}
		// Matches are searched only after the bounce ends, and before drawClear, so a new clear
		// starts animating in the same call.
		if (GameCanvas.stageState == 64 && settleTimer <= 0) {
			findMatches();
		}
		drawClear(graphics);
		if (justDropped) {
			justDropped = false;
		}
		if (settleTimer <= 0 && GameCanvas.stageState == 64) {
			checkOverflow();
		}
	}

	/**
	 * Fails the round when any playable cell in row 0 holds a value other than -1, -2 or 8 to 13,
	 * which includes any stacked piece value from 0 to 7. The caller runs it only after
	 * settleTimer reaches 0, so a piece landing in row 0 fails once its bounce ends.
	 */
	private void checkOverflow() {
		boolean safe = false;
		for (int c = 0; c < columns - 1; ++c) {
			if (grid[0][c] != -1 && grid[0][c] != -2 && grid[0][c] != 8 &&
					grid[0][c] != 9 && grid[0][c] != 10 && grid[0][c] != 11 &&
					grid[0][c] != 12 && grid[0][c] != 13) {
				GameCanvas.stageState = 69;
				GameCanvas.animTick = 0;
				playEffect("/sound/fail");
				vibrateDevice();
				return;
			}
		}
	}
	/**
	 * Animates -3 cells over four calls. crashPhase 0, 1 and 2 draw the matching crash frame over
	 * each cell, and phase 2 also empties the cells so that gravity refills them on the next
	 * drawBoard. Phase 3 credits the score and ends the animation.
	 */
	private void drawClear(final Graphics graphics) {
		if (crashPhase == -1) {
			return;
		}
		if (crashPhase > 2) {
			crashPhase = -1;
			// The score per cleared piece rises by one every five levels. stageLevel 12 gives 5 + 2 = 7
			// per piece, so three pieces add 21.
			roundScore += pendingScore * (5 + (stageLevel - 1) / 5);
			cleared += pendingScore;
			pendingScore = 0;
			return;
		}
		for (int r = 0; r < grid.length; ++r) {
			for (int c = 0; c < grid[0].length; ++c) {
				if (grid[r][c] == -3) {
					// Each frame is centered on the point 9 px right of and 13 px below the cell
					// corner by subtracting half the image size.
					graphics.drawImage(crashImages[crashPhase], originX + c * cellWidth + 9 -
							(crashImages[crashPhase].getWidth() >> 1), originY + r * cellHeight + 13 -
							(crashImages[crashPhase].getHeight() >> 1), 0);
					if (crashPhase > 1) {
						grid[r][c] = -1;
					}
				}
			}
		}
		++crashPhase;
	}
	/**
	 * Only vertical runs count: a cell and the two below it holding the same piece value. The
	 * cells turn -3 at once, so a run of four matches only its top three; for example, the same
	 * value in rows 7 to 10 clears rows 7, 8 and 9 and leaves row 10.
	 */
	private void findMatches() {
		boolean found = false;
		for (int r = 0; r < grid.length - 2; ++r) {
			for (int c = 0; c < columns - 1; ++c) {
				if (grid[r][c] >= 0 && grid[r][c] == 
						grid[r + 1][c] && grid[r][c] == grid[r + 2][c]) {
					pendingScore += 3;
					// Each of the three pieces counts once for slot 0, and also for slot 1 if it
					// is value 2 or slot 2 if it is value 3.
					for (int k = 0; k < 3; ++k) {
						advanceProgress(GameCanvas.currentGame, 0, false);
						if (grid[r][c] == 2) {
							advanceProgress(GameCanvas.currentGame, 1, false);
						}
						if (grid[r][c] == 3) {
							advanceProgress(GameCanvas.currentGame, 2, false);
						}
					}
					grid[r][c] = -3;
					grid[r + 1][c] = -3;
					grid[r + 2][c] = -3;
					crashPhase = 0;
					playEffect("/sound/disappear");
				}
			}
		}
	}

	/**
	 * Needs the item unlocked and its timer at 0. It then takes one from itemCounts[4], saves,
	 * sets the timer to 1000 and opens the cursor on the selected column in the bottom row, where
	 * fire runs clearRow. With no stock it plays the short sound; otherwise it plays the wrong
	 * sound.
	 */
	public void useItemFive() {
		if (super.unlockedItems[5] && super.itemTimers[5] == 0) {
			if (GameData.itemCounts[4] > 0) {
				super.itemInUse = true;
				GameData.itemCounts[4]--;
				GameCanvas.gameData.saveItems();
				super.itemTimers[5] = 1000;
				GameCanvas.stageState = 64;
				cursorCol = selCol;
				cursorRow = grid.length - 1;
				cursorMode = true;
			}     else {
				playEffect("/sound/short");
			}
		}     else {
			playEffect("/sound/wrong");
		}
	}

	/**
	 * Same flow with itemCounts[5] and itemTimers[6]; fire then runs clearColumn as long as
	 * itemTimers[5] is 0.
	 */
	public void useItemSix() {
		if (super.unlockedItems[6] && super.itemTimers[6] == 0) {
			if (GameData.itemCounts[5] > 0) {
				super.itemInUse = true;
				GameData.itemCounts[5]--;
				GameCanvas.gameData.saveItems();
				super.itemTimers[6] = 1000;
				GameCanvas.stageState = 64;
				cursorCol = selCol;
				cursorRow = grid.length - 1;
				cursorMode = true;
			}     else {
				playEffect("/sound/short");
			}
		}     else {
			playEffect("/sound/wrong");
		}
	}

	/**
	 * Same flow with itemCounts[6] and itemTimers[7]; fire runs clearColor when timers 5 and 6 are
	 * both 0.
	 */
	public void useItemSeven() {
		if (super.unlockedItems[7] && super.itemTimers[7] == 0) {
			if (GameData.itemCounts[6] > 0) {
				super.itemInUse = true;
				GameData.itemCounts[6]--;
				GameCanvas.gameData.saveItems();
				super.itemTimers[7] = 1000;
				GameCanvas.stageState = 64;
				cursorCol = selCol;
				cursorRow = grid.length - 1;
				cursorMode = true;
			}     else {
				playEffect("/sound/short");
			}
		}     else {
			playEffect("/sound/wrong");
		}
	}

	/**
	 * Same flow with itemCounts[7] and itemTimers[8]; fire runs clearArea when timers 5 to 7 are
	 * all 0.
	 */
	public void useItemEight() {
		if (super.unlockedItems[8] && super.itemTimers[8] == 0) {
			if (GameData.itemCounts[7] > 0) {
				super.itemInUse = true;
				GameData.itemCounts[7]--;
				GameCanvas.gameData.saveItems();
				super.itemTimers[8] = 1000;
				GameCanvas.stageState = 64;
				cursorCol = selCol;
				cursorRow = grid.length - 1;
				cursorMode = true;
			}     else {
				playEffect("/sound/short");
			}
		}     else {
			playEffect("/sound/wrong");
		}
	}

	/**
	 * Alternates two images every two frames: when frameCount % 4 is 2 or 3 it draws
	 * cursorImages[4] shifted 2 px up and left, and otherwise cursorImages[5].
	 */
	public void drawCursor(final Graphics graphics) {
		if (frameCount % 4 > 1) {
			graphics.drawImage(cursorImages[4], originX - 1 + cursorCol * cellWidth - 2, 
					originY - 3 + cursorRow * cellHeight - 2, 0);
		}     else {
			graphics.drawImage(cursorImages[5], originX - 1 + cursorCol * cellWidth, 
					originY - 3 + cursorRow * cellHeight, 0);
		}
	}

	/**
	 * Marks each piece in cursorRow across the playable columns -3, adding one point and one round
	 * of mission progress per piece. An empty row starts no animation.
	 */
	public void clearRow() {
		boolean found = false;
		for (int c = 0; c < columns - 1; ++c) {
			if (grid[cursorRow][c] >= 0) {
				pendingScore++;
				found = true;
				advanceProgress(GameCanvas.currentGame, 0, false);
				if (grid[cursorRow][c] == 2) {
					advanceProgress(GameCanvas.currentGame, 1, false);
				}
				if (grid[cursorRow][c] == 3) {
					advanceProgress(GameCanvas.currentGame, 2, false);
				}
				grid[cursorRow][c] = -3;
			}
		}
		if (found) {
			crashPhase = 0;
			playEffect("/sound/disappear");
		}
	}

	/**
	 * Same as clearRow, but down cursorCol over all 11 rows.
	 */
	public void clearColumn() {
		boolean found = false;
		for (int r = 0; r < grid.length; ++r) {
			if (grid[r][cursorCol] >= 0) {
				pendingScore++;
				found = true;
				advanceProgress(GameCanvas.currentGame, 0, false);
				if (grid[r][cursorCol] == 2) {
					advanceProgress(GameCanvas.currentGame, 1, false);
				}
				if (grid[r][cursorCol] == 3) {
					advanceProgress(GameCanvas.currentGame, 2, false);
				}
				grid[r][cursorCol] = -3;
			}
		}
		if (found) {
			crashPhase = 0;
			playEffect("/sound/disappear");
		}
	}

	/**
	 * Clears every playable cell holding the value under the cursor; a cursor on a 4 clears all
	 * 4s. An empty target clears nothing, and -2 or -3 under the cursor also clears nothing,
	 * because only values >= 0 are taken.
	 */
	public void clearColor() {
		boolean found = false;
		final int target = grid[cursorRow][cursorCol];
		if (target != -1) {
			for (int r = 0; r < grid.length; ++r) {
				for (int c = 0; c < columns - 1; ++c) {
					if (grid[r][c] >= 0 && grid[r][c] == target) {
						pendingScore++;
						found = true;
						advanceProgress(GameCanvas.currentGame, 0, false);
						if (grid[r][c] == 2) {
							advanceProgress(GameCanvas.currentGame, 1, false);
						}
						if (grid[r][c] == 3) {
							advanceProgress(GameCanvas.currentGame, 2, false);
						}
						grid[r][c] = -3;
					}
				}
			}
		}
		if (found) {
			crashPhase = 0;
			playEffect("/sound/disappear");
		}
	}

	/**
	 * Clears the cursor cell and its eight neighbours, each checked against the grid edges and the
	 * last playable column, columns - 2. A cursor in a corner covers at most 4 cells.
	 */
	public void clearArea() {
		boolean found = false;
		if (grid[cursorRow][cursorCol] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow][cursorCol] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow][cursorCol] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow][cursorCol] = -3;
		}
		if (cursorRow > 0 && grid[cursorRow - 1][cursorCol] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow - 1][cursorCol] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow - 1][cursorCol] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow - 1][cursorCol] = -3;
		}
		if (cursorRow < grid.length - 1 && grid[cursorRow + 1][cursorCol] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow + 1][cursorCol] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow + 1][cursorCol] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow + 1][cursorCol] = -3;
		}
		if (cursorCol > 0 && grid[cursorRow][cursorCol - 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow][cursorCol - 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow][cursorCol - 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow][cursorCol - 1] = -3;
		}
		if (cursorCol < columns - 2 && grid[cursorRow][cursorCol + 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow][cursorCol + 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow][cursorCol + 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow][cursorCol + 1] = -3;
		}
		if (cursorRow > 0 && cursorCol > 0 && grid[cursorRow - 1][cursorCol - 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow - 1][cursorCol - 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow - 1][cursorCol - 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow - 1][cursorCol - 1] = -3;
		}
		if (cursorRow > 0 && cursorCol < columns - 2 && grid[cursorRow - 1][cursorCol + 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow - 1][cursorCol + 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow - 1][cursorCol + 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow - 1][cursorCol + 1] = -3;
		}
		if (cursorRow < grid.length - 1 && cursorCol > 0 && grid[cursorRow + 1][cursorCol - 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow + 1][cursorCol - 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow + 1][cursorCol - 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow + 1][cursorCol - 1] = -3;
		}
		if (cursorRow < grid.length - 1 && cursorCol < columns - 2 && grid[cursorRow + 1][cursorCol + 1] >= 0) {
			pendingScore++;
			found = true;
			advanceProgress(GameCanvas.currentGame, 0, false);
			if (grid[cursorRow + 1][cursorCol + 1] == 2) {
				advanceProgress(GameCanvas.currentGame, 1, false);
			}
			if (grid[cursorRow + 1][cursorCol + 1] == 3) {
				advanceProgress(GameCanvas.currentGame, 2, false);
			}
			grid[cursorRow + 1][cursorCol + 1] = -3;
		}
		if (found) {
			crashPhase = 0;
			playEffect("/sound/disappear");
		}
	}
	// Swaps the stacked pieces of the two selected columns unless a falling piece is in the way
	private void swapBottomPair() {
		if (settleTimer == 0 && crashPhase == -1) {
			boolean safe = false;
			// There is nothing to exchange when both bottom cells are empty.
			if (grid[grid.length - 1][selCol] == -1 && 
					grid[grid.length - 1][selCol + 1] == -1 && crashPhase == -1) {
				return;
			}
			// These rows cover the taller stack: with stacks of 3 and 5, rows 6 to 10 are checked
			// and swapped. A -2 anywhere in that range cancels the swap and starts the shake.
			for (int r = grid.length - stackHeight; r < grid.length; ++r) {
				if (grid[r][selCol] == -2 || grid[r][selCol + 1] == -2) {
					safe = false;
					flashTimer = 4;
					if (!SoundPlayer.hasPlayer) {
						playEffect("/sound/noturn");
					}
					vibrateDevice();
					return;
				}
				safe = true;
			}
			// With stackHeight 0 the loop never runs, so the flag stays false and nothing moves.
			if (safe) {
				if (!SoundPlayer.hasPlayer) {
					playEffect("/sound/appear01");
				}
				for (int r = grid.length - stackHeight; r < grid.length; ++r) {
					final int tmp = grid[r][selCol];
					grid[r][selCol] = grid[r][selCol + 1];
					grid[r][selCol + 1] = tmp;
				}
			}
		}
	}
	/**
	 * Counts the pieces in rows 1 to 10 of both selected columns, leaving out row 0 and cells that
	 * are empty, falling or clearing, and keeps the larger count.
	 */
	private void countStack() {
		int leftCount = 0;
		int rightCount = 0;
		for (int r = grid.length - 1; r > 0; --r) {
			if (grid[r][selCol] != -1 && grid[r][selCol] != -2 && grid[r][selCol] != -3) {
				++leftCount;
			}
			if (grid[r][selCol + 1] != -1 && grid[r][selCol + 1] != -2 && grid[r][selCol + 1] != -3) {
				++rightCount;
			}
		}
		if (!justDropped) {
			stackHeight = ((leftCount > rightCount) ? leftCount : rightCount);
		}
	}
	/**
	 * Draws four corners around the selected pair, from the top of the taller stack to the bottom
	 * row; stackHeight 3 gives h = 51. With stackHeight 0, h is -3, so only the bottom corners
	 * show. The corners step out by a pixel on odd frameCount and are hidden while a clear runs.
	 */
	private void drawCursorFrame(final Graphics graphics) {
		if (crashPhase != -1) {
			return;
		}
		final int x = originX + selCol * cellWidth - 4;
		final int y = originY + grid.length * cellHeight - stackHeight * cellHeight - 4;
		final int w = 41;
		final int h = stackHeight * cellHeight - 3;
		if (h > 0) {
			graphics.drawImage(cursorImages[0], x - frameCount % 2, y - frameCount % 2, 0);
			graphics.drawImage(cursorImages[1], x + w + frameCount % 2, y - frameCount % 2, 0);
		}
		graphics.drawImage(cursorImages[2], x - frameCount % 2, y + h + frameCount % 2, 0);
		graphics.drawImage(cursorImages[3], x + w + frameCount % 2, y + h + frameCount % 2, 0);
	}
	/**
	 * Number of pair positions, which is columns - 2 for each layout: 9 gives 7, 7 gives 5 and
	 * anything smaller gives 3.
	 */
	private int visibleColumns() {
		int cols;
		if (columns >= 9) {
			cols = 7;
		}     else if (columns >= 7) {
			cols = 5;
		}     else {
			cols = 3;
		}
		return cols;
	}
	/**
	 * Places fixed decorations relative to offsetY, then a separator at each column edge drawn
	 * twice 27 px apart. Below the board (11 rows of 18 px end at originY + 198) it draws one key
	 * hint per pair position and two arrows that bracket the selected pair and wiggle with
	 * frameCount.
	 */
	private void drawBackground(final Graphics graphics) {
		graphics.drawImage(bgImages[3], 21, GameCanvas.offsetY + 56, 0);
		graphics.drawImage(bgImages[3], 35, GameCanvas.offsetY + 68, 0);
		graphics.drawImage(bgImages[3], 175, GameCanvas.offsetY + 116, 0);
		graphics.drawImage(bgImages[3], 172, GameCanvas.offsetY + 165, 0);
		graphics.drawImage(bgImages[1], 172, GameCanvas.offsetY + 74, 0);
		graphics.drawImage(bgImages[1], 36, GameCanvas.offsetY + 168, 0);
		graphics.drawImage(bgImages[2], 14, GameCanvas.offsetY + 113, 0);
		graphics.drawImage(bgImages[0], 16, GameCanvas.offsetY + 217, 0);
		graphics.drawImage(bgImages[0], 67, GameCanvas.offsetY + 227, 0);
		graphics.drawImage(bgImages[0], 172, GameCanvas.offsetY + 217, 0);
		for (int i = 0; i < columns; ++i) {
			graphics.drawImage(bgImages[4], originX - 2 + i * cellWidth, originY, 0);
			graphics.drawImage(bgImages[4], originX - 2 + i * cellWidth, originY + 27, 0);
		}
		for (int i = 0; i < visibleColumns(); ++i) {
			graphics.drawImage(keyImages[i], originX - 2 + 18 + i * 23, originY + 205, 0);
		}
		graphics.drawImage(arrowImages[0], originX - 2 + 9 + frameCount % 2 + selCol * 23, 
				originY + 207, 0);
		graphics.drawImage(arrowImages[1], originX - 2 + 31 - frameCount % 2 + 
				selCol * 23, originY + 207, 0);
	}
	/**
	 * The falling piece: its value, which is also its box image index, its column and row, and
	 * whether it is in play.
	 */
	class DropPiece {
		int piece;
		int col;
		int row;
		int spare;
		boolean active;
	}
}
