/*
 * Runs a cashier minigame. Items roll along a conveyor and are scanned into a receipt total, then
 * the customer hands over a note and the player types the change one digit at a time. Each frame,
 * drawTitle advances the counters and the change-entry countdown. drawFrameDecor draws the HUD,
 * and in the playing state 64 it calls paintScene, which both draws the round and moves it through
 * phase 0 (scan), 1 (payment and entry), 2 (correct) and 3 (wrong). onEnter routes keys by
 * stageState and sends digits to inputChar, which checks them against the targetChars that
 * paintScene builds from computeCharge. showResult and resetRound set up rounds, and each finished
 * round feeds three missions through progressStage, whose per-game tallies applyTallies can later
 * take back.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CashierScreen extends LevelScreen {

    // ── 图像数组 ──
    Image[] foodImages;     // 10 食物
    /**
     * Fifteen images, indexed by where they are drawn: 0 at y 185 under the belt, 1 to 3 the belt
     * tiles cycled by frameCounter, 4, 5 and 10 the poses of the stamp cycle, 6 and 7 the receipt
     * header and per-item rows, 8 the payment row, 11 the pair drawn beside the receipt while
     * stamping, 12 the blinking entry cursor, and 9 with 13 or 14 the bubbles.
     */
    Image[] machineImages;  // 机器 + UI
    /**
     * paintScene picks one of these five at random for each note it scatters during the phase 1
     * payment animation.
     */
    Image[] moneyImages;    // 5 金钱
    /**
     * Drawn one per frame, centred, at payment steps 3, 4 and 5.
     */
    Image[] effectImages5;  // 3 张 eff5 特效
    /**
     * Indices 0 and 1 make up the correct-answer slide, and 2 and 3 the wrong-answer slide.
     */
    Image[] endImages;      // 4 张结算图

    // ── 食物结构 ──
    class ItemSlot {
        /**
         * Indexes both prices and itemNames, which each hold 20 entries.
         */
        int foodIndex;   // 食物类型 0~19
        int slotX;          // 横坐标
        int slotY;          // 纵坐标
        int slotWidth;      // 图片宽度
        int slotHeight;     // 图片高度
        /**
         * A pair draws the image twice and doubles the charge on scan.
         */
        int multiplier;     // 数量，1 或 2
        /**
         * Set by spawnItem and cleared only by resetRound, so each slot spawns once per round.
         */
        boolean active;       // 已出现
        /**
         * Becomes false once the right edge reaches x 230. That hides the item and stops its
         * movement.
         */
        boolean fresh;        // 仍在传送带上
        /**
         * Makes each item count once, even though it overlaps the scanner strip for several
         * frames.
         */
        boolean paid;           //  钱已经算了
    }

    // ── 游戏状态 ──
    ItemSlot[] slots;        // 本轮商品
    /**
     * Unit price plus surcharge, recorded at scan time for the receipt rows. The multiplier is
     * applied only in the row text.
     */
    int[] slotValues;     // 单价
    String[] slotNames;      // 商品名称
    /**
     * Ranges from 1 to 7 and is drawn anew by every resetRound.
     */
    int slotCount;        // 每轮商品数
    int roundCount;   //  已完成轮数
    int roundTarget;   // 目标轮数
    int phase;       // 收银阶段：0=扫描商品，1=输入找零，2=答对，3=答错
    /**
     * In phase 1 it counts 1 to 15 and then becomes -1. In phase 2 it runs 0 to 13, and in phase 3
     * it runs 0 to 7.
     */
    int stepIndex;          // 阶段内动画步数，-1 表示等待输入
    boolean roundDone;
    int wobbleX;
    int wobbleY;
    int flashTimer;
    int shakeAmount;
    int hoverIndex;
    int stampPhase;        // 扫描盖章动画
    int slotIntervals;
    int blinkTimer;
    int extraCounter;
    int frameCounter;         // 传送带动画帧
    int sweepX;
    /**
     * Selects a pair of lines: hintTexts[hintIndex] above hintTexts[hintIndex + 7].
     */
    int hintIndex;    // 答对后的提示语
    int[] stageFrames;
    int completeX;
    int totalClears;
    int furnaceLevel;
    int questClear;
    int soundLooped;
    int groupId;
    int priceSurcharge;      // 按关卡每件商品加价
    int filledCount;  // 已扫描商品数

    // ── 输入状态 ──
    int typedX;     // 光标横坐标
    /**
     * paintScene replaces this with the decimal digits of payout minus earned, so its length is
     * the digit count of the change.
     */
    char[] targetChars;   // 正确找零的数字
    /**
     * Six slots, where '#' means empty. Reachable change never exceeds five digits, so the six
     * slots are enough.
     */
    char[] typedChars;   // 玩家输入
    char[] answerBuffer; //
    /**
     * Counts the digits accepted so far. It also positions the drawn digits and the next
     * comparison.
     */
    int typedIndex;            // 输入位置

    // ── 面板动画 ──
    int receiptY;         // 小票纵坐标
    int earned;       // 商品总价
    int payout;         // 顾客付款
    int pendingBonus;            //
    /**
     * showResult sets this to 7. spawnItem fires only on ticks where animTick is a multiple of it.
     */
    int spawnInterval;            // 商品出现间隔帧数

    // ── 常量 ──
    int[] prices = {400, 850, 200, 450, 300, 1800, 1500, 1400, 900, 900, 650, 1100, 350, 1050, 550, 2250, 1950,
            1850, 1100, 1250};

    /**
     * Parallel to prices and indexed by foodIndex. Names repeat across indices while prices
     * differ.
     */
    String[] itemNames = {"土豆","白菜","口香糖","牛奶","拉面","鸡肉","鸡腿",
            "生鱼片","南瓜","萝卜","新土豆","大白菜","泡泡糖","纯牛奶","拉面",
            "药鸡","烤鸡","烤鱼","新南瓜","食品"};

    /**
     * Fourteen lines read in pairs. hintIndex supplies the first line and hintIndex + 7 the
     * second, so hintIndex must stay within 0..6.
     */
    String[] hintTexts = {"大脑","计算","或许是算数","不是说要管理吗","物价",
            "这里","已经","不错啊?","很快啊?","十大天王吗?","提升了?",
            "提升了?","喜欢速度感","都做完了吗?"};

    // ── 关卡进度 ──
    int[] pendingTallies = {0,0,0};
    /**
     * Per-game progress for the three missions, with pendingTallies beside it holding the same
     * game's steps. A value of -1 locks a mission until resetProgress sets it back to 0.
     */
    int[] stageProgress = {0,0,0};
    /**
     * Compared against progress, plus stageLevel when progressStage is asked to include it.
     */
    int[] stageTargets = {40,120,100};
    boolean[] stageFlags = {false,false,false};
    /**
     * Counts one step toward mission `stage` (0..2) of `level` and returns true only on the call
     * that reaches the target. It does nothing while progress is -1 (locked) or the mission is
     * already done. With includeLevel, stageLevel counts as a head start. On completion it sets the flag
     * at (level-1)*3+stage, grants 200/300/500 of itemCounts[13] for missions 1/2/3, saves, and
     * switches to stageState 66. Example: target 40 with progress at 39, so this call makes 40 and
     * adds 200.
     */
    public boolean progressStage(int level, int stage, boolean includeLevel) {
        int headStart = 0;
        if (includeLevel) {
            headStart = stageLevel;
        }

        // Only a mission that is unlocked, not yet recorded as done in gameData and still below
        // its target advances. Once the target is met, later calls fall through and return false.
        if (stageProgress[stage] != -1 && !gameData.isMissionDone(level, stage+1)
                && headStart + stageProgress[stage] < stageTargets[stage]) {
            stageProgress[stage]++;
            // The same step is recorded in pendingTallies so that applyTallies can subtract this
            // game's gains later. showResult zeroes the tallies through clearTallies.
            pendingTallies[stage]++;
            if (headStart + stageProgress[stage] >= stageTargets[stage]) {
                // The flag index packs level and mission together. Example: level 2, stage 1 gives
                // (2-1)*3+1 = 4.
                GameData.missionDone[(level-1)*3+stage] = true;
                rewardLevel = stage + 1;

                switch(rewardLevel) {
                    case 1 : { GameData.itemCounts[13]+=200; } break;
                    case 2 : { GameData.itemCounts[13]+=300; } break;
                    case 3 : { GameData.itemCounts[13]+=500; } break;
                }

                gameData.markMissionDone(currentGame, stage + 1);
                gameData.saveItems();
                animTick = 0;
                stageState = 66;
                return true;
            }
        }

        return false;
    }


    // 阶段重置
    void resetProgress() {
        // Every key pressed in state 70 calls this, so it also lifts any -1 locks that lockStages
        // or a wrong answer set.
        stageProgress[0] = 0;
        stageProgress[1] = 0;
        stageProgress[2] = 0;
    }

    /**
     * progressStage treats -1 as closed. onEnter uses this when the continue dialog is confirmed
     * with menuMode 0 or away from page 1.
     */
    void lockStages(){
        stageProgress[0] = -1;
        stageProgress[1] = -1;
        stageProgress[2] = -1;
    }

    /**
     * Called from showResult, so the tallies cover only the rounds of the current run.
     */
    void clearTallies() {
        pendingTallies[0] = 0;
        pendingTallies[1] = 0;
        pendingTallies[2] = 0;
    }

    /**
     * Takes back this game's counted steps. Example: progress 25 with 5 pending returns to 20.
     * pendingTallies is left unchanged. A mission that a wrong answer locked had its tally zeroed,
     * so it stays at -1.
     */
    void applyTallies() {
        stageProgress[0] -= pendingTallies[0];
        stageProgress[1] -= pendingTallies[1];
        stageProgress[2] -= pendingTallies[2];
    }



        /**
         * initState must run before showResult, because resetRound fills the slot and digit arrays
         * that initState allocates. currentGame is set to 10 before the stage starts.
         */
        CashierScreen() {
            currentGame = 10;
            // Images load first because spawnItem reads food image sizes and paintScene draws from
            // every group.
            loadImages();
            initState();
            startStage(currentGame);
            // showResult derives roundTarget, timeLimit and priceSurcharge from the stageLevel
            // current at this point, then calls resetRound to draw the first slotCount.
            showResult(true);
        }


        /**
         * Allocates the seven reusable slots, their parallel value and name arrays and the two
         * six-char digit buffers, then zeroes the shared tick counters and timers.
         */
        public void initState() {
            slots = new ItemSlot[7];
            slotValues = new int[7];
            slotNames = new String[7];
            typedChars = new char[6];
            targetChars = new char[6];
            // Slots are created once here. resetRound resets their flags and never replaces them.
            for (int i = 0; i < slots.length; i++) slots[i] = new ItemSlot();
            animTick = frameCounter = timeLimit = timeLeft = 0;
        }

        /**
         * Loads five image groups by numbered resource names. The arrays are allocated first, so
         * if a load throws, the exception is printed and every later entry stays null.
         */
        public void loadImages() {
            try {
                foodImages = new Image[10];
                machineImages = new Image[15];
                moneyImages = new Image[5];
                effectImages5 = new Image[3];
                endImages = new Image[4];
                for (int i = 0; i < foodImages.length; i++)
                    foodImages[i] = Image.createImage("/img/cash/food_" + i + ".png");
                for (int i = 0; i < machineImages.length; i++)
                    machineImages[i] = Image.createImage("/img/cash/machine_" + i + ".png");
                for (int i = 0; i < moneyImages.length; i++)
                    moneyImages[i] = Image.createImage("/img/cash/money_" + i + ".png");
                for (int i = 0; i < effectImages5.length; i++)
                    effectImages5[i] = Image.createImage("/img/effect/eff5_" + i + ".png");
                for (int i = 0; i < endImages.length; i++)
                    endImages[i] = Image.createImage("/img/cash/end" + i + ".png");

            } catch (Exception e) { e.printStackTrace();System.out.println("\u9602\u9e25\u5777\u798f\u7ef0 \u5b98\u5185\u975b \u635e\u56fa\u7624 \u80ba\u7239 \u4fca\u77fe "); }
        }

        /**
         * Dispatches a key by stageState. State 64, the playing state, is handled here in detail.
         * Other states go to shared handlers, with mission bookkeeping done around them in 69, 70
         * and 81.
         */
        public void onEnter(int key) {

            switch (stageState) {
                case 60: handleSubMenuKeys(key,currentGame);break;
                case 61: handleCancelKey(key); break;
                case 62: handleHoldKey(key); break;

                case 64:
                {
                    switch(key) {
                        // Opens the item menu as state 80 with menuCount 1.
                        case -6:
                        {
                            playEffect("/sound/popup");
                            menuCount=1;
                            stageState=80;
                        } break;

                        // Loads quest text 6 and switches to state 65, where drawFrameDecor shows
                        // each mission's target and progress.
                        case KEY_POUND:
                            playEffect("/sound/popup");
                            animTick = 0;
                            loadQuestText(currentGame, 6);
                            stageState = 65;
                            break;
                        // Pauses into state 67 with selectedItem 1. paintScene still draws the
                        // round there but does not advance it.
                        case '*':
                            playEffect("/sound/popup");
                            selectedItem = 1;
                            stageState = 67;
                            break;
                        // MIDP digit key codes equal the character codes of '0' to '9', so these
                        // char cases match them. Digits are forwarded in every phase, and
                        // inputChar counts them only during change entry.
                        case '0': inputChar('0'); break;
                        case '1': inputChar('1'); break;
                        case '2': inputChar('2'); break;
                        case '3': inputChar('3'); break;
                        case '4': inputChar('4'); break;
                        case '5': inputChar('5'); break;
                        case '6': inputChar('6'); break;
                        case '7': inputChar('7'); break;
                        case '8': inputChar('8'); break;
                        case '9': inputChar('9'); break;
                    }
                    break;
                }

                case 65: 	{
                    handleExitKey( key );
                    break;
                }

                case 67:
                {
                    handleMainMenuKeys( key );
                    break;
                }

                case 68:  //通关
                {
                    // Reached once roundTarget is met. Both scoring handlers run on every key.
                    adjustTargetScore( key );
                    settleTimedScore( key );
                    break;
                }

                case 69:
                {
                    // Reached when the countdown runs out, either by draining or through
                    // wrong-answer penalties.
                    adjustTargetScore(key);
                    switch(key) {
                        case -5:
                        case KEY_NUM5:
                        {
                            // A confirm on page 1 resets animTick and applies menuMode. A confirm
                            // on any other page locks every mission.
                            if (menuPage==1) {
                                animTick=0;
                                switch(menuMode) {
                                    case 0:
                                    {
                                        // With menuMode 0, all three missions are closed for this
                                        // game.
                                        lockStages();
                                    } break;

                                    case 1:
                                    {
                                        // With menuMode 1 and at least 5 of itemCounts[13],
                                        // this game's tallies are taken back and mission 2 is
                                        // locked. Otherwise menuPage becomes 2.
                                        if (GameData.itemCounts[13] >= 5) {
                                            applyTallies();
                                            stageProgress[1] = -1;
                                            break;
                                        }
                                    } break;
                                }
                            } else lockStages();
                        } break;
                    }

                    // Runs for every key after any bookkeeping above, whichever branch was taken.
                    handleMenuKeys(key);
                    break;
                }


                // Every key in state 70 resets all three missions to 0, clearing locks, before the
                // start handler runs.
                case 70: resetProgress(); handleStartKey(key); break;


                case 71:
                {
                    settleBonusScore( key );
                    break;
                }


                case 80: //道具
                case 81:
                case 82:
                case 83:
                {
                    // A confirm in state 81 with menuCount 2, page 1 and menuMode 1 takes back
                    // this game's tallies when at least 5 of itemCounts[13] are held. This matches
                    // the continue dialog, except that mission 2 is not locked.
                    if ( stageState==81 && menuCount==2 ) {
                        if ( key==-5 || key==KEY_NUM5 ) {
                            if ( menuPage==1 && menuMode==1 ) {
                                if ( GameData.itemCounts[13]>=5 ) {
                                    applyTallies();
                                }
                            }
                        }
                    }
                    handleStateKeys( key ,currentGame);
                    break;
                }


                case 100: handleConfirmKeys( key ,currentGame); break;
            }
        }

        public void onShow() {}

        /**
         * Handles one digit during change entry. Example with change 800: typing 8, 0, 0 takes
         * typedIndex to 3 and sets phase 2, while typing 8, 1 sets phase 3 on the second digit.
         */
        private void inputChar(char digit) {
            // The digit is stored before the guard. A digit pressed outside entry therefore sits
            // at typedChars[typedIndex] uncounted, and the next accepted digit overwrites it.
            typedChars[typedIndex] = digit;
            if (stepIndex == -1 && phase == 1 && typedIndex < targetChars.length) {
                if (typedIndex >= 0 && targetChars[typedIndex] != typedChars[typedIndex]) {
                    playEffect("/sound/despari");
                    vibrateDevice();
                    typedIndex++;
                    // typedX moves left 6 px per digit while digits draw at typedX + 6 + 6*index.
                    // The newest digit therefore always lands at x 157 and earlier ones shift
                    // left. After 3 digits typedX is 139 and the digits sit at 145, 151 and 157.
                    typedX -= 6;
                    phase = 3;
                    stepIndex = 0;
                    return;
                }
                // Reached only when the current digit matched. The last target position still
                // holds '#' until the final digit is typed, so this test succeeds exactly on the
                // last digit.
                if (targetChars[targetChars.length-1]== typedChars[targetChars.length-1]){
                    playEffect("/sound/accept");
                    typedIndex++;
                    typedX -= 6;
                    phase = 2;
                    // The bound 6 keeps both hintIndex and hintIndex + 7 inside the fourteen
                    // hintTexts.
                    hintIndex = nextRandom(0, 6);
                    stepIndex=0;
                    // The reward grows with item count and level. Example: 3 items at stageLevel 21 add
                    // 3*(5+1) = 18.
                    roundScore+=slotCount*(5+(stageLevel-1)/20);
                } else {
                    typedIndex++;
                    typedX -= 6;}
            }
        }

        /**
         * Prepares a round with nothing spawned yet. It zeroes totals, puts the cursor at x 157
         * and the receipt at 228 + offsetY, empties slots and buffers, and draws slotCount. It
         * runs at stage start, after each correct round and after each wrong attempt.
         */
        private void resetRound() {
            stampPhase = 0;
            earned = 0;
            payout = 0;
            pendingBonus = 0;
            typedX = 157;
            roundDone = false;
            typedIndex = 0;
            phase = 0;
            stepIndex = 0;
            receiptY = 228 + offsetY;
            filledCount = 0;
            animTick = 0;
            frameCounter = 0;
            // Item-effect flags and itemTimers are cleared each round, so an effect never carries
            // over to the next set of items.
            itemInUse = speedHalved = timeStopped = elementsCleared = bonusFlag = false;
            freezeTicks=sceneIndex=0;
            for (int i = 0; i < itemTimers.length; i++) itemTimers[i]=0;
            for (int i = 0; i < slots.length; i++) {
                slots[i].active = false;
                slots[i].paid = false;
                slots[i].fresh = true;
            }
            for (int i = 0; i < slotValues.length; i++) slotValues[i] = 0;
            for (int i = 0; i < slotNames.length; i++) slotNames[i] = "";
            // '#' marks an empty digit. paintScene skips such slots when drawing, and inputChar's
            // last-digit test relies on the '#' in the final target position.
            for (int i = 0; i < typedChars.length; i++) typedChars[i] = '#';
            for (int i = 0; i < targetChars.length; i++) targetChars[i] = '#';
            // Items per round are one or two, plus one per 5 levels, capped at the 7 slots.
            // Example: stageLevel 11 gives 3 or 4.
            slotCount = 1 + nextRandom(0, 1) + (stageLevel-1) / 5;
            if (slotCount > 7) slotCount = 7;
        }

    /**
     * Starts a stage run. It zeroes score counters and rounds, clears tallies, loads clear images,
     * then sizes the run from stageLevel before the first resetRound.
     */
    public void showResult(boolean resetScores) {

        roundScore = roundGoal = 0;
        // With animTick counting every frame, items appear at most every 7 ticks.
        spawnInterval = 7;
        roundCount = 0;
        clearTallies();
        loadClearImages();
        // Example: stageLevel 5 gives 4 rounds and timeLimit = timeLeft = 400. timeLeft is a countdown. tick drains
        // it while the player enters change, and each wrong answer cuts it by 10.
        roundTarget = 2 + (stageLevel - 1) / 2;
        if (roundTarget > 20) roundTarget = 20;
        timeLimit = roundTarget * 10*10;
        if (timeLimit > 2500) timeLimit = 2500;
        timeLeft = timeLimit;
        // The surcharge rises by 50 every four levels from level 5 and stops at 550 from level 45.
        // Up to level 48 it equals 50 * ((stageLevel - 1) / 4). Example: level 13 gives 150.
        if (stageLevel <= 4) priceSurcharge = 0;
        else if (stageLevel <=8 ) priceSurcharge = 50;
        else if (stageLevel <=12 ) priceSurcharge = 100;
        else if (stageLevel <=16 ) priceSurcharge = 150;
        else if (stageLevel <=20 ) priceSurcharge = 200;
        else if (stageLevel <=24 ) priceSurcharge = 250;
        else if (stageLevel <=28 ) priceSurcharge = 300;
        else if (stageLevel <=32 ) priceSurcharge = 350;
        else if (stageLevel <=36 ) priceSurcharge = 400;
        else if (stageLevel <=40 ) priceSurcharge = 450;
        else if (stageLevel <=44 ) priceSurcharge = 500;
        else priceSurcharge = 550;
            resetRound();
    }

    // ── 生成商品 ──
    private void spawnItem() {
        // Spawns at most one item per call. It takes the first inactive slot among the first
        // slotCount, and only on ticks where animTick is a multiple of spawnInterval. Once every
        // item is scanned, filledCount blocks further spawns.
        for (int i = 0; i < slotCount; i++) {
            if (!slots[i].active && animTick % spawnInterval == 0&&filledCount < slotCount) {
                slots[i].foodIndex = nextRandom(0, 19);
                // Singles only up to level 10. Above that, a nextRandom(1, 100) draw of 10 or less
                // makes a pair.
                if(stageLevel <= 10){
                    slots[i].multiplier = 1;
                }else{
                    if(nextRandom(1,100)>10) {
                        slots[i].multiplier = 1;
                    }else{
                        slots[i].multiplier = 2;
                    }}
                // Twenty food types share ten images: types 10..19 reuse image foodIndex - 10.
                // Their size comes from that image, while price and name come from the full index.
                if(slots[i].foodIndex<=9){
                    slots[i].slotWidth = foodImages[slots[i].foodIndex].getWidth();
                    slots[i].slotHeight = foodImages[slots[i].foodIndex].getHeight();
            } else {
                    slots[i].slotWidth = foodImages[slots[i].foodIndex-10].getWidth();
                    slots[i].slotHeight = foodImages[slots[i].foodIndex-10].getHeight();
                }
                // Every item starts at x 25, vertically centred on 76 + offsetY.
                slots[i].slotX = 25;
                slots[i].slotY = 76 - slots[i].slotHeight / 2 + offsetY;
                slots[i].active = true;
                slots[i].paid = false;
                slots[i].fresh = true;
                return;
            }
        }
    }

    /**
     * Draws the belt items, scanner, receipt and payment panel, and moves the round through its
     * phases. Order matters: the switch from phase 0 to 1 is checked before items are drawn, and
     * the stamp drawing reads stampPhase before its counter advances later in the same call.
     */
    private void paintScene(Graphics g) {
        g.setColor(0x000000);
        // paintScene advances game state while it draws. Spawning, movement, scanning and step
        // counters are guarded by stageState == 64, so the pause view (67) shows the scene frozen.
        if (stageState == 64) spawnItem();
        // Once every item is stamped onto the receipt, the receipt shifts up 33 px, the payment is
        // chosen and the change digits become the answer. Example: earned 1200 and payout 2000
        // give "800", so targetChars is {'8','0','0'}. stepIndex 1 starts the money animation.
        if (filledCount == slotCount&&phase== 0) {
            receiptY-=33;
            payout=computeCharge(earned);
            String str = String.valueOf(payout-earned);
            answerBuffer=new char[payout-earned];
            targetChars =str.toCharArray();
            phase = 1;
            stepIndex = 1;
        }

        // Only items still on the belt are drawn. A pair is drawn twice, once 5 px up-left and
        // once 5 px down-right.
        for (int i = 0; i < slotCount; i++) {
            if (slots[i].active && slots[i].fresh) {
                if(slots[i].foodIndex<=9){
                    if(slots[i].multiplier>=2){
                            g.drawImage(foodImages[slots[i].foodIndex],slots[i].slotX-5,slots[i].slotY-5,0);
                            g.drawImage(foodImages[slots[i].foodIndex],slots[i].slotX+5,slots[i].slotY+5,0);
                    }else g.drawImage(foodImages[slots[i].foodIndex],slots[i].slotX,slots[i].slotY,0);
                } else{
                    if(slots[i].multiplier>=2){
                            g.drawImage(foodImages[slots[i].foodIndex-10],slots[i].slotX-5,slots[i].slotY-5,0);
                            g.drawImage(foodImages[slots[i].foodIndex-10],slots[i].slotX+5,slots[i].slotY+5,0);
                    } else g.drawImage(foodImages[slots[i].foodIndex-10],slots[i].slotX,slots[i].slotY,0);
                }
                if (stageState == 64) {
                    // The item's box, narrowed by 10 px, is tested with rectsIntersect against the
                    // scanner strip at x 122, which is 10 wide and 40 high. A hit sets stampPhase
                    // to 1, which starts the stamp cycle.
                    if (!slots[i].paid && rectsIntersect(slots[i].slotX, slots[i].slotY, slots[i].slotWidth - 10, slots[i].slotHeight, 122, 60 + offsetY, 10, 40)) {
                        slots[i].paid = true;
                        stampPhase=1;
                        // The charge is (price + priceSurcharge) * multiplier. Example: price 400 with
                        // priceSurcharge 50, as a pair, adds 900, and the receipt shows 450x2元.
                        earned += prices[slots[i].foodIndex]*slots[i].multiplier+priceSurcharge*slots[i].multiplier;
                        // slotValues keeps the unit price with surcharge. The receipt appends the
                        // multiplier as text.
                        slotValues[i]=prices[slots[i].foodIndex]+priceSurcharge;
                        slotNames[i]=itemNames[slots[i].foodIndex];
                    }
                    // Items move 10 px per frame until the right edge reaches 230. Example: a 40
                    // px item from x 25 has its edge at 65 and needs 17 moves to reach 235, at
                    // which point fresh turns false.
                    if ((slots[i].slotX + slots[i].slotWidth) < 230) {
                        slots[i].slotX += 10;
                        if ((slots[i].slotX + slots[i].slotWidth) >= 230) slots[i].fresh = false;
                    }
                }
            }
        }

        // stampPhase runs 1, 2, 3 and back to 0 over three frames, advanced further down. Frame 1
        // plays the stamp sound, frame 2 adds the receipt row and frame 3 settles it.
        if(stampPhase==0) g.drawImage(machineImages[4], 168, 76 + offsetY, 0);
        else{
            if(stampPhase%3==1){
                g.drawImage(machineImages[4], 168, 76 + offsetY, 0);
                playEffect("/sound/stamp");
            }
            else if(stampPhase%3==2){
                g.drawImage(machineImages[5], 108, 65 + offsetY, 0);
                g.drawImage(machineImages[4], 126, 50 + offsetY, 0);
                g.drawImage(machineImages[10], 134, 89 + offsetY, 0);
                if (stageState == 64) {
                    // Per scanned item the receipt rises 21 px here and drops 2 px on the next
                    // frame. The net 19 px equals one receipt row. filledCount grows here, so the
                    // new row appears on the stamp frame.
                    receiptY-=21;
                    filledCount++;
                }
            }
            else{
                g.drawImage(machineImages[4], 126, 52 + offsetY, 0);
                g.drawImage(machineImages[10], 134, 86 + offsetY, 0);
                if (stageState == 64) receiptY+=2;
            }
        }

        // The header sits at receiptY. Item rows follow 23 px below it and 19 px apart.
        g.drawImage(machineImages[6], 58, receiptY, 0);

        for(int index=0;index<filledCount;index++) g.drawImage(machineImages[7], 58, receiptY+23+19*index, 0);

        for(int index=0;index<filledCount;index++) g.drawString(""+slotNames[index], 70, receiptY+24+19*index, 0);

        // Rows are right-aligned at x 175. A pair shows as the unit price followed by x2 and 元.
        for(int index=0;index<filledCount;index++) {
            if (slots[index].multiplier >= 2) g.drawString("" + slotValues[index]+"x"+slots[index].multiplier+"元",  175, receiptY+24+19*index, Graphics.RIGHT | Graphics.TOP);
            else g.drawString("" + slotValues[index]+"元", 175, receiptY+24+19*index, Graphics.RIGHT | Graphics.TOP);
        }


        // The cycle advances only in state 64, so a paused scene keeps its current stamp pose.
        if(stampPhase != 0) {
            if (stampPhase % 3 == 1) {
                g.drawImage(machineImages[11], 40, +receiptY-20+offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(machineImages[11], 170, receiptY+offsetY, Graphics.TOP | Graphics.LEFT);
                if (stageState == 64) stampPhase++;
            } else if (stampPhase % 3 == 2) {
                g.drawImage(machineImages[11], 37, +receiptY-20-5+offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(machineImages[11], 173,  receiptY+5+offsetY, Graphics.TOP | Graphics.LEFT);
                if (stageState == 64) stampPhase++;
            } else {
                g.drawImage(machineImages[11], 40, +receiptY-20+offsetY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(machineImages[11], 167, receiptY+offsetY, Graphics.TOP | Graphics.LEFT);
                playEffect("/sound/tax");
                if (stageState == 64) stampPhase=0;
            }
        }
        // From payment onward, the payment row sits below the last item row, with the typed digits
        // one line below it.
        if (phase >= 1 && phase <= 3) {
            g.drawImage(machineImages[8], 58, receiptY+23+filledCount*19, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + payout+"元", 175, receiptY+23+filledCount*19, Graphics.RIGHT| Graphics.TOP);
            g.drawString("元", 175, receiptY+23+filledCount*19+15, Graphics.RIGHT| Graphics.TOP);

            // The cursor blinks, shown only on even ticks.
            if (animTick % 2 == 0) {
                g.drawImage(machineImages[12], typedX, receiptY+23+filledCount*19+28, Graphics.TOP | Graphics.LEFT);
            }
            for (int index = 0; index < typedIndex; index++) {
                if(typedChars[index]!='#'){
                    // Each digit is drawn twice, 1 px apart vertically, to thicken it.
                    g.drawChar(typedChars[index], typedX+6+ 6 * index, receiptY+23+filledCount*19+15 , Graphics.TOP | Graphics.LEFT);
                    g.drawChar(typedChars[index], typedX+6+ 6 * index, receiptY+23+filledCount*19+16, Graphics.TOP | Graphics.LEFT);
                }
            }


            // Correct answer. Steps 0 to 6 slide the result images and steps 7 to 12 show the hint
            // bubble. On the frame at step 13 nothing is drawn and the round closes.
            if (phase == 2) {
                switch (stepIndex) {
                    case 1: {
                        g.drawImage(endImages[1], 215, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[0], 121, 218 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 2: {
                        g.drawImage(endImages[1], 110, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[0], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 3: {
                        g.drawImage(endImages[1], 114, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[0], 122, 219 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 4: {
                        g.drawImage(endImages[1], 112, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[0], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 5: {
                        g.drawImage(endImages[1], 113, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[0], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 6: {
                        g.drawImage(endImages[1], -15, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;

                    case 0: {
                        g.drawImage(endImages[0], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    }
                    break;

                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12: {
                        g.drawImage(machineImages[9], 15, 100 + offsetY+animTick%2, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(machineImages[14], 3, 110 + offsetY+animTick%2, Graphics.TOP | Graphics.LEFT);
                        g.drawString( hintTexts[hintIndex], 24, 107 + offsetY+animTick%2, Graphics.TOP | Graphics.LEFT );
                        g.drawString( hintTexts[hintIndex+7], 24, 122 + offsetY+animTick%2, Graphics.TOP | Graphics.LEFT );
                    }
                    break;
                }

                if (stageState == 64) {
                    if (stepIndex < 13) {
                        stepIndex++;
                    } else {
                        // Closing a round counts it, starts the next one through resetRound and
                        // credits the missions. Reaching roundTarget plays the success sound and
                        // moves to state 68, where this block no longer runs.
                        if (roundCount < roundTarget) {
                            roundCount++;
                            resetRound();
                            progressStage(currentGame, 0, false);
                            progressStage(currentGame, 1, false);
                            if (slotCount >= 3) progressStage(currentGame, 2, false);
                            if (roundCount >= roundTarget) {
                                playEffect("/sound/success");
                                stageState = 68;
                                animTick = 0;
                            }
                        }
                    }
                }


            }
            else if (phase == 3) {

                // Wrong answer. Steps 0 to 6 slide the failure images, and step 7 draws nothing
                // and ends the attempt.
                switch(stepIndex) {
                    case 0: {
                        g.drawImage(endImages[2], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 1: {
                        g.drawImage(endImages[3], 215, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[2], 121, 218 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 2: {
                        g.drawImage(endImages[3], 110, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[2], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 3: {
                        g.drawImage(endImages[3], 114, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[2], 122, 219 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 4: {
                        g.drawImage(endImages[3], 112, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[2], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 5: {
                        g.drawImage(endImages[3], 113, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(endImages[2], 123, 220 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 6: {
                        g.drawImage(endImages[3], -15, 194 + offsetY, Graphics.TOP | Graphics.LEFT);
                    } break;
                }


                if (stageState == 64) {
                    // A wrong answer locks mission 3 for this game, because progressStage skips
                    // any stage whose progress is -1. Its tally is dropped, so applyTallies keeps
                    // the lock.
                    stageProgress[2] = -1;
                    pendingTallies[2] = 0;
                    if (stepIndex < 7) stepIndex++;
                    else {
                        vibrateDevice();
                        // After the failure animation the countdown loses 10 and the round is
                        // retried with new items, without adding to roundCount. If timeLeft is 0 or
                        // below, the continue dialog opens instead.
                        if (timeLeft > 0) timeLeft -= 10;
                        if (timeLeft <= 0) {
                            stageState = 69;
                            animTick = 0;
                            playEffect("/sound/fail");
                            vibrateDevice();
                            return;
                        }
                        resetRound();
                    }
                }
            }
        }
        // The phase 1 payment animation only runs and draws in state 64. Steps 1 to 4 scatter ten
        // random notes over shrinking areas. Steps 3 to 5 add an effect frame centred by
        // subtracting half its size with >> 1. Step 6 is blank, and steps 7 to 14 show the bubble
        // with the payout.
        if(stepIndex!=0&&stepIndex!=-1) {
            if (phase == 1 && stageState == 64) {
                switch (stepIndex) {
                    case 1: {
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(0, 10), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(30, 40), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 70), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(90, 100), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(120, 130), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(150, 160), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(180, 190), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(210, 220), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(220, 230), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(20, 30), nextRandom(250 + offsetY, 300 + offsetY), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 2: {
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(60, 178), nextRandom(184 + offsetY, 231 + offsetY), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 3: {
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148),nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(80, 148), nextRandom(228 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(effectImages5[0], 126-(effectImages5[0].getWidth()>>1), 240 + offsetY-(effectImages5[0].getHeight()>>1), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 4: {
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(moneyImages[nextRandom(0, 4)], nextRandom(107, 120),nextRandom(231 + offsetY, 239 + offsetY), Graphics.TOP | Graphics.LEFT);
                        g.drawImage(effectImages5[1], 125-(effectImages5[1].getWidth()>>1), 238 + offsetY-(effectImages5[1].getHeight()>>1), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                    case 5: {
                        g.drawImage(effectImages5[2], 125-(effectImages5[2].getWidth()>>1), 235 + offsetY-(effectImages5[2].getHeight()>>1), Graphics.TOP | Graphics.LEFT);
                    } break;
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14: {
                        g.drawImage(machineImages[9], 15, 200 + offsetY+animTick%2, Graphics.TOP | Graphics.LEFT);
                        g.drawImage(machineImages[13], 30, 240+offsetY + animTick%2, Graphics.TOP | Graphics.LEFT);
                        g.drawString("" + payout+"元", 58, 206+offsetY + animTick%2, Graphics.HCENTER| Graphics.TOP);
                        g.drawString("收到了~~", 58, 221+offsetY + animTick%2, Graphics.HCENTER| Graphics.TOP);
                    }
                    break;
                }

                if (stageState == 64) {
                    // Fifteen frames of animation run, from step 1 up to step 15, before entry
                    // opens.
                    if (stepIndex < 15) {
                        stepIndex++;
                    } else{
                        // From here inputChar accepts digits and tick starts draining timeLeft.
                        stepIndex=-1;
                        playEffect("/sound/cash");
                    }
                }
            }
        }
    }

    /**
     * Seven belt tiles 25 px apart from x 33, animated by frameCounter % 3. frameCounter only
     * advances in state 64, so the belt stops when paused.
     */
    private void paintBackground(Graphics g) {
        for (int i = 0; i < 7; i++)
            g.drawImage(machineImages[1 + frameCounter % 3], 33 + i*25, 52 + offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(machineImages[0], 19, 185 + offsetY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * total is the round's total price. Totals fall into
     * 1000-wide bands that end at x950. The customer pays either the next round thousand or a
     * larger note, and the threshold for the round thousand drops by one per band, from 70 down to
     * 21. Example: a total of 1200 pays 2000 when the draw is at most 69, otherwise 5000, so the
     * change is 800 or 3800.
     */
    private int computeCharge(int total) {
        int fee = 0;
        // One draw per call, so a round's payment is fixed when phase 1 begins. Example near the
        // top of the reachable range: 39200 pays 40000 when the draw is at most 31, else 50000,
        // giving change 800 or 10800.
        int rand = nextRandom(1, 100);
        // Every price and every priceSurcharge value is a multiple of 50, so a total never lands between
        // x950 and the next thousand. The chosen payment therefore always exceeds the total and
        // the change is positive.
        if (total <= 950) {
            if (rand <= 70) {
                fee = 1000;
            } else {
                fee = 5000;
            }
        } else if (total <= 1950) {
            if (rand <= 69) {
                fee = 2000;
            } else {
                fee = 5000;
            }
        } else if (total <= 2950) {
            if (rand <= 68) {
                fee = 3000;
            } else {
                fee = 5000;
            }
        } else if (total <= 3950) {
            if (rand <= 67) {
                fee = 4000;
            } else {
                fee = 5000;
            }
        } else if (total <= 4950) {
            // From this band the larger note is 10000. It becomes 15000 from the 9950 band, 20000
            // from 14950, 30000 from 19950, 40000 from 29950 and 50000 from 39950.
            if (rand <= 66) {
                fee = 5000;
            } else {
                fee = 10000;
            }
        } else if (total <= 5950) {
            if (rand <= 65) {
                fee = 6000;
            } else {
                fee = 10000;
            }
        } else if (total <= 6950) {
            if (rand <= 64) {
                fee = 7000;
            } else {
                fee = 10000;
            }
        } else if (total <= 7950) {
            if (rand <= 63) {
                fee = 8000;
            } else {
                fee = 10000;
            }
        } else if (total <= 8950) {
            if (rand <= 62) {
                fee = 9000;
            } else {
                fee = 10000;
            }
        } else if (total <= 9950) {
            if (rand <= 61) {
                fee = 10000;
            } else {
                fee = 15000;
            }
        } else if (total <= 10950) {
            if (rand <= 60) {
                fee = 11000;
            } else {
                fee = 15000;
            }
        } else if (total <= 11950) {
            if (rand <= 59) {
                fee = 12000;
            } else {
                fee = 15000;
            }
        } else if (total <= 12950) {
            if (rand <= 58) {
                fee = 13000;
            } else {
                fee = 15000;
            }
        } else if (total <= 13950) {
            if (rand <= 57) {
                fee = 14000;
            } else {
                fee = 15000;
            }
        } else if (total <= 14950) {
            if (rand <= 56) {
                fee = 15000;
            } else {
                fee = 20000;
            }
        } else if (total <= 15950) {
            if (rand <= 55) {
                fee = 16000;
            } else {
                fee = 20000;
            }
        } else if (total <= 16950) {
            if (rand <= 54) {
                fee = 17000;
            } else {
                fee = 20000;
            }
        } else if (total <= 17950) {
            if (rand <= 53) {
                fee = 18000;
            } else {
                fee = 20000;
            }
        } else if (total <= 18950) {
            if (rand <= 52) {
                fee = 19000;
            } else {
                fee = 20000;
            }
        } else if (total <= 19950) {
            if (rand <= 51) {
                fee = 20000;
            } else {
                fee = 30000;
            }
        } else if (total <= 20950) {
            if (rand <= 50) {
                fee = 21000;
            } else {
                fee = 30000;
            }
        } else if (total <= 21950) {
            if (rand <= 49) {
                fee = 22000;
            } else {
                fee = 30000;
            }
        } else if (total <= 22950) {
            if (rand <= 48) {
                fee = 23000;
            } else {
                fee = 30000;
            }
        } else if (total <= 23950) {
            if (rand <= 47) {
                fee = 24000;
            } else {
                fee = 30000;
            }
        } else if (total <= 24950) {
            if (rand <= 46) {
                fee = 25000;
            } else {
                fee = 30000;
            }
        } else if (total <= 25950) {
            if (rand <= 45) {
                fee = 26000;
            } else {
                fee = 30000;
            }
        } else if (total <= 26950) {
            if (rand <= 44) {
                fee = 27000;
            } else {
                fee = 30000;
            }
        } else if (total <= 27950) {
            if (rand <= 43) {
                fee = 28000;
            } else {
                fee = 30000;
            }
        } else if (total <= 28950) {
            if (rand <= 42) {
                fee = 29000;
            } else {
                fee = 30000;
            }
        } else if (total <= 29950) {
            if (rand <= 41) {
                fee = 30000;
            } else {
                fee = 40000;
            }
        } else if (total <= 30950) {
            if (rand <= 40) {
                fee = 31000;
            } else {
                fee = 40000;
            }
        } else if (total <= 31950) {
            if (rand <= 39) {
                fee = 32000;
            } else {
                fee = 40000;
            }
        } else if (total <= 32950) {
            if (rand <= 38) {
                fee = 33000;
            } else {
                fee = 40000;
            }
        } else if (total <= 33950) {
            if (rand <= 37) {
                fee = 34000;
            } else {
                fee = 40000;
            }
        } else if (total <= 34950) {
            if (rand <= 36) {
                fee = 35000;
            } else {
                fee = 40000;
            }
        } else if (total <= 35950) {
            if (rand <= 35) {
                fee = 36000;
            } else {
                fee = 40000;
            }
        } else if (total <= 36950) {
            if (rand <= 34) {
                fee = 37000;
            } else {
                fee = 40000;
            }
        } else if (total <= 37950) {
            if (rand <= 33) {
                fee = 38000;
            } else {
                fee = 40000;
            }
        } else if (total <= 38950) {
            if (rand <= 32) {
                fee = 39000;
            } else {
                fee = 40000;
            }
        } else if (total <= 39950) {
            if (rand <= 31) {
                fee = 40000;
            } else {
                fee = 50000;
            }
        } else if (total <= 40950) {
            if (rand <= 30) {
                fee = 41000;
            } else {
                fee = 50000;
            }
        } else if (total <= 41950) {
            if (rand <= 29) {
                fee = 42000;
            } else {
                fee = 50000;
            }
        } else if (total <= 42950) {
            if (rand <= 28) {
                fee = 43000;
            } else {
                fee = 50000;
            }
        } else if (total <= 43950) {
            if (rand <= 27) {
                fee = 44000;
            } else {
                fee = 50000;
            }
        } else if (total <= 44950) {
            if (rand <= 26) {
                fee = 45000;
            } else {
                fee = 50000;
            }
        } else if (total <= 45950) {
            if (rand <= 25) {
                fee = 46000;
            } else {
                fee = 50000;
            }
        } else if (total <= 46950) {
            if (rand <= 24) {
                fee = 47000;
            } else {
                fee = 50000;
            }
        } else if (total <= 47950) {
            if (rand <= 23) {
                fee = 48000;
            } else {
                fee = 50000;
            }
        } else if (total <= 48950) {
            if (rand <= 22) {
                fee = 49000;
            } else {
                fee = 50000;
            }
        } else if (total <= 49950) {
            if (rand <= 21) {
                fee = 50000;
            } else {
                fee = 50000;
            }
        }else {
            // The largest total paintScene can build is seven pairs at 2800 each (2250 plus the
            // 550 cap), which is 39200. This branch is therefore beyond reach, and every reachable
            // change is below 50000 and fits the six-slot typedChars.
            fee = 99999999;
        }
        return(fee);
    }
    public void drawTitle() {
        // animTick counts in every state, driving spawn timing, cursor blinking and bubble
        // bobbing. frameCounter and the countdown only move in state 64.
        animTick++;
        if (stageState == 64) {
            frameCounter++;
            // timeLeft drains only while the game waits for change entry. This path fails when timeLeft
            // goes below 0, whereas the wrong-answer path fails at 0.
            if (stepIndex == -1 && phase == 1) {
                if(timeLeft < 0){
                    stageState = 69;
                    animTick = 0;
                    playEffect("/sound/fail");
                    vibrateDevice();
                    return;
                }
                // A nonzero itemTimers[2] with itemTimers[3] at zero stops the drain. A nonzero
                // itemTimers[3] drains only while its value is even.
                if (itemTimers[3] == 0){
                    if(itemTimers[2] == 0)
                        timeLeft --;
                }
                else if (itemTimers[3] % 2 == 0) timeLeft--;
            }
        }
    }

    public void drawFrameDecor() {

        // The HUD and background are drawn every frame, and stageState selects what goes on top.
        // Cases 64 and 67 share paintScene, so the pause menu shows the scene behind it.
        drawHud();
        drawResultBar(roundCount, roundTarget);
        drawAlarm();
        paintBackground(graphics);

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

            case 64: {
                paintScene(graphics);
                drawFrame();
                drawItemEffects();
                break;
            }

            // The mission view receives each target with its progress, which is -1 for a mission
            // locked this game.
            case 65:
                gameData.drawBackground();
                drawStatusPanel(currentGame);
                drawMissionResult(currentGame, stageTargets[0], stageProgress[0], stageTargets[1], stageProgress[1], stageTargets[2], stageProgress[2]);
                break;

            case 66:
                // progressStage enters this state whenever it completes a mission.
                drawQuestScene();
                break;

            case 67: {
                paintScene(graphics);
                drawFrame();
                drawItemPanel();
                break;
            }

            case 68:
                drawLevelIntro();
                break;

            case 69:
                drawContinueDialog();
                break;

            case 70:
                // While this screen shows, every key in onEnter resets mission progress before the
                // start handler runs.
                drawRankScreen(currentGame, runScore);
                break;

            case 71:
                drawClearScene();
                break;

            case 80:
                // States 80 to 83 match the shared handler block in onEnter. State 83 reuses
                // drawSubMenu.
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
}
