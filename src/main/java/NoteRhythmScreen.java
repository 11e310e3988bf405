/*
 * Runs one rhythm-game stage in which notes read from a song resource fall down six lanes and the
 * player presses a keypad key for each note as it crosses a hit line. showResult builds a Note for
 * each entry of the loaded song; drawNotes spawns and moves them; onNoteKey judges key presses
 * against them and feeds each hit into three mission counters through advanceProgress.
 * BaseCanvas.stageState chooses what onEnter does with a key and what drawFrameDecor draws, and
 * state 64 is the only state in which notes spawn, move and can be hit. drawTitle advances the
 * frame counters and ends the round once every note has been hit or has fallen past. The
 * constructor must call initLayout before showResult, because showResult fills the lane arrays
 * that initLayout allocates.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NoteRhythmScreen extends LevelScreen {
	
	/**
	 * Mission progress gained since the last clearMissionHits, kept so takeBackMissionHits can roll
	 * it back.
	 */
	int[] missionHits = { 0, 0, 0 };
	/**
	 * Per-mission progress counters; -1 marks a mission as disabled, and advanceProgress then ignores
	 * it until resetMissionCounts.
	 */
	int[] missionCounts = { 0, 0, 0 };


	/**
	 * Thresholds for the three mission slots, indexed like missionCounts. onNoteKey advances slots
	 * 0 and 1 once on every hit with useMapX false, so slot 0 completes on the 350th counted hit
	 * and slot 1 on the 800th; slot 2 advances only on hits that count toward laneHitCounts.
	 */
	int[] missionLimits = { 350, 800, 1200 };
	boolean[] missionFlags = { false, false, false };

  /**
   * Adds one step to mission slot 'slot'. Returns true only on the call that reaches the threshold,
   * which records the mission, pays the reward and switches to state 66. With useMapX false and
   * slot 0, the 350th successful call completes it.
   */
  public boolean advanceProgress(int stage, int slot, boolean useMapX) {
        
        int base = 0;
        if (useMapX) {
            // With useMapX set, MAP_X counts toward the threshold as a head start.
            base = stageLevel;
        }
        // isMissionDone takes a 1-based mission number, hence slot + 1. A disabled slot or a
        // mission that is already done returns false without counting anything, so missionHits
        // gains nothing that takeBackMissionHits would later subtract.
        if (missionCounts[slot] == -1 || BaseCanvas.gameData.isMissionDone(stage, slot + 1)) {
            return false;
        }
        // Counting only while below the limit, and testing again after the increment, makes true
        // come back on exactly one call. With base 0 and a count of 349 for slot 0, the count
        // rises to 350, the second test passes, and the mission is recorded.
        if (base + missionCounts[slot] < missionLimits[slot]) {
            missionCounts[slot] = missionCounts[slot] + 1;
            missionHits[slot] = missionHits[slot] + 1;
            if (base + missionCounts[slot] >= missionLimits[slot]) {
                // missionDone is a flat array with three entries per stage. For stage 16 and slot
                // 2 the index is (16 - 1) * 3 + 2 = 47.
                GameData.missionDone[(stage - 1) * 3 + slot] = true;
                rewardLevel = slot + 1;
                // Item 13 grows by 200, 300 or 500 for slots 0, 1 and 2. onEnter later checks this
                // count for at least 5 before rolling back mission progress.
                switch (rewardLevel) {
                    case 1: {
                        GameData.itemCounts[13] += 200;
                        break;
                    }
                    case 2: {
                        GameData.itemCounts[13] += 300;
                        break;
                    }
                    case 3: {
                        GameData.itemCounts[13] += 500;
                        break;
                    }
                }
                // The mission is marked and the items are saved before the state changes. animTick
                // is zeroed so that state 66 starts its animation from the first frame.
                BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, slot + 1);
                BaseCanvas.gameData.saveItems();
                BaseCanvas.animTick = 0;
                BaseCanvas.stageState = 66;
                return true;
            }
        }
        return false;
    }
    
    /**
     * Zeroing the counts also re-enables any slot that disableMissions set to -1. Both lane arrays
     * are zeroed here as well, so any rollback that follows starts from nothing. onEnter calls
     * this on every key press in state 70, before handleStartKey.
     */
    void resetMissionCounts() {
        missionCounts[0] = 0;
        missionCounts[1] = 0;
        missionCounts[2] = 0;

        laneHitCounts[0] = 0;
        laneHitCounts[1] = 0;
        laneHitCounts[2] = 0;
        laneHitCounts[3] = 0;
        laneHitCounts[4] = 0;
        laneHitCounts[5] = 0;


        laneHitCountsDelta[0] = 0;
        laneHitCountsDelta[1] = 0;
        laneHitCountsDelta[2] = 0;
        laneHitCountsDelta[3] = 0;
        laneHitCountsDelta[4] = 0;
        laneHitCountsDelta[5] = 0;
    }
    
    /**
     * onEnter calls this from state 69 unless menuPage is 1 and menuMode is 1.
     */
    void disableMissions() {
        missionCounts[0] = -1;
        missionCounts[1] = -1;
        missionCounts[2] = -1;
    }
    
    /**
     * Opens a new rollback window for the mission slots, and showResult calls it at the start of
     * each round. laneHitCountsDelta is not zeroed here; only resetMissionCounts zeroes it.
     */
    void clearMissionHits() {
        missionHits[0] = 0;
        missionHits[1] = 0;
        missionHits[2] = 0;

    }
    
    /**
     * Undoes mission and lane progress recorded since the last reset. For example, a count of 120
     * with 15 hits recorded drops back to 105. onEnter calls this only when at least 5 of item 13
     * are held, from state 69 or from state 81 with menuCount 2.
     */
    void takeBackMissionHits() {
        missionCounts[0] -= missionHits[0];
        missionCounts[1] -= missionHits[1];
        missionCounts[2] -= missionHits[2];


        laneHitCounts[0] -= laneHitCountsDelta[0];
        laneHitCounts[1] -= laneHitCountsDelta[1];
        laneHitCounts[2] -= laneHitCountsDelta[2];
        laneHitCounts[3] -= laneHitCountsDelta[3];
        laneHitCounts[4] -= laneHitCountsDelta[4];
        laneHitCounts[5] -= laneHitCountsDelta[5];
    }
    
    /**
     * The order of calls matters. initLayout allocates the six-entry lane arrays and sets
     * laneBaseY, and showResult then loops over those arrays and reads stageLevel to pick the song
     * file.
     */
    NoteRhythmScreen() {
        BaseCanvas.currentGame = 16;
        loadImages();
        initLayout();
        startStage(BaseCanvas.currentGame);
        showResult(true);
    }
    
   
    Note[] notes;
    byte[][] songData;
    Image rotaryBg;

    Image[] bgImages;
    Image[] noteImages;
    Image[] hitImages;
    Image[] resultImages;
    Image[] comboImages;
    
    /**
     * Allocates the per-lane arrays and fixes the lane geometry. It must run before showResult or
     * drawPlayfield touch any lane array.
     */
    public void initLayout() {
        laneHitTimers = new int[6];
        laneX = new int[6];
        laneY = new int[6];
        laneFlashTimers = new int[6];
        laneHitCounts = new int[6];
        laneHitCountsDelta = new int[6];
   
        BaseCanvas.animTick = 0;

        timeLimit = 0;

        timeLeft = 0;
        
        elapsedTicks = 0;
        nextNoteIndex = 0;
        unusedCounter = 0;
        starCount = 3;
        laneStartX = 87;
        // Notes spawn at laneBaseY. Hits are judged around laneBaseY + 140 and laneBaseY + 150,
        // and drawPlayfield draws the lane keys at laneBaseY + 140.
        laneBaseY = BaseCanvas.offsetY + 57;
        
        for (int i = 0; i < laneX.length; i++) {
            // laneX holds lane centres at 99, 121, 143, 165, 187 and 209. spawnNote gives each
            // note the same x through its own formula, and onNoteKey depends on that exact match.
            laneX[i] = laneStartX + 12 + i * 22;
        }
    }
    
    /**
     * All images are loaded inside one try block, so the first failing load skips every load after
     * it and leaves those array slots null.
     */
    public void loadImages() {
        try {
            bgImages = new Image[13];
            noteImages = new Image[21];
            hitImages = new Image[6];
            resultImages = new Image[4];
            comboImages = new Image[12];
            rotaryBg = Image.createImage("/img/rotary/bg3.png");
            for (int i = 0; i < bgImages.length; i++) {
                bgImages[i] = Image.createImage("/img/self/bg_" + i + ".png");
            }
            for (int i = 0; i < noteImages.length; i++) {
                noteImages[i] = Image.createImage("/img/self/note_" + i + ".png");
            }
            for (int i = 0; i < hitImages.length; i++) {
                // Slots 0 to 3 come from the effect folder and 4 to 5 from the screen's own
                // folder. drawPlayfield uses 4 and 5 for the rising particles and 1 to 3 for the
                // frames keyed by laneFlashTimers.
                if (i < 4) {
                    hitImages[i] = Image.createImage("/img/effect/eff3_" + i + ".png");
                } else {
                    hitImages[i] = Image.createImage("/img/self/hit_" + (i - 4) + ".png");
                }
            }
            for (int i = 0; i < resultImages.length; i++) {
                // Files result_2 to result_5 fill slots 0 to 3, and drawPlayfield picks one as
                // resultImages[resultType - 1].
                resultImages[i] = Image.createImage("/img/sushi/result_" + (i + 2) + ".png");
            }
            // drawNumber indexes slots 0 to 9 directly by decimal digit, and drawComboPopup draws
            // slots 10 and 11 at fixed places. This file order is therefore what ties each slot to
            // its use.
            comboImages[0] = Image.createImage("/img/effect/combo11.png");
            comboImages[1] = Image.createImage("/img/effect/combo2.png");
            comboImages[2] = Image.createImage("/img/effect/combo3.png");
            comboImages[3] = Image.createImage("/img/effect/combo4.png");
            comboImages[4] = Image.createImage("/img/effect/combo5.png");
            comboImages[5] = Image.createImage("/img/effect/combo6.png");
            comboImages[6] = Image.createImage("/img/effect/combo7.png");
            comboImages[7] = Image.createImage("/img/effect/combo8.png");
            comboImages[8] = Image.createImage("/img/effect/combo9.png");
            comboImages[9] = Image.createImage("/img/effect/combo10.png");
            comboImages[10] = Image.createImage("/img/effect/combo0.png");
            comboImages[11] = Image.createImage("/img/effect/combo1.png");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u9738\u70d9 9 \u635e\u56fa\u7624 \u80ba\u7239 \u89d2\u83e9");
        }
    }
    
    /**
     * Resets all per-round state, loads the song for stageLevel, and derives the note speed and
     * the allowed number of misses from stageLevel. The argument is not read.
     */
    public void showResult(boolean checkFlag) {
        if (notes != null) {
            notes = null;
        }
        if (songData != null) {
            songData = null;
        }
        roundScore = 0;
        roundGoal = 0;
        frameCounter = 0;
        elapsedTicks = 0;
        nextNoteIndex = 0;
        unusedCounter = 0;
        flashTimer = 0;

        comboPopupTimer = -1;
        hitStreak = 0;
        hitCount = 0;
        BaseCanvas.animTick = 0;
        finished = false;
        speedHalved = false;
        timeStopped = false;
        elementsCleared = false;
        itemInUse = false;
        bonusFlag = false;
        freezeTicks = 0;
        sceneIndex = 0;
        // Progress from earlier rounds is kept, so only what is gained from here on can be taken
        // back.
        clearMissionHits();
        for (int i = 0; i < itemTimers.length; i++) {
            itemTimers[i] = 0;
        }
        for (int i = 0; i < laneHitTimers.length; i++) {
            laneHitTimers[i] = 0;
        }
        for (int i = 0; i < laneY.length; i++) {
            // laneY is the particle height for each lane, and drawPlayfield restores it to this
            // value whenever a lane's flash ends.
            laneY[i] = laneBaseY + 150;
        }
        for (int i = 0; i < laneFlashTimers.length; i++) {
            laneFlashTimers[i] = 0;
        }
        songData = new byte[3][];
        // The file name follows the stage, so stageLevel 7 loads /img/self/data/song7.dat. The
        // loop below assumes all three arrays loaded and have the same length, because entry i of
        // each array describes the same note.
        loadSongData("/img/self/data/song" + stageLevel + ".dat", songData);

        notes = new Note[songData[0].length];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = new Note();
            notes[i].soundName = songData[0][i];
            notes[i].interval = songData[1][i];
            notes[i].lane = songData[2][i];
        }
        loadClearImages();
        System.gc();
        // noteCount starts one below the note count, and each hit or fall-off subtracts one. With
        // 50 notes it starts at 49 and reaches -1 after the 50th note resolves, which is the end
        // condition in drawTitle.
        noteCount = songData[0].length - 1;
        totalNotes = songData[0].length;
        // A round passes only if percent(hitCount, totalNotes) is at least 80. For 50 notes, 40
        // hits give 80 and pass, while 39 hits give 78 and fail.
        passPercent = 80;
        // noteSpeed is the number of pixels a note falls per frame. For example, stageLevel 12
        // falls into the third tier and moves 10 px.
        if (stageLevel <= 5) {
            noteSpeed = 5;
        } else if (stageLevel <= 10) {
            noteSpeed = 7;
        } else if (stageLevel <= 15) {
            noteSpeed = 10;
        } else if (stageLevel <= 20) {
            noteSpeed = 13;
        } else {
            noteSpeed = 14;
        }
        // starCount is the number of wrong presses allowed: 3 up to level 24, 4 up to level 34,
        // and 5 above that. drawFrameDecor fails the round when it reaches 0.
        if (stageLevel <= 24) {
            starCount = 3;
        } else if (stageLevel <= 34) {
            starCount = 4;
        } else {
            starCount = 5;
        }
    }
    
    /**
     * Note.interval is the number of ticks between spawns. While itemTimers[3] runs the interval is
     * doubled; while only itemTimers[2] (time stop) runs it is 0 and no note spawns. Spawn bytes
     * must be nonzero.
     */
    public void spawnNote() {
        int interval = 0;
        if (nextNoteIndex < notes.length) {
            if (itemTimers[3] == 0) {
                if (itemTimers[2] == 0 && nextNoteIndex < notes.length) {
                    interval = notes[nextNoteIndex].interval;
                }
            } else if (nextNoteIndex < notes.length) {
                interval = notes[nextNoteIndex].interval * 2;
            }
            // elapsedTicks is zeroed on each spawn, so the next note waits until the tick counter
            // is again a multiple of that note's own interval. Notes spawn strictly in array
            // order, one at a time.
            if (!notes[nextNoteIndex].active && interval != 0 && elapsedTicks % interval == 0) {
                notes[nextNoteIndex].width = 21;
                notes[nextNoteIndex].height = 21;
                // The note's x is its lane centre, so it equals laneX. For lane 2: 87 + 2 + 2 + 2
                // * 21 + 10 = 143.
                notes[nextNoteIndex].x = laneStartX + 2 + notes[nextNoteIndex].lane + notes[nextNoteIndex].lane * notes[nextNoteIndex].width + (notes[nextNoteIndex].width >> 1);
                notes[nextNoteIndex].y = laneBaseY;
                notes[nextNoteIndex].active = true;
                notes[nextNoteIndex].hit = false;
                elapsedTicks = 0;
                nextNoteIndex++;
            }
        }
    }
    
    // absolute value via two's complement
    private int absValue(int value) {
        return value < 0 ? ~value + 1 : value;
    }
    
    /**
     * Both branches give the same non-negative difference.
     */
    private int distance(int x1, int x2) {
        return (x1 > x2 ? absValue(x1 - x2) : absValue(x2 - x1));
    }
    
    public void drawNotes(Graphics g) {
        // Notes spawn only while play is active. drawNotes is called only from state 64 of
        // drawFrameDecor, so spawning and movement run once per drawn frame.
        if (BaseCanvas.stageState == 64) {
            spawnNote();
        }
        
        for (int i = 0; i < notes.length; i++) {
            if (notes[i].active) {
                // Each lane owns three consecutive note images. lane * 3 and lane * 3 + 1
                // alternate on even and odd ticks, and lane * 3 + 2 is the key image that
                // drawPlayfield uses. Lane 5 therefore uses 15 and 16.
                if (BaseCanvas.animTick % 2 == 0) {
                    g.drawImage(noteImages[notes[i].lane * 3], notes[i].x - (notes[i].width >> 1), notes[i].y, 0);
                } else {
                    g.drawImage(noteImages[1 + notes[i].lane * 3], notes[i].x - (notes[i].width >> 1), notes[i].y, 0);
                }
                // laneBaseY is offsetY + 57, so this 4 px band begins at the lane-key row at
                // laneBaseY + 140. Lanes 0 and 3, 1 and 4, and 2 and 5 share the overlay images
                // 18, 19 and 20.
                if (notes[i].y >= BaseCanvas.offsetY + 197 && notes[i].y <= BaseCanvas.offsetY + 200) {
                    switch (notes[i].lane) {
                        case 0: {
                            g.drawImage(noteImages[18], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                        case 1: {
                            g.drawImage(noteImages[19], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                        case 2: {
                            g.drawImage(noteImages[20], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                        case 3: {
                            g.drawImage(noteImages[18], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                        case 4: {
                            g.drawImage(noteImages[19], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                        case 5: {
                            g.drawImage(noteImages[20], notes[i].x - (notes[i].width >> 1) - 4, notes[i].y - 3, 0);
                            break;
                        }
                    }
                } 
                // Notes fall until offsetY + 210, which is laneBaseY + 153. While itemTimers[3]
                // runs, they move only on even values of that timer, which halves the speed. While
                // only itemTimers[2] runs they do not move at all.
                if (notes[i].y < BaseCanvas.offsetY + 210) {
                    if (itemTimers[3] == 0) {
                        if (itemTimers[2] == 0) {
                            notes[i].y += noteSpeed;
                        }
                    } else if (itemTimers[3] % 2 == 0) {
                        notes[i].y += noteSpeed;
                    }
                } else {
                    // A note falling past the lanes counts as a miss. It costs 5 points, floored
                    // at 0, clears the streak and the combo popup, and still counts toward
                    // noteCount so the round can end.
                    notes[i].active = false;
                    if (roundScore > 0) {
                        roundScore -= 5;
                        if (roundScore < 0) {
                            roundScore = 0;
                        }
                    }
                    hitStreak = 0;
                    comboPopupTimer = -1;
                    noteCount--;
                }
            }
        }
    }
    

    private int percent(int a, int b) {
        // Integer division truncates, so 39 of 50 gives 78. b must be nonzero, which totalNotes is
        // whenever the song has at least one note.
        return a * 100 / b;
    }
    
    public void onEnter(int key) {
        // Keys are routed by game state. In state 64 the keypad codes 49, 51, 52, 54, 55 and 57,
        // which are the characters 1, 3, 4, 6, 7 and 9, are the six lane keys.
        switch (BaseCanvas.stageState) {
            case 60: {
                handleSubMenuKeys(key, BaseCanvas.currentGame);
                break;
            }
            case 61: {
                handleCancelKey(key);
                break;
            }
            case 62: {
                handleHoldKey(key);
                break;
            }
            case 64: {
                switch (key) {
                    case -6: {
                        playEffect("/sound/popup");
                        menuCount = 1;
                        BaseCanvas.stageState = 80;
                        break;
                    }
                    case 35: {
                        playEffect("/sound/popup");
                        BaseCanvas.animTick = 0;
                        loadQuestText(BaseCanvas.currentGame, 6);
                        BaseCanvas.stageState = 65;
                        break;
                    }
                    case 42: {
                        playEffect("/sound/popup");
                        BaseCanvas.selectedItem = 1;
                        BaseCanvas.stageState = 67;
                        break;
                    }
                    case 49: 
                    case 51: 
                    case 52: 
                    case 54:
                    case 55: 
                    case 57: {
                        onNoteKey(key);
                        break;
                    }
                }
                break;
            }
            case 65: {
                handleExitKey(key);
                break;
            }
            case 67: {
                handleMainMenuKeys(key);
                break;
            }
            case 68: {
                // adjustTargetScore runs on every key in states 68 and 69, before that state's own
                // handling.
                adjustTargetScore(key);
                settleTimedScore(key);
                break;
            }
            case 69: {
                adjustTargetScore(key);
                switch (key) {
                    case -5: 
                    case 53: {
                        // -5 and 53 both confirm here. Any page other than 1 disables every
                        // mission slot for the rest of the run, until state 70 resets them.
                        if (BaseCanvas.menuPage != 1) {
                        	disableMissions();
                            break;
                        }
                        BaseCanvas.animTick = 0;
                        switch (BaseCanvas.menuMode) {
                            case 0: {
                            	disableMissions();
                                break;
                            }
                            case 1: {
                                // In mode 1 with at least 5 of item 13, this round's mission and
                                // lane progress is rolled back and only slot 1 is disabled. With
                                // fewer than 5, nothing changes.
                                if (GameData.itemCounts[13] >= 5) {
                                	takeBackMissionHits();
                                    missionCounts[1] = -1;
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    }
                }
                // The mission handling above runs before handleMenuKeys for the same key, so it
                // reads menuPage, menuMode and itemCounts[13] as they were before that call.
                handleMenuKeys(key);
                break;
            }
            case 70: {
            	resetMissionCounts();
                handleStartKey(key);
                break;
            }
            case 71: {
                settleBonusScore(key);
                break;
            }
            case 81: 
            case 82: 
            case 83: 
            case 80: {
                // Applies the same rollback as state 69 in mode 1, but from state 81 with
                // menuCount 2, before handleStateKeys processes the key.
                if (BaseCanvas.stageState == 81 && menuCount == 2 && (key == -5 || key == 53) && BaseCanvas.menuPage == 1 && BaseCanvas.menuMode == 1 && GameData.itemCounts[13] >= 5) {
                	takeBackMissionHits();
                }
                handleStateKeys(key, BaseCanvas.currentGame);
                break;
            }
            case 100: {
                handleConfirmKeys(key, BaseCanvas.currentGame);
                break;
            }
        }
    }
    
    public void onIdle() {
    }
    
    public void drawTitle() {
        // Runs once per frame. The round counters advance only in state 64, so elapsedTicks pauses
        // in every menu state.
        BaseCanvas.animTick++;
        if (BaseCanvas.stageState == 64) {
            frameCounter++;
            elapsedTicks++;
            // The round ends once every note is resolved. A failure switches to state 69 at once,
            // but a pass waits until no sound player is active, checking again on each frame.
            if (noteCount < 0) {
                if (passPercent > percent(hitCount, totalNotes)) {
                    BaseCanvas.animTick = 0;
                    playEffect("/sound/fail");
                    vibrateDevice();
                    BaseCanvas.stageState = 69;
                } else if (!SoundPlayer.hasPlayer) {
                    playEffect("/sound/success");
                    BaseCanvas.stageState = 68;
                    BaseCanvas.animTick = 0;
                }
            }
        }
    }
    
    public void drawCombo() {
        // comboAnimTicks counts down from any value from 1 to 4, one step per call, and the two
        // poses alternate between odd and even ticks. Any other positive value draws nothing and
        // is never decremented here.
        if (comboAnimTicks > 0) {
            switch (comboAnimTicks) {
                case 1:
                case 3: {
                    graphics.drawImage(comboImages[0], 91, BaseCanvas.offsetY + 138, 0);
                    graphics.drawImage(comboImages[1], 130, BaseCanvas.offsetY + 165, 0);
                    // comboCount indexes comboImages directly up to 10, and above 11 the second
                    // image uses comboCount - 10. comboCount must therefore stay at or below 21 to
                    // remain within the 12 entries.
                    if (comboCount <= 10) {
                        graphics.drawImage(comboImages[comboCount], 107, BaseCanvas.offsetY + 143, 0);
                    } else if (comboCount == 11) {
                        graphics.drawImage(comboImages[2], 100, BaseCanvas.offsetY + 141, 0);
                        graphics.drawImage(comboImages[10], 118, BaseCanvas.offsetY + 138, 0);
                    } else {
                        graphics.drawImage(comboImages[2], 100, BaseCanvas.offsetY + 141, 0);
                        graphics.drawImage(comboImages[comboCount - 10], 118, BaseCanvas.offsetY + 138, 0);
                    }
                    comboAnimTicks -= 1;
                    break;
                }
                case 2:
                case 4: {
                    graphics.drawImage(comboImages[0], 93, BaseCanvas.offsetY + 140, 0);
                    graphics.drawImage(comboImages[1], 128, BaseCanvas.offsetY + 165, 0);
                    if (comboCount <= 10) {
                        graphics.drawImage(comboImages[comboCount], 108, BaseCanvas.offsetY + 152, 0);
                    } else if (comboCount == 11) {
                        graphics.drawImage(comboImages[2], 100, BaseCanvas.offsetY + 152, 0);
                        graphics.drawImage(comboImages[10], 118, BaseCanvas.offsetY + 145, 0);
                    } else {
                        graphics.drawImage(comboImages[2], 100, BaseCanvas.offsetY + 152, 0);
                        graphics.drawImage(comboImages[comboCount - 10], 118, BaseCanvas.offsetY + 145, 0);
                    }
                    comboAnimTicks -= 1;
                    break;
                }
            }
        }
    }
    
    public void drawNumber(Graphics g, int num, int x, int y) {
        String string = String.valueOf(num);
        int length = string.length();
        char[] charArray = string.toCharArray();
        int digitWidth = 18;
        if (length > 1) {
            // Right-aligns the number so that its last digit sits at x. For 23 at x = 142, x
            // becomes 124 and the digits are drawn at 124 and 142. Every digit image is 18 px
            // wide.
            x -= (length - 1) * digitWidth;
        }
        for (int i = 0; i < length; i++) {
            int digit = Character.digit(charArray[i], 10);
            graphics.drawImage(comboImages[digit], x + i * digitWidth, y, 0);
        }
    }
    
    private void drawComboPopup(Graphics g) {
        if (comboPopupTimer != -1) {
            // The popup lasts 7 frames, with the timer running from 0 to 6, and is then hidden by
            // setting the timer back to -1. The timer % 3 term jitters the image sideways.
            if (comboPopupTimer < 7) {
                g.drawImage(comboImages[10], 127, BaseCanvas.offsetY + 79, 0);
                g.drawImage(comboImages[11], 163 + comboPopupTimer % 3, BaseCanvas.offsetY + 105, 0);
                // hitStreak is at least 2 here, because the timer starts only when a hit lands
                // on an existing combo, so the shown value is at least 1. From 11 the two-digit
                // value shifts 10 px right.
                if (hitStreak < 11) {
                    drawNumber(g, hitStreak - 1, 142, BaseCanvas.offsetY + 91 - comboPopupTimer % 2);
                } else {
                    drawNumber(g, hitStreak - 1, 152, BaseCanvas.offsetY + 91 - comboPopupTimer % 2);
                }
                comboPopupTimer++;
            } else {
                comboPopupTimer = -1;
            }
        }
    }
    
    private void addScoreBonus() {
        if (hitStreak >= 6 && hitStreak <= 16) {
            roundScore += 1;
        } else if (hitStreak >= 17 && hitStreak <= 42) {
            roundScore += 2;
        } else if (hitStreak >= 43 && hitStreak <= 63) {
            roundScore += 3;
        } else if (hitStreak >= 64) {
            roundScore += 4;
        }
    }
    
    private void onNoteKey(int key) {
        // The keypad's left column (1, 4, 7) maps to lanes 0 to 2 and the right column (3, 6, 9)
        // to lanes 3 to 5. drawPlayfield's lane labels follow the same order.
        int laneId = -1;
        switch (key) {
            case 49: {
                laneId = 0;
                break;
            }
            case 51: {
                laneId = 3;
                break;
            }
            case 52: {
                laneId = 1;
                break;
            }
            case 54: {
                laneId = 4;
                break;
            }
            case 55: {
                laneId = 2;
                break;
            }
            case 57: {
                laneId = 5;
                break;
            }
        }
        if (laneId == -1) {
            return;
        }
        // The pressed key image rises 5 px, and drawPlayfield lowers it by 2 each frame: 5, 3, 1,
        // then -1 for one frame before it is clamped to 0.
        laneHitTimers[laneId] = 5;
        // Lanes 0 to 1, 2 to 3 and 4 to 5 become groups 0, 1 and 2. drawPlayfield shifts the
        // figure images 30 px per group.
        if (laneId <= 1) {
            laneGroup = 0;
        } else if (laneId <= 3) {
            laneGroup = 1;
        } else {
            laneGroup = 2;
        }
        // Only the first active note in array order, which is the earliest spawned note still
        // falling, is judged. If it is not in the pressed lane inside a window, the press costs a
        // star and the method returns without looking at later notes. With no active note, nothing
        // happens.
        for (int i = 0; i < notes.length; i++) {
            if (notes[i].active) {
                // The tightest window is checked first: within 6 px of laneBaseY + 150. A hit here
                // scores 5 + (stageLevel - 1) / 6 points, so stageLevel 13 gives 7.
                if (6 >= distance(laneBaseY + 150, notes[i].y) && laneX[laneId] == notes[i].x) {
                    playEffect("/sound/" + notes[i].soundName);
                    roundScore += 5 + (stageLevel - 1) / 6;
						hitCount++;
						noteCount--;
						if (timeLimit < timeLeft) {
							timeLeft = timeLimit;
						}
						// resultType chooses which result image drawPlayfield flashes for the next
						// 10 frames: 3 for the tightest window, 2 and 1 for the wider ones.
						resultType = 3;
						flashTimer = 10;
						laneFlashTimers[laneId] = 5;
						notes[i].active = false;
	                    // The popup starts only when a hit continues an existing streak, so the
	                    // first hit after a miss shows none.
	                    if (hitStreak >= 1) {
	                        comboPopupTimer = 0;
	                    }
	                    hitStreak++;
	                    advanceProgress(BaseCanvas.currentGame, 0, false);
	                    advanceProgress(BaseCanvas.currentGame, 1, false);

	                    if (notes[i].lane >= 0 && notes[i].lane <= 5) {
	                        // Each lane's count stops at 200. The hit that would exceed it resets
	                        // the count to 1 instead, and that hit adds nothing to the delta and
	                        // does not advance slot 2.
	                        if (laneHitCounts[notes[i].lane] < 200) {
	                        	laneHitCounts[notes[i].lane] += 1;
	                        	laneHitCountsDelta[notes[i].lane] += 1;

	                            advanceProgress(BaseCanvas.currentGame, 2, false);
	                        } else {
	                        	laneHitCounts[notes[i].lane] = 1;
	                        }
	                    }
					return;
                }
                // A note at laneBaseY + 130 misses the first window, because it is 20 px from the
                // line at 150, but it is 10 px from 140, so it lands here with resultType 2 and 4
                // + (stageLevel - 1) / 6 points.
                if (12 >= distance(laneBaseY + 140, notes[i].y) && laneX[laneId] == notes[i].x) {
                    playEffect("/sound/" + notes[i].soundName);
                    roundScore += 4 + (stageLevel - 1) / 6;
                    hitCount++;
                    noteCount--;
                    resultType = 2;
                    flashTimer = 10;
                    laneFlashTimers[laneId] = 5;
                    notes[i].active = false;
                    if (hitStreak >= 1) {
                        comboPopupTimer = 0;
                    }
                    hitStreak++;
					advanceProgress(BaseCanvas.currentGame, 0, false);
					advanceProgress(BaseCanvas.currentGame, 1, false);
                    

                    if (notes[i].lane >= 0 && notes[i].lane <= 5) {
                        if (laneHitCounts[notes[i].lane] < 200) {
                        	laneHitCounts[notes[i].lane] += 1;
                        	laneHitCountsDelta[notes[i].lane] += 1;

                            advanceProgress(BaseCanvas.currentGame, 2, false);
                        } else {
                        	laneHitCounts[notes[i].lane] = 1;
                        }
                    }
                    return;
                }
                // This is the widest window, within 18 px of laneBaseY + 140. A note at laneBaseY
                // + 124 lands here, and a hit scores 3 + (stageLevel - 1) / 6 points.
                if (18 >= distance(laneBaseY + 140, notes[i].y) && laneX[laneId] == notes[i].x) {
                    playEffect("/sound/" + notes[i].soundName);
                    roundScore += 3 + (stageLevel - 1) / 6;
                    hitCount++;
                    noteCount--;
                    resultType = 1;
                    flashTimer = 10;
                    laneFlashTimers[laneId] = 5;
                    notes[i].active = false;
                    if (hitStreak >= 1) {
                        comboPopupTimer = 0;
                    }
                    hitStreak++;
					advanceProgress(BaseCanvas.currentGame, 0, false);
					advanceProgress(BaseCanvas.currentGame, 1, false);
                    if (notes[i].lane >= 0 && notes[i].lane <= 5) {
                        if (laneHitCounts[notes[i].lane] < 200) {
                        	laneHitCounts[notes[i].lane] += 1;
                        	laneHitCountsDelta[notes[i].lane] += 1;

                            advanceProgress(BaseCanvas.currentGame, 2, false);
                        } else {
                        	laneHitCounts[notes[i].lane] = 1;
                        }
                    }
                    return;
                }
                // A wrong or mistimed press loses one star, floored at 0. The round fails on the
                // next drawn frame that finds starCount at 0.
                starCount--;
                if (starCount <= 0) {
                    starCount = 0;
                }
                // The error sound plays only when no sound player is active. Both paths return
                // immediately.
                if (!SoundPlayer.hasPlayer) {
                    playEffect("/sound/9");
                    return;
                }
                return;
            }
        }
    }
    
    public void drawFrameDecor() {
        // The HUD and playfield are drawn in every state before the state-specific layer, so menus
        // and dialogs appear on top of the lanes.
        drawHud();
        drawStatusBar(percent(hitCount, totalNotes), passPercent);
        drawAlarm();
        drawPlayfield(graphics);
        switch (BaseCanvas.stageState) {
            case 60: {
                drawSubMenu(BaseCanvas.currentGame);
                break;
            }
            case 61: {
                BaseCanvas.gameData.drawBackground();
                drawStatusPanel(BaseCanvas.currentGame);
                drawMissionPanel(BaseCanvas.currentGame);
                break;
            }
            case 62: {
                updateAnimation();
                break;
            }
            case 64: {
                drawNotes(graphics);
                drawComboPopup(graphics);
                drawItemEffects();
                // The star check comes after this frame's notes are drawn and moved, so a star
                // lost in onNoteKey ends play on the next frame.
                if (starCount == 0) {
                    playEffect("/sound/fail");
                    BaseCanvas.animTick = 0;
                    vibrateDevice();
                    BaseCanvas.stageState = 69;
                }
                break;
            }
            case 65: {
                BaseCanvas.gameData.drawBackground();
                drawStatusPanel(BaseCanvas.currentGame);
                // A disabled slot reaches this panel with a count of -1.
                drawMissionResult(BaseCanvas.currentGame, missionLimits[0], missionCounts[0], missionLimits[1], missionCounts[1], missionLimits[2], missionCounts[2]);
                break;
            }
            case 66: {
                drawQuestScene();
                break;
            }
            case 67: {
                drawItemPanel();
                break;
            }
            case 68: {
                drawLevelIntro();
                break;
            }
            case 69: {
                drawContinueDialog();
                break;
            }
            case 70: {
                drawRankScreen(BaseCanvas.currentGame, runScore);
                break;
            }
            case 71: {
                drawClearScene();
                break;
            }
            case 80: {
                drawItemMenu(BaseCanvas.currentGame, menuCount);
                break;
            }
            case 81: {
                drawCoupon(BaseCanvas.currentGame);
                break;
            }
            case 82: {
                drawHelpLine(BaseCanvas.currentGame);
                break;
            }
            case 83: {
                drawSubMenu(BaseCanvas.currentGame);
                break;
            }
            case 100: {
                drawReturnDialog();
                break;
            }
        }
    }
    
    private void drawPlayfield(Graphics g) {
        graphics.setColor(16711680);
        // Seven copies of bgImages[8] are drawn at 22 px spacing, one more than the number of
        // lanes, while the per-lane parts inside run only for i from 0 to 5.
        for (int i = 0; i < 7; i++) {
            g.drawImage(bgImages[8], laneStartX + i * 22, laneBaseY, 0);
            if (i < 6) {
                if (laneHitTimers[i] > 0) {
                    laneHitTimers[i] -= 2;
                } else {
                    laneHitTimers[i] = 0;
                }
                g.drawImage(noteImages[2 + i * 3], laneStartX + 2 + i * 22, laneBaseY + 140 - laneHitTimers[i], 0);
                if (i < 3) {
                    // The lane labels read 1, 4, 7, 3, 6, 9 from left to right, matching the
                    // key-to-lane mapping in onNoteKey.
                    drawSmallNumber(1 + i * 3, laneStartX + 9 + i * 22, laneBaseY + 162);
                } else {
                    drawSmallNumber(3 + (i - 3) * 3, laneStartX + 9 + i * 22, laneBaseY + 162);
                }
            }
        }
        g.drawImage(bgImages[0], 16, BaseCanvas.offsetY + 198, 0);
        g.drawImage(bgImages[2], 51, BaseCanvas.offsetY + 187, 0);
        // During a flash the top layer appears only on even flashTimer values, which makes it
        // blink. When no flash is running it is always drawn.
        if (flashTimer % 2 == 0) {
            g.drawImage(bgImages[1], 16, BaseCanvas.offsetY + 198, 0);
            g.drawImage(bgImages[2], 52, BaseCanvas.offsetY + 184, 0);
        }
        g.drawImage(bgImages[3], 52, BaseCanvas.offsetY + 49 - frameCounter % 2, 0);
        g.drawImage(bgImages[3], 63, BaseCanvas.offsetY + 71 + frameCounter % 2, 0);
        g.drawImage(bgImages[3], 11, BaseCanvas.offsetY + 82 + frameCounter % 2, 0);
        g.drawImage(bgImages[3], 51, BaseCanvas.offsetY + 89 + frameCounter % 2, 0);
        g.drawImage(bgImages[3], 27, BaseCanvas.offsetY + 96 - frameCounter % 2, 0);
        g.drawImage(bgImages[3], 12, BaseCanvas.offsetY + 110 + frameCounter % 2, 0);
        g.drawImage(bgImages[3], 28, BaseCanvas.offsetY + 127 - frameCounter % 2, 0);
        g.drawImage(bgImages[3], 55, BaseCanvas.offsetY + 131 + frameCounter % 2, 0);
        // resultType is set together with flashTimer in onNoteKey, so resultType - 1 is a valid
        // index from 0 to 2 whenever this branch runs.
        if (flashTimer > 0) {
            g.drawImage(bgImages[5], 15, BaseCanvas.offsetY + 150 + frameCounter % 2, 0);
            g.drawImage(resultImages[resultType - 1], 45, BaseCanvas.offsetY + 172 + flashTimer % 2, Graphics.HCENTER | Graphics.VCENTER);
            flashTimer -= 1;
        }
        g.drawImage(bgImages[4], 18, BaseCanvas.offsetY + 63 - frameCounter % 2, 0);
        g.drawImage(bgImages[4], 40, BaseCanvas.offsetY + 110 - frameCounter % 2, 0);
        g.drawImage(rotaryBg, 81, BaseCanvas.offsetY + 209, 0);
        g.drawImage(bgImages[7], 90, BaseCanvas.offsetY + 229, 0);
        g.drawImage(bgImages[7], 142, BaseCanvas.offsetY + 229, 0);
        g.drawImage(bgImages[7], 170, BaseCanvas.offsetY + 229, 0);
        // The two figure images swap poses every two frames while a flash runs. The laneGroup
        // offset moves them toward the group of the last pressed lane.
        if (flashTimer % 4 <= 1) {
            g.drawImage(bgImages[11], 92 + laneGroup * 30, BaseCanvas.offsetY + 235, 0);
            g.drawImage(bgImages[12], 139 + laneGroup * 30, BaseCanvas.offsetY + 227, 0);
        } else {
            g.drawImage(bgImages[9], 95 + laneGroup * 30, BaseCanvas.offsetY + 231, 0);
            g.drawImage(bgImages[10], 136 + laneGroup * 30, BaseCanvas.offsetY + 233, 0);
        }
        for (int i = 0; i < 6; i++) {
            // onNoteKey starts a lane's flash at 5. Each frame the six jittered particles rise 25
            // px, and for flash values 5 down to 2 the frame hitImages[0] to hitImages[3] is drawn
            // at the hit line. Value 1 draws particles only.
            if (laneFlashTimers[i] != 0) {
                g.drawImage(hitImages[4], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i] - 40, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(hitImages[5], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i] - 30, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(hitImages[4], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i] - 20, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(hitImages[5], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i] - 10, Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(hitImages[4], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i], Graphics.HCENTER | Graphics.VCENTER);
                g.drawImage(hitImages[5], laneStartX + 10 + i * 22 + nextRandom(-10, 10), laneY[i] + 10, Graphics.HCENTER | Graphics.VCENTER);
                laneY[i] -= 25;
                if (laneFlashTimers[i] > 1) {
                    g.drawImage(hitImages[5 - laneFlashTimers[i]], laneStartX + 10 + i * 22, laneBaseY + 150, Graphics.HCENTER | Graphics.VCENTER);
                }
                laneFlashTimers[i] -= 1;
            } else {
                laneFlashTimers[i] = 0;
                laneY[i] = laneBaseY + 150;
            }
        }
    }
    
    /**
     * Reads one block per entry of output. Each block is a big-endian int length from readInt
     * followed by that many bytes. showResult passes three slots, for sound numbers, spawn
     * intervals and lanes in that order.
     */
    void loadSongData(String resourceName, byte[][] output) {
        DataInputStream dis = null;
        InputStream is = null;
        // A missing resource gives a null stream, and the first readInt then throws, so control
        // goes to the catch with the remaining slots left null.
        try {
            is = getClass().getResourceAsStream(resourceName);
            dis = new DataInputStream(is);
            for (int i = 0; i < output.length; i++) {
                int length = dis.readInt();
                byte[] buffer = new byte[length];
                for (int j = 0; j < length; j++) {
                    buffer[j] = dis.readByte();
                }
                output[i] = buffer;
            }
            dis.close();
            is = null;
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u5777\u5e45 Byte_2Array ........  " + e);
        }
    }
    
    int spare;
    /**
     * Set by onNoteKey to 0, 1 or 2 and read by drawPlayfield to position the figures.
     */
    int laneGroup;
    int frameCounter;
    /**
     * Frames left in the result flash, set to 10 on each hit and decremented by drawPlayfield.
     */
    int flashTimer;
    int resultType;
    int[] laneX;
    int[] laneY;
    int[] laneFlashTimers;
    int laneBaseY;
    /**
     * Ticks since the last spawn. drawTitle advances it in state 64, and spawnNote zeroes it on
     * each spawn.
     */
    int elapsedTicks;
    int laneStartX;
	int[] laneHitCounts;
	int[] laneHitCountsDelta;
    int nextNoteIndex;
    int passPercent;
    int noteSpeed;
    int unusedCounter;
    /**
     * Notes not yet hit or fallen past, minus one. drawTitle ends the round when it drops below 0.
     */
    int noteCount;
    int totalNotes;
    boolean finished;
    /**
     * Consecutive hits. Misses and fall-offs reset it to 0.
     */
    int hitStreak;
    /**
     * -1 means the combo popup is hidden; 0 to 6 is the current popup frame.
     */
    int comboPopupTimer;
    int hitCount;
    /**
     * The pressed key image's lift in pixels for each lane, set to 5 on a press.
     */
    int[] laneHitTimers;
    
    /**
     * One spawned note. lane is 0 to 5; interval is the spawn interval in ticks; soundName is the
     * number used as the file name under /sound/.
     */
    class Note {
        int soundName;
        int x;
        int y;
        int width;
        int height;
        int interval;
        int lane;
        boolean active;
        boolean hit;
    }
}
