/*
 * Runs one lane-based shooting stage on the MIDP lcdui API. drawFrameDecor is the per-frame entry
 * point. It draws the HUD and backdrop, then, by stageState, calls drawEnemies (which also draws
 * the player in depth order), the shot routines and overlays, and these routines move sprites and
 * resolve hits as they draw. onEnter only records intent in fields such as animState, moveDir and
 * facing, or switches stageState, and drawPlayer carries it out on later frames. Enemies and shots
 * sit in fixed pools reused through their active flags, showResult resets a round and its
 * stageLevel-based difficulty, and drawTitle ends the round on hitCount or starCount.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * GuardStage is a lane-based stage. The player stands on one of four lanes, shoots left or right,
 * and must reach targetHits knock-downs before starCount runs out. All game logic runs inside the
 * draw methods, and most of it advances only while stageState is 64. Other states redraw the same
 * scene without moving anything.
 */
public class GuardStage extends LevelScreen {

    // ========== 图片 ==========
    Image[] bgImages;
    /**
     * Player frames. Left-facing poses use indices 0 to 5 and 12, right-facing poses 6 to 11 and
     * 13, as drawPlayer picks them by animState, facing and animFrame.
     */
    Image[] dadImages;
    /**
     * Bat overlays for type 2 walkers while they are still in phase 0. Indices 0 to 2 go with
     * leftward frames and 3 to 5 with rightward ones.
     */
    Image[] batImages;
    /**
     * Indices 0 and 1 alternate on animTick parity for straight enemy shots, and 2 and 3 alternate
     * the same way for the player's shot.
     */
    Image[] bulletImages;
    /**
     * Throwing pose of type 2 enemies. Index 1 is used when dir is 0 and index 0 when dir is 1.
     */
    Image[] ene1Images;
    /**
     * Type 3 sprites. Index 0 is the body and index 1 the object it carries and drops, drawn 36
     * pixels below the body while it travels.
     */
    Image[] ene2Images;
    /**
     * Walker frames shared by types 0, 2 and 4: 0 to 2 for leftward movement and 3 to 5 for
     * rightward. The four-step cycle reuses the middle frame (1 or 4) on step 3.
     */
    Image[] ene3Images;
    /**
     * Net-throwing pose of type 4 enemies, index 0 facing left and 1 facing right.
     */
    Image[] ene4Images;
    /**
     * Knocked-down sprite, indexed by the dir the enemy gets when it is hit.
     */
    Image[] enedieImages;
    /**
     * Mid-jump sprite, indexed by dir and drawn 6 pixels above the enemy's y.
     */
    Image[] enejumpImages;
    /**
     * Index 0 is the net in flight and index 1 the net drawn over a netted player.
     */
    Image[] netImages;
    /**
     * Overlay drawn above the player while itemTimers[4] is nonzero. These two files load from
     * /img/fish/ rather than /img/guard/.
     */
    Image[] godImages;

    // ========== 基础坐标与状态 ==========
    int playerX;
    /**
     * Top of the player sprite. It only ever holds a lane value minus 36, from lanes[0] - 36 to
     * lanes[3] - 36. The lanes are 30 pixels apart, so one vertical step of 30 moves exactly one
     * lane. lanes is computed from offsetY in a field initializer, so it uses the offsetY in
     * effect when the object is built.
     */
    int playerY;
    int reservedA;
    int reservedB;
    /**
     * 0 is idle, 1 or 5 walking, 2 attacking, 3 hit and 4 netted. Movement keys work only below 3
     * and firing only below 2. Enemy damage also applies only below 3, so a hit or net cannot land
     * on top of another.
     */
    int animState;
    /**
     * Frame counter within the current animState, which drawPlayer wraps per state. Idle wraps
     * after 3 and walking after 2. Attacking and hit end after 3, returning to idle, and netted
     * ends after 20.
     */
    int animFrame;
    int extraTicksA;
    int bonusTimer;
    int penaltyCount;
    int attackTimer;

    // 朝向（0=左，1=右）
    int facing;

    // 移动方向：0上 1下 2左 3右
    int moveDir;

    // 受击闪烁计时
    int flashTimer;
    int stunTimer;

    int[] scores;
    int missCount;
    int lifeLoss;
    /**
     * Raised only when the player's shot knocks an enemy down. Knock-downs from killEnemies do not
     * count. drawTitle reports success once it reaches targetHits.
     */
    int hitCount;
    int targetHits;

    /**
     * Advances only in state 64, through drawTitle, and is reset only by showResult. Unlike
     * animTick, player hits do not reset it, so it gives the invincibility overlay a steady blink.
     */
    int frameTick;
    int reservedC;
    int reservedD;
    int reservedE;
    int reservedF;

    // y坐标排序数组（用于Z轴叠加绘制）
    int[][] drawOrder; // [idx][sortY]
    /**
     * Swap scratch for the depth sort. Only indices 0 and 1 are used: one holds the saved slot
     * index and the other its y.
     */
    int[] sortTemp;

    // 车道Y坐标（4条道路）
    int[] lanes = {offsetY + 150, offsetY + 180, offsetY + 210, offsetY + 240};

    // 敌人跳跃概率与生成间隔
    int spawnChance;
    /**
     * Spawn attempts happen only when animTick is a multiple of this value, so a larger value
     * means fewer enemies. Because it is a divisor, it must never be zero.
     */
    int spawnInterval;

    /**
     * Vertical step of a flying net for each move. After six moves the net expires. The offsets
     * sum to +7, so a net ends 7 pixels lower and 42 pixels further along than where it started.
     */
    int[] arcOffsets = {-5, -3, 0, 3, 5, 7};

    // 攻击中标志
    boolean attacking;

    // 左右按键互换
    boolean mirrored;

    boolean reservedFlagA;

    boolean victory;
    /**
     * Set by every damaging hit and kept until flashTimer runs out. While it is set, further
     * damage is ignored and the idle and walk poses are drawn only on even flashTimer values.
     */
    boolean justHit;

    // 对象数组
    Enemy[] enemies;
    /**
     * Five reusable enemy projectiles. fireEnemyShot takes the first inactive one and fires
     * nothing when all five are in flight.
     */
    Projectile[] enemyShots;

    /**
     * A single slot, so only one player shot can be in flight. Pressing fire while it flies still
     * plays the attack pose but launches nothing.
     */
    Projectile[] playerShots;

    // 三项任务的本局增量、进度与目标
    int[] missionDeltas = {0, 0, 0};
    /**
     * missionDeltas counts only this round's increments, so applyMissionDeltas can take them back out of
     * missionProgress. A progress value of -1 marks a mission as closed until resetMissionProgress runs.
     */
    int[] missionProgress = {0, 0, 0};
    /**
     * Targets for the three counters. Mission 0 counts shot knock-downs and mission 1 counts shot
     * knock-downs of type 2 enemies. Mission 2 counts type 3 drops that land without hitting the
     * player.
     */
    int[] missionTargets = {240, 100, 100};
    boolean[] missionFlags = {false, false, false};

    // 敌人跳跃时的Y偏移表
    int[] jumpOffsetsY = {-10, -10, -8, -8, 6};
    /**
     * These values are subtracted step by step for a downward jump: -10, -8, -7, -7 and 2 sum to
     * -30, so y grows by 30, one lane. jumpOffsetsY above sums to -30 when added, which is one
     * lane up.
     */
    int[] jumpOffsetsBack = {-10, -8, -7, -7, 2};

    // 内部类：敌人
    class Enemy {
        /**
         * spawnEnemy assigns only 0, 2, 3 or 4. drawEnemy handles 1 the same way as 0.
         */
        int type;      // 类型：0-4
        /**
         * Top-left of the sprite. Collision tests use fixed offsets and box sizes from this point
         * rather than width and height.
         */
        int x, y;
        /**
         * Read by the off-screen tests and by the starting x of rightward enemies. spawnEnemy sets
         * 30 for every type.
         */
        int width;
        int height;
        /**
         * Pixels per tick, from nextRandom(3, 6) at spawn. A jumping enemy moves speed / 3
         * sideways, which is 1 for speeds 3 to 5 and 2 for speed 6.
         */
        int speed;
        int dir;       // 方向：0左 1右
        /**
         * 0 adds jumpOffsetsY and climbs one lane. 1 subtracts jumpOffsetsBack and drops one lane.
         */
        int jumpDir;    // 跳跃方向
        /**
         * Step counter shared by several phases. It drives the 0 to 3 walk cycle, serves as the 0
         * to 4 index into the jump tables, and counts the attack steps of types 2 and 4.
         */
        int frame;
        /**
         * For type 3, the position of the dropped object. landX stays fixed while landY falls.
         */
        int landX;
        int landY;
        /**
         * For type 3, the row the dropped object falls to. It is playerY + 5, captured when the
         * drop starts, so later player moves do not retarget it.
         */
        int mainY;
        /**
         * Ticks of blinking after a type 3 object lands, counted up to 10. A hit on the player
         * sets it straight to 10.
         */
        int vanishTimer;
        int phase;     // 状态：0=移动,1=攻击,2=攻击后移动,3=被击倒,5=跳跃
        boolean active;
        /**
         * Rolled at spawn against spawnChance. drawJumper sets it back to true when a jump ends,
         * so an enemy that has jumped may jump again.
         */
        boolean needJump;
        /**
         * For types 2 and 4, marks that the one attack has started so it is not repeated. For type
         * 3, marks that a dropped object is still live.
         */
        boolean pendingAttack;
    }

    // 内部类：投射物（包含子弹与球）
    class Projectile {
        /**
         * 1 is a straight shot and 2 an arcing net. drawEnemyShots draws only these two types.
         */
        int type;
        /**
         * 0 moves left and any other value moves right.
         */
        int dir;
        int phase; // 抛物线已走步数
        int x, y;
        /**
         * Both fire methods set w and h to 19. Player-shot hit tests read them, while enemy-shot
         * tests use fixed box sizes.
         */
        int w;
        int h;
        boolean active;
    }

    // 内部类：姿态数据
    class Pose {
        int action;
        int frame;
        int offsetY;
        int animFrame;
        boolean flipX;
    }

    // 累加任务进度，达成时发放奖励
    public boolean tryCompleteMission(int scene, int mission, boolean withMapBonus) {
        // Adds one to a mission counter and pays the reward at the moment the target is reached.
        // Returns true only on the call that completes the mission. Closed missions (-1), missions
        // already cleared and counters already at target are left unchanged. With withMapBonus the
        // value of stageLevel is added as a head start; for example, stageLevel 10 against a target of 100
        // completes after 90 steps.
        int bonus = 0;
        if (withMapBonus) {
            bonus = stageLevel;
        }
        // The mission + 1 arguments use 1-based mission numbers, while the arrays here are
        // 0-based.
        if (missionProgress[mission] != -1 && !gameData.isMissionDone(scene, mission + 1) && bonus + missionProgress[mission] < missionTargets[mission]) {
            missionProgress[mission]++;
            missionDeltas[mission]++;
            if (bonus + missionProgress[mission] >= missionTargets[mission]) {
                // Flags are stored three per scene, so scene 20, mission 2 is index 59.
                GameData.missionDone[(scene - 1) * 3 + mission] = true;
                // rewardLevel 1, 2 or 3 pays 200, 300 or 500 into itemCounts[13].
                rewardLevel = mission + 1;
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
                    default:
                        break;
                }
                // The completion is recorded through gameData, and saveItems then persists the new
                // item count.
                gameData.markMissionDone(currentGame, mission + 1);
                gameData.saveItems();
                animTick = 0;
                // State 66 shows the quest scene. There, drawFrameDecor draws the enemies without
                // moving them, so play stops while it is shown, and animTick restarts from 0 for
                // that screen.
                stageState = 66;
                return true;
            }
        }
        return false;
    }

    /**
     * Called for each key handled in state 70, before handleStartKey, so missions closed by
     * disableMissions reopen.
     */
    void resetMissionProgress() {
        missionProgress[0] = 0;
        missionProgress[1] = 0;
        missionProgress[2] = 0;
    }

    void disableMissions() {
        // -1 makes tryCompleteMission refuse every further step until resetMissionProgress runs.
        missionProgress[0] = -1;
        missionProgress[1] = -1;
        missionProgress[2] = -1;
    }

    /**
     * Called from showResult at the start of each round.
     */
    void clearMissionDeltas() {
        missionDeltas[0] = 0;
        missionDeltas[1] = 0;
        missionDeltas[2] = 0;
    }

    /**
     * Example: progress was 30 when the round began and 12 hits this round raised it to 42.
     * Rolling back restores 30.
     */
    void applyMissionDeltas() {
        // Returns each counter to its value at the start of this round. missionDeltas itself is cleared
        // only by showResult.
        missionProgress[0] -= missionDeltas[0];
        missionProgress[1] -= missionDeltas[1];
        missionProgress[2] -= missionDeltas[2];
    }

    /**
     * loadImages and initObjects must run before showResult, which reads the enemy and shot slots
     * and derives difficulty from stageLevel. currentGame is set before startStage and the other
     * scene-numbered calls that read it.
     */
    GuardStage() {
        // The stage passes scene 20 to every gameData, quest and menu call that takes a scene.
        currentGame = 20;
        loadImages();
        initObjects();
        startStage(currentGame);
        // Sets up the first round: player position, empty pools and the stageLevel-based
        // difficulty.
        showResult(true);
    }

    // 初始化对象数组
    public void initObjects() {
        // The pool sizes cap the screen at six enemies, five enemy projectiles and one player
        // shot.
        enemies = new Enemy[6];
        enemyShots = new Projectile[5];
        playerShots = new Projectile[1];

        // 初始化敌人对象（多个）
        for (int i = 0; i < enemies.length; i++) {
            // Each slot is created once here and reused for the whole stage. showResult only
            // clears the active flags.
            enemies[i] = new Enemy();
        }
        // 初始化敌人投射物
        for (int i = 0; i < enemyShots.length; i++) {
            enemyShots[i] = new Projectile();
        }
        // 初始化玩家投射物
        for (int i = 0; i < playerShots.length; i++) {
            playerShots[i] = new Projectile();
        }

        // 初始化排序数组（敌人数量+1个玩家）
        drawOrder = new int[enemies.length + 1][2];
        // drawOrder and this scratch array both have seven entries: enemy slots 0 to 5 plus the
        // player at index 6.
        sortTemp = new int[enemies.length + 1];

        animTick = 0;
        timeLimit = 0;
        timeLeft = 0;
        // showResult overwrites starCount with a stageLevel-based value, so this 3 holds only
        // until the constructor calls it.
        starCount = 3;
    }

    /**
     * All arrays are allocated before any image loads. If a load throws, every array exists, but
     * entries from the failing one onward stay null.
     */
    public void loadImages() {
        try {
            bgImages = new Image[4];
            dadImages = new Image[14];
            batImages = new Image[6];
            bulletImages = new Image[4];
            ene1Images = new Image[2];
            ene2Images = new Image[2];
            ene3Images = new Image[6];
            ene4Images = new Image[2];
            enedieImages = new Image[2];
            netImages = new Image[2];
            enejumpImages = new Image[2];
            godImages = new Image[2];
            for (int i = 0; i < bulletImages.length; i++) bulletImages[i] = Image.createImage("/img/guard/bullet_" + i + ".png");

            for (int i = 0; i < batImages.length; i++) batImages[i] = Image.createImage("/img/guard/bat_" + i + ".png");

            for (int i = 0; i < bgImages.length; i++) bgImages[i] = Image.createImage("/img/guard/bg_" + i + ".png");

            for (int i = 0; i < dadImages.length; i++) dadImages[i] = Image.createImage("/img/guard/dad_" + i + ".png");

            for (int i = 0; i < ene1Images.length; i++) ene1Images[i] = Image.createImage("/img/guard/ene1_" + i + ".png");

            for (int i = 0; i < ene2Images.length; i++) ene2Images[i] = Image.createImage("/img/guard/ene2_" + i + ".png");

            for (int i = 0; i < ene3Images.length; i++) ene3Images[i] = Image.createImage("/img/guard/ene3_" + i + ".png");

            for (int i = 0; i < ene4Images.length; i++) ene4Images[i] = Image.createImage("/img/guard/ene4_" + i + ".png");

            for (int i = 0; i < enedieImages.length; i++) enedieImages[i] = Image.createImage("/img/guard/enedie_" + i + ".png");

            for (int i = 0; i < enejumpImages.length; i++) enejumpImages[i] = Image.createImage("/img/guard/enejump_" + i + ".png");

            for (int i = 0; i < netImages.length; i++) netImages[i] = Image.createImage("/img/guard/net_" + i + ".png");

            for (int i = 0; i < godImages.length; i++) godImages[i] = Image.createImage("/img/fish/god_" + i + ".png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u9738\u70d915 \u635e\u56fa\u7624\u80ba\u7239\u4fca\u77fe");
        }
    }

    /**
     * Keys are dispatched by the current screen state in stageState; 64 is active play.
     */
    public void onEnter(int keycode) {
        switch (stageState) {
            // States other than 64 pass keys to shared screen handlers, along with the scene
            // number where a handler takes one.
            case 60:
                handleSubMenuKeys(keycode, currentGame);
                break;

            case 61:
                handleCancelKey(keycode);
                break;

            case 62:
                handleHoldKey(keycode);
                break;

            case 64:
                // In play, keys only set intent. drawPlayer performs the walk or lane step on
                // later frames.
                switch (keycode) {
                    // Key code -6 leaves play for state 80 with menuCount 1, the menu drawn by
                    // drawItemMenu.
                    case -6:
                        playEffect("/sound/popup");
                        menuCount = 1;
                        stageState = 80;
                        break;

                    case -5:
                    case KEY_NUM5:
                        // Firing is allowed from idle or walking only, so an attack, hit or net
                        // cannot be cut short. The shot spawns 8 pixels left of playerX or 40
                        // pixels right of it, 5 below playerY. If the single slot is busy, only
                        // the pose plays.
                        if (animState < 2) {
                            animState = 2;
                            animFrame = 0;
                            attackTimer = 0;
                            if (facing == 0) {
                                fireShot(0, playerX - 8, playerY + 5);
                            } else {
                                fireShot(1, playerX + 40, playerY + 5);
                            }
                        }
                        break;

                    case -4:
                    case KEY_NUM6:
                        if (animState < 3) {
                            // With mirrored set, the left and right keys swap. showResult clears
                            // it, so every round starts unmirrored.
                            if (!mirrored) {
                                moveDir = 3;
                                facing = 1;
                            } else {
                                moveDir = 2;
                                facing = 0;
                            }
                            animState = 1;
                            animFrame = 0;
                        }
                        break;

                    case -3:
                    case KEY_NUM4:
                        if (animState < 3) {
                            if (!mirrored) {
                                moveDir = 2;
                                facing = 0;
                            } else {
                                moveDir = 3;
                                facing = 1;
                            }
                            animState = 1;
                            animFrame = 0;
                        }
                        break;

                    case -2:
                    case KEY_NUM8:
                        // Vertical keys leave facing unchanged, so the walk pose that follows
                        // keeps looking the same way.
                        if (animState < 3) {
                            if (!mirrored) {
                                moveDir = 1;
                            } else {
                                moveDir = 0;
                            }
                            animState = 1;
                            animFrame = 0;
                        }
                        break;

                    case -1:
                    case KEY_NUM2:
                        if (animState < 3) {
                            if (!mirrored) {
                                moveDir = 0;
                            } else {
                                moveDir = 1;
                            }
                            animFrame = 0;
                            animState = 1;
                        }
                        break;

                    // Loads quest text 6 and opens state 65, the mission result screen, which
                    // shows the three targets against progress.
                    case '#':
                        playEffect("/sound/popup");
                        animTick = 0;
                        loadQuestText(currentGame, 6);
                        stageState = 65;
                        break;

                    // State 67 draws the item panel over the paused scene, with the first item
                    // selected.
                    case '*':
                        playEffect("/sound/popup");
                        selectedItem = 1;
                        stageState = 67;
                        break;
                }
                break;

            case 65:
                handleExitKey(keycode);
                break;

            case 67:
                handleMainMenuKeys(keycode);
                break;

            // On the success screen the same key goes first to adjustTargetScore and then to
            // settleTimedScore.
            case 68:
                adjustTargetScore(keycode);
                settleTimedScore(keycode);
                break;

            case 69:
                // Mission bookkeeping is settled before handleMenuKeys acts on the same key. On page
                // 1 with mode 1 and at least 5 of itemCounts[13], this round's mission progress is
                // rolled back. Mode 0, or any other page, closes the missions. Too few items
                // switches to page 2 instead.
                adjustTargetScore(keycode);
                switch (keycode) {
                    case -5:
                    case KEY_NUM5:
                        if (menuPage == 1) {
                            animTick = 0;
                            switch (menuMode) {
                                case 0:
                                    disableMissions();
                                    break;
                                case 1:
                                    if (GameData.itemCounts[13] >= 5) {
                                        applyMissionDeltas();
                                    } else {
                                    }
                                    break;
                            }
                        } else {
                            disableMissions();
                        }
                        break;
                }
                handleMenuKeys(keycode);
                break;

            case 70:
                resetMissionProgress();
                handleStartKey(keycode);
                break;

            // State 71 is the clear scene. Its keys go to settleBonusScore.
            case 71:
                settleBonusScore(keycode);
                break;

            case 80:
            case 81:
            case 82:
            case 83:
                // Repeats the rollback of state 69 for the menu route. Key code 53 is '5', the
                // same key as KEY_NUM5. The rollback needs state 81, menuCount 2, page 1, mode 1
                // and at least 5 of itemCounts[13].
                if (stageState == 81 && menuCount == 2 && (keycode == -5 || keycode == 53) && menuPage == 1 && menuMode == 1 && GameData.itemCounts[13] >= 5) {
                    applyMissionDeltas();
                }
                handleStateKeys(keycode, currentGame);
                break;

            case 100:
                handleConfirmKeys(keycode, currentGame);
                break;
        }
    }

    public void useItemEight() {

        // Item 8 must be unlocked and its timer idle. Otherwise the wrong-key sound plays and
        // nothing else changes.
        if (!unlockedItems[8] || itemTimers[8] != 0) {
            playEffect("/sound/wrong");
            return;
        } else {
            // Each use costs one of itemCounts[7], saved right away. It starts itemTimers[8] at
            // 10, returns to play and knocks down every active enemy. With no stock, only the
            // short sound plays.
            if (GameData.itemCounts[7] > 0) {
                itemInUse = true;

                GameData.itemCounts[7]--;
                gameData.saveItems();
                itemTimers[8] = 10;
                stageState = 64;
                killEnemies();
            } else {
                playEffect("/sound/short");
            }
        }

    }

    // 击倒场上所有敌人
    public void killEnemies() {
        // Every active enemy switches to the knocked-down phase and adds 5 + (stageLevel - 1) / 5 to the
        // score, which is 7 at stageLevel 11. These knock-downs do not count toward hitCount or mission
        // progress.
        for (int i = 0; i < enemies.length; i++) {
            if (enemies[i].active) {
                enemies[i].phase = 3;
                roundScore += 5 + (stageLevel - 1) / 5;
            }
        }
    }

    public void drawTitle() {
        // animTick counts every tick in every state. frameTick and the win and loss checks run
        // only in play.
        animTick++;
        if (stageState == 64) {
            frameTick++;
            // Success waits until SoundPlayer.hasPlayer is false. Until then the loss test below
            // still runs, so a round at its target can still end in state 69 if starCount is 0.
            if (hitCount >= targetHits && !SoundPlayer.hasPlayer) {
                playEffect("/sound/success");
                stageState = 68; // 成功切场景
                return;
            }

            // Losing switches to state 69, the continue dialog, and restarts animTick. Since
            // stageState leaves 64, this block does not run again.
            if (starCount == 0) {
                stageState = 69;
                animTick = 0;
                playEffect("/sound/fail");
                vibrateDevice();
            }
        }
    }

    private void drawBackground(Graphics g) {
        // 绘制背景装饰物
        g.drawImage(bgImages[0], 35, offsetY + 55, g.TOP | g.LEFT);
        // Fixed decor placed relative to offsetY, like the lanes. bgImages[3] is stamped at five
        // spots.
        g.drawImage(bgImages[2], 141, offsetY + 60, g.TOP | g.LEFT);
        g.drawImage(bgImages[1], 100, offsetY + 78, g.TOP | g.LEFT);
        g.drawImage(bgImages[3], 179, offsetY + 117, g.TOP | g.LEFT);
        g.drawImage(bgImages[3], 8, offsetY + 119, g.TOP | g.LEFT);
        g.drawImage(bgImages[3], 141, offsetY + 129, g.TOP | g.LEFT);
        g.drawImage(bgImages[3], 169, offsetY + 227, g.TOP | g.LEFT);
        g.drawImage(bgImages[3], 129, offsetY + 240, g.TOP | g.LEFT);
    }

    // 绘制玩家
    private void drawPlayer(Graphics g) {

        // drawPlayer is reached only through drawEnemies in depth order, so the player appears
        // only in states that call drawEnemies. Each call draws the pose for animState and facing,
        // advances animFrame, applies queued movement while walking, and counts flashTimer down.
        switch (animState) {
            case 0:
                switch (facing) {
                    case 0:
                        switch (animFrame) {
                            case 0:
                            case 1:
                                // While justHit is set, the pose is drawn only on even flashTimer
                                // values, so the sprite blinks through the 20-tick flash.
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[0], playerX, playerY + 1, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[0], playerX - 1, playerY + 1, g.TOP | g.LEFT);
                                }
                                break;
                            case 2:
                            case 3:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[2], playerX, playerY + 2, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[2], playerX, playerY + 2, g.TOP | g.LEFT);
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (animFrame) {
                            case 0:
                            case 1:
                                if (justHit) {
                                    // Right-facing frames are drawn 13 pixels right of playerX and
                                    // left-facing ones near playerX. Hit boxes use playerX + 15 or
                                    // + 17 either way.
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[8], playerX + 13, playerY + 1, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[8], playerX + 13, playerY + 1, g.TOP | g.LEFT);
                                }
                                break;
                            case 2:
                            case 3:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[6], playerX + 13, playerY + 2, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[6], playerX + 13, playerY + 2, g.TOP | g.LEFT);
                                }

                                break;
                            default:
                                break;
                        }
                        break;
                }
                // While itemTimers[4] is nonzero, the overlay shows. Below 50 it draws frame 1
                // only on even frameTick values. At 50 or more it alternates both frames. It draws
                // on BaseCanvas.graphics rather than g.
                if (itemTimers[4] != 0) {
                    if (itemTimers[4] < 50) {
                        if (frameTick % 2 == 0) BaseCanvas.graphics.drawImage(godImages[1], playerX - 5, playerY - 10, 0);

                    } else {
                        BaseCanvas.graphics.drawImage(godImages[frameTick % 2], playerX - 5, playerY - 10, 0);
                    }
                }
                // The idle cycle advances only in play, so it holds still on pause screens. The
                // other poses advance whenever the player is drawn.
                if (stageState == 64) {
                    animFrame++;
                    if (animFrame > 3) {
                        animFrame = 0;
                    }
                }

                break;

            case 1: // 行走
            case 5:
                switch (facing) {
                    case 0:
                        switch (animFrame) {
                            case 0:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[1], playerX - 1, playerY - 1, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[1], playerX - 1, playerY - 1, g.TOP | g.LEFT);
                                }
                                // The step sound plays on frame 0 of each walk cycle, and only
                                // when no other sound is active.
                                if (!SoundPlayer.hasPlayer) playEffect("/sound/cmove");
                                break;
                            case 1:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[2], playerX, playerY + 2, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[2], playerX, playerY + 2, g.TOP | g.LEFT);
                                }
                                break;
                            case 2:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[3], playerX - 1, playerY, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[3], playerX - 1, playerY, g.TOP | g.LEFT);
                                }
                                break;
                        }
                        break;
                    case 1:
                        switch (animFrame) {
                            case 0:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[7], playerX + 13, playerY - 1, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[7], playerX + 13, playerY - 1, g.TOP | g.LEFT);
                                }
                                if (!SoundPlayer.hasPlayer) playEffect("/sound/cmove");
                                break;
                            case 1:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[8], playerX + 13, playerY + 1, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[8], playerX + 13, playerY + 1, g.TOP | g.LEFT);
                                }
                                break;
                            case 2:
                                if (justHit) {
                                    if (flashTimer % 2 == 0) g.drawImage(dadImages[9], playerX + 13, playerY, g.TOP | g.LEFT);
                                } else {
                                    g.drawImage(dadImages[9], playerX + 13, playerY, g.TOP | g.LEFT);
                                }
                                break;
                        }
                        break;
                }
                // 行走动画帧更新（0-2）
                animFrame++;
                if (animFrame > 2) {
                    animFrame = 0;
                }
                if (itemTimers[4] != 0) {
                    if (itemTimers[4] < 50) {
                        if (frameTick % 2 == 0) BaseCanvas.graphics.drawImage(godImages[1], playerX - 5, playerY - 10, 0);

                    } else {
                        BaseCanvas.graphics.drawImage(godImages[frameTick % 2], playerX - 5, playerY - 10, 0);
                    }
                }
                // A vertical move clears keyHeld, so each press moves one lane when there is room,
                // and the check below then returns to idle. Example: from lanes[2] - 36, one up
                // press gives lanes[1] - 36. Horizontal moves repeat 10 pixels per frame while
                // keyHeld stays true, clamped to 30 through viewWidth - 70.
                switch (moveDir) {
                    case 0: // 上
                        if (playerY > lanes[0] - 36) {
                            keyHeld = false;
                            playerY -= 30;
                            if (playerY < lanes[0] - 36) playerY = lanes[0] - 36; // 限制在最上车道
                        }
                        break;
                    case 1: // 下
                        if (playerY < lanes[3] - 36) {
                            keyHeld = false;
                            playerY += 30;
                            if (playerY > lanes[3] - 36) playerY = lanes[3] - 36; // 限制在最下车道
                        }
                        break;
                    case 2: // 左
                        if (keyHeld && playerX > 30) {
                            playerX -= 10;
                            if (playerX < 30) playerX = 30;
                        }
                        break;
                    case 3: // 右
                        if (keyHeld && playerX < viewWidth - 70) {
                            playerX += 10;
                            if (playerX > viewWidth - 70) {
                                playerX = viewWidth - 70;
                            }
                        }
                        break;
                }
                // Ends the walk when the key is released or after a lane step.
                if (!keyHeld) {
                    animState = 0; // 恢复待机
                    animFrame = 0;
                }
                break;

            // Frame 0 shows one pose and frames 1 to 3 another. After four frames the player is
            // idle again. This pose does not blink for justHit.
            case 2: // 攻击状态
                switch (facing) {
                    case 0: // 左
                        if (animFrame == 0) {
                            g.drawImage(dadImages[4], playerX + 7, playerY + 1, g.TOP | g.LEFT);
                        } else {
                            g.drawImage(dadImages[12], playerX + 4, playerY + 3, g.TOP | g.LEFT);
                        }
                        break;
                    case 1: // 右
                        if (animFrame == 0) {
                            g.drawImage(dadImages[10], playerX + 6, playerY + 1, g.TOP | g.LEFT);
                        } else {
                            g.drawImage(dadImages[13], playerX + 14, playerY + 3, g.TOP | g.LEFT);
                        }

                        break;
                }
                if (itemTimers[4] != 0) {
                    if (itemTimers[4] < 50) {
                        if (frameTick % 2 == 0) BaseCanvas.graphics.drawImage(godImages[1], playerX - 5, playerY - 10, 0);

                    } else {
                        BaseCanvas.graphics.drawImage(godImages[frameTick % 2], playerX - 5, playerY - 10, 0);
                    }

                }
                animFrame++;
                if (animFrame > 3) {
                    attacking = false;
                    animState = 0;
                    animFrame = 0;
                }
                break;

            // Shown for four frames after a shot, a walker or a dropped object hits the player,
            // then idle resumes. justHit lasts longer because it follows flashTimer.
            case 3: // 受击状态
                switch (facing) {
                    case 0:
                        g.drawImage(dadImages[5], playerX + 2, playerY + 1, g.TOP | g.LEFT);
                        break;
                    case 1:
                        g.drawImage(dadImages[11], playerX + 10, playerY + 1, g.TOP | g.LEFT);
                        break;
                }
                animFrame++;
                if (animFrame > 3) {
                    animState = 0;
                    animFrame = 0;
                }
                break;

            // The netted state lasts 21 frames (0 to 20), with the net image shifted one pixel on
            // odd frames. Movement and firing keys are ignored meanwhile, since animState is 4.
            case 4: // 被网住

                switch (facing) {
                    case 0:
                        g.drawImage(dadImages[5], playerX + 2, playerY + 1, g.TOP | g.LEFT);
                        break;
                    case 1:
                        g.drawImage(dadImages[11], playerX + 10, playerY + 1, g.TOP | g.LEFT);
                        break;
                }
                g.drawImage(netImages[1], playerX + animFrame % 2, playerY - 5, g.TOP | g.LEFT);
                animFrame++;
                if (animFrame > 20) {
                    animState = 0;
                    animFrame = 0;
                }
                break;
        }

        // Example: a hit sets flashTimer to 20. Twenty draws bring it to 0, and the next draw
        // clears justHit, so justHit stays set across 21 player draws.
        if (flashTimer > 0) {
            flashTimer--;
        } else {
            justHit = false;
        }
    }

    // 发射子弹
    private void fireShot(int dir, int x, int y) {
        // Takes the first free slot. With one slot, this fires only when no player shot is active.
        // The gun sound plays only when no other sound is active.
        for (int i = 0; i < playerShots.length; i++) {
            if (!playerShots[i].active) {
                if (!SoundPlayer.hasPlayer) playEffect("/sound/gun");
                playerShots[i].dir = dir;
                playerShots[i].active = true;
                playerShots[i].w = 19;
                playerShots[i].h = 19;
                playerShots[i].x = x;
                playerShots[i].y = y;
                return;
            }
        }
    }

    // 发射敌人投射物
    private void fireEnemyShot(int dir, int type, int x, int y) {
        // Every shot type gets the same 19 by 19 size and the given starting point. phase is
        // zeroed so a reused slot starts its net arc from the first offset. If all five slots are
        // active, no shot is fired.
        int shotX = x;
        int shotY = y;
        for (int i = 0; i < enemyShots.length; i++) {
            if (!enemyShots[i].active) {
                // 发射音效
                if (!SoundPlayer.hasPlayer) playEffect("/sound/wood");
                enemyShots[i].dir = dir;
                enemyShots[i].type = type;
                enemyShots[i].phase = 0;
                enemyShots[i].active = true;
                switch (enemyShots[i].type) {
                    case 0:
                        enemyShots[i].w = 19;
                        enemyShots[i].h = 19;
                        enemyShots[i].x = shotX;
                        enemyShots[i].y = shotY;
                        break;
                    case 1:
                        enemyShots[i].w = 19;
                        enemyShots[i].h = 19;
                        enemyShots[i].x = shotX;
                        enemyShots[i].y = shotY;
                        break;
                    case 2:
                        enemyShots[i].w = 19;
                        enemyShots[i].h = 19;

                        enemyShots[i].x = shotX;
                        enemyShots[i].y = shotY;
                        break;
                }
                return;
            }
        }
    }

    // 绘制玩家子弹
    private void drawPlayerShots(Graphics g) {
        // Draws the player shot and, only in play, tests it before moving it. Each active enemy
        // counts as a 20 by 20 box at its x and y, and the two facing branches run the same test.
        // A hit enemy is knocked away from the player: it gets dir 1 when the player stands to its
        // right, and drawDying then carries it left.
        for (int i = 0; i < playerShots.length; i++) {
            if (playerShots[i].active) {
                // 绘制子弹
                g.drawImage(bulletImages[2 + animTick % 2], playerShots[i].x, playerShots[i].y, g.TOP | g.LEFT);

                if (stageState == 64) {
                    // 检查是否击中敌人
                    for (int j = 0; j < enemies.length; j++) {
                        if (enemies[j].active) {
                            if (facing == 1) {// 右
                                if (rectsIntersect(playerShots[i].x, playerShots[i].y, playerShots[i].w, playerShots[i].h, enemies[j].x, enemies[j].y, 20, 20)) {
                                    playerShots[i].active = false;
                                    if (playerX > enemies[j].x) {
                                        enemies[j].dir = 1;
                                    } else {
                                        enemies[j].dir = 0;
                                    }
                                    enemies[j].phase = 3;
                                    // Each knock-down adds 5 + (stageLevel - 1) / 5 to the score,
                                    // raises hitCount and advances mission 0, plus mission 1 when
                                    // the enemy is type 2. The return ends the scan because the
                                    // only shot is spent.
                                    roundScore += 5 + (stageLevel - 1) / 5;
                                    playEffect("/sound/receive01");
                                    hitCount++;

                                    tryCompleteMission(currentGame, 0, false);
                                    if (enemies[j].type == 2) tryCompleteMission(currentGame, 1, false);

                                    return;
                                }
                            } else {
                                if (rectsIntersect(playerShots[i].x, playerShots[i].y, playerShots[i].w, playerShots[i].h, enemies[j].x, enemies[j].y, 20, 20)) {
                                    playerShots[i].active = false;
                                    if (playerX > enemies[j].x) {
                                        enemies[j].dir = 1;
                                    } else {
                                        enemies[j].dir = 0;
                                    }
                                    enemies[j].phase = 3;
                                    roundScore += 5 + (stageLevel - 1) / 5;
                                    playEffect("/sound/receive01");
                                    hitCount++;
                                    tryCompleteMission(currentGame, 0, false);
                                    if (enemies[j].type == 2) tryCompleteMission(currentGame, 1, false);

                                    return;
                                }
                            }

                        }

                    }
                    // 移动子弹
                    if (playerShots[i].dir == 0) {
                        // The shot moves 10 pixels per frame. It is freed on the first frame it is
                        // found at or past the left edge (x at most 0) or the right edge (x at
                        // least viewWidth).
                        if (playerShots[i].x > 0) {
                            playerShots[i].x -= 10;
                        } else {
                            playerShots[i].active = false;
                        }
                    } else {
                        if (playerShots[i].x < viewWidth) {
                            playerShots[i].x += 10;

                        } else {
                            playerShots[i].active = false;
                        }
                    }
                }

            }
        }
    }

    // 绘制敌人投射物与碰撞
    private void drawEnemyShots(Graphics g) {
        // Enemy shots move only in play and share one timing rule. While itemTimers[3] is nonzero
        // they step only on its even values. While itemTimers[3] is zero and itemTimers[2] is
        // nonzero they stand still. Hit tests still run while a shot is held.
        for (int i = 0; i < enemyShots.length; i++) {
            if (enemyShots[i].active) {
                switch (enemyShots[i].type) {
                    case 1: // 直线飞行

                        g.drawImage(bulletImages[animTick % 2], enemyShots[i].x, enemyShots[i].y, g.TOP | g.LEFT);
                        // 更新状态
                        if (stageState == 64) {
                            // 更新位置
                            if (enemyShots[i].dir == 0) {
                                if (enemyShots[i].x > 0) {
                                    if (itemTimers[3] == 0) {
                                        if (itemTimers[2] == 0) enemyShots[i].x -= 10;

                                    } else if (itemTimers[3] % 2 == 0) {
                                        enemyShots[i].x -= 10;
                                    }
                                    // 撞击检测
                                    if (itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 15, playerY, 20, 20, enemyShots[i].x, enemyShots[i].y, 10, 10)) {
                                        // The player box is 20 by 20 at playerX + 15 for leftward
                                        // shots (+ 17 for rightward), against a 10 by 10 shot box.
                                        // A straight shot costs one star and 100 of timeLeft,
                                        // starts the hit pose and a 20-tick flash, and frees the
                                        // shot. No damage lands while itemTimers[4] is nonzero,
                                        // animState is 3 or more, or justHit is set. The return
                                        // skips the other shots this frame.
                                        animState = 3; // 受击状态
                                        timeLeft -= 100;
                                        justHit = true;
                                        flashTimer = 20;
                                        animFrame = 0;
                                        enemyShots[i].active = false;
                                        animTick = 0;
                                        starCount--;
                                        playEffect("/sound/receive01");
                                        vibrateDevice();
                                        if (starCount <= 0) {
                                            starCount = 0;
                                        }
                                        return;
                                    }
                                } else {
                                    enemyShots[i].active = false;
                                }
                            } else {
                                if (enemyShots[i].x < viewWidth) {
                                    if (itemTimers[3] == 0) {
                                        if (itemTimers[2] == 0) enemyShots[i].x += 10;

                                    } else if (itemTimers[3] % 2 == 0) enemyShots[i].x += 10;

                                    // Same hit handling as the leftward branch, with the player
                                    // box starting at playerX + 17.
                                    if (itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 17, playerY, 20, 20, enemyShots[i].x, enemyShots[i].y, 10, 10)) {
                                        animState = 3; // 受击状态
                                        timeLeft -= 100;
                                        justHit = true;
                                        flashTimer = 20;
                                        animFrame = 0;
                                        enemyShots[i].active = false;
                                        animTick = 0;
                                        starCount--;
                                        playEffect("/sound/receive01");
                                        vibrateDevice();
                                        if (starCount <= 0) {
                                            starCount = 0;
                                        }
                                        return;
                                    }
                                } else {
                                    enemyShots[i].active = false;
                                }
                            }
                        }
                        break;

                    case 2: // 抛物线飞网
                        // A net moves 7 pixels sideways per step plus the arcOffsets value for
                        // that step, and expires after six steps. While held by the item timers it
                        // keeps its step count, so it stays in place and can still catch the
                        // player.
                        g.drawImage(netImages[0], enemyShots[i].x, enemyShots[i].y, g.TOP | g.LEFT);
                        // 更新状态
                        if (stageState == 64) {
                            // 更新位置
                            if (enemyShots[i].dir == 0) {
                                if (enemyShots[i].phase < arcOffsets.length) {
                                    if (itemTimers[3] == 0) {
                                        if (itemTimers[2] == 0) {
                                            enemyShots[i].x -= 7;
                                            enemyShots[i].y += arcOffsets[enemyShots[i].phase];
                                            enemyShots[i].phase++;
                                        }
                                    } else if (itemTimers[3] % 2 == 0) {
                                        enemyShots[i].x -= 7;
                                        enemyShots[i].y += arcOffsets[enemyShots[i].phase];
                                        enemyShots[i].phase++;
                                    }
                                    // 撞击检测
                                    if (itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 15, playerY + 15, 10, 5, enemyShots[i].x + 20, enemyShots[i].y + 20, 20, 10)) {
                                        // The net test uses a small box, 10 by 5 at playerX + 15,
                                        // playerY + 15, against a 20 by 10 box offset 20 pixels
                                        // right and down from the net. A catch costs a star and
                                        // 100 of timeLeft, like a straight shot, but puts the
                                        // player into the 21-frame netted state.
                                        animState = 4; // 被网住
                                        timeLeft -= 100;
                                        justHit = true;
                                        flashTimer = 20;
                                        animFrame = 0;
                                        enemyShots[i].active = false;
                                        animTick = 0;
                                        starCount--;
                                        playEffect("/sound/receive01");
                                        vibrateDevice();
                                        if (starCount <= 0) {
                                            starCount = 0;
                                        }
                                        return;
                                    }
                                } else {
                                    enemyShots[i].active = false;
                                }
                            } else {
                                if (enemyShots[i].phase < arcOffsets.length) {
                                    if (itemTimers[3] == 0) {
                                        if (itemTimers[2] == 0) {
                                            enemyShots[i].x += 7;
                                            enemyShots[i].y += arcOffsets[enemyShots[i].phase];
                                            enemyShots[i].phase++;
                                        }

                                    } else if (itemTimers[3] % 2 == 0) {
                                        enemyShots[i].x += 7;
                                        enemyShots[i].y += arcOffsets[enemyShots[i].phase];
                                        enemyShots[i].phase++;
                                    }

                                    // Rightward nets test from playerX + 17 instead of + 15.
                                    // Otherwise this matches the leftward branch.
                                    if (itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 17, playerY + 15, 10, 5, enemyShots[i].x + 20, enemyShots[i].y + 20, 20, 10)) {
                                        animState = 4; // 被网住
                                        timeLeft -= 100;
                                        justHit = true;
                                        flashTimer = 20;
                                        animFrame = 0;
                                        enemyShots[i].active = false;
                                        animTick = 0;
                                        starCount--;
                                        playEffect("/sound/receive01");
                                        vibrateDevice();
                                        if (starCount <= 0) {
                                            starCount = 0;
                                        }
                                        return;
                                    }
                                } else {
                                    enemyShots[i].active = false;
                                }
                            }
                        }

                        break;

                }

            }
        }
    }

    /**
     * Spawns at most one enemy per call, and only on ticks where animTick is a multiple of
     * spawnInterval. spawnInterval is a divisor here, so showResult must set it before the first
     * call. The type mix shifts with stageLevel; at stageLevel 10 it is 80% type 0, 10% type 2, 5% type 3 and
     * 5% type 4. Type 1 is never chosen here.
     */
    private void spawnEnemy() {
        // j is reused for three random draws: the direction, the jump roll and the lane.
        int j = 0;
        for (int i = 0; i < enemies.length; i++) {
            // The animTick test sits inside the loop. A call therefore fills the first free slot
            // on an eligible tick and does nothing on other ticks or when all six slots are busy.
            if (!enemies[i].active && animTick % spawnInterval == 0) {

                int rand = nextRandom(1, 100);
                // As a second example, above stageLevel 40 the mix is 40% type 0, 30% type 2, 15%
                // type 3 and 15% type 4.
                if (stageLevel <= 4) {
                    if (rand <= 95) {
                        enemies[i].type = 0;
                    } else {
                        enemies[i].type = 2;
                    }

                } else if (stageLevel <= 8) {
                    if (rand <= 90) {
                        enemies[i].type = 0;
                    } else if (rand <= 95) {
                        enemies[i].type = 2;
                    } else {
                        enemies[i].type = 3;
                    }
                } else if (stageLevel <= 12) {
                    if (rand <= 80) {
                        enemies[i].type = 0;
                    } else if (rand <= 90) {
                        enemies[i].type = 2;
                    } else if (rand <= 95) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 16) {
                    if (rand <= 75) {
                        enemies[i].type = 0;
                    } else if (rand <= 85) {
                        enemies[i].type = 2;
                    } else if (rand <= 95) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 20) {
                    if (rand <= 70) {
                        enemies[i].type = 0;
                    } else if (rand <= 85) {
                        enemies[i].type = 2;
                    } else if (rand <= 95) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 24) {
                    if (rand <= 65) {
                        enemies[i].type = 0;
                    } else if (rand <= 80) {
                        enemies[i].type = 2;
                    } else if (rand <= 90) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 28) {
                    if (rand <= 60) {
                        enemies[i].type = 0;
                    } else if (rand <= 80) {
                        enemies[i].type = 2;
                    } else if (rand <= 90) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 32) {
                    if (rand <= 55) {
                        enemies[i].type = 0;
                    } else if (rand <= 75) {
                        enemies[i].type = 2;
                    } else if (rand <= 90) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 36) {
                    if (rand <= 50) {
                        enemies[i].type = 0;
                    } else if (rand <= 75) {
                        enemies[i].type = 2;
                    } else if (rand <= 90) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else if (stageLevel <= 40) {
                    if (rand <= 45) {
                        enemies[i].type = 0;
                    } else if (rand <= 70) {
                        enemies[i].type = 2;
                    } else if (rand <= 85) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                } else {
                    if (rand <= 40) {
                        enemies[i].type = 0;
                    } else if (rand <= 70) {
                        enemies[i].type = 2;
                    } else if (rand <= 85) {
                        enemies[i].type = 3;
                    } else {
                        enemies[i].type = 4;
                    }
                }

                // 根据类型设置尺寸
                switch (enemies[i].type) {
                    case 0:
                        enemies[i].width = 30;
                        enemies[i].height = 10;
                        break;
                    case 1:
                        enemies[i].width = 30;
                        enemies[i].height = 10;
                        break;
                    case 2:
                        enemies[i].width = 30;
                        enemies[i].height = 10;
                        break;
                    case 3:
                        enemies[i].width = 30;
                        enemies[i].height = 10;
                        break;
                    case 4:
                        enemies[i].width = 30;
                        enemies[i].height = 10;
                        break;
                }

                j = nextRandom(0, 1);
                enemies[i].dir = j;
                enemies[i].jumpDir = 0;

                j = nextRandom(1, 100);
                // The jump roll is made once here. drawEnemy then attempts the jump on a later,
                // randomly timed tick.
                enemies[i].needJump = j <= spawnChance;

                // Leftward enemies start just past the right edge at viewWidth. Rightward ones
                // start fully hidden at -30.
                if (enemies[i].dir == 0) {
                    enemies[i].x = viewWidth; // 右侧进入
                } else {
                    enemies[i].x = -enemies[i].width;
                }
                j = nextRandom(0, 3);
                // Walkers use lanes[j] - 34, two pixels below the player's lanes[k] - 36. Type 2
                // instead starts on the player's current row at playerY + 3, and type 3 rides
                // above every lane at offsetY + 50.
                enemies[i].y = lanes[j] - 34; // 随机车道
                if (enemies[i].type == 2) {
                    enemies[i].y = playerY + 3; // 与玩家同一车道
                } else if (enemies[i].type == 3) {// 固定在上方
                    enemies[i].y = offsetY + 50;
                }
                enemies[i].vanishTimer = 0;
                // Each enemy keeps this speed, 3 to 6 pixels per tick, until its slot is reused.
                enemies[i].speed = nextRandom(3, 6);
                enemies[i].active = true;
                enemies[i].phase = 0;
                enemies[i].frame = 0;
                enemies[i].pendingAttack = false;
                return;
            }
        }
    }

    /**
     * Draws a walking enemy on its four-step cycle 0, 1, 2, 1 (or 3, 4, 5, 4), moves it by speed
     * under the same item timers as shots, then tests body contact with the player. The bat
     * overlay shows only for type 2 in phase 0, so a type 2 walking away after its throw carries
     * none.
     */
    private void drawWalker(Graphics g, int i) {
        if (enemies[i].dir == 0) { // 向左移动
            switch (enemies[i].frame) {
                case 0:
                    g.drawImage(ene3Images[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[2], enemies[i].x + 1, enemies[i].y + 8, g.TOP | g.LEFT);
                    }
                    break;
                case 1:
                    g.drawImage(ene3Images[1], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[0], enemies[i].x + 2, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;
                case 2:
                    g.drawImage(ene3Images[2], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[1], enemies[i].x + 7, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;
                case 3:
                    g.drawImage(ene3Images[1], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[0], enemies[i].x + 2, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;

            }
            // 移动
            if (stageState == 64) {
                if (itemTimers[3] == 0) {
                    if (itemTimers[2] == 0) enemies[i].x -= enemies[i].speed;

                } else if (itemTimers[3] % 2 == 0) {
                    enemies[i].x -= enemies[i].speed;
                }
            }

        } else { //向右
            switch (enemies[i].frame) {
                case 0:
                    g.drawImage(ene3Images[3], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[5], enemies[i].x + 12, enemies[i].y + 8, g.TOP | g.LEFT);
                    }
                    break;
                case 1:
                    g.drawImage(ene3Images[4], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[3], enemies[i].x + 10, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;
                case 2:
                    g.drawImage(ene3Images[5], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[4], enemies[i].x + 6, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;
                case 3:
                    g.drawImage(ene3Images[4], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                    if (enemies[i].type == 2 && enemies[i].phase == 0) { // 类型2携带球棒
                        g.drawImage(batImages[3], enemies[i].x + 10, enemies[i].y + 22, g.TOP | g.LEFT);
                    }
                    break;

            }
            if (stageState == 64) {
                // 移动
                if (itemTimers[3] == 0) {
                    if (itemTimers[2] == 0) enemies[i].x += enemies[i].speed;
                } else if (itemTimers[3] % 2 == 0) {
                    enemies[i].x += enemies[i].speed;
                }

            }
        }

        // The cycle advances only in play, although the enemy is drawn in any state that calls
        // drawEnemies.
        if (stageState == 64) {
            // 更新动画帧
            enemies[i].frame++;
            if (enemies[i].frame > 3) {
                enemies[i].frame = 0;
            }

        }

        if (enemies[i].dir == 0) { // 左

            // Contact compares a 20 by 14 box at playerX + 15, playerY + 20 with a 20 by 14 box 15
            // pixels below the enemy's top, shifted 5 pixels right for leftward walkers. It costs
            // a star and starts the hit pose and flash. Unlike shots, it leaves timeLeft alone,
            // and the enemy keeps walking.
            if (stageState == 64 && itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 15, playerY + 20, 20, 14, enemies[i].x + 5, enemies[i].y + 15, 20, 14)) {
                animState = 3; // 受击状态
                justHit = true;
                flashTimer = 20;
                animFrame = 0;
                animTick = 0;
                starCount--;
                playEffect("/sound/receive01");
                vibrateDevice();
                if (starCount <= 0) starCount = 0;

            }
        } else { // 右
            if (stageState == 64 && itemTimers[4] == 0 && animState < 3 && !justHit && rectsIntersect(playerX + 15, playerY + 20, 20, 14, enemies[i].x, enemies[i].y + 15, 20, 14)) {
                animState = 3;
                justHit = true;
                flashTimer = 20;
                animFrame = 0;
                animTick = 0;
                starCount--;
                playEffect("/sound/receive01");
                vibrateDevice();
                if (starCount <= 0) {
                    starCount = 0;
                }

            }
        }

    }

    /**
     * Spawning is skipped only while itemTimers[2] is nonzero and itemTimers[3] is zero, the same
     * condition that holds sprites still. While itemTimers[3] is nonzero, spawns continue at the
     * normal rate.
     */
    private void drawEnemies(Graphics g) {
        if (stageState == 64) {
            if (itemTimers[3] == 0) {
                if (itemTimers[2] == 0) spawnEnemy();

            } else {
                spawnEnemy();
            }

        }

        // y 坐标排序数组（先准备数据）
        for (int i = 0; i < drawOrder.length; i++) {
            // Every slot is listed, active or not. Inactive ones are skipped when drawing, and the
            // player takes the last row with playerY.
            if (i < enemies.length) {
                drawOrder[i][1] = enemies[i].y;
                drawOrder[i][0] = i; // 存储数组索引
            } else {
                drawOrder[i][1] = playerY;
                drawOrder[i][0] = i;
            }

        }

        //  排序：从小到大（y越小画面越靠后）
        for (int i = 0; i < drawOrder.length; i++) {
            // Exchange sort by y, ascending, over seven rows. A smaller y is drawn first, so lower
            // sprites overlap higher ones. Example: an enemy at y 100 and the player at y 150 put
            // the enemy first and the player on top. Equal y values may come out in either order.
            for (int j = i + 1; j < drawOrder.length; j++) {
                if (drawOrder[i][1] > drawOrder[j][1]) { // y小的在前面
                    sortTemp[0] = drawOrder[i][0];
                    sortTemp[1] = drawOrder[i][1];
                    drawOrder[i][0] = drawOrder[j][0];
                    drawOrder[i][1] = drawOrder[j][1];
                    drawOrder[j][0] = sortTemp[0];
                    drawOrder[j][1] = sortTemp[1];
                }
            }
        }

        // Row value 6 (drawOrder.length - 1) is the player, so drawPlayer runs exactly once per
        // call, at its depth among the enemies.
        for (int i = 0; i < drawOrder.length; i++) {
            if (drawOrder[i][0] < enemies.length) {
                if (enemies[drawOrder[i][0]].active) drawEnemy(g, drawOrder[i][0]);

            } else if (drawOrder[i][0] == drawOrder.length - 1) {
                drawPlayer(g);
            }
        }

    }

    // 敌人越界检查
    private void checkEnemyBounds(int i) {
        // Removes an enemy once it has fully left the screen in its direction of travel.
        // Knocked-down enemies are skipped here because drawDying removes them. Type 3 also passes
        // through this test before its own edge handling.
        if (enemies[i].phase != 3) {
            switch (enemies[i].dir) {
                case 0: // 向左
                    if (enemies[i].x + enemies[i].width <= 0) {
                        enemies[i].active = false;
                    }
                    break;
                case 1: // 向右
                    if (enemies[i].x >= viewWidth) {
                        enemies[i].active = false;
                    }
                    break;
            }
        }
    }

    // 绘制被击飞动画
    private void drawDying(Graphics g, int i) {
        // A knocked-down enemy flies 20 pixels up and 20 sideways per tick in play, right for dir
        // 0 and left for dir 1. It is freed once it is past the side or above offsetY + 40.
        // Example: from offsetY + 116 it moves to 96, 76, 56 and 36, then is freed on the next
        // tick.
        switch (enemies[i].dir) {
            case 0:
                g.drawImage(enedieImages[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                if (stageState == 64) {
                    if (enemies[i].x <= viewWidth && enemies[i].y >= offsetY + 40) {
                        enemies[i].x += 20;
                        enemies[i].y -= 20;
                    } else {
                        enemies[i].active = false;
                    }
                }

                break;
            case 1:
                g.drawImage(enedieImages[1], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                if (stageState == 64) {
                    if (enemies[i].x + enemies[i].width >= 0 && enemies[i].y >= offsetY + 40) {
                        enemies[i].x -= 20;
                        enemies[i].y -= 20;
                    } else {
                        enemies[i].active = false;
                    }
                }
                break;
        }

    }

    /**
     * A jump has five steps, indexed by frame 0 to 4. Each step moves speed / 3 sideways and
     * applies that step's table entry before frame advances. After the step at frame 4, the enemy
     * returns to walking with needJump set again. Example: jumpDir 0 adds -10, -10, -8, -8 and 6,
     * a net -30, one lane up.
     */
    private void drawJumper(Graphics g, int i) {// 向上或向下跳
        if (enemies[i].dir == 0) { // 面向左
            g.drawImage(enejumpImages[0], enemies[i].x, enemies[i].y - 6, g.TOP | g.LEFT);
            // 移动
            if (stageState == 64) {
                if (itemTimers[3] == 0) {
                    if (itemTimers[2] == 0) {
                        enemies[i].x -= enemies[i].speed / 3;
                        if (enemies[i].jumpDir == 0) {
                            enemies[i].y += jumpOffsetsY[enemies[i].frame];
                        } else {
                            enemies[i].y -= jumpOffsetsBack[enemies[i].frame];
                        }

                    }
                } else if (itemTimers[3] % 2 == 0) {
                    enemies[i].x -= enemies[i].speed / 3;
                    if (enemies[i].jumpDir == 0) {
                        enemies[i].y += jumpOffsetsY[enemies[i].frame];
                    } else {
                        enemies[i].y -= jumpOffsetsBack[enemies[i].frame];
                    }

                }
            }
        } else {
            g.drawImage(enejumpImages[1], enemies[i].x, enemies[i].y - 6, g.TOP | g.LEFT);
            if (stageState == 64) {
                // 移动
                if (itemTimers[3] == 0) {
                    if (itemTimers[2] == 0) {
                        enemies[i].x += enemies[i].speed / 3;
                        if (enemies[i].jumpDir == 0) {
                            enemies[i].y += jumpOffsetsY[enemies[i].frame];
                        } else {
                            enemies[i].y -= jumpOffsetsBack[enemies[i].frame];
                        }

                    }
                } else if (itemTimers[3] % 2 == 0) {
                    enemies[i].x += enemies[i].speed / 3;
                    if (enemies[i].jumpDir == 0) {
                        enemies[i].y += jumpOffsetsY[enemies[i].frame];
                    } else {
                        enemies[i].y -= jumpOffsetsBack[enemies[i].frame];
                    }
                }
            }

        }
        // When held by the item timers, neither position nor frame changes, so the jump resumes
        // where it stopped once the timers allow.
        if (stageState == 64 && enemies[i].frame < jumpOffsetsY.length - 1) {
            if (itemTimers[3] == 0) {
                if (itemTimers[2] == 0) enemies[i].frame++;

            } else if (itemTimers[3] % 2 == 0) {
                enemies[i].frame++;
            }
        } else if (stageState == 64) { // 重置
            enemies[i].phase = 0;
            enemies[i].frame = 0;
            enemies[i].needJump = true;

        }
    }

    /**
     * Runs the off-screen test, then dispatches by type and phase. Types 0 and 1 walk and may
     * jump. Type 2 throws one straight shot, type 4 throws one net, and type 3 drops its carried
     * object on the player's row. Every type uses drawDying once knocked down.
     */
    private void drawEnemy(Graphics g, int i) {
        checkEnemyBounds(i);
        switch (enemies[i].type) {
            case 0:
            case 1:
                switch (enemies[i].phase) {
                    case 0: // 移动
                        drawWalker(g, i);

                        // 判断是否应该跳
                        if (stageState == 64 && enemies[i].needJump) {
                            // Jump attempts come more often as stageLevel grows. At stageLevel 30, animTick is
                            // tested against a divisor from nextRandom(10, 20).
                            if (animTick % nextRandom(20 - stageLevel / 3, 30 - stageLevel / 3) == 0) {
                                // Walkers sit at offsetY + 116, 146, 176 or 206. Only the top lane
                                // is below 138, so it always jumps down, and only the bottom lane
                                // is above 200, so it always jumps up. The two middle lanes pick a
                                // direction at random.
                                if (enemies[i].y < offsetY + 138) {// 位于中上
                                    enemies[i].jumpDir = 1; // 向下跳
                                } else if (enemies[i].y > offsetY + 200) {
                                    enemies[i].jumpDir = 0; // 向上跳
                                } else {
                                    enemies[i].jumpDir = nextRandom(0, 1); // 随机跳
                                }
                                // needJump stays false during the jump, so no second jump can
                                // start until drawJumper ends this one.
                                playEffect("/sound/throw01");
                                enemies[i].phase = 5;
                                enemies[i].frame = 0;
                                enemies[i].needJump = false;
                            }
                        }
                        break;

                    case 5: // 跳跃
                        drawJumper(g, i);
                        break;

                    case 3: // 被击飞
                        drawDying(g, i);
                        break;
                }
                break;

            case 2:
                switch (enemies[i].phase) {
                    case 0: // 移动
                        drawWalker(g, i);
                        // 进入场内一定距离后攻击一次
                        if (!enemies[i].pendingAttack) {
                            // The distance is drawn again each tick, so the throw comes once the
                            // enemy is roughly 20 to 50 pixels inside the screen. For a leftward
                            // enemy, its right edge x + 30 must pass viewWidth minus that
                            // distance. pendingAttack limits it to one throw.
                            switch (enemies[i].dir) {
                                case 0: // 左
                                    if (enemies[i].x + enemies[i].width < viewWidth - nextRandom(20, 50)) {
                                        enemies[i].phase = 1; // 切换到攻击
                                        enemies[i].frame = 0;
                                        enemies[i].pendingAttack = true;

                                    }
                                    break;
                                case 1: // 右
                                    if (enemies[i].x > nextRandom(20, 50)) {
                                        enemies[i].phase = 1; // 切换到攻击
                                        enemies[i].frame = 0;
                                        enemies[i].pendingAttack = true;

                                    }
                                    break;
                            }
                        }
                        break;
                    case 1: // 投掷
                        // Frame 0 holds the pose. Frame 1 releases a straight shot from 10 pixels
                        // left of the enemy or 20 right of it, at y + 5. Frame 2 ends the throw.
                        switch (enemies[i].dir) {
                            case 0: // 左
                                if (enemies[i].frame < 1) {// 持续帧
                                    g.drawImage(ene1Images[1], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                                } else { // 发射
                                    g.drawImage(ene1Images[1], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                                    if (stageState == 64) fireEnemyShot(0, 1, enemies[i].x - 10, enemies[i].y + 5);
                                }
                                break;
                            case 1: // 右
                                if (enemies[i].frame < 1) {// 持续帧
                                    g.drawImage(ene1Images[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                                } else { // 发射
                                    g.drawImage(ene1Images[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                                    if (stageState == 64) fireEnemyShot(1, 1, enemies[i].x + 20, enemies[i].y + 5);
                                }
                                break;
                        }
                        if (stageState == 64) {
                            enemies[i].frame++;
                            if (enemies[i].frame > 1) {
                                // Flipping dir sends the enemy back toward the edge it came from.
                                // In phase 2 it walks out, and checkEnemyBounds frees it there.
                                enemies[i].phase = 2;
                                enemies[i].dir ^= 1;
                            }
                        }

                        break;

                    case 2: // 继续移动
                        drawWalker(g, i);
                        break;

                    case 3: // 被击飞
                        drawDying(g, i);
                        break;
                }
                break;
            case 3:
                switch (enemies[i].phase) {
                    case 0: // 移动
                        // In phase 0 the carried object hangs 36 pixels below the body and bobs
                        // one pixel on animTick parity.
                        g.drawImage(ene2Images[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                        g.drawImage(ene2Images[1], enemies[i].x, enemies[i].y + 36 + animTick % 2, g.TOP | g.LEFT);
                        break;

                    case 1: // 攻击
                        g.drawImage(ene2Images[0], enemies[i].x, enemies[i].y, g.TOP | g.LEFT);
                        // Phase 1 runs the drop. The object falls 10 pixels per tick from y + 36
                        // toward mainY, with a shadow marking the target row. Once landed, it
                        // blinks for ten ticks, plays the crush sound on the first, then advances
                        // mission 2. Example: a body at offsetY + 50 and the player at lanes[2] -
                        // 36 give landY offsetY + 86 and mainY offsetY + 179, so it lands after 10
                        // falling ticks at offsetY + 186.
                        if (enemies[i].pendingAttack && enemies[i].mainY <= enemies[i].landY) {// 已落地
                            if (enemies[i].vanishTimer % 2 == 0) {
                                if (enemies[i].pendingAttack) g.drawImage(ene2Images[1], enemies[i].landX, enemies[i].landY, g.TOP | g.LEFT);
                            }

                            if (stageState == 64) {
                                // The crush sound plays once, on the first landed tick in play.
                                if (enemies[i].vanishTimer == 0) playEffect("/sound/crush");
                                if (enemies[i].vanishTimer < 10) {
                                    enemies[i].vanishTimer++;
                                } else {
                                    enemies[i].pendingAttack = false;
                                    tryCompleteMission(currentGame, 2, false);
                                }
                            }
                        } else if (enemies[i].pendingAttack && enemies[i].mainY >= enemies[i].landY) {// 显示落点阴影
                            // The shadow is a filled 20 by 10 ellipse drawn 20 pixels below mainY,
                            // at landX + 3.
                            g.setColor(0x6D6D55);
                            g.fillArc(enemies[i].landX + 3, enemies[i].mainY + 20, 20, 10, 0, 360);
                            g.drawImage(ene2Images[1], enemies[i].landX, enemies[i].landY, g.TOP | g.LEFT);
                        }
                        if (stageState == 64 && enemies[i].pendingAttack && enemies[i].landY < enemies[i].mainY) { // 下落
                            // The fall reads speedHalved, timeStopped and freezeTicks rather than
                            // itemTimers. With speedHalved it falls only on even freezeTicks, and
                            // timeStopped holds it.
                            if (speedHalved && !timeStopped && freezeTicks % 2 == 0) {
                                enemies[i].landY += 10;
                            } else {
                                if (!timeStopped && !speedHalved) enemies[i].landY += 10;
                            }
                            // 检测是否击中玩家
                            if (stageState == 64 && !elementsCleared && animState < 3 && !justHit && facing == 0 && rectsIntersect(playerX + 15, playerY, 20, 20, enemies[i].landX, enemies[i].landY, 25, 14)) {
                                // This first test applies only when facing is 0, using playerX +
                                // 15. Otherwise playerX + 17 is tested below. The object box is 25
                                // by 14 at landX, landY, and elementsCleared disables the hit. A
                                // hit costs a star and cancels the object (vanishTimer 10,
                                // pendingAttack false, so mission 2 does not advance). On the last
                                // star, the break leaves the phase switch before the sound and
                                // vibration.
                                animState = 3; // 受击状态
                                animFrame = 0;
                                justHit = true;
                                flashTimer = 20;
                                enemies[i].vanishTimer = 10;
                                enemies[i].pendingAttack = false;
                                animTick = 0;
                                starCount--;
                                if (starCount <= 0) {
                                    starCount = 0;
                                    break;
                                }
                                playEffect("/sound/receive01");
                                vibrateDevice();
                            } else if (stageState == 64 && !elementsCleared && animState < 3 && !justHit && rectsIntersect(playerX + 17, playerY, 20, 20, enemies[i].landX, enemies[i].landY, 25, 14)) {
                                animState = 3; // 受击状态
                                animFrame = 0;
                                justHit = true;
                                flashTimer = 20;
                                enemies[i].vanishTimer = 10;
                                enemies[i].pendingAttack = false;
                                animTick = 0;
                                starCount--;
                                if (starCount <= 0) {
                                    starCount = 0;
                                    break;

                                }
                                playEffect("/sound/receive01");
                                vibrateDevice();
                            }
                        }
                        break;

                    case 3: // 被击飞
                        drawDying(g, i);
                        break;
                }
                // This movement block runs in every phase, so type 3 keeps drifting at its own
                // speed during the drop and while knocked down.
                if (stageState == 64) {
                    if (enemies[i].dir == 0) { // 向左移动
                        // 边界检测
                        if (enemies[i].x + enemies[i].width > 0 && stageState == 64) {
                            // 移动
                            if (itemTimers[3] == 0) {
                                if (itemTimers[2] == 0) enemies[i].x -= enemies[i].speed;

                            } else if (itemTimers[3] % 2 == 0) {
                                enemies[i].x -= enemies[i].speed;
                            }
                            // 攻击触发检测
                            if (enemies[i].x < playerX + 15 && enemies[i].phase == 0) {
                                // A leftward type 3 starts its drop once x passes below playerX +
                                // 15, and a rightward one once x passes above playerX + 10. landX
                                // is fixed at that moment, and mainY records the player's row.
                                enemies[i].phase = 1; // 切换到攻击阶段
                                enemies[i].landX = enemies[i].x;
                                enemies[i].landY = enemies[i].y + 36;
                                enemies[i].mainY = playerY + 5;
                                enemies[i].pendingAttack = true;
                                if (!SoundPlayer.hasPlayer) playEffect("/sound/heap01");
                            }
                        }

                        // 边界消失
                        if (!enemies[i].pendingAttack && enemies[i].x + enemies[i].width <= 0) {
                            enemies[i].active = false;
                        }
                    } else { // 向右移动
                        // 边界检测
                        if (enemies[i].x < viewWidth && stageState == 64) {
                            // 移动
                            if (itemTimers[3] == 0) {
                                if (itemTimers[2] == 0) enemies[i].x += enemies[i].speed;

                            } else if (itemTimers[3] % 2 == 0) {
                                enemies[i].x += enemies[i].speed;
                            }

                            // 攻击触发检测
                            if (enemies[i].x > playerX + 10 && enemies[i].phase == 0) {
                                enemies[i].phase = 1; // 切换到攻击阶段
                                enemies[i].landX = enemies[i].x;
                                enemies[i].landY = enemies[i].y + 36;
                                enemies[i].mainY = playerY + 5;
                                enemies[i].pendingAttack = true;
                                if (!SoundPlayer.hasPlayer) playEffect("/sound/heap01");
                            }

                        }
                        // 边界消失
                        if (!enemies[i].pendingAttack && enemies[i].x >= viewWidth) {
                            enemies[i].active = false;
                        }
                    }

                }
                break;
            case 4:
                switch (enemies[i].phase) {
                    case 0: // 移动
                        drawWalker(g, i);

                        if (!enemies[i].pendingAttack) {
                            switch (enemies[i].dir) {
                                case 0: // 向左
                                    // Same entry rule as type 2, with the wood sound marking the
                                    // start of the throw.
                                    if (enemies[i].x + enemies[i].width < viewWidth - nextRandom(20, 50)) {
                                        enemies[i].phase = 1; // 切换到攻击
                                        enemies[i].frame = 0;
                                        enemies[i].pendingAttack = true;
                                        if (!SoundPlayer.hasPlayer) playEffect("/sound/wood");
                                    }
                                    break;
                                case 1: // 右
                                    if (enemies[i].x > nextRandom(20, 50)) {
                                        enemies[i].phase = 1; // 切换到攻击
                                        enemies[i].frame = 0;
                                        enemies[i].pendingAttack = true;
                                        if (!SoundPlayer.hasPlayer) playEffect("/sound/wood");
                                    }
                                    break;
                            }
                        }
                        break;
                    case 1: // 撒网
                        // Frames 0 and 1 hold the pose. Frame 2 releases the net 55 pixels left of
                        // the enemy or 23 right of it, 10 pixels above its y. After that it turns
                        // back, as type 2 does.
                        switch (enemies[i].dir) {
                            case 0: // 面向左
                                if (enemies[i].frame < 2) {// 持续帧
                                    g.drawImage(ene4Images[0], enemies[i].x - 8, enemies[i].y - 10, g.TOP | g.LEFT);
                                } else { // 发射网
                                    g.drawImage(ene4Images[0], enemies[i].x - 8, enemies[i].y - 10, g.TOP | g.LEFT);
                                    if (stageState == 64) fireEnemyShot(0, 2, enemies[i].x - 55, enemies[i].y - 10);

                                }
                                break;
                            case 1: // 面向右
                                if (enemies[i].frame < 2) {// 持续帧
                                    g.drawImage(ene4Images[1], enemies[i].x - 10, enemies[i].y - 10, g.TOP | g.LEFT);
                                } else { // 发射网
                                    g.drawImage(ene4Images[1], enemies[i].x - 10, enemies[i].y - 10, g.TOP | g.LEFT);
                                    if (stageState == 64) fireEnemyShot(1, 2, enemies[i].x + 23, enemies[i].y - 10);

                                }
                                break;
                        }
                        if (stageState == 64) {
                            enemies[i].frame++;
                            if (enemies[i].frame > 2) {
                                enemies[i].phase = 2; // 攻击结束
                                enemies[i].dir ^= 1; // 翻转方向
                            }
                        }

                        break;

                    case 2: // 继续移动
                        drawWalker(g, i);
                        break;

                    case 3: // 被击飞
                        drawDying(g, i);
                        break;
                }
                break;

        }

    }

    // 重置关卡状态
    public void showResult(boolean victory) {
        // 初始化玩家位置
        playerX = panelX - 20;
        // The player restarts on the third lane, 20 pixels left of panelX, facing left. Everything
        // that carries damage or movement between rounds is cleared below: item timers, the three
        // pools and the flash state.
        playerY = lanes[2] - 36;
        reservedD = 7;
        facing = 0;
        flashTimer = 0;
        justHit = false;
        mirrored = false;
        attacking = false;
        reservedF = 0;
        reservedE = 0;
        missCount = 0;
        animFrame = 0;
        attackTimer = 0;
        animState = 0;
        roundScore = 0;
        roundGoal = 0;
        animTick = 0;
        frameTick = 0;
        speedHalved = false;
        timeStopped = false;
        elementsCleared = false;
        itemInUse = false;
        bonusFlag = false;
        freezeTicks = 0;
        sceneIndex = 0;
        // Clearing missionDeltas here keeps a later rollback limited to this round.
        clearMissionDeltas();
        // 重置道具计时
        for (int i = 0; i < itemTimers.length; i++) {
            // Zeroing every timer also ends the shot and enemy slow-down (itemTimers[3]), the hold
            // (itemTimers[2]) and damage immunity (itemTimers[4]) from the previous round.
            itemTimers[i] = 0;
        }

        // 清空投射物与敌人
        for (int i = 0; i < enemyShots.length; i++) enemyShots[i].active = false;

        for (int i = 0; i < enemies.length; i++) enemies[i].active = false;

        for (int i = 0; i < playerShots.length; i++) playerShots[i].active = false;

        // Called before the difficulty fields are derived, so it sees the round already cleared.
        loadClearImages();

        // 初始化目标击中数
        targetHits = 15 + (stageLevel - 1);
        // For example, stageLevel 1 needs 15 hits and stageLevel 20 needs 34.
        hitCount = 0;

        // 设置生成间隔
        if (stageLevel <= 5) {
            // The ticks between spawn attempts fall from 15 to 5 as stageLevel grows.
            spawnInterval = 15;
        } else if (stageLevel <= 15) {
            spawnInterval = 12;
        } else if (stageLevel <= 25) {
            spawnInterval = 10;
        } else if (stageLevel <= 35) {
            spawnInterval = 8;
        } else {
            spawnInterval = 5;
        }

        // 设置跳跃概率（难度越高，跳跃几率越高）
        if (stageLevel <= 4) {
            // 5% at stageLevel 1 to 4, plus 5 every four levels, reaching 60% above stageLevel 44.
            spawnChance = 5;
        } else if (stageLevel <= 8) {
            spawnChance = 10;
        } else if (stageLevel <= 12) {
            spawnChance = 15;
        } else if (stageLevel <= 16) {
            spawnChance = 20;
        } else if (stageLevel <= 20) {
            spawnChance = 25;
        } else if (stageLevel <= 24) {
            spawnChance = 30;
        } else if (stageLevel <= 28) {
            spawnChance = 35;
        } else if (stageLevel <= 32) {
            spawnChance = 40;
        } else if (stageLevel <= 36) {
            spawnChance = 45;
        } else if (stageLevel <= 40) {
            spawnChance = 50;
        } else if (stageLevel <= 44) {
            spawnChance = 55;
        } else {
            spawnChance = 60;
        }

        // 初始化生命数
        if (stageLevel <= 24) {
            // 3 stars up to stageLevel 24, 4 up to stageLevel 34, then 5.
            starCount = 3;
        } else if (stageLevel <= 34) {
            starCount = 4;
        } else {
            starCount = 5;
        }
    }

    /**
     * Drawing and updating share one pass per frame, and stageState chooses the screen.
     */
    public void drawFrameDecor() {
        // 绘制公共UI
        drawHud();
        // The status bar gets hitCount against targetHits on every frame, in every state.
        drawStatusBar(hitCount, targetHits);
        drawAlarm();
        // Background decor is drawn after the HUD calls and before the state's sprites.
        drawBackground(graphics);

        // 根据状态绘制不同内容
        switch (stageState) {
            case 60:
                drawSubMenu(currentGame);
                break;

            case 61:
                gameData.drawBackground();
                drawStatusPanel(currentGame);
                drawMissionPanel(currentGame);
                break;

            // State 62 draws the scene and runs updateAnimation but draws no shots. Since
            // stageState is not 64, enemies hold still.
            case 62:
                drawEnemies(graphics);
                drawFrame();
                updateAnimation();
                break;

            case 64:
                // Order matters. drawEnemies, with the player, runs first, then enemy shots test
                // the player, then the player shot tests enemies, all against this frame's
                // positions.
                drawEnemies(graphics);
                drawEnemyShots(graphics);
                drawPlayerShots(graphics);
                drawFrame();
                drawItemEffects();
                break;

            case 65:
                gameData.drawBackground();
                drawStatusPanel(currentGame);
                drawMissionResult(currentGame, missionTargets[0], missionProgress[0], missionTargets[1], missionProgress[1], missionTargets[2], missionProgress[2]);
                break;

            // The reward scene set up by tryCompleteMission is drawn over frozen enemies.
            case 66:
                drawEnemies(graphics);
                drawQuestScene();
                break;

            // The item panel covers a paused scene. Shots and enemies are still drawn, but nothing
            // moves because stageState is 67.
            case 67:
                drawEnemies(graphics);
                drawEnemyShots(graphics);
                drawPlayerShots(graphics);
                drawFrame();
                drawItemPanel();
                break;

            // State 68 follows success and state 69 follows losing the last star. Both keep the
            // frozen scene behind their overlay.
            case 68:
                drawEnemies(graphics);
                drawFrame();
                drawLevelIntro();
                break;

            case 69:
                drawEnemies(graphics);
                drawFrame();
                drawContinueDialog();
                break;

            // The rank screen shows runScore for this scene.
            case 70:
                drawRankScreen(currentGame, runScore);
                break;

            case 71:
                drawFrame();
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

            // State 100 draws the return dialog, whose keys go to handleConfirmKeys.
            case 100:
                drawReturnDialog();
                break;
        }
    }
}
