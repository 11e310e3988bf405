/*
 * Runs one stage of a cleaning game drawn with the MIDP lcdui Graphics. The player steers a
 * suction tool that pulls loose particles into its nozzle and knocks dust clouds away click by
 * click, while wandering guards add more dust and particles and cost a star on contact. Keys
 * arrive through onEnter, and the per-tick methods drawTitle and drawFrameDecor decide win or loss
 * and draw by the shared stageState. showResult resets the pools and derives counts, speeds and
 * stars from stageLevel. Collecting particles and clearing clouds feeds roundScore and the three
 * mission slots through tryAddProgress, while toolState, cursorDir, energy and isDizzy are shared
 * by key handling, movement and drawing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DivideScene extends LevelScreen {
    /**
     * Pool of 290 particles. Only the first mouseCount are drawn and moved, and a win needs
     * killCount to reach mouseCount plus any guard-made particles.
     */
    Particle[] particles;
    /**
     * Pool of 10 dust clouds. drawDusts, cleanAt and the win check look at the first dustCount
     * entries, while guards may fill any free entry.
     */
    Dust[] dusts;
   
    /**
     * Pool of 15 guards, of which spawnGuard revives only the first guardCount.
     */
    Guard[] guards;
   
    /**
     * Entries 0 and 1 hold bg_1 and bg_2, which drawScenery stamps as fixed decorations.
     */
    Image[] backgrounds;            
    /**
     * Guard frames: indices 0 to 7 are variant 1 walking and standing poses, 8 and 9 its retreat
     * poses, and 10 to 12 the variant 0 poses.
     */
    Image[] enemySprites;         
    /**
     * Tool frames grouped by facing: up uses 0 to 4, down 5 to 9, left 10 to 14 and right 15 to
     * 19, while 20 to 31 are the suction beam and 32 to 39 the dizzy poses.
     */
    Image[] playerSprites;          
    /**
     * Indices 0 to 2 are the large, medium and small cloud, 3 and 4 the type 2 particle, 5 and 6
     * the hit sparkles, and 7 the overlay shown after a cloud is cleared.
     */
    Image[] dustSprites;         
    /**
     * Machine frames drawn at the bottom of the screen; index 3 appears only while suction runs
     * with energy below 5.
     */
    Image[] machineSprites; 
    /**
     * Frames of the itemTimers[4] effect drawn around the tool.
     */
    Image[] godSprites;            
    /**
     * Tool position; drawCursor keeps it within x 30 to viewWidth - 30 and y offsetY + 80 to
     * offsetY + 255.
     */
    int playerX;
    int playerY;
    int reserved;
    int scratch;
    /**
     * 0 idle, 1 moving, 2 suction on, 3 a cloud was hit this press, 4 dizzy. drawCursor sets it
     * back to 0 after each draw unless keyHeld or isDizzy is set.
     */
    int toolState;
    /**
     * Suction frames counted in play. Particles are pulled and the beam is drawn only from the
     * third frame on.
     */
    int cleanFrames;
    /**
     * Facing: 0 up, 1 down, 2 left, 3 right, matching how drawCursor moves playerX and playerY.
     */
    int cursorDir;
    /**
     * Counts dizzy play frames up to 15, after which the dizziness ends.
     */
    int dizzyTimer;
    /**
     * Countdown of the overlay drawn after a cloud is cleared; cleanAt starts it at 5.
     */
    int cleanEffect;
    int sparkTimer;
    /**
     * Suction energy from 0 to 30. Each suction frame takes 1, and other frames in play give 1
     * back.
     */
    int energy;
    /**
     * Frames of live play, used for spawn timing and two-frame animations.
     */
    int frame;
    /**
     * Particles collected by the nozzle.
     */
    int killCount;
    /**
     * Dust clouds cleared.
     */
    int cleanCount;
    /**
     * Frames between guard spawn chances: 30 up to stageLevel 20, 20 up to 30, 10 beyond.
     * spawnGuard doubles it while itemTimers[3] runs.
     */
    int spawnInterval;
    /**
     * Particles added by variant 0 guards; the win check adds it to mouseCount.
     */
    int spawnCount;
    /**
     * Particles placed by showResult, stageLevel * 10 + 10 capped at 290.
     */
    int mouseCount;
    /**
     * Clouds placed by showResult, stageLevel * 2 / 6 capped at 10.
     */
    int dustCount;
    /**
     * Guard slots in use, 1 + stageLevel / 3 capped at 8.
     */
    int guardCount;
    /**
     * Goal passed to drawStatusBar against killCount + cleanCount. Each guard-made cloud or
     * particle raises it by 1.
     */
    int totalCount;
    int pendingCount;
    /**
     * One row per guard plus one, each holding an index and a y key, refilled and sorted in every
     * drawScene call.
     */
    int[][] drawOrder;
    /**
     * Holds one row during a swap; only entries 0 and 1 are used.
     */
    int[] swapBuffer;     
    /**
     * Step size picked by moveMouse from its distance table for the particle being moved.
     */
    int moveSpeed;                                       
    /**
     * Set by a guard hit or by running out of energy. Direction and fire keys do nothing while it
     * is set.
     */
    boolean isDizzy;
    /**
     * True when the dizziness came from an empty tank. Only then can guards still hit the tool and
     * cost another star during it.
     */
    boolean dizzyLocked;
  

    /**
     * Units counted by tryAddProgress during the current attempt, kept so rollbackSlotGain can
     * take them back.
     */
    int[] slotGain = {0, 0, 0}; 
    /**
     * Progress per mission slot, shown by drawMissionResult in state 65. lockSlots and
     * clearSlotProgress set it to -1 and 0.
     */
    int[] slotProgress = {0, 0, 0};
    /**
     * Units needed per slot. Slot 0 counts both particles and clouds, slot 1 only particles and
     * slot 2 only clouds.
     */
    int[] slotTargets = {300, 1300, 80};
    boolean[] slotLocked = {false, false, false};

    /**
     * Counts one unit toward mission slot item (0 to 2) of a 1-based level and returns true only
     * on the call that completes it. When includeLevel is set, stageLevel counts as a head start: with
     * stageLevel 20 and target 80, the slot completes after 60 units.
     */
    public boolean tryAddProgress(int level, int item, boolean includeLevel) {
        // Every call in this class passes false, so headStart stays 0 here.
        int headStart = 0;
    	if (includeLevel) {
    	    headStart = stageLevel;
    	}

    	// A slotProgress of -1 means the slot is locked. The strict < stops counting once the target
    	// is met, so the reward below fires at most once.
    	if (slotProgress[item] != -1
        	&& !gameData.isMissionDone(level, item + 1)
        	&& headStart + slotProgress[item] < slotTargets[item]) {
        	    // slotGain grows in step with progress, so a rollback removes exactly the units
        	    // counted in this attempt.
        	    slotProgress[item]++;
        	    slotGain[item]++;

            if (headStart + slotProgress[item] >= slotTargets[item]) {
        		// The flat index keeps three entries per level: level 18 with item 2 gives 17 * 3
        		// + 2 = 53.
        		gameData.missionDone[(level - 1) * 3 + item] = true;
        		rewardLevel = item + 1;

        		// Rewards grow with the slot: 200, 300 or 500 of item 13 for slots 0, 1 and 2.
        		switch (rewardLevel) {
        		    case 1:
        			gameData.itemCounts[13] += 200;
        			break;
        		    case 2:
        			gameData.itemCounts[13] += 300;
        			break;
        		    case 3:
        			gameData.itemCounts[13] += 500;
        			break;
        		}

        		// Every call in this class passes currentGame as level, so this record and the array
        		// above name the same stage.
        		gameData.markMissionDone(currentGame, item + 1);
        		gameData.saveItems();
        		// With stageState 66, drawFrameDecor draws drawQuestScene over the play field, and
        		// the movement code that needs state 64 stops.
        		animTick = 0;
        		stageState = 66;
        		return true;
            }
    	}

		// Also reached when the slot is locked, already recorded as done, or already at its
		// target.
		return false;
    }
    
    /**
     * Sets all three slots back to zero; onEnter calls this on every key in state 70.
     */
    void clearSlotProgress() {
		slotProgress[0] = 0;
		slotProgress[1] = 0;
		slotProgress[2] = 0;
    }
    
   
    /**
     * Setting -1 makes tryAddProgress skip every slot until clearSlotProgress runs.
     */
    void lockSlots() {
		slotProgress[0] = -1;
		slotProgress[1] = -1;
		slotProgress[2] = -1;
    }

    
    /**
     * showResult calls this, so each attempt starts its gain count at zero.
     */
    void resetSlotGain() {
		slotGain[0] = 0;
		slotGain[1] = 0;
		slotGain[2] = 0;
    }

   
    /**
     * Takes back this attempt's progress so a retried attempt starts from where it began. Example:
     * slotProgress 120 with slotGain 20 leaves 100.
     */
    void rollbackSlotGain() {
		slotProgress[0] -= slotGain[0];
		slotProgress[1] -= slotGain[1];
		slotProgress[2] -= slotGain[2];
    }

    /**
     * Fixes currentGame at 18, then loads images and builds the pools before startStage and
     * showResult, since showResult fills the pools and reads stageLevel.
     */
    DivideScene() {
		currentGame = 18;
		loadImages();
		initObjects();
		startStage(currentGame);
		showResult(true);
    }

    /**
     * Allocates every pool entry once. showResult reuses these objects on each attempt instead of
     * allocating new ones.
     */
    public void initObjects() {
		// The caps of 290 particles and 10 clouds in showResult match these pool lengths.
		particles = new Particle[290];
		dusts = new Dust[10];
		guards = new Guard[15];
		// One extra row for the tool, so drawScene sorts 16 rows.
		drawOrder = new int[guards.length + 1][2];
		swapBuffer = new int[guards.length + 1];

		for (int i = 0; i < particles.length; i++) {
		    particles[i] = new Particle();
		}

		for (int i = 0; i < dusts.length; i++) {
		    dusts[i] = new Dust();
		}

		for (int i = 0; i < guards.length; i++) {
		    guards[i] = new Guard();
		}

		animTick = 0;
		timeLimit = 0;
		timeLeft = 0;
		// showResult replaces this starCount with its stageLevel-based value.
		starCount = 3;
    }

    /**
     * Loads each sprite group from resource paths built by index, such as player_0.png to
     * player_39.png. All loads share one try, so the first image that fails to load leaves that
     * entry and every later one null, and the catch only prints the trace and a fixed message.
     */
    public void loadImages() {
		try {
		    backgrounds = new Image[2];
		    enemySprites = new Image[14];
		    playerSprites = new Image[40];
		    dustSprites = new Image[8];
		    machineSprites = new Image[4];
		    godSprites = new Image[2];

		    for (int i = 0; i < backgrounds.length; i++) {
		    	// Loads bg_1 and bg_2 for i = 0 and 1.
		    	backgrounds[i] = Image.createImage(new StringBuffer().append("/img/divide/bg_").append(1 + i).append(".png").toString());
		    }

		    enemySprites[0] = Image.createImage("/img/guard/ene3_1.png");
		    enemySprites[1] = Image.createImage("/img/guard/ene3_2.png");
		    enemySprites[2] = Image.createImage("/img/guard/ene3_0.png");
		    enemySprites[3] = Image.createImage("/img/guard/ene1_1.png");
		    enemySprites[4] = Image.createImage("/img/guard/ene3_4.png");
		    enemySprites[5] = Image.createImage("/img/guard/ene3_5.png");
		    enemySprites[6] = Image.createImage("/img/guard/ene3_3.png");
		    enemySprites[7] = Image.createImage("/img/guard/ene1_0.png");
		    enemySprites[8] = Image.createImage("/img/guard/enedie_0.png");
		    enemySprites[9] = Image.createImage("/img/guard/enedie_1.png");
		    enemySprites[10] = Image.createImage("/img/divide/mouse_0.png");
		    enemySprites[11] = Image.createImage("/img/divide/mouse_1.png");
		    enemySprites[12] = Image.createImage("/img/divide/mouse_2.png");
		    enemySprites[13] = Image.createImage("/img/divide/mouse_3.png");

		    for (int i = 0; i < playerSprites.length; i++) {
		    	playerSprites[i] = Image.createImage(new StringBuffer().append("/img/divide/player_").append(i).append(".png").toString());
		    }

		    for (int i = 0; i < dustSprites.length; i++) {
		    	dustSprites[i] = Image.createImage(new StringBuffer().append("/img/divide/dust_").append(i).append(".png").toString());
		    }

		    for (int i = 0; i < machineSprites.length; i++) {
		    	machineSprites[i] = Image.createImage(new StringBuffer().append("/img/divide/machine_").append(i).append(".png").toString());
		    }

		    for (int i = 0; i < godSprites.length; i++) {
		    	godSprites[i] = Image.createImage(new StringBuffer().append("/img/fish/god_").append(i).append(".png").toString());
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		    System.out.println("\u9738\u70d9 20 \u635e\u56fa\u7624 \u80ba\u7239 \u4fca\u77fe");
		}
    }

    /**
     * Dispatches keys by the screen state kept in stageState; state 64 is live play.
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
		    switch (key) {
            // Key 50 or -1 faces up and starts moving. The other direction keys below follow the
            // same pattern for left, right and down.
            case -1:
            case 50:
                if (isDizzy) {
                	return;
                }

                cursorDir = 0;
                toolState = 1;
                break;

            case 52:
            case -3:
                if (isDizzy) {
                	return;
                }

                cursorDir = 2;
                toolState = 1;
                break;

            // Fire runs cleanAt on a thin strip just past the nozzle on the facing side. Facing up
            // it is a 10 by 3 rectangle from (playerX - 4, playerY - 31); facing left or right it
            // is a 3 by 7 strip.
            case 53:
            case -5:
                if (isDizzy) {
                	return;
                }

                switch (cursorDir) {
                    case 0:
                        cleanAt(playerX - 4, playerY - 31, 10, 3);
                        break;

                    case 1:
                        cleanAt(playerX - 4, playerY + 5, 10, 3);
                        break;

                    case 2:
                        cleanAt(playerX - 18, playerY - 6, 3, 7);
                        break;

                    case 3:
                        cleanAt(playerX + 15, playerY - 6, 3, 7);
                        break;
                }

                break;

            case 54:
            case -4:
                if (isDizzy) {
                	return;
                }

                cursorDir = 3;
                toolState = 1;
                break;

            case 56:
            case -2:
                if (isDizzy) {
                	return;
                }

                cursorDir = 1;
                toolState = 1;
                break;

                // Key 42 opens the item panel in state 67 with selectedItem 1.
                case 42:
                    playEffect("/sound/popup");
                    selectedItem = 1;
                    stageState = 67;
                    break;

                // Key 35 loads quest text 6 for the stage and switches to state 65, which draws
                // the mission results.
                case 35:
                    playEffect("/sound/popup");
                    animTick = 0;
                    loadQuestText(currentGame, 6);
                    stageState = 65;
                    break;

                // Key -6 opens state 80 with menuCount 1.
                case -6:
                    playEffect("/sound/popup");
                    menuCount = 1;
                    stageState = 80;
                    break;
		    }

		    break;

		    case 65:
	    	handleExitKey(key);
	    	break;

		    case 67:
	    	handleMainMenuKeys(key);
	    	break;

		    // On this screen each key goes to adjustTargetScore before settleTimedScore.
		    case 68:
		    adjustTargetScore(key);
		    settleTimedScore(key);
		    break;

		    case 69:
	    	adjustTargetScore(key);
	    	switch (key) {
	    	    // On the continue dialog, confirming on page 1 in mode 0 locks the slots. Mode 1
	    	    // rolls back this attempt's gain when at least 5 of item 13 are held, and
	    	    // otherwise leaves the notice to handleMenuKeys. Confirming on any other page locks the slots.
	    	    case -5:
	    	    case 53:
	    		if (menuPage == 1) {
	    		    animTick = 0;

	    		    switch (menuMode) {
	    		    case 0:
	    			lockSlots();
	    			break;

	    		    case 1:
	    			if (gameData.itemCounts[13] >= 5) {
	    			    rollbackSlotGain();
	    			} else {
	    			}

	    			break;
	    		    }
	    		} else {
	    		    lockSlots();
	    		}

	    		break;
	    	}

	    	handleMenuKeys(key);
	    	break;

		    // clearSlotProgress runs before handleStartKey on every key, so this screen always
		    // leaves the slots empty.
		    case 70:
		    clearSlotProgress();
		    handleStartKey(key);
		    break;

		    case 71:
		    settleBonusScore(key);
		    break;

		    case 80:
		    case 81:
		    case 82:
		    case 83:
		    // In state 81 with menuCount 2, confirming on page 1 in mode 1 with at least 5 of item
		    // 13 takes back this attempt's gain before handleStateKeys runs.
		    if (stageState == 81 && menuCount == 2) {
			if (key == -5 || key == 53) {
			    if (menuPage == 1 && menuMode == 1
				&& gameData.itemCounts[13] >= 5) {
					rollbackSlotGain();
			    }
			}
		    }

		    handleStateKeys(key, currentGame);
		    break;

		    case 100:
		    handleConfirmKeys(key, currentGame);
		    break;
		}
    }

    /**
     * Works only when item 8 is unlocked and its timer is idle. It spends one of itemCounts[7],
     * starts itemTimers[8] at 10, returns to play and sends every live guard into retreat. Without
     * stock it plays the short sound and changes nothing.
     */
    public void useItemEight() {
		if (!unlockedItems[8] || itemTimers[8] != 0) {
		    playEffect("/sound/wrong");
		    return;
		}

		if (gameData.itemCounts[7] > 0) {
		    itemInUse = true;
		    gameData.itemCounts[7]--;
		    gameData.saveItems();
		    itemTimers[8] = 10;
		    stageState = 64;
		    retreatGuards();
		} else {
		    playEffect("/sound/short");
		}
    }

    /**
     * State 3 makes drawGuard move each guard 20 up and 20 sideways per play frame until it leaves
     * the field.
     */
    public void retreatGuards() {
		int i = 0;

		for (i = 0; i < guards.length; i++) {
		    if (guards[i].alive) {
		    	guards[i].state = 3;
		    }
		}
    }

    /**
     * Checks for the end of play once per tick. No stars left moves to state 69, and all particles
     * collected with no active cloud among the first dustCount moves to state 68.
     */
    public void drawTitle() {
		animTick++;

		if (stageState == 64) {
		    frame++;

		    if (starCount == 0) {
			stageState = 69;
			animTick = 0;
			playEffect("/sound/fail");
			vibrateDevice();
			return;
		    }

		    // Placed and guard-made particles must all be gone, and a single active cloud defers
		    // the win to a later tick.
		    if (killCount == mouseCount + spawnCount) {
			for (int i = 0; i < dustCount; i++) {
			    if (dusts[i].active) {
				return;
			    }
			}

			playEffect("/sound/success");
			animTick = 0;
			stageState = 68;
		    }
		}
    }

    /**
     * Draws the HUD, status bar, alarm and scenery every tick, then the layers for the current
     * stageState. Play-field states draw clouds, then particles, then guards and tool, then the
     * frame, so later layers cover earlier ones.
     */
    public void drawFrameDecor() {
		drawHud();
		drawStatusBar(killCount + cleanCount, totalCount);
		drawAlarm();
		drawScenery(graphics);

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
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawFrame();
		    updateAnimation();
		    break;

		    case 64:
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawFrame();
		    // Only live play adds the item effects layer.
		    drawItemEffects();
		    break;

		    case 65:
		    gameData.drawBackground();
		    drawStatusPanel(currentGame);
		    drawMissionResult(currentGame, slotTargets[0], slotProgress[0], slotTargets[1], slotProgress[1], slotTargets[2], slotProgress[2]);
		    break;

		    case 66:
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawQuestScene();
		    drawFrame();
		    break;

		    case 67:
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawFrame();
		    drawItemPanel();
		    break;

		    case 68:
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawFrame();
		    drawLevelIntro();
		    break;

		    case 69:
		    drawDusts(graphics);
		    drawMice(graphics);
		    drawScene(graphics);
		    drawFrame();
		    drawContinueDialog();
		    break;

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

		    case 100:
		    drawReturnDialog();
		    break;
		}
    }

    /**
     * Stamps bg_2 at eight fixed spots and bg_1 at three, all shifted down by offsetY.
     */
    private void drawScenery(Graphics g) {
		g.drawImage(backgrounds[1], 11, offsetY + 220, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 45, offsetY + 236, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 21, offsetY + 72, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 177, offsetY + 84, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 25, offsetY + 250, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 165, offsetY + 233, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 175, offsetY + 49, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[1], 198, offsetY + 96, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[0], 198, offsetY + 213, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[0], 196, offsetY + 49, Graphics.TOP | Graphics.LEFT);
		g.drawImage(backgrounds[0], 17, offsetY + 218, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Resets all per-attempt state, then derives the stage limits from stageLevel.
     */
    public void showResult(boolean normalFlow) {
		animTick = 0;
		roundScore = 0;
		roundGoal = 0;
		frame = 0;
		// The tool starts centred horizontally at offsetY + 170, facing down.
		playerX = viewWidth >> 1;
		playerY = offsetY + 170;
		cursorDir = 1;
		toolState = 0;
		isDizzy = false;
		dizzyLocked = false;
		dizzyTimer = 0;
		cleanEffect = 0;
		sparkTimer = 0;
		killCount = 0;
		cleanCount = 0;
		spawnCount = 0;
		// Energy starts full at 30.
		energy = 30;
		speedHalved = false;
		timeStopped = false;
		elementsCleared = false;
		itemInUse = false;
		bonusFlag = false;
		freezeTicks = 0;
		sceneIndex = 0;
		resetSlotGain();

		for (int i = 0; i < itemTimers.length; i++) {
		    itemTimers[i] = 0;
		}

		// Every pool entry is reset, but only the first mouseCount are drawn later. Size follows
		// type: 2, 4 or 7 pixels.
		for (int i = 0; i < particles.length; i++) {
		    particles[i].alive = true;
		    particles[i].moving = false;
		    particles[i].type = nextRandom(0, 2);

		    switch (particles[i].type) {
		    case 0:
			particles[i].height = 2;
			break;

		    case 1:
			particles[i].height = 4;
			break;

		    case 2:
			particles[i].height = 7;
			break;
		    }

		    // width equals height, so drawMice's centring offsets agree whichever one it uses.
		    particles[i].width = particles[i].height;
		    // The scatter area grows with stageLevel. stageLevel * 3 / 3 equals stageLevel, so at stageLevel 10 particles
		    // fall within 55 of panelX.
		    particles[i].x = nextRandom(panelX - 45 - stageLevel * 3 / 3,
			    panelX + 45 + stageLevel * 3 / 3);
		    // The y range spans from panelY + offsetY - 15 - stageLevel to panelY + offsetY + 55 +
		    // stageLevel.
		    particles[i].y = nextRandom(
			    panelY + offsetY + 30 - 45 - stageLevel * 3 / 3,
			    panelY + offsetY + 10 + 45 + stageLevel * 3 / 3);
		}

		// All 10 clouds are placed, but only the first dustCount are drawn and cleaned. Each needs
		// 2 to 15 clicks.
		for (int i = 0; i < dusts.length; i++) {
		    dusts[i].active = true;
		    dusts[i].type = nextRandom(0, 2);
		    dusts[i].x = nextRandom(40, viewWidth - 45);
		    dusts[i].y = nextRandom(offsetY + 60, viewHeight - 60);
		    dusts[i].width = 18;
		    dusts[i].height = 18;
		    dusts[i].flashFrames = 0;
		    dusts[i].clicksLeft = nextRandom(2, 15);
		}

		// Guards start dead and are revived one at a time by spawnGuard.
		for (int i = 0; i < guards.length; i++) {
		    guards[i].alive = false;
		}

		loadClearImages();
		// stageLevel 5 gives 60 particles; from stageLevel 28 on, the pool limit of 290 applies.
		mouseCount = stageLevel * 10 + 10;

		if (mouseCount >= 290) {
		    mouseCount = 290;
		}

		// stageLevel 18 gives 6 clouds; stageLevel below 3 gives none. The cap is the pool size of 10.
		dustCount = stageLevel * 2 / 6;

		if (dustCount >= 10) {
		    dustCount = 10;
		}

		// At stageLevel 25, for example, a guard may appear every 20 frames.
		if (stageLevel <= 20) {
		    spawnInterval = 30;
		} else if (stageLevel <= 30) {
		    spawnInterval = 20;
		} else {
		    spawnInterval = 10;
		}

		// stageLevel 12 gives 5 guards; from stageLevel 21 on, the cap of 8 applies.
		guardCount = 1 + stageLevel / 3;

		if (guardCount > 8) {
		    guardCount = 8;
		}

		// Guard-made clouds and particles raise totalCount later during play.
		totalCount = mouseCount + dustCount;

		// Starting stars: 3 up to stageLevel 24, 4 up to 34, then 5.
		if (stageLevel <= 24) {
		    starCount = 3;
		} else if (stageLevel <= 34) {
		    starCount = 4;
		} else {
		    starCount = 5;
		}
    }

    // absolute value through two's complement negation
    private int abs(int a) {
		// Integer.MIN_VALUE maps to itself and stays negative.
		return a < 0 ? ~a + 1 : a;
    }

    /**
     * moveMouse and steerGuard multiply a non-negative step by this sign to move in the right
     * direction on each axis.
     */
    private int sign(int a) {
		if (a == 0) {
		   return 0;
		}

		if (a > 0) {
		    return 1;
		}

		return -1;
    }

    // pulls a particle toward the nozzle on the side the player faces
    private void moveMouse(int index) {
		// The early returns leave particles behind the nozzle alone. Facing up, for example,
		// anything at or below playerY - 10 is not pulled.
		switch (cursorDir) {
		case 0:
		    particles[index].targetX = playerX;
		    particles[index].targetY = playerY - 28;

		    if (particles[index].y >= playerY - 10) {
		    	return;
		    }

		    break;

		case 1:
		    particles[index].targetX = playerX;
		    particles[index].targetY = playerY + 7;

		    if (particles[index].y <= playerY - 5) {
		    	return;
		    }

		    break;

		case 2:
		    particles[index].targetX = playerX - 17;
		    particles[index].targetY = playerY - 1;

		    if (particles[index].x >= playerX - 0) {
		    	return;
		    }

		    break;

		case 3:
		    particles[index].targetX = playerX + 17;
		    particles[index].targetY = playerY - 1;

		    if (particles[index].x <= playerX + 0) {
		    	return;
		    }

		    break;
		}

		// Distance is Manhattan: dx 30 and dy 10 give 40.
		particles[index].dx = particles[index].targetX - particles[index].x;
		particles[index].dy = particles[index].targetY - particles[index].y;
		particles[index].distance = abs(particles[index].dx) + abs(particles[index].dy);
		particles[index].moving = true;

		// Within 10 of the nozzle the particle is collected. roundScore grows by 1 + (stageLevel - 1) /
		// 25, that is 1 for stageLevel 1 to 25 and 2 for 26 to 50, and slots 0 and 1 each get a unit.
		// Beyond 55 the particle is out of reach and stops moving.
		if (particles[index].distance < 10) {
		    particles[index].alive = false;
		    roundScore += 1 + (stageLevel - 1) / 25;
		    killCount++;
		    tryAddProgress(currentGame, 0, false);
		    tryAddProgress(currentGame, 1, false);
		} else if (particles[index].distance > 55) {
		    particles[index].moving = false;
		} else {
		// Speed rises as the particle nears the nozzle and falls with its size. At distance 40,
		// type 0 moves 5, type 1 moves 4 and type 2 moves 2.
		if (particles[index].type == 0) {
		    if (particles[index].distance < 15) {
			moveSpeed = 11;
		    } else if (particles[index].distance < 20) {
			moveSpeed = 10;
		    } else if (particles[index].distance < 25) {
			moveSpeed = 9;
		    } else if (particles[index].distance < 30) {
			moveSpeed = 8;
		    } else if (particles[index].distance < 35) {
			moveSpeed = 7;
		    } else if (particles[index].distance < 40) {
			moveSpeed = 6;
		    } else if (particles[index].distance < 45) {
			moveSpeed = 5;
		    } else if (particles[index].distance < 50) {
			moveSpeed = 4;
		    } else {
			moveSpeed = 3;
		    }
		} else if (particles[index].type == 1) {
		    if (particles[index].distance < 15) {
			moveSpeed = 10;
		    } else if (particles[index].distance < 20) {
			moveSpeed = 9;
		    } else if (particles[index].distance < 25) {
			moveSpeed = 8;
		    } else if (particles[index].distance < 30) {
			moveSpeed = 7;
		    } else if (particles[index].distance < 35) {
			moveSpeed = 6;
		    } else if (particles[index].distance < 40) {
			moveSpeed = 5;
		    } else if (particles[index].distance < 45) {
			moveSpeed = 4;
		    } else {
			moveSpeed = 3;
		    }
		} else if (particles[index].type == 2) {
		    if (particles[index].distance < 15) {
			moveSpeed = 8;
		    } else if (particles[index].distance < 20) {
			moveSpeed = 7;
		    } else if (particles[index].distance < 25) {
			moveSpeed = 6;
		    } else if (particles[index].distance < 30) {
			moveSpeed = 5;
		    } else if (particles[index].distance < 35) {
			moveSpeed = 4;
		    } else if (particles[index].distance < 40) {
			moveSpeed = 3;
		    } else {
			moveSpeed = 2;
		    }
		}

		// The step is split between the axes in proportion to dx and dy. dx 30, dy 10, distance 40
		// and speed 5 give stepX 3 and stepY 1, rounded down. Distance is at least 10 here, so
		// this never divides by zero.
		particles[index].stepX = abs(particles[index].dx) * moveSpeed
			/ particles[index].distance;
		particles[index].stepY = abs(particles[index].dy) * moveSpeed
			/ particles[index].distance;
		// moveSpeed * stepX / moveSpeed equals stepX, so the particle moves stepX pixels toward
		// the target on x.
		particles[index].x += sign(particles[index].dx)
			* (moveSpeed * particles[index].stepX / moveSpeed);
		particles[index].y += sign(particles[index].dy)
			* (moveSpeed * particles[index].stepY / moveSpeed);
	 }
    }

    private void drawMice(Graphics g) {
		// Only the first mouseCount particles are moved and drawn.
		for (int i = 0; i < mouseCount; i++) {
		    if (particles[i].alive) {
			// Pulling needs suction on, energy left and three suction frames. Otherwise moving
			// clears, so type 2 particles may wander.
			if (toolState == 2 && energy >= 1 && cleanFrames >= 3
				&& stageState == 64) {
			    moveMouse(i);
			} else {
			    particles[i].moving = false;
			}

			int size = nextRandom(2, 4);

			// Unpulled type 2 particles wander 2 pixels in a random direction each play frame.
			// With itemTimers[3] running they move only on even timer values, and with only
			// itemTimers[2] running they stay still.
			if (particles[i].type == 2) {
			    if (!particles[i].moving) {
				int dir = nextRandom(0, 3);

				if (stageState == 64) {
				    switch (dir) {
				    case 0:
					if (itemTimers[3] == 0) {
					    if (itemTimers[2] == 0) {
						particles[i].y -= 2;
					    }
					} else if (itemTimers[3] % 2 == 0) {
					    particles[i].y -= 2;
					}

					if (particles[i].y < offsetY + 80) {
					    particles[i].y = offsetY + 80;
					}

					break;

				    case 1:
					if (itemTimers[3] == 0) {
					    if (itemTimers[2] == 0) {
						particles[i].y += 2;
					    }
					} else if (itemTimers[3] % 2 == 0) {
					    particles[i].y += 2;
					}

					if (particles[i].y > viewHeight - 40) {
					    particles[i].y = viewHeight - 40;
					}

					break;

				    case 2:
					if (itemTimers[3] == 0) {
					    if (itemTimers[2] == 0) {
						particles[i].x -= 2;
					    }
					} else if (itemTimers[3] % 2 == 0) {
					    particles[i].x -= 2;
					}

					if (particles[i].x < 30) {
					    particles[i].x = 30;
					}

					break;

				    case 3:
					if (itemTimers[3] == 0) {
					    if (itemTimers[2] == 0) {
						particles[i].x += 2;
					    }
					} else if (itemTimers[3] % 2 == 0) {
					    particles[i].x += 2;
					}

					if (particles[i].x > viewWidth - 33) {
					    particles[i].x = viewWidth - 33;
					}

					break;
				    }
				}
			    }

			    // Type 2 alternates two sprites by animTick, and its raised frame jumps by up to a
			    // pixel.
			    if (animTick % 2 == 0) {
				g.drawImage(dustSprites[3],
					particles[i].x - (particles[i].height >> 1),
					particles[i].y - (particles[i].width >> 1),
					Graphics.TOP | Graphics.LEFT);
			    } else {
				g.drawImage(dustSprites[4],
					particles[i].x - (particles[i].height >> 1),
					particles[i].y - (particles[i].width >> 1)
						- nextRandom(0, 1),
					Graphics.TOP | Graphics.LEFT);
			    }
			} else {
			    // Smaller types are grey dots of random size 2 to 4 and random shade 70 to 100, so
			    // they flicker each frame.
			    int shade = nextRandom(70, 100);
			    g.setColor(shade, shade, shade);
			    g.fillArc(particles[i].x - (size >> 1),
				    particles[i].y - (size >> 1), size, size, 0,
				    360);
			}
		    }
		}
    }

    private void drawDusts(Graphics g) {
		for (int i = 0; i < dustCount; i++) {
		    if (dusts[i].active) {
			// The sprite shrinks with clicksLeft: 11 or more is large, 6 to 10 medium and 5 or
			// fewer small.
			if (dusts[i].clicksLeft <= 5) {
			    g.drawImage(dustSprites[2], dusts[i].x - 17,
				    dusts[i].y - 9, Graphics.TOP
					    | Graphics.LEFT);
			} else if (dusts[i].clicksLeft <= 10) {
			    g.drawImage(dustSprites[1], dusts[i].x - 17,
				    dusts[i].y - 12, Graphics.TOP
					    | Graphics.LEFT);
			} else {
			    g.drawImage(dustSprites[0], dusts[i].x - 24,
				    dusts[i].y - 16, Graphics.TOP
					    | Graphics.LEFT);
			}

			// flashFrames counts down the flash started in cleanAt.
			if (dusts[i].flashFrames > 0) {
			    // The two sparkles swap indices 5 and 6 by parity: flashFrames 5 draws 5 then 6,
			    // and flashFrames 4 draws 6 then 5. Each lands at a random offset of up to 15
			    // pixels up and left.
			    g.drawImage(dustSprites[6 - dusts[i].flashFrames % 2],
				    dusts[i].x - nextRandom(0, 15), dusts[i].y
					    - nextRandom(0, 15), Graphics.TOP
					    | Graphics.LEFT);
			    g.drawImage(dustSprites[5 + dusts[i].flashFrames % 2],
				    dusts[i].x - nextRandom(0, 15), dusts[i].y
					    - nextRandom(0, 15), Graphics.TOP
					    | Graphics.LEFT);
			    dusts[i].flashFrames--;
			} else {
			    dusts[i].flashFrames = 0;
			}
		    }
		}
    }

    private void spawnGuard() {
		int roll1 = 0;
		int roll2 = 0;
		int interval = 0;

		// While itemTimers[3] runs, guards come half as often.
		if (itemTimers[3] == 0) {
		    interval = spawnInterval;
		} else {
		    interval = spawnInterval * 2;
		}

		for (int i = 0; i < guardCount; i++) {
		    // A guard can appear only on frames that are multiples of interval, and the return
		    // below revives at most one per call. With spawnInterval 30 a guard may appear every
		    // 30 frames.
		    if (!guards[i].alive && frame % interval == 0) {
			guards[i].state = 1;
			guards[i].walkTick = 0;
			guards[i].maxVisits = 0;
			guards[i].visits = 0;
			guards[i].level = 0;
			guards[i].idleTicks = 0;
			guards[i].speed = 0;
			guards[i].spawnChance = 0;
			guards[i].spawned = 0;
			// roll1 picks the variant and roll2 the number of aims, both from 1 to 100.
			roll1 = nextRandom(1, 100);
			roll2 = nextRandom(1, 100);

			// The chance of variant 0 rises by 5 points per band of stageLevel, from 15% up to stageLevel 5 to
			// 50% above 35.
			if (stageLevel <= 5) {
			    if (roll1 <= 15) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 10) {
			    if (roll1 <= 20) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 15) {
			    if (roll1 <= 25) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 20) {
			    if (roll1 <= 30) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 25) {
			    if (roll1 <= 35) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 30) {
			    if (roll1 <= 40) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else if (stageLevel <= 35) {
			    if (roll1 <= 45) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			} else {
			    if (roll1 <= 50) {
				guards[i].variant = 0;
			    } else {
				guards[i].variant = 1;
			    }
			}

			// Variant 0 may drop 2 to 5 items over its life, variant 1 only 1 or 2.
			if (guards[i].variant == 0) {
			    guards[i].maxSpawn = nextRandom(2, 5);
			} else {
			    guards[i].maxSpawn = nextRandom(1, 2);
			}

			// maxVisits caps how often this guard aims at the player, and higher stageLevel shifts it
			// toward 3.
			if (stageLevel <= 3) {
			    if (roll2 <= 60) {
				guards[i].maxVisits = 0;
			    } else {
				guards[i].maxVisits = 1;
			    }
			} else if (stageLevel <= 7) {
			    if (roll2 <= 50) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 80) {
				guards[i].maxVisits = 1;
			    } else {
				guards[i].maxVisits = 2;
			    }
			} else if (stageLevel <= 11) {
			    if (roll2 <= 40) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 70) {
				guards[i].maxVisits = 1;
			    } else {
				guards[i].maxVisits = 2;
			    }
			} else if (stageLevel <= 15) {
			    if (roll2 <= 30) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 60) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 90) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else if (stageLevel <= 20) {
			    if (roll2 <= 20) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 50) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 80) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else if (stageLevel <= 25) {
			    if (roll2 <= 15) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 35) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 65) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else if (stageLevel <= 30) {
			    if (roll2 <= 10) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 30) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 50) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else if (stageLevel <= 36) {
			    if (roll2 <= 5) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 25) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 45) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else if (stageLevel <= 42) {
			    if (roll2 <= 0) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 20) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 40) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			} else {
			    if (roll2 <= 0) {
				guards[i].maxVisits = 0;
			    } else if (roll2 <= 15) {
				guards[i].maxVisits = 1;
			    } else if (roll2 <= 35) {
				guards[i].maxVisits = 2;
			    } else {
				guards[i].maxVisits = 3;
			    }
			}

			// Facing 0 starts at the right edge and walks left. Facing 1 starts just off the left
			// edge at -23 and walks right.
			guards[i].facing = nextRandom(0, 1);

			if (guards[i].facing == 0) {
			    guards[i].x = viewWidth;
			} else {
			    guards[i].x = -23;
			}

			int tier = 0;
			// Tier is stageLevel / 6 clamped to 1..4, so stageLevel 18 gives tier 3. Higher tiers give faster
			// guards.
			tier = stageLevel * 2 / 12;

			if (tier > 4) {
			    tier = 4;
			} else if (tier <= 1) {
			    tier = 1;
			}

			// Each tier mixes speed, spawnChance and level. Faster guards get a lower spawnChance,
			// which makes drops during tool movement more likely, and level counts the pauses a
			// variant 1 guard may still take.
			switch (tier) {
			case 1:
			    guards[i].speed = 6;
			    guards[i].spawnChance = 0;
			    guards[i].level = 0;
			    break;

			case 2:
			    if (nextRandom(0, 1) == 0) {
				guards[i].speed = 6;
				guards[i].spawnChance = 0;
				guards[i].level = 0;
			    } else {
				guards[i].speed = 8;
				guards[i].spawnChance = 6;
				guards[i].level = 1;
			    }

			    break;

			case 3:
			    if (nextRandom(0, 1) == 0) {
				guards[i].speed = 8;
				guards[i].spawnChance = 6;
				guards[i].level = 1;
			    } else {
				guards[i].speed = 10;
				guards[i].spawnChance = 4;
				guards[i].level = 2;
			    }

			    break;

			case 4:
			    int pick = nextRandom(0, 2);

			    if (pick == 0) {
				guards[i].speed = 8;
				guards[i].spawnChance = 6;
				guards[i].level = 1;
			    } else if (pick == 1) {
				guards[i].speed = 10;
				guards[i].spawnChance = 4;
				guards[i].level = 2;
			    } else {
				guards[i].speed = 12;
				guards[i].spawnChance = 2;
				guards[i].level = 0;
			    }

			    break;
			}

			// Guards enter at a random height from offsetY + 80 to offsetY + 260.
			guards[i].y = nextRandom(offsetY + 80,
				offsetY + 260);
			guards[i].alive = true;
			return;
		    }
		}
    }

    /**
     * Walks a guard straight toward targetX, targetY at its speed, turning to face the target.
     * Once the Manhattan distance left is below speed, it stops: state 0 with a delay of 5 to 10
     * frames. speed is 6 to 12 and dist is at least speed when moving, so neither division hits
     * zero.
     */
    private void steerGuard(int index) {
		if (guards[index].targetX > guards[index].x) {
		    guards[index].facing = 1;
		} else {
		    guards[index].facing = 0;
		}

		guards[index].dx = guards[index].targetX - guards[index].x;
		guards[index].dy = guards[index].targetY - guards[index].y;
		guards[index].dist = abs(guards[index].dx)
			+ abs(guards[index].dy);

		if (guards[index].dist < guards[index].speed) {
		    guards[index].walkTick = 0;
		    guards[index].state = 0;
		    guards[index].delay = nextRandom(5, 10);
		} else {
		    // Same split as in moveMouse: dx 12, dy 4 and speed 8 give dist 16, moveX 6 and moveY
		    // 2.
		    guards[index].moveX = abs(guards[index].dx)
			    * guards[index].speed / guards[index].dist;
		    guards[index].moveY = abs(guards[index].dy)
			    * guards[index].speed / guards[index].dist;
		    guards[index].x += sign(guards[index].dx)
			    * (guards[index].speed * guards[index].moveX
				    / guards[index].speed);
		    guards[index].y += sign(guards[index].dy)
			    * (guards[index].speed * guards[index].moveY
				    / guards[index].speed);
		}
    }

    /**
     * Advances and draws one guard per call as a state machine. State 0 is paused, 1 walking, 2
     * dropping a cloud and 3 retreating; facing 0 walks left and facing 1 right. After the state
     * step it checks contact with the tool, and while the tool moves it may pause a variant 1
     * guard or let a variant 0 guard drop a particle. Movement happens only in live play, so other
     * states draw guards frozen.
     */
    private void drawGuard(Graphics g, int index) {
		if (guards[index].alive) {
		    switch (guards[index].state) {
		    case 0:
			switch (guards[index].facing) {
			case 0:
			    // A guard facing left is retired once x + 20 reaches 0.
			    if (guards[index].x + 20 <= 0) {
				guards[index].alive = false;
				return;
			    }

			    if (stageState == 64) {
				// delay counts down once per play frame. Meanwhile the guard turns to face right
				// on every third frame.
				if (guards[index].delay-- > 0) {
				    if (frame % 3 == 0) {
				    	guards[index].facing = 1;
				    }
				} else {
				    // When the pause ends, variant 0 walks on, and variant 1 picks walking or
				    // dropping a cloud at random.
				    if (guards[index].variant == 0 || nextRandom(0, 1) == 0) {
				    	guards[index].state = 1;
				    } else {
				    	guards[index].state = 2;
				    }

				    // Each resume may aim the guard at the tool's current spot, up to maxVisits
				    // times in all.
				    if (guards[index].visits < guards[index].maxVisits) {
					guards[index].targetX = playerX;
					guards[index].targetY = playerY;
					guards[index].visits++;
				    }
				}
			    }

			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[10],
					    guards[index].x - 14,
					    guards[index].y - 10, Graphics.TOP
						    | Graphics.LEFT);
				} else {
				    g.drawImage(enemySprites[11],
					    guards[index].x - 14,
					    guards[index].y - 11, Graphics.TOP
						    | Graphics.LEFT);
				}
			    } else {
				g.drawImage(enemySprites[1], guards[index].x
					- 11, guards[index].y - 32,
					Graphics.TOP | Graphics.LEFT);
			    }

			    break;

			case 1:
			    // A guard facing right is retired once x reaches viewWidth.
			    if (guards[index].x >= viewWidth) {
				guards[index].alive = false;
				return;
			    }

			    if (stageState == 64) {
				if (guards[index].delay-- > 0) {
				    // While paused, the guard turns to face left on every third animTick.
				    if (animTick % 3 == 0) {
				    	guards[index].facing = 0;
				    }
				} else {
				    if (guards[index].variant == 0) {
				    	guards[index].state = 1;
				    } else {
					if (nextRandom(0, 1) == 0) {
					    guards[index].state = 1;
					} else {
					    // A variant 1 guard chooses to drop only if some cloud entry is free and
					    // it has drops left. Setting j to dusts.length ends the search at the
					    // first match.
					    int j = 0;

					    do {
						if (!dusts[j].active && guards[index].spawned < guards[index].maxSpawn) {
						    guards[index].state = 2;
						    j = dusts.length;
						}
					    } while (++j < dusts.length);

					    if (guards[index].state != 2) {
					    	guards[index].state = 1;
					    }
					}
				    }

				    if (guards[index].visits < guards[index].maxVisits) {
					guards[index].targetX = playerX;
					guards[index].targetY = playerY;
					guards[index].visits++;
				    }
				}
			    }

			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 19,
					    guards[index].y - 10, Graphics.TOP
						    | Graphics.LEFT);
				} else {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 18,
					    guards[index].y - 11, Graphics.TOP
						    | Graphics.LEFT);
				}
			    } else {
				g.drawImage(enemySprites[5], guards[index].x
					- 10, guards[index].y - 32,
					Graphics.TOP | Graphics.LEFT);
			    }

			    break;
			}

			break;

		    case 1:
			switch (guards[index].facing) {
			case 0:
			    if (guards[index].x + 20 <= 0) {
				guards[index].alive = false;
				return;
			    }

			    if (stageState == 64) {
				// Uses the same timer rules as wandering particles: itemTimers[3] allows movement
				// only on even timer values, and itemTimers[2] alone stops it.
				if (itemTimers[3] == 0) {
				    if (itemTimers[2] == 0) {
					if (guards[index].visits < guards[index].maxVisits) {
					    // While aims remain, the guard re-aims at the tool when walkTick divides
					    // evenly by a random 15 to 30, which always holds at walkTick 0, and it
					    // steers toward that point. With maxVisits 1, walkTick 0 aims once and
					    // steers one step, and later frames walk straight in the facing it then
					    // has.
					    if (guards[index].walkTick % nextRandom(
								    15, 30) == 0) {
						guards[index].targetX = playerX;
						guards[index].targetY = playerY;
						guards[index].visits++;
					    }

					    steerGuard(index);
					} else {
					    guards[index].x -= guards[index].speed;
					}
				    }
				} else if (itemTimers[3] % 2 == 0) {
				    if (guards[index].visits < guards[index].maxVisits) {
					if (guards[index].walkTick % nextRandom(
								15, 30) == 0) {
					    guards[index].targetX = playerX;
					    guards[index].targetY = playerY;
					    guards[index].visits++;
					}

					steerGuard(index);
				    } else {
				    	guards[index].x -= guards[index].speed;
				    }
				}
			    }

			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[10],
					    guards[index].x - 14,
					    guards[index].y - 10, Graphics.TOP
						    | Graphics.LEFT);
				} else {
				    g.drawImage(enemySprites[11],
					    guards[index].x - 14,
					    guards[index].y - 11, Graphics.TOP
						    | Graphics.LEFT);
				}
			    } else {
				// Variant 1 walks with a four-frame cycle on animTick, showing poses 1, 0, 2, 0
				// when facing left.
				if (animTick % 4 == 0) {
				    g.drawImage(enemySprites[1],
					    guards[index].x - 11,
					    guards[index].y - 32, Graphics.TOP
						    | Graphics.LEFT);
				} else if (animTick % 4 == 1) {
				    g.drawImage(enemySprites[0],
					    guards[index].x - 11,
					    guards[index].y - 32, Graphics.TOP
						    | Graphics.LEFT);
				} else if (animTick % 4 == 2) {
				    g.drawImage(enemySprites[2],
					    guards[index].x - 11,
					    guards[index].y - 32, Graphics.TOP
						    | Graphics.LEFT);
				} else {
				    g.drawImage(enemySprites[0],
					    guards[index].x - 11,
					    guards[index].y - 32, Graphics.TOP
						    | Graphics.LEFT);
				}
			    }

			    break;

			case 1:
			    if (guards[index].x >= viewWidth) {
				guards[index].alive = false;
				return;
			    }

			    if (stageState == 64) {
				if (itemTimers[3] == 0) {
				    if (itemTimers[2] == 0) {
					if (guards[index].visits < guards[index].maxVisits) {
					    if (guards[index].walkTick % nextRandom(
								    15, 30) == 0) {
						guards[index].targetX = playerX;
						guards[index].targetY = playerY;
						guards[index].visits++;
					    }

					    steerGuard(index);
					} else {
					    guards[index].x += guards[index].speed;
					}
				    }
				} else if (itemTimers[3] % 2 == 0) {
				    if (guards[index].visits < guards[index].maxVisits) {
					if (guards[index].walkTick % nextRandom(
								15, 30) == 0) {
					    guards[index].targetX = playerX;
					    guards[index].targetY = playerY;
					    guards[index].visits++;
					}

					steerGuard(index);
				    } else {
				    	guards[index].x += guards[index].speed;
				    }
				}
			    }

			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 19,
					    guards[index].y - 10, 0);
				} else {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 18,
					    guards[index].y - 11, 0);
				}
			    } else {
				if (animTick % 4 == 0) {
				    g.drawImage(enemySprites[5],
					    guards[index].x - 10,
					    guards[index].y - 32, 0);
				} else if (animTick % 4 == 1) {
				    g.drawImage(enemySprites[4],
					    guards[index].x - 10,
					    guards[index].y - 32, 0);
				} else if (animTick % 4 == 2) {
				    g.drawImage(enemySprites[6],
					    guards[index].x - 10,
					    guards[index].y - 32, 0);
				} else {
				    g.drawImage(enemySprites[4],
					    guards[index].x - 10,
					    guards[index].y - 32, 0);
				}
			    }

			    break;
			}

			// walkTick counts only frames drawn in the walking state.
			guards[index].walkTick++;
			break;

		    case 2:
			switch (guards[index].facing) {
			case 0:
			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[10],
					    guards[index].x - 14,
					    guards[index].y - 10, 0);
				} else {
				    g.drawImage(enemySprites[11],
					    guards[index].x - 14,
					    guards[index].y - 11, 0);
				}
			    } else {
				g.drawImage(enemySprites[3], guards[index].x
					- 13, guards[index].y - 31, 0);
			    }

			    // After more than 3 idle ticks in play, which is the fifth call when idleTicks
			    // starts at 0, the guard puts a cloud with 5 to 15 clicks in the first free entry
			    // and walks on. With no free entry or no drops left it just walks on. idleTicks is
			    // reset only at spawn and in the pause branch further down.
			    if (stageState == 64 && guards[index].idleTicks++ > 3) {
				for (int i = 0; i < dusts.length; i++) {
				    if (!dusts[i].active && guards[index].spawned < guards[index].maxSpawn) {
					guards[index].spawned++;
					dusts[i].x = guards[index].x - 5;
					dusts[i].y = guards[index].y - 5;
					dusts[i].flashFrames = 0;
					dusts[i].clicksLeft = nextRandom(5, 15);
					dusts[i].active = true;
					guards[index].state = 1;
					// totalCount rises so the status bar counts the extra cloud.
					totalCount++;
					return;
				    }
				}

				guards[index].state = 1;
			    }

			    break;

			case 1:
			    if (guards[index].variant == 0) {
				if (frame % 2 == 0) {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 19,
					    guards[index].y - 10, 0);
				} else {
				    g.drawImage(enemySprites[12],
					    guards[index].x - 18,
					    guards[index].y - 11, 0);
				}
			    } else {
				g.drawImage(enemySprites[7], guards[index].x
					- 10, guards[index].y - 31, 0);
			    }

			    if (stageState == 64 && guards[index].idleTicks++ > 3) {
				for (int i = 0; i < dusts.length; i++) {
				    if (!dusts[i].active && guards[index].spawned < guards[index].maxSpawn) {
					guards[index].spawned++;
					dusts[i].x = guards[index].x + 2;
					dusts[i].y = guards[index].y - 5;
					dusts[i].flashFrames = 0;
					dusts[i].clicksLeft = nextRandom(5, 15);
					dusts[i].active = true;
					guards[index].state = 1;
					totalCount++;
					return;
				    }
				}

				guards[index].state = 1;
			    }

			    break;
			}

			break;

		    case 3:
			switch (guards[index].facing) {
			case 0:
			    if (guards[index].variant == 0) {
				g.drawImage(enemySprites[10], guards[index].x
					- 14, guards[index].y - 10, 0);
			    } else {
				g.drawImage(enemySprites[8], guards[index].x,
					guards[index].y, 0);
			    }

			    // Facing left, a retreating guard moves 20 up and 20 right per play frame. It is
			    // retired once x passes viewWidth or y rises above offsetY + 40.
			    if (stageState == 64) {
				if (guards[index].x <= viewWidth
					&& guards[index].y >= offsetY + 40) {
				    guards[index].x += 20;
				    guards[index].y -= 20;
				} else {
				    guards[index].alive = false;
				}
			    }

			    break;

			case 1:
			    if (guards[index].variant == 0) {
				g.drawImage(enemySprites[12], guards[index].x
					- 19, guards[index].y - 10, 0);
			    } else {
				g.drawImage(enemySprites[9], guards[index].x,
					guards[index].y, 0);
			    }

			    // Facing right, a retreating guard mirrors this, moving left and up until x + 20
			    // drops below 0.
			    if (stageState == 64) {
				if (guards[index].x + 20 >= 0
					&& guards[index].y >= offsetY + 40) {
				    guards[index].x -= 20;
				    guards[index].y -= 20;
				} else {
				    guards[index].alive = false;
				}
			    }

			    break;
			}

			break;
		    }

		    // The contact test compares 20 by 10 boxes around the guard and the tool. It is
		    // skipped while itemTimers[4] runs and during dizziness from a guard hit, but not
		    // during dizziness from an empty tank.
		    if (itemTimers[4] == 0
			    && !(isDizzy && !dizzyLocked)
			    && rectsIntersect(guards[index].x - 10,
				    guards[index].y - 7, 20, 10,
				    playerX - 10, playerY - 5, 20, 10)) {
			// Setting visits to maxVisits stops this guard from aiming at the tool again.
			guards[index].visits = guards[index].maxVisits;
			isDizzy = true;
			dizzyLocked = false;
			dizzyTimer = 0;
			starCount--;

			// starCount never drops below 0. The sound and vibration are skipped on the hit that
			// takes the last star, and drawTitle then moves to state 69.
			if (starCount <= 0) {
			    starCount = 0;
			} else {
			    playEffect("/sound/dizzy");
			    vibrateDevice();
			}
		    }

		    // While the tool moves, a variant 1 guard with level left and a roll above spawnChance
		    // pauses for 6 to 12 frames if it is walking between x 40 and viewWidth - 80. With
		    // spawnChance 6, any roll from 7 to 100 passes.
		    if (toolState == 1 && guards[index].variant == 1
			    && guards[index].spawnChance < nextRandom(1, 100)
			    && guards[index].level >= 1) {
			for (int i = 0; i < dusts.length; i++) {
			    if (guards[index].x > 40
					&& guards[index].x < viewWidth - 80) {
				    if (guards[index].state == 1) {
					guards[index].state = 0;
					guards[index].delay = nextRandom(6, 12);
					guards[index].level--;
					guards[index].idleTicks = 0;
				    }

				    return;
			    }
			}
		    }

		    // While the tool moves, a variant 0 guard with drops left and a roll above spawnChance
		    // revives the first dead particle at its own spot, but only in mid-field. spawnCount
		    // and totalCount rise, so the win check waits for this particle too.
		    if (toolState == 1 && guards[index].variant == 0
			    && guards[index].spawnChance < nextRandom(1, 100)) {
			for (int i = 0; i < particles.length; i++) {
			    if (!particles[i].alive && guards[index].x > 40
					&& guards[index].x < viewWidth - 80
					&& guards[index].spawned < guards[index].maxSpawn) {
				guards[index].spawned++;
				particles[i].x = guards[index].x;
				particles[i].y = guards[index].y;
				particles[i].alive = true;
				spawnCount++;
				totalCount++;
				return;
			    }
			}
		    }
		}
    }

    /**
     * Called on the fire key with a strip beside the nozzle. A cloud takes a click only when
     * toolState is 0 on entry. If no cloud is hit, or toolState was already set, the tool switches
     * to suction with toolState 2. Each call affects at most the first cloud hit.
     */
    private void cleanAt(int x, int y, int width, int height) {
		for (int i = 0; i < dustCount; i++) {
		    // Each cloud is tested as an 18 by 18 box centred on its position.
		    if (toolState == 0 && dusts[i].active && rectsIntersect(x,
			    y, width, height, dusts[i].x - 9, dusts[i].y - 9, 18, 18)) {
			toolState = 3;
			dusts[i].flashFrames = 5;

			if (!SoundPlayer.hasPlayer) {
			    playEffect("/sound/cleaner");
			}

			// Each hit removes one click. The last click retires the cloud and gives a unit to
			// slots 0 and 2, 10 to roundScore and 1 to cleanCount.
			if (--dusts[i].clicksLeft <= 0) {
			    playEffect("/sound/clean");
			    tryAddProgress(currentGame, 0, false);
			    tryAddProgress(currentGame, 2, false);
			    dusts[i].active = false;
			    cleanEffect = 5;
			    roundScore += 10;
			    cleanCount++;
			}

			return;
		    }
		}

		toolState = 2;
    }

    /**
     * Moves the tool 5 pixels per frame while toolState is 1, stopping at the field edges. It then
     * draws the sprite for toolState and cursorDir and the suction beam, and runs the dizziness
     * countdown. Poses cycle on animTick, while the beam steps on cleanFrames.
     */
    private void drawCursor(Graphics g) {
		switch (toolState) {
		case 1:
		    switch (cursorDir) {
		    case 0:
			// For example, playerY at offsetY + 83 moves to offsetY + 80, not offsetY + 78.
			if (playerY > offsetY + 80) {
			    playerY -= 5;

			    if (playerY < offsetY + 80) {
				playerY = offsetY + 80;
			    }
			}

			break;

		    case 1:
			if (playerY < offsetY + 255) {
			    playerY += 5;

			    if (playerY > offsetY + 255) {
				playerY = offsetY + 255;
			    }
			}

			break;

		    case 2:
			if (playerX > 30) {
			    playerX -= 5;

			    if (playerX < 30) {
				playerX = 30;
			    }
			}

			break;

		    case 3:
			if (playerX < viewWidth - 30) {
			    playerX += 5;

			    if (playerX > viewWidth - 30) {
				playerX = viewWidth - 30;
			    }
			}

			break;
		    }

		    if (!SoundPlayer.hasPlayer && stageState == 64) {
			playEffect("/sound/cmove");
		    }

		    break;
		}

		switch (toolState) {
		case 0:
		    switch (cursorDir) {
		    case 0:
			// Idle and moving poses use a four-step cycle of sprites 0, 1, 2, 1 on animTick.
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[0], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[1], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[2], playerX - 10,
				    playerY - 31, 0);
			} else {
			    g.drawImage(playerSprites[1], playerX - 10,
				    playerY - 30, 0);
			}

			break;

		    case 1:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[5], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[7], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[6], playerX - 10,
				    playerY - 30, 0);
			} else {
			    g.drawImage(playerSprites[7], playerX - 10,
				    playerY - 30, 0);
			}

			break;

		    case 2:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[10], playerX - 19,
				    playerY - 24, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[11], playerX - 19,
				    playerY - 25, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[12], playerX - 19,
				    playerY - 24, 0);
			} else {
			    g.drawImage(playerSprites[11], playerX - 19,
				    playerY - 25, 0);
			}

			break;

		    case 3:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[17], playerX - 9,
				    playerY - 24, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[16], playerX - 9,
				    playerY - 25, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[15], playerX - 9,
				    playerY - 24, 0);
			} else {
			    g.drawImage(playerSprites[16], playerX - 9,
				    playerY - 25, 0);
			}

			break;
		    }

		    break;

		case 1:
		    switch (cursorDir) {
		    case 0:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[0], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[1], playerX - 10,
				    playerY - 28, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[2], playerX - 10,
				    playerY - 30, 0);
			} else {
			    g.drawImage(playerSprites[1], playerX - 10,
				    playerY - 28, 0);
			}

			break;

		    case 1:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[5], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[7], playerX - 10,
				    playerY - 30, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[6], playerX - 10,
				    playerY - 30, 0);
			} else {
			    g.drawImage(playerSprites[7], playerX - 10,
				    playerY - 30, 0);
			}

			break;

		    case 2:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[10], playerX - 19,
				    playerY - 24, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[11], playerX - 19,
				    playerY - 25, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[12], playerX - 19,
				    playerY - 24, 0);
			} else {
			    g.drawImage(playerSprites[11], playerX - 19,
				    playerY - 25, 0);
			}

			break;

		    case 3:
			if (animTick % 4 == 0) {
			    g.drawImage(playerSprites[17], playerX - 9,
				    playerY - 24, 0);
			} else if (animTick % 4 == 1) {
			    g.drawImage(playerSprites[16], playerX - 9,
				    playerY - 25, 0);
			} else if (animTick % 4 == 2) {
			    g.drawImage(playerSprites[15], playerX - 9,
				    playerY - 24, 0);
			} else {
			    g.drawImage(playerSprites[16], playerX - 9,
				    playerY - 25, 0);
			}

			break;
		    }

		    break;

		// After a cloud hit (3) the same pose is drawn as for suction (2).
		case 2:
		case 3:
		    switch (cursorDir) {
		    case 0:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[3], playerX - 10,
				    playerY - 28, 0);
			} else {
			    g.drawImage(playerSprites[4], playerX - 10,
				    playerY - 30, 0);
			}

			break;

		    case 1:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[8], playerX - 10,
				    playerY - 28, 0);
			} else {
			    g.drawImage(playerSprites[9], playerX - 10,
				    playerY - 28, 0);
			}

			break;

		    case 2:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[13], playerX - 19,
				    playerY - 26, 0);
			} else {
			    g.drawImage(playerSprites[14], playerX - 18,
				    playerY - 25, 0);
			}

			break;

		    case 3:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[18], playerX - 9,
				    playerY - 25, 0);
			} else {
			    g.drawImage(playerSprites[19], playerX - 9,
				    playerY - 26, 0);
			}

			break;
		    }

		    break;

		// The dizzy poses alternate two sprites per facing on animTick.
		case 4:
		    switch (cursorDir) {
		    case 0:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[32], playerX - 12,
				    playerY - 33, 0);
			} else {
			    g.drawImage(playerSprites[33], playerX - 12,
				    playerY - 33, 0);
			}

			break;

		    case 1:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[34], playerX - 19,
				    playerY - 36, 0);
			} else {
			    g.drawImage(playerSprites[35], playerX - 19,
				    playerY - 36, 0);
			}

			break;

		    case 2:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[36], playerX - 18,
				    playerY - 35, 0);
			} else {
			    g.drawImage(playerSprites[37], playerX - 17,
				    playerY - 35, 0);
			}

			break;

		    case 3:
			if (animTick % 2 == 0) {
			    g.drawImage(playerSprites[38], playerX - 9,
				    playerY - 35, 0);
			} else {
			    g.drawImage(playerSprites[39], playerX - 12,
				    playerY - 35, 0);
			}

			break;
		    }

		    break;
		}

		if (toolState == 2) {
		    // The beam starts on the third suction frame, the same point at which moveMouse begins
		    // pulling, and steps through three images as cleanFrames rises.
		    if (cleanFrames >= 3) {
			if (!SoundPlayer.hasPlayer) {
			    playEffect("/sound/movework");
			}

			switch (cursorDir) {
			case 0:
			    if (cleanFrames % 3 == 0) {
				g.drawImage(playerSprites[20], playerX - 16,
					playerY - 45, Graphics.TOP
						| Graphics.LEFT);
			    } else if (cleanFrames % 3 == 1) {
				g.drawImage(playerSprites[21], playerX - 10,
					playerY - 40, Graphics.TOP
						| Graphics.LEFT);
			    } else {
				g.drawImage(playerSprites[22], playerX - 8,
					playerY - 35, Graphics.TOP
						| Graphics.LEFT);
			    }

			    break;

			case 1:
			    if (cleanFrames % 3 == 0) {
				g.drawImage(playerSprites[23], playerX - 15,
					playerY + 15, Graphics.TOP
						| Graphics.LEFT);
			    } else if (cleanFrames % 3 == 1) {
				g.drawImage(playerSprites[24], playerX - 9,
					playerY + 10, Graphics.TOP
						| Graphics.LEFT);
			    } else {
				g.drawImage(playerSprites[25], playerX - 7,
					playerY + 5, Graphics.TOP
						| Graphics.LEFT);
			    }

			    break;

			case 2:
			    if (cleanFrames % 3 == 0) {
				g.drawImage(playerSprites[26], playerX - 35,
					playerY - 16, Graphics.TOP
						| Graphics.LEFT);
			    } else if (cleanFrames % 3 == 1) {
				g.drawImage(playerSprites[27], playerX - 30,
					playerY - 12, Graphics.TOP
						| Graphics.LEFT);
			    } else {
				g.drawImage(playerSprites[28], playerX - 25,
					playerY - 7, Graphics.TOP
						| Graphics.LEFT);
			    }

			    break;

			case 3:
			    if (cleanFrames % 3 == 0) {
				g.drawImage(playerSprites[29], playerX + 27,
					playerY - 16, Graphics.TOP
						| Graphics.LEFT);
			    } else if (cleanFrames % 3 == 1) {
				g.drawImage(playerSprites[30], playerX + 22,
					playerY - 12, Graphics.TOP
						| Graphics.LEFT);
			    } else {
				g.drawImage(playerSprites[31], playerX + 17,
					playerY - 7, Graphics.TOP
						| Graphics.LEFT);
			    }

			    break;
			}
		    }

		    if (stageState == 64) {
		    	cleanFrames++;
		    }
		}

		// Unless keyHeld is set, toolState and cleanFrames return to 0 after every draw, so a
		// key press moves or cleans for one frame only.
		if (!keyHeld && !isDizzy) {
		    cleanFrames = 0;
		    toolState = 0;
		}

		// Dizziness overrides the pose and clears keyHeld every frame. After 15 play frames,
		// toolState, isDizzy and dizzyLocked all clear.
		if (isDizzy) {
		    toolState = 4;
		    keyHeld = false;

		    if (stageState == 64) {
			if (dizzyTimer < 15) {
			    dizzyTimer++;
			} else {
			    toolState = 0;
			    dizzyLocked = false;
			    isDizzy = false;
			}
		    }
		}
    }

    /**
     * Draws the play layer each frame. It may spawn a guard, sorts guards and tool by y and draws
     * them back to front, then draws the clear overlay, the itemTimers[4] effect, the machine and
     * the energy bar. It also updates energy and stars from suction use.
     */
    private void drawScene(Graphics g) {
		if (stageState == 64) {
		    // spawnGuard runs in play unless only itemTimers[2] is running. With itemTimers[3]
		    // running it runs regardless.
		    if (itemTimers[3] == 0) {
			if (itemTimers[2] == 0) {
			    spawnGuard();
			}
		    } else {
			spawnGuard();
		    }
		}

		// the last slot stands for the player; sort all by y for depth order
		for (int i = 0; i < drawOrder.length; i++) {
		    if (i < guards.length) {
			// Guards sort by y - 5 and the tool by playerY, so a guard 3 pixels below the tool
			// still draws behind it.
			drawOrder[i][1] = guards[i].y - 5;
			drawOrder[i][0] = i;
		    } else {
			drawOrder[i][1] = playerY;
			drawOrder[i][0] = i;
		    }
		}

		// Exchange sort by key, ascending. Smaller y draws first and so ends up behind.
		for (int i = 0; i < drawOrder.length; i++) {
		    for (int j = i + 1; j < drawOrder.length; j++) {
			if (drawOrder[i][1] > drawOrder[j][1]) {
			    swapBuffer[0] = drawOrder[i][0];
			    swapBuffer[1] = drawOrder[i][1];
			    drawOrder[i][0] = drawOrder[j][0];
			    drawOrder[i][1] = drawOrder[j][1];
			    drawOrder[j][0] = swapBuffer[0];
			    drawOrder[j][1] = swapBuffer[1];
			}
		    }
		}

		// Row indices below guards.length are guards. The row whose index is drawOrder.length - 1,
		// which equals guards.length, is the tool.
		for (int i = 0; i < drawOrder.length; i++) {
		    if (drawOrder[i][0] < guards.length) {
			if (guards[drawOrder[i][0]].alive) {
			    drawGuard(g, drawOrder[i][0]);
			}
		    } else if (drawOrder[i][0] == drawOrder.length - 1) {
			drawCursor(g);
		    }
		}

		if (cleanEffect > 0) {
		    // The overlay rises as cleanEffect counts down: at 5 it sits at playerY - 45, and at 1
		    // at playerY - 49.
		    g.drawImage(dustSprites[7], playerX - 15,
			    playerY - 50 + cleanEffect, Graphics.TOP
				    | Graphics.LEFT);

		    if (stageState == 64) {
		    	cleanEffect--;
		    }
		}

		if (itemTimers[4] != 0) {
		    // Below 50 the effect blinks on even frames; at 50 or more it alternates both images.
		    if (itemTimers[4] < 50) {
			if (frame % 2 == 0) {
			    graphics.drawImage(godSprites[1], playerX - 33,
				    playerY - 35, 0);
			}
		    } else {
			graphics.drawImage(godSprites[frame % 2], playerX - 33,
				playerY - 35, 0);
		    }
		}

		// Without a held key the machine sits idle and regains 1 energy per play frame, up to 30.
		if (!keyHeld) {
		    g.drawImage(machineSprites[1], 96,
			    viewHeight - 25, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[0], 111,
			    viewHeight - 26, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[2], 93,
			    viewHeight - 14, Graphics.TOP
				    | Graphics.LEFT);

		    if (stageState == 64 && energy < 30) {
		    	energy++;

		    	if (energy > 30) {
		    	    energy = 30;
		    	}
		    }
		} else {
		if (toolState != 2) {
		    g.drawImage(machineSprites[1], 96,
			    viewHeight - 25, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[0], 111,
			    viewHeight - 26, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[2], 93,
			    viewHeight - 14, Graphics.TOP
				    | Graphics.LEFT);
		} else if (energy >= 5) {
		    g.drawImage(machineSprites[1], 96,
			    viewHeight - 25, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[0], 111
				    - animTick % 2, viewHeight - 26,
			    Graphics.TOP | Graphics.LEFT);
		    g.drawImage(machineSprites[2], 93,
			    viewHeight - 14, Graphics.TOP
				    | Graphics.LEFT);
		} else {
		    g.drawImage(machineSprites[3], 82
				    - animTick % 2,
			    viewHeight - 34 - animTick % 2, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[1], 96
				    - animTick % 2,
			    viewHeight - 25 - animTick % 2, Graphics.TOP
				    | Graphics.LEFT);
		    g.drawImage(machineSprites[0], 111
				    - animTick % 2, viewHeight - 26,
			    Graphics.TOP | Graphics.LEFT);
		    g.drawImage(machineSprites[2], 93,
			    viewHeight - 14, Graphics.TOP
				    | Graphics.LEFT);
		}

		if (stageState == 64) {
			// Each suction frame costs 1 energy. At 0, unless itemTimers[4] runs, it costs a star
			// and starts dizziness with dizzyLocked set. From 30 energy, 30 suction frames empty
			// the tank and the 31st triggers this.
			if (toolState == 2) {
				if (energy > 0) {
				    energy--;
				} else {
				    if (itemTimers[4] == 0) {
					energy = 0;
					starCount--;

					if (starCount <= 0) {
					    starCount = 0;
					}

					isDizzy = true;
					dizzyLocked = true;
					dizzyTimer = 0;
					vibrateDevice();
					playEffect("/sound/dizzy");
				    }
				}
			    } else if (stageState == 64
					&& energy < 30) {
				energy++;

				if (energy > 30) {
				    energy = 30;
				}
			    }
		}
		}

		// Bar colour is red at 5 or less, vibrating on even play frames, yellow up to 25 and green
		// above; setColor takes 0xRRGGBB.
		if (energy <= 5) {
		    g.setColor(16711680);

		    if (stageState == 64 && frame % 2 == 0) {
		    	vibrateDevice();
		    }
		} else if (energy <= 25) {
		    g.setColor(16776960);
		} else {
		    g.setColor(65280);
		}

		// The bar width scales energy to 54 pixels, so 15 energy gives 27.
		g.fillRect(95,
			viewHeight - 12, energy * 54 / 30, 1);
    }

    /**
     * Loose particle: position, size, and the target, deltas and steps from its last moveMouse
     * call. alive clears when the particle is collected, and moving marks a frame in which it is
     * pulled.
     */
    class Particle {
		int type;
		int x;
		int y;
		int width;
		int height;
		int targetX;
		int targetY;
		int dx;
		int dy;
		int stepCount;
		int stepX;
		int stepY;
		int distance;
		boolean moving;
		boolean alive;
    }

    /**
     * Dust cloud: clicksLeft is the number of hits left before it clears, flashFrames counts down
     * the hit sparkle, and active marks a cloud on the field.
     */
    class Dust {
		int type;
		int x;
		int y;
		int width;
		int height;
		int clicksLeft;
		int flashFrames;
		boolean active;
    }

    /**
     * Guard: state 0 paused, 1 walking, 2 dropping, 3 retreating; facing 0 left, 1 right. visits
     * counts aims at the tool up to maxVisits, and spawned counts drops up to maxSpawn.
     */
    class Guard {
		int variant;
		int x;
		int y;
		int speed;
		int state;
		/**
		 * Compared against a roll from 1 to 100, so a lower value makes drops and pauses during
		 * tool movement more likely.
		 */
		int spawnChance;
		int idleTicks;
		int facing;
		int targetX;
		int targetY;
		int dx;
		int dy;
		int moveX;
		int moveY;
		int dist;
		/**
		 * Frames left in a pause before the guard moves again.
		 */
		int delay;
		/**
		 * Pauses a variant 1 guard may still take while the tool moves.
		 */
		int level;
		int walkTick;
		int visits;
		int maxVisits;
		int spawned;
		int maxSpawn;
		boolean alive;
    }

}
