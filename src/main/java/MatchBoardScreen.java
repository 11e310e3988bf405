/*
 * Runs a 9x9 colour-line puzzle: the player picks a piece with the cursor and moves it to an empty
 * cell reachable through empty cells, and any horizontal or vertical run of five or more equal
 * pieces through that cell is cleared for points. A move that clears nothing drops the previewed
 * nextColors onto random empty cells, and these can clear runs too. A full board after an
 * unmatched drop, or the drawTitle countdown reaching zero, switches to state 69. onEnter handles
 * keys and drawFrameDecor draws, each by BaseCanvas.stageState, while drawMatchEffects plays a
 * three-frame clear animation whose last frame refills an empty board and checks clearedCount
 * against targetCount. Many loops use the inherited imageIndex and digitIndex as counters, so
 * those calls must not run inside one another's loops.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class MatchBoardScreen extends LevelScreen
{
	/**
	 * 1 while a clear animation runs; cursor moves and selection in state 64 are ignored until
	 * drawMatchEffects sets it back to 0.
	 */
	int effectActive = 0;
	/**
	 * Frame of the clear animation, 0 to 2; drawMatchEffects advances it once per call.
	 */
	int effectFrame = 0;
	/**
	 * Pieces take values 1 to colorCount; 0 marks an empty cell.
	 */
	int colorCount;
	/**
	 * How many pieces the next drop places; nextColors has 5 slots, the largest nextCount
	 * showResult sets.
	 */
	int nextCount;
	int[] nextColors;
	/**
	 * The level is won when clearedCount reaches targetCount; every cell removed by a run or an
	 * item adds one.
	 */
	int targetCount;
	int clearedCount;
	/**
	 * Colour of the picked piece, or 0 when nothing is selected; selectedX and selectedY count
	 * only while it is nonzero.
	 */
	int selectedColor;
	int selectedX;
	int selectedY;
	int initialPieces = 0;
	/**
	 * Cells from the last run check or item clear, column in matchCells[0] and row in
	 * matchCells[1]; drawMatchEffects reads them. A full row and a full column crossing at one
	 * cell give 9 + 9 - 1 = 17, within the 20 slots.
	 */
	int matchCount;
	int[][] matchCells;
	int runStartX;
	int runEndX;
	int runStartY;
	int runEndY;
	/**
	 * Flood-fill frontier for findPath; -1 in openList[0] marks a free slot. 80 slots fit every
	 * empty cell, since the picked piece fills one of the 81.
	 */
	int openCount = 0;
	int[][] openList;
	/**
	 * Cells findPath has reached, starting with the picked piece's cell, so up to 1 + 80 = 81
	 * entries.
	 */
	int visitedCount = 0;
	int[][] visitedList;
	Image[] bgImages;
	Image[] pieceImages;
	Image[] effectImages;
	int reservedX;
	int reservedY;
	int[][] reservedGrid;
	/**
	 * Per-mission counts carried over between rounds; countOne to countThree hold the current
	 * round, and addScore compares their sums with the mission goals.
	 */
	int totalCountOne = 0;
	int totalCountTwo = 0;
	int totalCountThree = 0;
	int countOne = 0;
	int countTwo = 0;
	int countThree = 0;

	MatchBoardScreen()
	{
		// Board size is set before showResult, which centres the cursor and places pieces from it.
		super.boardColumns = 9;
		super.boardRows = 9;
		this.nextColors = new int[5];
		this.matchCells = new int[2][20];
		this.openList = new int[2][80];
		this.visitedList = new int[2][81];
		super.currentGame = 12;
		this.loadImages();
		this.startStage(super.currentGame);
		this.showResult(true);
	}

	public void loadImages() {
		// pieceImages is indexed by cell value, so slot 0 stays empty and slots 1 to 12 are
		// loaded.
		this.bgImages = new Image[12];
		this.pieceImages = new Image[13];
		this.effectImages = new Image[3];
		// An IOException ends the try block, so every image after the failing one stays null.
		try {
			super.imageIndex = 0;
			while (super.imageIndex < 11) {
				this.bgImages[super.imageIndex] = Image.createImage("/img/bake/bg" + super.imageIndex
						+ ".png");
				++super.imageIndex;
			}
			// Slot 11 holds the selection marker that drawBackground draws.
			this.bgImages[11] = Image.createImage("/img/pair/cursor2.png");
			super.imageIndex = 1;
			while (super.imageIndex <= 12) {
				this.pieceImages[super.imageIndex] = Image.createImage("/img/bake/bbang"
						+ super.imageIndex + ".png");
				++super.imageIndex;
			}
			super.imageIndex = 0;
			while (super.imageIndex < 3) {
				this.effectImages[super.imageIndex] = Image.createImage("/img/bake/beff_"
						+ super.imageIndex + ".png");
				++super.imageIndex;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showResult(final boolean restart) {
		this.loadClearImages();
		// Round counts and selection are reset while the totals survive, so missions add up across
		// rounds.
		this.countOne = (this.countTwo = (this.countThree = 0));
		super.animTick = (this.effectActive = 0);
		super.roundScore = 0;
		this.selectedColor = 0;
		// Example: stageLevel 12 gives 5 + 1 = 6 starting pieces and a target of 20 + 11 = 31 cleared
		// cells.
		this.initialPieces = 5 + super.stageLevel / 8;
		this.targetCount = 20 + (super.stageLevel - 1);
		this.clearedCount = 0;
		// Countdown of targetCount * 40 ticks, e.g. 31 * 40 = 1240; drawTitle lowers timeLeft and ends
		// the level when it reaches 0.
		super.timeLimit = this.targetCount * 4 * 10;
		super.timeLeft = super.timeLimit;
		// Colour count grows by one every seven levels after level 5: levels 1 to 5 use 3, 6 to 12
		// use 4, up to 9 above level 40.
		if (super.stageLevel <= 5) {
			this.colorCount = 3;
		} else if (super.stageLevel <= 12) {
			this.colorCount = 4;
		} else if (super.stageLevel <= 19) {
			this.colorCount = 5;
		} else if (super.stageLevel <= 26) {
			this.colorCount = 6;
		} else if (super.stageLevel <= 33) {
			this.colorCount = 7;
		} else if (super.stageLevel <= 40) {
			this.colorCount = 8;
		} else {
			this.colorCount = 9;
		}
		// Preview size: 2 up to level 5, 3 up to 15, 4 up to 35, then 5.
		if (super.stageLevel <= 5) {
			this.nextCount = 2;
		} else if (super.stageLevel <= 15) {
			this.nextCount = 3;
		} else if (super.stageLevel <= 35) {
			this.nextCount = 4;
		} else {
			this.nextCount = 5;
		}
		// Cursor starts at the centre, (4, 4) on a 9x9 board.
		super.scrollX = super.boardColumns / 2;
		super.scrollY = super.boardRows / 2;
		this.rollNextColors();
		this.placeInitialPieces();
	}

	private void placeInitialPieces() {
		// Empties every cell first, so no piece from the previous round survives.
		super.digitIndex = 0;
		while (super.digitIndex < super.boardRows) {
			super.imageIndex = 0;
			while (super.imageIndex < super.boardColumns) {
				super.gridCells[super.digitIndex][super.imageIndex] = 0;
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		// initialPieces is used up as a counter and ends at 0; placed pieces are not checked for
		// runs.
		while (this.initialPieces > 0) {
			int x = BaseCanvas.nextRandom(0, super.boardColumns - 1);
			int y = BaseCanvas.nextRandom(0, super.boardRows - 1);
			while (super.gridCells[y][x] > 0) {
				x = BaseCanvas.nextRandom(0, super.boardColumns - 1);
				y = BaseCanvas.nextRandom(0, super.boardRows - 1);
			}
			super.gridCells[y][x] = BaseCanvas.nextRandom(1, this.colorCount);
			--this.initialPieces;
		}
	}

	private void rollNextColors() {
		// Only the first nextCount slots are rolled; later slots are neither drawn nor dropped.
		for (int i = 0; i < this.nextCount; ++i) {
			this.nextColors[i] = BaseCanvas.nextRandom(1, this.colorCount);
		}
	}

	private void dropNextPieces() {
		// Each preview piece lands on a random empty cell and is checked for a run at once, so a
		// piece can clear cells before the next one lands.
		boolean matched = false;
		this.playEffect("/sound/appear");
		this.matchCount = 0;
		for (int piece = 0; piece < this.nextCount; ++piece) {
			int x = BaseCanvas.nextRandom(0, super.boardColumns - 1);
			int y = BaseCanvas.nextRandom(0, super.boardRows - 1);
			while (super.gridCells[y][x] != 0) {
				x = BaseCanvas.nextRandom(0, super.boardColumns - 1);
				y = BaseCanvas.nextRandom(0, super.boardRows - 1);
			}
			super.gridCells[y][x] = this.nextColors[piece];
			// checkMatchAfterMove zeroes matchCount, so the count before this piece is saved here.
			final int kept = this.matchCount;
			if (this.checkMatchAfterMove(x, y)) {
				matched = true;
				this.clearedCount += this.matchCount;
				// Points per cleared cell are 5 + (stageLevel - 1) / 5, e.g. 7 at stageLevel 12.
				super.roundScore += this.matchCount
						* (5 + (super.stageLevel - 1) / 5);
				// Colours are read before clearMatched empties the cells; reversing the order
				// would pass colour 0 to addScore.
				for (int l = 0; l < this.matchCount; ++l) {
					this.addScore(
							super.gridCells[this.matchCells[1][l]][this.matchCells[0][l]],
							1);
				}
				this.clearMatched();
			} else {
				// A piece that matches nothing keeps the earlier piece's cells for the effect.
				this.matchCount = kept;
			}
			// A full board ends the level only while no piece of this drop has matched; the
			// remaining pieces are not placed, but the preview is still rerolled below.
			if (!matched && this.isBoardFull()) {
				this.playEffect("/sound/fail");
				BaseCanvas.menuPage = 1;
				BaseCanvas.stageState = 69;
				break;
			}
			if (matched) {
				this.playEffect("/sound/accept");
				this.effectActive = 1;
			}
		}
		this.rollNextColors();
	}

	private boolean isBoardFull() {
		// Returns at the first empty cell; true only when all 81 cells hold a piece.
		super.digitIndex = 0;
		while (super.digitIndex < super.boardRows) {
			super.imageIndex = 0;
			while (super.imageIndex < super.boardColumns) {
				if (super.gridCells[super.digitIndex][super.imageIndex] == 0) {
					return false;
				}
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		return true;
	}

	// Searches through empty cells from the selected piece to the target cell.
	private boolean findPath(final int targetX, final int targetY) {
		// Cells are taken from the lowest used open slot, not in arrival order, so this tests
		// reachability only and finds no shortest route.
		final int startX = this.selectedX;
		final int startY = this.selectedY;
		this.openCount = 0;
		this.visitedCount = 0;
		super.imageIndex = 0;
		while (super.imageIndex < 80) {
			this.openList[0][super.imageIndex] = -1;
			this.visitedList[0][super.imageIndex] = -1;
			++super.imageIndex;
		}
		// The start cell is recorded as visited before its empty neighbours are queued.
		this.visitedList[0][this.visitedCount] = startX;
		this.visitedList[1][this.visitedCount] = startY;
		++this.visitedCount;
		this.pushNeighbors(startX, startY);
		while (this.openCount > 0) {
			final int nextOpenIndex = this.nextOpenIndex();
			final int x = this.openList[0][nextOpenIndex];
			final int y = this.openList[1][nextOpenIndex];
			// Neighbours are queued before this cell's slot is freed, so freeOpenSlot cannot hand
			// out the slot still being read.
			this.pushNeighbors(x, y);
			this.visitedList[0][this.visitedCount] = x;
			this.visitedList[1][this.visitedCount] = y;
			++this.visitedCount;
			// The target counts as found when taken from the list, not when queued. Example:
			// picked piece at (0, 0), (0, 1) and (1, 1) filled, target (2, 0): (1, 0) goes to slot
			// 0, is taken and queues (2, 0) in slot 1, which is taken next and returns true.
			if (x == targetX && y == targetY) {
				return true;
			}
			this.openList[0][nextOpenIndex] = -1;
			--this.openCount;
		}
		return false;
	}

	/**
	 * A neighbour is queued only if it is on the board, empty, not already queued and not yet
	 * visited. isNotQueued, isUnvisited and freeOpenSlot each restart super.imageIndex, so none of them
	 * may run inside a loop counted by it.
	 */
	private boolean pushNeighbors(final int x, final int y) {
		// Neighbours are tried right, left, down, up.
		boolean pushed = false;
		if (x + 1 < super.boardColumns && super.gridCells[y][x + 1] == 0
				&& this.isNotQueued(x + 1, y) && this.isUnvisited(x + 1, y)) {
			final int freeOpenSlot = this.freeOpenSlot();
			this.openList[0][freeOpenSlot] = x + 1;
			this.openList[1][freeOpenSlot] = y;
			++this.openCount;
			pushed = true;
		}
		if (x > 0 && super.gridCells[y][x - 1] == 0 && this.isNotQueued(x - 1, y)
				&& this.isUnvisited(x - 1, y)) {
			final int freeOpenSlot2 = this.freeOpenSlot();
			this.openList[0][freeOpenSlot2] = x - 1;
			this.openList[1][freeOpenSlot2] = y;
			++this.openCount;
			pushed = true;
		}
		if (y < super.boardRows - 1 && super.gridCells[y + 1][x] == 0
				&& this.isNotQueued(x, y + 1) && this.isUnvisited(x, y + 1)) {
			final int freeOpenSlot3 = this.freeOpenSlot();
			this.openList[0][freeOpenSlot3] = x;
			this.openList[1][freeOpenSlot3] = y + 1;
			++this.openCount;
			pushed = true;
		}
		if (y > 0 && super.gridCells[y - 1][x] == 0 && this.isNotQueued(x, y - 1)
				&& this.isUnvisited(x, y - 1)) {
			final int freeOpenSlot4 = this.freeOpenSlot();
			this.openList[0][freeOpenSlot4] = x;
			this.openList[1][freeOpenSlot4] = y - 1;
			++this.openCount;
			pushed = true;
		}
		return pushed;
	}

	// Returns true when the cell is not yet in the open list.
	private boolean isNotQueued(final int x, final int y) {
		super.imageIndex = 0;
		while (super.imageIndex < 80) {
			if (this.openList[0][super.imageIndex] >= 0
					&& x == this.openList[0][super.imageIndex]
					&& y == this.openList[1][super.imageIndex]) {
				return false;
			}
			++super.imageIndex;
		}
		return true;
	}

	// Returns true when the cell has not been visited yet.
	private boolean isUnvisited(final int x, final int y) {
		super.imageIndex = 0;
		while (super.imageIndex < 80) {
			if (this.visitedList[0][super.imageIndex] >= 0
					&& x == this.visitedList[0][super.imageIndex]
					&& y == this.visitedList[1][super.imageIndex]) {
				return false;
			}
			++super.imageIndex;
		}
		return true;
	}

	/**
	 * Returns the lowest used slot, or -1 for an empty list; findPath only calls it while
	 * openCount is above 0.
	 */
	private int nextOpenIndex() {
		super.imageIndex = 0;
		while (super.imageIndex < 80) {
			if (this.openList[0][super.imageIndex] >= 0
					&& this.openList[1][super.imageIndex] >= 0) {
				return super.imageIndex;
			}
			++super.imageIndex;
		}
		return -1;
	}

	/**
	 * Lowest slot whose column is -1; each empty cell is queued at most once, so at most 80 slots
	 * are ever in use.
	 */
	private int freeOpenSlot() {
		super.imageIndex = 0;
		while (super.imageIndex < 80) {
			if (this.openList[0][super.imageIndex] == -1) {
				return super.imageIndex;
			}
			++super.imageIndex;
		}
		return -1;
	}

	// Marks horizontal and vertical runs of five or more equal pieces through the cell.
	private boolean checkMatchesAt(final int x, final int y) {
		boolean found = false;
		this.runStartX = this.runLeft(x, y);
		this.runEndX = this.runRight(x, y);
		// runEndX - runStartX >= 4 means at least five cells; a run from column 2 to 6 gives 4 and
		// is marked.
		if (x - this.runStartX + this.runEndX - x >= 4) {
			found = true;
			this.markRun(this.runStartX, y, this.runEndX, y, 0);
		}
		// The vertical check runs even after a horizontal hit, so a cross clears both lines;
		// markRun skips the shared cell.
		if (y - (this.runStartY = this.runTop(x, y)) + (this.runEndY = this.runBottom(x, y)) - y >= 4) {
			found = true;
			this.markRun(x, this.runStartY, x, this.runEndY, 1);
		}
		return found;
	}

	private boolean checkMatchAfterMove(final int x, final int y) {
		// Only this check's cells are marked; callers that need the old count save it first.
		this.matchCount = 0;
		return this.checkMatchesAt(x, y);
	}

	/**
	 * Linear scan over marked cells; keeps a cell where two runs cross from being counted twice.
	 */
	private boolean isUnmarked(final int x, final int y) {
		for (int i = 0; i < this.matchCount; ++i) {
			if (this.matchCells[0][i] == x && this.matchCells[1][i] == y) {
				return false;
			}
		}
		return true;
	}

	private void markRun(final int x1, final int y1, final int x2, final int y2,
			final int direction) {
		// direction 0 walks columns x1 to x2 in row y1; any other value walks rows y1 to y2 in
		// column x1.
		if (direction == 0) {
			for (int i = x1; i <= x2; ++i) {
				if (this.isUnmarked(i, y1)) {
					this.matchCells[0][this.matchCount] = i;
					this.matchCells[1][this.matchCount] = y1;
					++this.matchCount;
				}
			}
		} else {
			for (int j = y1; j <= y2; ++j) {
				if (this.isUnmarked(x1, j)) {
					this.matchCells[0][this.matchCount] = x1;
					this.matchCells[1][this.matchCount] = j;
					++this.matchCount;
				}
			}
		}
	}

	/**
	 * Walks left while cells equal the one at (x, y) and returns the run's leftmost column.
	 * Example: colour 3 in columns 2 to 5, x = 4: steps 1 and 2 match, step 3 at column 1 fails,
	 * giving 4 - 3 + 1 = 2.
	 */
	private int runLeft(final int x, final int y) {
		int step;
		for (step = 1; x - step >= 0
				&& super.gridCells[y][x - step] == super.gridCells[y][x]; ++step) {
		}
		return x - step + 1;
	}

	/**
	 * Mirror of runLeft; returns x itself when the right neighbour differs or x is the last
	 * column.
	 */
	private int runRight(final int x, final int y) {
		int step;
		for (step = 1; x + step < super.boardColumns
				&& super.gridCells[y][x + step] == super.gridCells[y][x]; ++step) {
		}
		return x + step - 1;
	}

	/**
	 * Same walk upward, returning the run's top row.
	 */
	private int runTop(final int x, final int y) {
		int step;
		for (step = 1; y - step >= 0
				&& super.gridCells[y - step][x] == super.gridCells[y][x]; ++step) {
		}
		return y - step + 1;
	}

	/**
	 * Same walk downward, returning the run's bottom row.
	 */
	private int runBottom(final int x, final int y) {
		int step;
		for (step = 1; y + step < super.boardRows
				&& super.gridCells[y + step][x] == super.gridCells[y][x]; ++step) {
		}
		return y + step - 1;
	}

	/**
	 * Empties each marked cell but leaves matchCells and matchCount, which drawMatchEffects still
	 * needs.
	 */
	private void clearMatched() {
		for (int i = 0; i < this.matchCount; ++i) {
			final int x = this.matchCells[0][i];
			final int y = this.matchCells[1][i];
			super.gridCells[y][x] = 0;
		}
	}

	/**
	 * Returns at the first piece found; only a fully empty board gets a fresh drop, so play never
	 * stalls with nothing to move.
	 */
	private void refillIfEmpty() {
		super.digitIndex = 0;
		while (super.digitIndex < super.boardRows) {
			super.imageIndex = 0;
			while (super.imageIndex < super.boardColumns) {
				if (super.gridCells[super.digitIndex][super.imageIndex] != 0) {
					return;
				}
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		this.dropNextPieces();
	}

	@Override
	public void onEnter(final int keyCode) {
		// 64 is the board in play; the other states go to inherited handlers.
		switch (BaseCanvas.stageState) {
		case 60: {
			this.handleSubMenuKeys(keyCode, super.currentGame);
			break;
		}
		case 61: {
			this.handleCancelKey(keyCode);
			break;
		}
		case 62: {
			this.handleHoldKey(keyCode);
			break;
		}
		case 64: {
			// Cursor keys wrap at the edges, so left from column 0 goes to column 8. Each
			// direction takes a device key code or a number key (52 is '4', 54 '6', 50 '2', 56
			// '8').
			if (this.effectActive == 0) {
				if (keyCode == -3 || keyCode == 52) {
					if (super.scrollX > 0) {
						--super.scrollX;
					} else {
						super.scrollX = super.boardColumns - 1;
					}
					this.playEffect("/sound/gmove");
				}
				if (keyCode == -4 || keyCode == 54) {
					if (super.scrollX < super.boardColumns - 1) {
						++super.scrollX;
					} else {
						super.scrollX = 0;
					}
					this.playEffect("/sound/gmove");
				}
				if (keyCode == -1 || keyCode == 50) {
					if (super.scrollY > 0) {
						--super.scrollY;
					} else {
						super.scrollY = super.boardRows - 1;
					}
					this.playEffect("/sound/gmove");
				}
				if (keyCode == -2 || keyCode == 56) {
					if (super.scrollY < super.boardRows - 1) {
						++super.scrollY;
					} else {
						super.scrollY = 0;
					}
					this.playEffect("/sound/gmove");
				}
			}
			// Fire or '5' picks the piece under the cursor or, with a piece picked, tries to move
			// it there.
			if ((keyCode == -5 || keyCode == 53) && this.effectActive == 0) {
				if (this.selectedColor == 0) {
					if (super.gridCells[super.scrollY][super.scrollX] > 0) {
						this.playEffect("/sound/gselect");
						this.selectedX = super.scrollX;
						this.selectedY = super.scrollY;
						this.selectedColor = super.gridCells[this.selectedY][this.selectedX];
					} else {
						this.playEffect("/sound/despari");
					}
				} else {
					// Pressing an occupied cell or the picked piece itself refuses the move; the
					// selection is dropped in every branch below.
					if (super.gridCells[super.scrollY][super.scrollX] > 0 || (this.selectedX == super.scrollX && this.selectedY == super.scrollY)) {
						this.playEffect("/sound/despari");
					} else if (super.gridCells[super.scrollY][super.scrollX] == 0
							&& this.findPath(super.scrollX, super.scrollY)) {
						// The piece is moved before the run check, which reads the colour at the
						// target.
						super.gridCells[super.scrollY][super
								.scrollX] = super.gridCells[this.selectedY][this.selectedX];
						super.gridCells[this.selectedY][this.selectedX] = 0;
						if (this
								.checkMatchAfterMove(super.scrollX,
										super.scrollY)) {
							// Runs only extend over cells equal to the target, so every matched
							// cell has selectedColor and the whole count is scored in one call.
							this.addScore(this.selectedColor, this.matchCount);
							this.playEffect("/sound/accept");
							this.clearedCount += this.matchCount;
							super.roundScore += this.matchCount
									* (5 + (super.stageLevel - 1) / 5);
							this.clearMatched();
							this.effectActive = 1;
						} else {
							// Only a move that clears nothing brings in new pieces.
							this.dropNextPieces();
						}
					} else {
						this.playEffect("/sound/wrong");
					}
					this.selectedColor = 0;
				}
			}
			// -6 opens the state-80 menu, '*' (42) the state-67 item panel and '#' (35) the
			// state-65 mission screen.
			if (keyCode == -6) {
				this.playEffect("/sound/popup");
				super.menuCount = 1;
				BaseCanvas.stageState = 80;
			}
			if (keyCode == 42) {
				this.playEffect("/sound/popup");
				BaseCanvas.selectedItem = 1;
				BaseCanvas.stageState = 67;
			}
			if (keyCode == 35) {
				this.playEffect("/sound/popup");
				super.animTick = 0;
				this.loadQuestText(super.currentGame, 6);
				BaseCanvas.stageState = 65;
			}
			break;
		}
		case 67: {
			this.handleMainMenuKeys(keyCode);
			break;
		}
		case 65: {
			this.handleExitKey(keyCode);
			break;
		}
		case 68: {
			this.adjustTargetScore(keyCode);
			// This round's colour counts join the totals only on a confirm press after more than
			// 10 ticks, and before settleTimedScore handles the same key.
			if (super.animTick > 10 && (keyCode == -5 || keyCode == 53)) {
				this.totalCountOne += this.countOne;
				this.totalCountTwo += this.countTwo;
				this.totalCountThree += this.countThree;
			}
			this.settleTimedScore(keyCode);
			break;
		}
		case 69: {
			this.adjustTargetScore(keyCode);
			// Totals are kept only when continuing on page 1 in mode 1 with at least 5 of
			// itemCounts[13]; then only the third total is cleared. With fewer than 5, nothing
			// is cleared.
			if (keyCode == -5 || keyCode == 53) {
				if (BaseCanvas.menuPage == 1) {
					if (BaseCanvas.menuMode == 1) {
						if (GameData.itemCounts[13] >= 5) {
							this.totalCountThree = 0;
						} else {
						}
					} else {
						this.totalCountOne = (this.totalCountTwo = (this.totalCountThree = 0));
					}
				} else {
					this.totalCountOne = (this.totalCountTwo = (this.totalCountThree = 0));
				}
			}
			this.handleMenuKeys(keyCode);
			break;
		}
		case 70: {
			this.handleStartKey(keyCode);
			break;
		}
		case 71: {
			this.settleBonusScore(keyCode);
			break;
		}
		case 100: {
			this.handleConfirmKeys(keyCode, super.currentGame);
			break;
		}
		case 80:
		case 81:
		case 82:
		case 83: {
			this.handleStateKeys(keyCode, super.currentGame);
			break;
		}
		}
	}

	@Override
	public void useItemFive() {
		// Needs the item unlocked, its timer at 0 and stock in itemCounts[4]; the lowered stock is
		// saved before the cursor's row is cleared, and clearRow zeroes itemTimers[5] and
		// itemInUse itself.
		if (super.unlockedItems[5] && super.itemTimers[5] == 0) {
			if (GameData.itemCounts[4] > 0) {
				super.itemInUse = true;
				--GameData.itemCounts[4];
				BaseCanvas.gameData.saveItems();
				super.itemTimers[5] = 1000;
				BaseCanvas.stageState = 64;
				this.clearRow(super.scrollX, super.scrollY);
			} else {
				this.playEffect("/sound/short");
			}
		} else {
			this.playEffect("/sound/wrong");
		}
	}

	@Override
	public void useItemSix() {
		// Same checks with itemCounts[5] and itemTimers[6], clearing the cursor's column.
		if (super.unlockedItems[6] && super.itemTimers[6] == 0) {
			if (GameData.itemCounts[5] > 0) {
				super.itemInUse = true;
				--GameData.itemCounts[5];
				BaseCanvas.gameData.saveItems();
				super.itemTimers[6] = 1000;
				BaseCanvas.stageState = 64;
				this.clearColumn(super.scrollX, super.scrollY);
			} else {
				this.playEffect("/sound/short");
			}
		} else {
			this.playEffect("/sound/wrong");
		}
	}

	@Override
	public void useItemEight() {
		// Same pattern with itemCounts[7] and itemTimers[8], clearing the 3x3 block around the
		// cursor.
		if (super.unlockedItems[8] && super.itemTimers[8] == 0) {
			if (GameData.itemCounts[7] > 0) {
				super.itemInUse = true;
				--GameData.itemCounts[7];
				BaseCanvas.gameData.saveItems();
				super.itemTimers[8] = 1000;
				BaseCanvas.stageState = 64;
				this.clearArea(super.scrollX, super.scrollY);
				this.effectActive = 1;
			} else {
				this.playEffect("/sound/short");
			}
		} else {
			this.playEffect("/sound/wrong");
		}
	}

	private void clearRow(final int x, final int y) {
		// Values 1 to 12 count as pieces; only colours 1, 2 and 4 reach addScore, one call per
		// cell, while all cleared cells add to clearedCount and roundScore.
		this.matchCount = 0;
		for (int i = 0; i < super.boardColumns; ++i) {
			if (super.gridCells[y][i] >= 1 && super.gridCells[y][i] <= 12) {
				this.matchCells[0][this.matchCount] = i;
				this.matchCells[1][this.matchCount] = y;
				++this.matchCount;
				switch (super.gridCells[y][i]) {
				case 1: {
					this.addScore(1, 1);
					break;
				}
				case 2: {
					this.addScore(2, 1);
					break;
				}
				case 4: {
					this.addScore(4, 1);
					break;
				}
				}
			}
		}
		this.clearedCount += this.matchCount;
		super.roundScore += this.matchCount * (5 + (super.stageLevel - 1) / 5);
		this.clearMatched();
		// A picked piece that was just removed is unselected, so the next press cannot move an
		// empty cell.
		if (this.selectedColor > 0 && super.gridCells[this.selectedY][this.selectedX] == 0) {
			this.selectedColor = 0;
		}
		super.itemInUse = false;
		super.itemTimers[5] = 0;
		this.playEffect("/sound/disappear");
		// The animation then shows the cleared cells and checks the level goal on its last frame.
		this.effectActive = 1;
	}

	private void clearColumn(final int x, final int y) {
		// Column version of clearRow, using the cursor's x.
		this.matchCount = 0;
		for (int i = 0; i < super.boardRows; ++i) {
			if (super.gridCells[i][x] >= 1 && super.gridCells[i][x] <= 12) {
				this.matchCells[0][this.matchCount] = x;
				this.matchCells[1][this.matchCount] = i;
				++this.matchCount;
				switch (super.gridCells[i][x]) {
				case 1: {
					this.addScore(1, 1);
					break;
				}
				case 2: {
					this.addScore(2, 1);
					break;
				}
				case 4: {
					this.addScore(4, 1);
					break;
				}
				}
			}
		}
		this.clearedCount += this.matchCount;
		super.roundScore += this.matchCount * (5 + (super.stageLevel - 1) / 5);
		this.clearMatched();
		if (this.selectedColor > 0 && super.gridCells[this.selectedY][this.selectedX] == 0) {
			this.selectedColor = 0;
		}
		super.itemInUse = false;
		super.itemTimers[6] = 0;
		this.playEffect("/sound/disappear");
		this.effectActive = 1;
	}

	private void clearArea(final int x, final int y) {
		// Clips the 3x3 block to the board: at cursor (0, 0) it covers columns 0 to 1 and rows 0
		// to 1, four cells.
		int left = x - 1;
		if (left < 0) {
			left = 0;
		}
		int top = y - 1;
		if (top < 0) {
			top = 0;
		}
		int right = x + 1;
		if (right >= super.boardColumns) {
			right = super.boardColumns - 1;
		}
		int bottom = y + 1;
		if (bottom >= super.boardRows) {
			bottom = super.boardRows - 1;
		}
		this.matchCount = 0;
		super.digitIndex = top;
		while (super.digitIndex <= bottom) {
			super.imageIndex = left;
			while (super.imageIndex <= right) {
				if (super.gridCells[super.digitIndex][super.imageIndex] >= 1
						&& super.gridCells[super.digitIndex][super.imageIndex] <= 12) {
					this.matchCells[0][this.matchCount] = super.imageIndex;
					this.matchCells[1][this.matchCount] = super.digitIndex;
					++this.matchCount;
					switch (super.gridCells[super.digitIndex][super.imageIndex]) {
					case 1: {
						this.addScore(1, 1);
						break;
					}
					case 2: {
						this.addScore(2, 1);
						break;
					}
					case 4: {
						this.addScore(4, 1);
						break;
					}
					}
				}
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		this.clearedCount += this.matchCount;
		super.roundScore += this.matchCount * (5 + (super.stageLevel - 1) / 5);
		this.clearMatched();
		if (this.selectedColor > 0 && super.gridCells[this.selectedY][this.selectedX] == 0) {
			this.selectedColor = 0;
		}
		this.playEffect("/sound/disappear");
		super.itemInUse = false;
		super.itemTimers[8] = 0;
		this.effectActive = 1;
	}

	private void addScore(final int color, final int amount) {
		// Colours 1, 2 and 4 count toward missions 1, 2 and 3 with goals 50, 120 and 160, using
		// carried total plus this round's count. Example: totalCountOne 45, countOne 4, one more
		// colour-1 cell makes 50, marks mission 1 done, adds 200 to itemCounts[13] and switches to
		// state 66. A finished mission stops counting its colour.
		if (!BaseCanvas.gameData.isMissionDone(super.currentGame, 1) && color == 1) {
			this.countOne += amount;
			if (this.totalCountOne + this.countOne >= 50) {
				super.rewardLevel = 1;
				BaseCanvas.gameData.markMissionDone(super.currentGame, 1);
				GameData.itemCounts[13] += 200;
				BaseCanvas.gameData.saveItems();
				super.animTick = 0;
				BaseCanvas.stageState = 66;
			}
		}
		if (!BaseCanvas.gameData.isMissionDone(super.currentGame, 2) && color == 2) {
			this.countTwo += amount;
			if (this.totalCountTwo + this.countTwo >= 120) {
				super.rewardLevel = 2;
				BaseCanvas.gameData.markMissionDone(super.currentGame, 2);
				GameData.itemCounts[13] += 300;
				BaseCanvas.gameData.saveItems();
				super.animTick = 0;
				BaseCanvas.stageState = 66;
			}
		}
		if (!BaseCanvas.gameData.isMissionDone(super.currentGame, 3) && color == 4) {
			this.countThree += amount;
			if (this.totalCountThree + this.countThree >= 160) {
				super.rewardLevel = 3;
				BaseCanvas.gameData.markMissionDone(super.currentGame, 3);
				GameData.itemCounts[13] += 500;
				BaseCanvas.gameData.saveItems();
				super.animTick = 0;
				BaseCanvas.stageState = 66;
			}
		}
	}

	@Override
	public void drawTitle() {
		// Ticks the countdown once per call in state 64; with itemTimers[3] nonzero it ticks only
		// on even animTick values, at half speed. Reaching 0 leads to state 69 with menuPage 1,
		// like a full board.
		++super.animTick;
		if (BaseCanvas.stageState == 64) {
			if (super.itemTimers[3] == 0) {
				--super.timeLeft;
				if (super.timeLeft <= 0) {
					BaseCanvas.menuPage = 1;
					BaseCanvas.stageState = 69;
				}
			} else {
				if (super.animTick % 2 == 0) {
					--super.timeLeft;
					if (super.timeLeft <= 0) {
						BaseCanvas.menuPage = 1;
						BaseCanvas.stageState = 69;
					}
				}
				if (super.animTick % 2 == 0) {
				}
			}
		}
	}

	@Override
	public void drawFrameDecor() {
		// HUD, progress bar and alarm are drawn in every state, then the board and the state's
		// overlay; state 100 and the menu states skip the board.
		this.drawHud();
		this.drawResultBar(this.clearedCount, this.targetCount);
		this.drawAlarm();
		switch (BaseCanvas.stageState) {
		case 62: {
			this.drawPieces();
			this.updateAnimation();
			break;
		}
		case 64: {
			this.drawPieces();
			this.drawItemEffects();
			break;
		}
		case 67: {
			this.drawPieces();
			this.drawItemPanel();
			break;
		}
		case 69: {
			this.drawPieces();
			this.drawContinueDialog();
			break;
		}
		case 100: {
			this.drawReturnDialog();
			break;
		}
		case 66: {
			this.drawPieces();
			this.drawQuestScene();
			break;
		}
		case 68: {
			this.drawPieces();
			this.drawLevelIntro();
			break;
		}
		case 71: {
			this.drawPieces();
			this.drawClearScene();
			break;
		}
		case 60: {
			this.drawSubMenu(super.currentGame);
			break;
		}
		case 65: {
			// The goals 50, 120 and 160 repeat addScore's thresholds and must change with them.
			this.drawMissionResult(super.currentGame, 50,
					this.totalCountOne + this.countOne, 120,
					this.totalCountTwo + this.countTwo, 160,
					this.totalCountThree + this.countThree);
			break;
		}
		case 61: {
			this.drawMissionPanel(super.currentGame);
			break;
		}
		case 70: {
			this.drawRankScreen(super.currentGame, super.runScore);
			break;
		}
		case 82: {
			this.drawHelpLine(super.currentGame);
			break;
		}
		case 80: {
			this.drawItemMenu(super.currentGame, super.menuCount);
			break;
		}
		case 83: {
			this.drawSubMenu(super.currentGame);
			break;
		}
		case 81: {
			this.drawCoupon(super.currentGame);
			break;
		}
		}
	}

	private void drawPieces() {
		this.drawBackground();
		// The cell at column c, row r is drawn at x = 22 + 22c + 1, y = offsetY + 70 + 22r; (2, 3)
		// lands at 67, offsetY + 136.
		super.digitIndex = 0;
		while (super.digitIndex < super.boardRows) {
			super.imageIndex = 0;
			while (super.imageIndex < super.boardColumns) {
				final int cell = super.gridCells[super.digitIndex][super.imageIndex];
				if (cell > 0) {
					this.graphics.drawImage(this.pieceImages[cell], 22 + super.imageIndex
							* 22 + 1, super.offsetY + 70
							+ super.digitIndex * 22, 0);
				}
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		// The clear animation advances from here, one frame per board redraw.
		if (this.effectActive == 1) {
			this.drawMatchEffects();
		}
		// The cursor switches image every two ticks and is hidden while the animation runs.
		if (BaseCanvas.stageState == 64 && this.effectActive == 0) {
			if (super.animTick % 4 < 2) {
				this.graphics.drawImage(this.bgImages[0],
						22 + super.scrollX * 22 - 2, super.offsetY + 70
								+ super.scrollY * 22 - 2, 0);
			} else {
				this.graphics.drawImage(this.bgImages[1],
						22 + super.scrollX * 22 - 3, super.offsetY + 70
								+ super.scrollY * 22 - 3, 0);
			}
		}
	}

	// Three-frame clear animation; the last frame refills the board and checks the goal.
	private void drawMatchEffects() {
		this.graphics.setColor(16711680);
		switch (this.effectFrame) {
		case 0: {
			for (int i = 0; i < this.matchCount; ++i) {
				final int x = this.matchCells[0][i];
				final int y = this.matchCells[1][i];
				this.graphics.drawImage(this.effectImages[0], 22 + x * 22 + 3,
						super.offsetY + 70 + y * 22 + 3, 0);
			}
			++this.effectFrame;
			break;
		}
		case 1: {
			for (int j = 0; j < this.matchCount; ++j) {
				final int x = this.matchCells[0][j];
				final int y = this.matchCells[1][j];
				this.graphics.drawImage(this.effectImages[1], 22 + x * 22 + 1,
						super.offsetY + 70 + y * 22 + 1, 0);
			}
			++this.effectFrame;
			break;
		}
		case 2: {
			for (int k = 0; k < this.matchCount; ++k) {
				final int x = this.matchCells[0][k];
				final int y = this.matchCells[1][k];
				this.graphics.drawImage(this.effectImages[2], 22 + x * 22 + 1,
						super.offsetY + 70 + y * 22 + 1, 0);
			}
			this.effectFrame = 0;
			this.effectActive = 0;
			// Refill comes before the goal check; a refill drop that matches sets effectActive
			// again and starts a new animation.
			this.refillIfEmpty();
			// The goal is checked only here, so a clear that reaches targetCount shows its effect
			// first.
			if (this.clearedCount >= this.targetCount) {
				this.playEffect("/sound/success");
				super.animTick = 0;
				BaseCanvas.stageState = 68;
				break;
			}
			break;
		}
		}
	}

	private void drawBackground() {
		// drawPieces calls this first so pieces sit on top of the decoration, the 22-pixel grid
		// outline, and the preview drawn from x = 54 in 22-pixel steps.
		super.imageIndex = 0;
		while (super.imageIndex < 6) {
			this.graphics.drawImage(this.bgImages[6], 48 + super.imageIndex * 23, super.offsetY
					+ 65, 0);
			++super.imageIndex;
		}
		this.graphics.drawImage(this.bgImages[8], 165, super.offsetY + 43, 0);
		this.graphics.drawImage(this.bgImages[9], 185, super.offsetY + 47, 0);
		this.graphics.drawImage(this.bgImages[4], 29, super.offsetY + 78, 0);
		this.graphics.drawImage(this.bgImages[4], 33, super.offsetY + 224, 0);
		this.graphics.drawImage(this.bgImages[4], 125, super.offsetY + 185, 0);
		this.graphics.drawImage(this.bgImages[4], 187, super.offsetY + 190, 0);
		this.graphics.drawImage(this.bgImages[5], 180, super.offsetY + 208, 0);
		this.graphics.drawImage(this.bgImages[2], 188, super.offsetY + 79, 0);
		this.graphics.drawImage(this.bgImages[2], 16, super.offsetY + 173, 0);
		this.graphics.drawImage(this.bgImages[2], 75, super.offsetY + 213, 0);
		this.graphics.drawImage(this.bgImages[3], 44, super.offsetY + 142, 0);
		this.graphics.drawImage(this.bgImages[3], 169, super.offsetY + 127, 0);
		this.graphics.setColor(11974314);
		super.digitIndex = 0;
		while (super.digitIndex < super.boardRows) {
			super.imageIndex = 0;
			while (super.imageIndex < super.boardColumns) {
				this.graphics.drawRect(22 + super.imageIndex * 22,
						super.offsetY + 70 + super.digitIndex * 22, 22, 22);
				++super.imageIndex;
			}
			++super.digitIndex;
		}
		for (int j = 0; j < this.nextCount; ++j) {
			this.graphics.drawImage(this.pieceImages[this.nextColors[j]], 54 + j * 22,
					super.offsetY + 45, 0);
		}
		// The marker is offset 2 left and 3 up to frame the picked cell.
		if (this.selectedColor > 0) {
			this.graphics.drawImage(this.bgImages[11],
					22 + this.selectedX * 22 - 2, super.offsetY + 70 + this.selectedY
							* 22 - 3, 0);
		}
	}
}
