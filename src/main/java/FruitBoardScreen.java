/*
 * Runs a fruit-matching stage on a 9 by 9 grid: the player moves a thrower along the top and drops
 * the held fruit, or an armed clearing item, into a column. Any three or more equal fruit in a
 * row, column or diagonal are erased, after which pieces settle and new lines can chain. Play
 * moves through the state field: onEnter handles aiming and the instant drop, drawTitle runs each
 * tick's rise counter, timer, animated fall and settling, and drawMatchEffects, reached from
 * drawField, plays the erase animation and scores it. gridCells is shared by all of these, holding
 * 0 for empty, 1 to 10 for fruit and 12 to 15 for item markers that last one frame, while
 * clearedCells and clearCount carry each erase from detection through removal, mission counting,
 * animation and scoring. A new row rises from below every riseInterval ticks while aiming; the
 * stage is won when roundScore reaches roundGoal and lost when a drop or rise finds no room or
 * time runs out.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * gridCells, boardRows, boardColumns, stageState and the loop fields imageIndex and digitIndex are
 * inherited and shared by every method here. A helper that loops on one of the index fields must
 * therefore not be called from inside a loop on the same field.
 */
public class FruitBoardScreen extends LevelScreen {

    /**
     * Phase of play within stageState 64. 0 is aiming, where keys move and drop and the board may
     * rise; 1 is a piece falling one row per tick in fallStep; 2 is the erase animation run by
     * drawMatchEffects; 3 is settling and the chain search in drawTitle.
     */
    int state = 0;
    /**
     * 1 throws heldKind. Values 2 to 5 throw the armed item and fall back to 1 after landing.
     */
    int throwMode;
    /**
     * Frame of the six-step erase animation, 0 to 5. Every clear resets it to 0, drawMatchEffects
     * advances it once per draw call, and it wraps to 0 after frame 5 scores the clear.
     */
    int effectFrame;
    /**
     * Ticks between rising rows, set per stage in showResult; erases and chains subtract fractions
     * of it from riseCounter.
     */
    int riseInterval;
    /**
     * Ticks since the last rising row. Erases and chains reduce it, and it is clamped so it never
     * goes below 0.
     */
    int riseCounter;
    /**
     * Ticks per lit slot of the ten-slot pressure gauge.
     */
    int gaugeStep;
    /**
     * Bottom rows filled when a stage starts, from 3 to 7 depending on stageLevel.
     */
    int startRows;
    /**
     * Scratch value of the cell drawField is drawing.
     */
    int cellValue;
    /**
     * Number of fruit kinds randomKind draws from, 3 to 10.
     */
    int kindCount;
    int caly;
    int calx;
    /**
     * Side of the held piece on which the thrower is drawn: 1 is right of it, 2 is left of it.
     * Moving left sets 1 and moving right sets 2, except when a move wraps around the board.
     */
    int throwerSide;
    /**
     * Fruit kind thrown in throwMode 1. It is replaced by next when a fruit throw makes no line or
     * when a clear's chain ends; an item throw that erases nothing leaves it as it is.
     */
    int heldKind;
    /**
     * Column of the thrower and of the piece to drop, 0 to boardColumns - 1. showResult starts it
     * at 4, the middle of nine columns.
     */
    int dx;
    /**
     * Row of the falling piece: -1 above the board, then the cell it has reached. The instant drop
     * reuses it for the column's top filled row, and randomKind zeroes it.
     */
    int dy;
    /**
     * Kind shown in the preview. It moves into heldKind at the end of a throw, and a fresh kind is
     * drawn in its place.
     */
    int next;
    /**
     * Number of entries in clearedCells. It is reset before each search and must stay unchanged
     * until frame 5 of drawMatchEffects, which uses it both for drawing and for the score.
     */
    int clearCount;
    /**
     * Cells to erase, one entry per second index: row 0 holds the x, row 1 the y and row 2 the
     * kind. The kind is kept because the animation draws each fruit after removeCleared has
     * already zeroed its cell.
     */
    int[][] clearedCells;
    /**
     * Results of the run helpers, kept in fields between calls. upStart and downEnd are rows; the
     * horizontal and diagonal ones are columns, from which callers derive the matching row.
     */
    int upStart;
    int downEnd;
    int leftStart;
    int rightEnd;
    int downLeftStart;
    int upLeftStart;
    int upRightEnd;
    int downRightEnd;
    Image[] boyImages;
    Image[] fruitImages;
    Image[] burstImages;
    /**
     * Erases from finished attempts, folded in from attemptErases when a cleared stage is
     * confirmed. Mission 1 compares eraseTotal + attemptErases against 180.
     */
    int eraseTotal = 0;
    int comboTotal = 0;
    /**
     * Per-kind erase counts from finished attempts, indexed by kind like attemptKindCounts.
     */
    int[] kindTotals;
    /**
     * Mission 3 progress shown on the mission screen, computed by the pound key handler.
     */
    int kindProgress;
    /**
     * Counts for the attempt in play. showResult zeroes them, a confirmed stage clear adds them to
     * the totals, and the failure path never adds them.
     */
    int attemptErases = 0;
    int attemptCombos = 0;
    int[] attemptKindCounts;

    /**
     * The board size is set before showResult, which fills gridCells using boardRows and
     * boardColumns.
     */
    FruitBoardScreen() {
        boardColumns = 9;
        boardRows = 9;
        clearedCells = new int[3][50];
        // Kinds run from 1 to 10, so kindTotals and attemptKindCounts use indices 1 to 10 and index 0 is unused.
        kindTotals = new int[11];
        attemptKindCounts = new int[11];
        for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
            kindTotals[imageIndex] = 0;
        }
        currentGame = 9;
        loadImages();
        startStage(currentGame);
        showResult(true);
    }

    /**
     * Loads all images. One try block wraps every loop, so the first missing file stops loading
     * and leaves that image and every later one null. fruitImages index 0 stays null; 1 to 10 are
     * the board fruit and 11 to 20 are the preview versions drawn at 10 + next.
     */
    public void loadImages() {
        boyImages = new Image[7];
        burstImages = new Image[4];
        fruitImages = new Image[21];
        comboImages = new Image[12];
        try {
            for (imageIndex = 0; imageIndex < 7; imageIndex++) {
                boyImages[imageIndex] = Image.createImage("/img/fruit/boy" + imageIndex + ".png");
            }
            for (imageIndex = 1; imageIndex < 21; imageIndex++) {
                fruitImages[imageIndex] = Image.createImage("/img/fruit/fruit" + imageIndex + ".png");
            }
            for (imageIndex = 0; imageIndex < 4; imageIndex++) {
                burstImages[imageIndex] = Image.createImage("/img/fruit/feff_" + imageIndex + ".png");
            }
            for (imageIndex = 0; imageIndex < 12; imageIndex++) {
                comboImages[imageIndex] = Image.createImage("/img/effect/combo" + imageIndex + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up an attempt. It zeroes the per-attempt mission counters, resets the play phase and
     * thrower, derives the rise speed, goal, time limit, kind count and starting rows from
     * stageLevel, fills the board and draws the first two kinds. kindCount is set before fillBoard
     * and randomKind because both draw from it.
     */
    public void showResult(boolean isFirst) {

        loadClearImages();

        attemptErases = 0;
        attemptCombos = 0;
        for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
            attemptKindCounts[imageIndex] = 0;
        }

        animTick = 0;
        state = 0;

        // Each attempt starts with no item armed.
        throwMode = 1;

        dx = 4;

        throwerSide = 1;

        riseInterval = (16 - stageLevel / 4) * 10;
        if (riseInterval < 60) {
            riseInterval = 60;
        }
        // riseInterval is the number of ticks between rising rows, from 200 at stageLevel 5 or less down to 130
        // past stageLevel 40. It is always a multiple of 10.
        if (stageLevel <= 5) {
            riseInterval = 200;
        } else if (stageLevel <= 12) {
            riseInterval = 180;
        } else if (stageLevel <= 19) {
            riseInterval = 170;
        } else if (stageLevel <= 26) {
            riseInterval = 160;
        } else if (stageLevel <= 33) {
            riseInterval = 150;
        } else if (stageLevel <= 40) {
            riseInterval = 140;
        } else {
            riseInterval = 130;
        }
        // gaugeStep is riseInterval / 10, from 13 to 20, so the ten-slot gauge fills exactly as riseCounter reaches riseInterval
        // and a row is pushed.
        gaugeStep = riseInterval / 10;

        riseCounter = 0;
        roundScore = 0;

        // Stage goal in points; for example, stageLevel 5 gives (15 + 4) * (4 + 1) = 95.
        roundGoal = (15 + (stageLevel - 1)) * (4 + (stageLevel - 1) / 4);
        // The time limit in ticks grows with the goal: stageLevel 5 gives (10 + 95 / 3) * 10 = 410.
        // tick counts it down in timeLeft.
        timeLeft = timeLimit = (10 + roundGoal / 3) * 10;

        // Number of fruit kinds in play: 3 for stageLevel 1 to 4, reaching the 10 kinds that have
        // images from stageLevel 35.
        kindCount = 3 + stageLevel / 5;
        if (kindCount > 10) {
            kindCount = 10;
        }

        // stageLevel 1 to 5 starts with 3 filled rows, rising to 4 at 6, 5 at 16, 6 at 31 and 7
        // from 41.
        if (stageLevel <= 5) {
            startRows = 3;
        } else if (stageLevel <= 15) {
            startRows = 4;
        } else if (stageLevel <= 30) {
            startRows = 5;
        } else if (stageLevel <= 40) {
            startRows = 6;
        } else {
            startRows = 7;
        }

        fillBoard(startRows);

        heldKind = randomKind();
        next = randomKind();
    }

    // Fills the bottom rows with fruit, retrying to avoid ready-made lines
    private void fillBoard(int filledRows) {
        // Rows above the filled part are emptied; with filledRows 3 on nine rows that is rows 0 to
        // 5.
        for (digitIndex = 0; digitIndex < boardRows - filledRows; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                gridCells[digitIndex][imageIndex] = 0;
            }
        }

        // The top two filled rows are drawn here with only a horizontal check, since two rows
        // cannot hold a vertical or diagonal run of three and the first two columns cannot close a
        // horizontal one. Row boardRows - filledRows + 1 must exist, so filledRows has to be at
        // least 2.
        gridCells[boardRows - filledRows][0] = randomKind();
        gridCells[boardRows - filledRows][1] = randomKind();
        gridCells[boardRows - filledRows + 1][0] = randomKind();
        gridCells[boardRows - filledRows + 1][1] = randomKind();

        for (int x = 2; x < boardColumns; x++) {
            int tries = 0;
            gridCells[boardRows - filledRows][x] = randomKind();
            // x - leftRunStart > 1 means the new fruit ends a run of three or more to its left;
            // kinds 2, 2, 2 at columns 3 to 5 give 5 - 3 = 2. After ten redraws the last draw is
            // kept even if it still completes a run.
            while (tries < 10 && x - leftRunStart(x, boardRows - filledRows) > 1) {
                tries++;
                gridCells[boardRows - filledRows][x] = randomKind();
            }
            int triesNext = 0;
            gridCells[boardRows - filledRows + 1][x] = randomKind();
            while (triesNext < 10 && x - leftRunStart(x, boardRows - filledRows + 1) > 1) {
                triesNext++;
                gridCells[boardRows - filledRows + 1][x] = randomKind();
            }
        }

        // Rows from the third filled one down go through fillRow, which also checks against the
        // rows above.
        for (digitIndex = boardRows - filledRows + 2; digitIndex < boardRows; digitIndex++) {
            fillRow(digitIndex);
        }
    }

    /**
     * Fills row y left to right, redrawing each cell up to ten times while it would complete a run
     * of three with cells above or to its left. Only those directions are checked because cells to
     * the right and below are not final yet: in fillBoard the lower rows are drawn later, and in
     * raiseBoard the bottom row still holds a copy of the row above it.
     */
    private void fillRow(int y) {
        int tries = 0;
        gridCells[y][0] = randomKind();
        upStart = upRunStart(0, y);
        upRightEnd = diagRightRunEnd(0, y, true);
        // At column 0 there is no left or up-left run. upRightEnd > 1 means the rising diagonal
        // reaches column 2, three cells, and y - upStart > 1 is a vertical run of three ending at
        // y.
        while (tries < 10 && (y - upStart > 1 || upRightEnd > 1)) {
            tries++;
            gridCells[y][0] = randomKind();
            upStart = upRunStart(0, y);
            upRightEnd = diagRightRunEnd(0, y, true);
        }
        int triesSecond = 0;
        gridCells[y][1] = randomKind();
        upStart = upRunStart(1, y);
        upRightEnd = diagRightRunEnd(1, y, true);
        // At column 1 the rising diagonal must reach column 3 to make three cells, hence
        // upRightEnd - 1 > 1. Left and up-left runs can hold at most two cells here.
        while (triesSecond < 10 && (y - upStart > 1 || upRightEnd - 1 > 1)) {
            triesSecond++;
            gridCells[y][1] = randomKind();
            upStart = upRunStart(1, y);
            upRightEnd = diagRightRunEnd(1, y, true);
        }
        for (imageIndex = 2; imageIndex < boardColumns; imageIndex++) {
            int triesRest = 0;
            gridCells[y][imageIndex] = randomKind();
            leftStart = leftRunStart(imageIndex, y);
            upStart = upRunStart(imageIndex, y);
            upLeftStart = diagLeftRunStart(imageIndex, y, true);
            upRightEnd = diagRightRunEnd(imageIndex, y, true);
            // From column 2 on, all four directions are tested; each condition means three or more
            // equal cells counting the new one.
            while (triesRest < 10 && (y - upStart > 1 || imageIndex - leftStart > 1 || imageIndex - upLeftStart > 1
                    || upRightEnd - imageIndex > 1)) {
                triesRest++;
                gridCells[y][imageIndex] = randomKind();
                leftStart = leftRunStart(imageIndex, y);
                upStart = upRunStart(imageIndex, y);
                upLeftStart = diagLeftRunStart(imageIndex, y, true);
                upRightEnd = diagRightRunEnd(imageIndex, y, true);
            }
        }
    }

    /**
     * Draws a kind from 1 to kindCount. It also sets dy to 0, so drawing a new piece resets the fall
     * row.
     */
    private int randomKind() {
        dy = 0;
        return BaseCanvas.nextRandom(1, kindCount);
    }

    /**
     * Checks every occupied cell from the topmost filled row down, without stopping at the first
     * hit, so all lines present are collected into clearedCells together. Callers reset clearCount
     * first, because collectRun appends.
     */
    private boolean findAllLines() {
        int found = 0;
        // Scanning from the top suits findLinesAt's downward-only vertical test, because the top
        // cell of every vertical run is visited. topFilledRow is evaluated once, before digitIndex
        // is set for this loop.
        for (digitIndex = topFilledRow(); digitIndex < boardRows; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                // Empty cells are skipped, because findLinesAt would otherwise group runs of
                // zeros.
                if (gridCells[digitIndex][imageIndex] > 0 && findLinesAt(imageIndex, digitIndex)) {
                    found = 1;
                }
            }
        }
        if (found != 0) {
            return true;
        }
        return false;
    }

    /**
     * Collects into clearedCells every run of three or more through (x, y): horizontal, downward, and
     * along both diagonals. Vertical runs are only followed downward. That is enough for a piece
     * just placed on top and for the full scan, where the top cell of a run finds it.
     */
    private boolean findLinesAt(int x, int y) {
        int ok = 0;

        leftStart = leftRunStart(x, y);
        rightEnd = rightRunEnd(x, y);
        // Run length is the cells left of x plus those right of x plus x itself, so >= 2 means
        // three or more. For example, leftStart 2, x 3 and rightEnd 4 give 1 + 1 = 2.
        if (x - leftStart + (rightEnd - x) >= 2) {
            ok = 1;
            collectRun(leftStart, y, rightEnd, y, 0);
        }

        downEnd = downRunEnd(x, y);
        // downEnd - y > 1 means the cell at (x, y) plus two or more equal cells below it.
        if (downEnd - y > 1) {
            ok = 1;
            collectRun(x, y, x, downEnd, 1);
        }

        downLeftStart = diagLeftRunStart(x, y, false);
        upRightEnd = diagRightRunEnd(x, y, true);
        if (x - downLeftStart + (upRightEnd - x) >= 2) {
            ok = 1;
            // The rising diagonal goes from its bottom-left end to its top-right end. Its start
            // row is y plus the columns walked left, and its end row is y minus the columns walked
            // right: from (3,5) with downLeftStart 2 and upRightEnd 4 it covers (2,6), (3,5) and
            // (4,4).
            collectRun(downLeftStart, y + (x - downLeftStart), upRightEnd, y - (upRightEnd - x), 2);
        }

        upLeftStart = diagLeftRunStart(x, y, true);
        downRightEnd = diagRightRunEnd(x, y, false);
        if (x - upLeftStart + (downRightEnd - x) >= 2) {
            ok = 1;
            // The falling diagonal goes from its top-left end down to its bottom-right end, with
            // rows again derived from the column distance.
            collectRun(upLeftStart, y - (x - upLeftStart), downRightEnd, y + (downRightEnd - x), 3);
        }

        // Several directions may fire at once. isNewCell keeps a cell shared by two runs from
        // being listed twice, so a cross of two three-runs yields 5 entries.
        if (ok != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the leftmost column of the run holding gridCells[y][x]'s value. It compares values
     * without an emptiness check, so callers pass occupied cells.
     */
    private int leftRunStart(int x, int y) {
        int i = 1;
        while (x - i >= 0 && gridCells[y][x - i] == gridCells[y][x]) {
            i++;
        }
        return x - i + 1;
    }

    /**
     * Walks up-left when up is true and down-left otherwise, and returns the column of the last
     * matching cell; the caller derives that cell's row from the column distance. Like
     * leftRunStart, it has no empty-cell check.
     */
    private int diagLeftRunStart(int x, int y, boolean up) {
        int i = 1;
        if (up) {
            while (x - i >= 0 && y - i >= 0 && gridCells[y - i][x - i] == gridCells[y][x]) {
                i++;
            }
        } else {
            while (x - i >= 0 && y + i < boardRows && gridCells[y + i][x - i] == gridCells[y][x]) {
                i++;
            }
        }
        return x - i + 1;
    }

    /**
     * Returns the rightmost column of the run through x in row y.
     */
    private int rightRunEnd(int x, int y) {
        int i = 1;
        while (x + i < boardColumns && gridCells[y][x + i] == gridCells[y][x]) {
            i++;
        }
        return x + i - 1;
    }

    /**
     * Returns the column of the last matching cell, walking up-right when up is true and
     * down-right otherwise.
     */
    private int diagRightRunEnd(int x, int y, boolean up) {
        int i = 1;
        if (up) {
            while (x + i < boardColumns && y - i >= 0 && gridCells[y - i][x + i] == gridCells[y][x]) {
                i++;
            }
        } else {
            while (x + i < boardColumns && y + i < boardRows && gridCells[y + i][x + i] == gridCells[y][x]) {
                i++;
            }
        }
        return x + i - 1;
    }

    /**
     * Returns the top row of the vertical run ending at (x, y). It stops at empty cells as well as
     * at a different kind.
     */
    private int upRunStart(int x, int y) {
        int i = 1;
        while (y - i >= 0 && gridCells[y - i][x] > 0 && gridCells[y - i][x] == gridCells[y][x]) {
            i++;
        }
        return y - i + 1;
    }

    /**
     * Returns the bottom row of the vertical run starting at (x, y); findLinesAt uses it for its
     * downward check.
     */
    private int downRunEnd(int x, int y) {
        int i = 1;
        while (y + i < boardRows && gridCells[y + i][x] == gridCells[y][x]) {
            i++;
        }
        return y + i - 1;
    }

    // d: 0 horizontal, 1 vertical, 2 rising diagonal, 3 falling diagonal
    private void collectRun(int sx, int sy, int mx, int my, int d) {
        // Entries are appended after clearCount. For diagonals the loop steps by column and
        // derives each row from sy, going up one row per step for d 2 and down one for d 3. my is
        // read only by the vertical case, and mx by every other case.
        switch (d) {
        case 0:
            for (int j = sx; j <= mx; j++) {
                // The kind is copied before removal, because drawMatchEffects and checkKindMission
                // read it from row 2.
                if (isNewCell(j, sy)) {
                    clearedCells[0][clearCount] = j;
                    clearedCells[1][clearCount] = sy;
                    clearedCells[2][clearCount] = gridCells[sy][j];
                    clearCount++;
                }
            }
            break;

        case 1:
            for (int j = sy; j <= my; j++) {
                if (isNewCell(sx, j)) {
                    clearedCells[0][clearCount] = sx;
                    clearedCells[1][clearCount] = j;
                    clearedCells[2][clearCount] = gridCells[j][sx];
                    clearCount++;
                }
            }
            break;

        case 2: {
            int offset = 0;
            for (int j = sx; j <= mx; j++) {
                if (isNewCell(j, sy + offset)) {
                    clearedCells[0][clearCount] = j;
                    clearedCells[1][clearCount] = sy + offset;
                    clearedCells[2][clearCount] = gridCells[sy + offset][j];
                    clearCount++;
                }
                offset--;
            }
            break;
        }

        case 3: {
            int offset = 0;
            for (int j = sx; j <= mx; j++) {
                if (isNewCell(j, sy + offset)) {
                    clearedCells[0][clearCount] = j;
                    clearedCells[1][clearCount] = sy + offset;
                    clearedCells[2][clearCount] = gridCells[sy + offset][j];
                    clearCount++;
                }
                offset++;
            }
            break;
        }

        default:
            break;
        }
    }

    /**
     * Linear search over the entries so far. It returns false when (x, y) is already listed, so a
     * cell in two runs is erased, scored and counted only once.
     */
    private boolean isNewCell(int x, int y) {
        for (int i = 0; i < clearCount; i++) {
            if (clearedCells[0][i] == x && clearedCells[1][i] == y) {
                return false;
            }
        }
        return true;
    }

    /**
     * Zeroes every listed cell but leaves clearedCells and clearCount as they are, because the
     * mission checks, the animation and the score at its last frame still read them.
     */
    private void removeCleared() {
        for (int i = 0; i < clearCount; i++) {
            int x = clearedCells[0][i];
            int y = clearedCells[1][i];
            gridCells[y][x] = 0;
        }
    }

    /**
     * Moves each gapped column down by one row and returns true while any column moved. drawTitle
     * calls it once per tick in state 3, so fruit fall one row per tick until nothing is left
     * hanging.
     */
    private boolean settleStep() {
        boolean ok = false;

        for (int x = 0; x < boardColumns; x++) {
            if (hasGap(x)) {
                ok = true;
                dropColumn(x);
            }
        }

        return ok;
    }

    // True when the column has an empty cell below its topmost piece
    private boolean hasGap(int x) {
        // An empty column has no topmost piece and gives false. Otherwise any empty cell down to
        // the bottom row counts; a column filled at rows 4, 5 and 8 has gaps at 6 and 7.
        int isTop = 1;
        int top = 0;
        int bottom = 11;
        int row;

        for (row = 0; row < boardRows; row++) {
            if (gridCells[row][x] > 0) {
                top = row;
                break;
            }
        }
        if (row == boardRows) {
            isTop = 0;
        }

        if (isTop != 0) {
            bottom = boardRows - 1;
            if (bottom > top) {
                for (int r = top + 1; r <= bottom; r++) {
                    if (gridCells[r][x] == 0) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Finds the lowest empty cell and shifts everything above it down one row, leaving row 0
     * empty. It is only called after hasGap found a gap below the top piece, so that gap is
     * at row 1 or lower.
     */
    private void dropColumn(int x) {
        // Example: with pieces at rows 4, 5 and 8 and rows 6 and 7 empty, the gap found is 7. Rows
        // 6 down to 0 move down one, leaving pieces at 5, 6 and 8, and the next call closes row 7.
        int gap = 0;
        for (int row = boardRows - 1; row > 0; row--) {
            if (gridCells[row][x] == 0) {
                gap = row;
                break;
            }
        }
        for (int row = gap - 1; row >= 0; row--) {
            gridCells[row + 1][x] = gridCells[row][x];
        }
        gridCells[0][x] = 0;
    }

    /**
     * Advances the animated drop by one row per call in state 1. The piece moves while the cell
     * below is empty and lands when the next row is filled or it reaches the bottom. If it cannot
     * even enter row 0, the column is full and the stage is lost.
     */
    private void fallStep() {

        if (state == 1) {
            if (dy < boardRows - 1 && gridCells[dy + 1][dx] == 0) {
                dy++;
            } else if (dy == -1) {
                playEffect("/sound/fail");
                stageState = 69;
            } else {
                // On landing, a fruit is written to the board and tested as in the instant drop.
                // Items are not written here, so the clear functions act around an empty landing
                // cell.
                switch (throwMode) {
                case 1:
                    gridCells[dy][dx] = heldKind;
                    clearCount = 0;
                    if (findLinesAt(dx, dy)) {
                        removeCleared();
                        comboCount = 1;
                        checkEraseMission();
                        checkKindMission();
                        // An erase pulls the rise counter back by a fifth of riseInterval, which
                        // is 40 ticks at 200.
                        riseCounter -= riseInterval / 5;
                        if (riseCounter < 0) {
                            riseCounter = 0;
                        }
                        playEffect("/sound/disappear");
                        effectFrame = 0;
                        state = 2;
                        break;
                    }
                    // No line was made: the preview kind is moved in and play returns to aiming at
                    // once.
                    heldKind = next;
                    next = randomKind();
                    state = 0;
                    break;
                case 2:
                    clearRow(dx, dy);
                    break;
                case 3:
                    clearColumn(dx, dy);
                    break;
                case 4:
                    clearKind(dx, dy);
                    break;
                case 5:
                    clearArea(dx, dy);
                    break;
                default:
                    break;
                }
                // Reset after every landing, so an armed item is used once.
                throwMode = 1;
            }
        }
    }

    /**
     * Returns boardRows on an empty board. It loops on the shared digitIndex field, so call it before, not
     * inside, another loop over digitIndex.
     */
    private int topFilledRow() {
        for (digitIndex = 0; digitIndex < boardRows; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                if (gridCells[digitIndex][imageIndex] != 0) {
                    return digitIndex;
                }
            }
        }
        return boardRows;
    }

    /**
     * Returns the first filled row in column x, or boardRows for an empty column. It loops on
     * digitIndex, like topFilledRow.
     */
    private int columnTop(int x) {
        for (digitIndex = 0; digitIndex < boardRows; digitIndex++) {
            if (gridCells[digitIndex][x] != 0) {
                return digitIndex;
            }
        }
        return boardRows;
    }

    // Pushes the board up one row and adds a new bottom row
    private void raiseBoard() {
        // A filled top row means the push would go off the board, so the stage is lost instead.
        for (int x = 0; x < boardColumns; x++) {
            if (gridCells[0][x] > 0) {
                playEffect("/sound/fail");
                stageState = 69;
                return;
            }
        }

        playEffect("/sound/appear02");

        // Rows move up starting just above the stack, since the rows higher up are empty. Row 0 is
        // known to be empty here, so the start row is never negative. On an empty board
        // topFilledRow gives boardRows, the loop does nothing, and only the new bottom row
        // appears.
        for (int row = topFilledRow() - 1; row < boardRows - 1; row++) {
            for (int x = 0; x < boardColumns; x++) {
                gridCells[row][x] = gridCells[row + 1][x];
            }
        }

        // The old bottom row is still in place as a copy of the row above it, and fillRow
        // overwrites it.
        fillRow(boardRows - 1);
    }

    /**
     * Key handler, dispatched on stageState. Gameplay keys are taken only in stageState 64 and
     * only while state is 0, so keys pressed during a fall, an animation or settling are ignored;
     * the other states pass the key to menu and dialog handlers.
     */
    void onEnter(int i) {
        switch (stageState) {
        case 60:
            handleSubMenuKeys(i, currentGame);
            break;

        case 61:
            handleCancelKey(i);
            break;

        case 62:
            handleHoldKey(i);
            break;

        case 64:
            if (state == 0) {
                // The keypad 4, 6, 8 and 5 are each paired with a negative key
                // code. Moving past an edge wraps to the other side.
                if (i == -3 || i == KEY_NUM4) {
                    // Moving left puts the thrower on the right of the piece.
                    if (dx > 0) {
                        throwerSide = 1;
                        dx--;
                    } else {
                        // Wrapping to the last column switches to throwerSide 2, which draws the thrower
                        // 29 px left of the piece instead of 16 px right of it.
                        throwerSide = 2;
                        dx = boardColumns - 1;
                    }
                    playEffect("/sound/cmove");
                }
                if (i == -4 || i == KEY_NUM6) {
                    // Moving right puts the thrower on the left of the piece; wrapping from the
                    // last column back to 0 puts it on the right.
                    if (dx < boardColumns - 1) {
                        throwerSide = 2;
                        dx++;
                    } else {
                        throwerSide = 1;
                        dx = 0;
                    }
                    playEffect("/sound/cmove");
                }
                // Instant drop: the piece goes to the cell above the column's top piece, or to the
                // bottom row of an empty column, where columnTop returns boardRows.
                if (i == -2 || i == KEY_NUM8) {
                    playEffect("/sound/throw01");
                    // dy 0 means the column is filled to the top, so the drop has nowhere to go.
                    dy = columnTop(dx);
                    if (dy == 0) {
                        playEffect("/sound/fail");
                        stageState = 69;
                    } else {
                        switch (throwMode) {
                        case 1:
                            gridCells[dy - 1][dx] = heldKind;
                            // collectRun appends to clearedCells, so the list is emptied before the
                            // new piece is tested.
                            clearCount = 0;
                            if (findLinesAt(dx, dy - 1)) {
                                removeCleared();
                                checkEraseMission();
                                checkKindMission();

                                // riseInterval / 5 takes off 40 ticks at 200 and 26 at 130.
                                riseCounter -= riseInterval / 5;
                                if (riseCounter < 0) {
                                    riseCounter = 0;
                                }

                                comboCount = 1;
                                playEffect("/sound/disappear");
                                effectFrame = 0;
                                state = 2;
                                break;
                            }
                            // No line was made: the preview kind becomes the held one and the
                            // thrower is free at once.
                            heldKind = next;
                            next = randomKind();
                            state = 0;
                            break;

                        case 2:
                            // Item drops put the marker 10 + throwMode in the landing cell.
                            // drawField draws it with itemImages[throwMode + 2] once and then
                            // clears it.
                            gridCells[dy - 1][dx] = 12;
                            clearRow(dx, dy - 1);
                            break;

                        case 3:
                            gridCells[dy - 1][dx] = 13;
                            clearColumn(dx, dy - 1);
                            break;

                        case 4:
                            gridCells[dy - 1][dx] = 14;
                            clearKind(dx, dy - 1);
                            break;

                        case 5:
                            gridCells[dy - 1][dx] = 15;
                            clearArea(dx, dy - 1);
                            break;

                        default:
                            break;
                        }
                        throwMode = 1;
                    }
                }
                // Animated drop: fallStep moves the piece one row per tick, starting above the board.
                if (i == -5 || i == KEY_NUM5) {
                    dy = -1;
                    state = 1;

                    playEffect("/sound/throw01");
                }
                if (i == -6) {
                    playEffect("/sound/popup");
                    menuCount = 1;
                    stageState = 80;
                }
                // The item menu opens only when no item is armed.
                if (i == KEY_STAR) {
                    if (throwMode == 1) {
                        playEffect("/sound/popup");

                        selectedItem = 1;
                        stageState = 67;
                    } else {
                        playEffect("/sound/swrong");
                    }
                }

                // kindProgress sums each kind's count toward mission 3, capped at 50,
                // so it ranges from 0 to 500; a kind at 70 adds 50.
                if (i == KEY_POUND) {
                    playEffect("/sound/popup");

                    animTick = 0;
                    loadQuestText(currentGame, 6);
                    kindProgress = 0;
                    for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
                        if (kindTotals[imageIndex] + attemptKindCounts[imageIndex] >= 50) {
                            kindProgress += 50;
                        } else {
                            kindProgress += kindTotals[imageIndex] + attemptKindCounts[imageIndex];
                        }
                    }

                    // stageState 65 shows mission progress against 180 erases, 100 combos and 500
                    // for kindProgress.
                    stageState = 65;
                }
            }
            break;

        case 65:
            handleExitKey(i);
            break;

        case 67: {
            // Item selectedItem 5 to 8 arms throwMode 2 to 5 if it is unlocked and GameData.itemCounts[selectedItem - 1]
            // is in stock.
            if ((i == -5 || i == KEY_NUM5) && !itemInUse) {
                // The key is ignored while itemInUse is set. Arming changes only throwMode; the
                // key then goes on to handleMainMenuKeys below like any other key.
                switch (selectedItem) {
                case 5:
                    if (unlockedItems[5] && GameData.itemCounts[4] > 0) {
                        throwMode = 2;
                    }
                    break;

                case 6:
                    if (unlockedItems[6] && GameData.itemCounts[5] > 0) {
                        throwMode = 3;
                    }
                    break;

                case 7:
                    if (unlockedItems[7] && GameData.itemCounts[6] > 0) {
                        throwMode = 4;
                    }
                    break;

                case 8:
                    if (unlockedItems[8] && GameData.itemCounts[7] > 0) {
                        throwMode = 5;
                    }
                    break;

                default:
                    break;
                }
            }

            handleMainMenuKeys(i);
            break;
        }

        // Stage cleared. Once animTick, which drawTitle counts up, has passed 10, confirming folds
        // this attempt's counts into the totals before settleTimedScore gets the same key.
        case 68:
            adjustTargetScore(i);

            if (animTick > 10 && (i == -5 || i == KEY_NUM5)) {
                eraseTotal += attemptErases;
                comboTotal += attemptCombos;
                for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
                    kindTotals[imageIndex] += attemptKindCounts[imageIndex];
                }
            }
            settleTimedScore(i);
            break;

        case 69:
            adjustTargetScore(i);

            // Mission totals survive a failure only when menuPage is 1 and menuMode is 1.
            // Every other confirm zeroes them.
            if (i == -5 || i == KEY_NUM5) {
                if (menuPage == 1) {
                    if (menuMode == 1) {
                    } else {
                        eraseTotal = 0;
                        comboTotal = 0;
                        for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
                            kindTotals[imageIndex] = 0;
                        }
                    }
                } else {
                    eraseTotal = 0;
                    comboTotal = 0;
                    for (imageIndex = 1; imageIndex <= 10; imageIndex++) {
                        kindTotals[imageIndex] = 0;
                    }
                }
            }
            handleMenuKeys(i);
            break;

        case 70:
            handleStartKey(i);
            break;

        case 71:
            settleBonusScore(i);
            break;

        case 80:
        case 81:
        case 82:
        case 83:
            handleStateKeys(i, currentGame);
            break;

        case 100:
            handleConfirmKeys(i, currentGame);
            break;

        default:
            break;
        }
    }

    public void useItemFive() {
        // Takes one from GameData.itemCounts[4]. itemTimers[5] stays non-zero until clearRow runs, which
        // blocks a second use meanwhile.
        if (unlockedItems[5] && itemTimers[5] == 0) {
            itemInUse = true;
            GameData.itemCounts[4]--;
            gameData.saveItems();
            itemTimers[5] = 1000;
            stageState = 64;
        }
    }

    /**
     * Same pattern as useItemFive for the column item: one is taken from GameData.itemCounts[5]
     * and saved, and itemTimers[6] stays at 1000 until clearColumn resets it.
     */
    public void useItemSix() {
        if (unlockedItems[6] && itemTimers[6] == 0) {
            GameData.itemCounts[5]--;
            gameData.saveItems();
            itemTimers[6] = 1000;
            stageState = 64;
        }
    }

    /**
     * Same pattern for the kind item: one is taken from GameData.itemCounts[6], and itemTimers[7]
     * stays at 1000 until clearKind resets it.
     */
    public void useItemSeven() {
        if (unlockedItems[7] && itemTimers[7] == 0) {
            GameData.itemCounts[6]--;
            gameData.saveItems();
            itemTimers[7] = 1000;
            stageState = 64;
        }
    }

    /**
     * Same pattern for the area item: one is taken from GameData.itemCounts[7], and itemTimers[8]
     * stays at 1000 until clearArea resets it.
     */
    public void useItemEight() {
        if (unlockedItems[8] && itemTimers[8] == 0) {
            GameData.itemCounts[7]--;
            gameData.saveItems();
            itemTimers[8] = 1000;
            stageState = 64;
        }
    }

    // Clears every fruit in the row
    private void clearRow(int x, int y) {
        clearCount = 0;
        for (int col = 0; col < boardColumns; col++) {
            // Only fruit values 1 to 10 are listed, so empty cells and an item marker in the row
            // stay out of the count and the score.
            if (gridCells[y][col] >= 1 && gridCells[y][col] <= 10) {
                clearedCells[0][clearCount] = col;
                clearedCells[1][clearCount] = y;
                clearedCells[2][clearCount] = gridCells[y][col];
                clearCount++;
            }
        }
        // The mission checks read clearedCells, not the board, so they may run before
        // removeCleared. If something is erased, the usual animation and chain path follows, and
        // drawTitle moves next into heldKind when it ends. If nothing is erased, play returns to
        // aiming and heldKind stays.
        if (clearCount > 0) {
            checkEraseMission();
            checkKindMission();
            removeCleared();
            comboCount = 1;
            effectFrame = 0;
            state = 2;
        } else {
            state = 0;
        }
        // The item is released whether or not anything was erased.
        itemInUse = false;
        itemTimers[5] = 0;
        playEffect("/sound/disappear");
    }

    // Clears every fruit in the column
    private void clearColumn(int x, int y) {
        clearCount = 0;
        for (int row = 0; row < boardRows; row++) {
            // The whole landing column is scanned, including the marker cell, which the range
            // check skips.
            if (gridCells[row][x] >= 1 && gridCells[row][x] <= 10) {
                clearedCells[0][clearCount] = x;
                clearedCells[1][clearCount] = row;
                clearedCells[2][clearCount] = gridCells[row][x];
                clearCount++;
            }
        }
        if (clearCount > 0) {
            checkEraseMission();
            checkKindMission();
            removeCleared();
            comboCount = 1;
            effectFrame = 0;
            state = 2;
        } else {
            state = 0;
        }
        itemInUse = false;
        itemTimers[6] = 0;
        playEffect("/sound/disappear");
    }

    // Clears every fruit of the kind lying under the landing cell
    private void clearKind(int x, int y) {
        // y < 8 means a row exists below the landing cell. Only a landing in an empty column
        // reaches row 8, and it only plays the sound and frees the item. Otherwise the cell below is the column's
        // first filled cell, so targetKind is non-zero.
        if (y < 8) {
            // targetKind is the piece the item landed on. Every cell on the board with that value
            // is listed, across all rows and columns.
            int targetKind = gridCells[y + 1][x];
            clearCount = 0;
            for (digitIndex = 0; digitIndex < boardRows; digitIndex++) {
                for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                    if (gridCells[digitIndex][imageIndex] == targetKind) {
                        clearedCells[0][clearCount] = imageIndex;
                        clearedCells[1][clearCount] = digitIndex;
                        clearedCells[2][clearCount] = gridCells[digitIndex][imageIndex];
                        clearCount++;
                    }
                }
            }
            if (clearCount > 0) {
                checkEraseMission();
                checkKindMission();
                removeCleared();
                comboCount = 1;
                effectFrame = 0;
                state = 2;
            } else {
                state = 0;
            }
            itemInUse = false;
            itemTimers[7] = 0;
            playEffect("/sound/disappear");
        } else {
            // A landing on the bottom row has no cell below it and erases nothing.
            itemInUse = false;
            itemTimers[7] = 0;
            playEffect("/sound/disappear");
            state = 0;
        }
    }

    // Clears the fruit in the 3x3 area around the landing cell
    private void clearArea(int x, int y) {
        // The 3 by 3 square is clipped at the board edges: a landing at (0,8) covers columns 0 to
        // 1 and rows 7 to 8, at most four cells.
        int startX = x - 1;
        if (startX < 0) {
            startX = 0;
        }
        int startY = y - 1;
        if (startY < 0) {
            startY = 0;
        }
        int endX = x + 1;
        if (endX >= boardColumns) {
            endX = boardColumns - 1;
        }
        int endY = y + 1;
        if (endY >= boardRows) {
            endY = boardRows - 1;
        }

        clearCount = 0;
        for (digitIndex = startY; digitIndex <= endY; digitIndex++) {
            for (imageIndex = startX; imageIndex <= endX; imageIndex++) {
                if (gridCells[digitIndex][imageIndex] >= 1 && gridCells[digitIndex][imageIndex] <= 10) {
                    clearedCells[0][clearCount] = imageIndex;
                    clearedCells[1][clearCount] = digitIndex;
                    clearedCells[2][clearCount] = gridCells[digitIndex][imageIndex];
                    clearCount++;
                }
            }
        }
        if (clearCount > 0) {
            checkEraseMission();
            checkKindMission();
            removeCleared();
            comboCount = 1;
            effectFrame = 0;
            state = 2;
        } else {
            state = 0;
        }
        itemInUse = false;
        itemTimers[8] = 0;
        playEffect("/sound/disappear");
    }

    // Mission 1: erase 180 fruit in total
    private void checkEraseMission() {
        // eraseTotal holds earlier attempts and attemptErases this one. Counting stops once the mission
        // is cleared, so the 200 added to GameData.itemCounts[13] is paid once.
        if (!gameData.isMissionDone(currentGame, 1)) {
            attemptErases += clearCount;
            if (eraseTotal + attemptErases >= 180) {
                rewardLevel = 1;
                gameData.markMissionDone(currentGame, 1);
                GameData.itemCounts[13] += 200;
                gameData.saveItems();
                animTick = 0;
                // stageState 66 shows the reward scene. drawTitle's play logic runs only in
                // stageState 64, so the board and any erase animation pause until the state
                // returns to 64.
                stageState = 66;
            }
        }
    }

    // Mission 2: reach 100 combos
    private void checkComboMission() {
        // drawTitle calls this once at the end of each chain of two or more steps, so
        // attemptCombos counts chains, not steps; a four-step chain adds one.
        if (!gameData.isMissionDone(currentGame, 2) && comboCount >= 2) {
            attemptCombos++;
            if (comboTotal + attemptCombos >= 100) {
                rewardLevel = 2;
                gameData.markMissionDone(currentGame, 2);
                GameData.itemCounts[13] += 300;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }
    }

    // Mission 3: erase 50 of every fruit kind
    private void checkKindMission() {
        boolean ok = true;
        // Every kind from 1 to 10 needs 50 across kindTotals and attemptKindCounts. Kinds above kindCount are never drawn
        // within an attempt.
        if (!gameData.isMissionDone(currentGame, 3)) {
            for (int k = 0; k < clearCount; k++) {
                if (clearedCells[2][k] >= 1 && clearedCells[2][k] <= 10) {
                    attemptKindCounts[clearedCells[2][k]]++;
                }
            }
            for (int kind = 1; kind <= 10; kind++) {
                if (kindTotals[kind] + attemptKindCounts[kind] < 50) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                rewardLevel = 3;
                gameData.markMissionDone(currentGame, 3);
                GameData.itemCounts[13] += 500;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }
    }

    /**
     * Advances the game by one tick. It counts animTick in every state, and in stageState 64 it
     * advances the rise counter and timer, then runs the fall (state 1) or the settle and chain
     * search (state 3). State 2 is advanced by drawMatchEffects in the draw path instead.
     */
    public void drawTitle() {
        animTick++;

        if (stageState == 64) {

            // Pressure and the timer are paused while itemTimers[2] is non-zero.
            if (itemTimers[2] == 0) {
                // A row is pushed only while aiming. In the other states the counter keeps
                // climbing, so an overdue row comes as soon as the throw and its chain end.
                if (state == 0 && riseCounter >= riseInterval) {
                    raiseBoard();
                    riseCounter = 0;
                } else {
                    riseCounter++;
                }

                // timeLeft counts down from timeLimit; reaching 0 loses the stage.
                timeLeft--;
                if (timeLeft <= 0) {
                    playEffect("/sound/fail");
                    stageState = 69;
                }
            }

            switch (state) {
            case 1:
                fallStep();
                break;

            case 3:
                // While any column still has a gap, settling continues on the next tick and
                // nothing else happens.
                if (settleStep()) {
                    break;
                }

                // clearCount is reset because findAllLines appends; the previous clear's entries
                // have already been scored at frame 5.
                clearCount = 0;

                // Each chain step gets its own animation and is scored separately, with its own
                // clearCount, at frame 5.
                if (findAllLines()) {
                    removeCleared();
                    checkEraseMission();
                    checkKindMission();

                    // comboCount counts chain steps. The clear that starts a sequence sets it to 1,
                    // and each clear found after settling adds one.
                    comboCount++;
                    comboAnimTicks = 4;
                    effectFrame = 0;
                    state = 2;
                    playEffect("/sound/disappear");
                    break;
                }

                // The chain bonus pulls the row-push counter back. With riseInterval 200, a two-step chain
                // takes off 33 ticks, a three-step chain 66, and four or more empty it.
                if (comboCount == 2) {
                    riseCounter -= riseInterval / 6;
                    if (riseCounter < 0) {
                        riseCounter = 0;
                    }
                } else if (comboCount == 3) {
                    riseCounter -= riseInterval / 3;
                    if (riseCounter < 0) {
                        riseCounter = 0;
                    }
                } else if (comboCount >= 4) {
                    riseCounter = 0;
                }

                // A sequence ending at comboCount 1 was a single clear and does not count toward
                // mission 2.
                if (comboCount >= 2) {
                    checkComboMission();
                }

                // The chain is over: the preview kind is moved in and the thrower is free.
                heldKind = next;
                next = randomKind();
                state = 0;
                break;

            default:
                break;
            }
        }
    }

    /**
     * Draws each frame: the HUD, the score bar against roundGoal and the alarm every time, then
     * the view for stageState. drawField, and with it drawMatchEffects and the clearing of
     * one-frame item markers, runs only in the states that show the board.
     */
    public void drawFrameDecor() {
        drawHud();

        drawResultBar(roundScore, roundGoal);

        drawAlarm();

        switch (stageState) {
        case 60:
            drawSubMenu(currentGame);
            break;

        case 61:
            drawMissionPanel(currentGame);
            break;

        case 62:
            drawField();
            updateAnimation();
            break;

        case 64:
            drawField();
            drawItemEffects();
            break;

        case 65:
            drawMissionResult(currentGame, 180, eraseTotal + attemptErases, 100, comboTotal + attemptCombos, 500, kindProgress);
            break;

        case 66:
            drawField();
            drawQuestScene();
            break;

        case 67:
            drawField();
            drawItemPanel();
            break;

        case 68:
            drawField();
            drawLevelIntro();
            break;

        case 69:
            drawField();
            drawContinueDialog();
            break;

        case 70:
            drawRankScreen(currentGame, runScore);
            break;

        case 71:
            drawField();
            drawClearScene();
            break;

        case 80:
        case 84:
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

        default:
            break;
        }

    }

    /**
     * Cells are 21 px. Column x is drawn at 26 + 21x and row y at viewHeight - 29 - 21(boardRows - y), so
     * the bottom row's top edge is 50 px above the screen bottom.
     */
    private void drawField() {
        for (imageIndex = 0; imageIndex < 5; imageIndex++) {
            graphics.drawImage(boyImages[0], 23 + imageIndex * 39, 71, 0);
        }

        for (digitIndex = 0; digitIndex < boardRows; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                cellValue = gridCells[digitIndex][imageIndex];
                if (cellValue >= 1 && cellValue <= 10) {
                    // For example, row 8 of nine is drawn at viewHeight - 50, row 0 at viewHeight
                    // - 218, and column 4 at x 110.
                    graphics.drawImage(fruitImages[cellValue], 26 + imageIndex * 21, BaseCanvas.viewHeight - 29 - (boardRows - digitIndex) * 21, 0);
                } else if (cellValue >= 12) {
                    // Markers 12 to 15 map to itemImages 4 to 7, that is cellValue - 8.
                    switch (cellValue) {
                    case 12:
                        graphics.drawImage(itemImages[4], 26 + imageIndex * 21, BaseCanvas.viewHeight - 29 - (boardRows - digitIndex) * 21, 0);
                        break;

                    case 13:
                        graphics.drawImage(itemImages[5], 26 + imageIndex * 21, BaseCanvas.viewHeight - 29 - (boardRows - digitIndex) * 21, 0);
                        break;

                    case 14:
                        graphics.drawImage(itemImages[6], 26 + imageIndex * 21, BaseCanvas.viewHeight - 29 - (boardRows - digitIndex) * 21, 0);
                        break;

                    case 15:
                        graphics.drawImage(itemImages[7], 26 + imageIndex * 21, BaseCanvas.viewHeight - 29 - (boardRows - digitIndex) * 21, 0);
                        break;

                    default:
                        break;
                    }

                    // Item markers are shown for one frame only
                    gridCells[digitIndex][imageIndex] = 0;
                }
            }
        }

        // throwerSide 1 draws the thrower 16 px right of the piece, throwerSide 2 29 px to its left. Whenever
        // animTick % 6 < 3, the sprites sit 1 px lower and swap frames.
        if (throwerSide == 1) {
            if (stageState == 64 && animTick % 6 < 3) {
                // The held piece is drawn above its column only while aiming; during a fall it is
                // drawn at its board position further down.
                if (state == 0) {
                    switch (throwMode) {
                    case 1:
                        graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, 48, 0);
                        break;
                    case 2:
                        graphics.drawImage(itemImages[4], 26 + dx * 21, 48, 0);
                        break;
                    case 3:
                        graphics.drawImage(itemImages[5], 26 + dx * 21, 48, 0);
                        break;
                    case 4:
                        graphics.drawImage(itemImages[6], 26 + dx * 21, 48, 0);
                        break;
                    case 5:
                        graphics.drawImage(itemImages[7], 26 + dx * 21, 48, 0);
                        break;
                    default:
                        break;
                    }
                }
                graphics.drawImage(boyImages[2], 26 + dx * 21 + 16, 45, 0);
                // The preview uses fruitImages 11 to 20, the next kind plus 10, which stays
                // within the 20 images loaded since next is at most 10.
                graphics.drawImage(fruitImages[10 + next], 26 + dx * 21 + 35, 49, 0);
            } else {
                if (state == 0) {
                    switch (throwMode) {
                    case 1:
                        graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, 47, 0);
                        break;
                    case 2:
                        graphics.drawImage(itemImages[4], 26 + dx * 21, 47, 0);
                        break;
                    case 3:
                        graphics.drawImage(itemImages[5], 26 + dx * 21, 47, 0);
                        break;
                    case 4:
                        graphics.drawImage(itemImages[6], 26 + dx * 21, 47, 0);
                        break;
                    case 5:
                        graphics.drawImage(itemImages[7], 26 + dx * 21, 47, 0);
                        break;
                    default:
                        break;
                    }
                }
                graphics.drawImage(boyImages[1], 26 + dx * 21 + 16, 44, 0);
                graphics.drawImage(fruitImages[10 + next], 26 + dx * 21 + 35, 48, 0);
            }
        } else if (stageState == 64 && animTick % 6 < 3) {
            if (state == 0) {
                switch (throwMode) {
                case 1:
                    graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, 48, 0);
                    break;
                case 2:
                    graphics.drawImage(itemImages[4], 26 + dx * 21, 48, 0);
                    break;
                case 3:
                    graphics.drawImage(itemImages[5], 26 + dx * 21, 48, 0);
                    break;
                case 4:
                    graphics.drawImage(itemImages[6], 26 + dx * 21, 48, 0);
                    break;
                case 5:
                    graphics.drawImage(itemImages[7], 26 + dx * 21, 48, 0);
                    break;
                default:
                    break;
                }
            }
            graphics.drawImage(boyImages[4], 26 + dx * 21 - 29, 45, 0);
            graphics.drawImage(fruitImages[10 + next], 26 + dx * 21 - 25, 49, 0);
        } else {
            if (state == 0) {
                switch (throwMode) {
                case 1:
                    graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, 47, 0);
                    break;
                case 2:
                    graphics.drawImage(itemImages[4], 26 + dx * 21, 47, 0);
                    break;
                case 3:
                    graphics.drawImage(itemImages[5], 26 + dx * 21, 47, 0);
                    break;
                case 4:
                    graphics.drawImage(itemImages[6], 26 + dx * 21, 47, 0);
                    break;
                case 5:
                    graphics.drawImage(itemImages[7], 26 + dx * 21, 47, 0);
                    break;
                default:
                    break;
                }
            }
            graphics.drawImage(boyImages[3], 26 + dx * 21 - 29, 44, 0);
            graphics.drawImage(fruitImages[10 + next], 26 + dx * 21 - 25, 48, 0);
        }

        // The falling piece is drawn 1 px lower than a placed cell in the same row, at viewHeight
        // - 28 instead of - 29, so row 8 sits at viewHeight - 49. At dy -1 it is drawn at
        // viewHeight - 258, above the top row at viewHeight - 218.
        if (state == 1) {
            if (dy == -1) {
                switch (throwMode) {
                case 1:
                    graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows + 1) * 21 - 20, 0);
                    break;
                case 2:
                    graphics.drawImage(itemImages[4], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows + 1) * 21 - 20, 0);
                    break;
                case 3:
                    graphics.drawImage(itemImages[5], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows + 1) * 21 - 20, 0);
                    break;
                case 4:
                    graphics.drawImage(itemImages[6], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows + 1) * 21 - 20, 0);
                    break;
                case 5:
                    graphics.drawImage(itemImages[7], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows + 1) * 21 - 20, 0);
                    break;
                default:
                    break;
                }
            } else {
                switch (throwMode) {
                case 1:
                    graphics.drawImage(fruitImages[heldKind], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows - dy) * 21, 0);
                    break;
                case 2:
                    graphics.drawImage(itemImages[4], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows - dy) * 21, 0);
                    break;
                case 3:
                    graphics.drawImage(itemImages[5], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows - dy) * 21, 0);
                    break;
                case 4:
                    graphics.drawImage(itemImages[6], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows - dy) * 21, 0);
                    break;
                case 5:
                    graphics.drawImage(itemImages[7], 26 + dx * 21, BaseCanvas.viewHeight - 28 - (boardRows - dy) * 21, 0);
                    break;
                default:
                    break;
                }
            }
        }

        // The erase animation and the pressure gauge are drawn over the board.
        drawMatchEffects();
        drawPressureGauge();
    }

    private void drawPressureGauge() {
        // There are ten slots, each lit slot being gaugeStep ticks, a tenth of riseInterval. riseCounter can pass riseInterval
        // while the player is not aiming, but the gauge stops at ten.
        int filled = riseCounter / gaugeStep;

        // Example: riseInterval 200 gives gaugeStep 20, so a riseCounter of 75 lights three slots.
        // The slots are 9 px apart starting at x 76, with small vertical offsets.
        if (filled >= 1) {
            graphics.drawImage(boyImages[6], 76, BaseCanvas.viewHeight - 18, 0);
        } else {
            graphics.drawImage(boyImages[5], 76, BaseCanvas.viewHeight - 18, 0);
        }

        if (filled >= 2) {
            graphics.drawImage(boyImages[6], 85, BaseCanvas.viewHeight - 20, 0);
        } else {
            graphics.drawImage(boyImages[5], 85, BaseCanvas.viewHeight - 20, 0);
        }

        if (filled >= 3) {
            graphics.drawImage(boyImages[6], 94, BaseCanvas.viewHeight - 19, 0);
        } else {
            graphics.drawImage(boyImages[5], 94, BaseCanvas.viewHeight - 19, 0);
        }

        if (filled >= 4) {
            graphics.drawImage(boyImages[6], 103, BaseCanvas.viewHeight - 21, 0);
        } else {
            graphics.drawImage(boyImages[5], 103, BaseCanvas.viewHeight - 21, 0);
        }

        if (filled >= 5) {
            graphics.drawImage(boyImages[6], 112, BaseCanvas.viewHeight - 21, 0);
        } else {
            graphics.drawImage(boyImages[5], 112, BaseCanvas.viewHeight - 21, 0);
        }

        if (filled >= 6) {
            graphics.drawImage(boyImages[6], 121, BaseCanvas.viewHeight - 20, 0);
        } else {
            graphics.drawImage(boyImages[5], 121, BaseCanvas.viewHeight - 20, 0);
        }

        if (filled >= 7) {
            graphics.drawImage(boyImages[6], 130, BaseCanvas.viewHeight - 21, 0);
        } else {
            graphics.drawImage(boyImages[5], 130, BaseCanvas.viewHeight - 21, 0);
        }

        if (filled >= 8) {
            graphics.drawImage(boyImages[6], 139, BaseCanvas.viewHeight - 19, 0);
        } else {
            graphics.drawImage(boyImages[5], 139, BaseCanvas.viewHeight - 19, 0);
        }

        if (filled >= 9) {
            graphics.drawImage(boyImages[6], 148, BaseCanvas.viewHeight - 18, 0);
        } else {
            graphics.drawImage(boyImages[5], 148, BaseCanvas.viewHeight - 18, 0);
        }

        if (filled >= 10) {
            graphics.drawImage(boyImages[6], 157, BaseCanvas.viewHeight - 18, 0);
        } else {
            graphics.drawImage(boyImages[5], 157, BaseCanvas.viewHeight - 18, 0);
        }
    }

    /**
     * Plays the erase animation one frame per call while state is 2. Frames 0 and 1 draw the
     * erased fruit 2 px up and then in place, and frames 2 to 5 draw burst images at shifting
     * offsets. Frame 5 adds the score and decides whether the stage is won or play goes on to
     * settling in state 3. Because it runs only in stageState 64, a mission reward that changes
     * stageState mid-clear holds the animation at its current frame.
     */
    private void drawMatchEffects() {
        if (stageState == 64 && state == 2) {
            switch (effectFrame) {
            case 0:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(fruitImages[clearedCells[2][i]], 26 + x * 21, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21 - 2, 0);
                    }
                }
                effectFrame++;
                break;

            case 1:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(fruitImages[clearedCells[2][i]], 26 + x * 21, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21, 0);
                    }
                }
                effectFrame++;
                break;

            case 2:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(burstImages[0], 26 + x * 21 + 7, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21 + 7, 0);
                    }
                }
                effectFrame++;
                break;

            case 3:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(burstImages[1], 26 + x * 21 - 3, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21 + 3, 0);
                    }
                }
                effectFrame++;
                break;

            case 4:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(burstImages[2], 26 + x * 21 - 1, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21 + 3, 0);
                    }
                }
                effectFrame++;
                break;

            case 5:
                for (int i = 0; i < clearCount; i++) {
                    int x = clearedCells[0][i];
                    int y = clearedCells[1][i];
                    if (clearedCells[2][i] >= 1 && clearedCells[2][i] <= 10) {
                        graphics.drawImage(burstImages[3], 26 + x * 21, BaseCanvas.viewHeight - 29 - (boardRows - y) * 21 + 15, 0);
                    }
                }
                effectFrame = 0;

                // Each erased cell earns the same multiplier that sizes roundGoal, so a stage
                // is won by erasing 14 + stageLevel cells; at stageLevel 1 that is 15 cells of 4 points
                // against a goal of 60.
                roundScore += clearCount * (4 + (stageLevel - 1) / 4);

                // A won stage skips settling: state goes straight to 0 and stageState 68 takes
                // over, so any chain left on the board is not followed.
                if (roundScore >= roundGoal) {
                    state = 0;
                    playEffect("/sound/success");
                    animTick = 0;
                    stageState = 68;
                    break;
                }
                state = 3;
                break;

            default:
                break;
            }

            drawCombo();
        }
    }
}
