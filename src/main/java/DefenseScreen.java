/*
 * Runs one arcade stage on a ladder grid of 9 rows by 8 columns. The user moves mom along the
 * bottom row and throws drops upward, while an opponent at playerColumn on the top row fires
 * bullets downward, and both kinds of shot turn sideways along the horizontal rungs they meet.
 * Fruit and trash items appear at rung midpoints: fruit hit by drops counts toward goalCount,
 * fruit hit by bullets raises missCount, and trash hit by a drop or a bullet reaching mom costs a
 * star unless itemTimers[4] is running. drawTitle advances the counters and decides a win or loss,
 * drawFrameDecor paints by stageState, and onEnter routes keys by the same stageState. paintGrid
 * recomputes the cell positions that every mover reads, so it has to run before them in each
 * frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * stageState, stageLevel, itemTimers, starCount, roundScore, currentGame and the drawing and sound
 * helpers are not declared here, so they are inherited.
 */
class DefenseScreen extends LevelScreen {

	/**
	 * These lengths size the image arrays in loadImages, and max_eff2_size and max_bullet_size
	 * also feed the frame index arithmetic in paintItems and moveDrops.
	 */
	private final int max_mom_size = 11;
	private final int max_fruit_size = 11;
	private final int max_tile_size = 4;
	private final int max_lim_size = 9;
	private final int max_bullet_size = 4;
	private final int max_eff2_size = 8;
    private final int max_god_size = 4;

	Image[] tileImages;

	Image[] fruitImages;

	Image[] momImages;

	Image[] limImages;

	Image[] bulletImages;

	Image[] effectImages2;

	Image[] godImages;

	int gridX;

	int gridY;

	int momState; // 0: idle, 1: throwing, 2: stunned

	/**
	 * Column 0..7 of mom on the bottom row; the left and right keys wrap it at both edges.
	 */
	int momColumn;

	int momTimer;

	/**
	 * A throw needs dropCooldown above this value, so with 4 at least five frames pass between two
	 * throws.
	 */
	int throwGap;

	int shotGap;

	/**
	 * Frames since the opponent last fired; drawTitle counts it up in play and fireBullet sets it
	 * back to 0.
	 */
	int bulletCooldown;

	/**
	 * Frames since mom's last throw, counted up by drawTitle and zeroed only when throwDrop
	 * actually launches a drop.
	 */
	int dropCooldown;

	/**
	 * Selects the face pair in paintHud: 1 after a drop catches fruit or a bullet hits trash, 2
	 * after a drop hits trash or a bullet hits fruit.
	 */
	int hitKind;

	/**
	 * -1 shows the idle faces; any other value counts up from 0 while the hitKind faces show.
	 */
	int flashTimer;

	/**
	 * Fruit destroyed by bullets. Reaching goalCount loses the round, and each drop that hits the
	 * opponent takes one back.
	 */
	int missCount;

	int actionState; // 0: moving, 1: shooting, 2: hit

	/**
	 * Top-row column of the opponent, 0..7, changed only by paintScene.
	 */
	int playerColumn;

	/**
	 * Frames left in the shooting pose (4) or the hit pose (50).
	 */
	int actionTimer;

	/**
	 * Set to 20 when the hit pose ends; while positive the opponent blinks and drops pass it
	 * without hitting.
	 */
	int cooldownFrames;

	/**
	 * Start x of the four pieces in the hit animation, spaced 2 px apart from 4 px left of the
	 * opponent's centre.
	 */
	int[] catchX;

	int catchY;

	/**
	 * 10 when a probe reached trash while picking the current target, otherwise 0.
	 */
	int probedKind;

	/**
	 * Step into catchSpeeds for the hit animation; the pieces stop drawing once it reaches the
	 * array length.
	 */
	int catchIndex;

	/**
	 * Number of the ten item slots used this round, 3 to 6 by stageLevel.
	 */
	int itemCount;

	/**
	 * Vertical step per frame of the hit pieces: they rise 25 px over the first three steps, then
	 * fall, ending 48 px below the start after all ten.
	 */
	final int[] catchSpeeds = { -10, -10, -5, 2, 6, 10, 10, 10, 15, 20 };
	/**
	 * The opponent may step a column only on frames where frameCounter is a multiple of this; it
	 * is used as a modulo and is never below 2.
	 */
	int shotInterval;

	/**
	 * Pixels per frame for probes and also their reach when they test for items.
	 */
	int probeSpeed;

	/**
	 * Counted up by drawTitle in play and set back to 0 when a hit splash ends; spawning, the
	 * opponent's steps and the two-frame animations all test it.
	 */
	int frameCounter;

	/**
	 * An item can spawn only on frames where frameCounter is a multiple of this.
	 */
	int spawnInterval;

	/**
	 * Row and left column of each rung in the order placed; only the first placedCount entries are
	 * valid, and items spawn on these.
	 */
	int[][] placedPositions;

	int cellWidth;

	int cellHeight;

	/**
	 * -1, or the column that the opponent is walking toward and will fire from.
	 */
	int targetColumn;

	/**
	 * Number of valid entries in placedPositions; buildPath sets it to 7 and each bullet that
	 * reaches the bottom can add one.
	 */
	int placedCount;

	/**
	 * addPathCell stops adding rungs once placedCount equals this.
	 */
	int targetPlaced;

	/**
	 * Highest fruit kind that spawnItem may choose; kind 10 is trash.
	 */
	int maxItemId; 

	int spare;

	/**
	 * kind 0 is a plain cell, 1 the left end of a rung and 2 its right end; x and y are screen
	 * positions that paintGrid sets on every paint.
	 */
	Sprite[][] cells;

	/**
	 * Mom's drops, at most two in flight.
	 */
	Sprite[] drops;

	/**
	 * Opponent bullets, at most seven in flight.
	 */
	Sprite[] bullets;

	/**
	 * One probe per column; probe i always starts in column i.
	 */
	Sprite[] probes;

	/**
	 * Item slots; only the first itemCount are spawned or painted.
	 */
	Sprite[] items;

	/**
	 * Fruit caught by drops; reaching goalCount wins the round in drawTitle.
	 */
	int caughtCount;

	int goalCount;

	/**
	 * Parallel to placedPositions; true while a settled item sits on that rung, so two items never
	 * share one.
	 */
	boolean[] occupied;

	int bulletSpeed;

	int dropSpeed;

	/**
	 * Counts one step of mission t (0..2) and returns true only on the call that completes it.
	 * bonusProgress[t] holds the progress, with -1 meaning disabled. With includeLevel set, stageLevel is added
	 * before comparing with bonusLimits. hitCounts[t] records the same steps so subtractHits can
	 * take them back.
	 */
	public boolean checkBonus(int setLevel, int t, boolean includeLevel) {
		// With includeLevel set and stageLevel 30, the 80 step limit of mission 2 is reached after
		// 50 steps instead of 80.
		int headStart = 0;
		if (includeLevel) {
			headStart = stageLevel;
		}
		// The step is skipped when the mission is disabled, already recorded as done, or already
		// at its limit, so no mission completes twice.
		if (bonusProgress[t] != -1 && !gameData.isMissionDone(setLevel, t + 1) && headStart + bonusProgress[t] < bonusLimits[t]) {
			bonusProgress[t]++;
			hitCounts[t]++;
			if (headStart + bonusProgress[t] >= bonusLimits[t]) {
				// missionDone holds three entries per set, so set 2 with t = 1 uses index 4.
				GameData.missionDone[(setLevel - 1) * 3 + t] = true;
				rewardLevel = t + 1;
				switch (rewardLevel) {
				case 1:
					// Completing mission 0, 1 or 2 adds 200, 300 or 500 to itemCounts[13].
					GameData.itemCounts[13] += 200;
					break;
				case 2:
					GameData.itemCounts[13] += 300;
					break;
				case 3:
					GameData.itemCounts[13] += 500;
					break;
				default:
					break;
				}
				// After recording and saving, state 66 shows the quest scene, and animTick
				// restarts so it begins from its first frame.
				gameData.markMissionDone(currentGame, t + 1);
				gameData.saveItems();
				animTick = 0;
				stageState = 66;
				return true;
			}
		}
		return false;
	}

	/**
	 * Re-enables all three missions at zero; onEnter calls it in state 70 before the start key is
	 * handled.
	 */
	void resetBonusHits() {
		bonusProgress[0] = 0;
		bonusProgress[1] = 0;
		bonusProgress[2] = 0;
	}

	/**
	 * -1 makes checkBonus skip each mission until resetBonusHits runs.
	 */
	void disableBonus() {
		bonusProgress[0] = -1;
		bonusProgress[1] = -1;
		bonusProgress[2] = -1;
	}

	/**
	 * Starts a new window of counted steps for subtractHits; showResult calls it at the start of
	 * each round.
	 */
	void clearHitCounts() {
		hitCounts[0] = 0;
		hitCounts[1] = 0;
		hitCounts[2] = 0;
	}

	/**
	 * Takes back every step counted since clearHitCounts, returning each mission to its value at
	 * round start.
	 */
	void subtractHits() {
		bonusProgress[0] -= hitCounts[0];
		bonusProgress[1] -= hitCounts[1];
		bonusProgress[2] -= hitCounts[2];
	}

	/**
	 * Steps added to each mission during the current round.
	 */
	int[] hitCounts = { 0, 0, 0 };

	/**
	 * Progress of missions 0, 1 and 2, or -1 while disabled.
	 */
	int[] bonusProgress = { 0, 0, 0 };

	/**
	 * Limits for mission 0 (fruit caught by drops), 1 (kind 4 caught) and 2 (drops that hit the
	 * opponent).
	 */
	int[] bonusLimits = { 200, 100, 80 };

	boolean[] bonusDone = { false, false, false, };

	int probeColumn;
	/**
	 * initGrid must create the sprite arrays before showResult resets them, and currentGame is set
	 * first because startStage and showResult both use the game number.
	 */
	DefenseScreen() {
		currentGame = 15;
		this.loadImages();
		this.initGrid();
		this.startStage(currentGame);
		this.showResult(true);
	}

	/**
	 * Allocates every sprite once; later rounds only reset their fields. With cellWidth 29 the
	 * eight columns span 232 px from gridX 2, and the nine rows of 19 px start 68 px below
	 * offsetY.
	 */
	public void initGrid() {
		this.cells = new Sprite[9][8];
		this.items = new Sprite[10];
		// 30 entries cap the number of rungs that can be placed, and occupied matches that length.
		this.placedPositions = new int[30][2];
		this.occupied = new boolean[30];
		this.drops = new Sprite[2];
		this.bullets = new Sprite[7];
		this.probes = new Sprite[8];
		this.catchX = new int[4];

		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[0].length; j++) {
				this.cells[i][j] = new Sprite();
			}
		}
		for (int i = 0; i < this.items.length; i++) {
			this.items[i] = new Sprite();
		}
		for (int i = 0; i < this.drops.length; i++) {
			this.drops[i] = new Sprite();
		}
		for (int i = 0; i < this.bullets.length; i++) {
			this.bullets[i] = new Sprite();
		}
		for (int i = 0; i < this.probes.length; i++) {
			this.probes[i] = new Sprite();
		}
		animTick = 0;
		timeLimit = 0;
		timeLeft = 0;
		cellWidth = 29;
		cellHeight = 19;
		gridX = 2;
		gridY = offsetY + 68;
		momColumn = 3;
	}

	/**
	 * fruitImages index equals item kind, with index 10 the trash picture for kind 10.
	 * effectImages2 holds four spawn frames at 0..3, the shot flash at 4 and three catch splash
	 * frames at 5..7.
	 */
	public void loadImages() {
		try {
			tileImages = new Image[max_tile_size];
			fruitImages = new Image[max_fruit_size];
			momImages = new Image[max_mom_size];
			limImages = new Image[max_lim_size];
			bulletImages = new Image[max_bullet_size];
			effectImages2 = new Image[max_eff2_size];
			godImages = new Image[max_god_size];

			for (int i = 0; i < tileImages.length; i++) {
				tileImages[i] = Image.createImage("/img/defen/tile_" + i + ".png");
			}
			for (int i = 0; i < fruitImages.length; i++) {
				if (i < 10) {
					fruitImages[i] = Image.createImage("/img/fruit/fruit" + (i + 1) + ".png");
				} else {
					fruitImages[i] = Image.createImage("/img/defen/trash.png");
				}
			}
			for (int i = 0; i < momImages.length; i++) {
				momImages[i] = Image.createImage("/img/defen/mom_" + i + ".png");
			}
			for (int i = 0; i < limImages.length; i++) {
				limImages[i] = Image.createImage("/img/defen/lim_" + i + ".png");
			}
			for (int i = 0; i < bulletImages.length; i++) {
				bulletImages[i] = Image.createImage("/img/defen/bullet_" + i + ".png");
			}
            for (int i = 0; i < godImages.length; i++) {
                godImages[i] = Image.createImage("/img/fish/god_" + i + ".png");
            }
			for (int i = 0; i < effectImages2.length; i++) {
				if (i < 4) {
					effectImages2[i] = Image.createImage("/img/effect/eff3_" + i + ".png");
				} else if (i < 5) {
					effectImages2[i] = Image.createImage("/img/effect/eff1_0.png");
				} else {
					effectImages2[i] = Image.createImage("/img/effect/eff5_" + (i - 5) + ".png");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("\u9738\u70d93 \u635e\u56fa\u7624\u80ba\u7239\u4fca\u77fe");
		}
	}

	/**
	 * Keys act according to stageState: 64 is play, 65 the mission panel, 67 the item panel, 69
	 * the continue dialog, and 80 to 83 the menus.
	 */
	public void onEnter(int keyCode) {
		switch (stageState) {
		case 60:
			handleSubMenuKeys(keyCode, currentGame);
			break;
		case 61:
			handleCancelKey(keyCode);
			break;
		case 62:
			handleHoldKey(keyCode);
			break;
		case 64:
			switch (keyCode) {
			// Opens the menu in state 80 with menuCount 1.
			case -6:
				playEffect("/sound/popup");
				menuCount = 1;
				stageState = 80;
				break;
			case -5:
			case Canvas.KEY_NUM5:
				// A stunned mom cannot throw or move until her 50 frames run out.
				if (this.momState == 2)
					break;
				if (this.dropCooldown > this.throwGap)
					throwDrop();
				break;
			case -4:
			case Canvas.KEY_NUM6:
				if (this.momState == 2)
					break;
				// Moving right past column 7 wraps to 0, and moving left past 0 wraps to 7.
				if (this.momColumn < this.cells[0].length - 1) {
					this.momColumn++;
					// The move sound plays only when SoundPlayer.hasPlayer is false.
					if (!SoundPlayer.hasPlayer)
						playEffect("/sound/cmove");
				} else {
					this.momColumn = 0;
					if (!SoundPlayer.hasPlayer)
						playEffect("/sound/cmove");
				}
				break;
			case -3:
			case Canvas.KEY_NUM4:
				if (this.momState == 2)
					break;
				if (this.momColumn > 0) {
					this.momColumn--;
					if (!SoundPlayer.hasPlayer)
						playEffect("/sound/cmove");
				} else {
					this.momColumn = cells[0].length - 1;
					if (!SoundPlayer.hasPlayer)
						playEffect("/sound/cmove");
				}
				break;
			// Opens the item panel, state 67, with the first entry selected.
			case Canvas.KEY_STAR:
				playEffect("/sound/popup");
				selectedItem = 1;
				stageState = 67;
				break;
			case Canvas.KEY_POUND:
				playEffect("/sound/popup");
				animTick = 0;
				loadQuestText(currentGame, 6);
				stageState = 65;
				break;
			default:
				break;
			}
			break;
		case 80:
		case 81:
		case 82:
		case 83:
			// In state 81 with menuCount 2, confirming page 1 in mode 1 with at least 5 of
			// itemCounts[13] rolls back this round's mission steps before handleStateKeys acts on
			// the same key.
			if (stageState == 81 && menuCount == 2) {
				if (keyCode == -5 || keyCode == Canvas.KEY_NUM5) {
					if (menuPage == 1) {
						switch (menuMode) {
						case 1:
							if (GameData.itemCounts[13] >= 5) {
								subtractHits();
							}
							break;
						default:
							break;
						}
					}
				}
			}
			handleStateKeys(keyCode, currentGame);
			break;
		case 65:
			switch (keyCode) {
			case -5:
			case -7:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_POUND:
				// Closing the panel drops the text loaded by loadQuestText and resumes play.
				dialogLines = null;
				stageState = 64;
				break;
			default:
				break;
			}
			break;
		case 68:
			adjustTargetScore(keyCode);
			settleTimedScore(keyCode);
			break;
		case 69:
			adjustTargetScore(keyCode);
			switch (keyCode) {
			case -5:
			case Canvas.KEY_NUM5:
				// On confirm, page 1 disables the missions in mode 0 or, with at least 5 of
				// itemCounts[13], rolls back this round's steps in mode 1; any other page disables
				// them. handleMenuKeys then sees the same key.
				if (menuPage == 1) {
					animTick = 0;
					switch (menuMode) {
					case 0:
						disableBonus();
						break;
					case 1:
						if (GameData.itemCounts[13] >= 5) {
							subtractHits();
						} else {
						}
						break;
					default:
						break;
					}
				} else {
					disableBonus();
				}
				break;
			default:
				break;
			}
			handleMenuKeys(keyCode);
			break;
		case 67:
			handleMainMenuKeys(keyCode);
			break;
		case 100:
			handleConfirmKeys(keyCode, currentGame);
			break;
		case 70:
			// Missions are re-armed at zero before the start key can begin a new stage.
			resetBonusHits();
			handleStartKey(keyCode);
			break;
		case 71:
			settleBonusScore(keyCode);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns every cell to kind 0, removing all rungs.
	 */
	private void clearCellStates() {
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[0].length; j++) {
				this.cells[i][j].kind = 0;
			}
		}
	}

	/**
	 * Also paints the grid and the items, so it must run before anything that reads cell
	 * positions.
	 */
	private void paintHud(Graphics g) {
		paintGrid(g);
		if (this.flashTimer == -1) {
			g.drawImage(this.momImages[8], 66, this.viewHeight - 27, 0);
			g.drawImage(this.limImages[6], 155, this.viewHeight - 27, 0);
		} else {
			switch (this.hitKind) {
			case 1:
				g.drawImage(this.momImages[9], 66, this.viewHeight - 27, 0);
				g.drawImage(this.limImages[8], 155, this.viewHeight - 27, 0);
				break;
			case 2:
				g.drawImage(this.limImages[7], 155, this.viewHeight - 27, 0);
				g.drawImage(this.momImages[10], 66, this.viewHeight - 27, 0);
				break;
			}
			// The hit faces stay for 21 paints, with flashTimer 0 to 20, and then -1 restores the
			// idle faces.
			if (this.flashTimer < 20) {
				this.flashTimer++;
			} else {
				this.flashTimer = -1;
			}
		}
		// 16711680 is 0xFF0000, red, for the two progress bars below.
		g.setColor(16711680);
		g.drawImage(this.tileImages[3], 88, this.viewHeight - 24, 0);
		// Both bars reach 60 px at goalCount; 5 caught of 15 draws 20 px. goalCount is 14 + stageLevel,
		// so it is at least 15 for stageLevel >= 1.
		g.fillRect(90, this.viewHeight - 22, this.caughtCount * 60 / this.goalCount, 2);
		g.drawImage(this.tileImages[3], 95, this.viewHeight - 15, 0);
		g.fillRect(97, this.viewHeight - (15 - 2), this.missCount * 60 / this.goalCount, 2);
	}

	/**
	 * Cell screen positions are recomputed on every paint. throwDrop, fireBullet, spawnProbe and
	 * the cell lookups read them, so the positions are valid only after the first paint. Kinds
	 * 0..2 index tileImages directly; index 3 is the bar frame.
	 */
	private void paintGrid(Graphics g) {
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[0].length; j++) {
				this.cells[i][j].x = this.gridX + j * this.cellWidth;
				this.cells[i][j].y = this.gridY + i * this.cellHeight;
				g.drawImage(this.tileImages[this.cells[i][j].kind], this.cells[i][j].x, this.cells[i][j].y, 0);
			}
		}
		// A light grey strip (0xE8E8E8), 210 px wide and 10 px tall, across the top of row 0,
		// starting 11 px in from gridX.
		g.setColor(15263976);
		g.fillRect(this.gridX + 11, this.gridY, 210, 10);

		paintItems(g);
	}

	/**
	 * Adds at most one item per call, only on frames where frameCounter is a multiple of spawnInterval.
	 */
	private void spawnItem() {
		for (int i = 0; i < this.itemCount; i++) {
			if (this.items[i].active || this.frameCounter % this.spawnInterval != 0)
				continue;
			// Draws a random rung among the placedCount valid ones and redraws until its occupied
			// flag is clear.
			int pos = nextRandom(0, this.placedCount - 1);
			this.items[i].state = 0;
			for (; this.occupied[pos];
				pos = nextRandom(0, this.placedCount - 1));
			// x is the rung's midpoint, the right edge of its left cell, and y is the row centre,
			// both relative to the grid; painting adds gridX and gridY. A rung at row 4, column 2
			// gives x 87 and y 85.
			this.items[i].x = (this.placedPositions[pos][1] * this.cellWidth + this.cellWidth);
			this.items[i].y = (this.placedPositions[pos][0] * this.cellHeight + (this.cellHeight >> 1));
			// A rung whose screen y falls outside 100..210 is passed over with nothing marked, and
			// the next free slot draws again.
			if (this.gridY + this.items[i].y < 100 || this.gridY + this.items[i].y > 210)
				continue;
			this.items[i].slot = pos;
			this.occupied[pos] = true;
			// Four spawn frames play before the item becomes active; only then can probes, drops
			// and bullets touch it.
			this.items[i].flashFrames = 4;
			if (!SoundPlayer.hasPlayer)
				playEffect("/sound/accept");
			int roll = nextRandom(1, 100);
			// Once active, trash disappears after these 50 frames; fruit stays until something
			// hits it.
			this.items[i].waitFrames = 50;
			// Fruit (kind 0..maxItemId) rather than trash (kind 10) comes with 80% chance up to
			// stageLevel 4. The chance falls by 5% per 4 levels, down to 30% above stageLevel 40.
			if (this.stageLevel <= 4) {
				if (roll <= 80) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 8) {
				if (roll <= 75) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 12) {
				if (roll <= 70) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 16) {
				if (roll <= 65) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 20) {
				if (roll <= 60) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 24) {
				if (roll <= 55) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 28) {
				if (roll <= 50) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 32) {
				if (roll <= 45) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 36) {
				if (roll <= 40) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (this.stageLevel <= 40) {
				if (roll <= 35) {
					this.items[i].kind = nextRandom(0, this.maxItemId);
				} else {
					this.items[i].kind = 10;
				}
			} else if (roll <= 30) {
				this.items[i].kind = nextRandom(0, this.maxItemId);
			} else {
				this.items[i].kind = 10;
			}
			// Make sure at least one item on the board is not trash
			boolean hasValue = false;
			// Inactive slots keep the kind from their last use, so this checks slot contents and
			// not only what is on screen.
			for (int j = 0; j < this.itemCount; j++) {
				if (this.items[j].kind != 10) {
					hasValue = true;
				}
			}
			if (!hasValue)
				this.items[i].kind = nextRandom(0, this.maxItemId);
			// At most one spawn per call.
			break;
		}
	}

	/**
	 * Spawns, draws, animates and retires items. Their flash counters and trash timers advance
	 * only in state 64, so other states draw them frozen.
	 */
	private void paintItems(Graphics g) {
		if (stageState == 64)
			spawnItem();
		for (int i = 0; i < this.itemCount; i++) {
			if (!this.items[i].active && this.items[i].flashFrames > 0) {
				// During spawn, flashFrames 4 down to 1 selects effectImages2 0 to 3.
				g.drawImage(this.effectImages2[max_eff2_size / 2 - this.items[i].flashFrames],
						this.gridX + this.items[i].x, this.gridY + this.items[i].y, Graphics.HCENTER | Graphics.VCENTER);
				if (stageState == 64) {
					this.items[i].flashFrames--;
					if (this.items[i].flashFrames <= 0) {
						this.items[i].active = true;
					}
				}
			}
			if (!this.items[i].active)
				continue;
			g.drawImage(this.fruitImages[this.items[i].kind], this.gridX + this.items[i].x, this.gridY + this.items[i].y,
					Graphics.HCENTER | Graphics.VCENTER);
			if (this.items[i].flashFrames > 0) {
				// mode 0, caught by a drop, plays splash frames 5 to 7 at the fixed catch point;
				// mode 1, shot, jitters the flash at index 4 over the item.
				if (this.items[i].mode == 0) {
					g.drawImage(this.effectImages2[max_eff2_size - this.items[i].flashFrames], this.items[i].splashX + 1, this.items[i].splashY,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					g.drawImage(this.effectImages2[max_eff2_size / 2], this.gridX + this.items[i].x - 3 + this.frameCounter % 2, this.gridY + this.items[i].y - 3, Graphics.HCENTER | Graphics.VCENTER);
				}
				if (stageState == 64) {
					this.items[i].flashFrames--;
					if (this.items[i].flashFrames <= 0) {
						// Resetting frameCounter restarts the spawnInterval wait before the next spawn.
						// It also realigns the shotInterval and alternate-frame checks.
						this.frameCounter = 0;
						// A shot item is removed as soon as its flash ends; a caught one stays
						// active in state 1 and flies toward mom.
						if (this.items[i].mode == 1) {
							this.items[i].state = 2;
							this.items[i].active = false;
						}
					}
				}
			} else {
				// Trash counts waitFrames down after its flash and then frees its rung and leaves
				// play.
				if (stageState == 64 && this.items[i].kind == 10) {
					if (this.items[i].waitFrames > 0) {
						this.items[i].waitFrames--;
					} else {
						this.occupied[this.items[i].slot] = false;
						this.items[i].active = false;
					}
				}
			}
			// Each frame a caught item steps toward the point above mom's column at viewHeight -
			// 60 until setTrajectory retires it.
			if (stageState == 64 && this.items[i].state == 1 && this.items[i].mode == 0) {
				setTrajectory(i, this.gridX + this.cells[this.cells.length - 1][this.momColumn].x + (this.cellWidth >> 1), this.viewHeight - 60);
			}
			// state 2 means finished, whether set by a shot or by setTrajectory on arrival.
			if (this.items[i].state == 2) {
				this.items[i].active = false;
			}
		}
	}

	/**
	 * Re-arms every stopped probe on each play frame so all eight keep scanning their columns,
	 * then runs the opponent by actionState, and moves bullets last.
	 */
	private void paintScene(Graphics g) {
		if (stageState == 64) {
			spawnProbe(0);
			spawnProbe(1);
			spawnProbe(2);
			spawnProbe(3);
			spawnProbe(4);
			spawnProbe(5);
			spawnProbe(6);
			spawnProbe(7);
		}
		switch (this.actionState) {
		case 0:
			// While itemTimers[2] is nonzero the opponent makes no decisions, and paintBullets
			// stops its bullets too.
			if (stageState == 64 && this.itemTimers[2] == 0) {
				if (targetColumn != -1) {
					int roll = nextRandom(1, 100);
					boolean keepTarget = true;
					// When the probe found trash, the target is dropped with a chance that rises
					// with stageLevel. It is 40% up to stageLevel 5, 5% more per 5 levels, and 80% above 40.
					if (probedKind == 10) {
						if (stageLevel <= 5) {
							if (roll <= 40)
								keepTarget = false;
						} else if (stageLevel <= 10) {
							if (roll <= 45)
								keepTarget = false;
						} else if (stageLevel <= 15) {
							if (roll <= 50)
								keepTarget = false;
						} else if (stageLevel <= 20) {
							if (roll <= 55)
								keepTarget = false;
						} else if (stageLevel <= 25) {
							if (roll <= 60)
								keepTarget = false;
						} else if (stageLevel <= 30) {
							if (roll <= 65)
								keepTarget = false;
						} else if (stageLevel <= 35) {
							if (roll <= 70)
								keepTarget = false;
						} else if (stageLevel <= 40) {
							if (roll <= 75)
								keepTarget = false;
						} else if (roll <= 80) {
							keepTarget = false;
						}
					}
					if (!keepTarget) {
						probedKind = 0;
						targetColumn = -1;
					}
					// Steps playerColumn one column toward the target on frames divisible by
					// shotInterval; while itemTimers[3] is nonzero its value must also be even.
					// Once aligned, the target is cleared, and a bullet fires only if more than
					// shotGap frames have passed since the last shot.
					if (keepTarget && this.actionTimer == 0) {
						if (this.playerColumn == targetColumn) {
							targetColumn = -1;
							if (this.bulletCooldown > this.shotGap) {
								fireBullet();
								this.actionState = 1;
								this.actionTimer = 4;
								targetColumn = -1;
								probedKind = 0;
							}
						} else if (this.playerColumn > targetColumn) {
							if (this.frameCounter % this.shotInterval == 0) {
								if (this.itemTimers[3] == 0) {
									if (this.itemTimers[2] == 0) {
										this.playerColumn--;
									}
								} else if (this.itemTimers[3] % 2 == 0) {
									this.playerColumn--;
								}
							}
						} else if (this.frameCounter % this.shotInterval == 0) {
							if (this.itemTimers[3] == 0) {
								if (this.itemTimers[2] == 0) {
									this.playerColumn++;
								}
							} else if (this.itemTimers[3] % 2 == 0) {
								this.playerColumn++;
							}
						}
					}
				} else {
					// With no target the probes run, and on frames divisible by a random 7..14 the
					// column drifts. roll 0..9 <= moveChance means left, so 6, 2 and 4 give 70%,
					// 30% and 50% when right of, left of or level with momColumn. A move
					// past either edge is dropped.
					targetColumn = moveProbes(g);
					if (this.frameCounter % nextRandom(7, 14) == 0) {
						int roll = nextRandom(0, 9);
						int moveChance;
						if (this.playerColumn > this.momColumn) {
							moveChance = 6;
						} else if (this.playerColumn < this.momColumn) {
							moveChance = 2;
						} else {
							moveChance = 4;
						}
						if (roll <= moveChance) {
							if (this.playerColumn > 0) {
								if (this.frameCounter % this.shotInterval == 0) {
									this.playerColumn--;
								} else if (this.frameCounter % this.shotInterval == 0) {
									this.playerColumn++;
								}
							}
						} else if (this.playerColumn < this.cells[0].length - 1) {
							if (this.frameCounter % this.shotInterval == 0) {
								this.playerColumn++;
							} else if (this.frameCounter % this.shotInterval == 0) {
								this.playerColumn--;
							}
						}
					}
				}
			}
			// During cooldownFrames the opponent is drawn only on even values, which makes it
			// blink, and the normal drawing is skipped.
			if (this.cooldownFrames > 0) {
				if (this.cooldownFrames % 2 == 0) {
					g.drawImage(this.limImages[1], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 9,
							this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 25,
							Graphics.HCENTER | Graphics.TOP);
					g.drawImage(this.limImages[0], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1),
							this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 35 - this.frameCounter % 2,
							Graphics.HCENTER | Graphics.TOP);
				}
				this.cooldownFrames--;
				break;
			} else {
				g.drawImage(this.limImages[1], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 9, this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 25, Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.limImages[0], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1), this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 35 - this.frameCounter % 2, Graphics.HCENTER | Graphics.TOP);
			}

			break;
		// Shooting pose for the 4 frames set when a bullet is fired.
		case 1:
			if (this.actionTimer > 0) {
				g.drawImage(this.limImages[0], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1),
						this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 33,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.limImages[2], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 1,
						this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 15,
						Graphics.HCENTER | Graphics.TOP);
				if (stageState == 64) {
					this.actionTimer--;
					if (this.actionTimer <= 0) {
						this.actionTimer = 0;
						this.actionState = 0;
					}
				}
			}
			break;
		// Hit pose for 50 frames, after which 20 cooldown frames begin.
		case 2:
			if (this.actionTimer > 0) {
				g.drawImage(this.limImages[0], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) + this.frameCounter % 2,
						this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 35,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.limImages[3], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 1 + this.frameCounter % 2,
						this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 17,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.limImages[4 + this.actionTimer % 2], this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 1 + this.frameCounter % 2, this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1) - 30, Graphics.HCENTER | Graphics.TOP);
				if (stageState == 64) {
					this.actionTimer--;
					if (this.actionTimer <= 0) {
						this.actionTimer = 0;
						this.actionState = 0;
						this.cooldownFrames = 20;
					}
				}
			}
			// The pieces spread outward by 3 and 2 px per step on each side while catchY follows
			// catchSpeeds; after ten steps they are no longer drawn.
			if (this.catchIndex < this.catchSpeeds.length) {
				g.drawImage(this.fruitImages[0], this.catchX[0] - this.catchIndex * 3, this.catchY,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.fruitImages[1], this.catchX[1] - this.catchIndex * 2, this.catchY,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.fruitImages[2], this.catchX[2] + this.catchIndex * 2, this.catchY,
						Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.fruitImages[2], this.catchX[3] + this.catchIndex * 3, this.catchY,
						Graphics.HCENTER | Graphics.VCENTER);
				if (stageState == 64) {
					this.catchY += this.catchSpeeds[this.catchIndex];
					this.catchIndex++;
				}
			}
			break;
		}

		paintBullets(g);
	}

	/**
	 * Launches from the first free drop slot, at the bottom row's y in mom's column, heading up;
	 * when both drops are in flight nothing happens and dropCooldown keeps counting.
	 */
	private void throwDrop() {
		for (int i = 0; i < this.drops.length; i++) {
			if (this.drops[i].active)
				continue;
			// Cell x already includes gridX, so the drop holds screen coordinates, unlike items.
			this.drops[i].x = this.cells[this.cells.length - 1][this.momColumn].x + (this.cellWidth >> 1);
			this.drops[i].y = this.cells[this.cells.length - 1][this.cells[0].length - 1].y;
			this.momTimer = 4;
			this.momState = 1;
			this.drops[i].active = true;
			this.drops[i].direction = 0;
			this.dropCooldown = 0;
			playEffect("/sound/throw");
			break;
		}
	}

	/**
	 * Uses the first free bullet slot at the row 0 centre of playerColumn, heading down;
	 * bulletCooldown restarts only when a bullet actually launches.
	 */
	private void fireBullet() {
		for (int i = 0; i < this.bullets.length; i++) {
			if (this.bullets[i].active)
				continue;
			this.bullets[i].x = this.cells[0][this.playerColumn].x + (this.cellWidth >> 1);
			this.bullets[i].y = this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1);
			this.bullets[i].active = true;
			this.bullets[i].direction = 1;
			this.bulletCooldown = 0;
			break;
		}
	}

	/**
	 * This re-arms the probe for column index at row 0's centre once the previous one has stopped.
	 * Probe i always starts in column i, and paintScene relies on that when it compares
	 * playerColumn with targetColumn.
	 */
	private void spawnProbe(int index) {
		if (this.probes[index].active)
			return;
		this.probeColumn = index;
		this.probes[index].x = this.cells[0][this.probeColumn].x + (this.cellWidth >> 1);
		// Row 0's y is read through column 7, which works because every cell in a row shares the
		// same y.
		this.probes[index].y = this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1);
		this.probes[index].active = true;
		this.probes[index].direction = 1;
	}

	/**
	 * Maps a screen point to its cell by removing the grid origin and dividing; the point must lie
	 * inside the grid or the index goes out of range. For example, x 95 gives (95 - 2) / 29 =
	 * column 3.
	 */
	private Sprite dropCell(int i) {
		int row = 0;
		int col = 0;
		col = (this.drops[i].x - this.gridX) / this.cellWidth;
		row = (this.drops[i].y - this.gridY) / this.cellHeight;
		return this.cells[row][col];
	}

	/**
	 * Same mapping as dropCell, for bullet i.
	 */
	private Sprite bulletCell(int i) {
		int row = 0;
		int col = 0;
		col = (this.bullets[i].x - this.gridX) / this.cellWidth;
		row = (this.bullets[i].y - this.gridY) / this.cellHeight;
		return this.cells[row][col];
	}

	/**
	 * Same mapping as dropCell, for probe i.
	 */
	private Sprite probeCell(int i) {
		int row = 0;
		int col = 0;
		col = (this.probes[i].x - this.gridX) / this.cellWidth;
		row = (this.probes[i].y - this.gridY) / this.cellHeight;
		return this.cells[row][col];
	}

	/**
	 * Bullets move at bulletSpeed normally, at half speed while itemTimers[3] runs, and not at all
	 * while only itemTimers[2] runs.
	 */
	private void paintBullets(Graphics g) {
		int speed = 0;
		if (this.itemTimers[3] == 0) {
			if (this.itemTimers[2] == 0) {
				speed = this.bulletSpeed;
			} else {
				speed = 0;
			}
		} else {
			speed = this.bulletSpeed >> 1;
		}
		for (int i = 0; i < this.bullets.length; i++) {
			if (!this.bullets[i].active)
				continue;
			if (stageState == 64) {
				// When a falling bullet comes within speed of a cell centre it snaps there: on
				// kind 1 it turns right, on kind 2 it turns left, and at the far end of the rung
				// it turns down again. For example, entering a kind 1 cell in column 2 from above,
				// it moves right into column 3, snaps there and falls again.
				switch (bulletCell(i).kind) {
				case 0:
					// Same ladder rules as moveProbes. While speed is 0 the snap test never
					// passes and the bullet stays in place.
					if (speed > distance(this.bullets[i].x, this.bullets[i].y, bulletCell(i).x + (this.cellWidth >> 1), bulletCell(i).y + (this.cellHeight >> 1))) {
						this.bullets[i].x = bulletCell(i).x + (this.cellWidth >> 1);
						this.bullets[i].y = bulletCell(i).y + (this.cellHeight >> 1);
						this.bullets[i].direction = 1;
					}
					break;
				case 1:
					if (speed > distance(this.bullets[i].x, this.bullets[i].y, bulletCell(i).x + (this.cellWidth >> 1), bulletCell(i).y + (this.cellHeight >> 1))) {
						this.bullets[i].x = bulletCell(i).x + (this.cellWidth >> 1);
						this.bullets[i].y = bulletCell(i).y + (this.cellHeight >> 1);
						if (this.bullets[i].direction == 1) {
							this.bullets[i].direction = 3;
						} else {
							this.bullets[i].direction = 1;
						}
					}
					break;
				case 2:
					if (speed > distance(this.bullets[i].x, this.bullets[i].y, bulletCell(i).x + (this.cellWidth >> 1), bulletCell(i).y + (this.cellHeight >> 1))) {
						this.bullets[i].x = bulletCell(i).x + (this.cellWidth >> 1);
						this.bullets[i].y = bulletCell(i).y + (this.cellHeight >> 1);
						if (this.bullets[i].direction == 1) {
							this.bullets[i].direction = 2;
						} else {
							this.bullets[i].direction = 1;
						}
					}
					break;
				}
				// Directions are 0 up, 1 down, 2 left, 3 right.
				switch (this.bullets[i].direction) {
				case 0:
					this.bullets[i].y -= speed;
					break;
				case 1:
					this.bullets[i].y += speed;
					break;
				case 2:
					this.bullets[i].x -= speed;
					break;
				case 3:
					this.bullets[i].x += speed;
					break;
				}
				// Mom's hit point is her column centre, 14 px below the bottom row's top, since
				// (19 + 9) >> 1 = 14. Within 10 px the bullet is spent, and unless itemTimers[4]
				// runs mom is stunned for 50 frames and loses a star.
				if (10 > distance(this.bullets[i].x, this.bullets[i].y, this.cells[this.cells.length - 1][this.momColumn].x + (this.cellWidth >> 1), this.cells[this.cells.length - 1][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1))) {
					if (this.itemTimers[4] == 0) {
						this.momState = 2;
						this.momTimer = 50;
						vibrateDevice();
						starCount--;
						if (starCount <= 0) {
							starCount = 0;
						}
						playEffect("/sound/dizzy");
					}
					this.bullets[i].active = false;
					targetColumn = -1;
				}
				// Only settled items (active, flash finished, state 0) can be hit, and setting j
				// to items.length ends the scan after the first hit.
				for (int j = 0; j < this.items.length; j++) {
					if (this.items[j].active && this.items[j].flashFrames == 0 && this.items[j].state == 0) {
						if (10 > distance(this.bullets[i].x, this.bullets[i].y, this.gridX + this.items[j].x, this.gridY + this.items[j].y)) {
							this.items[j].mode = 1;
							this.items[j].flashFrames = 3;
							this.items[j].state = 1;
							this.flashTimer = 0;
							this.occupied[this.items[j].slot] = false;
							this.bullets[i].active = false;
							if (this.items[j].kind == 10) {
								this.hitKind = 1;
							} else {
								playEffect("/sound/despari");
								this.hitKind = 2;
								this.missCount++;
							}
							j = this.items.length;
							targetColumn = -1;
							// Once goalCount fruit have been destroyed, the round ends as a loss
							// in state 69.
							if (this.missCount >= this.goalCount) {
								playEffect("/sound/fail");
								stageState = 69;
								vibrateDevice();
							}
						}
					}
				}
				// A bullet that reaches the bottom row's centre line leaves play and adds a rung,
				// until placedCount reaches targetPlaced.
				if (this.bullets[i].y >= this.cells[this.cells.length - 1][this.cells[0].length - 1].y + (this.cellHeight >> 1)) {
					this.bullets[i].active = false;
					targetColumn = -1;
					addPathCell();
				}
			}
			// Bullets alternate between bullet_0 and bullet_1 by frame.
			g.drawImage(this.bulletImages[0 + this.frameCounter % 2], this.bullets[i].x, this.bullets[i].y, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * This method never draws the probes. Each starts at the top of the column equal
	 * to its index, follows the ladder down, and stops on first touching any active item. The
	 * return value is that start column, or -1 when no probe touched an item this frame. A probe
	 * that touches trash while probedKind is 0 sets probedKind to 10.
	 */
	private int moveProbes(Graphics g) {
		for (int i = 0; i < this.probes.length; i++) {
			if (!this.probes[i].active)
				continue;
			switch (probeCell(i).kind) {
			case 0:
				if (this.probeSpeed > distance(this.probes[i].x, this.probes[i].y, probeCell(i).x + (this.cellWidth >> 1), probeCell(i).y + (this.cellHeight >> 1))) {
					this.probes[i].x = probeCell(i).x + (this.cellWidth >> 1);
					this.probes[i].y = probeCell(i).y + (this.cellHeight >> 1);
					this.probes[i].direction = 1;
				}
				break;
			case 1:
				if (this.probeSpeed > distance(this.probes[i].x, this.probes[i].y, probeCell(i).x + (this.cellWidth >> 1), probeCell(i).y + (this.cellHeight >> 1))) {
					this.probes[i].x = probeCell(i).x + (this.cellWidth >> 1);
					this.probes[i].y = probeCell(i).y + (this.cellHeight >> 1);
					if (this.probes[i].direction == 1) {
						this.probes[i].direction = 3;
					} else {
						this.probes[i].direction = 1;
					}
				}
				break;
			case 2:
				if (this.probeSpeed > distance(this.probes[i].x, this.probes[i].y, probeCell(i).x + (this.cellWidth >> 1), probeCell(i).y + (this.cellHeight >> 1))) {
					this.probes[i].x = probeCell(i).x + (this.cellWidth >> 1);
					this.probes[i].y = probeCell(i).y + (this.cellHeight >> 1);
					if (this.probes[i].direction == 1) {
						this.probes[i].direction = 2;
					} else {
						this.probes[i].direction = 1;
					}
				}
				break;
			}
			switch (this.probes[i].direction) {
			case 0:
				this.probes[i].y -= this.probeSpeed;
				break;
			case 1:
				this.probes[i].y += this.probeSpeed;
				break;
			case 2:
				this.probes[i].x -= this.probeSpeed;
				break;
			case 3:
				this.probes[i].x += this.probeSpeed;
				break;
			}
			for (int j = 0; j < this.items.length; j++) {
				if (!this.items[j].active)
				continue;
				// Probes test against probeSpeed rather than the fixed 10 px used by drops and
				// bullets, and they also see items that are still flashing or were caught.
				if (this.probeSpeed > this.distance(this.probes[i].x, this.probes[i].y, this.gridX + this.items[j].x, this.gridY + this.items[j].y)) {
					this.probes[i].active = false;
					if (this.items[j].kind == 10 && this.probedKind == 0) {
						this.probedKind = this.items[j].kind;
					}
					// Returning on the first touch leaves the later probes unmoved on this frame.
					return i;
				}
			}
			if (this.probes[i].y >= this.cells[this.cells.length - 1][this.cells[0].length - 1].y + (this.cellHeight >> 1)) {
				this.probes[i].active = false;
			}
		}
		return -1;
	}

	/**
	 * Moves mom's drops up the ladder and resolves whatever they meet: the opponent, an item, a
	 * bullet or the top edge.
	 */
	private void moveDrops(Graphics g) {
		for (int i = 0; i < this.drops.length; i++) {
			if (!this.drops[i].active)
				continue;
			if (stageState == 64) {
				// The upward mirror of the bullet rules: a rising drop turns right at kind 1 and
				// left at kind 2, and rises again at the far end of the rung.
				switch (dropCell(i).kind) {
				case 0:
					if (this.dropSpeed > distance(this.drops[i].x, this.drops[i].y, dropCell(i).x + (this.cellWidth >> 1), dropCell(i).y + (this.cellHeight >> 1))) {
						this.drops[i].x = dropCell(i).x + (this.cellWidth >> 1);
						this.drops[i].y = dropCell(i).y + (this.cellHeight >> 1);
						this.drops[i].direction = 0;
					}
					break;
				case 1:
					if (this.dropSpeed > distance(this.drops[i].x, this.drops[i].y, dropCell(i).x + (this.cellWidth >> 1), dropCell(i).y + (this.cellHeight >> 1))) {
						this.drops[i].x = dropCell(i).x + (this.cellWidth >> 1);
						this.drops[i].y = dropCell(i).y + (this.cellHeight >> 1);
						if (this.drops[i].direction == 0) {
							this.drops[i].direction = 3;
						} else {
							this.drops[i].direction = 0;
						}
					}
					break;
				case 2:
					if (this.dropSpeed > distance(this.drops[i].x, this.drops[i].y, dropCell(i).x + (this.cellWidth >> 1), dropCell(i).y + (this.cellHeight >> 1))) {
						this.drops[i].x = dropCell(i).x + (this.cellWidth >> 1);
						this.drops[i].y = dropCell(i).y + (this.cellHeight >> 1);
						if (this.drops[i].direction == 0) {
							this.drops[i].direction = 2;
						} else {
							this.drops[i].direction = 0;
						}
					}
					break;
				}
				switch (this.drops[i].direction) {
				case 0:
					this.drops[i].y -= this.dropSpeed;
					break;
				case 1:
					this.drops[i].y += this.dropSpeed;
					break;
				case 2:
					this.drops[i].x -= this.dropSpeed;
					break;
				case 3:
					this.drops[i].x += this.dropSpeed;
					break;
				}
				// A drop can hit the opponent only outside its hit pose and its cooldown.
				if (this.cooldownFrames <= 0 && this.actionState != 2) {
					if (10 > distance(this.drops[i].x, this.drops[i].y, this.cells[0][this.playerColumn].x + (this.cellWidth >> 1), this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1))) {
						this.actionState = 2;
						for (int j = 0; j < this.catchX.length; j++) {
							// The four pieces start at centre - 4, - 2, + 0 and + 2 px.
							this.catchX[j] = this.cells[0][this.playerColumn].x + (this.cellWidth >> 1) - 4 + j * 2;
						}
						this.catchY = this.cells[0][this.cells[0].length - 1].y + (this.cellHeight >> 1);
						this.actionTimer = 50;
						this.catchIndex = 0;
						this.drops[i].active = false;
						playEffect("/sound/receive01");
						// A hit on the opponent takes back one miss and counts a step of mission
						// 2.
						if (missCount >= 1) {
							missCount--;
							if (missCount < 0) missCount = 0;
						}
						checkBonus(currentGame, 2, false);
					}
				}
				for (int j = 0; j < this.items.length; j++) {
					if (!(this.items[j].active && this.items[j].state == 0 && this.items[j].flashFrames == 0)) {
						continue;
					}
					if (10 > distance(this.drops[i].x, this.drops[i].y, this.gridX + this.items[j].x, this.gridY + this.items[j].y)) {
						// Kind 4 scores twice: here and again in the fruit branch below, for
						// missions 1 and 0. Each score adds 5 + (stageLevel - 1) / 5 to roundScore, e.g. 7
						// at stageLevel 12.
						if (this.items[j].kind == 4) {
							checkBonus(currentGame, 1, false);
							this.caughtCount++;
							this.roundScore += 5 + (stageLevel - 1) / 5;
						}
						// Trash costs a star unless itemTimers[4] runs; fruit scores, counts
						// toward goalCount and steps mission 0.
						if (this.items[j].kind == 10) {
							if (this.itemTimers[4] == 0) {
								playEffect("/sound/plate");
								vibrateDevice();
								starCount--;
								hitKind = 2;
								if (starCount <= 0)
									starCount = 0;
							}
						} else {
							playEffect("/sound/getitem");
							this.caughtCount++;
							this.roundScore += 5 + (stageLevel - 1) / 5;
							hitKind = 1;
							checkBonus(currentGame, 0, false);
						}
						// Catching fixes the splash point in screen coordinates, frees the rung
						// and spends the drop, while the item stays active in state 1 for its
						// flight.
						this.items[j].splashX = this.gridX + this.items[j].x;
						this.items[j].splashY = this.gridY + this.items[j].y;
						this.items[j].mode = 0;
						this.items[j].flashFrames = 3;
						this.items[j].state = 1;
						this.flashTimer = 0;
						this.occupied[this.items[j].slot] = false;
						this.drops[i].active = false;
						j = this.items.length;
					}
				}
				for (int j = 0; j < this.bullets.length; j++) {
					// A drop and a settled bullet within 10 px cancel each other, and a flash is
					// drawn at both.
					if (this.bullets[j].active && this.bullets[j].flashFrames == 0 && 10 > distance(this.drops[i].x, this.drops[i].y, this.bullets[j].x, this.bullets[j].y)) {
						g.drawImage(this.effectImages2[max_eff2_size / 2], this.drops[i].x - 3 + this.frameCounter % 2, this.drops[i].y - 3, Graphics.HCENTER | Graphics.VCENTER);
						g.drawImage(this.effectImages2[max_eff2_size / 2], this.bullets[j].x - 3 + this.frameCounter % 2, this.bullets[j].y - 3, Graphics.HCENTER | Graphics.VCENTER);
						this.bullets[j].active = false;
						this.drops[i].active = false;
						j = this.bullets.length;
					}
				}
				// A drop that rises to the grid's top edge leaves play.
				if (this.drops[i].y <= this.gridY) {
					this.drops[i].active = false;
				}
			}
			// The index is 2 + frameCounter % 2, so drops alternate between bullet_2 and bullet_3.
			g.drawImage(this.bulletImages[1 + max_bullet_size / 2 - 1 + this.frameCounter % 2], this.drops[i].x, this.drops[i].y, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * Moves drops first, then draws mom in her bottom-row column by momState: idle, throwing for 4
	 * frames, or shaking for 50 frames while stunned.
	 */
	private void paintMom(Graphics g) {
		moveDrops(g);
		switch (this.momState) {
		case 0:
			g.drawImage(this.momImages[2], this.cells[this.cells.length - 1][this.momColumn].x + (this.cellWidth >> 1),
					((this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1)) + 11),
					Graphics.HCENTER | Graphics.TOP);
			g.drawImage(this.momImages[7], this.cells[this.cells.length - 1][this.momColumn].x + (this.cellWidth >> 1),
					this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) + 1 - this.frameCounter % 2,
					Graphics.HCENTER | Graphics.TOP);
			g.drawImage(this.momImages[0 + this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1),
					this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 20,
					Graphics.HCENTER | Graphics.TOP);
			break;
		case 1:
			if (this.momTimer > 0) {
				g.drawImage(this.momImages[3], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) - 1,
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 9,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.momImages[0 + this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1),
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 25,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.momImages[6], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) + 15,
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 40, 0);
				// Throw and stun timers count down on every paint, not only in state 64.
				this.momTimer--;
				if (this.momTimer <= 0) {
					this.momTimer = 0;
					this.momState = 0;
				}
			}
			break;
		case 2:
			if (this.momTimer > 0) {
				g.drawImage(this.momImages[2], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) + this.momTimer % 2,
						(this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) + 11),
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.momImages[7], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) + this.momTimer % 2,
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) + 1,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.momImages[0 + this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) + this.momTimer % 2,
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 20,
						Graphics.HCENTER | Graphics.TOP);
				g.drawImage(this.momImages[4 + this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x + (this.cellWidth >> 1) + this.momTimer % 2,
						this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y + (this.cellHeight + (this.cellHeight >> 1) >> 1) - 25,
						Graphics.HCENTER | Graphics.TOP);
				this.momTimer--;
				if (this.momTimer <= 0) {
					this.momTimer = 0;
					this.momState = 0;
				}
			}
			break;
		}
		// While itemTimers[4] runs, godImages are drawn beside mom, on her left or on her right
		// when she is in column 0, and they blink on even frames once the timer drops under 50.
		if (this.itemTimers[4] != 0) {
			if (this.itemTimers[4] < 50) {
				if (this.frameCounter % 2 == 0) {
					if (this.momColumn > 0) {
						BaseCanvas.graphics.drawImage(this.godImages[1], this.cells[(this.cells.length - 1)][this.momColumn].x - 25,
								this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y - 10, 0);
					} else {
						BaseCanvas.graphics.drawImage(this.godImages[3], this.cells[(this.cells.length - 1)][this.momColumn].x + 28,
								this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y - 10, 0);
					}
				}
			} else {
				if (this.momColumn > 0) {
					BaseCanvas.graphics.drawImage(this.godImages[this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x - 25,
							this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y - 10, 0);
				} else {
					BaseCanvas.graphics.drawImage(this.godImages[2 + this.frameCounter % 2], this.cells[(this.cells.length - 1)][this.momColumn].x + 28,
							this.cells[(this.cells.length - 1)][this.cells[0].length - 1].y - 10, 0);
				}
			}
		}
	}

	/**
	 * Lays the first rungs: one starting in each column 0 to 6, in random rows 3 to 5. A row is
	 * redrawn while that cell is the right end of the previous rung, so neighbouring rungs never
	 * share a row. At most one of the three rows is blocked, so the loop ends, and placedCount
	 * reaches 7.
	 */
	private void buildPath() {
		int row = nextRandom(3, 5);
		this.cells[row][0].kind = 1;
		this.cells[row][1].kind = 2;
		this.placedPositions[this.placedCount][0] = row;
		this.placedPositions[this.placedCount][1] = 0;
		this.placedCount++;
		for (int i = 1; i < 7; i++) {
			for (; this.cells[row][i].kind != 0;
				row = nextRandom(3, 5));
			this.cells[row][i].kind = 1;
			this.cells[row][i + 1].kind = 2;
			this.placedPositions[this.placedCount][0] = row;
			this.placedPositions[this.placedCount][1] = i;
			this.placedCount++;
		}
	}

	/**
	 * Adds one random rung in rows 1 to 7 where both cells are plain, so the top and bottom rows
	 * never get rungs; it returns without adding when none fits. openCells' 56 rows exceed the 49
	 * possible starts (7 rows by 7 columns).
	 */
	private void addPathCell() {
		if (this.targetPlaced == this.placedCount)
			return;
		int count = 0;
		int[][] openCells = new int[56][2];
		for (int i = 1; i < this.cells.length - 1; i++) {
			for (int j = 0; j < this.cells[0].length - 1; j++) {
				if (this.cells[i][j].kind == 0 && this.cells[i][j + 1].kind == 0) {
					openCells[count][0] = i;
					openCells[count][1] = j;
					count++;
				}
			}
		}
		if (count < 1)
			return;
		int pick = nextRandom(0, count - 1);
		this.placedPositions[this.placedCount][0] = openCells[pick][0];
		this.placedPositions[this.placedCount][1] = openCells[pick][1];
		this.placedCount++;
		this.cells[openCells[pick][0]][openCells[pick][1]].kind = 1;
		this.cells[openCells[pick][0]][openCells[pick][1] + 1].kind = 2;
	}

	/**
	 * One record for every moving or placed thing; which fields matter depends on the array that
	 * holds it.
	 */
	class Sprite {
		int kind;
		int x;
		int y;
		int targetX;
		int targetY;
		int dx;
		int dy;
		int stepX;
		int stepY;
		/**
		 * Manhattan length of the remaining flight, set by setTrajectory.
		 */
		int distance;
		/**
		 * Index into placedPositions and occupied of the rung the item sits on.
		 */
		int slot;
		/**
		 * Frames left in a spawn flash or a hit effect.
		 */
		int flashFrames;
		/**
		 * 0 when caught by a drop, 1 when hit by a bullet.
		 */
		int mode;
		int direction; // 0-3
		int waitFrames;
		int splashX;
		int splashY;
		/**
		 * 0 settled, 1 hit and animating, 2 finished.
		 */
		int state;
		boolean active;
	}

	/**
	 * Resets a round and derives the difficulty from stageLevel. For stageLevel 10 this gives shotGap 6,
	 * goalCount 24, spawnInterval 10, maxItemId 4, shotInterval 6, probeSpeed 6, targetPlaced 15,
	 * itemCount 3, bulletSpeed 6, dropSpeed 5 and three stars.
	 */
	public void showResult(boolean reset) {
		roundScore = 0;
		roundGoal = 0;
		animTick = 0;
		this.placedCount = 0;
		this.frameCounter = 0;
		this.caughtCount = 0;
		this.catchIndex = 0;
		this.missCount = 0;
		this.bulletCooldown = 0;
		this.dropCooldown = 0;
		this.momColumn = 3;
		this.playerColumn = 3;
		this.momState = 0;
		this.actionState = 0;
		this.probedKind = 0;
		this.momTimer = 0;
		this.actionTimer = 0;
		this.hitKind = 0;
		this.flashTimer = -1;
		targetColumn = -1;
		speedHalved = false;
		timeStopped = false;
		elementsCleared = false;
		itemInUse = false;
		paused = false;
		freezeTicks = 0;
		sceneIndex = 0;
		clearHitCounts();
		for (int i = 0; i < this.itemTimers.length; i++)
			this.itemTimers[i] = 0;
		for (int i = 0; i < this.cells.length; i++) {
			for (int j = 0; j < this.cells[0].length; j++)
				this.cells[i][j].kind = 0;
		}
		for (int i = 0; i < this.placedPositions.length; i++) {
			for (int j = 0; j < this.placedPositions[0].length; j++)
				this.placedPositions[i][j] = 0;
		}
		for (int i = 0; i < this.occupied.length; i++)
			this.occupied[i] = false;
		for (int i = 0; i < this.items.length; i++) {
			this.items[i].active = false;
			this.items[i].state = 0;
			this.items[i].flashFrames = 0;
		}
		for (int i = 0; i < this.drops.length; i++) {
			this.drops[i].active = false;
			this.drops[i].direction = 0;
			this.drops[i].flashFrames = 0;
		}
		for (int i = 0; i < this.bullets.length; i++) {
			this.bullets[i].active = false;
			this.bullets[i].direction = 1;
			this.bullets[i].flashFrames = 0;
		}
		for (int i = 0; i < this.probes.length; i++) {
			this.probes[i].active = false;
			this.probes[i].direction = 1;
		}
		loadClearImages();
		// buildPath needs placedCount at 0 and all cells cleared, so it runs after the resets
		// above.
		this.buildPath();
		// throwGap is the gap between throws that onEnter checks. shotGap is the opponent's gap between
		// shots, from 7 down to 3 frames.
		this.throwGap = 4;
		if (stageLevel <= 8) {
			this.shotGap = 7;
		} else if (stageLevel <= 20) {
			this.shotGap = 6;
		} else if (stageLevel <= 32) {
			this.shotGap = 5;
		} else if (stageLevel <= 44) {
			this.shotGap = 4;
		} else {
			this.shotGap = 3;
		}
		this.goalCount = 15 + (stageLevel - 1);
		// One step slower every 4 levels, from 8 up to 19 frames.
		if (stageLevel <= 4) {
			this.spawnInterval = 8;
		} else if (stageLevel <= 8) {
			this.spawnInterval = 9;
		} else if (stageLevel <= 12) {
			this.spawnInterval = 10;
		} else if (stageLevel <= 16) {
			this.spawnInterval = 11;
		} else if (stageLevel <= 20) {
			this.spawnInterval = 12;
		} else if (stageLevel <= 24) {
			this.spawnInterval = 13;
		} else if (stageLevel <= 28) {
			this.spawnInterval = 14;
		} else if (stageLevel <= 32) {
			this.spawnInterval = 15;
		} else if (stageLevel <= 36) {
			this.spawnInterval = 16;
		} else if (stageLevel <= 40) {
			this.spawnInterval = 17;
		} else if (stageLevel <= 44) {
			this.spawnInterval = 18;
		} else {
			this.spawnInterval = 19;
		}
		// 3 up to level 4, then one more fruit kind every 8 levels, up to 9.
		if (stageLevel <= 4) {
			this.maxItemId = 3;
		} else if (stageLevel <= 12) {
			this.maxItemId = 4;
		} else if (stageLevel <= 20) {
			this.maxItemId = 5;
		} else if (stageLevel <= 28) {
			this.maxItemId = 6;
		} else if (stageLevel <= 36) {
			this.maxItemId = 7;
		} else if (stageLevel <= 44) {
			this.maxItemId = 8;
		} else {
			this.maxItemId = 9;
		}
		// Floors at 2 from stageLevel 25 on (8 - 24 / 4 = 2). It is used as a modulo, so it must stay
		// positive.
		this.shotInterval = 8 - (stageLevel - 1) / 4;
		if (this.shotInterval < 2) {
			this.shotInterval = 2;
		}
		// Capped at 15 from stageLevel 36 on (3 + 36 / 3 = 15).
		this.probeSpeed = 3 + stageLevel / 3;
		if (this.probeSpeed > 15) {
			this.probeSpeed = 15;
		}
		// placedPositions and occupied hold 30 entries, so targetPlaced, and with it placedCount,
		// must stay at 30 or below. 10 + stageLevel / 2 stays within that up to stageLevel 41.
		this.targetPlaced = 10 + stageLevel / 2;
		// More item slots at higher levels, from 3 to 6.
		if (stageLevel <= 12) {
			this.itemCount = 3;
		} else if (stageLevel <= 28) {
			this.itemCount = 4;
		} else if (stageLevel <= 40) {
			this.itemCount = 5;
		} else {
			this.itemCount = 6;
		}
		// Bullets are always one step faster than drops, except up to stageLevel 4 where both are
		// 5.
		if (stageLevel <= 4) {
			this.bulletSpeed = 5;
			this.dropSpeed = 5;
		} else if (stageLevel <= 15) {
			this.bulletSpeed = 6;
			this.dropSpeed = 5;
		} else if (stageLevel <= 30) {
			this.bulletSpeed = 7;
			this.dropSpeed = 6;
		} else if (stageLevel <= 40) {
			this.bulletSpeed = 8;
			this.dropSpeed = 7;
		} else {
			this.bulletSpeed = 9;
			this.dropSpeed = 8;
		}
		// 3, 4 or 5 stars; drawTitle ends the round when they reach 0.
		if (stageLevel <= 24) {
			starCount = 3;
		} else if (stageLevel <= 34) {
			starCount = 4;
		} else {
			starCount = 5;
		}
	}

	/**
	 * Per-frame update: the counters advance only in state 64, and a full caughtCount wins (state
	 * 68) before a zero starCount can lose (state 69), so both on one frame count as a win.
	 */
	public void drawTitle() {
		animTick++;
		if (stageState == 64) {
			this.frameCounter++;
			this.dropCooldown++;
			this.bulletCooldown++;
			if (this.caughtCount >= this.goalCount) {
				playEffect("/sound/success");
				stageState = 68;
				animTick = 0;
				return;
			}
			if (starCount == 0) {
				stageState = 69;
				animTick = 0;
				playEffect("/sound/fail");
				vibrateDevice();
				return;
			}
		}
	}

	/**
	 * paintHud runs in every state before the switch, so cell positions are fresh when paintScene
	 * and paintMom read them. States 64, 67 and 69 draw the board with the opponent and mom on it,
	 * the last two under the item panel or the continue dialog.
	 */
	public void drawFrameDecor() {
		drawHud();
		drawStatusBar(caughtCount, goalCount);
		drawAlarm();
		paintHud(BaseCanvas.graphics);
		switch (stageState) {
		case 60:
			drawSubMenu(currentGame);
			break;
		case 61:
			gameData.drawBackground();
			drawStatusPanel(currentGame);
			drawMissionPanel(currentGame);
			break;
		case 62:
			updateAnimation();
			break;
		case 64:
			paintScene(BaseCanvas.graphics);
			paintMom(BaseCanvas.graphics);
			drawItemEffects();
			drawFrame();
			break;
		case 65:
			gameData.drawBackground();
			drawStatusPanel(currentGame);
			drawMissionResult(currentGame, bonusLimits[0], bonusProgress[0], bonusLimits[1], bonusProgress[1], bonusLimits[2], bonusProgress[2]);
			break;
		case 66:
			drawQuestScene();
			break;
		case 67:
			paintScene(BaseCanvas.graphics);
			paintMom(BaseCanvas.graphics);
			drawItemPanel();
			break;
		case 68:
			drawLevelIntro();
			break;
		case 69:
			paintScene(BaseCanvas.graphics);
			paintMom(BaseCanvas.graphics);
			drawContinueDialog();
			break;
		case 70:
			drawRankScreen(currentGame, runScore);
			break;
		case 71:
			drawClearScene();
			break;
		case 80:
			drawItemMenu(currentGame, menuCount);
			break;
		case 81:
			drawCoupon(currentGame);
			break;
		case 82:
			drawHelpLine(currentGame);
			break;
		case 83:
			drawSubMenu(currentGame);
			break;
		case 100:
			drawReturnDialog();
			break;
		}
	}

	private int abs(int value) {
		// ~value + 1 is two's complement negation; Integer.MIN_VALUE maps to itself.
		return value < 0 ? ~value + 1 : value;
	}

	// Approximate Euclidean distance without a square root
	private int distance(int x1, int y1, int x2, int y2) {
		int dx = abs(difference(x1, x2));
		int dy = abs(difference(y1, y2));
		int min = Math.min(dx, dy);
		// This equals max + min minus 11/16 of min, about max + 0.31 min. For dx 30 and dy 40 it
		// gives 70 - 15 - 7 + 1 = 49, against a true 50.
		return dx + dy - (min >> 1) - (min >> 2) + (min >> 4);
	}

	private int difference(int a, int b) {
		return a > b ? a - b : b - a;
	}

	private int sign(int value) {
		if (value == 0) {
			return 0;
		}
		return value > 0 ? 1 : -1;
	}

	/**
	 * Fills a 3 px tall background of the full width, then a foreground of value * width / max, so
	 * max must be nonzero. For example, 5 of 15 over 60 px fills 20.
	 */
	private void drawBar(Graphics g, int x, int y, int value, int max, int width, int unused, int bgColor, int fgColor) {
		g.setColor(bgColor);
		g.fillRect(x, y, width, 3);
		g.setColor(fgColor);
		g.fillRect(x, y, value * width / max, 3);
	}

	/**
	 * Moves item index one step toward the target in screen space, adding gridX and gridY to its
	 * grid-relative position first. Under 19 px of Manhattan distance the item is retired.
	 * Otherwise each axis takes its share of 40 px across and 20 px down: dx 30 and dy -90 give
	 * distance 120, stepX 10 and stepY 15, so x grows by 10 and y drops by 15.
	 */
	private void setTrajectory(int index, int targetX, int targetY) {
		this.items[index].targetX = targetX;
		this.items[index].targetY = targetY;
		this.items[index].dx = (this.items[index].targetX - (this.items[index].x + this.gridX));
		this.items[index].dy = (this.items[index].targetY - (this.items[index].y + this.gridY));
		this.items[index].distance = (abs(this.items[index].dx) + abs(this.items[index].dy));
		if (this.items[index].distance < 19) {
			this.items[index].state = 2;
			this.items[index].active = false;
			return;
		}
		this.items[index].stepX = (abs(this.items[index].dx) * 40 / this.items[index].distance);
		this.items[index].stepY = (abs(this.items[index].dy) * 20 / this.items[index].distance);
		this.items[index].x += sign(this.items[index].dx) * (40 * this.items[index].stepX / 40);
		this.items[index].y += sign(this.items[index].dy) * (20 * this.items[index].stepY / 20);
	}
}
