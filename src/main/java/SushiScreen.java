/*
 * Runs a lane-based ordering stage. Guests appear in up to four lanes, each with a random sequence
 * of items that the player keys in order before that guest's wait gauge runs out. Each frame,
 * drawTitle advances the counters and checks for a win or loss, and drawFrameDecor draws the HUD
 * and background and then the scene for the current stageState. During play the guest drawing pass
 * also spawns guests, ages them and drains their gauges. onEnter routes keys by stageState; in
 * play, handleKeyHit checks the current item with matchesKey. A finished order starts a short
 * serving animation, and settleServe then adds to the served count and score and feeds the three
 * mission tallies through tallyPlate. A wrong key or an empty gauge costs one star. The
 * constructor needs loadImages and initArrays to run before showResult, which resets the round and
 * derives difficulty from stageLevel.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SushiScreen extends LevelScreen {
        /**
         * Reset to 0 by handleKeyHit when serving starts and advanced once per drawServing call;
         * steps 0-3 also draw flashImages 3-6 over the dish.
         */
        int effectStep;              // 上菜动画阶段 0-5，到 5 时结算
        /**
         * Set to 1 by a correct key. It returns to 0 on a wrong key, on a completed order, or when
         * drawHand sees that activeGuest has left.
         */
        int handMode;                // 手部状态：0=等待按键, 1=按键后的按压动画
        /**
         * Advances only in stageState 64 (see drawTitle). Spawn timing, hand bobbing and the chef
         * animation all read it modulo 2, 4 or spawnInterval, so they freeze outside play.
         */
        int frame;                   // 帧计数器，驱动各种动画的节奏
        /**
         * Updated on every correct key; drawHitFlashes reads this guest's orderLength to know how
         * many flash slots to scan.
         */
        int activeGuest;             // 当前正在处理的客人索引
        /**
         * Compared with targetServed in drawTitle; raised only by settleServe.
         */
        int servedCount;             // 已服务的客人数量
        /**
         * tallyPlate does no counting while an entry is -1. blockTallies sets all three to -1 and
         * resetTallies sets them back to 0.
         */
        int[] tally = new int[3];    // 三项任务的累计数，-1=停用
        /**
         * Counts only what this round added, so spendTallies can subtract exactly that amount from
         * tally. showResult clears it through clearHits.
         */
        int[] hitCount = new int[3]; // 本局新增的任务计数

        /**
         * Captured when an order completes, so the serving animation stays on that lane even if
         * laneIdx moves while it plays.
         */
        int lastServedLane;          // 最后完成上菜的通道索引
        /**
         * Slot handed to settleServe once the serving animation ends.
         */
        int servedGuest;             // 正在上菜的客人索引

        /**
         * Indexed by order position (11 slots, matching orderItems). Values 0-3 are the frame of a
         * running hit flash.
         */
        int[] flashFrames;           // 命中特效帧 -1=未激活
        /**
         * Entries [0], [1] and [2] are percentage weights for plain items, items 5-8 and the arrow
         * branch. Entry [3] caps how many rotating arrows one order may hold.
         */
        int[] dropChances;           // 订单内容的概率表
        /**
         * showResult sets this to 4. spawnGuest and drawGuests only visit slots below it.
         */
        int guestSlots;              // 可用的客人位数量
        /**
         * Entry [0] is the low bound and [1] the high bound passed to nextRandom for the order
         * length.
         */
        int[] itemRange;             // 订单物品数量范围 [最小值, 最大值]
        /**
         * showResult starts it at 1. Keys 7 and 9 move it, wrapping between 0 and 3.
         */
        int laneIdx;                 // 当前选中的通道 0-3
        int spareCounter;            // 未使用
        // --- 图片数组 ---
        Image[] arrowImages;         // 方向箭头 9张
        /**
         * Entries 1 and 2 are counter pieces drawn by drawBackground; entry 3 highlights the item
         * currently due.
         */
        Image[] bgImages;            // 背景图 4张
        /**
         * Indexed by a guest's foodType 0-17.
         */
        Image[] foodImages;          // 食物图 18张
        /**
         * Entries 0-1 are the waiting pose and 2-6 the pressing pose. Entry 2 is also reused by
         * the serving animation.
         */
        Image[] handImages;          // 手部图 7张
        /**
         * Indexed by a guest's faceIndex, which is shown in place of the food once the guest is
         * satisfied.
         */
        Image[] resultImages;        // 结果图 5张
        Image[] winImages;           // UI 元素 3张
        /**
         * Entries 0-11 come from the cream folder and 12-15 from the sushi folder. Each guest kind
         * uses a body image (0, 4 or 8) plus face and prop images.
         */
        Image[] guestImages;         // 客人图 16张
        /**
         * Entries 0-2 come from one effect set and 3-6 from another. The hit flash and the serving
         * flash both index from 3.
         */
        Image[] flashImages;      // 特效图 7张
        /**
         * Index order follows the file order in loadImages; drawOrderBoard relies on these
         * positions.
         */
        Image[] edgeImages;          // 边框图 8张
        /**
         * Entry 0 is drawn clipped into the order panel, and entries 1 and 2 alternate with frame
         * parity.
         */
        Image[] chefImages;          // 厨师图 3张
        /**
         * Only one serving animation runs at a time. If another order completes while this is
         * true, handleKeyHit settles the pending guest at once.
         */
        boolean serving;             // 是否正在播放上菜动画

        /**
         * Indexed by a guest's frame % 2. Waiting guests keep frame 0, so the offset changes only
         * during the leave animation.
         */
        int[] flickerOffsets = {0, 2};                      // 客人上下晃动的 Y 偏移
        /**
         * Guest x positions are these values plus 9, for example 14 + 9 = 23 for lane 0 in
         * spawnGuest.
         */
        int[] laneX = {14, 71, 127, 183};                   // 四条通道的 X 坐标

        /**
         * Both waiting arrays are indexed by frame % 2.
         */
        int[] waitHandDX = {18, 16};               // 等待时第二只手的 X 偏移
        int[] waitHandDY = {-5, -1};              // 等待时第二只手的 Y 偏移
        /**
         * Both pressing arrays are indexed by frame % 2 and added to the y base of 163.
         */
        int[] pressHandDX = {18, 16};              // 按压时第二只手的 X 偏移
        int[] pressHandDY = {-5, -1};              // 按压时第二只手的 Y 偏移

        /**
         * Indexed by frame % 4, so hand image 6 cycles through four positions during a press.
         */
        int[] shakeDX = {-15, -13, 30, 30};                     // 按压动画的 X 偏移
        int[] shakeDY = {26, 24, 26, 24};                       // 按压动画的 Y 偏移

        /**
         * spawnGuest doubles it while itemTimers[3] is nonzero and uses 0 while itemTimers[2] is
         * nonzero, which stops spawning.
         */
        int spawnInterval;           // 接客间隔帧，数值越小刷新越快
        int targetServed;            // 目标服务人数，达到后关卡胜利
        /**
         * Indexed by mission type. tallyPlate compares base + tally against these values.
         */
        int[] thresholds = {100, 100, 350};    // 三项任务的目标数
        boolean[] cleared = {false, false, false};
        /**
         * Set when a guest spawns and cleared when that guest leaves, so each lane holds at most
         * one guest.
         */
        boolean[] laneBusy;          // 四条通道是否已有客人
        /**
         * A pool of four objects reused between guests; the active flag marks which ones are in
         * use.
         */
        Guest[] guests;              // 客人对象数组

    /**
     * 累加一项任务计数，达到目标时发放奖励并保存
     * @param level    关卡号
     * @param type     任务类型 0-2
     * @param useMapX 为 true 时把 stageLevel 计入进度
     * @return 本次是否刚好完成任务
     */
    public boolean tallyPlate(int level, int type, boolean useMapX) {
        // Added only to the threshold checks; 0 unless useMapX is set.
        int base = 0;
        if ((useMapX)) {
            // When useMapX is true, stageLevel is added to the tally only for the threshold
            // comparisons; the stored tally still rises by 1.
            base = stageLevel;
        }
        // Once a mission is stored as done, or counting is disabled, further calls change nothing,
        // so each reward is granted at most once per level and mission.
        if (tally[type] == -1 || gameData.isMissionDone(level, type + 1)) {
            return false;
        }
        // Counting stops once base + tally reaches the threshold, so tally never goes above
        // thresholds[type] - base.
        if (base + tally[type] < (thresholds[type])) {
            tally[type]++;
            hitCount[type]++;
            // For example, with thresholds[0] = 100 and tally[0] = 99, the increment makes it 100
            // and this branch pays the reward.
            if (base + tally[type] >= (thresholds[type])) {
                // Flat index of three missions per level. Level 17, type 2 gives 16 * 3 + 2 = 50.
                GameData.missionDone[(level - 1) * 3 + type] = true;
                rewardLevel = type + 1;
                // Rewards go to itemCounts[13]: 200, 300 or 500 for missions 1, 2 and 3.
                switch (rewardLevel) {
                    case 1:
                        GameData.itemCounts[13] += 200;
                        break;
                    case 2:
                        GameData.itemCounts[13] += 300;
                        break;
                    case 3:
                        GameData.itemCounts[13] += 500;
                        break;
                }
                // Records completion through gameData as well as the static array, then saves the
                // item counts so the reward persists.
                gameData.markMissionDone(currentGame, type + 1);
                gameData.saveItems();
                animTick = 0;
                // State 66 makes drawFrameDecor show the quest scene; animTick restarts so that
                // scene's timing begins at 0.
                stageState = 66;
                return true;
            }
        }
        return false;
    }

    /**
     * 任务计数清零
     */
    void resetTallies() {
        // Sets counting back on after blockTallies; called when entering stageState 70.
        tally[0] = 0;
        tally[1] = 0;
        tally[2] = 0;
    }

    /**
     * 停用任务计数
     */
    void blockTallies() {
        // Makes tallyPlate ignore every mission until resetTallies runs.
        tally[0] = -1;
        tally[1] = -1;
        tally[2] = -1;
    }

    /**
     * 本局新增计数清零
     */
    void clearHits() {
        hitCount[0] = 0;
        hitCount[1] = 0;
        hitCount[2] = 0;
    }

    /**
     * 从任务计数中扣除本局新增的部分
     */
    void spendTallies() {
        // For example, tally 40 with hitCount 12 drops back to 28, removing this round's progress.
        tally[0] -= hitCount[0];
        tally[1] -= hitCount[1];
        tally[2] -= hitCount[2];
    }

    // 关卡编号固定为 17
    SushiScreen() {
        // Must be set before startStage and showResult, which read it as the level number.
        currentGame = 17;
        loadImages();
        // showResult loops over guests, laneBusy and flashFrames, so these arrays must exist
        // before it runs.
        initArrays();
        startStage(currentGame);
        showResult(true);
    }

    /**
     * 创建客人、通道和特效等数组
     */
    public void initArrays() {
        // Four slots, matching the four lanes in laneBusy and laneX.
        guests = new Guest[4];
        laneBusy = new boolean[4];
        // Same length as orderItems, so the flash slot at any itemIndex exists.
        flashFrames = new int[11];
        dropChances = new int[4];
        itemRange = new int[2];
        for (int i = 0; i < guests.length; i++) {
            guests[i] = new Guest();
            // Eleven slots while orders hold at most 10 items, so the slot after the last item
            // stays -1 and marks the end for handleKeyHit.
            guests[i].orderItems = new int[11];
            guests[i].itemIsArrow = new boolean[11];
        }
        animTick = 0;
        frame = 0;
        timeLimit = 0;
        timeLeft = 0;
    }

    /**
     * 加载本关卡的所有图片资源
     */
    public void loadImages() {

        // All loads share one try block. A failure stops the remaining loads and leaves those
        // array entries null; the exception is printed.
        try {
            arrowImages = new Image[9];
            bgImages = new Image[4];
            foodImages = new Image[18];
            handImages = new Image[7];
            resultImages = new Image[5];
            winImages = new Image[3];
            guestImages = new Image[16];
            flashImages = new Image[7];
            edgeImages = new Image[8];
            chefImages = new Image[3];
            for (int i = 0; i < arrowImages.length; i++) {
                arrowImages[i] = Image.createImage("/img/sushi/arrow_" + i + ".png");
            }

            for (int i = 0; i < bgImages.length; i++) {
                bgImages[i] = Image.createImage("/img/sushi/bg_" + i + ".png");
            }
            for (int i = 0; i < foodImages.length; i++) {
                foodImages[i] = Image.createImage("/img/sushi/food_" + i + ".png");
            }
            for (int i = 0; i < handImages.length; i++) {
                handImages[i] = Image.createImage("/img/sushi/hand_" + i + ".png");
            }
            for (int i = 0; i < resultImages.length; i++) {
                resultImages[i] = Image.createImage("/img/sushi/result_" + i + ".png");
            }
            for (int i = 0; i < winImages.length; i++) {
                winImages[i] = Image.createImage("/img/sushi/win_" + i + ".png");
            }
            // Guest images 0-11 come from the cream folder; 12-15 map to sushi guest files 0-3.
            for (int i = 0; i < guestImages.length; i++) {
                if (i < 12) {
                    guestImages[i] = Image.createImage("/img/cream/guest_" + i + ".png");
                } else {
                    guestImages[i] = Image.createImage("/img/sushi/guest_" + (i - 12) + ".png");
                }
            }
            // Flash images 0-2 use one effect set; 3-6 map to the other set's files 0-3.
            for (int i = 0; i < flashImages.length; i++) {
                if (i < 3) {
                    flashImages[i] = Image.createImage("/img/effect/eff5_" + i + ".png");
                } else {
                    flashImages[i] = Image.createImage("/img/effect/eff3_" + (i - 3) + ".png");
                }
            }
            // Edge file numbers are not consecutive; the array index, not the file number, is what
            // drawOrderBoard uses.
            edgeImages[0] = Image.createImage("/img/menu/edge/L1.png");
            edgeImages[1] = Image.createImage("/img/menu/edge/L2.png");
            edgeImages[2] = Image.createImage("/img/menu/edge/L3.png");
            edgeImages[3] = Image.createImage("/img/menu/edge/L4.png");
            edgeImages[4] = Image.createImage("/img/menu/edge/L6.png");
            edgeImages[5] = Image.createImage("/img/menu/edge/L7.png");
            edgeImages[6] = Image.createImage("/img/menu/edge/L8.png");
            edgeImages[7] = Image.createImage("/img/menu/edge/L10.png");
            chefImages[0] = Image.createImage("/img/menu/character/fam0.png");
            chefImages[1] = Image.createImage("/img/sushi/dad_0.png");
            chefImages[2] = Image.createImage("/img/sushi/dad_1.png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u852b\u5427 \u6aac\u901b\u72fc\u5d14\u7262  \u635e\u56fa\u7624 \u80ba\u7239 \u4fca\u77fe");
        }
    }

    /**
     * 按键分发，按 stageState 所处的状态处理
     */
    public void onEnter(int keyCode) {
        // The case values are stage states shared with LevelScreen. 64 is active play, 68 success,
        // 69 the continue dialog, and 80-83 the menus.
        switch (stageState) {
            case 100:
                handleConfirmKeys(keyCode, currentGame);
                break;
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
                // 游戏进行中
                switch (handMode) {
                    case 0:
                        handleKeyHit(keyCode);
                        switch (keyCode) {
                            // Key 7 moves one lane left and wraps from 0 to 3; key 9 does the
                            // reverse.
                            case Canvas.KEY_NUM7:
                                if (laneIdx > 0) {
                                    laneIdx--;
                                    if (!SoundPlayer.hasPlayer) playEffect("/sound/gselect");
                                } else {
                                    laneIdx = 3;

                                    if (!SoundPlayer.hasPlayer) playEffect("/sound/gselect");
                                }
                                break;
                            case Canvas.KEY_NUM9:
                                if (laneIdx < 3) {
                                    laneIdx++;
                                    if (!SoundPlayer.hasPlayer) playEffect("/sound/gselect");
                                } else {
                                    laneIdx = 0;
                                    if (!SoundPlayer.hasPlayer) playEffect("/sound/gselect");
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        handleKeyHit(keyCode);
                        break;
                }
                // These keys are checked after the hand handling and regardless of handMode.
                switch (keyCode) {
                    // Loads quest text page 6 and switches to state 65, where drawFrameDecor shows
                    // mission progress.
                    case Canvas.KEY_POUND:
                        playEffect("/sound/popup");
                        animTick = 0;
                        loadQuestText(currentGame, 6);
                        stageState = 65;
                        break;
                    // State 67 draws the item panel, with the first item preselected.
                    case Canvas.KEY_STAR:
                        playEffect("/sound/popup");
                        selectedItem = 1;
                        stageState = 67;
                        break;
                    // Key code -6 opens menu state 80 with menuCount 1.
                    case -6:
                        playEffect("/sound/popup");
                        menuCount = 1;
                        stageState = 80;
                        break;
                }
                break;
            case 65:
                handleExitKey(keyCode);
                break;
            case 67:
                handleMainMenuKeys(keyCode);
                break;
            // Success state: the target score is adjusted and the timed score is settled from the
            // same key.
            case 68:
                adjustTargetScore(keyCode);
                settleTimedScore(keyCode);
                break;
            case 69:
                // The tally decision below runs before handleMenuKeys, so tallies are already
                // blocked or rolled back when that handler acts on the choice.
                adjustTargetScore(keyCode);
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        // In the continue dialog, select either disables task counting or, when
                        // menuMode 1 is chosen and at least 5 of itemCounts[13] are held, removes
                        // this round's counts. With fewer than 5, handleMenuKeys shows the notice.
                        if (menuPage != 1)
                        {
                            blockTallies();
                        } else {
                            animTick = 0;
                            switch (menuMode) {
                                case 0:
                                    blockTallies();
                                    break;
                                case 1:
                                    if(GameData.itemCounts[13]>=5){
                                        spendTallies();
                                    } else {
                                    }
                            }
                        }
                        break;

                }
                handleMenuKeys(keyCode);
                break;
            // Counting is turned back on (set to 0) before a new run starts from the rank screen.
            case 70:
                resetTallies();
                handleStartKey(keyCode);
                break;
            case 71:
                settleBonusScore(keyCode);
                break;
            // All four menu states share handleStateKeys. The coupon state with menuCount 2 first
            // repeats the rollback used by the continue dialog.
            case 83:
            case 81:
            case 82:
            case 80:
                // Only menuMode 1 with at least 5 of itemCounts[13] removes this round's counts;
                // menuMode 0 leaves the tallies as they are here.
                if(stageState == 81 && menuCount ==2) {
                    switch (keyCode) {
                        case -5:
                        case Canvas.KEY_NUM5:
                        if (menuPage == 1) {
                            switch (menuMode) {
                                case 0:
                                    break;
                                case 1:
                                    if(GameData.itemCounts[13]>=5){
                                        spendTallies();
                                    }
                                    break;
                            }
                        }
                        break;
                    }
                }
                handleStateKeys(keyCode, currentGame);
                break;
        }

    }

    public void onPause() {
    }

    /**
     * 每帧更新：检查过关与失败
     */
    public void drawTitle() {
        // Runs every frame despite its name. The frame counter and the win and loss checks advance
        // only in state 64.
        animTick++;
        if (stageState == 64) {
            frame++;
            // 服务人数达标，过关
            if (servedCount >= targetServed) {
                playEffect("/sound/success");
                stageState = 68;
                animTick = 0;
                // The return means a win found in the same frame as a star loss takes priority.
                return;
            }
            // 星星用完，失败
            if (starCount == 0) {
                // State 69 shows the continue dialog from drawFrameDecor.
                stageState = 69;
                animTick = 0;
                playEffect("/sound/fail");
                vibrateDevice();
            }
        }
    }

    /**
     * 绘制当前状态的画面
     */
    public void drawFrameDecor() {
        // HUD, status bar and alarm are drawn first and the background next, so each state's
        // content sits on top.
        drawHud();
        drawStatusBar(servedCount, targetServed);
        drawAlarm();
        drawBackground(graphics);

        switch (stageState) {
            case 69:
                // drawGuests also spawns, ages and drains guests, but only in state 64; in states
                // 69, 68 and 66 it just redraws the frozen scene.
                drawGuests(graphics);
                drawHand(graphics);
                drawContinueDialog();
                break;
            case 64:
                drawGuests(graphics);
                drawHand(graphics);
                // Hit flashes and item effects are drawn only during play.
                drawHitFlashes(graphics);
                drawItemEffects();
                break;
            case 68:
                drawGuests(graphics);
                drawHand(graphics);
                drawLevelIntro();
                break;
            case 65:
                gameData.drawBackground();
                drawStatusPanel(currentGame);
                // Passes each mission threshold next to its current tally for the progress panel.
                drawMissionResult(currentGame, thresholds[0], tally[0], thresholds[1], tally[1], thresholds[2], tally[2]);
                break;
            case 84:
            case 71:
                drawClearScene();
                break;
            case 66:
                drawGuests(graphics);
                drawHand(graphics);
                drawQuestScene();
                break;
            case 100:
                drawReturnDialog();
                break;
            case 61:
                gameData.drawBackground();
                drawStatusPanel(currentGame);
                drawMissionPanel(currentGame);
                break;
            case 60:
                drawSubMenu(currentGame);
                break;
            case 62:
                // State 62 has no stage drawing of its own; updateAnimation draws it.
                updateAnimation();
                break;

            case 70:
                drawRankScreen(currentGame, runScore);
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
            case 67:
                drawItemPanel();
                break;
        }
    }

    /**
     * 在空闲的客人位上生成一位新客人，每次最多一位
     */
    private void spawnGuest() {
        // Starts at lane 0 and is replaced by a free lane before use.
        int targetLane = 0;
        int arrowCount = 0;
        int interval = 0;
        // With no item timer running the interval is spawnInterval. A running itemTimers[3]
        // doubles it (17 becomes 34). A running itemTimers[2] leaves it 0 and blocks spawning.
        if (itemTimers[3] == 0) {
            if (itemTimers[2] == 0) {
                interval = spawnInterval;
            }
        } else {
            interval = spawnInterval << 1;
        }
        // Takes the first inactive slot whose turn has come and returns after filling it, so at
        // most one guest appears per call.
        for (int slot = 0; slot < guestSlots; slot++) {
            if (stageState == 64) {
                // 间隔为 0 时不生成客人
                if (!guests[slot].active && interval != 0 && frame % interval == 0) {
                    // Draws again until a free lane comes up; a lane stays busy until its guest
                    // leaves.
                    targetLane = nextRandom(0, 3);
                    while (laneBusy[targetLane]) { // 通道已占用时重新选择
                        targetLane = nextRandom(0, 3);
                    }
                    // Chooses which result image replaces the food once this guest is satisfied.
                    guests[slot].faceIndex = nextRandom(0, 4);
                    guests[slot].itemIndex = 0;
                    guests[slot].lane = targetLane;
                    guests[slot].kind = nextRandom(0, 2);
                    guests[slot].orderLength = 0;
                    guests[slot].extraCount = 0;
                    laneBusy[guests[slot].lane] = true;

                    // Each x is laneX plus 9; every lane uses the same y.
                    switch (guests[slot].lane) {
                        case 0:
                            guests[slot].x = 23;
                            guests[slot].y = offsetY + 106;
                            break;
                        case 1:
                            guests[slot].x = 80;
                            guests[slot].y = offsetY + 106;
                            break;
                        case 2:
                            guests[slot].x = 136;
                            guests[slot].y = offsetY + 106;
                            break;
                        case 3:
                            guests[slot].x = 192;
                            guests[slot].y = offsetY + 106;
                            break;
                    }

                    // Clears all 11 slots so stale items from the slot's last guest cannot follow
                    // the new order.
                    for (int k = 0; k < guests[slot].orderItems.length; k++) {
                        guests[slot].orderItems[k] = -1;
                    }

                    // 按概率表生成订单内容
                    int itemTotal = nextRandom(itemRange[0], itemRange[1]);
                    for (int k = 0; k < itemTotal; k++) {
                        // rnd is checked against cumulative weights. With 85/10/5, a roll of 1-85
                        // gives a plain item 0-4, 86-95 an item 5-8, and 96-100 the arrow branch.
                        int rnd = nextRandom(1, 100);
                        if (dropChances[0] >= rnd) {
                            guests[slot].orderItems[k] = nextRandom(0, 4);
                            guests[slot].itemIsArrow[k] = false;
                        } else if (dropChances[0] + dropChances[1] >= rnd) {
                            guests[slot].orderItems[k] = nextRandom(5, 8);
                            guests[slot].itemIsArrow[k] = false;
                            if (guests[slot].orderItems[k] >= 5 && guests[slot].orderItems[k] <= 8) {
                                // Each item 5-8 counts once toward mission 1 when this guest is
                                // served.
                                guests[slot].extraCount++;
                            }
                        } else {
                            // arrowCount is local to this call and this call fills one guest, so
                            // dropChances[3] caps rotating arrows per order. Later arrow rolls
                            // fall back to plain items.
                            if (arrowCount < dropChances[3]) {
                                // 会自行转动的箭头
                                guests[slot].orderItems[k] = nextRandom(0, 3);
                                guests[slot].itemIsArrow[k] = true;
                                arrowCount++;
                            } else {
                                guests[slot].orderItems[k] = nextRandom(0, 4);
                                guests[slot].itemIsArrow[k] = false;
                            }
                        }

                        guests[slot].orderLength++;
                    }
                    // foodType 2 also counts toward mission 2 in settleServe.
                    guests[slot].foodType = nextRandom(0, 17);
                    // Patience grows with order length: 5 items give (2 + 10) * 20 = 240 gauge
                    // units.
                    guests[slot].gaugeMax = (2 + guests[slot].orderLength * 2) * 10 * 2;
                    guests[slot].gaugeWidth = guests[slot].gaugeMax;
                    guests[slot].state = 0;
                    guests[slot].frame = 0;
                    guests[slot].animating = false;
                    guests[slot].active = true;
                    return;
                }
            }
        }
    }

    /**
     * 重置本局状态，并按 stageLevel 设置难度
     */
    public void showResult(boolean jumpFlag) {

        animTick = 0;
        roundScore = 0;
        roundGoal = 0;


        frame = 0;
        // All four guest slots are in use for this stage.
        guestSlots = 4;
        servedCount = 0;
        handMode = 0;
        laneIdx = 1;
        speedHalved = false;
        timeStopped = false;
        elementsCleared = false;
        itemInUse = false;
        bonusFlag = false;
        freezeTicks = 0;
        sceneIndex = 0;
        clearHits();
        // Clearing the item timers restores normal spawn timing and gauge draining.
        for (int i = 0; i < itemTimers.length; i++) {
            itemTimers[i] = 0;
        }
        for (int i = 0; i < laneBusy.length; i++) {
            laneBusy[i] = false;
        }
        for (int i = 0; i < guests.length; i++) {
            guests[i].active = false;
        }
        for (int i = 0; i < flashFrames.length; i++) {
            flashFrames[i] = -1;
        }

        // The rules below derive difficulty from stageLevel after the reset.
        loadClearImages();

        // Difficulty rises with stageLevel. For example, at stageLevel 10 the spawn interval is 20 - 3 = 17
        // frames, the target is 25 guests and orders hold 4-6 items. The floor of 2 keeps the
        // interval positive from stageLevel 58 up.
        spawnInterval = 20 - (stageLevel - 1) / 3;
        if (spawnInterval < 2) spawnInterval = 2;
        // Stage level 1 needs 7 guests served.
        targetServed = 5 + stageLevel * 2;
        itemRange[1] = 4 + stageLevel / 5;
        // The cap of 10 keeps at least one -1 slot at the end of each 11-slot order. At stageLevel 30
        // and above, orders hold 8-10 items.
        if (itemRange[1] > 10) itemRange[1] = 10;
        // The range is always two items wide. At stageLevel 1 it is 2 to 4, since 4 + 1 / 5 = 4.
        itemRange[0] = itemRange[1] - 2;
        // Stars: 3 up to stageLevel 24, 4 up to stageLevel 34, 5 beyond.
        if (stageLevel <= 24) {
            starCount = 3;
        } else if (stageLevel <= 34) {
            starCount = 4;
        } else {
            starCount = 5;
        }
        // Each table row sums [0]+[1]+[2] to 100. Up to stageLevel 8, [2] is 0 and no arrows can appear.
        if (stageLevel <= 4) {
            dropChances[0] = 95;
            dropChances[1] = 5;
            dropChances[2] = 0;
            dropChances[3] = 0;
        } else if (stageLevel <= 8) {
            dropChances[0] = 90;
            dropChances[1] = 10;
            dropChances[2] = 0;
            dropChances[3] = 0;
        } else if (stageLevel <= 12) {
            dropChances[0] = 85;
            dropChances[1] = 10;
            dropChances[2] = 5;
            dropChances[3] = 1;
        } else if (stageLevel <= 16) {
            dropChances[0] = 80;
            dropChances[1] = 15;
            dropChances[2] = 5;
            dropChances[3] = 1;
        } else if (stageLevel <= 20) {
            dropChances[0] = 75;
            dropChances[1] = 15;
            dropChances[2] = 5;
            dropChances[3] = 2;
        } else if (stageLevel <= 24) {
            dropChances[0] = 70;
            dropChances[1] = 20;
            dropChances[2] = 10;
            dropChances[3] = 2;
        } else if (stageLevel <= 28) {
            dropChances[0] = 65;
            dropChances[1] = 20;
            dropChances[2] = 15;
            dropChances[3] = 3;
        } else if (stageLevel <= 32) {
            dropChances[0] = 60;
            dropChances[1] = 25;
            dropChances[2] = 15;
            dropChances[3] = 3;
        } else if (stageLevel <= 36) {
            dropChances[0] = 55;
            dropChances[1] = 25;
            dropChances[2] = 20;
            dropChances[3] = 4;
        } else if (stageLevel <= 40) {
            dropChances[0] = 50;
            dropChances[1] = 30;
            dropChances[2] = 20;
            dropChances[3] = 4;
        } else {
            dropChances[0] = 45;
            dropChances[1] = 30;
            dropChances[2] = 25;
            dropChances[3] = 5;
        }

    }

    /**
     * 绘制上菜动画，结束时结算
     */
    private void drawServing(Graphics g) {
        // Runs once per drawHand call, so it advances one step per drawn frame in any state that
        // draws the hand.
        if (!this.serving) {
            return;
        }
        // Drawn at lastServedLane, not laneIdx, with the dish bobbing by frame % 2.
        g.drawImage(this.handImages[2], this.laneX[this.lastServedLane] + 5, 128 + this.frame % 2, 0);
        g.drawImage(this.foodImages[this.guests[this.servedGuest].foodType], this.laneX[this.lastServedLane] + 25, 142 + this.frame % 2, Graphics.HCENTER | Graphics.VCENTER);
        if (this.effectStep < 4) {
            g.drawImage(this.flashImages[this.effectStep + 3], this.laneX[this.lastServedLane] + 25, 142, Graphics.HCENTER | Graphics.VCENTER);
        }
        // Calls with effectStep 0-4 draw and advance; the sixth call, at 5, ends serving and
        // settles the guest.
        if (this.effectStep < 5) {
            this.effectStep++;
        } else {
            this.serving = false;
            settleServe(this.servedGuest);
        }
    }

    /**
     * 结算一位已完成订单的客人
     */
    private void settleServe(int slot) {
        // Score grows by the order length, so a 6-item order is worth 6.
        servedCount++;
        roundScore += this.guests[slot].orderLength;
        // Mission 0 counts every served guest. The false flag keeps stageLevel out of the
        // threshold check.
        tallyPlate(currentGame, 0, false);
        // Mission 1 gets one count per item 5-8 in the order.
        for (int i = 0; i < this.guests[slot].extraCount; i++) {
            tallyPlate(currentGame, 1, false);
        }
        // Mission 2 counts only guests whose food was type 2.
        if (this.guests[slot].foodType == 2) {
            tallyPlate(currentGame, 2, false);
        }
    }

    /**
     * 绘制手部
     */
    private void drawHand(Graphics g) {
        switch (handMode) {
            case 0: // 等待按键
                // The waiting hand sits at the selected lane and jitters by frame parity.
                g.drawImage(this.handImages[0], this.laneX[this.laneIdx] + frame % 2, 158 + frame % 2, 0);
                g.drawImage(this.handImages[1], this.laneX[this.laneIdx] + waitHandDX[frame % 2], 158 + waitHandDY[frame % 2], 0);
                break;
            case 1: // 按压动画
                // The pressing pose layers five hand images around the selected lane.
                g.drawImage(this.handImages[2], this.laneX[this.laneIdx] + frame % 2, 158 + frame % 2, 0);
                g.drawImage(this.handImages[3], this.laneX[this.laneIdx] + pressHandDX[frame % 2], 163 + pressHandDY[frame % 2], 0);
                g.drawImage(this.handImages[6], this.laneX[this.laneIdx] + shakeDX[frame % 4], 158 + shakeDY[frame % 4], 0);
                g.drawImage(this.handImages[4], this.laneX[this.laneIdx] - 10 - frame % 2, 160 - frame % 2, 0);
                g.drawImage(this.handImages[5], this.laneX[this.laneIdx] + 37 + frame % 2, 149 - frame % 2, 0);
                // Once the guest being served has left, the hand drops back to waiting on its own,
                // even without a key.
                if (!this.guests[this.activeGuest].active) {
                    // 客人已离开，回到等待状态
                    handMode = 0;
                }
        }
        // The serving animation is drawn last so it sits over the hands; it advances only where
        // drawHand is called.
        drawServing(g);

    }

    /**
     * 绘制并更新所有在场客人
     */
    private void drawGuests(Graphics g) {
        // Spawning happens only during play; other states show the guests as they are.
        if (this.stageState == 64) {
            this.spawnGuest();
        }
        for (int guestIdx = 0; guestIdx < this.guestSlots; guestIdx++) {
            if (this.guests[guestIdx].active) {
                // A waiting guest whose face timer has run out gets a new 5-10 frame timer on
                // frames divisible by a random 10-15.
                if (this.stageState == 64 && this.guests[guestIdx].waitTicks <= 0
                        && this.frame % nextRandom(10, 15) == 0) {
                    this.guests[guestIdx].waitTicks = nextRandom(5, 10);
                }

                // kind picks the body images (0, 4 or 8). state picks the face: the waiting
                // overlay while waitTicks lasts, the angry face for 1 and the happy face for 2.
                switch (this.guests[guestIdx].kind) {
                    case 0:
                        switch (this.guests[guestIdx].state) {
                            case 0:
                                g.drawImage(this.guestImages[0], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[14], this.guests[guestIdx].x - 21, this.guests[guestIdx].y + 20
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);

                                // Post-decrement: the overlay shows while the timer is still
                                // positive, and the timer runs down even outside play.
                                if (this.guests[guestIdx].waitTicks-- > 0) {
                                    g.drawImage(this.guestImages[3], this.guests[guestIdx].x + 10,
                                            this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[0], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[1], this.guests[guestIdx].x + 6,
                                        this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[14], this.guests[guestIdx].x - 21, this.guests[guestIdx].y + 20
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[0], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[2], this.guests[guestIdx].x + 8,
                                        this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[14], this.guests[guestIdx].x - 21, this.guests[guestIdx].y + 20
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                        }
                        break;
                    case 1:
                        switch (this.guests[guestIdx].state) {
                            case 0:
                                g.drawImage(this.guestImages[4], this.guests[guestIdx].x, this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[13], this.guests[guestIdx].x - 7, this.guests[guestIdx].y + 18
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                if (this.guests[guestIdx].waitTicks-- > 0) {
                                    g.drawImage(this.guestImages[7], this.guests[guestIdx].x + 7,
                                            this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[4], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[5], this.guests[guestIdx].x + 6,
                                        this.guests[guestIdx].y + 9 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[13], this.guests[guestIdx].x - 7, this.guests[guestIdx].y + 18
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[4], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[6], this.guests[guestIdx].x + 5,
                                        this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[13], this.guests[guestIdx].x - 7, this.guests[guestIdx].y + 18
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                        }
                        break;
                    case 2:
                        switch (this.guests[guestIdx].state) {
                            case 0:
                                g.drawImage(this.guestImages[8], this.guests[guestIdx].x, this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[12], this.guests[guestIdx].x - 11, this.guests[guestIdx].y + 16
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                if (this.guests[guestIdx].waitTicks-- > 0) {
                                    g.drawImage(this.guestImages[11], this.guests[guestIdx].x + 7,
                                            this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[8], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[9], this.guests[guestIdx].x + 4,
                                        this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[12], this.guests[guestIdx].x - 11, this.guests[guestIdx].y + 16
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[8], this.guests[guestIdx].x,
                                        this.guests[guestIdx].y - this.flickerOffsets[this.guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[10], this.guests[guestIdx].x + 4,
                                        this.guests[guestIdx].y + 11 - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                g.drawImage(this.guestImages[12], this.guests[guestIdx].x - 11, this.guests[guestIdx].y + 16
                                        - this.flickerOffsets[guests[guestIdx].frame % 2], Graphics.TOP | Graphics.LEFT);
                                break;
                        }
                        break;
                }
                // Only during play: an animating guest counts frames up to 7, then an angry or
                // satisfied guest leaves and frees its lane.
                if (this.stageState == 64) {
                    // Guests that are not animating have frame reset to 0 every frame.
                    if (!this.guests[guestIdx].animating || this.guests[guestIdx].frame >= 7) {
                        if (this.guests[guestIdx].state == 1 || this.guests[guestIdx].state == 2) {
                            // 动画结束，客人离开
                            this.guests[guestIdx].active = false;
                            this.guests[guestIdx].animating = false;
                            this.laneBusy[this.guests[guestIdx].lane] = false;
                        }
                        this.guests[guestIdx].frame = 0;
                    } else {
                        this.guests[guestIdx].frame = this.guests[guestIdx].frame + 1;
                    }
                }

                // Gauge bar is 20 px wide, black behind and red (16711680 = 0xFF0000) for the
                // remaining time.
                this.drawGauge(g, this.guests[guestIdx].x + 8, this.guests[guestIdx].y + 33, this.guests[guestIdx].gaugeWidth, this.guests[guestIdx].gaugeMax, 20, 3, 0, 16711680);
                if (this.stageState == 64 && this.guests[guestIdx].state == 0) {
                    // Drains one unit per frame unless an item timer slows or stops it (see
                    // gaugeDrains).
                    if (gaugeDrains()) {
                        this.guests[guestIdx].gaugeWidth--;
                    }
                    // An empty gauge makes the guest angry and costs a star, just like a wrong
                    // key.
                    if (this.guests[guestIdx].gaugeWidth <= 0) {
                        // 等待时间耗尽，客人生气
                        this.guests[guestIdx].state = 1;
                        this.guests[guestIdx].frame = 0;
                        this.guests[guestIdx].animating = true;
                        starCount--;
                        // Stars never go below 0; drawTitle treats 0 as the loss condition.
                        if(starCount <=0) {
                            starCount = 0;
                        } else {
                            playEffect("/sound/despari");
                        }
                    }
                }
                // Drawn 42 px above the guest, under the food or result image that follows.
                g.drawImage(this.guestImages[15], this.guests[guestIdx].x, this.guests[guestIdx].y - 42, 0);
                // A satisfied guest's food is replaced by the result image chosen at spawn.
                if (this.guests[guestIdx].state == 2) {
                    g.drawImage(this.resultImages[this.guests[guestIdx].faceIndex], this.guests[guestIdx].x + 17, this.guests[guestIdx].y - 28, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    g.drawImage(this.foodImages[this.guests[guestIdx].foodType], this.guests[guestIdx].x + 17, this.guests[guestIdx].y - 28, Graphics.HCENTER | Graphics.VCENTER);
                }
                this.drawOrderItems(g, guestIdx);
            }
        }
    }

    /**
     * 绘制当前通道客人的订单
     */
    private void drawOrderItems(Graphics g, int slot) {
        // Orders are shown only for waiting guests; angry or satisfied guests have nothing left to
        // press.
        if (this.guests[slot].state == 1 || this.guests[slot].state == 2) {
            return;
        }
        if (this.laneBusy[this.laneIdx]) {
            if (this.guests[slot].lane == this.laneIdx) {
                if (this.guests[slot].state == 0) {
                    if (this.guests[slot].orderItems[this.guests[slot].itemIndex] != -1) {
                        // Items are centered around viewWidth with 20 px spacing: for viewWidth
                        // 240 and 5 items, (240 - 80) >> 1 = 80, so items sit at 80, 100, ...,
                        // 160. This highlight marks itemIndex.
                        g.drawImage(this.bgImages[3], (this.viewWidth - 20 * (this.guests[slot].orderLength - 1) >> 1) + 20 * this.guests[slot].itemIndex, this.offsetY + 238, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                for (int i = 0; i < this.guests[slot].orderLength; i++) {
                    if (this.guests[slot].orderItems[i] != -1) {
                        if (this.laneIdx == this.guests[slot].lane) {
                            if (this.guests[slot].itemIsArrow[i]) {
                                // 转动箭头每 20 帧换一个方向
                                if (this.guests[slot].gaugeWidth % 20 == 0 && this.stageState == 64 && gaugeDrains()) {
                                    if (this.guests[slot].state == 0) {
                                        // Turns 0 to 1 to 2 to 3 and back to 0, stepping through
                                        // the values for keys 2, 6, 8 and 4.
                                        if (this.guests[slot].orderItems[i] < 3) {
                                            this.guests[slot].orderItems[i] = this.guests[slot].orderItems[i] + 1;
                                        } else {
                                            this.guests[slot].orderItems[i] = 0;
                                        }
                                    }
                                }
                                // Rotating arrows bob by frame parity so they stand out from fixed
                                // items.
                                g.drawImage(this.arrowImages[this.guests[slot].orderItems[i]], (this.viewWidth - 20 * (this.guests[slot].orderLength - 1) >> 1) + 20 * i, this.offsetY + 238 - this.frame % 2, Graphics.HCENTER | Graphics.VCENTER);
                            } else {
                                g.drawImage(this.arrowImages[this.guests[slot].orderItems[i]], (this.viewWidth - 20 * (this.guests[slot].orderLength - 1) >> 1) + 20 * i, this.offsetY + 238, Graphics.HCENTER | Graphics.VCENTER);
                            }
                            g.drawImage(this.winImages[2], 32, this.offsetY + 198, 0);
                            g.drawImage(this.foodImages[this.guests[slot].foodType], 118, this.offsetY + 209, Graphics.HCENTER | Graphics.VCENTER);
                            g.drawImage(this.winImages[1], 132, this.offsetY + 204, 0);
                            g.setColor(16739584);
                            // The progress bar is 66 px at full length: 2 of 5 items done gives 2
                            // * 66 / 5 = 26 px.
                            g.fillRect(136, this.offsetY + 208, this.guests[slot].itemIndex * 66 / this.guests[slot].orderLength, 3);
                        }
                    }
                }
            }
        }
    }

    /**
     * 绘制命中特效
     */
    private void drawHitFlashes(Graphics g) {

        // Scans only the positions in activeGuest's order.
        for (int i = 0; i < this.guests[this.activeGuest].orderLength; i++) {
            if (this.flashFrames[i] != -1) {
                // Frame values 0-3 map to flash images 3-6.
                g.drawImage(this.flashImages[3 + this.flashFrames[i]], (this.viewWidth - 20 * (this.guests[this.activeGuest].orderLength - 1) >> 1) + 20 * i, this.offsetY + 238, Graphics.HCENTER | Graphics.VCENTER);
                // Each flash lasts four frames and then returns to -1 (inactive).
                if (this.flashFrames[i] < 4) {
                    this.flashFrames[i] = this.flashFrames[i] + 1;
                    if (this.flashFrames[i] >= 4) {
                        this.flashFrames[i] = -1;
                    }
                }
            }
        }
    }

    /**
     * 绘制订单面板的边框
     */
    private void drawOrderBoard(Graphics g) {
        // White panel base; the edge pieces below are placed around it at fixed offsets.
        g.setColor(16777215);
        g.fillRect(21, this.offsetY + 208, 200, 50);

        g.drawImage(this.edgeImages[0], 15, this.offsetY + 208, 0);
        g.drawImage(this.edgeImages[1], 199, this.offsetY + 210, 0);
        g.drawImage(this.edgeImages[2], 15, this.offsetY + 238, 0);
        g.drawImage(this.edgeImages[3], 199, this.offsetY + 237, 0);

        g.drawImage(this.edgeImages[4], 40, this.offsetY + 208, 0);
        g.drawImage(this.edgeImages[4], 98, this.offsetY + 208, 0);
        g.drawImage(this.edgeImages[4], 127, this.offsetY + 208, 0);
        g.drawImage(this.edgeImages[5], 13, this.offsetY + 213, 0);
        g.drawImage(this.edgeImages[6], 218, this.offsetY + 211, 0);
        g.drawImage(this.edgeImages[7], 38, this.offsetY + 255, 0);
        g.drawImage(this.edgeImages[7], 108, this.offsetY + 253, 0);
        g.drawImage(this.edgeImages[7], 128, this.offsetY + 254, 0);
        // The chef fills the panel only when the selected lane has no guest, since drawOrderItems
        // uses the panel otherwise.
        if (!this.laneBusy[this.laneIdx]) {
            drawChef(g);
        }
    }

    /**
     * 当前通道无客人时，在面板中绘制厨师
     */
    private void drawChef(Graphics g) {
        int tick = 0;
        // The clip keeps the large image inside the panel window. It is reset to the full view
        // right after, or every later drawing would be clipped too.
        g.setClip(82, offsetY + 210, 65, 48);
        g.drawImage(chefImages[0], 82, offsetY + 191, 0);
        g.setClip(0, 0, viewWidth, viewHeight);
        // Outside play tick stays 0, so the chef and decorations hold still.
        if (stageState == 64) {
            tick = frame;
        }
        if (tick % 2 == 0) {
            g.drawImage(chefImages[1], 96, offsetY + 227, 0);
        } else {
            g.drawImage(chefImages[2], 96, offsetY + 227, 0);
        }
        g.drawImage(winImages[0], 42 + tick % 2, offsetY + 220 - tick % 2, 0);
        g.drawImage(this.winImages[0], 160 + tick % 2, offsetY + 234 + tick % 2, 0);
    }

    /**
     * 处理当前通道客人的订单按键：按对前进一步，按错客人生气
     */
    private void handleKeyHit(int key) {
        // Acts on the waiting guest in the selected lane; laneBusy allows at most one such guest.
        for (int guestIdx = 0; guestIdx < this.guests.length; guestIdx++) {
            if (this.laneBusy[this.laneIdx] && this.guests[guestIdx].lane == this.laneIdx && this.guests[guestIdx].state == 0) {
                // Only these order keys are judged. Other keys, such as 7, 9, # and *, pass
                // through with no penalty.
                switch (key) {
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM8:
                    case -5:
                    case -4:
                    case -3:
                    case -2:
                    case -1:
                        // Each key family plays its own sound on a match.
                        if (this.matchesKey(guestIdx, key)) {
                            switch (key) {
                                case Canvas.KEY_NUM2:
                                case -1:
                                    playEffect("/sound/a03");
                                    break;
                                case Canvas.KEY_NUM4:
                                case -3:
                                    playEffect("/sound/a01");
                                    break;
                                case Canvas.KEY_NUM5:
                                case -5:
                                    playEffect("/sound/a05");
                                    break;
                                case Canvas.KEY_NUM6:
                                case -4:
                                    playEffect("/sound/a02");
                                    break;
                                case Canvas.KEY_NUM8:
                                case -2:
                                    playEffect("/sound/a04");
                                    break;
                            }
                            this.handMode = 1;
                            this.activeGuest = guestIdx;
                            // Starts the flash at the position just matched before itemIndex moves
                            // past it.
                            this.flashFrames[this.guests[guestIdx].itemIndex] = 0;
                            this.guests[guestIdx].itemIndex = this.guests[guestIdx].itemIndex + 1;
                            // Orders hold at most 10 of the 11 slots, so the next slot exists; -1
                            // there means the order is finished.
                            if (this.guests[guestIdx].orderItems[this.guests[guestIdx].itemIndex] == -1) {
                                // 订单完成，开始上菜
                                this.guests[guestIdx].state = 2;
                                this.guests[guestIdx].animating = true;
                                this.guests[guestIdx].frame = 0;
                                this.lastServedLane = this.laneIdx;
                                this.handMode = 0;
                                playEffect("/sound/accept");
                                // If the previous serving animation is still running, its guest is
                                // settled now so no served guest is lost when servedGuest is
                                // overwritten.
                                if (this.serving) {
                                    settleServe(this.servedGuest);
                                }
                                this.effectStep = 0;
                                this.serving = true;
                                this.activeGuest = guestIdx;
                                this.servedGuest = guestIdx;
                                return;
                            }
                            return;
                        }
                        // Any judged key that does not match angers the guest at once and costs a
                        // star.
                        this.handMode = 0;
                        this.guests[guestIdx].state = 1;
                        this.guests[guestIdx].animating = true;
                        this.guests[guestIdx].frame = 0;
                        starCount--;
                        if(starCount <=0) {
                            starCount = 0;
                        } else {
                            playEffect("/sound/despari");
                        }
                        return;
                }
            }
        }
        return;
    }

    /**
     * 判断按键是否符合订单的当前一项
     * @param guest 客人索引
     * @param key   按键码
     * @return 符合时返回 true
     */
    private boolean matchesKey(int guest, int key) {

        // Each direction key matches its base item (0-3) or, if that is the current item, its
        // special item 5-8. For example, key 4 with current item 6 gives 6, and with current item
        // 3 gives 3.
        int keyItem = -1;
        switch (key) {
            case Canvas.KEY_NUM2:
            case -1:
                if (this.guests[guest].orderItems[this.guests[guest].itemIndex] == 7) {
                    keyItem = 7;
                } else {
                    keyItem = 0;
                }
                break;
            case Canvas.KEY_NUM4:
            case -3:
                if (this.guests[guest].orderItems[this.guests[guest].itemIndex] == 6) {
                    keyItem = 6;
                } else {
                    keyItem = 3;
                }
                break;
            case Canvas.KEY_NUM5:
            case -5:
                // Key 5 only ever matches item 4.
                keyItem = 4;
                break;
           case Canvas.KEY_NUM6:
            case -4:
               if (this.guests[guest].orderItems[this.guests[guest].itemIndex] == 8) {
                   keyItem = 8;
               } else {
                   keyItem = 1;
               }
                break;
            case Canvas.KEY_NUM8:
            case -2:
                if (this.guests[guest].orderItems[this.guests[guest].itemIndex] == 5) {
                    keyItem = 5;
                } else {
                keyItem = 2;
                }
                break;
       }
        // keyItem starts at -1 and order items are never negative, so a key not listed above never
        // matches.
        if (this.guests[guest].orderItems[this.guests[guest].itemIndex] == keyItem) {
            return true;
        }
        return false;
    }

    /**
     * 绘制背景与订单面板
     */
    private void drawBackground(Graphics g) {
        // The order panel is drawn last so its contents sit over the counter images.
        g.drawImage(this.bgImages[2], 20, this.offsetY + 158, 0);
        g.drawImage(this.bgImages[1], 76, this.offsetY + 162, 0);
        g.drawImage(this.bgImages[2], 170, this.offsetY + 158, 0);
        drawOrderBoard(g);
    }

    /**
     * 绘制进度条，高度固定为 3
     */
    private void drawGauge(Graphics g, int x, int y, int value, int maxValue, int barWidth, int barHeight, int backColor, int fillColor) {
        // For example, value 120 of max 240 on a 20 px bar fills 120 * 20 / 240 = 10 px. Guest
        // gauges start at 40 or more, so maxValue is not 0 here.
        g.setColor(backColor);
        g.fillRect(x, y, barWidth, 3);
        g.setColor(fillColor);
        g.fillRect(x, y, value * barWidth / maxValue, 3);
    }

    /**
     * 本帧等待进度条是否减少
     */
    private boolean gaugeDrains() {
        // While itemTimers[3] runs, the gauge drains only on even timer values (about half speed).
        // While itemTimers[2] runs, it does not drain at all.
        if (itemTimers[3] == 0) {
            return itemTimers[2] == 0;
        }
        return itemTimers[3] % 2 == 0;
    }

    /**
     * One pooled guest. spawnGuest fills its fields, drawGuests ages and draws it, and
     * handleKeyHit advances its order.
     */
    class Guest {
        int kind;              // 客人种类 0-2
        boolean animating;     // 是否正在播放离开动画
        int itemIndex;         // 当前要按的订单项
        int orderLength;       // 订单项数量
        /**
         * Eleven slots; the first -1 after the items marks the end of the order.
         */
        int[] orderItems;      // 订单内容，-1=空
        int foodType;          // 所点的食物 0-17
        int extraCount;        // 订单中 5-8 类项的数量
        int frame;             // 动画帧
        int state;             // 0=等待, 1=生气, 2=满意
        /**
         * Counts down from gaugeMax in drawGuests; reaching 0 while waiting makes the guest angry.
         */
        int gaugeWidth;        // 剩余等待时间
        int gaugeMax;          // 最大等待时间
        int x;                 // X 坐标
        int y;                 // Y 坐标
        int lane;              // 所在通道 0-3
        boolean[] itemIsArrow; // 该项是否为转动箭头
        boolean active;        // 是否在场
        int faceIndex;         // 满意时显示的结果图
        int waitTicks;         // 等待表情剩余帧数
    }
}
