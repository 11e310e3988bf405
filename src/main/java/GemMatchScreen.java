/*
 * Runs one round of a rotation puzzle whose board is gridCells, 9 rows of gem codes with row 8 at
 * the bottom. onEnter moves a cursor, and on the confirm key it either lifts a 2x2 block to rotate
 * or fires one of four clearing tools. The move then runs through phase: rotation (1) and clear
 * (2) frames advance each time drawGrid runs, while falling (3) and dropping of queued gems (4)
 * advance once per tick in drawTitle. Found cells collect in clearList, which awardScores reads
 * for mission progress before removeMarked empties them. The round is won when matchedTotal passes
 * clearTarget at rest, and it moves to state 69 when time runs out or a column's top cell is
 * filled during a drop.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Rotation puzzle on 9 rows by boardColumns columns. The 2x2 cursor turns four gems clockwise, and three
 * or more equal gems in a row or column are cleared before the rest falls. Every rotation queues a
 * new gem, and once boardColumns gems are queued they drop into the columns.
 */
public class GemMatchScreen extends LevelScreen {

    /**
     * Mission progress carried over from earlier rounds: all cleared gems, cleared type-3 gems and
     * cleared special gems. State 68 adds the pending counts to these on confirm, and state 69 may
     * zero them.
     */
    int savedClearCount;
    int savedType3Count;
    int savedSpecialCount;
    /**
     * Progress of the current round only, zeroed by showResult and counted by awardScores.
     */
    int pendingClearCount;
    int pendingType3Count;
    int pendingSpecialCount;
    /**
     * 0 means the rotating 2x2 cursor. 1 to 4 are the row, column, colour and 3x3 area tools set
     * by useItemFive to useItemEight, and animateClear sets it back to 0.
     */
    int toolMode;
    int[][] gridBuffer;
    /**
     * 0 is idle and accepting input, 1 is the rotation animation, 2 the clear animation, 3 gems
     * falling one row per tick, and 4 queued gems dropping in.
     */
    int phase;
    /**
     * Counts down from 10. Each time it reaches 0, drawTitle takes 3 from timeLeft and starts it
     * again at 10.
     */
    int tickCounter;
    /**
     * Gems cleared this round. animateClear adds to it once per finished clear, and drawGrid
     * compares it with clearTarget for the win.
     */
    int matchedTotal;
    int clearTarget;
    /**
     * Frame counter of the running animation: 1 to 3 for both rotation and clear, and 0 when none
     * is running.
     */
    int animStep;
    /**
     * Column, row and gem of each corner of the lifted 2x2 block, clockwise from top-left. While
     * the grid cells are 0, animateSwap draws these copies instead.
     */
    int swapCol0;
    int swapRow0;
    int swapVal0;
    int swapCol1;
    int swapRow1;
    int swapVal1;
    int swapCol2;
    int swapRow2;
    int swapVal2;
    int swapCol3;
    int swapRow3;
    int swapVal3;
    /**
     * Scratch position that awardScores uses while reading cleared cells. animCol and animRow play
     * the same part in animateClear.
     */
    int cellCol;
    int cellRow;
    int animCol;
    int animRow;
    /**
     * Percent chance that randomGemType yields a special gem instead of an ordinary one.
     */
    int specialChance;
    /**
     * Ordinary gems are drawn from 1 up to this count.
     */
    int gemTypeCount;
    /**
     * Number of filled spawnQueue slots. When it reaches boardColumns, the next rest point
     * switches to phase 4 and the queue drops.
     */
    int queuedCount;
    /**
     * Row 0 holds the gem type for the column with the same index, and row 1 holds that gem's
     * current row while falling, starting at -1 above the board. A type of 0 marks a slot whose
     * gem has landed or that was cleared.
     */
    int spawnQueue[][] = new int[2][13];
    /**
     * Inclusive ends of the last horizontal and vertical runs measured by hasMatches.
     */
    int runStartX;
    int runEndX;
    int runStartY;
    int runEndY;
    /**
     * Number of live entries in clearList. hasMatches and markRun append to it without resetting,
     * so it must be 0 before a fresh search; showResult, each tool and animateClear set it so.
     */
    int clearCount;
    /**
     * Column (index 0) and row (index 1) of each cell marked for clearing.
     */
    int clearList[][] = new int[2][50];
    /**
     * Screen x of column 0. showResult picks it so the board, 21 px per column, stays centred on
     * the same point for every column count.
     */
    int boardX;
    int spareA;
    int spareB;
    int spareC;
    /**
     * Entries 0 to 3 are scenery pieces placed by drawBackdrop, and entry 4 is the horizontal line
     * drawn above the board.
     */
    Image bgImages[];
    /**
     * Indexed directly by gem code 1 to 13. Entry 0 is the frame tile drawn above each column and
     * the image shown for empty preview slots.
     */
    Image blockImages[];
    /**
     * animateClear shows entries 0 to 2, one for each animStep from 1 to 3.
     */
    Image burstImages[];
    /**
     * Entries 0 to 3 are the corners of the 2x2 cursor, and entry 4 is the single-cell tool
     * cursor.
     */
    Image cursorImages[];

    /**
     * Fixes the game id at 7, loads the art, hands the id to startStage, then starts a fresh round
     * through showResult.
     */
    GemMatchScreen() {
        toolMode = 0;
        savedClearCount = 0;
        savedType3Count = 0;
        savedSpecialCount = 0;
        pendingClearCount = 0;
        pendingType3Count = 0;
        pendingSpecialCount = 0;
        phase = 0;
        animStep = 0;
        // Starting at 10 means the first time step comes only after a full 10 ticks.
        tickCounter = 10;
        gemTypeCount = 3;
        queuedCount = 0;
        clearCount = 0;
        currentGame = 7;
        loadImages();
        startStage(currentGame);
        showResult(true);
    }

    /**
     * Loads all art from fixed resource paths. An IOException ends loading at the failing file,
     * leaving that entry and the later ones null, and the exception is only printed.
     */
    public void loadImages() {
        blockImages = new Image[14];
        burstImages = new Image[4];
        bgImages = new Image[5];
        cursorImages = new Image[5];
        comboImages = new Image[12];
        try {
            for (imageIndex = 0; imageIndex < 4; imageIndex++)
                bgImages[imageIndex] = Image.createImage((new StringBuffer()).append("/img/rotary/bg").append(imageIndex).append(".png").toString());

            bgImages[4] = Image.createImage("/img/bowl/hline.png");
            for (imageIndex = 0; imageIndex < 14; imageIndex++)
                blockImages[imageIndex] = Image.createImage((new StringBuffer()).append("/img/rotary/block").append(imageIndex).append(".png").toString());

            for (imageIndex = 0; imageIndex < 4; imageIndex++) {
                cursorImages[imageIndex] = Image.createImage((new StringBuffer()).append("/img/spin/cursor_").append(imageIndex).append(".png").toString());
                burstImages[imageIndex] = Image.createImage((new StringBuffer()).append("/img/bugs/burst").append(imageIndex).append(".png").toString());
            }

            cursorImages[4] = Image.createImage("/img/pair/cursor1.png");
            for (imageIndex = 0; imageIndex < 12; imageIndex++)
                comboImages[imageIndex] = Image.createImage((new StringBuffer()).append("/img/effect/combo").append(imageIndex).append(".png").toString());

        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Resets the round state, derives the target, time limit, gem variety, special chance and
     * board size from stageLevel, then fills the board. Saved mission totals from earlier rounds
     * are left alone; only the pending counts are zeroed.
     */
    public void showResult(boolean flag) {
        loadClearImages();
        pendingClearCount = 0;
        pendingType3Count = 0;
        pendingSpecialCount = 0;
        animTick = 0;
        phase = 0;
        animStep = 0;
        queuedCount = 0;
        roundScore = 0;
        matchedTotal = 0;
        // At stageLevel 1, clearTarget = 7 * 3 = 21 and timeLeft = timeLimit = 21 * 3 + 30 = 93. At stageLevel 5, clearTarget =
        // 27.
        clearTarget = (7 + (stageLevel - 1) / 2) * 3;
        timeLeft = timeLimit = clearTarget * 3 + 30;
        // Kept at or below 10 so ordinary types never reach 11..13, which mark special gems. stageLevel
        // 1 gives 4 types and stageLevel 25 gives 10.
        gemTypeCount = 4 + (stageLevel - 1) / 4;
        if (gemTypeCount > 10)
            gemTypeCount = 10;
        // stageLevel 1 gives 5 and stageLevel 30 gives 15. randomGemType compares it with nextRandom(1, 100).
        specialChance = 5 + stageLevel / 3;
        // boardRows is the number of bottom rows that start filled: 4 up to stageLevel 5, then 5
        // up to 15, 6 up to 25, and 7 after that.
        if (stageLevel <= 5)
            boardRows = 4;
        else if (stageLevel <= 15)
            boardRows = 5;
        else if (stageLevel <= 25)
            boardRows = 6;
        else
            boardRows = 7;
        // The column count snaps to 6, 8 or 10: stageLevel 1 gives 5 and becomes 6, stageLevel 21 gives 9 and
        // becomes 8, stageLevel 26 gives 10.
        boardColumns = 5 + (stageLevel - 1) / 5;
        if (boardColumns <= 7)
            boardColumns = 6;
        else if (boardColumns <= 9)
            boardColumns = 8;
        else if (boardColumns >= 10)
            boardColumns = 10;
        // The board spans 56 to 182 at 6 columns, 35 to 203 at 8 and 14 to 224 at 10, each centred
        // on x 119. scrollX starts on the middle pair of columns, for example columns 2 and 3 of
        // 6.
        switch (boardColumns) {
            case 4:
                boardX = 17 + 60;
                scrollX = 1;
                break;

            case 6:
                boardX = 17 + 39;
                scrollX = 2;
                break;

            case 8:
                boardX = 17 + 18;
                scrollX = 3;
                break;

            case 10:
                boardX = 17 + -3;
                scrollX = 4;
                break;
        }
        // Row 7 places the 2x2 cursor over the two bottom rows.
        scrollY = 7;
        fillBoard(boardColumns, boardRows);
        // Empties the preview row so that no queued gem carries over from a previous round.
        for (imageIndex = 0; imageIndex < boardColumns; imageIndex++)
            spawnQueue[0][imageIndex] = 0;

        clearCount = 0;
    }

    // Fills the bottom rows of the board without creating any initial run of three.
    private void fillBoard(int columns, int rows) {
        // Rows 0 .. 8-rows stay empty and the bottom "rows" rows are filled; row 8 is lowest on screen.
        for (digitIndex = 0; digitIndex < 9 - rows; digitIndex++) {
            for (imageIndex = 0; imageIndex < columns; imageIndex++)
                gridCells[digitIndex][imageIndex] = 0;

        }

        // The first two filled rows have nothing filled above them, so only horizontal triples are
        // avoided. Columns 0 and 1 take any gem, and each later column rerolls while its gem
        // equals both gems to its left.
        for (digitIndex = 9 - rows; digitIndex < 9 - rows + 2; digitIndex++) {
            gridCells[digitIndex][0] = randomGemType();
            gridCells[digitIndex][1] = randomGemType();
            for (imageIndex = 2; imageIndex < columns; imageIndex++) {
                int gem;
                // The first try draws an ordinary type only. Rerolls go through randomGemType, so
                // they may give a special gem.
                for (gem = nextRandom(1, gemTypeCount); gridCells[digitIndex][imageIndex - 2] == gem && gridCells[digitIndex][imageIndex - 1] == gem; gem = randomGemType())
                    ;
                gridCells[digitIndex][imageIndex] = gem;
            }

        }

        // The lower rows fill columns 0 and 1 first. Only two columns cannot make a horizontal
        // triple, so only the two cells above are checked.
        for (digitIndex = 9 - rows + 2; digitIndex < 9; digitIndex++) {
            int gem;
            for (imageIndex = 0; imageIndex < 2; imageIndex++) {
                for (gem = randomGemType(); gridCells[digitIndex - 2][imageIndex] == gem && gridCells[digitIndex - 1][imageIndex] == gem; gem = randomGemType())
                    ;
                gridCells[digitIndex][imageIndex] = gem;
            }

        }

        // The rest of the lower rows fill left to right and top to bottom. Both the two cells to
        // the left and the two above are already set, so a gem equal to either pair is rerolled.
        for (digitIndex = 9 - rows + 2; digitIndex < 9; digitIndex++) {
            for (imageIndex = 2; imageIndex < columns; imageIndex++) {
                int gem;
                for (gem = randomGemType(); gridCells[digitIndex][imageIndex - 2] == gem && gridCells[digitIndex][imageIndex - 1] == gem || gridCells[digitIndex - 2][imageIndex] == gem && gridCells[digitIndex - 1][imageIndex] == gem; gem = randomGemType())
                    ;
                gridCells[digitIndex][imageIndex] = gem;
            }

        }

    }

    /**
     * Returns special gem 11, 12 or 13, chosen by nextRandom(1, 3), when nextRandom(1, 100) is at
     * most specialChance; otherwise it returns an ordinary type. At specialChance 5, rolls of 1 to
     * 5 out of 100 give a special gem.
     */
    private int randomGemType() {
        int gem = 0;
        if (nextRandom(1, 100) <= specialChance)
            switch (nextRandom(1, 3)) {
                case 1:
                    gem = 11;
                    break;

                case 2:
                    gem = 12;
                    break;

                case 3:
                    gem = 13;
                    break;
            }
        else
            gem = nextRandom(1, gemTypeCount);
        return gem;
    }

    /**
     * Puts one gem into the next free preview slot, whose index is the column it will drop into,
     * starting at row -1. Once all boardColumns slots are full, further calls do nothing until
     * dropQueuedGems resets queuedCount.
     */
    private void enqueueGem() {
        if (queuedCount < boardColumns) {
            spawnQueue[0][queuedCount] = randomGemType();
            spawnQueue[1][queuedCount] = -1;
            queuedCount++;
        }
    }

    /**
     * Dispatches a key by stageState. Play state 64 is handled here in full; the other states go
     * to handlers of the parent screen.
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

            // Play state. With toolMode 0 the cursor is a 2x2 block, so it wraps within columns
            // 0..boardColumns-2 and rows 0..7. Tools target one cell and wrap over every column and all
            // 9 rows.
            case 64:
                // The digit keys 4, 6, 2, 8 and 5 are each paired with a negative raw code.
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    // The 2x2 cursor's left column can be at most boardColumns - 2 so that its
                    // right column stays on the board; stepping left from 0 wraps there. A tool
                    // cursor can reach the last column.
                    if (toolMode == 0) {
                        if (scrollX > 0)
                            scrollX--;
                        else
                            scrollX = boardColumns - 2;
                    } else if (scrollX > 0)
                        scrollX--;
                    else
                        scrollX = boardColumns - 1;
                    playEffect("/sound/gmove");
                }
                if (keyCode == -4 || keyCode == KEY_NUM6) {
                    if (toolMode == 0) {
                        if (scrollX < boardColumns - 2)
                            scrollX++;
                        else
                            scrollX = 0;
                    } else if (scrollX < boardColumns - 1)
                        scrollX++;
                    else
                        scrollX = 0;
                    playEffect("/sound/gmove");
                }
                // Row 0 is at the top, so up lowers scrollY. From 0 it wraps to 7 for the 2x2
                // cursor, whose lower half then covers row 8, or to 8 for a tool cursor.
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (toolMode == 0) {
                        if (scrollY > 0)
                            scrollY--;
                        else
                            scrollY = 7;
                    } else if (scrollY > 0)
                        scrollY--;
                    else
                        scrollY = 8;
                    playEffect("/sound/gmove");
                }
                if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (toolMode == 0) {
                        if (scrollY < 7)
                            scrollY++;
                        else
                            scrollY = 0;
                    } else if (scrollY < 8)
                        scrollY++;
                    else
                        scrollY = 0;
                    playEffect("/sound/gmove");
                }
                // Confirm acts only while phase is 0, so presses during an animation, fall or drop
                // are ignored. With the 2x2 cursor it starts a rotation; with a tool armed it
                // fires that tool.
                if (keyCode == -5 || keyCode == KEY_NUM5)
                    if (toolMode == 0) {
                        if (phase == 0) {
                            // lift the 2x2 block under the cursor so it can be rotated
                            enqueueGem();
                            // Corners 0..3 run clockwise from top-left. The cells are zeroed so
                            // drawGrid skips them while animateSwap draws the moving copies.
                            swapCol0 = scrollX;
                            swapRow0 = scrollY;
                            swapVal0 = gridCells[scrollY][scrollX];
                            gridCells[scrollY][scrollX] = 0;
                            swapCol1 = scrollX + 1;
                            swapRow1 = scrollY;
                            swapVal1 = gridCells[scrollY][scrollX + 1];
                            gridCells[scrollY][scrollX + 1] = 0;
                            swapCol2 = scrollX + 1;
                            swapRow2 = scrollY + 1;
                            swapVal2 = gridCells[scrollY + 1][scrollX + 1];
                            gridCells[scrollY + 1][scrollX + 1] = 0;
                            swapCol3 = scrollX;
                            swapRow3 = scrollY + 1;
                            swapVal3 = gridCells[scrollY + 1][scrollX];
                            gridCells[scrollY + 1][scrollX] = 0;
                            // Phase 1 with animStep 1 makes the next drawGrid call run the first
                            // frame of animateSwap.
                            phase = 1;
                            animStep = 1;
                            playEffect("/sound/turn01");
                        }
                    } else if (phase == 0) {
                        switch (toolMode) {
                            case 1:
                                clearRowAt(scrollX, scrollY);
                                break;

                            case 2:
                                clearColumnAt(scrollX, scrollY);
                                break;

                            case 3:
                                clearColorAt(scrollX, scrollY);
                                break;

                            case 4:
                                clearAreaAt(scrollX, scrollY);
                                break;
                        }
                    }
                // The menu key -6 opens state 80, and the pound key shows mission progress in
                // state 65; both need phase 0. The star key opens the item panel only while no
                // tool is armed.
                if (phase == 0 && keyCode == -6) {
                    playEffect("/sound/popup");
                    menuCount = 1;
                    stageState = 80;
                }
                if (phase == 0 && toolMode == 0 && keyCode == KEY_STAR) {
                    playEffect("/sound/popup");
                    selectedItem = 1;
                    stageState = 67;
                }
                if (phase == 0 && keyCode == KEY_POUND) {
                    playEffect("/sound/popup");
                    animTick = 0;
                    loadQuestText(currentGame, 6);
                    stageState = 65;
                }
                break;

            case 65:
                handleExitKey(keyCode);
                break;

            case 67:
                handleMainMenuKeys(keyCode);
                break;

            case 68:
                adjustTargetScore(keyCode);
                // On confirm in the level-clear state, once more than 10 ticks have passed, this
                // round's mission counts join the saved totals before settleTimedScore receives
                // the key.
                if (animTick > 10 && (keyCode == -5 || keyCode == KEY_NUM5)) {
                    savedClearCount += pendingClearCount;
                    savedType3Count += pendingType3Count;
                    savedSpecialCount += pendingSpecialCount;
                }
                settleTimedScore(keyCode);
                break;

            case 69:
                adjustTargetScore(keyCode);
                // In the continue dialog, the saved mission totals survive only when menuPage and
                // menuMode are both 1; any other confirm zeroes them.
                if (keyCode == -5 || keyCode == KEY_NUM5)
                    if (menuPage == 1) {
                        if (menuMode == 1) {
                        } else {
                            savedClearCount = 0;
                            savedType3Count = 0;
                            savedSpecialCount = 0;
                        }
                    } else {
                        savedClearCount = 0;
                        savedType3Count = 0;
                        savedSpecialCount = 0;
                    }
                handleMenuKeys(keyCode);
                break;

            case 70:
                handleStartKey(keyCode);
                break;

            case 71:
                settleBonusScore(keyCode);
                break;

            case 80:
            case 81:
            case 82:
            case 83:
                handleStateKeys(keyCode, currentGame);
                break;

            case 100:
                handleConfirmKeys(keyCode, currentGame);
                break;
        }
    }

    /**
     * Arms the row tool when item 5 is unlocked and its timer is 0, spending one of itemCounts[4]
     * and saving. clearRowAt sets itemTimers[5] back to 0. With none left it only plays a sound,
     * and when the item is locked or its timer is running nothing happens.
     */
    public void useItemFive() {
        if (super.unlockedItems[5] && super.itemTimers[5] == 0)
            if (GameData.itemCounts[4] > 0) {
                GameData.itemCounts[4]--;
                gameData.saveItems();
                itemTimers[5] = 1000;
                toolMode = 1;
                stageState = 64;
            } else {
                playEffect("/sound/short");
            }
    }

    /**
     * Same as useItemFive for item 6, which arms the column tool, spends itemCounts[5] and is
     * reset by clearColumnAt.
     */
    public void useItemSix() {
        if (super.unlockedItems[6] && super.itemTimers[6] == 0)
            if (GameData.itemCounts[5] > 0) {
                GameData.itemCounts[5]--;
                gameData.saveItems();
                itemTimers[6] = 1000;
                toolMode = 2;
                stageState = 64;
            } else {
                playEffect("/sound/short");
            }
    }

    /**
     * Same pattern for item 7 and the colour tool, spending itemCounts[6]. When the item is locked
     * or its timer is running, it plays a rejection sound.
     */
    public void useItemSeven() {
        if (super.unlockedItems[7] && super.itemTimers[7] == 0) {
            if (GameData.itemCounts[6] > 0) {
                GameData.itemCounts[6]--;
                gameData.saveItems();
                itemTimers[7] = 1000;
                toolMode = 3;
                stageState = 64;
            } else {
                playEffect("/sound/short");
            }
        } else {
            playEffect("/sound/wrong");
        }
    }

    /**
     * Marks every filled cell of the cursor's row and starts the clear animation with comboCount
     * 1. awardScores must run before removeMarked because it reads the gem codes at the marked
     * cells to count type-3 and special gems; once those cells are 0, these counts would not grow.
     */
    private void clearRowAt(int col, int row) {
        clearCount = 0;
        for (int k = 0; k < boardColumns; k++)
            if (gridCells[row][k] > 0) {
                clearList[0][clearCount] = k;
                clearList[1][clearCount] = row;
                clearCount++;
            }

        awardScores();
        removeMarked();
        itemInUse = false;
        itemTimers[5] = 0;
        comboCount = 1;
        animStep = 1;
        phase = 2;
        playEffect("/sound/disappear");
    }

    /**
     * Same as clearRowAt, but for every filled cell of the cursor's column across all 9 rows.
     */
    private void clearColumnAt(int col, int row) {
        clearCount = 0;
        for (int k = 0; k < 9; k++)
            if (gridCells[k][col] > 0) {
                clearList[0][clearCount] = col;
                clearList[1][clearCount] = k;
                clearCount++;
            }

        awardScores();
        removeMarked();
        itemInUse = false;
        itemTimers[6] = 0;
        comboCount = 1;
        animStep = 1;
        phase = 2;
        playEffect("/sound/disappear");
    }

    /**
     * Marks every cell holding the same code as the cursor's cell, so a special gem clears only
     * others of its own code. On an empty cell nothing is cleared: the cursor returns to 2x2 mode
     * at once and is pulled back into range, because no clear animation will run to do it.
     */
    private void clearColorAt(int col, int row) {
        int gem = gridCells[row][col];
        if (gem == 0) {
            phase = 0;
            toolMode = 0;
            if (scrollX >= boardColumns - 1)
                scrollX = boardColumns - 2;
            if (scrollY >= 8)
                scrollY = 7;
        } else {
            clearCount = 0;
            for (digitIndex = 0; digitIndex < 9; digitIndex++) {
                for (imageIndex = 0; imageIndex < boardColumns; imageIndex++)
                    if (gridCells[digitIndex][imageIndex] == gem) {
                        clearList[0][clearCount] = imageIndex;
                        clearList[1][clearCount] = digitIndex;
                        clearCount++;
                    }

            }

            awardScores();
            removeMarked();
            comboCount = 1;
            animStep = 1;
            phase = 2;
        }
        itemInUse = false;
        itemTimers[7] = 0;
        playEffect("/sound/disappear");
    }

    /**
     * Same pattern for item 8 and the 3x3 area tool, spending itemCounts[7] and playing the
     * rejection sound when the item is locked or busy.
     */
    public void useItemEight() {
        if (super.unlockedItems[8] && super.itemTimers[8] == 0)
            if (GameData.itemCounts[7] > 0) {
                GameData.itemCounts[7]--;
                gameData.saveItems();
                itemTimers[8] = 1000;
                toolMode = 4;
                stageState = 64;
            } else {
                playEffect("/sound/short");
            }
        else
            playEffect("/sound/wrong");
    }

    /**
     * Marks the filled cells of the 3x3 square around the cursor, clipped at the board edges. At
     * column 0, row 8 only columns 0 and 1 and rows 7 and 8 are checked, at most 4 cells.
     */
    private void clearAreaAt(int col, int row) {
        int left = col - 1;
        if (left < 0)
            left = 0;
        int top = row - 1;
        if (top < 0)
            top = 0;
        int right = col + 1;
        if (right >= boardColumns)
            right = boardColumns - 1;
        int bottom = row + 1;
        if (bottom >= 9)
            bottom = 8;
        clearCount = 0;
        for (digitIndex = top; digitIndex <= bottom; digitIndex++) {
            for (imageIndex = left; imageIndex <= right; imageIndex++)
                if (gridCells[digitIndex][imageIndex] > 0) {
                    clearList[0][clearCount] = imageIndex;
                    clearList[1][clearCount] = digitIndex;
                    clearCount++;
                }

        }

        awardScores();
        removeMarked();
        itemInUse = false;
        itemTimers[8] = 0;
        comboCount = 1;
        animStep = 1;
        phase = 2;
        playEffect("/sound/disappear");
    }

    /**
     * Scans from the highest filled row down. For every filled cell not yet marked, it measures
     * the horizontal and vertical run through it and appends runs of three or more to clearList.
     * Skipping marked cells loses no run, because every cell of a run is visited and the first
     * unmarked one marks the whole run. It sets animStep to 1 when anything is found, so the clear
     * starts at its first frame.
     */
    private boolean hasMatches() {
        boolean found = false;
        for (int row = firstFilledRow(); row < 9; row++) {
            for (int col = 0; col < boardColumns; col++) {
                if (gridCells[row][col] <= 0 || !isNotCleared(col, row))
                    continue;
                runStartX = scanLeft(col, row);
                runEndX = scanRight(col, row);
                // This is run length minus one. A run over columns 2..4 seen from col = 3 gives (3 -
                // 2) + (4 - 3) = 2, so span >= 2 means three or more equal gems.
                int span = col - runStartX + (runEndX - col);
                if (span >= 2) {
                    found = true;
                    markRun(runStartX, row, runEndX, row, 0);
                }
                runStartY = scanUp(col, row);
                runEndY = scanDown(col, row);
                span = row - runStartY + (runEndY - row);
                if (span >= 2) {
                    found = true;
                    markRun(col, runStartY, col, runEndY, 1);
                }
            }

        }

        if (found) {
            animStep = 1;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Linear scan of clearList for (col, row).
     */
    private boolean isNotCleared(int col, int row) {
        // markRun depends on this check, so a cell shared by a horizontal and a vertical run is
        // listed only once.
        for (int k = 0; k < clearCount; k++)
            if (clearList[0][k] == col && clearList[1][k] == row)
                return false;

        return true;
    }

    /**
     * Appends the cells from (col1, row1) to (col2, row2), inclusive, that are not listed yet.
     * Direction 0 walks along row1; any other value walks down col1.
     */
    private void markRun(int col1, int row1, int col2, int row2, int direction) {
        if (direction == 0) {
            for (int col = col1; col <= col2; col++)
                if (isNotCleared(col, row1)) {
                    clearList[0][clearCount] = col;
                    clearList[1][clearCount] = row1;
                    clearCount++;
                }

        } else {
            for (int row = row1; row <= row2; row++)
                if (isNotCleared(col1, row)) {
                    clearList[0][clearCount] = col1;
                    clearList[1][clearCount] = row;
                    clearCount++;
                }

        }
    }

    /**
     * Empties every listed cell but keeps clearList and clearCount, which animateClear still needs
     * to draw the bursts and add up the score.
     */
    private void removeMarked() {
        for (int i = 0; i < clearCount; i++) {
            int col = clearList[0][i];
            int row = clearList[1][i];
            gridCells[row][col] = 0;
        }

    }

    /**
     * This and the three scans below return the inclusive end of the run of equal gems through (col,
     * row). An empty cell (0) always stops a run, so empty cells never match.
     */
    private int scanLeft(int col, int row) {
        int distance;
        // Example: gems 4, 4, 4 in columns 0 to 2 with col 2. Distances 1 and 2 match, distance 3
        // stops at column -1, and the result is (2 - 3) + 1 = 0.
        for (distance = 1; col - distance >= 0 && gridCells[row][col - distance] > 0 && gridCells[row][col - distance] == gridCells[row][col]; distance++)
            ;
        return (col - distance) + 1;
    }

    /**
     * Mirror of scanLeft, bounded by boardColumns. The same three gems seen from col 0 give (0 +
     * 3) - 1 = 2.
     */
    private int scanRight(int col, int row) {
        int distance;
        for (distance = 1; col + distance < boardColumns && gridCells[row][col + distance] > 0 && gridCells[row][col + distance] == gridCells[row][col]; distance++)
            ;
        return (col + distance) - 1;
    }

    private int scanUp(int col, int row) {
        int distance;
        for (distance = 1; row - distance >= 0 && gridCells[row - distance][col] > 0 && gridCells[row - distance][col] == gridCells[row][col]; distance++)
            ;
        return (row - distance) + 1;
    }

    /**
     * Bounded by the bottom row 8. Together with scanUp, it gives the vertical run hasMatches
     * compares against span 2.
     */
    private int scanDown(int col, int row) {
        int distance;
        for (distance = 1; row + distance < 9 && gridCells[row + distance][col] > 0 && gridCells[row + distance][col] == gridCells[row][col]; distance++)
            ;
        return (row + distance) - 1;
    }

    /**
     * Returns the first row from the top that holds any nonzero cell. An empty board gives 8, so
     * hasMatches still scans the bottom row.
     */
    private int firstFilledRow() {
        for (digitIndex = 0; digitIndex < 9; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++)
                if (gridCells[digitIndex][imageIndex] != 0)
                    return digitIndex;

        }

        return 8;
    }

    /**
     * True when an empty cell lies below the topmost gem of column col, meaning a gem is floating.
     * An empty column gives false.
     */
    private boolean columnHasGap(int col) {
        int topRow = 0;
        int row;
        int lastRow;
        for (row = 0; row < 9; row++)
            if (gridCells[row][col] > 0) {
                topRow = row;
                break;
            }

        // row reaches 9 only when the loop found no gem in the column.
        if (row == 9)
            return false;
        lastRow = 8;
        if (lastRow > topRow) {
            for (int below = topRow + 1; below <= lastRow; below++)
                if (gridCells[below][col] == 0)
                    return true;

        }
        return false;
    }

    private boolean anyColumnHasGap() {
        for (int i = 0; i < boardColumns; i++)
            if (columnHasGap(i))
                return true;

        return false;
    }

    /**
     * Runs once per tick in phase 3. While any column has a floating gem, each such column finds
     * its lowest empty cell and shifts everything above it down one row, so gems fall one row per
     * tick. Example: gems at rows 5 and 8 with rows 6 and 7 empty take two ticks, with the upper
     * gem reaching row 6 and then row 7. Once nothing floats, it looks for new matches, which
     * chain into another clear, or else ends the move.
     */
    private void settleColumns() {
        int gapRow = 0;
        if (anyColumnHasGap()) {
            for (int col = 0; col < boardColumns; col++) {
                if (!columnHasGap(col))
                    continue;
                // The search stops before row 0. That is enough, because the gap lies below the
                // column's top gem and so is at row 1 or lower.
                for (int row = 8; row > 0; row--)
                    if (gridCells[row][col] == 0) {
                        gapRow = row;
                        break;
                    }

                for (int row = gapRow - 1; row >= 0; row--) {
                    gridCells[row + 1][col] = gridCells[row][col];
                    gridCells[row][col] = 0;
                }

                gridCells[0][col] = 0;
            }

        } else
        if (hasMatches()) {
            awardScores();
            removeMarked();
            animStep = 1;
            if (comboCount > 0) {
                comboCount++;
                comboAnimTicks = 4;
            }
            phase = 2;
            playEffect("/sound/disappear");
        } else {
            comboCount = 0;
            if (queuedCount == boardColumns)
                phase = 4;
            else
                phase = 0;
        }
    }

    /**
     * Called once per tick in phase 4. spawnQueue[1] holds the row of a falling gem, starting at
     * -1 above the board. The gem moves down one row per tick until the cell below is filled or it
     * reaches row 8. It is then written into gridCells and its type slot set to 0. A filled top
     * cell in any column sends play to the continue dialog (stageState 69).
     */
    private void dropQueuedGems() {
        boolean allLanded = true;
        for (int col = 0; col < boardColumns; col++)
            if (gridCells[0][col] == 0) {
                if (spawnQueue[0][col] > 0) {
                    int row = spawnQueue[1][col];
                    if (row == 8) {
                        gridCells[8][col] = spawnQueue[0][col];
                        spawnQueue[0][col] = 0;
                        playEffect("/sound/appear01");
                    } else
                    if (gridCells[row + 1][col] == 0) {
                        // A gem at row -1 always steps here, because row 0 was just found empty.
                        // The landing write therefore never uses row -1.
                        spawnQueue[1][col]++;
                        allLanded = false;
                    } else {
                        gridCells[row][col] = spawnQueue[0][col];
                        spawnQueue[0][col] = 0;
                        playEffect("/sound/appear01");
                    }
                }
            } else {
                playEffect("/sound/fail");
                stageState = 69;
            }

        // allLanded stays true only when no gem moved this tick, which means every queued gem has
        // landed.
        if (allLanded) {
            // The count goes back to 0 so that the next rotations refill the slots starting at
            // column 0.
            queuedCount = 0;
            if (hasMatches()) {
                awardScores();
                removeMarked();
                animStep = 1;
                if (comboCount > 0) {
                    comboCount++;
                    comboAnimTicks = 4;
                }
                phase = 2;
                playEffect("/sound/disappear");
            } else {
                comboCount = 0;
                phase = 0;
            }
        }
    }

    // Special gems (11..13) cycle to the next special type when rotated.
    private int rotateGemType(int gem) {
        // Example: a gem 13 rotated becomes 11, while an ordinary gem such as 4 stays 4.
        if (gem > 10)
            switch (gem) {
                case 11:
                    return 12;

                case 12:
                    return 13;

                case 13:
                    return 11;
            }
        return gem;
    }

    // Mission progress: total cleared gems, cleared gems of type 3, cleared special gems.
    private void awardScores() {
        // Each mission counts only while it is not yet done. Reaching 350 total gems, 100 type-3
        // gems or 50 special gems marks it done, adds 200, 300 or 500 to itemCounts[13], saves,
        // resets animTick and switches to state 66. Counting reads gridCells at the listed cells,
        // so callers run this before removeMarked.
        if (!gameData.isMissionDone(currentGame, 1)) {
            pendingClearCount += clearCount;
            if (savedClearCount + pendingClearCount >= 350) {
                rewardLevel = 1;
                gameData.markMissionDone(currentGame, 1);
                GameData.itemCounts[13] += 200;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }
        if (!gameData.isMissionDone(currentGame, 2)) {
            // Example: a clear of three gems 3 and one special 12 adds 4 to pendingClearCount, 3
            // here and 1 to pendingSpecialCount below.
            for (int i = 0; i < clearCount; i++) {
                cellCol = clearList[0][i];
                cellRow = clearList[1][i];
                if (gridCells[cellRow][cellCol] == 3)
                    pendingType3Count++;
            }

            if (savedType3Count + pendingType3Count >= 100) {
                rewardLevel = 2;
                gameData.markMissionDone(currentGame, 2);
                GameData.itemCounts[13] += 300;
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
            }
        }
        if (!gameData.isMissionDone(currentGame, 3)) {
            for (int j = 0; j < clearCount; j++) {
                cellCol = clearList[0][j];
                cellRow = clearList[1][j];
                if (gridCells[cellRow][cellCol] == 11 || gridCells[cellRow][cellCol] == 12 || gridCells[cellRow][cellCol] == 13)
                    pendingSpecialCount++;
            }

            if (savedSpecialCount + pendingSpecialCount >= 50) {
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
     * Time limit: timeLeft drops by 3 every 10 ticks, or every 20 ticks while itemTimers[3] is
     * nonzero. At stageLevel 1, timeLeft starts at 93, so it reaches 0 after 31 steps, which is 310 ticks at
     * normal speed.
     */
    public void drawTitle() {
        animTick++;
        // Only play state runs the clock and the falling logic, so menus and dialogs pause both.
        if (stageState == 64) {
            if (itemTimers[3] == 0) {
                tickCounter--;
                if (tickCounter <= 0) {
                    tickCounter = 10;
                    timeLeft -= 3;
                }
                if (timeLeft <= 0) {
                    playEffect("/sound/fail");
                    stageState = 69;
                }
            } else {
                // Halves the clock speed by counting down only on even animTick values, so one
                // time step takes 20 ticks.
                if (animTick % 2 == 0)
                    tickCounter--;
                if (tickCounter <= 0) {
                    tickCounter = 10;
                    timeLeft -= 3;
                }
                if (timeLeft <= 0) {
                    playEffect("/sound/fail");
                    stageState = 69;
                }
            }
            // Falling and dropping advance here once per tick, while swap and clear frames advance
            // in drawGrid.
            if (phase == 3)
                settleColumns();
            if (phase == 4)
                dropQueuedGems();
        }
    }

    /**
     * Draws the HUD, the progress bar of matchedTotal against clearTarget and the alarm, then the
     * layer for the current stageState. Each state that shows the grid also advances the phase 1
     * and 2 animations through drawGrid, including dialogs drawn over it.
     */
    public void drawFrameDecor() {
        drawHud();
        drawResultBar(matchedTotal, clearTarget);
        drawAlarm();
        switch (stageState) {
            case 60:
                drawSubMenu(currentGame);
                break;

            case 61:
                drawMissionPanel(currentGame);
                break;

            case 62:
                drawGrid();
                updateAnimation();
                break;

            case 64:
                drawGrid();
                drawItemEffects();
                break;

            case 65:
                // Shows the three mission thresholds used by awardScores next to saved plus
                // pending progress.
                drawMissionResult(currentGame, 350, savedClearCount + pendingClearCount, 100, savedType3Count + pendingType3Count, 50, savedSpecialCount + pendingSpecialCount);
                break;

            case 66:
                drawGrid();
                drawQuestScene();
                break;

            case 67:
                drawGrid();
                drawItemPanel();
                break;

            case 68:
                drawGrid();
                drawLevelIntro();
                break;

            case 69:
                drawGrid();
                drawContinueDialog();
                break;

            case 70:
                drawRankScreen(currentGame, runScore);
                break;

            case 71:
                drawGrid();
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

    /**
     * Draws the backdrop and every gem, then runs one step of the active animation and draws the
     * cursor. Cell (c, r) appears at x boardX + 21c and y viewHeight - 29 - 21(9 - r), so row 8
     * sits at viewHeight - 50 and row 0 is 168 px higher.
     */
    private void drawGrid() {
        drawBackdrop();
        for (digitIndex = 0; digitIndex < 9; digitIndex++) {
            for (imageIndex = 0; imageIndex < boardColumns; imageIndex++) {
                int gem = gridCells[digitIndex][imageIndex];
                // Zero cells are skipped, which hides the lifted 2x2 block during a rotation and
                // cells emptied by a clear.
                if (gem > 0 && gem < 14)
                    graphics.drawImage(blockImages[gem], boardX + imageIndex * 21, viewHeight - 29 - (9 - digitIndex) * 21, 0);
            }

        }

        switch (phase) {
            case 0:
                // Win check: strictly more than clearTarget gems cleared, for example 22 at stageLevel 1. It
                // is only reached while the board is at rest in play state.
                if (stageState == 64 && matchedTotal > clearTarget) {
                    playEffect("/sound/success");
                    animTick = 0;
                    stageState = 68;
                }
                break;

            case 1:
                animateSwap();
                break;

            case 2:
                animateClear();
                break;
        }
        if (stageState == 64) {
            // The four corner sprites alternate every 3 ticks between offsets -4/+34 and -6/+36
            // from the block's top-left, moving each corner 2 px outward for a pulsing frame
            // around the two cells.
            if (toolMode == 0) {
                if (animTick % 6 < 3) {
                    graphics.drawImage(cursorImages[0], boardX + scrollX * 21 - 4, viewHeight - 29 - (9 - scrollY) * 21 - 4, 0);
                    graphics.drawImage(cursorImages[1], boardX + scrollX * 21 + 34, viewHeight - 29 - (9 - scrollY) * 21 - 4, 0);
                    graphics.drawImage(cursorImages[2], boardX + scrollX * 21 - 4, viewHeight - 29 - (9 - scrollY) * 21 + 34, 0);
                    graphics.drawImage(cursorImages[3], boardX + scrollX * 21 + 34, viewHeight - 29 - (9 - scrollY) * 21 + 34, 0);
                } else {
                    graphics.drawImage(cursorImages[0], boardX + scrollX * 21 - 6, viewHeight - 29 - (9 - scrollY) * 21 - 6, 0);
                    graphics.drawImage(cursorImages[1], boardX + scrollX * 21 + 36, viewHeight - 29 - (9 - scrollY) * 21 - 6, 0);
                    graphics.drawImage(cursorImages[2], boardX + scrollX * 21 - 6, viewHeight - 29 - (9 - scrollY) * 21 + 36, 0);
                    graphics.drawImage(cursorImages[3], boardX + scrollX * 21 + 36, viewHeight - 29 - (9 - scrollY) * 21 + 36, 0);
                }
            } else
            if (phase == 0 && animTick % 6 < 4)
                graphics.drawImage(cursorImages[4], boardX + scrollX * 21 - 2, viewHeight - 29 - (9 - scrollY) * 21 - 2, 0);
        }
    }

    /**
     * Moves the four lifted gems 8, 16 and then 24 px over three calls: corner 0 to the right, 1
     * down, 2 left and 3 up, which turns them clockwise. On the third call the gems are written
     * into their new cells and the move is resolved in order: gravity, then matches, then a full
     * queue, then idle.
     */
    private void animateSwap() {
        switch (animStep) {
            case 1:
                if (swapVal0 > 0)
                    graphics.drawImage(blockImages[swapVal0], boardX + swapCol0 * 21 + 8, viewHeight - 29 - (9 - swapRow0) * 21, 0);
                if (swapVal1 > 0)
                    graphics.drawImage(blockImages[swapVal1], boardX + swapCol1 * 21, viewHeight - 29 - (9 - swapRow1) * 21 + 8, 0);
                if (swapVal2 > 0)
                    graphics.drawImage(blockImages[swapVal2], boardX + swapCol2 * 21 - 8, viewHeight - 29 - (9 - swapRow2) * 21, 0);
                if (swapVal3 > 0)
                    graphics.drawImage(blockImages[swapVal3], boardX + swapCol3 * 21, viewHeight - 29 - (9 - swapRow3) * 21 - 8, 0);
                animStep = 2;
                break;

            case 2:
                if (swapVal0 > 0)
                    graphics.drawImage(blockImages[swapVal0], boardX + swapCol0 * 21 + 16, viewHeight - 29 - (9 - swapRow0) * 21, 0);
                if (swapVal1 > 0)
                    graphics.drawImage(blockImages[swapVal1], boardX + swapCol1 * 21, viewHeight - 29 - (9 - swapRow1) * 21 + 16, 0);
                if (swapVal2 > 0)
                    graphics.drawImage(blockImages[swapVal2], boardX + swapCol2 * 21 - 16, viewHeight - 29 - (9 - swapRow2) * 21, 0);
                if (swapVal3 > 0)
                    graphics.drawImage(blockImages[swapVal3], boardX + swapCol3 * 21, viewHeight - 29 - (9 - swapRow3) * 21 - 16, 0);
                animStep = 3;
                break;

            case 3:
                if (swapVal0 > 0)
                    graphics.drawImage(blockImages[swapVal0], boardX + swapCol0 * 21 + 24, viewHeight - 29 - (9 - swapRow0) * 21, 0);
                if (swapVal1 > 0)
                    graphics.drawImage(blockImages[swapVal1], boardX + swapCol1 * 21, viewHeight - 29 - (9 - swapRow1) * 21 + 24, 0);
                if (swapVal2 > 0)
                    graphics.drawImage(blockImages[swapVal2], boardX + swapCol2 * 21 - 24, viewHeight - 29 - (9 - swapRow2) * 21, 0);
                if (swapVal3 > 0)
                    graphics.drawImage(blockImages[swapVal3], boardX + swapCol3 * 21, viewHeight - 29 - (9 - swapRow3) * 21 - 24, 0);
                // Each gem lands one corner on clockwise: top-left to top-right, top-right to
                // bottom-right, bottom-right to bottom-left and bottom-left to top-left.
                // rotateGemType also advances special codes.
                gridCells[swapRow1][swapCol1] = rotateGemType(swapVal0);
                gridCells[swapRow2][swapCol2] = rotateGemType(swapVal1);
                gridCells[swapRow3][swapCol3] = rotateGemType(swapVal2);
                gridCells[swapRow0][swapCol0] = rotateGemType(swapVal3);
                animStep = 0;
                // Rotating empty cells into the lower corners can leave gems floating, so gravity
                // comes before the search for matches.
                if (anyColumnHasGap())
                    phase = 3;
                else
                if (hasMatches()) {
                    awardScores();
                    removeMarked();
                    animStep = 1;
                    // A rotation's own clear starts the chain at combo 1, which settleColumns and
                    // dropQueuedGems then raise.
                    comboCount = 1;
                    phase = 2;
                    playEffect("/sound/disappear");
                } else
                if (queuedCount == boardColumns)
                    phase = 4;
                else
                    phase = 0;
                break;
        }
    }

    /**
     * Draws burst frame animStep - 1 over every listed cell, then advances. When animStep reaches
     * 4 the clear is counted, for example 4 gems at stageLevel 1 add 4 to matchedTotal and 20 to
     * roundScore, and phase 3 lets the gems above fall. toolMode returns to 0, and the cursor is
     * pulled back to the 2x2 range because a tool may have left it on the last column or on row 8.
     */
    private void animateClear() {
        for (int i = 0; i < clearCount; i++) {
            animCol = clearList[0][i];
            animRow = clearList[1][i];
            graphics.drawImage(burstImages[animStep - 1], boardX + animCol * 21, viewHeight - 29 - (9 - animRow) * 21, 0);
        }

        animStep++;
        if (animStep == 4) {
            matchedTotal += clearCount;
            // Pays 5 points per gem at stageLevel 1..15 and 6 from stageLevel 16.
            roundScore += clearCount * (5 + (stageLevel - 1) / 15);
            // Emptying the list here lets the next hasMatches call start a fresh search.
            clearCount = 0;
            phase = 3;
            animStep = 0;
            toolMode = 0;
            if (scrollX >= boardColumns - 1)
                scrollX = boardColumns - 2;
            if (scrollY >= 8)
                scrollY = 7;
        }
        drawCombo();
    }

    /**
     * Paints the fixed scenery, the side panels, the frame row above the columns and the preview
     * of queued gems.
     */
    private void drawBackdrop() {
        graphics.drawImage(bgImages[1], 20, 66 + offsetY, 0);
        graphics.drawImage(bgImages[1], 110, 48 + offsetY, 0);
        graphics.drawImage(bgImages[0], 143, 92 + offsetY, 0);
        graphics.drawImage(bgImages[0], 95, 132 + offsetY, 0);
        graphics.drawImage(bgImages[0], 176, 150 + offsetY, 0);
        graphics.drawImage(bgImages[0], 22, 165 + offsetY, 0);
        graphics.drawImage(bgImages[2], 28, 208 + offsetY, 0);
        graphics.drawImage(bgImages[2], 140, 208 + offsetY, 0);
        // The line sits 192 px above the bottom margin, near the top of the board.
        graphics.drawImage(bgImages[4], 32, (viewHeight - 24) - 192, 0);
        // The side panels narrow by 21 px for every two extra columns. At boardColumns 6 each is 35 px
        // wide, at x 16 and 187; at boardColumns 8 they are 14 px wide, at x 16 and 208.
        if (boardColumns < 10) {
            graphics.setColor(0xe8e8e8);
            graphics.fillRect(16, 54, 35 - ((boardColumns - 6) / 2) * 21, (viewHeight - 30) - 54);
            graphics.fillRect(187 + ((boardColumns - 6) / 2) * 21, 54, 35 - ((boardColumns - 6) / 2) * 21, (viewHeight - 30) - 54);
        }
        if (boardColumns < 10)
            for (digitIndex = 1; digitIndex < 4; digitIndex++) {
                // Decorations beside the board at three heights 57 px apart. They are skipped at
                // 10 columns, where the board takes the full width.
                graphics.drawImage(bgImages[3], boardX - 11, (viewHeight - 37) - digitIndex * 57, 0);
                graphics.drawImage(bgImages[3], boardX + boardColumns * 21 + 3, (viewHeight - 37) - digitIndex * 57, 0);
            }

        // Frame tile above each column at y 53, just over the preview row.
        for (imageIndex = 0; imageIndex < boardColumns; imageIndex++)
            graphics.drawImage(blockImages[0], boardX + imageIndex * 21 - 1, 53, 0);

        // Only the filled slots are drawn. In phase 4 a slot that still holds a gem is drawn at
        // its falling row; otherwise it sits in the preview row at y 54, and a type of 0 shows
        // blockImages[0].
        for (imageIndex = 0; imageIndex < queuedCount; imageIndex++)
            if (phase == 4 && spawnQueue[0][imageIndex] > 0)
                graphics.drawImage(blockImages[spawnQueue[0][imageIndex]], boardX + imageIndex * 21, (viewHeight - 24) - (9 - spawnQueue[1][imageIndex]) * 21, 0);
            else
                graphics.drawImage(blockImages[spawnQueue[0][imageIndex]], boardX + imageIndex * 21, 54, 0);

    }
}
