/*
 * Runs a pair-matching tile stage. A stage layout is read from a resource and its placeable cells
 * are filled with shuffled matched pairs. The player moves a cursor and picks two equal tiles,
 * which clear when findPath finds a straight, one-corner or two-corner route through empty cells.
 * onEnter handles keys, drawTitle runs the per-frame countdowns and drawFrameDecor draws the
 * screen; all three branch on the shared BaseCanvas.stageState, and 64 is live play. An armed item
 * clears every tile of one type. Both kinds of clearing feed three mission counters that add to an
 * item count when they pass fixed totals. Grid cells hold 0 for empty, 1 to typeCount for tile
 * types and 30 for an obstacle.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class PairPuzzleScreen extends LevelScreen {

    /**
     * currentGame is set before startStage because that call is passed the value. showResult then
     * loads the first layout and fills the board.
     */
    PairPuzzleScreen() {
        // Row 0 holds column numbers and row 1 holds row numbers, for at most 50 cells.
        // applyItemSeven fills it and the removal effect reads it.
        pathPoints = new int[2][50];
        BaseCanvas.currentGame = 5;
        loadImages();
        startStage(BaseCanvas.currentGame);
        showResult(true);
    }

    // 加载图片资源
    private void loadImages() {
        // Holds the tile images and the obstacle image. See drawTileBoard for the index layout.
        tileImages = new Image[31];
        // Cursor images 0 and 1 alternate as the normal cursor, 2 marks the first picked tile and
        // 3 is the item cursor.
        cursorImages = new Image[4];
        vanishImages = new Image[3];
        backgroundImages = new Image[3];
        try {
            // For tile type t, image 2t-1 is the normal face and 2t-2 the highlighted face, so 15
            // types use images 0 to 29 and image 30 is the obstacle. The loop counter is the
            // static BaseCanvas.imageIndex, which other methods also use as their counter, so no
            // call made inside such a loop may change it.
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 31; BaseCanvas.imageIndex++) {
                tileImages[BaseCanvas.imageIndex] = Image.createImage("/img/pair/block" + BaseCanvas.imageIndex + ".png");
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 4; BaseCanvas.imageIndex++) {
                cursorImages[BaseCanvas.imageIndex] = Image.createImage("/img/pair/cursor" + BaseCanvas.imageIndex + ".png");
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 3; BaseCanvas.imageIndex++) {
                backgroundImages[BaseCanvas.imageIndex] = Image.createImage("/img/rotary/bg" + BaseCanvas.imageIndex + ".png");
                vanishImages[BaseCanvas.imageIndex] = Image.createImage("/img/effect/eff5_" + BaseCanvas.imageIndex + ".png");
            }
        } catch (IOException e) {
            // An IOException stops the loading there, so the slot that failed and every slot after
            // it stay null.
            e.printStackTrace();
        }
    }

    // 初始化关卡
    public void showResult(boolean refresh) {
        // Resets the per-stage state, reads the layout, works out the time limit, type count and
        // add-tile interval from stageLevel, centres the cursor, picks draw offsets and then fills
        // the placeable cells with shuffled pairs.
        loadClearImages();
        // Only the pending temp scores are reset; the currentScore totals carry over from earlier
        // stages.
        tempScoreA = 0;
        tempScoreB = 0;
        tempScoreC = 0;
        BaseCanvas.animTick = 0;
        isPairClearing = false;
        itemClearing = false;
        animationPhase = 0;
        pairType = -1;
        secondX = firstX = 0;
        roundScore = 0;
        loadStage("/img/pair/stage" + stageLevel + ".dat");
        if (stageLevel <= 10) {
            // The limit is counted in drawTitle ticks. For example, stage 5 with 20 placeable
            // cells gets 20 * 26 = 520 ticks.
            timeLeft = timeLimit = tilesLeft * 26;
        } else if (stageLevel <= 20) {
            timeLeft = timeLimit = tilesLeft * 22;
        } else if (stageLevel <= 30) {
            timeLeft = timeLimit = tilesLeft * 20;
        } else {
            timeLeft = timeLimit = tilesLeft * 18;
        }
        // 根据关卡决定方块种类数
        if (stageLevel < 42) {
            // Integer division groups stages in threes. Stage 7 gives 7 / 3 = 2, so 5 types, and
            // stage 41 gives 13, so 14 types. Every stage from 42 on gets 15 types, which is as
            // many as the tile images can show.
            switch (stageLevel / 3) {
                case 0:
                    typeCount = 3;
                    break;
                case 1:
                    typeCount = 4;
                    break;
                case 2:
                    typeCount = 5;
                    break;
                case 3:
                    typeCount = 6;
                    break;
                case 4:
                    typeCount = 7;
                    break;
                case 5:
                    typeCount =8;
                    break;
                case 6:
                    typeCount = 8;
                    break;
                case 7:
                    typeCount =9;
                    break;
                case 8:
                    typeCount =9;
                    break;
                case 9:
                    typeCount = 10;
                    break;
                case 10:
                    typeCount =11;
                    break;
                case 11:
                    typeCount = 12;
                    break;
                case 12:
                    typeCount = 13;
                    break;
                case 13:
                    typeCount =14;
                    break;
                case 14:
                    typeCount = 15;
                    break;
                default:
                    break;
            }
        } else {
            typeCount = 15;
        }
        // 自动加块的间隔
        autoAddTiles = autoAddInterval = 200 - stageLevel / 4 * 5;
        // Integer halves, so a 9-column board starts the cursor in column 4.
        BaseCanvas.scrollX = BaseCanvas.boardColumns / 2;
        BaseCanvas.scrollY = BaseCanvas.boardRows / 2;
        // 根据棋盘大小计算绘制偏移
        switch (BaseCanvas.boardColumns) {
            case 1:
                boardOffsetX = 88;
                break;
            case 2:
                boardOffsetX = 77;
                break;
            case 3:
                boardOffsetX = 66;
                break;
            case 4:
                boardOffsetX = 55;
                break;
            case 5:
                boardOffsetX = 44;
                break;
            case 6:
                boardOffsetX = 33;
                break;
            case 7:
                boardOffsetX = 22;
                break;
            case 8:
                boardOffsetX = 11;
                break;
            case 9:
                boardOffsetX = 0;
                break;
            default:
                break;
        }
        // Rows 3 to 10 follow offsetY + 134 - 11 * rows, which puts the board's middle at offsetY
        // + 156. One and two rows sit 10 pixels lower. A height outside 1 to 10 keeps the previous
        // offset.
        switch (BaseCanvas.boardRows) {
            case 1:
                boardOffsetY = BaseCanvas.offsetY + 133;
                break;
            case 2:
                boardOffsetY = BaseCanvas.offsetY + 122;
                break;
            case 3:
                boardOffsetY = BaseCanvas.offsetY + 101;
                break;
            case 4:
                boardOffsetY = BaseCanvas.offsetY + 90;
                break;
            case 5:
                boardOffsetY = BaseCanvas.offsetY + 79;
                break;
            case 6:
                boardOffsetY = BaseCanvas.offsetY + 68;
                break;
            case 7:
                boardOffsetY = BaseCanvas.offsetY + 57;
                break;
            case 8:
                boardOffsetY = BaseCanvas.offsetY + 46;
                break;
            case 9:
                boardOffsetY = BaseCanvas.offsetY + 35;
                break;
            case 10:
                boardOffsetY = BaseCanvas.offsetY + 24;
                break;
            default:
                break;
        }

        // Must be done after loadStage, which sets tilesLeft to the number of placeable cells.
        // The count should be even and at least 2*typeCount, or the pair writes go past the array.
        // For example, typeCount 3 needs at least 6 placeable cells.
        int[] tileTypes = new int[tilesLeft];
        // 每种方块至少一对
        for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < typeCount; BaseCanvas.imageIndex++) {
            // Slots 0 to 2 * typeCount - 1 get one guaranteed pair of each type, so every type
            // appears on a fresh board.
            tileTypes[BaseCanvas.imageIndex * 2] = ( tileTypes[BaseCanvas.imageIndex * 2 + 1] = BaseCanvas.imageIndex + 1);
        }
        // The remaining slots are filled two at a time with a random type, so each type's count
        // stays even.
        for (BaseCanvas.imageIndex = typeCount; BaseCanvas.imageIndex < tilesLeft / 2; BaseCanvas.imageIndex++) {
            tileTypes[BaseCanvas.imageIndex * 2] = ( tileTypes[BaseCanvas.imageIndex * 2 + 1] = nextRandom(1, typeCount));
        }
        // 洗牌
        for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < tilesLeft; BaseCanvas.imageIndex++) {
            // Each step swaps two random slots. Swapping keeps the set of values, so every type
            // still appears an even number of times and the board can be cleared in pairs.
            int index = nextRandom(0, tilesLeft - 1);
            int value = nextRandom(0, tilesLeft - 1);
            int tempValue = tileTypes[index];
            tileTypes[index] = tileTypes[value];
            tileTypes[value] = tempValue;
        }
        // 按关卡数据放置方块
        int dataIndex = 0;
        // Placeable cells are taken in row-major order. loadStage counted the same cells, so
        // dataIndex ends exactly at tilesLeft.
        for (BaseCanvas.digitIndex = 1; BaseCanvas.digitIndex <= BaseCanvas.boardRows; BaseCanvas.digitIndex++) {
            for (BaseCanvas.imageIndex = 1; BaseCanvas.imageIndex <= BaseCanvas.boardColumns; BaseCanvas.imageIndex++) {
                // Any layout code other than 1 or 2 becomes an empty cell.
                if (gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] == 1) {// 可以放
                    gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] = tileTypes[dataIndex++];
                } else if (gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] == 2) {// 障碍
                    gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] = 30;
                } else {
                    gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] = 0;
                }
            }
        }
    }

    // 随机添加一对新方块
    private void addTilePair() {
        // Looks for two different random cells that are both empty and gives them the same random
        // type. An occupied cell or an obstacle makes it redraw all four coordinates, up to 10
        // times.
        int attempts = 0;
        int firstXTemp = nextRandom(1, BaseCanvas.boardColumns - 1);
        int firstYTemp = nextRandom(1, BaseCanvas.boardRows - 1);
        int secondXTemp = nextRandom(1, BaseCanvas.boardColumns - 1);
        int secondYTemp = nextRandom(1, BaseCanvas.boardRows - 1);
        // 找到空的地方
        while (attempts < 10 && (gridCells[firstYTemp][firstXTemp] > 0 || gridCells[secondYTemp][secondXTemp] > 0 || (firstXTemp == secondXTemp && firstYTemp == secondYTemp))) {
            attempts++;
            firstXTemp = nextRandom(1, BaseCanvas.boardColumns - 1);
            firstYTemp = nextRandom(1, BaseCanvas.boardRows - 1);
            secondXTemp = nextRandom(1, BaseCanvas.boardColumns - 1);
            secondYTemp = nextRandom(1, BaseCanvas.boardRows - 1);
        }
        if (attempts < 10) {// 10次都找不到就不加了
            int pairTypeTemp = nextRandom(1, typeCount);
            gridCells[secondYTemp][secondXTemp] = (gridCells[firstYTemp][firstXTemp] = pairTypeTemp);// 随机块类型
            // Both totals grow by 2, so the progress bar value tileTotal - tilesLeft stays
            // the same when tiles are added.
            tilesLeft += 2;
            tileTotal += 2;
        }
    }

    // 按键处理
    void onEnter(int keyCode) {
        // Each stageState value is a screen. Only 64, live play, runs the selection logic here;
        // the others go to shared handlers.
        switch (BaseCanvas.stageState) {
            case 60:
                handleSubMenuKeys(keyCode, BaseCanvas.currentGame);
                break;
            case 61:
                handleCancelKey(keyCode);
                break;
            case 62:
                handleHoldKey(keyCode);
                break;
            case 64:
                // 游戏中，消除动画时锁定按键
                if (!isPairClearing && !itemClearing) {
                    // Number keys 4, 6, 2, 8 and 5 (codes 52, 54, 50, 56, 53) do the same as the
                    // matching negative direction and select codes.
                    if (keyCode == -3 || keyCode == 52) {

                        // The cursor wraps: moving left from column 1 lands on the last column,
                        // and the other three directions wrap the same way.
                        if (BaseCanvas.scrollX > 1) {
                            BaseCanvas.scrollX--;
                        } else {
                            BaseCanvas.scrollX = BaseCanvas.boardColumns;
                        }
                        playEffect("/sound/gmove");
                    }
                    if (keyCode == -4 || keyCode == 54) {

                        if (BaseCanvas.scrollX < BaseCanvas.boardColumns) {
                            BaseCanvas.scrollX++;
                        } else {
                            BaseCanvas.scrollX = 1;
                        }
                        playEffect("/sound/gmove");
                    }
                    if (keyCode == -1 || keyCode == 50) {

                        if (BaseCanvas.scrollY > 1) {
                            BaseCanvas.scrollY--;
                        } else {
                            BaseCanvas.scrollY = BaseCanvas.boardRows;
                        }
                        playEffect("/sound/gmove");
                    }
                    if (keyCode == -2 || keyCode == 56) {

                        if (BaseCanvas.scrollY < BaseCanvas.boardRows) {
                            BaseCanvas.scrollY++;
                        } else {
                            BaseCanvas.scrollY = 1;
                        }
                        playEffect("/sound/gmove");
                    }
                    if (keyCode == -5 || keyCode == 53) {
                        // While an item is armed, the select key fires the item at the cursor
                        // instead of picking a tile.
                        if (itemArmed) {
                            itemArmed = false;
                            applyItemSeven(BaseCanvas.scrollX, BaseCanvas.scrollY);
                        } else {
                            // 选择第一个方块
                            if (firstX == 0) {
                                // Only tile values 1 to 29 can be picked. Pressing on an empty
                                // cell or an obstacle does nothing.
                                if (gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] > 0 && gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] < 30) {
                                    firstX = BaseCanvas.scrollX;
                                    firstY = BaseCanvas.scrollY;
                                    hasFirstTile = true;
                                    playEffect("/sound/gselect");
                                }
                            } else if (firstX == BaseCanvas.scrollX && firstY == BaseCanvas.scrollY) {
                                firstX = 0;
                                hasFirstTile = false;
                                playEffect("/sound/wrong");
                            } else if (!isPairClearing && gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] > 0 && gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] < 30) {
                                secondX = BaseCanvas.scrollX;
                                secondY = BaseCanvas.scrollY;
                                if (gridCells[firstY][firstX] == gridCells[secondY][secondX]) {// 两块相同
                                    findPath();
                                    // pairType 3 means findPath found no route, so both picks are
                                    // dropped.
                                    if (pairType == 3) {
                                        pairType = -1;
                                        secondX = firstX = 0;
                                        playEffect("/sound/wrong");
                                    } else if (pairType >= 0 && pairType <= 2) {
                                        isPairClearing = true;
                                        awardScore();
                                        animationPhase = 1;
                                        playEffect("/sound/disappear");
                                        // The bonus grows by one every six stages. Stage 13 gives
                                        // 5 + 12 / 6 = 7 per pair.
                                        runScore += 5 + (stageLevel - 1) / 6;
                                    }
                                } else {
                                    secondX = firstX = 0;
                                    hasFirstTile = false;
                                    playEffect("/sound/wrong");
                                }
                            } else {
                                secondX = firstX = 0;
                                hasFirstTile = false;
                                playEffect("/sound/wrong");
                            }
                        }
                    }
                    // The soft key code -6 opens the menu in state 80.
                    if (keyCode == -6) {// 菜单键
                        playEffect("/sound/popup");
                        menuCount = 1;
                        BaseCanvas.stageState = 80;
                    }
                    // Key 42 is '*' in ASCII and opens the item panel in state 67.
                    if (keyCode == 42) {// *号键
                        playEffect("/sound/popup");
                        BaseCanvas.selectedItem = 1;
                        BaseCanvas.stageState = 67;
                    }
                    // Key 35 is '#' in ASCII and shows the quest text in state 65.
                    if (keyCode == 35) {// #号键
                        playEffect("/sound/popup");
                        BaseCanvas.animTick = 0;
                        loadQuestText(BaseCanvas.currentGame, 6);
                        BaseCanvas.stageState = 65;
                    }
                }
                break;
            case 65:
                handleExitKey(keyCode);
                break;
            case 67:
                handleMainMenuKeys(keyCode);
                // Using an item from this panel wipes mission C progress, both the total and the
                // pending part.
                if (super.itemInUse) {
                    currentScoreC = 0;
                    tempScoreC = 0;
                }
                break;
            case 68:
                adjustTargetScore(keyCode);
                // After more than 10 ticks on the stage-clear screen, a confirm adds this stage's
                // pending mission scores to the totals before settleTimedScore runs.
                if (BaseCanvas.animTick > 10 && (keyCode == -5 || keyCode == 53)) {
                    currentScoreA += tempScoreA;
                    currentScoreB += tempScoreB;
                    currentScoreC += tempScoreC;
                }
                settleTimedScore(keyCode);
                break;
            case 69:
                adjustTargetScore(keyCode);
                // The running totals are kept only when menuPage is 1 and menuMode is 1. Every
                // other confirm resets all three to 0.
                if (keyCode == -5 || keyCode == 53) {
                    if (BaseCanvas.menuPage == 1) {
                        if (BaseCanvas.menuMode != 1) {
                            currentScoreA = 0;
                            currentScoreB = 0;
                            currentScoreC = 0;
                        }
                    } else {
                        currentScoreA = 0;
                        currentScoreB = 0;
                        currentScoreC = 0;
                    }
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
                handleStateKeys(keyCode, BaseCanvas.currentGame);
                break;
            case 100:
                handleConfirmKeys(keyCode, BaseCanvas.currentGame);
                break;
            default:
                break;
        }
    }

    // 判断两块的连接方式
    private void findPath() {
        // Tries routes from fewest turns up: straight, one corner, then two corners. It stops at
        // the first that works and records the corner cells in pairPointX/Y, plus pairPointX1/Y1
        // for two corners. Every cell on a route other than the two tiles must be 0.
        pairType = 0;
        if (firstY == secondY) {// 相同行
            int value = Math.abs(firstX - secondX);
            int minvalue = Math.min(firstX, secondX);
            if (value == 1) {// 相邻
                pairType = 0;
                return;
            }

            // Scans the cells between the two tiles and stops at the first non-empty one. Reaching
            // i == value - 1 means the whole gap is clear. For columns 2 and 5, that checks
            // columns 3 and 4. A blocked straight line falls through to the later tests.
            for (int i = 1; i < value && gridCells[firstY][minvalue + i] == 0; i++) {
                if (i == value - 1) {
                    pairType = 0;
                    return;
                }
            }
        }
        if (firstX == secondX) {// 相同列

            int value = Math.abs(firstY - secondY);
            int minvalue = Math.min(firstY, secondY);
            if (value == 1) {// 相邻
                pairType = 0;
                return;
            }

            for (int i = 1; i < value && gridCells[minvalue + i][firstX] == 0; i++) {
                if (i == value - 1) {
                    pairType = 0;
                    return;
                }
            }
        }
        // L型连接
        pairType = 1;
        // An L route needs the tiles in different rows and columns. Its corner is (secondX,
        // firstY) or (firstX, secondY), and the corner cell itself must be empty.
        if (Math.abs(firstX - secondX) > 0 && Math.abs(firstY - secondY) > 0) {
            if (firstX < secondX && firstY < secondY) {
                // The row check runs from the cell next to the first tile through the corner. The
                // column check runs from the corner to the cell just before the second tile, so
                // the tile cells are never tested.
                if (checkRowClear(firstX + 1, secondX, firstY) && checkColClear(firstY, secondY - 1, secondX)) {
                    pairPointX = secondX;
                    pairPointY = firstY;
                    return;
                }
                if (checkColClear(firstY + 1, secondY, firstX) && checkRowClear(firstX, secondX - 1, secondY)) {
                    pairPointX = firstX;
                    pairPointY = secondY;
                    return;
                }
            } else if (firstX < secondX && firstY > secondY) {
                if (checkRowClear(firstX + 1, secondX, firstY) && checkColClear(firstY, secondY + 1, secondX)) {
                    pairPointX = secondX;
                    pairPointY = firstY;
                    return;
                }
                if (checkColClear(firstY - 1, secondY, firstX) && checkRowClear(firstX, secondX - 1, secondY)) {
                    pairPointX = firstX;
                    pairPointY = secondY;
                    return;
                }
            } else if (firstX > secondX && firstY > secondY) {
                if (checkRowClear(secondX, firstX - 1, firstY) && checkColClear(firstY, secondY + 1, secondX)) {
                    pairPointX = secondX;
                    pairPointY = firstY;
                    return;
                }
                if (checkColClear(firstY - 1, secondY, firstX) && checkRowClear(secondX + 1, firstX, secondY)) {
                    pairPointX = firstX;
                    pairPointY = secondY;
                    return;
                }
            } else {
                if (checkRowClear(secondX + 1, firstX, secondY) && checkColClear(secondY, firstY + 1, firstX)) {
                    pairPointX = firstX;
                    pairPointY = secondY;
                    return;
                }
                if (checkColClear(secondY - 1, firstY, secondX) && checkRowClear(secondX, firstX - 1, firstY)) {
                    pairPointX = secondX;
                    pairPointY = firstY;
                    return;
                }
            }
        }
        // U型连接
        pairType = 2;
        // u型链，横向链
        int minX = Math.min(firstX, secondX);
        int maxX = Math.max(firstX, secondX);
        // A two-corner route uses a horizontal bar on row i from minX to maxX, plus a column leg
        // from each tile to that row. The search goes from the middle row up to row 0, then from
        // the middle down to boardRows + 1. Rows 0 and boardRows + 1 lie outside the board, so
        // routes can pass around its edge, and the first clear row found in this order is used.
        for (int i = (BaseCanvas.boardRows + 1) / 2; i >= 0; i--) {
            if (checkRowClear(minX, maxX, i)) {
                // The leg runs from the bar row to the cell next to the tile on the bar's side.
                // When i is a tile's own row, the bar includes that tile's cell and fails, so a
                // tile's own row is never used as the bar.
                if (checkColClear(i, ((firstY > i) ? (firstY - 1) : (firstY + 1)), firstX)) {
                    if (checkColClear(i, ((secondY > i) ? (secondY - 1) : (secondY + 1)), secondX)) {
                        pairPointX = firstX;
                        pairPointY = i;
                        pairPointX1 = secondX;
                        pairPointY1 = i;
                        return;
                    }
                }
            }
        }

        for (int i = (BaseCanvas.boardRows + 1) / 2; i <= BaseCanvas.boardRows + 1; i++) {
            if (checkRowClear(minX, maxX, i)) {
                if (checkColClear(i, ((firstY > i) ? (firstY - 1) : (firstY + 1)), firstX)) {
                    if (checkColClear(i, ((secondY > i) ? (secondY - 1) : (secondY + 1)), secondX)) {
                        pairPointX = firstX;
                        pairPointY = i;
                        pairPointX1 = secondX;
                        pairPointY1 = i;
                        return;
                    }
                }
            }
        }
        // u型链，纵向链
        int minY = Math.min(firstY, secondY);
        int maxY = Math.max(firstY, secondY);
        // Same search turned on its side: a vertical bar in column i, with row legs to each tile,
        // tried from the middle column toward 0 and then toward boardColumns + 1.
        for (int i = (BaseCanvas.boardColumns + 1) / 2; i >= 0; i--) {
            if (checkColClear(minY, maxY, i)) {
                if (checkRowClear(i, ((firstX > i) ? (firstX - 1) : (firstX + 1)), firstY)) {
                    if (checkRowClear(i, ((secondX > i) ? (secondX - 1) : (secondX + 1)), secondY)) {
                        pairPointX = i;
                        pairPointY = firstY;
                        pairPointX1 = i;
                        pairPointY1 = secondY;
                        return;
                    }
                }

            }
        }
        for (int i = (BaseCanvas.boardColumns + 1) / 2; i <= BaseCanvas.boardColumns + 1; i++) {
            if (checkColClear(minY, maxY, i)) {
                if (checkRowClear(i, ((firstX > i) ? (firstX - 1) : (firstX + 1)), firstY)) {
                    if (checkRowClear(i, ((secondX > i) ? (secondX - 1) : (secondX + 1)), secondY)) {
                        pairPointX = i;
                        pairPointY = firstY;
                        pairPointX1 = i;
                        pairPointY1 = secondY;
                        return;
                    }
                }
            }
        }
        // 无法连接
        pairType = 3;
    }

    // 判断一行中两坐标之间（含两端）是否全部为空
    private boolean checkRowClear(int x1, int x2, int y) {
        // Argument order does not matter. checkRowClear(5, 3, y) tests columns 3, 4 and 5, so the
        // caller must keep both ends inside the grid array, including the border row or column
        // used for outside routes.
        int minX = Math.min(x1, x2);
        int maxX = Math.max(x1, x2);
        for (int i = minX; i < maxX + 1; i++) {
            if (gridCells[y][i] != 0) {
                return false;
            }
        }
        return true;
    }

    // 判断一列中两坐标之间（含两端）是否全部为空
    private boolean checkColClear(int y1, int y2, int x) {
        // Same inclusive check down a column. For example, checkColClear(4, 2, x) tests rows 2, 3
        // and 4.
        int minY = Math.min(y1, y2);
        int maxY = Math.max(y1, y2);
        for (int i = minY; i < maxY + 1; i++) {
            if (gridCells[i][x] != 0) {
                return false;
            }
        }
        return true;
    }

    // 消除一对后累计任务分数
    private void awardScore() {

        // Each unfinished mission gets 2 per cleared pair, one per tile. For example, a
        // currentScoreA of 100 reaches the 180 goal after 40 more pairs. When a mission finishes,
        // the state moves to 66 at once. If two finish in one call, rewardLevel keeps the higher
        // mission number.
        if (BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 1) == false) {// 任务A未完成
                tempScoreA += 2;
            if (currentScoreA + tempScoreA >= 180) {// 任务A完成
                super.rewardLevel = 1;
                BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 1);
                GameData.itemCounts[13 ] += 200;
                BaseCanvas.gameData.saveItems();
                BaseCanvas.animTick = 0;
                BaseCanvas.stageState = 66;
            }
        }

        // 任务B只统计第一种方块
        if (BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 2) == false && gridCells[firstY][firstX] == 1) {

                tempScoreB += 2;

            if (currentScoreB + tempScoreB >= 100) {// 任务B完成
                super.rewardLevel = 2;
                BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 2);
                GameData.itemCounts[13 ] += 300;
                BaseCanvas.gameData.saveItems();
                BaseCanvas.animTick = 0;
                BaseCanvas.stageState = 66;
            }
        }
        if (BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 3) == false) {// 任务C未完成
                tempScoreC += 2;

            if (currentScoreC + tempScoreC >= 1100) {// 任务C完成
                super.rewardLevel = 3;
                BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 3);
                GameData.itemCounts[13 ] += 500;
                BaseCanvas.gameData.saveItems();
                BaseCanvas.animTick = 0;
                BaseCanvas.stageState = 66;
            }

        }
    }

    // 道具消除后按清除的方块数累计任务分数
    private void awardPathScore() {
        // Mission A gets one point per cleared tile, the same rate as two per pair. Mission C is
        // not advanced here, and drawRemovalEffect has just reset it.
        if (BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 1) == false) {// 任务A未完成
                tempScoreA += pathPointNum;

            if (currentScoreA + tempScoreA >= 180) {// 任务A完成
                super.rewardLevel = 1;
                BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 1);
                GameData.itemCounts[13 ] += 200;
                BaseCanvas.gameData.saveItems();
                BaseCanvas.animTick = 0;
                BaseCanvas.stageState = 66;
            }
        }

        // 任务B只统计第一种方块
        if (BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 2) == false) {
            // This reads the cells' types, so it must run before clearPath empties them. The
            // isMissionDone check inside the loop means the reward is given only once, even if
            // more type-1 cells follow.
            for (int i = 0; i < pathPointNum; i++) {
                if (gridCells[pathPoints[1][i]][pathPoints[0][i]] == 1) {
                    tempScoreB++;
                }
                if (currentScoreB + tempScoreB >= 100 && BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 2) == false) {// 任务B完成
                    super.rewardLevel = 2;
                    BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 2);
                    GameData.itemCounts[13] += 300;
                    BaseCanvas.gameData.saveItems();
                    BaseCanvas.animTick = 0;
                    BaseCanvas.stageState = 66;
                }
            }
        }
    }

    // 使用道具：下一次确认时清除选中的同类方块
    public void useItemSeven() {
        // Takes one item and arms the clearing cursor. The next confirm in state 64 triggers
        // applyItemSeven.
        GameData.itemCounts[6  - 0] = GameData.itemCounts[6 - 0] - 1;
        // The item stock at slot 6 pays for this use. Timer 7 is set here and set back to 0 in
        // applyItemSeven.
        BaseCanvas.gameData.saveItems();
        super.itemTimers[7] = 10000;
        itemArmed = true;
        BaseCanvas.stageState = 64;
    }

    // 清除道具选中的方块
    private void clearPath() {
        // Only empties the cells. The caller has already taken them off tilesLeft.
        for (int i = 0; i < pathPointNum; i++) {
            int x = this.pathPoints[0][i];
            int y = this.pathPoints[1][i];
            gridCells[y][x] = 0;
        }
    }

    // 道具消除：收集所有与选中方块相同的方块
    private void applyItemSeven(int x, int y) {
        // Collects every cell of the chosen tile's type, in row-major order, into pathPoints. For
        // example, type 4 on 6 cells at stage 13 gives pathPointNum 6 and adds 6 * 7 = 42 to
        // runScore.
        int num = gridCells[y][x];
        if (num == 0 || num == 30) {
            // 选中空位或障碍，只播放动画
            pathPoints[0][0] = x;
            pathPoints[1][0] = y;
            pathPointNum = 1;
            itemMissed = true;
        } else {
            // 获取所有需要清除的地方
            pathPointNum = 0;
            for (BaseCanvas.digitIndex = 1; BaseCanvas.digitIndex <= BaseCanvas.boardRows; BaseCanvas.digitIndex++) {
                for (BaseCanvas.imageIndex = 1; BaseCanvas.imageIndex <= BaseCanvas.boardColumns; BaseCanvas.imageIndex++) {
                    if (gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] == num) {
                        pathPoints[0][pathPointNum] = BaseCanvas.imageIndex;
                        pathPoints[1][pathPointNum] = BaseCanvas.digitIndex;
                        pathPointNum++;
                    }
                }

            }
            System.out.println(" \u5272\u4ffa\u554a \u78d0\u7624\u7ef0\u82ad\u5177 ? " + pathPointNum);
            runScore += pathPointNum * (5 + (stageLevel - 1) / 6);
        }
        // Setting itemClearing and animationPhase 1 hands the rest of the work to
        // drawRemovalEffect, and keys stay locked until it ends.
        super.itemInUse = false;
        super.itemTimers[7] = 0;
        animationPhase = 1;
        itemClearing = true;
        playEffect("/sound/disappear");
    }

    // 每帧更新：倒计时和自动加块
    public void drawTitle() {
        // animTick advances in every state, because the cursor blinking and the key delays read
        // it. The countdowns below run only during play.
        BaseCanvas.animTick++;
        if (BaseCanvas.stageState != 64) { return; }
        // With timer 3 non-zero, both countdowns run on even ticks only, half speed. With timer 3
        // at 0, a non-zero timer 2 stops both.
        if (super.itemTimers[3] == 0) {
            if (super.itemTimers[2] == 0) {
                // When the counter reaches 0 it reloads from autoAddInterval. At a 185 interval, a
                // pair is added every 185 full-speed ticks.
                this.autoAddTiles--;
                if (this.autoAddTiles <= 0) {
                    this.autoAddTiles = this.autoAddInterval;
                    addTilePair();
                }
                if (timeLeft > 0) {
                    timeLeft--;
                } else {
                    // When the time is out, the fail sound plays and the state moves to 69. The
                    // early return above then stops this branch from running again.
                    playEffect("/sound/fail");
                    BaseCanvas.stageState = 69;
                }
            }
        } else if (BaseCanvas.animTick % 2 == 0) {
            // 道具生效时减半速度
            this.autoAddTiles--;
            if (this.autoAddTiles <= 0) {
                this.autoAddTiles = this.autoAddInterval;
                addTilePair();
            }
            if (timeLeft > 0) {
                timeLeft--;
            } else {
                playEffect("/sound/fail");
                BaseCanvas.stageState = 69;
            }
        }
    }

    // 绘制
    public void drawFrameDecor() {
        // The progress bar shows cleared tiles out of tileTotal. addTilePair adds 2 to both, so
        // adding tiles does not move the bar.
        drawHud();
        drawResultBar(tileTotal - tilesLeft, tileTotal);
        drawAlarm();
        switch (BaseCanvas.stageState) {
            case 60:
                drawSubMenu(BaseCanvas.currentGame);
                break;
            case 61:
                drawMissionPanel(BaseCanvas.currentGame);
                break;
            case 62:
                drawStageIntro();
                updateAnimation();
                break;
            case 64:
                // 绘制地图
                drawTileBoard();
                // 绘制连线
                if (isPairClearing && animationPhase < 3) {
                    drawPath();
                }
                // 画消除动画
                drawDisappearEffect();
                drawRemovalEffect();
                drawItemEffects();
                // Draws the remaining tile count as a small number at 22, 48.
                drawSmallNumber(tilesLeft, 22, 48);
                break;
            case 65:
                // 任务结算
                drawMissionResult(BaseCanvas.currentGame, 180, currentScoreA + tempScoreA, 100, currentScoreB + tempScoreB, 1100, currentScoreC + tempScoreC);
                break;
            case 66:
                drawTileBoard();
                drawQuestScene();
                break;
            case 67:
                drawTileBoard();
                drawItemPanel();
                break;
            case 68:
                drawTileBoard();
                drawLevelIntro();

                break;
            case 69:
                drawTileBoard();
                drawContinueDialog();
                break;
            case 70:
                drawRankScreen(BaseCanvas.currentGame, runScore);
                break;
            case 71:
                drawTileBoard();
                drawClearScene();
                break;
            case 80:
                drawItemMenu(BaseCanvas.currentGame, menuCount);
                break;
            case 81:
                drawCoupon(BaseCanvas.currentGame);
                break;
            case 82:
                drawHelpLine(BaseCanvas.currentGame);
                break;
            case 83:
                drawSubMenu(BaseCanvas.currentGame);
                break;
            case 100:
                drawReturnDialog();
                break;
            default:
                break;
        }
    }

    // 绘制背景和棋盘
    private void drawTileBoard() {
        // 绘制背景
        BaseCanvas.graphics.drawImage(backgroundImages[1], 20, BaseCanvas.offsetY + 66, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[1], 110, BaseCanvas.offsetY + 48, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[0], 143, BaseCanvas.offsetY + 92, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[0], 95, BaseCanvas.offsetY + 132, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[0], 176, BaseCanvas.offsetY + 150, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[0], 22, BaseCanvas.offsetY + 165, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[2], 28, BaseCanvas.offsetY + 208, 0);
        BaseCanvas.graphics.drawImage(backgroundImages[2], 140, BaseCanvas.offsetY + 208, 0);
        // 绘制所有砖
        for (BaseCanvas.digitIndex = 1; BaseCanvas.digitIndex <= BaseCanvas.boardRows; BaseCanvas.digitIndex++) {
            for (BaseCanvas.imageIndex = 1; BaseCanvas.imageIndex <= BaseCanvas.boardColumns; BaseCanvas.imageIndex++) {
                int cell = gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex];
                if (cell > 0 && cell < 30) {
                    // A cell is drawn at boardOffset + 22 * index. Type 3 uses image (3 - 1) * 2 +
                    // 1 = 5 here and its highlighted image 4 under the cursor.
                    BaseCanvas.graphics.drawImage(tileImages[(cell - 1) * 2 + 1], this.boardOffsetX + BaseCanvas.imageIndex * 22, this.boardOffsetY + BaseCanvas.digitIndex * 22, 0);
                } else if (cell == 30) {// 绘制障碍
                    BaseCanvas.graphics.drawImage(tileImages[30], this.boardOffsetX + BaseCanvas.imageIndex * 22, this.boardOffsetY + BaseCanvas.digitIndex * 22, 0);
                }
            }
        }
        // 绘制当前选择砖
        if (gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] > 0 && gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] < 30) {
            BaseCanvas.graphics.drawImage(tileImages[(gridCells[BaseCanvas.scrollY][BaseCanvas.scrollX] - 1) * 2], this.boardOffsetX + BaseCanvas.scrollX * 22, this.boardOffsetY + BaseCanvas.scrollY * 22, 0);
        }
        // 绘制第一个点
        if (firstX > 0) {
            // The first picked tile is drawn with its highlighted face and framed by cursor image
            // 2, drawn 2 pixels up and left.
            BaseCanvas.graphics.drawImage(tileImages[(gridCells[firstY][firstX] - 1) * 2], this.boardOffsetX + firstX * 22, this.boardOffsetY + firstY * 22, 0);
            BaseCanvas.graphics.drawImage(cursorImages[2], this.boardOffsetX + firstX * 22 - 2, this.boardOffsetY + firstY * 22 - 2, 0);
        }

        // 绘制选择光标
        if (BaseCanvas.stageState == 64 && !isPairClearing) {
            if (itemArmed) {// 道具光标
                // The item cursor shows on 4 of every 6 ticks, so it blinks. The normal cursor
                // switches between image 0 and image 1 every 3 ticks. Both are hidden while a pair
                // is clearing.
                if (BaseCanvas.animTick % 6 < 4) {
                    BaseCanvas.graphics.drawImage(cursorImages[3], this.boardOffsetX + BaseCanvas.scrollX * 22 - 2, this.boardOffsetY + BaseCanvas.scrollY * 22 - 2, 0);
                }
            } else {
                if (BaseCanvas.animTick % 6 < 3) {
                    BaseCanvas.graphics.drawImage(cursorImages[0], this.boardOffsetX + BaseCanvas.scrollX * 22 - 3, this.boardOffsetY + BaseCanvas.scrollY * 22 - 3, 0);
                } else {
                    BaseCanvas.graphics.drawImage(cursorImages[1], this.boardOffsetX + BaseCanvas.scrollX * 22 - 1, this.boardOffsetY + BaseCanvas.scrollY * 22 - 1, 0);
                }
            }
        }
    }

    // 绘制消除动画
    private void drawDisappearEffect() {
        // Each drawn frame advances one phase. Phases 1 to 3 draw growing vanish images over both
        // tiles, with offsets so each image stays centred. Phase 4 ends the clearing, so a pair
        // takes four frames.
        if (isPairClearing) {
            switch (animationPhase) {
                case 1:
                    BaseCanvas.graphics.drawImage(vanishImages[0], this.boardOffsetX + firstX * 22 - 2, this.boardOffsetY + firstY * 22 - 2, 0);
                    BaseCanvas.graphics.drawImage(vanishImages[0], this.boardOffsetX + secondX * 22 - 2, this.boardOffsetY + secondY * 22 - 2, 0);
                    animationPhase++;
                    break;
                case 2:
                    BaseCanvas.graphics.drawImage(vanishImages[1], this.boardOffsetX + firstX * 22 - 5, this.boardOffsetY + firstY * 22 - 3, 0);
                    BaseCanvas.graphics.drawImage(vanishImages[1], this.boardOffsetX + secondX * 22 - 5, this.boardOffsetY + secondY * 22 - 3, 0);
                    animationPhase++;
                    break;
                case 3:
                    BaseCanvas.graphics.drawImage(vanishImages[2], this.boardOffsetX + firstX * 22 - 7, this.boardOffsetY + firstY * 22 - 6, 0);
                    BaseCanvas.graphics.drawImage(vanishImages[2], this.boardOffsetX + secondX * 22 - 7, this.boardOffsetY + secondY * 22 - 6, 0);
                    animationPhase++;
                    break;
                case 4:
                    isPairClearing = false;
                    animationPhase = 0;
                    tilesLeft -= 2;
                    // On the last pair, the cells and the selection are left as they are and the
                    // state moves to 68.
                    if (tilesLeft == 0) {// 所有的块都被清除了
                        playEffect("/sound/success");
                        BaseCanvas.animTick = 0;
                        BaseCanvas.stageState = 68;
                    } else {// 还有
                        // The cells are emptied only now, so the tiles stay visible under the
                        // effect until it ends.
                        gridCells[firstY][firstX] = 0;
                        gridCells[secondY][secondX] = 0;
                        secondX = (firstX = 0);
                        pairType = -1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 绘制道具消除动画
    private void drawRemovalEffect() {
        // Same four-phase animation as for a pair, drawn over every cell collected in pathPoints.
        if (itemClearing) {
            switch (animationPhase) {
                case 1:
                    for (int i = 0; i < pathPointNum; i++) {
                        BaseCanvas.graphics.drawImage(vanishImages[0], this.boardOffsetX + pathPoints[0][i] * 22 - 2, this.boardOffsetY + pathPoints[1][i] * 22 - 2, 0);
                    }
                    animationPhase++;
                    break;
                case 2:
                    for (int i = 0; i < pathPointNum; i++) {
                        BaseCanvas.graphics.drawImage(vanishImages[1], this.boardOffsetX + pathPoints[0][i] * 22 - 5, this.boardOffsetY + pathPoints[1][i] * 22 - 3, 0);
                    }
                    animationPhase++;
                    break;
                case 3:
                    for (int i = 0; i < pathPointNum; i++) {
                        BaseCanvas.graphics.drawImage(vanishImages[2], this.boardOffsetX + pathPoints[0][i] * 22 - 7, this.boardOffsetY + pathPoints[1][i] * 22 - 6, 0);
                    }
                    animationPhase++;
                    break;
                case 4:
                    itemClearing = false;
                    animationPhase = 0;
                    if (itemMissed) {// 选中的是空位或障碍
                        itemMissed = false;
                        // 不计分
                    } else {
                        // Clearing by item always resets mission C progress.
                        tilesLeft -= pathPointNum;
                        currentScoreC = 0;
                        tempScoreC = 0;
                        // awardPathScore must come before clearPath, because mission B reads the
                        // cleared cells' types. When no tiles remain, the cells are not cleared
                        // and the stage ends through state 68.
                        if (tilesLeft > 0) {
                            // 计算得分,并清除方块
                            awardPathScore();
                            clearPath();
                            secondX = (firstX = 0);
                            hasFirstTile = false;
                            pairType = -1;
                        } else {
                            // 结算分数，进入下一关
                            playEffect("/sound/success");
                            BaseCanvas.animTick = 0;
                            BaseCanvas.stageState = 68;
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }




    /**
     * Draws the route in red: a straight gap bar for type 0, two legs meeting at the corner for
     * type 1, and two legs joined by the bar between the corners for type 2. Corners on border
     * rows or columns draw outside the board.
     */
    private void drawPath() {
        BaseCanvas.graphics.setColor(0xff0000);
        switch (pairType) {
            case 0:
                drawGapLine(firstX, firstY, secondX, secondY);
                break;
            case 1:
                drawLinkLine(pairPointX, pairPointY, firstX, firstY);
                drawLinkLine(pairPointX, pairPointY, secondX, secondY);
                break;
            case 2:
                drawLinkLine(pairPointX, pairPointY, firstX, firstY);
                drawExtendedLine(pairPointX, pairPointY, pairPointX1, pairPointY1);
                drawLinkLine(pairPointX1, pairPointY1, secondX, secondY);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a 4-pixel bar at offset 9 inside the 22-pixel cells, over only the cells strictly
     * between the two tiles. Tiles next to each other draw nothing. For columns 2 and 5, it starts
     * at boardOffsetX + 66 and is 44 pixels long, covering columns 3 and 4.
     */
    private void drawGapLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {// 同列
            int valueY = Math.abs(y1 - y2);
            if (valueY > 1) {
                if (y1 > y2) {
                    BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y2 * 22 + 22, 4, (valueY - 1) * 22);
                } else {
                    BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y1 * 22 + 22, 4, (valueY - 1) * 22);
                }
            }
        } else {// 同行
            int valueX = Math.abs(x1 - x2);
            if (valueX > 1) {
                if (x1 > x2) {
                    BaseCanvas.graphics.fillRect(this.boardOffsetX + x2 * 22 + 22, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22, 4);
                } else {
                    BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 22, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22, 4);
                }
            }
        }
    }

    /**
     * Draws a bar from the centre bar of the corner cell (x1, y1) to the edge of the tile cell.
     * Its length is (distance - 1) * 22 + 13. For a corner in column 2 and a tile in column 5, it
     * runs from boardOffsetX + 53 for 57 pixels and stops at boardOffsetX + 110, where the tile's
     * cell begins.
     */
    private void drawLinkLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {// 同列
            int valueY = Math.abs(y1 - y2);
            if (y1 > y2) {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y2 * 22 + 22, 4, (valueY - 1) * 22 + 9 + 4);
            } else {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y1 * 22 + 9, 4, (valueY - 1) * 22 + 9 + 4);
            }
        } else {// 同行
            int valueX = Math.abs(x1 - x2);
            if (x1 > x2) {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x2 * 22 + 22, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22 + 9 + 4, 4);
            } else {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22 + 9 + 4, 4);
            }
        }
    }

    /**
     * Draws a bar between the centre bars of two corner cells, distance * 22 + 4 pixels long, so
     * it meets both legs. Corners in columns 1 and 4 give 70 pixels, starting at boardOffsetX +
     * 31.
     */
    private void drawExtendedLine(int x1, int y1, int x2, int y2) {
        if (x1 == x2) {// 同列
            int valueY = Math.abs(y1 - y2);
            if (y1 > y2) {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y2 * 22 + 9, 4, (valueY - 1) * 22 + 18 + 8);
            } else {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y1 * 22 + 9, 4, (valueY - 1) * 22 + 18 + 8);
            }
        } else {// 同行
            int valueX = Math.abs(x1 - x2);
            if (x1 > x2) {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x2 * 22 + 9, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22 + 18 + 8, 4);
            } else {
                BaseCanvas.graphics.fillRect(this.boardOffsetX + x1 * 22 + 9, this.boardOffsetY + y1 * 22 + 9, (valueX - 1) * 22 + 18 + 8, 4);
            }
        }
    }

    // 读取关卡：宽、高，然后逐格数据
    public void loadStage(String string) {
        try {
            // The resource holds one byte for the column count, one for the row count, then one
            // code byte per cell in row-major order. Cells are stored from index 1, so row and
            // column 0 are never written here.
            DataInputStream dataInputStream = new DataInputStream(this.getClass().getResourceAsStream(string));
            BaseCanvas.boardColumns = dataInputStream.readByte();
            BaseCanvas.boardRows = dataInputStream.readByte();
            tilesLeft = 0;
            // Only cells with code 1 count toward tilesLeft. tileTotal copies the count for the
            // progress bar.
            for (BaseCanvas.digitIndex = 1; BaseCanvas.digitIndex <= BaseCanvas.boardRows; BaseCanvas.digitIndex++) {
                for (BaseCanvas.imageIndex = 1; BaseCanvas.imageIndex <= BaseCanvas.boardColumns; BaseCanvas.imageIndex++) {
                    gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] = dataInputStream.readByte();
                    if (gridCells[BaseCanvas.digitIndex][BaseCanvas.imageIndex] == 1) {
                        tilesLeft++;
                    }
                }
            }
            tileTotal = tilesLeft;
            dataInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds 31 images: two faces for each of the 15 tile types, with the obstacle image at index
     * 30.
     */
    Image[] tileImages;
    Image[] cursorImages;
    Image[] vanishImages;
    Image[] backgroundImages;

    /**
     * Set and cleared together with firstX, but the selection logic tests firstX == 0 instead.
     */
    boolean hasFirstTile = false;// 已选中第一个方块
    boolean isPairClearing = false;// 正在播放一对方块的消除动画
    int firstX, firstY;// 第一个方块的坐标

    int secondX, secondY;// 第二个方块的坐标

    int pairType = -1;// 连接类型 -1无,0直线,1L型,2U型,3不可连

    /**
     * A type 1 route uses only pairPointX/Y. A type 2 route uses both corners, either of which may
     * lie on the border outside the board.
     */
    int pairPointX, pairPointY, pairPointX1, pairPointY1;// 连线拐点

    int[][] pathPoints;
    int pathPointNum;// 道具清除的方块数
    int boardOffsetY = 0;// 棋盘纵向偏移
    int boardOffsetX = 0;// 棋盘横向偏移

    int animationPhase = 0;// 消除动画帧

    /**
     * The currentScore fields are committed mission totals carried across stages. The tempScore
     * fields hold this stage's pending progress and are added on a confirm in state 68.
     */
    int currentScoreA = 0;// 分数A
    int currentScoreB = 0;// 分数B
    int currentScoreC = 0;// 分数C
    int tempScoreA = 0;// 临时分数A
    int tempScoreB = 0;// 临时分数B
    int tempScoreC = 0;// 临时分数C
    /**
     * Counts down to the next addTilePair, reloads from autoAddInterval and is set for each stage
     * in showResult.
     */
    int autoAddTiles = 0;// 自动加块倒计时
    int autoAddInterval = 0;// 自动加块间隔
    int typeCount = 3;// 方块种类数
    int tilesLeft;// 剩余方块数
    int tileTotal;// 本局方块总数
    /**
     * useItemSeven sets itemArmed, and the next confirm in play clears it. itemMissed marks a shot
     * on an empty cell or an obstacle. itemClearing is true while the item's animation runs and
     * locks input.
     */
    boolean itemArmed = false;
    boolean itemMissed = false;
    boolean itemClearing = false;


}
