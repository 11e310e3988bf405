/*
 * Runs a falling-food matching game: foods appear near the top in random lanes, fall on each
 * update, and are judged against the dog in the lane they land on, while the player steers one
 * selected food between six lanes. showResult sets up each stage from stageLevel (goal, misses
 * allowed, spawn and fall rates, number of dogs) and shuffles the dogs into lanes. drawTitle is
 * the per-frame tick that calls spawnItem and updateItems, onEnter routes keys by stageState, and
 * drawFrameDecor draws by stageState. items is kept sorted by sortItems so selectedRank counts
 * foods from the lowest one upward. Feeds are first counted as pending and are added to the saved
 * totals only on a confirm in state 68, while the three mission checks add pending and saved
 * counts together.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * stageState values set here: 64 is live play, 68 is set when roundGoal is reached, 69 when
 * starCount runs out, 66 when a mission completes, and 65 shows the mission result.
 */
public class DogFeedScreen extends LevelScreen {
    /**
     * Each new food's fall step in pixels is drawn from baseSpeed ± speedVariance. Both start
     * values are replaced by showResult before any spawn.
     */
    int baseSpeed = 10;
    int speedVariance = 1;
    /**
     * Shared loop counter used by most methods. A method called from inside a loop over i must not
     * use this field, or it moves that loop's position.
     */
    int i;
    /**
     * sortItems uses its own counters, so updateItems can call it mid-loop without disturbing i.
     * The tmp fields hold one item's four values during a swap.
     */
    int sortI;
    int sortJ;
    int tmpType;
    int tmpLane;
    int tmpY;
    int tmpSpeed;

    /**
     * selectedRank is a 1-based position in the sorted items. selectedLane and selectedY are the
     * cursor's copies, refreshed by sortItems and by the left and right keys.
     */
    int selectedRank;
    int selectedLane;
    int selectedY;

    /**
     * tickCounter counts frames down to the next spawn and is reloaded from baseTickInterval.
     * maxLaneCount is the number of dog types placed this stage.
     */
    int tickCounter;
    int baseTickInterval;
    int maxLaneCount;

    /**
     * The items columns are sized from maxItems in the constructor, so changing maxItems later
     * would not resize them.
     */
    int maxItems = 15;
    /**
     * updateItems runs only on frames where animTick is a multiple of this value.
     */
    int fallInterval;

    // rows: dog type per lane, eat animation countdown per lane
    int[][] laneState;
    /**
     * Number of slots with a nonzero food type. It bounds how far selectedRank can move up.
     */
    int activeCount;

    // rows: food type, lane, y position, fall speed
    int[][] items;

    Image[] bgImages;
    /**
     * aniImages[(d-1)*3+1..3] are the idle, eating and wrong-food frames for dog type d, and index
     * 0 is the cursor. eatImages is indexed by food type 1..18.
     */
    Image[] aniImages;
    Image[] eatImages;

    /**
     * Committed counts for missions 1 and 2. streakFeedCount is cleared on every miss.
     */
    int totalFeedCount = 0;
    int streakFeedCount = 0;

    /**
     * Indexed by dog type 1..6. The awards never write slot 0, because a slot is always
     * (type-1)/3+1.
     */
    int[] savedFeedCounts;
    int bonusTotal;

    /**
     * Counts earned in the current round. showResult clears them, so a round that ends in state 69
     * never adds them to the totals.
     */
    int pendingFeedCount = 0;
    int pendingStreakFeedCount = 0;
    int[] pendingFeedCounts;  // per-slot pending count for this round

    /**
     * The arrays must be allocated before showResult runs, because it writes pendingFeedCounts,
     * laneState and items.
     */
    DogFeedScreen() {
        savedFeedCounts = new int[7];
        pendingFeedCounts = new int[7];
        for (i = 0; i < 7; i++) {
            savedFeedCounts[i] = 0;
        }
        laneState = new int[2][7];
        items = new int[4][maxItems];
        boardColumns = 6;
        textSpeed = 40;
        currentGame = 19;
        loadImages();
        startStage(currentGame);
        showResult(true);
    }

    /**
     * Prepares a new round: clears the pending counts, derives every difficulty value from
     * stageLevel, places the dogs, empties items and spawns the first food.
     */
    public void showResult(boolean reset) {
        loadClearImages();
        pendingFeedCount = 0;
        pendingStreakFeedCount = 0;
        for (i = 0; i < 7; i++) pendingFeedCounts[i] = 0;

        animTick = 0;
        roundScore = 0;
        // For example, stageLevel 1 gives (15 + 0) * (5 + 0) = 75, which is 15 matches of 5 points
        // each.
        roundGoal = (15 + (stageLevel - 1)) * (5 + (stageLevel - 1) / 5);

        // For example, stageLevel 30 gives 15 ticks between spawns. From stageLevel 33 on, the floor of 14
        // applies.
        baseTickInterval = 25 - stageLevel / 3;
        if (baseTickInterval < 14) {
            baseTickInterval = 14;
        }

        tickCounter = baseTickInterval;

        // starCount is the number of misses allowed. Every miss decrements it, and reaching 0 sets
        // state 69.
        if (stageLevel <= 24) {
            starCount = 3;
        } else if (stageLevel <= 34) {
            starCount = 4;
        } else {
            starCount = 5;
        }

        // For example, stageLevel 1 moves foods every 4 frames, and from stageLevel 36 on they
        // move every frame.
        if (stageLevel <= 10) {
            fallInterval = 4;
        } else if (stageLevel <= 25) {
            fallInterval = 3;
        } else if (stageLevel <= 35) {
            fallInterval = 2;
        } else {
            fallInterval = 1;
        }

        // For example, stageLevel 1 uses baseSpeed 14 and variance 1, so each food falls 13 to 15
        // pixels per update.
        if (stageLevel <= 4) {
            baseSpeed = 14;
        } else if (stageLevel <= 12) {
            baseSpeed = 15;
        } else if (stageLevel <= 20) {
            baseSpeed = 16;
        } else if (stageLevel <= 28) {
            baseSpeed = 17;
        } else if (stageLevel <= 36) {
            baseSpeed = 18;
        } else if (stageLevel <= 44) {
            baseSpeed = 19;
        } else {
            baseSpeed = 20;
        }

        if (stageLevel <= 10) {
            speedVariance = 1;
        } else if (stageLevel <= 25) {
            speedVariance = 2;
        } else if (stageLevel <= 35) {
            speedVariance = 3;
        } else if (stageLevel <= 45) {
            speedVariance = 4;
        } else {
            speedVariance = 5;
        }

        // For example, stageLevel 1 gives 2 dogs, and stageLevel 24 or higher gives the cap of 6.
        maxLaneCount = 2 + stageLevel / 6;
        if (maxLaneCount > 6) {
            maxLaneCount = 6;
        }

        // Must follow the maxLaneCount calculation, since it places that many dogs.
        shuffleLanes();

        // Zeroing every column matters: sortItems treats y 0 as empty, and spawnItem treats type 0
        // as a free slot.
        activeCount = 0;
        for (i = 0; i < maxItems; i++) {
            items[0][i] = 0;
            items[1][i] = 0;
            items[2][i] = 0;
            items[3][i] = 0;
        }

        // One food is on screen from the start. selectedRank has to be set before sortItems reads
        // it to place the cursor.
        spawnItem();

        selectedRank = 1;

        sortItems();
    }

    /**
     * Loads every image up front. An IOException ends the loading at the failing file, and the
     * entries after it stay null.
     */
    public void loadImages() {
        aniImages = new Image[19];
        eatImages = new Image[19];
        bgImages = new Image[3];

        try {
            for (i = 0; i < 3; i++) {
                bgImages[i] = Image.createImage("/img/rotary/bg" + i + ".png");
            }

            // Slot 0 of each array comes from a different folder. aniImages[0] is the cursor frame
            // drawn by drawItems.
            aniImages[0] = Image.createImage("/img/bake/bg0.png");
            eatImages[0] = Image.createImage("/img/bake/bg1.png");

            for (i = 1; i < 19; i++) {
                aniImages[i] = Image.createImage("/img/dog/ani_" + i + ".png");
                eatImages[i] = Image.createImage("/img/dog/eat_" + i + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts dog types 1..maxLaneCount into lanes 1..maxLaneCount and then makes 30 random swaps
     * across all six lanes, so dogs end up spread out with empty lanes (0) between them. A swap of
     * a lane with itself changes nothing. Index 0 is never used.
     */
    private void shuffleLanes() {
        for (i = 1; i <= 6; i++) {
            laneState[0][i] = 0;
            laneState[1][i] = 0;
        }

        for (i = 1; i <= maxLaneCount; i++) {
            laneState[0][i] = i;
        }

        int shuffleCount = 30;
        int slotA = nextRandom(1, 6);
        int slotB = nextRandom(1, 6);

        while (shuffleCount > 0) {
            int temp = laneState[0][slotA];
            laneState[0][slotA] = laneState[0][slotB];
            laneState[0][slotB] = temp;

            shuffleCount--;
            slotA = nextRandom(1, 6);
            slotB = nextRandom(1, 6);
        }
    }

    /**
     * Fills the highest-numbered free slot with one new food. When all maxItems slots are in use,
     * nothing spawns.
     */
    private void spawnItem() {
        for (i = maxItems - 1; i >= 0; i--) {
            if (items[0][i] == 0) {
                // This value picks the dog type the food belongs to, limited to the dogs placed
                // this stage.
                int lane = nextRandom(1, maxLaneCount);

                // Each dog type owns three food types. For example, a draw of 2 and then 3 gives
                // type 6, and (6-1)/3+1 = 2 maps it back to dog 2.
                items[0][i] = (lane - 1) * 3 + nextRandom(1, 3);
                items[1][i] = nextRandom(1, 6);

                // Redraws the lane until it is not the lane of the food's own dog, so the player
                // always has to steer it. Each dog type sits in exactly one lane, so five lanes
                // always qualify.
                while (laneState[0][items[1][i]] == (items[0][i] - 1) / 3 + 1) {
                    items[1][i] = nextRandom(1, 6);
                }

                // Every food starts at y 43, below the top decor.
                items[2][i] = 43;

                // For example, stageLevel 30 gives base 18 and variance 3, so nextRandom(15, 21).
                items[3][i] = nextRandom(baseSpeed - speedVariance, baseSpeed + speedVariance);

                activeCount++;
                break;
            }
        }
    }

    /**
     * Moves every active food down by its speed and judges any that passed the dogs' line. An
     * empty lane costs a star, the matching dog scores, and a wrong dog costs a star and plays the
     * refusal frames.
     */
    private void updateItems() {
        for (i = 0; i < maxItems; i++) {
            if (items[0][i] > 0) {
                items[2][i] += items[3][i];

                // viewHeight - 61 is the same y at which drawLanes draws the dogs, so a food is
                // judged as soon as it passes their top edge.
                if (items[2][i] > viewHeight - 61) {
                    if (laneState[0][items[1][i]] == 0) {
                        playEffect("/sound/appear02");

                        streakFeedCount = 0;
                        pendingStreakFeedCount = 0;

                        starCount--;
                        if (starCount <= 0) {
                            playEffect("/sound/fail");
                            stageState = 69;
                        }

                        items[0][i] = 0;
                        items[1][i] = 0;
                        items[2][i] = 0;
                        items[3][i] = 0;

                        // Items ahead of the cursor leave the sorted list, so stepping back keeps
                        // the index in range. selectedRank never drops below 1.
                        if (selectedRank > 1) {
                            selectedRank--;
                        }

                        sortItems();
                        activeCount--;
                    } else {
                        // Compares the food's dog type with the dog standing in the landing lane.
                        if ((items[0][i] - 1) / 3 + 1 == laneState[0][items[1][i]]) {
                            playEffect("/sound/eat01");

                            // Starts the 4-frame eating countdown that drawLanes plays back.
                            laneState[1][items[1][i]] = 4;

                            awardTotalFeedBonus();
                            // The slot passed is the dog type, so this counts feeds per dog for
                            // mission 3.
                            awardAllDogsBonus((items[0][i] - 1) / 3 + 1);
                            awardStreakBonus();

                            // Each match adds one step. roundGoal is (15 + stageLevel - 1) steps of the
                            // same size, so a stage needs 15 + stageLevel - 1 matches. For example, at
                            // stageLevel 11 the step is 7 and roundGoal is 175, so 25 matches are needed.
                            roundScore += 5 + (stageLevel - 1) / 5;
                            if (roundScore >= roundGoal) {
                                animTick = 0;
                                playEffect("/sound/success");
                                stageState = 68;
                            }
                        } else {
                            playEffect("/sound/eat02");

                            // Values 8 down to 5 select the wrong-food frame in drawLanes, which
                            // keeps them apart from the eating range 1 to 4.
                            laneState[1][items[1][i]] = 8;

                            streakFeedCount = 0;
                            pendingStreakFeedCount = 0;

                            starCount--;
                            if (starCount <= 0) {
                                playEffect("/sound/fail");
                                stageState = 69;
                            }
                        }

                        items[0][i] = 0;
                        items[1][i] = 0;
                        items[2][i] = 0;
                        items[3][i] = 0;

                        if (selectedRank > 1) {
                            selectedRank--;
                        }

                        sortItems();
                        activeCount--;
                    }
                }
            }
        }

        // The final sort also refreshes the cursor position after all foods have moved.
        sortItems();
    }

    /**
     * Exchange sort on y, largest first, so rank 1 is the food closest to the dogs. For example, y
     * values 43, 120, 0 become 120, 43, 0.
     */
    private void sortItems() {
        for (sortI = 0; sortI < maxItems - 1; sortI++) {
            for (sortJ = sortI + 1; sortJ < maxItems; sortJ++) {
                // The > 0 test stops empty slots (y 0) from being swapped forward, so they collect
                // after the active foods.
                if (items[2][sortJ] > 0 && items[2][sortJ] > items[2][sortI]) {
                    tmpType = items[0][sortI];
                    tmpLane = items[1][sortI];
                    tmpY = items[2][sortI];
                    tmpSpeed = items[3][sortI];

                    items[0][sortI] = items[0][sortJ];
                    items[1][sortI] = items[1][sortJ];
                    items[2][sortI] = items[2][sortJ];
                    items[3][sortI] = items[3][sortJ];

                    items[0][sortJ] = tmpType;
                    items[1][sortJ] = tmpLane;
                    items[2][sortJ] = tmpY;
                    items[3][sortJ] = tmpSpeed;
                }
            }
        }

        // selectedRank is 1-based in the sorted order. With no active items, slot 0 is all
        // zeros, so the cursor reads lane 0 and y 0.
        selectedLane = items[1][selectedRank - 1];
        selectedY = items[2][selectedRank - 1];
    }

    /**
     * Handles one key according to stageState. During play (64) the keys steer the selected food,
     * change the selection or open menus, and in the other states they are passed to the matching
     * LevelScreen helper.
     */
    public void onEnter(int key) {
        switch (stageState) {
            case 60:
                handleSubMenuKeys(key, currentGame);
                break;

            case 61:
                handleCancelKey(key);
                break;

            case 62:
                handleHoldKey(key);
                break;

            case 64:
                if (key == -3 || key == Canvas.KEY_NUM4) {
                    // Changes the selected food's own lane, wrapping around. For example, a food
                    // in lane 1 moves to lane 6.
                    if (items[1][selectedRank - 1] > 1) {
                        items[1][selectedRank - 1]--;
                        // selectedLane is changed along with it, so the cursor follows without a
                        // re-sort.
                        selectedLane--;
                    } else {
                        items[1][selectedRank - 1] = 6;
                        selectedLane = 6;
                    }

                    playEffect("/sound/gmove");
                }

                if (key == -4 || key == Canvas.KEY_NUM6) {
                    if (items[1][selectedRank - 1] < 6) {
                        items[1][selectedRank - 1]++;
                        selectedLane++;
                    } else {
                        items[1][selectedRank - 1] = 1;
                        selectedLane = 1;
                    }

                    playEffect("/sound/gmove");
                }

                // A higher rank selects the next food up the screen, meaning a smaller y.
                if ((key == -1 || key == Canvas.KEY_NUM2) && selectedRank < activeCount) {
                    playEffect("/sound/gmove");
                    selectedRank++;
                }

                if ((key == -2 || key == Canvas.KEY_NUM8) && selectedRank > 1) {
                    playEffect("/sound/gmove");
                    selectedRank--;
                }

                // Opens the item menu drawn in state 80.
                if (key == -6) {
                    playEffect("/sound/popup");
                    menuCount = 1;
                    stageState = 80;
                }

                // Opens the item panel drawn in state 67.
                if (key == Canvas.KEY_STAR) {
                    playEffect("/sound/popup");
                    selectedItem = 1;
                    stageState = 67;
                }

                // Shows the mission result screen with the counts so far, pending ones included.
                if (key == Canvas.KEY_POUND) {
                    playEffect("/sound/popup");
                    animTick = 0;
                    loadQuestText(currentGame, 6);

                    // For example, slot counts of 80, 95, 10, 0, 0, 0 give 80 + 80 + 10 = 190 out
                    // of the 480 that is possible.
                    bonusTotal = 0;
                    // sum saved and pending slot counts, each slot capped at 80
                    for (i = 1; i <= 6; i++) {
                        if (savedFeedCounts[i] + pendingFeedCounts[i] >= 80) {
                            bonusTotal += 80;
                        } else {
                            bonusTotal += savedFeedCounts[i] + pendingFeedCounts[i];
                        }
                    }

                    stageState = 65;
                }
                break;

            case 65:
                handleExitKey(key);
                break;

            case 67:
                handleMainMenuKeys(key);
                break;

            case 68:
                adjustTargetScore(key);

                // Only a confirm pressed after animTick passes 10 adds this round's pending counts
                // to the totals.
                if (animTick > 10 && (key == -5 || key == Canvas.KEY_NUM5)) {
                    totalFeedCount += pendingFeedCount;
                    streakFeedCount += pendingStreakFeedCount;
                    // commit per-slot counts
                    for (i = 0; i < 7; i++) savedFeedCounts[i] += pendingFeedCounts[i];
                }

                settleTimedScore(key);
                break;

            case 69:
                adjustTargetScore(key);

                if (key == -5 || key == Canvas.KEY_NUM5) {
                    // Only this branch keeps the cumulative totals and clears just streakFeedCount.
                    // Every other confirm clears all saved progress.
                    if (menuPage == 1) {
                        if (menuMode == 1) {
                            // When itemCounts[13] is below 5, this branch clears nothing.
                            if (GameData.itemCounts[13] >= 5) {
                                streakFeedCount = 0;
                            } else {
                            }
                        } else {
                            totalFeedCount = 0;
                            bonusTotal = 0;
                            for (i = 0; i < 7; i++) savedFeedCounts[i] = 0;
                            streakFeedCount = 0;
                        }
                    } else {
                        totalFeedCount = 0;
                        bonusTotal = 0;
                        for (i = 0; i < 7; i++) savedFeedCounts[i] = 0;
                        streakFeedCount = 0;
                    }
                }

                handleMenuKeys(key);
                break;

            case 70:
                handleStartKey(key);
                break;

            case 71:
                settleBonusScore(key);
                break;

            case 80:
            case 81:
            case 82:
            case 83:
                handleStateKeys(key, currentGame);
                break;

            case 100:
                handleConfirmKeys(key, currentGame);
                break;
        }
    }

    /**
     * Mission 1: 180 correct feeds in total, which pays 200 into itemCounts[13].
     */
    private void awardTotalFeedBonus() {
        if (!gameData.isMissionDone(currentGame, 1)) {
            pendingFeedCount++;

            // pendingFeedCount is not yet added to totalFeedCount, so the mission test must include it.
            // Once the mission is done, pending stops growing for it.
            if (totalFeedCount + pendingFeedCount >= 180) {
                rewardLevel = 1;
                gameData.markMissionDone(currentGame, 1);
                GameData.itemCounts[13] += 200;
                gameData.saveItems();

                animTick = 0;
                // State 66 shows the quest scene. drawTitle advances foods only in state 64, so
                // play pauses here.
                stageState = 66;
            }
        }
    }

    /**
     * Mission 2: 700 correct feeds without a miss, which pays 300.
     */
    private void awardStreakBonus() {
        if (!gameData.isMissionDone(currentGame, 2)) {
            pendingStreakFeedCount++;

            // streakFeedCount is cleared on every miss. This threshold therefore counts only from the
            // last miss, plus what is still pending.
            if (streakFeedCount + pendingStreakFeedCount >= 700) {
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
     * Mission 3: every one of the six dog types fed at least 80 times, which pays 500. Because the
     * test checks all six slots, a stage with fewer dogs placed cannot complete it.
     */
    private void awardAllDogsBonus(int slot) {
        if (!gameData.isMissionDone(currentGame, 3)) {
            pendingFeedCounts[slot]++;
            boolean allFull = true;
            // A local i is required here: this runs inside updateItems' loop over this class's
            // field i, and reusing the field would move that loop's position.
            for (int i = 1; i <= 6; i++) {
                if (savedFeedCounts[i] + pendingFeedCounts[i] < 80) {
                    allFull = false;
                    break;
                }
            }

            if (allFull) {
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
     * Per-frame update despite its name: it advances animTick and, only during play, counts down
     * to spawns and moves the foods.
     */
    public void drawTitle() {
        animTick++;

        if (stageState == 64) {
            if (itemTimers[3] == 0) {
                // For example, at stageLevel 1 a food spawns every 25 frames.
                tickCounter--;

                if (tickCounter <= 0) {
                    tickCounter = baseTickInterval;
                    spawnItem();
                }

                // Falls advance every fallInterval frames. While itemTimers[3] is nonzero, the
                // spawn countdown and the falls both run at half rate.
                if (animTick % fallInterval == 0) {
                    updateItems();
                }
            } else {
                if (animTick % 2 == 0) {
                    tickCounter--;
                }

                if (tickCounter <= 0) {
                    tickCounter = baseTickInterval;
                    spawnItem();
                }

                if (animTick % (fallInterval * 2) == 0) {
                    updateItems();
                }
            }
        }
    }

    /**
     * Draws the HUD, the score against the goal and the alarm every frame, and then the view for
     * the current stageState.
     */
    public void drawFrameDecor() {
        drawHud();
        drawStatusBar(roundScore, roundGoal);
        drawAlarm();

        switch (stageState) {
            case 60:
                drawSubMenu(currentGame);
                break;

            case 61:
                drawMissionPanel(currentGame);
                break;

            case 62:
                updateAnimation();
                break;

            case 64:
                drawBackground();
                drawItemEffects();
                break;

            case 65:
                drawStatusPanel(currentGame);
                // The goals passed here, 180, 700 and 480 (6 × 80), match the thresholds in the
                // three award methods.
                drawMissionResult(currentGame, 180, totalFeedCount + pendingFeedCount, 700, streakFeedCount + pendingStreakFeedCount, 480, bonusTotal);
                break;

            case 66:
                drawBackground();
                drawQuestScene();
                break;

            case 67:
                drawBackground();
                drawItemPanel();
                break;

            case 68:
                drawBackground();
                drawLevelIntro();
                break;

            case 69:
                drawBackground();
                drawContinueDialog();
                break;

            case 70:
                drawRankScreen(currentGame, runScore);
                break;

            case 71:
                drawBackground();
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
     * Draws fixed decor offset by offsetY, then the dogs, then the foods and the cursor on top.
     */
    private void drawBackground() {
        graphics.drawImage(bgImages[1], 20, offsetY + 66, 0);
        graphics.drawImage(bgImages[1], 110, offsetY + 48, 0);
        graphics.drawImage(bgImages[0], 143, offsetY + 92, 0);
        graphics.drawImage(bgImages[0], 95, offsetY + 132, 0);
        graphics.drawImage(bgImages[0], 176, offsetY + 150, 0);
        graphics.drawImage(bgImages[0], 22, offsetY + 165, 0);
        graphics.drawImage(bgImages[2], 28, offsetY + 208, 0);
        graphics.drawImage(bgImages[2], 140, offsetY + 208, 0);

        drawLanes();
        drawItems();
    }

    /**
     * Drawing also advances each lane's animation countdown, so the countdown runs only in states
     * that call drawBackground.
     */
    private void drawLanes() {
        for (i = 1; i < 7; i++) {
            if (laneState[0][i] > 0) {
                // Lanes are 35 pixels apart. For example, lane 3 puts its dog at x 86.
                graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 1], 16 + (i - 1) * 35, viewHeight - 61, 0);

                // An eating countdown of 4 draws the eating frame for four frames, down to 0.
                if (laneState[1][i] > 0 && laneState[1][i] < 5) {
                    laneState[1][i]--;

                    // Each dog type has its own overlay offset. For example, dog 2 in lane 3 draws
                    // at x 100, y viewHeight - 45.
                    switch (laneState[0][i]) {
                        case 1:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 10, viewHeight - 61 + 12, 0);
                            break;
                        case 2:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 14, viewHeight - 61 + 16, 0);
                            break;
                        case 3:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 10, viewHeight - 61 + 11, 0);
                            break;
                        case 4:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 1, viewHeight - 61 + 9, 0);
                            break;
                        case 5:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 2, viewHeight - 61 + 7, 0);
                            break;
                        case 6:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 2], 16 + (i - 1) * 35 + 0, viewHeight - 61 + 3, 0);
                            break;
                    }
                }

                if (laneState[1][i] > 4 && laneState[1][i] < 9) {
                    laneState[1][i]--;

                    // Reaching 4 snaps to 0 so the wrong-food countdown never runs on into the
                    // eating range. It still shows four frames (7, 6, 5, 0).
                    if (laneState[1][i] == 4) {
                        laneState[1][i] = 0;
                    }

                    switch (laneState[0][i]) {
                        case 1:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 10, viewHeight - 61 + 12, 0);
                            break;
                        case 2:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 14, viewHeight - 61 + 16, 0);
                            break;
                        case 3:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 10, viewHeight - 61 + 11, 0);
                            break;
                        case 4:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 1, viewHeight - 61 + 9, 0);
                            break;
                        case 5:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 2, viewHeight - 61 + 7, 0);
                            break;
                        case 6:
                            graphics.drawImage(aniImages[(laneState[0][i] - 1) * 3 + 3], 16 + (i - 1) * 35 + 1, viewHeight - 61 + 2, 0);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws each active food in its lane, 7 pixels to the right of the dog's x, and then the
     * cursor over the selected food.
     */
    private void drawItems() {
        graphics.setColor(0xff0000);

        for (i = 0; i < maxItems; i++) {
            if (items[0][i] > 0) {
                graphics.drawImage(eatImages[items[0][i]], 23 + (items[1][i] - 1) * 35, items[2][i], 0);
            }
        }

        // The cursor sits 2 pixels above the selected food. With no foods, selectedLane 0 puts it
        // at x -14.
        graphics.drawImage(aniImages[0], 21 + (selectedLane - 1) * 35, selectedY - 2, 0);
    }
}
