/*
 * Runs a match-three board where the player steers a cursor cell (value 100) across a 9x8 grid of
 * gem types 1..gemTypeCount. Each step swaps the cursor with a neighbouring gem, then checks for
 * runs of three only at the gem that landed in the cell the cursor left. Matches, and the row,
 * column and 3x3 clears of three items, list their cells in matchCells, then add to score,
 * roundScore and timeLeft, feed three mission counters, zero the cells and set phase 1. drawBurst
 * plays four burst frames and sets phase 2, after which each drawTitle tick calls dropGems until
 * the board refills and cascades stop. Key input in onEnter and drawing in drawFrameDecor both
 * branch on stageState, with 64 as the playing state, and timeLeft running out moves to the fail
 * state 69.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 匹配消除玩法：道具可清一行、清一列或清除周围3x3区域
 */
public class GemBoardScreen extends LevelScreen {
    boolean hintShown = false;
    boolean soundOn2 = true;
    int cellX;
    int cellY;
    /**
     * Frames left before the idle drain in drawTitle takes 10 from timeLeft; every cursor step
     * sets it back to 10.
     */
    int moveTimer = 10;
    int cellValue;
    /**
     * Cell the cursor occupied before the current key press; onEnter saves it so
     * resolveCursorMatch can test the gem that moved into it.
     */
    int prevCursorX;
    int prevCursorY;
    /**
     * The starting 4 is replaced by showResult before fillBoard first reads it.
     */
    int gemTypeCount = 4;
    // 光标移动方向：3右，6下，9左，12上
    int lastMoveDir = 6;
    // 0等待操作，1播放爆炸动画，2下落补充
    int phase = 0;
    /**
     * Which of the four burst images drawBurst shows next, 0 to 3; each clear resets it to 0.
     */
    int burstFrame;
    /**
     * Run bounds written by the findLeftEnd/findRightEnd/findTopEnd/findBottomEnd calls in
     * hasMatchAt and hasAnyMatch, and read right after by the same method.
     */
    int runLeft;
    int runRight;
    int runTop;
    int runBottom;
    /**
     * Number of valid entries in matchCells. isNewMatchCell, clearMatchedCells, drawBurst and the
     * award methods all read only the first matchCount entries.
     */
    int matchCount;
    int[][] matchCells;
    Image[] gemImages;
    Image[] burstImages;
    Image[] cursorSprites;
    int spareCount;
    int targetScore;
    /**
     * Cells cleared this round; dropGems compares it with targetScore once the board settles.
     */
    int score;
    /**
     * Banked mission progress survives showResult. onEnter adds the pending counts to it when a
     * won level is confirmed, and clears it on the fail dialog.
     */
    int bankedCellCount = 0;
    int bankedChainCount = 0;
    int bankedType1Count = 0;
    /**
     * Mission progress earned in the current round; showResult sets it back to 0, and the award
     * methods test banked plus pending against each goal.
     */
    int pendingCellCount = 0;
    int pendingChainCount = 0;
    int pendingType1Count = 0;

    /**
     * Images are loaded before the first board is built. showResult then resets the round
     * counters, fills the board and places the cursor.
     */
    GemBoardScreen() {
        boardColumns = 9;
        boardRows = 8;
        // matchCells[0] holds columns and [1] rows. Board is boardColumns = 9 columns by boardRows = 8
        // rows, indexed gridCells[row][col].
        matchCells = new int[2][50];
        currentGame = 3;
        loadImages();
        startStage(currentGame);
        showResult(true);
    }

    /**
     * Resets only the per-round values (pending mission counts, score, roundScore, animTick). The
     * banked counts are kept, so mission progress spans rounds.
     */
    public void showResult(boolean restart) {
        loadClearImages();
        pendingCellCount = 0;
        pendingChainCount = 0;
        pendingType1Count = 0;
        animTick = 0;
        roundScore = 0;
        score = 0;
        // Level 1 needs 18, and each later level needs 3 more (level 5: 30), capped at 1000. timeLimit
        // = 8 times that, e.g. 144 at level 1, and timeLeft starts full.
        targetScore = 18 + (stageLevel - 1) * 3;
        if (targetScore > 1000) {
            targetScore = 1000;
        }

        timeLimit = targetScore * 8;
        timeLeft = timeLimit;
        // Gem variety grows with the level: levels 1-3 use 5 types, 4-10 use 6, 11-18 use 7, 19-27
        // use 8, 28-37 use 9 and later levels use 10. For example, level 12 gives 7. The most is
        // 10, the last index filled in gemImages.
        if (stageLevel <= 3) {
            gemTypeCount = 5;
        } else if (stageLevel <= 10) {
            gemTypeCount = 6;
        } else if (stageLevel <= 18) {
            gemTypeCount = 7;
        } else if (stageLevel <= 27) {
            gemTypeCount = 8;
        } else if (stageLevel <= 37) {
            gemTypeCount = 9;
        } else {
            gemTypeCount = 10;
        }
        // fillBoard uses the gemTypeCount just chosen, so this call has to come after the level
        // table.
        fillBoard();
        // The cursor starts in the middle column of the bottom row, column 4 and row 7. Writing
        // 100 there replaces the gem fillBoard put in that cell.
        scrollX = 4;
        scrollY = 7;
        // 100 表示光标所在格
        gridCells[scrollY][scrollX] = 100;
    }


    /**
     * Gem types start at 1 because drawGrid treats 0 as an empty cell and 100 as the cursor.
     */
    private int randomGemType() {
        return nextRandom(1, this.gemTypeCount);
    }

    /**
     * gemImages index 0 stays unused because a cell's gem value is used directly as the index. If
     * any image throws IOException, the rest of the try block is skipped and the remaining slots
     * stay null.
     */
    void loadImages() {
        gemImages = new Image[11];
        burstImages = new Image[4];
        cursorSprites = new Image[12];
        comboImages = new Image[12];

        try {
            // imageIndex and digitIndex are shared fields used as loop counters here, in
            // fillBoard, in the clear methods and in drawGrid. None of these methods may call
            // another of them from inside its loop.
            for(imageIndex = 0; imageIndex < 4; ++imageIndex) {
                burstImages[imageIndex] = Image.createImage("/img/bugs/burst" + imageIndex + ".png");
            }

            for(imageIndex = 0; imageIndex < 12; ++imageIndex) {
                comboImages[imageIndex] = Image.createImage("/img/effect/combo" + imageIndex + ".png");
                cursorSprites[imageIndex] = Image.createImage("/img/bugs/sis" + imageIndex + ".png");
            }

            for(imageIndex = 1; imageIndex < 11; ++imageIndex) {
                gemImages[imageIndex] = Image.createImage("/img/bugs/bug" + imageIndex + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 随机填充棋盘，避免初始出现三连
    private void fillBoard() {
        // Rows 0 and 1 cannot end a vertical run of three, so only the horizontal pair to the left
        // is checked. Columns 0 and 1 need no check at all.
        for(digitIndex = 0; digitIndex < 2; ++digitIndex) {
            gridCells[digitIndex][0] = this.randomGemType();
            gridCells[digitIndex][1] = this.randomGemType();

            for(imageIndex = 2; imageIndex < boardColumns; ++imageIndex) {
                int gem;
                for(gem = this.randomGemType(); gridCells[digitIndex][imageIndex - 2] == gem && gridCells[digitIndex][imageIndex - 1] == gem; gem = this.randomGemType()) {
                }

                gridCells[digitIndex][imageIndex] = gem;
            }
        }

        // Columns 0 and 1 of the lower rows cannot end a horizontal run, so only the vertical pair
        // above is checked.
        for(digitIndex = 2; digitIndex < boardRows; ++digitIndex) {
            int gem;

            for(imageIndex = 0; imageIndex < 2; ++imageIndex) {
                for(gem = this.randomGemType(); gridCells[digitIndex - 2][imageIndex] == gem && gridCells[digitIndex - 1][imageIndex] == gem; gem = this.randomGemType()) {
                }

                gridCells[digitIndex][imageIndex] = gem;
            }
        }

        for(digitIndex = 2; digitIndex < boardRows; ++digitIndex) {
            for(imageIndex = 2; imageIndex < boardColumns; ++imageIndex) {
                int gem;
                // Both checks apply from row 2 and column 2 on. The gem is rejected if it equals
                // both cells to its left or both cells above it.
                for(gem = this.randomGemType(); gridCells[digitIndex][imageIndex - 2] == gem && gridCells[digitIndex][imageIndex - 1] == gem || gridCells[digitIndex - 2][imageIndex] == gem && gridCells[digitIndex - 1][imageIndex] == gem; gem = this.randomGemType()) {
                }

                gridCells[digitIndex][imageIndex] = gem;
            }
        }

    }

    /**
     * Empties the row but puts the cursor back at (row,col). The other cells are listed for the
     * burst; score goes up by boardColumns (9).
     */
    private void clearRow(int col, int row) {
        score += boardColumns;
        // Each cleared cell is worth 5 + (stageLevel - 1) / 5 here: 5 on levels 1-5, 6 on levels 6-10, 7
        // on 11-15.
        roundScore += boardColumns * (5 + (stageLevel - 1) / 5);
        // The two calls skip the cursor's own column. When col is 0 the first range ends at -1,
        // and when col is 8 the second starts at 9, so that call lists nothing.
        this.addRunCells(0, row, col - 1, row, 0);
        this.addRunCells(col + 1, row, boardColumns - 1, row, 0);
        // The goals run before the row is zeroed because awardGoalThree reads each listed cell's
        // gem type from gridCells.
        this.awardGoalOne();
        this.awardGoalThree();
        for(imageIndex = 0; imageIndex < boardColumns; ++imageIndex) {
            gridCells[row][imageIndex] = 0;
        }

        // The zeroing loop also wiped the cursor, so it is written back at its own cell.
        gridCells[row][col] = 100;
        this.itemInUse = false;
        itemTimers[5] = 0;
        // A nonzero comboCount blocks the * and # keys in onEnter until dropGems settles the board
        // and sets it back to 0.
        this.comboCount = 1;
        this.burstFrame = 0;
        playEffect("/sound/flapper");
        // In phase 1 drawFrameDecor draws the burst, and onEnter ignores cursor moves until phase
        // returns to 0.
        this.phase = 1;
    }

    /**
     * Same flow as clearRow for the cursor's column. It scores boardRows - 1, which is 7; at level
     * 6 that adds 7 * 6 = 42 to roundScore. With row 0 or row 7 one of the two ranges is empty.
     */
    private void clearColumn(int col, int row) {
        score += boardRows - 1;
        roundScore += (boardRows - 1) * (5 + (stageLevel - 1) / 5);
        this.addRunCells(col, 0, col, row - 1, 1);
        this.addRunCells(col, row + 1, col, boardRows - 1, 1);
        this.awardGoalOne();
        this.awardGoalThree();
        for(digitIndex = 0; digitIndex < boardRows; ++digitIndex) {
            gridCells[digitIndex][col] = 0;
        }

        gridCells[row][col] = 100;
        this.itemInUse = false;
        itemTimers[6] = 0;
        this.comboCount = 1;
        this.burstFrame = 0;
        playEffect("/sound/flapper");
        this.phase = 1;
    }

    private void clearAround(int col, int row) {
        // The 3x3 box around the cursor is clamped to the board edges. A cursor in a corner, such
        // as (0,0), keeps only columns 0-1 and rows 0-1.
        int left = col - 1;
        if (left < 0) {
            left = 0;
        }

        int top = row - 1;
        if (top < 0) {
            top = 0;
        }

        int right = col + 1;
        if (right >= boardColumns) {
            right = boardColumns - 1;
        }

        int bottom = row + 1;
        if (bottom >= boardRows) {
            bottom = boardRows - 1;
        }

        // Score and roundScore always count 8 cells, although a corner box lists only 3 and an
        // edge box 5.
        score += 8;
        roundScore += 8 * (5 + (stageLevel - 1) / 5);
        // matchCells is rebuilt from empty here, because the loop below writes entries directly
        // instead of using addRunCells.
        this.matchCount = 0;

        for(digitIndex = top; digitIndex <= bottom; ++digitIndex) {
            for(imageIndex = left; imageIndex <= right; ++imageIndex) {
                // The cursor cell is left out of the list, so the burst and the goal counts cover
                // only the gems around it.
                if (imageIndex != col || digitIndex != row) {
                    this.matchCells[0][this.matchCount] = imageIndex;
                    this.matchCells[1][this.matchCount] = digitIndex;
                    ++this.matchCount;
                }
            }
        }

        this.awardGoalOne();
        this.awardGoalThree();
        for(digitIndex = top; digitIndex <= bottom; ++digitIndex) {
            for(imageIndex = left; imageIndex <= right; ++imageIndex) {
                gridCells[digitIndex][imageIndex] = 0;
            }
        }

        // The box loop zeroed the cursor too, so it is put back.
        gridCells[row][col] = 100;
        this.itemInUse = false;
        itemTimers[8] = 0;
        this.comboCount = 1;
        this.burstFrame = 0;
        playEffect("/sound/flapper");
        this.phase = 1;
    }


    /**
     * 键盘事件
     * @param keyCode 按键码
     */
    void onEnter(int keyCode) {
        // Each stageState has its own key handler. Only state 64, normal play, moves the cursor
        // here.
        switch(stageState) {
            case 60:
                this.handleSubMenuKeys(keyCode, currentGame);
                break;
            case 61:
                this.handleCancelKey(keyCode);
                break;
            case 62:
                this.handleHoldKey(keyCode);
                break;
            case 64:
                // The position before the move is saved because after a swap the gem that moved
                // sits in this old cell, and that is where resolveCursorMatch looks.
                this.prevCursorX = scrollX;
                this.prevCursorY = scrollY;
                // Moves are taken only in phase 0. During a burst or a drop the board is changing,
                // and only the menu keys below still work.
                if (phase == 0) {
                    // Each direction accepts a navigation code or keypad digit ('4','6','2','8').
                    // A move swaps the cursor with its neighbour, resets moveTimer, and costs 4
                    // from timeLeft unless itemTimers[2] is nonzero. Moves at the board edge play the
                    // sound but change nothing.
                    if (keyCode == -3 || keyCode == KEY_NUM4) {
                        playEffect("/sound/cmove");
                        moveTimer = 10;
                        if (scrollX > 0) {
                            // A move swaps values: the neighbour's gem goes into the cursor's cell
                            // and 100 goes into the neighbour's cell. lastMoveDir records the
                            // direction for hasMatchAt and the cursor sprite.
                            gridCells[scrollY][scrollX] = gridCells[scrollY][scrollX - 1];
                            gridCells[scrollY][scrollX - 1] = 100;
                            --scrollX;
                            lastMoveDir = 9;
                            if (itemTimers[2] == 0) {
                                timeLeft -= 4;
                            }

                            this.resolveCursorMatch();
                        }
                    }

                    if (keyCode == -4 || keyCode == KEY_NUM6) {
                        playEffect("/sound/cmove");
                        moveTimer = 10;
                        if (scrollX < boardColumns - 1) {
                            gridCells[scrollY][scrollX] = gridCells[scrollY][scrollX + 1];
                            gridCells[scrollY][scrollX + 1] = 100;
                            ++scrollX;
                            lastMoveDir = 3;
                            if (itemTimers[2] == 0) {
                                timeLeft -= 4;
                            }

                            this.resolveCursorMatch();
                        }
                    }

                    if (keyCode == -1 || keyCode == KEY_NUM2) {
                        playEffect("/sound/cmove");
                        moveTimer = 10;
                        if (scrollY > 0) {
                            gridCells[scrollY][scrollX] = gridCells[scrollY - 1][scrollX];
                            gridCells[scrollY - 1][scrollX] = 100;
                            --scrollY;
                            lastMoveDir = 12;
                            if (itemTimers[2] == 0) {
                                timeLeft -= 4;
                            }

                            this.resolveCursorMatch();
                        }
                    }

                    if (keyCode == -2 || keyCode == KEY_NUM8) {
                        playEffect("/sound/cmove");
                        moveTimer = 10;
                        if (scrollY < boardRows - 1) {
                            gridCells[scrollY][scrollX] = gridCells[scrollY + 1][scrollX];
                            gridCells[scrollY + 1][scrollX] = 100;
                            ++scrollY;
                            lastMoveDir = 6;
                            if (itemTimers[2] == 0) {
                                timeLeft -= 4;
                            }

                            this.resolveCursorMatch();
                        }
                    }
                }

                // Key code -6 opens the menu in state 80 at any phase.
                if (keyCode == -6) {
                    playEffect("/sound/popup");
                    menuCount = 1;
                    stageState = 80;
                }

                // The item panel (*) and the quest text (#) open only when no chain is running,
                // since comboCount is nonzero from a clear until the board settles.
                if (comboCount == 0 && keyCode == KEY_STAR) {
                    playEffect("/sound/popup");
                    selectedItem = 1;
                    stageState = 67;
                }

                if (comboCount == 0 && keyCode == KEY_POUND) {
                    playEffect("/sound/popup");
                    animTick = 0;
                    loadQuestText(currentGame, 6);
                    stageState = 65;
                }
                break;
            case 65:
                this.handleExitKey(keyCode);
                break;
            case 67:
                this.handleMainMenuKeys(keyCode);
                break;
            case 68:
                // State 68 is the success screen. Confirming with -5 or '5' after more than 10
                // frames (animTick is reset on entry) adds this round's mission counts to the
                // banked totals. This happens before settleTimedScore gets the same key.
                this.adjustTargetScore(keyCode);
                if (animTick > 10 && (keyCode == -5 || keyCode == KEY_NUM5)) {
                    this.bankedCellCount += this.pendingCellCount;
                    this.bankedChainCount += this.pendingChainCount;
                    this.bankedType1Count += this.pendingType1Count;
                }

                this.settleTimedScore(keyCode);
                break;
            case 69:
                this.adjustTargetScore(keyCode);
                // On the fail dialog, confirming clears banked progress. The one exception is
                // menuPage 1 with menuMode 1 and at least 5 of itemCounts[13]: then only bankedType1Count
                // is cleared.
                if (keyCode == -5 || keyCode == KEY_NUM5) {
                    if (menuPage == 1) {
                        if (menuMode == 1) {
                            if (GameData.itemCounts[13] >= 5) {
                                this.bankedType1Count = 0;
                            } else {
                            }
                        } else {
                            this.bankedCellCount = 0;
                            this.bankedChainCount = 0;
                            this.bankedType1Count = 0;
                        }
                    } else {
                        this.bankedCellCount = 0;
                        this.bankedChainCount = 0;
                        this.bankedType1Count = 0;
                    }
                }

                // The banked counts are cleared before handleMenuKeys gets the confirming key.
                this.handleMenuKeys(keyCode);
                break;
            case 70:
                this.handleStartKey(keyCode);
                break;
            case 71:
                this.settleBonusScore(keyCode);
                break;
            case 80:
            case 81:
            case 82:
            case 83:
                this.handleStateKeys(keyCode, currentGame);
                break;
            case 100:
                this.handleConfirmKeys(keyCode, currentGame);
        }

    }

    /**
     * 清一行消除
     */
    public void useItemFive() {
        if (this.unlockedItems[5] && itemTimers[5] == 0) {
            if (GameData.itemCounts[4] > 0) {
                this.itemInUse = true;
                --GameData.itemCounts[4];
                gameData.saveItems();
                itemTimers[5] = 1000;
                // stageState is set to 64 before the clear because awardGoal methods inside it may
                // switch to 66. Setting 64 afterwards would hide that mission screen.
                stageState = 64;
                this.clearRow(scrollX, scrollY);
            } else {
                playEffect("/sound/short");
            }
        } else {
            playEffect("/sound/wrong");
        }

    }

    /**
     * 清一列消除
     */
    public void useItemSix() {
        if (this.unlockedItems[6] && itemTimers[6] == 0) {
            if (GameData.itemCounts[5] > 0) {
                this.itemInUse = true;
                --GameData.itemCounts[5];
                gameData.saveItems();
                itemTimers[6] = 5;
                stageState = 64;
                this.clearColumn(scrollX, scrollY);
            } else {
                playEffect("/sound/short");
            }
        } else {
            playEffect("/sound/wrong");
        }

    }

    /**
     * 消除周围1格
     */
    public void useItemEight() {
        if (this.unlockedItems[8] && itemTimers[8] == 0) {
            if (GameData.itemCounts[7] > 0) {
                this.itemInUse = true;
                --GameData.itemCounts[7];
                gameData.saveItems();
                itemTimers[8] = 1000;
                stageState = 64;
                this.clearAround(scrollX, scrollY);
            } else {
                playEffect("/sound/short");
            }
        } else {
            playEffect("/sound/wrong");
        }

    }

    /**
     * Runs after every cursor step. prevCursorX/Y is the cell the cursor just left, which now
     * holds the gem it swapped with, so matches are looked for only there. A match adds matchCount
     * to score and to timeLeft (capped at timeLimit) and starts the burst with phase 1. A step with no
     * match only ends the level when timeLeft has gone below 0.
     */
    private void resolveCursorMatch() {
        // matchCount starts at 0 so that hasMatchAt's addRunCells calls build a fresh list.
        this.matchCount = 0;
        if (this.hasMatchAt(this.prevCursorX, this.prevCursorY)) {
            // The awards run before clearMatchedCells because awardGoalThree reads the gem types
            // that clearing turns to 0. awardGoalTwo sees comboCount before it is set to 1 here.
            this.awardGoalOne();
            this.awardGoalTwo();
            this.awardGoalThree();
            this.comboCount = 1;
            this.clearMatchedCells();
            playEffect("/sound/flapper");
            this.burstFrame = 0;
            this.phase = 1;
            this.score += this.matchCount;
            // Each matched cell gives back one unit of time; a run of 3 gives 3, up to timeLimit,
            // which is 144 at level 1. A move costs 4, so a single three-run after a move leaves a
            // net loss of 1.
            timeLeft += this.matchCount;
            if (timeLeft > timeLimit) {
                timeLeft = timeLimit;
            }

            // At level 1 a three-run adds 3 * 5 = 15 to roundScore, and at level 6 it adds 3 * 6 =
            // 18.
            roundScore += this.matchCount * (5 + (stageLevel - 1) / 5);
        } else if (timeLeft < 0) {
            playEffect("/sound/fail");
            stageState = 69;
        }

    }

    /**
     * Linear scan of the listed entries. Without it, two crossing runs would list their shared
     * cell twice. For example, an L of two three-runs lists 5 cells, not 6.
     */
    private boolean isNewMatchCell(int col, int row) {
        for(int i = 0; i < this.matchCount; ++i) {
            if (this.matchCells[0][i] == col && this.matchCells[1][i] == row) {
                return false;
            }
        }

        return true;
    }

    // direction 为 0 时按行加入，否则按列加入
    private void addRunCells(int col1, int row1, int col2, int row2, int direction) {
        if (direction == 0) {
            for(int col = col1; col <= col2; ++col) {
                if (this.isNewMatchCell(col, row1)) {
                    this.matchCells[0][this.matchCount] = col;
                    this.matchCells[1][this.matchCount] = row1;
                    ++this.matchCount;
                }
            }
        } else {
            for(int row = row1; row <= row2; ++row) {
                if (this.isNewMatchCell(col1, row)) {
                    this.matchCells[0][this.matchCount] = col1;
                    this.matchCells[1][this.matchCount] = row;
                    ++this.matchCount;
                }
            }
        }

    }

    /**
     * Tests the gem in the cell the cursor just left. Along the move axis the cursor's new cell
     * holds 100 and can never match, so a run can only reach away from the cursor. Across that
     * axis the run may reach both ways.
     */
    private boolean hasMatchAt(int col, int row) {
        boolean found = false;
        switch(this.lastMoveDir) {
            case 3:
                // Direction 3 means the cursor went right, so only cells to the left can extend
                // the run. col - runLeft > 1 means at least two equal gems sit to the left: with
                // gems at columns 3, 4 and 5 and col 5, runLeft is 3 and columns 3..5 are listed.
                this.runLeft = this.findLeftEnd(col, row);
                if (col - this.runLeft > 1) {
                    found = true;
                    this.addRunCells(this.runLeft, row, col, row, 0);
                }

                this.runTop = this.findTopEnd(col, row);
                this.runBottom = this.findBottomEnd(col, row);
                // Perpendicular run: the up and down extents add to 2 or more when the run is at
                // least 3 long. For example, top 2 and bottom 4 around row 3 give 1 + 1 = 2.
                if (row - this.runTop + (this.runBottom - row) >= 2) {
                    found = true;
                    this.addRunCells(col, this.runTop, col, this.runBottom, 1);
                }

                if (found) {
                    return true;
                }
                break;
            case 6:
                // The cursor went down, so only the column above the gem can extend the run.
                this.runTop = this.findTopEnd(col, row);
                if (row - this.runTop > 1) {
                    found = true;
                    this.addRunCells(col, this.runTop, col, row, 1);
                }

                this.runLeft = this.findLeftEnd(col, row);
                this.runRight = this.findRightEnd(col, row);
                if (col - this.runLeft + (this.runRight - col) >= 2) {
                    found = true;
                    this.addRunCells(this.runLeft, row, this.runRight, row, 0);
                }

                if (found) {
                    return true;
                }
                break;
            case 9:
                // The cursor went left, so only cells to the right are checked along the row.
                this.runRight = this.findRightEnd(col, row);
                if (this.runRight - col > 1) {
                    found = true;
                    this.addRunCells(col, row, this.runRight, row, 0);
                }

                this.runTop = this.findTopEnd(col, row);
                this.runBottom = this.findBottomEnd(col, row);
                if (row - this.runTop + (this.runBottom - row) >= 2) {
                    found = true;
                    this.addRunCells(col, this.runTop, col, this.runBottom, 1);
                }

                if (found) {
                    return true;
                }
                break;
            case 12:
                // The cursor went up, so only the column below the gem can extend the run.
                this.runBottom = this.findBottomEnd(col, row);
                if (this.runBottom - row > 1) {
                    found = true;
                    this.addRunCells(col, row, col, this.runBottom, 1);
                }

                this.runLeft = this.findLeftEnd(col, row);
                this.runRight = this.findRightEnd(col, row);
                if (col - this.runLeft + (this.runRight - col) >= 2) {
                    found = true;
                    this.addRunCells(this.runLeft, row, this.runRight, row, 0);
                }

                if (found) {
                    return true;
                }
        }

        return found;
    }

    /**
     * Steps left while cells equal this one and returns the leftmost column of the run, or col
     * itself when the neighbour differs. With row [2,2,2] and col 2, the loop stops at step 3 and
     * returns 0.
     */
    private int findLeftEnd(int col, int row) {
        int step;
        for(step = 1; col - step >= 0 && this.gridCells[row][col - step] == this.gridCells[row][col]; ++step) {
        }

        return col - step + 1;
    }

    private int findRightEnd(int col, int row) {
        int step;
        for(step = 1; col + step < boardColumns && this.gridCells[row][col + step] == this.gridCells[row][col]; ++step) {
        }

        return col + step - 1;
    }

    private int findTopEnd(int col, int row) {
        int step;
        for(step = 1; row - step >= 0 && this.gridCells[row - step][col] == this.gridCells[row][col]; ++step) {
        }

        return row - step + 1;
    }

    /**
     * Like findTopEnd mirrored: returns the lowest row of the equal run that contains row.
     */
    private int findBottomEnd(int col, int row) {
        int step;
        for(step = 1; row + step < boardRows && this.gridCells[row + step][col] == this.gridCells[row][col]; ++step) {
        }

        return row + step - 1;
    }

    /**
     * Scans every cell in both directions. A run of three is found from each of its cells, but
     * isNewMatchCell lists each cell once. The caller must set matchCount to 0 first. dropGems
     * calls it only when no cell is 0, so runs of empty cells never count.
     */
    private boolean hasAnyMatch() {
        boolean found = false;

        for(int row = 0; row < boardRows; ++row) {
            for(int col = 0; col < boardColumns; ++col) {
                this.runLeft = this.findLeftEnd(col, row);
                this.runRight = this.findRightEnd(col, row);
                if (col - this.runLeft + (this.runRight - col) >= 2) {
                    found = true;
                    this.addRunCells(this.runLeft, row, this.runRight, row, 0);
                }

                this.runTop = this.findTopEnd(col, row);
                this.runBottom = this.findBottomEnd(col, row);
                if (row - this.runTop + (this.runBottom - row) >= 2) {
                    found = true;
                    this.addRunCells(col, this.runTop, col, this.runBottom, 1);
                }
            }
        }

        return found;
    }

    /**
     * Zeroed cells become the gaps that findLowestGap and dropGems fill.
     */
    private void clearMatchedCells() {
        for(int i = 0; i < this.matchCount; ++i) {
            int col = this.matchCells[0][i];
            int row = this.matchCells[1][i];
            this.gridCells[row][col] = 0;
        }

    }

    /**
     * Each call moves every column down by at most one cell. The lowest gap is filled by shifting
     * everything above it down one row, and a new gem enters at row 0. A column with k empty cells
     * therefore needs k calls, or k frames in phase 2.
     */
    private void dropGems() {
        int dropped = 0;

        for(int col = 0; col < boardColumns; ++col) {
            int gap = this.findLowestGap(col);
            if (gap >= 0) {
                dropped = 1;

                for(int row = gap; row > 0; --row) {
                    this.gridCells[row][col] = this.gridCells[row - 1][col];
                    // If the cell moved down was the cursor, scrollY follows it down one row so it
                    // stays on the 100 cell.
                    if (this.gridCells[row - 1][col] == 100) {
                        ++scrollY;
                    }
                }

                this.gridCells[0][col] = this.randomGemType();
            }
        }

        // The board is checked for cascades only once a pass finds no gap in any column. New gems
        // at the top can form runs, and these are found here.
        if (dropped == 0) {
            this.matchCount = 0;
            if (this.hasAnyMatch()) {
                // Each cascade raises comboCount; 2 or more is what awardGoalTwo counts as a
                // chain. Cascade cells feed goal three here but not goal one.
                ++this.comboCount;
                this.comboAnimTicks = 4;
                this.awardGoalThree();
                this.clearMatchedCells();
                playEffect("/sound/flapper");
                this.burstFrame = 0;
                this.phase = 1;
                this.score += this.matchCount;
                timeLeft += this.matchCount;
                if (timeLeft > timeLimit) {
                    timeLeft = timeLimit;
                }

                roundScore += this.matchCount * (5 + (stageLevel - 1) / 5);
            } else {
                // awardGoalTwo has to run before comboCount is set to 0, because it only counts
                // when comboCount is 2 or more. Each settled chain counts once.
                this.awardGoalTwo();
                this.comboCount = 0;
                this.phase = 0;
                // Winning is checked only when the board has settled, so a level ends after its
                // last cascade.
                if (this.score >= this.targetScore) {
                    playEffect("/sound/success");
                    this.phase = 0;
                    animTick = 0;
                    stageState = 68;
                }
            }
        }

    }

    /**
     * Goal one counts matched cells. Progress is banked plus pending, and reaching 100 marks the
     * mission done and adds 200 to itemCounts[13]. Once done it is never counted again for this
     * currentGame.
     */
    private void awardGoalOne() {
        if (!gameData.isMissionDone(currentGame, 1)) {
            this.pendingCellCount += this.matchCount;
            if (this.bankedCellCount + this.pendingCellCount >= 100) {
                rewardLevel = 1;
                gameData.markMissionDone(currentGame, 1);
                GameData.itemCounts[13] += 200;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }

    }

    /**
     * Goal two counts chains: one per call while comboCount is at least 2. Banked plus pending
     * reaching 50 adds 300 to itemCounts[13] and shows the mission screen in state 66.
     */
    private void awardGoalTwo() {
        if (!gameData.isMissionDone(currentGame, 2) && this.comboCount >= 2) {
            ++this.pendingChainCount;
            if (this.bankedChainCount + this.pendingChainCount >= 50) {
                rewardLevel = 2;
                gameData.markMissionDone(currentGame, 2);
                GameData.itemCounts[13] += 300;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }

    }

    /**
     * Goal three counts cleared gems of type 1. It reads gridCells at each listed cell, so it must
     * run before the cells are zeroed. Reaching 180 adds 500 to itemCounts[13].
     */
    private void awardGoalThree() {
        if (!gameData.isMissionDone(currentGame, 3)) {
            for(int i = 0; i < this.matchCount; ++i) {
                this.cellX = this.matchCells[0][i];
                this.cellY = this.matchCells[1][i];
                if (this.gridCells[this.cellY][this.cellX] == 1) {
                    ++this.pendingType1Count;
                }
            }

            if (this.bankedType1Count + this.pendingType1Count >= 180) {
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
     * Scans the column from the bottom up and returns the first empty row, or -1 when the column
     * is full.
     */
    private int findLowestGap(int col) {
        for(int row = boardRows - 1; row >= 0; --row) {
            if (this.gridCells[row][col] == 0) {
                return row;
            }
        }

        return -1;
    }

    /**
     * Drain runs only while playing (stageState 64) and not frozen by itemTimers[2]. Every 10 frames
     * without a move, timeLeft loses 10. Running out here fails at <= 0, while a move fails only below
     * 0.
     */
    public void drawTitle() {
        // animTick grows every frame. It drives the 8-frame cursor animation and the 10-frame
        // confirm delay on the success screen.
        ++animTick;
        if (stageState == 64) {
            if (itemTimers[2] == 0) {
                --this.moveTimer;
            }

            // For example, 10 frames without a key take 10 from timeLeft. A key press resets
            // moveTimer, so steady moving pays 4 per step instead.
            if (this.moveTimer <= 0) {
                this.moveTimer = 10;
                timeLeft -= 10;
                if (timeLeft <= 0) {
                    playEffect("/sound/fail");
                    stageState = 69;
                }
            }
        }

        // One drop step per frame while phase is 2. dropGems sets phase back to 1 for a cascade,
        // or to 0 once the board settles.
        if (stageState == 64 && this.phase == 2) {
            this.dropGems();
        }

    }

    /**
     * The HUD, the score bar against targetScore and the alarm are drawn in every state; the
     * switch then adds the overlay for the current stageState.
     */
    public void drawFrameDecor() {
        this.drawHud();
        this.drawResultBar(score, targetScore);
        this.drawAlarm();
        switch(stageState) {
            case 60:
                this.drawSubMenu(this.currentGame);
                break;
            case 61:
                this.drawMissionPanel(this.currentGame);
                break;
            case 62:
                this.drawGrid();
                this.updateAnimation();
                break;
            case 64:
                this.drawGrid();
                // drawBurst is what moves phase from 1 to 2, so the drop only starts after the
                // burst has been drawn.
                if (this.phase == 1) {
                    this.drawBurst();
                }

                this.drawItemEffects();
                break;
            case 65:
                // The targets 100, 50 and 180 are the same as the thresholds in awardGoalOne,
                // awardGoalTwo and awardGoalThree. Each progress value is banked plus pending.
                this.drawMissionResult(this.currentGame, 100, this.bankedCellCount + this.pendingCellCount, 50, this.bankedChainCount + this.pendingChainCount, 180, this.bankedType1Count + this.pendingType1Count);
                break;
            case 66:
                this.drawGrid();
                this.drawQuestScene();
                break;
            case 67:
                this.drawGrid();
                this.drawItemPanel();
                break;
            case 68:
                this.drawGrid();
                this.drawLevelIntro();
                break;
            case 69:
                this.drawGrid();
                this.drawContinueDialog();
                break;
            case 70:
                this.drawRankScreen(this.currentGame, runScore);
                break;
            case 71:
                this.drawGrid();
                this.drawClearScene();
                break;
            case 80:
                this.drawItemMenu(this.currentGame, menuCount);
                break;
            case 81:
                this.drawCoupon(this.currentGame);
                break;
            case 82:
                this.drawHelpLine(this.currentGame);
                break;
            case 83:
                this.drawSubMenu(this.currentGame);
                break;
            case 100:
                this.drawReturnDialog();
        }

    }

    /**
     * Each call draws one burst image over every listed cell and moves to the next frame. After
     * the fourth image it sets phase 2, so a burst lasts four frames. Cells sit at x = 16 + col *
     * 23 and y = offsetY + 53 + row * 26; for col 2 and row 1 that is x = 62 and y = offsetY + 79.
     * Each frame adds its own small offset.
     */
    private void drawBurst() {
        graphics.setColor(16711680);
        switch(this.burstFrame) {
            case 0:
                for(int i = 0; i < this.matchCount; ++i) {
                    int col = this.matchCells[0][i];
                    int row = this.matchCells[1][i];
                    graphics.drawImage(this.burstImages[0], 16 + col * 23 + 5, offsetY + 53 + row * 26 + 5, 0);
                }

                this.burstFrame = 1;
                break;
            case 1:
                for(int i = 0; i < this.matchCount; ++i) {
                    int col = this.matchCells[0][i];
                    int row = this.matchCells[1][i];
                    graphics.drawImage(this.burstImages[1], 16 + col * 23 - 5, offsetY + 53 + row * 26 - 2, 0);
                }

                this.burstFrame = 2;
                break;
            case 2:
                for(int i = 0; i < this.matchCount; ++i) {
                    int col = this.matchCells[0][i];
                    int row = this.matchCells[1][i];
                    graphics.drawImage(this.burstImages[2], 16 + col * 23 - 6, offsetY + 53 + row * 26 - 4, 0);
                }

                this.burstFrame = 3;
                break;
            case 3:
                for(int i = 0; i < this.matchCount; ++i) {
                    int col = this.matchCells[0][i];
                    int row = this.matchCells[1][i];
                    graphics.drawImage(this.burstImages[3], 16 + col * 23 - 5, offsetY + 53 + row * 26 - 3, 0);
                }

                this.burstFrame = 0;
                this.phase = 2;
        }

        // The combo graphic is drawn on each burst frame after the burst images.
        this.drawCombo();
    }

    /**
     * Cells with values 1-10 draw their gem image and 0 draws nothing, which leaves gaps visible
     * during the drop. 100 draws the cursor on the same 23 by 26 pixel grid as drawBurst.
     */
    private void drawGrid() {
        for(digitIndex = 0; digitIndex < boardRows; ++digitIndex) {
            for(imageIndex = 0; imageIndex < boardColumns; ++imageIndex) {
                this.cellValue = gridCells[digitIndex][imageIndex];
                if (this.cellValue >= 1 && this.cellValue <= 10) {
                    graphics.drawImage(this.gemImages[this.cellValue], 16 + imageIndex * 23, offsetY + 53 + digitIndex * 26, 0);
                } else if (this.cellValue == 100) {
                    // Cursor sprite follows lastMoveDir: 6 uses cursorSprites 0-2, 12 uses 3-5, 3
                    // uses 6-8, 9 uses 9-11.
                    switch(this.lastMoveDir) {
                        case 3:
                            // Eight-frame cycle: ticks 0-1 show the first sprite, 2-3 and 6-7 the
                            // middle one drawn 2 pixels lower, and 4-5 the third.
                            switch(animTick % 8) {
                                case 0:
                                case 1:
                                    graphics.drawImage(this.cursorSprites[6], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    graphics.drawImage(this.cursorSprites[7], 16 + imageIndex * 23 - 1, offsetY + 54 + digitIndex * 26, 0);
                                    break;
                                case 4:
                                case 5:
                                    graphics.drawImage(this.cursorSprites[8], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                            }
                            break;
                        case 6:
                            switch(animTick % 8) {
                                case 0:
                                case 1:
                                    graphics.drawImage(this.cursorSprites[0], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    graphics.drawImage(this.cursorSprites[1], 16 + imageIndex * 23 - 1, offsetY + 54 + digitIndex * 26, 0);
                                    break;
                                case 4:
                                case 5:
                                    graphics.drawImage(this.cursorSprites[2], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                            }
                            break;
                        case 9:
                            switch(animTick % 8) {
                                case 0:
                                case 1:
                                    graphics.drawImage(this.cursorSprites[9], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    graphics.drawImage(this.cursorSprites[10], 16 + imageIndex * 23 - 1, offsetY + 54 + digitIndex * 26, 0);
                                    break;
                                case 4:
                                case 5:
                                    graphics.drawImage(this.cursorSprites[11], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                            }
                            break;
                        case 12:
                            switch(animTick % 8) {
                                case 0:
                                case 1:
                                    graphics.drawImage(this.cursorSprites[3], 16 + imageIndex * 23 - 1, offsetY + 53 + digitIndex * 26 - 1, 0);
                                    break;
                                case 2:
                                case 3:
                                case 6:
                                case 7:
                                    graphics.drawImage(this.cursorSprites[4], 16 + imageIndex * 23 - 1, offsetY + 54 + digitIndex * 26, 0);
                                    break;
                                case 4:
                                case 5:
                                    graphics.drawImage(this.cursorSprites[5], 16 + imageIndex * 23, offsetY + 53 + digitIndex * 26 - 1, 0);
                            }
                    }
                }
            }
        }

    }
}
