/*
 * Runs the screens shared by the stage games. The constructor loads image sets and saved data, and
 * startStage picks the opening state; after that, the key handlers and draw methods all act on the
 * inherited stageState. Handlers move play through states such as 60–62 before a round, 64 during
 * play, 70–71 for the rank and clear screens and 80–83 for the pause menu, and the draw methods
 * read the same fields. Points flow from roundScore into runScore in the settle methods.
 * recordScore then grants coupons, updates the stage best and updates a static three-entry rank
 * table, which loadProgress, saveDefaultProgress and saveProgress keep in record store
 * "game"+stage. loadHelpText must run before the item grid or item effects, because it allocates
 * the slot arrays they index.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Subclasses get the stage flow here: showResult, the use*Item methods for slots 5–8 and the frame
 * hooks are empty or print-only, while scoring, menus, item handling and persistence are complete
 * in this class.
 */
public class LevelScreen extends BaseCanvas {
    /**
     * Set true by each use*Item method that spends an item. It is cleared when a timer runs out in
     * drawItemEffects, or by clearItemFlags. While it is true, handleMainMenuKeys refuses any new
     * item and plays the wrong sound.
     */
    boolean itemInUse = false;
    /**
     * Reset to 0 by useClearItem when the slot-4 item is spent.
     */
    int freezeTicks = 0;

    int sceneIndex = 0;

    /**
     * Indexed by item slot 1..8, with index 0 unused. It stays null until loadHelpText allocates
     * it, so handleMainMenuKeys, drawItemPanel and the use*Item methods need startStage (or
     * loadHelpText) to have run first.
     */
    boolean[] unlockedItems = null;
    /**
     * Per-slot countdown in calls of drawItemEffects, set to 30, 200, 400 or 300 by the heal,
     * time-stop, speed and clear items. A slot can only be used again once its timer is back at 0.
     */
    int[] itemTimers = null;

    /**
     * Set true by useSpeedItem when the slot-3 item is spent.
     */
    boolean speedHalved = false;
    /**
     * Set true by useTimeStopItem when the slot-2 item is spent.
     */
    boolean timeStopped = false;
    /**
     * Set true by useClearItem when the slot-4 item is spent.
     */
    boolean elementsCleared = false;
    boolean bonusFlag = false;
    boolean pauseFlag = false;

    /**
     * The round's target, set by each game's showResult and drawn by drawStatusBar.
     */
    int roundGoal = 0;

    /**
     * Number shown by drawCombo. Values up to 10 pick a single digit image; larger values pick
     * image 2 plus comboCount − 10.
     */
    int comboCount = 0;
    /**
     * Frames left in the combo popup. drawCombo draws only for values 1..4 and lowers it by one
     * per call, so setting it to 4 shows the popup for four frames. comboImages must be filled
     * before that, because none of the loaders here fill it.
     */
    int comboAnimTicks = 0;

    /**
     * Current help page, kept within 1..4 by wrapping in handleSubMenuKeys and in state 83.
     * drawSubMenu uses (helpPage − 1) × 6 as the first line index.
     */
    int helpPage = 1;

    /**
     * Four pages of six lines, allocated once in the constructor and filled by loadHelpText for
     * the current stage.
     */
    String[] helpLines;

    /**
     * The 30 gameui images. drawStatusBar and drawResultBar use 0–23, and drawAlarm uses 24–29.
     */
    Image[] uiImages;
    /**
     * The eight bg images that drawHud places in the corners and along the edges of the play area.
     */
    Image[] backgroundImages;
    /**
     * Entries 0..11 are sub-menu texts and 12 is a main-text header. drawItemMenu uses 0–6,
     * drawCoupon uses 7 and drawSubMenu uses 8–12.
     */
    Image[] textImages;
    /**
     * The 22 popup images used by the stage intro, level clear, continue dialog and rank screen.
     */
    Image[] popupImages;

    /**
     * The 23 mission images. The mission panels use 0, 2 and 22, and drawQuestScene uses 3–20.
     */
    Image[] missionImages = null;
    /**
     * Five mission header and label images used by drawMissionPanel and drawMissionResult.
     */
    Image[] missionTextImages;

    /**
     * Slots 0..2 hold burst frames and 3..8 hold item-use panel parts, both read by
     * drawItemEffects.
     */
    Image[] effectImages = null;
    /**
     * Slots 0..3 hold panel backgrounds, 4 a button, and 5 and 6 the two blinking cursor frames of
     * the item grid.
     */
    Image[] itemPanelImages = null;

    /**
     * Digit and frame images for drawCombo. Index 0 and 1 are the popup frame parts, and 2..10
     * serve as digits.
     */
    Image[] comboImages;
    /**
     * Filled only by loadClearImages when stageLevel is 50; read by drawClearScene.
     */
    Image[] clearImages;

    /**
     * Expected in 1..3, where it chooses the 200, 300 or 500 shown in drawQuestScene. Any other
     * value draws no number.
     */
    int rewardLevel = 0;

    /**
     * Static and starting at 3. It is both the number of star icons drawn by drawStatusBar and the
     * multiplier for the star bonus in the settle methods, for example 3 stars giving 60 in
     * settleTimedScore.
     */
    static int starCount = 3;

    /**
     * Player names for the three rank places, best first. Being static, they hold one stage's
     * table at a time, the one last loaded or defaulted by startStage.
     */
    static String[] rankNames;
    /**
     * Scores matching rankNames by index, kept in descending order by recordScore's insertion.
     */
    static int[] rankScores;

    /**
     * Held open only while loadProgress reads the rank record; it is set back to null after a
     * successful read.
     */
    public RecordStore recordStore;

    /**
     * Set by loadHelpText to the number of newlines plus one. It marks which line of the help file
     * carries the item flags.
     */
    int lineCount;

    /**
     * The order matters. The rank and help arrays are created before anything can read them, the
     * image sets load next, and gameData loads scores, missions and items before the item, mission
     * and effect images. Each loader catches its own IOException, so a missing image leaves later
     * entries of that set null without stopping construction.
     */
    LevelScreen() {
        // These static arrays are replaced on every construction, so a new instance drops any rank
        // table loaded by an earlier one.
        rankNames = new String[3];
        rankScores = new int[3];
        helpLines = new String[24];

        loadBackgroundImages();
        loadPopupImages();
        loadTextImages();

        gameData.loadScores();
        gameData.loadMissions();
        gameData.loadItems();
        loadItemImages();
        loadMissionImages();
        loadEffectImages();
        loadItemPanelImages();

        System.out.println(" 游戏角色创建中 ");
    }

    /**
     * Receives true when a round is passed or restarted from '#', and false after a paid retry.
     * The base version only prints to the console.
     */
    public void showResult(boolean z) {
        System.out.println(" \u635e\u82ad\u7ef0 \u554a\u59a8\u7624\u7ef0 \u5df4 \u9152\u56f1\u554a ? ");
    }

    /**
     * Loads the 23 clear-reward images only when stageLevel is 50. That is the level at which
     * drawLevelIntro switches to state 71, where drawClearScene reads them. At any other stageLevel,
     * clearImages is left as it was.
     */
    void loadClearImages() {
        if (stageLevel == 50) {
            clearImages = new Image[23];
            // Loading stops at the first failing image, leaving that entry and the ones after it
            // null.
            try {
                // imageIndex is an inherited field used as the loop counter by every loader and by
                // drawItemPanel, so its value after any of these calls is the stop index.
                imageIndex = 0;
                while (imageIndex < 23) {
                    clearImages[imageIndex] = Image.createImage("/img/menu/clear/clear" + imageIndex + ".png");
                    imageIndex++;
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Fills effectImages from two folders: 0..2 from the eff5_ frames and 3..8 from itemuse0..5.
     * An array that already exists is reused and overwritten.
     */
    void loadEffectImages() {
        if (effectImages == null) {
            effectImages = new Image[9];
        }
        try {
            imageIndex = 0;
            while (imageIndex < 3) {
                effectImages[imageIndex] = Image.createImage("/img/effect/eff5_" + imageIndex + ".png");
                imageIndex++;
            }
            imageIndex = 3;
            while (imageIndex < 9) {
                // The file number is imageIndex − 3, so slot 3 loads itemuse0 and slot 8 loads
                // itemuse5.
                effectImages[imageIndex] = Image.createImage("/img/menu/UI/itemuse" + (imageIndex - 3) + ".png");
                imageIndex++;
            }
        } catch (IOException e) {
        }
    }

    /**
     * Loads the four grid backgrounds and then the button and both cursor frames into fixed slots
     * 4–6. The array is reused if it already exists.
     */
    void loadItemPanelImages() {
        if (itemPanelImages == null) {
            itemPanelImages = new Image[7];
        }
        try {
            imageIndex = 0;
            while (imageIndex < 4) {
                itemPanelImages[imageIndex] = Image.createImage("/img/menu/item/itemBg" + imageIndex + ".png");
                imageIndex++;
            }
            // This and the next two loads only run if all four backgrounds loaded, because one
            // exception ends the whole try block.
            itemPanelImages[4] = Image.createImage("/img/menu/button/btn12.png");
            itemPanelImages[5] = Image.createImage("/img/menu/etc/cursor2.png");
            itemPanelImages[6] = Image.createImage("/img/menu/etc/cursor3.png");
        } catch (IOException e) {
        }
    }

    /**
     * A fresh array is allocated on every call, so earlier text images are dropped.
     */
    void loadTextImages() {
        textImages = new Image[13];
        try {
            imageIndex = 0;
            while (imageIndex < 12) {
                textImages[imageIndex] = Image.createImage("/img/menu/subMenu/smText" + imageIndex + ".png");
                imageIndex++;
            }
            // Slot 12 comes from a different folder from 0..11 and is the header drawSubMenu draws
            // at the top.
            textImages[12] = Image.createImage("/img/menu/mainText/maintext30.png");
        } catch (IOException e) {
        }
    }

    /**
     * Allocates and fills all 22 popup images in file order.
     */
    void loadPopupImages() {
        popupImages = new Image[22];
        try {
            imageIndex = 0;
            while (imageIndex < 22) {
                popupImages[imageIndex] = Image.createImage("/img/menu/popUp/popup" + imageIndex + ".png");
                imageIndex++;
            }
        } catch (IOException e) {
        }
    }

    /**
     * The arrays are created only when missing, then both sets are reloaded in full on every call.
     */
    void loadMissionImages() {
        if (missionImages == null) {
            missionImages = new Image[23];
        }
        if (missionTextImages == null) {
            missionTextImages = new Image[5];
        }
        try {
            imageIndex = 0;
            while (imageIndex < 23) {
                missionImages[imageIndex] = Image.createImage("/img/menu/mission/mission" + imageIndex + ".png");
                imageIndex++;
            }
            imageIndex = 0;
            while (imageIndex < 5) {
                missionTextImages[imageIndex] = Image.createImage("/img/menu/mission/missionText" + imageIndex + ".png");
                imageIndex++;
            }
        } catch (IOException e) {
            // Unlike most loaders here, this one and loadBackgroundImages print the stack trace
            // when an image fails.
            e.printStackTrace();
        }
    }

    /**
     * Loads the eight frame images and then the 30 HUD images. Because they share one try block, a
     * failed bg image also leaves every uiImages entry null.
     */
    void loadBackgroundImages() {
        backgroundImages = new Image[8];
        uiImages = new Image[30];
        try {
            imageIndex = 0;
            while (imageIndex < 8) {
                backgroundImages[imageIndex] = Image.createImage("/img/menu/UI/bg" + imageIndex + ".png");
                imageIndex++;
            }
            // The counter restarts at 0 because the second set has its own file numbering.
            imageIndex = 0;
            while (imageIndex < 30) {
                uiImages[imageIndex] = Image.createImage("/img/menu/UI/gameui" + imageIndex + ".png");
                imageIndex++;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a stage. stage is 1-based; the mission lookup (stage − 1) × 3 needs
     * stage ≥ 1.
     */
    public void startStage(int stage) {
        // scores[0][stage] is the play count. Zero means no rank record has been written for this
        // stage yet, so defaults are stored instead of read.
        if (GameData.scores[0][stage] > 0) {
            // Reads the saved top three for this stage into the static rank arrays, so that
            // recordScore updates the right table.
            loadProgress(stage);
        } else {
            // First play: three default names and scores are stored and loaded into the arrays
            // instead.
            saveDefaultProgress(stage);
        }
        // gameRecords[0] holds each stage's starting level. handleStartKey resets to the same
        // value on '#'.
        stageLevel = GameData.gameRecords[0][stage];
        runScore = 0;
        // The play count is raised and saved before the branches below. On the first visit it goes
        // from 0 to 1, so the == 1 test picks the help screen only then.
        GameData.scores[0][stage]++;
        gameData.saveScores();
        // This also allocates the item arrays and reads the item flags, so it has to come before
        // any state that opens the item grid.
        loadHelpText(stage, 24);
        // State 60 shows the help pages, starting at page 1.
        if (GameData.scores[0][stage] == 1) {
            helpPage = 1;
            stageState = 60;
            return;
        }
        // Missions are stored three per stage. For stage 2 that is missionDone[3], [4] and [5].
        // When all three are done, the quest text is skipped and the intro starts from animTick 0.
        if (GameData.missionDone[(stage - 1) * 3] && GameData.missionDone[((stage - 1) * 3) + 1] && GameData.missionDone[((stage - 1) * 3) + 2]) {
            animTick = 0;
            stageState = 62;
            return;
        }
        // The quest text goes into dialogLines, whose six entries drawMissionPanel and
        // drawMissionResult print.
        loadQuestText(stage, 6);
        stageState = 61;
    }

    /**
     * Tick and paint hooks that IntroCanvas calls on the running game; each game overrides them.
     */
    public void drawTitle() {
    }

    public void drawFrameDecor() {
    }

    void onEnter(int keyCode) {
    }

    void onExit(int keyCode) {
    }

    /**
     * Closes the quest text. dialogLines is dropped and the intro state 62 starts from animTick 0.
     */
    public void handleCancelKey(int keyCode) {
        if (keyCode == -5 || keyCode == KEY_POUND || keyCode == KEY_NUM5) {
            dialogLines = null;
            animTick = 0;
            stageState = 62;
        }
    }

    /**
     * Shortens the intro. Pressing confirm before animTick 16 jumps straight into the flash phase.
     */
    public void handleHoldKey(int keyCode) {
        // Starting from 16, updateAnimation still reaches 17, so the call sound plays, and reaches
        // 20, so play begins four ticks later.
        if ((keyCode == -5 || keyCode == KEY_NUM5) && animTick < 16) {
            animTick = 16;
        }
    }

    /**
     * Drives state 62 from animTick: 0–9 draws the intro popup, 10–19 the flashing one, and 20
     * switches to play. Values above 20 draw nothing, so animTick is expected to step by one per
     * frame elsewhere.
     */
    public void updateAnimation() {
        if (animTick < 10) {
            drawStageIntro();
        } else if (animTick < 20) {
            drawStageFlash();
            // The sound is tied to a single tick, so skipping from before 17 to 16 still plays it,
            // while starting past 17 would not.
            if (animTick == 17) {
                playEffect("/sound/callactive");
            }
        } else if (animTick == 20) {
            stageState = 64;
        }
    }

    /**
     * Dismisses the text shown and resumes play in state 64, keeping animTick as it is.
     */
    public void handleExitKey(int keyCode) {
        if (keyCode == -5 || keyCode == KEY_POUND || keyCode == KEY_NUM5) {
            dialogLines = null;
            stageState = 64;
        }
    }

    /**
     * Settles a timed round once animTick is past 10 and -5 or '5' (53) is pressed. It then
     * advances stageLevel, up to 50, and stores a new best stageLevel for the stage.
     */
    public void settleTimedScore(int keyCode) {
        // The animTick threshold keeps a key still held from the last move from settling the round
        // on its first frames.
        if (animTick > 10 && (keyCode == -5 || keyCode == KEY_NUM5)) {
            // Stages 1,3,5,7,9,10,12,14,19 take the bonus from timeLeft; stages 2,4,6,8,11,13,15–18,20
            // take it from starCount. Any other currentGame adds nothing, and roundScore is still
            // cleared below.
            switch (currentGame) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                case 10:
                case 12:
                case 14:
                case 19:
                    // Integer division comes first: timeLeft 345 gives 34, so 68 is added on top of
                    // roundScore.
                    runScore += roundScore + ((timeLeft / 10) * 2);
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 11:
                case 13:
                case 15:
                case 16:
                case 17:
                case 18:
                case 20:
                    // Example: starCount 3 adds 60 on top of roundScore.
                    runScore += roundScore + (starCount * 20);
                    break;
            }
            // roundScore is emptied even when currentGame matched no case, so the round's points
            // are dropped in that case.
            roundScore = 0;
            animTick = 0;
            // At stageLevel 50 the counters are reset, but the level does not advance and stageState is not
            // changed.
            if (stageLevel < 50) {
                stageLevel++;
                // The stored record is a byte. Both sides are ints in the comparison, and
                // stageLevel cannot exceed 50 at this point.
                if (stageLevel > GameData.gameRecords[1][currentGame]) {
                    // gameRecords[1] keeps the highest stageLevel reached per stage. stageLevel is at most 50
                    // here, so the byte cast keeps the value.
                    GameData.gameRecords[1][currentGame] = (byte) stageLevel;
                    gameData.saveGames();
                }
                // showResult runs only when the level advances. At 50 this block is skipped and
                // the caller's state stays as it was.
                showResult(true);
                stageState = 62;
            }
        }
    }

    /**
     * Keys for the continue prompt drawn by drawContinueDialog. menuPage 1 is the yes/no question
     * with menuMode 1 on the left choice; menuPage 2 is the notice that coupons ran out.
     */
    public void handleMenuKeys(int keyCode) {
        // Left and right share one toggle, so either key flips menuMode between 1 and 0.
        if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -4 || keyCode == KEY_NUM6) {
            if (menuMode == 1) {
                menuMode = 0;
            } else {
                menuMode = 1;
            }
            playEffect("/sound/mmove");
        }
        // What confirm does depends on page and cursor. On page 1, choice 1 pays and continues and
        // choice 0 ends the run. On page 2, any confirm ends the run.
        if (keyCode == -5 || keyCode == KEY_NUM5) {
            if (menuPage == 1) {
                if (menuMode == 1) {
                    // Continuing costs five coupons from itemCounts[13], saved at once so a quit
                    // right after cannot undo the charge.
                    if (GameData.itemCounts[13] >= 5) {
                        GameData.itemCounts[13] = GameData.itemCounts[13] + -5;
                        gameData.saveItems();
                        // A paid continue counts as another play of the stage.
                        GameData.scores[0][currentGame]++;
                        gameData.saveScores();
                        // false tells showResult this is a continue rather than a passed level;
                        // state 62 then replays the intro.
                        showResult(false);
                        stageState = 62;
                    } else {
                        playEffect("/sound/short");
                        // The charge is not made. Page 2 shows the not-enough-coupons text, and
                        // the next confirm ends the run.
                        menuPage = 2;
                    }
                } else {
                    // Declining ends the run. The pending roundScore is folded into runScore before
                    // recordScore, so the saved score includes it.
                    menuMode = 1;
                    animTick = 0;
                    runScore += roundScore;
                    roundScore = 0;
                    recordScore(currentGame, runScore);
                    stageState = 70;
                }
            } else {
                // Page and cursor are reset so the next prompt opens on the question with the
                // first choice highlighted.
                menuPage = 1;
                menuMode = 1;
                // Only a hint to the runtime to collect unused objects before the rank screen.
                System.gc();
                animTick = 0;
                runScore += roundScore;
                roundScore = 0;
                recordScore(currentGame, runScore);
                stageState = 70;
            }
        }
        // Key -7 ends the run from either page, with the same score folding as a decline.
        if (keyCode == -7) {
            menuMode = 1;
            animTick = 0;
            runScore += roundScore;
            roundScore = 0;
            recordScore(currentGame, runScore);
            stageState = 70;
        }
    }

    /**
     * On menuPage 1, -5 or '5' clears enteringGame and sets appState 41; on page 2 it returns to page 1.
     */
    public void handleStartKey(int keyCode) {
        if (keyCode == -5 || keyCode == KEY_NUM5) {
            if (menuPage == 1) {
                enteringGame = false;
                menuPage = 1;
                appState = 41;
            } else if (menuPage == 2) {
                menuPage = 1;
            }
        }
        // '#' (35) restarts the stage without charging coupons. Scores are cleared, stageLevel goes back
        // to the stage's starting value and the play count is incremented.
        if (keyCode == KEY_POUND) {
            // '#' works on either page and does not look at menuPage or menuMode.
            playEffect("/sound/mselect");
            animTick = 0;
            roundScore = 0;
            runScore = 0;
            // Returning stageLevel to the stage start also discards the level progress of the run.
            stageLevel = GameData.gameRecords[0][currentGame];
            showResult(true);
            GameData.scores[0][currentGame]++;
            gameData.saveScores();
            stageState = 62;
        }
        // -7 only closes the coupon notice on page 2; on page 1 it does nothing here.
        if (menuPage == 2 && keyCode == -7) {
            menuPage = 1;
        }
    }

    /**
     * Same settlement as settleTimedScore with half the bonus (timeLeft / 10 or starCount × 10). It
     * waits for animTick > 20, pays a once-per-stage gift of 700 coupons and always moves to the
     * rank screen (state 70).
     */
    public void settleBonusScore(int keyCode) {
        if (animTick > 20 && (keyCode == -5 || keyCode == KEY_NUM5)) {
            // completeFlags makes the 700-coupon gift one-time per stage. Both the coupons and the
            // flag are saved at once, so a later crash cannot pay it twice.
            if (!GameData.completeFlags[currentGame]) {
                GameData.itemCounts[13] = GameData.itemCounts[13] + 700;
                gameData.saveItems();
                GameData.completeFlags[currentGame] = true;
                gameData.saveComplete();
            }
            switch (currentGame) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 9:
                case 10:
                case 12:
                case 14:
                case 19:
                    // Example: timeLeft 345 adds 34, half of the 68 that settleTimedScore would
                    // give.
                    runScore += roundScore + (timeLeft / 10);
                    break;
                case 2:
                case 4:
                case 6:
                case 8:
                case 11:
                case 13:
                case 15:
                case 16:
                case 17:
                case 18:
                case 20:
                    // Example: starCount 3 adds 30.
                    runScore += roundScore + (starCount * 10);
                    break;
            }
            // recordScore also grants score / 20 coupons and may update the rank table before the
            // rank screen in state 70 is shown.
            recordScore(currentGame, runScore);
            animTick = 0;
            stageState = 70;
        }
    }

    /**
     * Only when GameData.cheatKeys is set: -3 and -4 move stageLevel within 1..50.
     */
    void adjustTargetScore(int keyCode) {
        if (GameData.cheatKeys) {
            if (keyCode == -3) {
                stageLevel--;
                if (stageLevel < 1) {
                    stageLevel = 1;
                }
            }
            if (keyCode == -4) {
                stageLevel++;
                if (stageLevel > 50) {
                    stageLevel = 50;
                }
            }
        }
    }

    /**
     * Help pages 1..4 with wraparound. -5 or '5' loads the quest text of stage and opens it (state
     * 61).
     */
    public void handleSubMenuKeys(int keyCode, int stage) {
        // Example of the wrap: page 1 moving left shows page 4, and page 4 moving right shows page
        // 1.
        if (keyCode == -3 || keyCode == KEY_NUM4) {
            if (helpPage > 1) {
                helpPage--;
            } else {
                helpPage = 4;
            }
            playEffect("/sound/squest");
        }
        if (keyCode == -4 || keyCode == KEY_NUM6) {
            if (helpPage < 4) {
                helpPage++;
            } else {
                helpPage = 1;
            }
            playEffect("/sound/squest");
        }
        if (keyCode == -5 || keyCode == KEY_NUM5) {
            playEffect("/sound/mselect");
            loadQuestText(stage, 6);
            stageState = 61;
        }
    }

    /**
     * Item grid of two rows of four, with slots 1..8 held in selectedItem. The method always returns 0.
     */
    public int handleMainMenuKeys(int keyCode) {
        // Left and right step through all eight slots in order, crossing rows: 1 moving left goes
        // to 8, 4 moving right goes to 5.
        if (keyCode == -3 || keyCode == KEY_NUM4) {
            if (selectedItem == 1) {
                selectedItem = 8;
            } else {
                selectedItem--;
            }
            playEffect("/sound/mmove");
        }
        if (keyCode == -4 || keyCode == KEY_NUM6) {
            if (selectedItem == 8) {
                selectedItem = 1;
            } else {
                selectedItem++;
            }
            playEffect("/sound/mmove");
        }
        // Up and down share one rule that jumps to the other row in the same column, for example 2
        // to 6 and 7 to 3.
        if (keyCode == -1 || keyCode == KEY_NUM2 || keyCode == -2 || keyCode == KEY_NUM8) {
            if (selectedItem <= 4) {
                selectedItem += 4;
            } else {
                selectedItem -= 4;
            }
            playEffect("/sound/mmove");
        }
        if (keyCode == -5 || keyCode == KEY_NUM5) {
            // While an effect runs, no further item can be chosen; the press only plays the wrong
            // sound.
            if (!itemInUse) {
                // Each slot checks unlockedItems[selectedItem] but reads itemCounts[selectedItem − 1]; slot
                // 1 uses count 0. Slots 5–8 call empty methods, so choosing them consumes nothing
                // and the grid stays open.
                switch (selectedItem) {
                    case 1:
                        if (unlockedItems[1]) {
                            if (GameData.itemCounts[0] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useHealItem();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 2:
                        if (unlockedItems[2]) {
                            if (GameData.itemCounts[1] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useTimeStopItem();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 3:
                        if (unlockedItems[3]) {
                            if (GameData.itemCounts[2] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useSpeedItem();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 4:
                        if (unlockedItems[4]) {
                            if (GameData.itemCounts[3] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useClearItem();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 5:
                        if (unlockedItems[5]) {
                            if (GameData.itemCounts[4] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useItemFive();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 6:
                        if (unlockedItems[6]) {
                            if (GameData.itemCounts[5] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useItemSix();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 7:
                        if (unlockedItems[7]) {
                            if (GameData.itemCounts[6] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useItemSeven();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                    case 8:
                        if (unlockedItems[8]) {
                            if (GameData.itemCounts[7] <= 0) {
                                playEffect("/sound/short");
                                break;
                            } else {
                                useItemEight();
                                break;
                            }
                        } else {
                            playEffect("/sound/swrong");
                            break;
                        }
                }
            } else {
                playEffect("/sound/wrong");
            }
        }
        // Closing the grid restarts animTick and returns to play without spending anything.
        if (keyCode == -7 || keyCode == KEY_STAR) {
            animTick = 0;
            stageState = 64;
        }
        // The return value carries no information.
        return 0;
    }


    /**
     * Spends one heal item. Its 30-tick timer drives the burst animation in drawItemEffects, which
     * adds time at timer values 26 and 25.
     */
    private void useHealItem() {
        // The unlock and idle-timer checks repeat the grid's own checks, because this method reads
        // selectedItem itself.
        if (!unlockedItems[selectedItem] || itemTimers[selectedItem] != 0) {
            playEffect("/sound/wrong");
        } else if (GameData.itemCounts[selectedItem - 1] > 0) {
            GameData.itemCounts[selectedItem - 1]--;
            gameData.saveItems();
            // 30 ticks is enough for the three burst frames (29 down to 25) and the panel shown
            // until the timer ends.
            itemTimers[selectedItem] = 30;
            itemInUse = true;
            playEffect("/sound/itemuse");
            // Play resumes at once, and the effect runs in state 64, the only state
            // drawItemEffects handles.
            stageState = 64;
        } else {
            playEffect("/sound/short");
        }
    }

    /**
     * Spends one time-stop item, sets timeStopped and starts a 200-tick timer for its panel
     * animation.
     */
    private void useTimeStopItem() {
        if (!unlockedItems[selectedItem] || itemTimers[selectedItem] != 0) {
            playEffect("/sound/wrong");
        } else if (GameData.itemCounts[selectedItem - 1] > 0) {
            // The flag is raised before the count is spent and saved. A failure in saveItems would
            // leave time stopped with the item already deducted in memory.
            timeStopped = true;
            GameData.itemCounts[selectedItem - 1]--;
            gameData.saveItems();
            // With 200 ticks the burst frames fall on timer values 199 to 195.
            itemTimers[selectedItem] = 200;
            itemInUse = true;
            playEffect("/sound/itemuse");
            stageState = 64;
        } else {
            playEffect("/sound/short");
        }
    }

    /**
     * Spends one speed item, sets speedHalved and runs the longest timer, 400 ticks.
     */
    private void useSpeedItem() {
        if (!unlockedItems[selectedItem] || itemTimers[selectedItem] != 0) {
            playEffect("/sound/wrong");
        } else if (GameData.itemCounts[selectedItem - 1] > 0) {
            speedHalved = true;
            GameData.itemCounts[selectedItem - 1]--;
            gameData.saveItems();
            // With 400 ticks the burst frames fall on 399 to 395.
            itemTimers[selectedItem] = 400;
            itemInUse = true;
            playEffect("/sound/itemuse");
            stageState = 64;
        } else {
            playEffect("/sound/short");
        }
    }

    /**
     * Spends one clear item, sets elementsCleared and starts a 300-tick timer. drawItemEffects has
     * no case for slot 4, so only the countdown runs.
     */
    private void useClearItem() {
        if (!unlockedItems[selectedItem] || itemTimers[selectedItem] != 0) {
            playEffect("/sound/wrong");
        } else if (GameData.itemCounts[selectedItem - 1] > 0) {
            elementsCleared = true;
            GameData.itemCounts[selectedItem - 1]--;
            gameData.saveItems();
            // At 300 ticks the slot stays busy, and itemInUse stays true, until the countdown
            // ends.
            itemTimers[selectedItem] = 300;
            itemInUse = true;
            // freezeTicks starts again from 0 each time the clear item is used.
            freezeTicks = 0;
            playEffect("/sound/itemuse");
            stageState = 64;
        } else {
            playEffect("/sound/short");
        }
    }

    /**
     * Empty in this class; a slot-5 choice that passes the grid's checks does nothing here.
     */
    public void useItemFive() {
    }

    public void useItemSix() {
    }

    public void useItemSeven() {
    }

    public void useItemEight() {
    }

    /**
     * Ends every item effect. All eight timers go to 0 and itemInUse becomes false.
     * drawLevelIntro, drawContinueDialog and drawCoupon call it on every frame, so no effect
     * carries past a level end or a menu.
     */
    private void clearItemFlags() {
        itemInUse = false;
        int slot = 1;
        // Only the timers and itemInUse are reset; speedHalved, timeStopped and elementsCleared
        // keep their values. itemTimers must already exist, which loadHelpText provides.
        while (slot <= 8) {
            itemTimers[slot] = 0;
            slot++;
        }
    }

    /**
     * '1' (49) opens the main menu screen, creating menuScreen only on first use. '2' (50) goes
     * back to the pause menu (80). stage is not used.
     */
    public void handleConfirmKeys(int keyCode, int stage) {
        if (keyCode == KEY_NUM1) {
            if (menuScreen == null) {
                menuScreen = new MenuScreen();
            }
            // The main-menu text images are reloaded on every exit, even when menuScreen already
            // existed.
            menuScreen.loadMainTextImages();
            appState = 3;
            return;
        }
        if (keyCode == KEY_NUM2) {
            stageState = 80;
        }
    }

    /**
     * Full-screen 240 × 320 black panel with white text asking whether to go back to the main
     * menu. The options '1' and '2' match handleConfirmKeys.
     */
    public void drawReturnDialog() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(16777215);
        // Text is placed at fixed pixel positions with anchor 0, so the layout assumes a
        // 240-pixel-wide screen.
        graphics.drawString("是否返回主菜单？", 60, 110, 0);
        graphics.drawString("1.是    2.否", 80, 150, 0);
    }

    /**
     * Pause menu and its sub-screens, chosen by stageState: 80 is the six-entry menu, 81 the
     * retry/quit confirmation, 82 options, 83 help. Other values are ignored. A retry restarts
     * stage.
     */
    public void handleStateKeys(int keyCode, int stage) {
        switch (stageState) {
            case 80:
                // Up and down wrap within the six entries: 1 moving up goes to 6, 6 moving down
                // goes to 1.
                if (keyCode == -1) {
                    if (menuCount > 1) {
                        menuCount--;
                    } else {
                        menuCount = 6;
                    }
                    playEffect("/sound/mmove");
                }
                if (keyCode == -2) {
                    if (menuCount < 6) {
                        menuCount++;
                    } else {
                        menuCount = 1;
                    }
                    playEffect("/sound/mmove");
                }
                // Number keys act at once, whatever is highlighted, and match the -5 path for the
                // same entry.
                if (keyCode == KEY_NUM1) {
                    stageState = 64;
                }
                // '2' sets menuCount to 2 itself, because state 81 decides between retry and quit
                // from menuCount.
                if (keyCode == KEY_NUM2) {
                    animTick = 0;
                    menuCount = 2;
                    menuPage = 1;
                    menuMode = 1;
                    stageState = 81;
                }
                if (keyCode == KEY_NUM3) {
                    // Option data is read before its images load, and the cursor starts on row 1
                    // (speed).
                    gameData.loadOptionData();
                    loadOptionImages();
                    selectedIndex = 1;
                    stageState = 82;
                }
                if (keyCode == KEY_NUM4) {
                    helpPage = 1;
                    stageState = 83;
                }
                // Quitting records the score (runScore + roundScore), with its coupons and rank
                // update, only once the confirmation in 81 is accepted.
                if (keyCode == KEY_NUM5) {
                    animTick = 0;
                    menuCount = 5;
                    menuMode = 1;
                    stageState = 81;
                }
                // Both '6' and entry 6 leave for state 100.
                if (keyCode == KEY_NUM6) {
                    stageState = 100;
                }
                // Confirm with -5 acts on the highlighted entry. menuCount already equals 2 or 5
                // for the two confirmation cases, so it is not set again.
                if (keyCode == -5) {
                    switch (menuCount) {
                        case 1:
                            stageState = 64;
                            break;
                        case 2:
                            animTick = 0;
                            menuPage = 1;
                            menuMode = 1;
                            stageState = 81;
                            break;
                        case 3:
                            gameData.loadOptionData();
                            loadOptionImages();
                            selectedIndex = 1;
                            stageState = 82;
                            break;
                        case 4:
                            helpPage = 1;
                            stageState = 83;
                            break;
                        case 5:
                            animTick = 0;
                            menuMode = 1;
                            stageState = 81;
                            break;
                        case 6:
                            stageState = 100;
                            break;
                    }
                }
                // -7 resumes play from the pause menu.
                if (keyCode == -7) {
                    stageState = 64;
                    return;
                }
                return;
            case 81:
                // As in handleMenuKeys, one toggle serves both directions for the yes/no cursor.
                if (keyCode == -3 || keyCode == KEY_NUM4 || keyCode == -4 || keyCode == KEY_NUM6) {
                    if (menuMode == 1) {
                        menuMode = 0;
                    } else {
                        menuMode = 1;
                    }
                }
                // Retry: confirming on page 1 with menuMode 1 costs 5 coupons and restarts stage
                // stage, counted as another play. menuMode 0, or any page other than 1, returns to
                // the menu on entry 2. Without enough coupons, page 2 is shown.
                if (menuCount == 2) {
                    if (keyCode == -5 || keyCode == KEY_NUM5) {
                        if (menuPage != 1) {
                            menuCount = 2;
                            stageState = 80;
                            return;
                        } else if (menuMode != 1) {
                            menuCount = 2;
                            stageState = 80;
                            return;
                        } else if (GameData.itemCounts[13] >= 5) {
                            GameData.itemCounts[13] = GameData.itemCounts[13] + -5;
                            gameData.saveItems();
                            GameData.scores[0][stage]++;
                            gameData.saveScores();
                            showResult(false);
                            stageState = 62;
                            return;
                        } else {
                            menuPage = 2;
                            return;
                        }
                    }
                    return;
                } else if (menuCount != 5) {
                    return;
                } else {
                    // Quit: menuMode 1 leaves the run (enteringGame cleared, appState 41, as in
                    // handleStartKey). menuMode 0 returns to the menu with entry 5 highlighted.
                    if (keyCode == -5 || keyCode == KEY_NUM5) {
                        if (menuMode == 1) {
                            recordScore(currentGame, runScore + roundScore);
                            enteringGame = false;
                            menuPage = 1;
                            appState = 41;
                            return;
                        }
                        menuCount = 5;
                        stageState = 80;
                        return;
                    }
                    return;
                }
            case 82:
                // Rows 1..3 wrap in both directions: speed, sound, vibration.
                if (keyCode == -1 || keyCode == KEY_NUM2) {
                    if (selectedIndex > 1) {
                        selectedIndex--;
                    } else {
                        selectedIndex = 3;
                    }
                    playEffect("/sound/mmove");
                }
                if (keyCode == -2 || keyCode == KEY_NUM8) {
                    if (selectedIndex < 3) {
                        selectedIndex++;
                    } else {
                        selectedIndex = 1;
                    }
                    playEffect("/sound/mmove");
                }
                // frameDelay cycles 80 → 100 → 130 → 80 on this side and in reverse on the other
                // side. Any other stored value becomes 80 here and 100 there.
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    switch (selectedIndex) {
                        case 1:
                            if (GameData.frameDelay == 80) {
                                GameData.frameDelay = 100;
                            } else if (GameData.frameDelay == 100) {
                                GameData.frameDelay = 130;
                            } else {
                                GameData.frameDelay = 80;
                            }
                            playEffect("/sound/mmove");
                            break;
                        case 2:
                            // soundLevel cycles 0..5. Left from 0 goes to 5, and right from 5 goes
                            // to 0.
                            if (GameData.soundLevel > 0) {
                                GameData.soundLevel--;
                            } else {
                                GameData.soundLevel = 5;
                            }
                            // The intro music is started looped so the new volume can be heard
                            // right away.
                            playLooped("/sound/intro", true);
                            break;
                        case 3:
                            // Left and right both toggle vibration. The device vibrates only when
                            // it is switched on, as a preview.
                            if (GameData.vibration == 1) {
                                GameData.vibration = 0;
                            } else {
                                GameData.vibration = 1;
                                vibrateDevice();
                            }
                            playEffect("/sound/mmove");
                            break;
                    }
                }
                if (keyCode == -4 || keyCode == KEY_NUM6) {
                    switch (selectedIndex) {
                        case 1:
                            if (GameData.frameDelay == 80) {
                                GameData.frameDelay = 130;
                            } else if (GameData.frameDelay == 100) {
                                GameData.frameDelay = 80;
                            } else {
                                GameData.frameDelay = 100;
                            }
                            playEffect("/sound/mmove");
                            break;
                        case 2:
                            if (GameData.soundLevel < 5) {
                                GameData.soundLevel++;
                            } else {
                                GameData.soundLevel = 0;
                            }
                            playLooped("/sound/intro", true);
                            break;
                        case 3:
                            if (GameData.vibration == 1) {
                                GameData.vibration = 0;
                            } else {
                                GameData.vibration = 1;
                                vibrateDevice();
                            }
                            playEffect("/sound/mmove");
                            break;
                    }
                }
                // Confirm saves the options, releases their images and returns to the menu with
                // entry 3 highlighted.
                if (keyCode == -5 || keyCode == KEY_NUM5) {
                    gameData.saveOptionData();
                    // Setting the images to null before System.gc lets them be collected.
                    optionImages = null;
                    System.gc();
                    menuCount = 3;
                    stageState = 80;
                    return;
                }
                return;
            case 83:
                if (keyCode == -3 || keyCode == KEY_NUM4) {
                    if (helpPage > 1) {
                        helpPage--;
                    } else {
                        helpPage = 4;
                    }
                    playEffect("/sound/squest");
                }
                if (keyCode == -4 || keyCode == KEY_NUM6) {
                    if (helpPage < 4) {
                        helpPage++;
                    } else {
                        helpPage = 1;
                    }
                    playEffect("/sound/squest");
                }
                // Only -5 leaves help; '5' does nothing in state 83. The menu returns with entry 4
                // highlighted.
                if (keyCode == -5) {
                    menuCount = 4;
                    stageState = 80;
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Settles a finished run of stage with score. It grants coupons, updates the stage best and
     * inserts the score into the three-entry rank table. The static rank arrays must hold
     * this stage's table (loaded by startStage), because they are written back to store "game"+stage.
     */
    public void recordScore(int stage, int score) {
        int tableChanged = 0;
        // Coupons are a twentieth of the score, rounded down. 250 grants 12, and any score below
        // 20 grants none, so no save is made.
        if (score / 20 > 0) {
            GameData.itemCounts[13] = GameData.itemCounts[13] + (score / 20);
            gameData.saveItems();
        }
        // scores[1] holds each stage's all-time best and changes only on a strictly higher score.
        if (score > GameData.scores[1][stage]) {
            GameData.scores[1][stage] = score;
            gameData.saveScores();
        }
        // Insertion keeps the table sorted and drops the old third place. With 1000, 500 and 100
        // stored, a score of 500 takes second place, giving 1000, 500, 500. A tie goes above the
        // existing entry because the tests use >=.
        if (score >= rankScores[0]) {
            rankScores[2] = rankScores[1];
            rankNames[2] = rankNames[1];
            rankScores[1] = rankScores[0];
            rankNames[1] = rankNames[0];
            rankScores[0] = score;
            rankNames[0] = GameData.playerName;
            tableChanged = 1;
        } else if (score >= rankScores[1]) {
            rankScores[2] = rankScores[1];
            rankNames[2] = rankNames[1];
            rankScores[1] = score;
            rankNames[1] = GameData.playerName;
            tableChanged = 1;
        } else if (score >= rankScores[2]) {
            rankScores[2] = score;
            rankNames[2] = GameData.playerName;
            tableChanged = 1;
        }
        // The store is written only when the table changed. The name saved is GameData.playerName
        // at that moment.
        if (tableChanged != 0) {
            saveProgress(stage);
        }
    }

    public void beforeFrame() {
    }

    public void afterFrame() {
    }

    /**
     * Draws the white side strips and then the dark border strokes. The strokes are the same set
     * drawHud draws last, so both frames share one outline.
     */
    public void drawFrame() {
        graphics.setColor(16777215);
        graphics.fillRect(0, 26, 4, viewHeight);
        graphics.fillRect(237, 26, 4, viewHeight);
        // The border segments are sized from viewHeight, so they follow the screen height, while
        // their x positions are fixed.
        graphics.setColor(3092271);
        graphics.fillRect(28, 2, 81, 3);
        graphics.fillRect(109, 1, 113, 3);
        graphics.fillRect(20, viewHeight - 4, 202, 3);
        graphics.fillRect(2, 25, 3, 141);
        graphics.fillRect(3, 166, 3, (viewHeight - 17) - 166);
        graphics.fillRect(234, 18, 3, 78);
        graphics.fillRect(235, 96, 3, (viewHeight - 25) - 96);
    }

    /**
     * Fills the panel area, places the eight frame images around it, then redraws the border
     * strokes so they lie on top of the images.
     */
    public void drawHud() {
        graphics.setColor(15263976);
        graphics.fillRect(20, 4, 200, viewHeight - 4);
        graphics.fillRect(5, 25, 15, (viewHeight - 17) - 25);
        graphics.fillRect(220, 18, 15, (viewHeight - 19) - 18);
        graphics.drawImage(backgroundImages[5], 10, 43, 0);
        graphics.drawImage(backgroundImages[4], 207, 44, 0);
        graphics.drawImage(backgroundImages[7], 11, viewHeight - 50, 0);
        graphics.drawImage(backgroundImages[6], 205, viewHeight - 52, 0);
        graphics.drawImage(backgroundImages[0], 3, 1, 0);
        graphics.drawImage(backgroundImages[1], 220, 1, 0);
        graphics.drawImage(backgroundImages[2], 4, viewHeight - 18, 0);
        graphics.drawImage(backgroundImages[3], 220, viewHeight - 26, 0);
        // This block repeats drawFrame's strokes exactly. A change to one border should be made in
        // both methods.
        graphics.setColor(3092271);
        graphics.fillRect(28, 2, 81, 3);
        graphics.fillRect(109, 1, 113, 3);
        graphics.fillRect(20, viewHeight - 4, 202, 3);
        graphics.fillRect(2, 25, 3, 141);
        graphics.fillRect(3, 166, 3, (viewHeight - 17) - 166);
        graphics.fillRect(234, 18, 3, 78);
        graphics.fillRect(235, 96, 3, (viewHeight - 25) - 96);
    }

    /**
     * Draws the top bar in play: stage level, live score, a progress bar against target, and
     * starCount stars. roundGoal is the value a game passes as target.
     */
    public void drawStatusBar(int progress, int target) {
        int barWidth = 0;
        graphics.setColor(16777215);
        graphics.fillRect(18, 4, 115, 37);
        graphics.drawImage(uiImages[18], 2, 1, 0);
        graphics.drawImage(uiImages[19], 131, 1, 0);
        // Each stage group shows three of uiImages 0–3 and leaves one out: group 1–5 omits 1, 6–10
        // omits 0, 11–15 omits 2, 16 and above omits 3. drawResultBar draws that omitted one.
        if (currentGame <= 5) {
            graphics.drawImage(uiImages[0], 147, 2, 0);
            graphics.drawImage(uiImages[2], 173, 2, 0);
            graphics.drawImage(uiImages[3], 199, 2, 0);
        } else if (currentGame <= 10) {
            graphics.drawImage(uiImages[1], 147, 2, 0);
            graphics.drawImage(uiImages[2], 173, 2, 0);
            graphics.drawImage(uiImages[3], 199, 2, 0);
        } else if (currentGame <= 15) {
            graphics.drawImage(uiImages[0], 147, 2, 0);
            graphics.drawImage(uiImages[1], 173, 2, 0);
            graphics.drawImage(uiImages[3], 199, 2, 0);
        } else {
            graphics.drawImage(uiImages[0], 147, 2, 0);
            graphics.drawImage(uiImages[1], 173, 2, 0);
            graphics.drawImage(uiImages[2], 199, 2, 0);
        }
        graphics.drawImage(uiImages[22], 18, 39, 0);
        graphics.drawImage(uiImages[22], 71, 41, 0);
        graphics.drawImage(uiImages[22], 124, 41, 0);
        graphics.drawImage(uiImages[22], 177, 40, 0);
        graphics.drawImage(uiImages[23], 230, 36, 0);
        // stageLevel is shown here, while drawResultBar shows it at a different position.
        drawMediumNumber(stageLevel, 37, 6);
        graphics.drawImage(uiImages[4], 47, 5, 0);
        // The score shown adds the unsettled roundScore, so it moves during a round before the
        // settle methods fold it in.
        drawMediumNumber(runScore + roundScore, 109, 6);
        graphics.drawImage(uiImages[5], 119, 5, 0);
        graphics.drawImage(uiImages[6], 11, 18, 0);
        // Bar width in pixels: progress out of target, scaled to 80 and capped at 80. A target of 0
        // draws an empty bar. Example: 30 of 120 gives 20 px.
        if (target != 0) {
            barWidth = (progress * 80) / target;
        }
        if (barWidth > 80) {
            barWidth = 80;
        }
        // The dark track is always 80 px wide; the coloured fill drawn over it is barWidth wide.
        graphics.setColor(7105644);
        graphics.fillRect(34, 21, 80, 7);
        // The fill colour changes at 20 px and 60 px, a quarter and three quarters of the bar. For
        // example 30 of 120 gives 20 px and so takes the middle colour.
        if (barWidth < 20) {
            graphics.setColor(65450);
        } else if (barWidth < 60) {
            graphics.setColor(7199743);
        } else {
            graphics.setColor(37631);
        }
        graphics.fillRect(34, 21, barWidth, 7);
        graphics.drawImage(uiImages[7], 32, 19, 0);
        // Stars are drawn right to left from x 122 in 12-px steps; three stars sit at 122, 110 and
        // 98. Each stage group uses its own star image, 15, 14, 16 or 17.
        if (currentGame <= 5) {
            int star = 0;
            while (star < starCount) {
                graphics.drawImage(uiImages[15], 122 - (star * 12), 29, 0);
                star++;
            }
        } else if (currentGame <= 10) {
            int star = 0;
            while (star < starCount) {
                graphics.drawImage(uiImages[14], 122 - (star * 12), 29, 0);
                star++;
            }
        } else if (currentGame <= 15) {
            int star = 0;
            while (star < starCount) {
                graphics.drawImage(uiImages[16], 122 - (star * 12), 29, 0);
                star++;
            }
        } else {
            int star = 0;
            while (star < starCount) {
                graphics.drawImage(uiImages[17], 122 - (star * 12), 29, 0);
                star++;
            }
        }
    }

    /**
     * Wider top bar with two meters: progress against target, and timeLeft against timeLimit, each
     * followed by a marker image.
     */
    public void drawResultBar(int progress, int target) {
        int barWidth = 0;
        graphics.setColor(16777215);
        graphics.fillRect(18, 4, 202, 37);
        graphics.drawImage(uiImages[18], 2, 1, 0);
        graphics.drawImage(uiImages[20], 107, 2, 0);
        graphics.drawImage(uiImages[21], 220, 1, 0);
        graphics.drawImage(uiImages[23], 230, 36, 0);
        graphics.drawImage(uiImages[22], 12, 39, 0);
        graphics.drawImage(uiImages[22], 23, 39, 0);
        graphics.drawImage(uiImages[22], 74, 41, 0);
        graphics.drawImage(uiImages[22], 127, 40, 0);
        graphics.drawImage(uiImages[22], 180, 39, 0);
        drawMediumNumber(stageLevel, 24, 8);
        graphics.drawImage(uiImages[4], 34, 7, 0);
        drawMediumNumber(runScore + roundScore, 52, 23);
        graphics.drawImage(uiImages[5], 62, 22, 0);
        // This shows the one icon of uiImages 0–3 that drawStatusBar leaves out for the same stage
        // group.
        if (currentGame <= 5) {
            graphics.drawImage(uiImages[1], 75, 1, 0);
        } else if (currentGame <= 10) {
            graphics.drawImage(uiImages[0], 75, 1, 0);
        } else if (currentGame <= 15) {
            graphics.drawImage(uiImages[2], 75, 1, 0);
        } else {
            graphics.drawImage(uiImages[3], 75, 1, 0);
        }
        graphics.drawImage(uiImages[6], 121, 6, 0);
        // Same scaling as drawStatusBar: progress × 80 / target, capped at 80. A target of 0 keeps
        // the bar empty.
        if (target != 0) {
            barWidth = (progress * 80) / target;
        }
        if (barWidth > 80) {
            barWidth = 80;
        }
        graphics.setColor(7105644);
        graphics.fillRect(144, 9, 80, 7);
        if (barWidth < 20) {
            graphics.setColor(65450);
        } else if (barWidth < 60) {
            graphics.setColor(7199743);
        } else {
            graphics.setColor(37631);
        }
        graphics.fillRect(144, 9, barWidth, 7);
        graphics.drawImage(uiImages[7], 142, 7, 0);
        // The marker's x follows the fill, so a full bar puts it at 219.
        graphics.drawImage(uiImages[9], 139 + barWidth, 6, 0);
        graphics.drawImage(uiImages[10], 122, 22, 0);
        int timeBarWidth = 0;
        // Second bar: timeLeft out of timeLimit on the same 80-pixel scale; a timeLimit of 0 leaves it empty.
        // The marker images follow the bar ends at 139 + barWidth and 141 + timeBarWidth.
        if (timeLimit != 0) {
            timeBarWidth = (timeLeft * 80) / timeLimit;
        }
        if (timeBarWidth > 80) {
            timeBarWidth = 80;
        }
        graphics.setColor(7105644);
        graphics.fillRect(146, 23, 80, 10);
        // The time bar uses its own three colours at the same 20 and 60 px thresholds.
        if (timeBarWidth < 20) {
            graphics.setColor(16711680);
        } else if (timeBarWidth < 60) {
            graphics.setColor(16767744);
        } else {
            graphics.setColor(9624320);
        }
        graphics.fillRect(146, 23, timeBarWidth, 10);
        graphics.drawImage(uiImages[11], 144, 21, 0);
        graphics.drawImage(uiImages[13], 141 + timeBarWidth, 22, 0);
    }

    /**
     * Draws the two bottom corner figures. During play they wobble briefly every 30 ticks; in any
     * other state they stay on the resting frame.
     */
    public void drawAlarm() {
        if (stageState == 64) {
            // Within each 30-tick cycle, ticks 0–1 show the rest frame, 2–3 frame B, 4–5 frame C,
            // 6–7 frame B again and 8–29 the rest frame.
            if (animTick % 30 < 2) {
                graphics.drawImage(uiImages[24], 14, viewHeight - 23, 0);
                graphics.drawImage(uiImages[27], 185, viewHeight - 22, 0);
            } else if (animTick % 30 < 4) {
                graphics.drawImage(uiImages[25], 14, viewHeight - 23, 0);
                graphics.drawImage(uiImages[28], 185, viewHeight - 23, 0);
            } else if (animTick % 30 < 6) {
                graphics.drawImage(uiImages[26], 14, viewHeight - 23, 0);
                graphics.drawImage(uiImages[29], 185, viewHeight - 24, 0);
            } else if (animTick % 30 < 8) {
                graphics.drawImage(uiImages[25], 14, viewHeight - 23, 0);
                graphics.drawImage(uiImages[28], 185, viewHeight - 23, 0);
            } else {
                graphics.drawImage(uiImages[24], 14, viewHeight - 23, 0);
                graphics.drawImage(uiImages[27], 185, viewHeight - 22, 0);
            }
        } else {
            // Outside state 64 the figures keep the same images and offsets as the rest frame.
            graphics.drawImage(uiImages[24], 14, viewHeight - 23, 0);
            graphics.drawImage(uiImages[27], 185, viewHeight - 22, 0);
        }
    }

    /**
     * Intro popup for ticks 0–9 of state 62, drawn over the background and the board frame.
     */
    public void drawStageIntro() {
        gameData.drawBackground();
        drawBoard();
        graphics.drawImage(popupImages[0], 42, offsetY + 155, 0);
        // A 12-tick cycle of four 3-tick frames moves the two images by one pixel, giving a small
        // shake.
        if (animTick % 12 < 3) {
            graphics.drawImage(popupImages[1], 84, offsetY + 110, 0);
            graphics.drawImage(popupImages[2], 129, offsetY + 135, 0);
        } else if (animTick % 12 < 6) {
            graphics.drawImage(popupImages[1], 83, offsetY + 110, 0);
            graphics.drawImage(popupImages[2], 130, offsetY + 135, 0);
        } else if (animTick % 12 < 9) {
            graphics.drawImage(popupImages[1], 83, offsetY + 111, 0);
            graphics.drawImage(popupImages[2], 130, offsetY + 134, 0);
        } else {
            graphics.drawImage(popupImages[1], 84, offsetY + 111, 0);
            graphics.drawImage(popupImages[2], 129, offsetY + 134, 0);
        }
    }

    /**
     * Flash popup for ticks 10–19. The same image is drawn twice and shifted by a pixel every 4
     * ticks.
     */
    public void drawStageFlash() {
        gameData.drawBackground();
        drawBoard();
        graphics.drawImage(popupImages[0], 42, offsetY + 155, 0);
        // animTick % 8 alternates two poses, each held for four ticks.
        if (animTick % 8 < 4) {
            graphics.drawImage(popupImages[3], 90, offsetY + 117, 0);
            graphics.drawImage(popupImages[3], 141, offsetY + 124, 0);
            return;
        }
        graphics.drawImage(popupImages[3], 90, offsetY + 118, 0);
        graphics.drawImage(popupImages[3], 141, offsetY + 123, 0);
    }

    /**
     * Shows the three missions of stage, each with two lines from dialogLines. Finished missions
     * get a full strike bar and done marks. dialogLines must hold at least six entries.
     */
    public void drawMissionPanel(int stage) {
        gameData.drawBackground();
        drawStatusPanel(stage);
        // The header and labels do not depend on the stage; only the text and the done marks do.
        graphics.drawImage(missionImages[0], 82, offsetY + 27, 0);
        graphics.drawImage(missionTextImages[0], 22, offsetY + 111, 0);
        GameData.textRenderer.drawText(dialogLines[0], 28, offsetY + 135);
        GameData.textRenderer.drawText(dialogLines[1], 28, offsetY + 150);
        // The colour is set before each row so the row's strike bar, drawn with fillRect, takes
        // it.
        graphics.setColor(16711680);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 119, 0);
        // isMissionDone takes the mission number 1..3 within the stage.
        if (gameData.isMissionDone(stage, 1)) {
            graphics.fillRect(117, offsetY + 128, 77, 3);
            graphics.drawImage(missionImages[2], 201, offsetY + 117, 0);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 117, 0);
        }
        graphics.drawImage(missionTextImages[1], 25, offsetY + 165, 0);
        GameData.textRenderer.drawText(dialogLines[2], 28, offsetY + 183);
        GameData.textRenderer.drawText(dialogLines[3], 28, offsetY + 198);
        graphics.setColor(16767744);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 167, 0);
        if (gameData.isMissionDone(stage, 2)) {
            graphics.fillRect(117, offsetY + 176, 77, 3);
            graphics.drawImage(missionImages[2], 201, offsetY + 165, 0);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 163, 0);
        }
        graphics.drawImage(missionTextImages[2], 21, offsetY + 213, 0);
        GameData.textRenderer.drawText(dialogLines[4], 28, offsetY + 231);
        GameData.textRenderer.drawText(dialogLines[5], 28, offsetY + 246);
        graphics.setColor(37631);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 215, 0);
        if (gameData.isMissionDone(stage, 3)) {
            graphics.fillRect(117, offsetY + 224, 77, 3);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 213, 0);
            graphics.drawImage(missionImages[2], 201, offsetY + 213, 0);
        }
        // The confirm button is drawn last, below the three rows.
        graphics.drawImage(IntroCanvas.buttonImages[3], 85, offsetY + 261, 0);
    }

    /**
     * Mission list with progress. Missions 1–3 take (progress, target) from (progress1, target1),
     * (progress2, target2) and (progress3, target3). On an unfinished mission a target of 0 throws
     * ArithmeticException in the bar width. Negative progress is shown as 0.
     */
    public void drawMissionResult(int stage, int target1, int progress1, int target2, int progress2, int target3, int progress3) {
        gameData.drawBackground();
        drawStatusPanel(stage);
        graphics.drawImage(missionImages[0], 82, offsetY + 27, 0);
        graphics.drawImage(missionTextImages[0], 22, offsetY + 111, 0);
        GameData.textRenderer.drawText(dialogLines[0], 28, offsetY + 135);
        GameData.textRenderer.drawText(dialogLines[1], 28, offsetY + 150);
        graphics.setColor(16711680);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 119, 0);
        if (gameData.isMissionDone(stage, 1)) {
            graphics.fillRect(117, offsetY + 128, 77, 3);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 117, 0);
            graphics.drawImage(missionImages[2], 201, offsetY + 117, 0);
        } else {
            // Only the number and bar width use the clamped value; the caller's variable is not
            // affected.
            if (progress1 < 0) {
                progress1 = 0;
            }
            drawSmallNumber(progress1, 157, offsetY + 117);
            graphics.drawImage(missionImages[22], 164, offsetY + 117, 0);
            // The target is right-aligned by digit count: four or more digits at x 188, three at
            // 182, fewer at 176.
            if (target1 >= 1000) {
                drawSmallNumber(target1, 188, offsetY + 117);
            } else if (target1 >= 100) {
                drawSmallNumber(target1, 182, offsetY + 117);
            } else {
                drawSmallNumber(target1, 176, offsetY + 117);
            }
            // Bar width is progress × 77 / target. For example 30 of 120 gives 19 px, because
            // integer division drops the fraction.
            graphics.fillRect(117, offsetY + 128, (progress1 * 77) / target1, 3);
        }
        graphics.drawImage(missionTextImages[1], 25, offsetY + 165, 0);
        GameData.textRenderer.drawText(dialogLines[2], 28, offsetY + 183);
        GameData.textRenderer.drawText(dialogLines[3], 28, offsetY + 198);
        graphics.setColor(16767744);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 167, 0);
        if (gameData.isMissionDone(stage, 2)) {
            graphics.fillRect(117, offsetY + 176, 77, 3);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 165, 0);
            graphics.drawImage(missionImages[2], 201, offsetY + 165, 0);
        } else {
            if (progress2 < 0) {
                progress2 = 0;
            }
            drawSmallNumber(progress2, 157, offsetY + 165);
            graphics.drawImage(missionImages[22], 164, offsetY + 165, 0);
            if (target2 >= 1000) {
                drawSmallNumber(target2, 188, offsetY + 165);
            } else if (target2 >= 100) {
                drawSmallNumber(target2, 182, offsetY + 165);
            } else {
                drawSmallNumber(target2, 176, offsetY + 165);
            }
            graphics.fillRect(117, offsetY + 176, (progress2 * 77) / target2, 3);
        }
        graphics.drawImage(missionTextImages[2], 21, offsetY + 213, 0);
        GameData.textRenderer.drawText(dialogLines[4], 28, offsetY + 231);
        GameData.textRenderer.drawText(dialogLines[5], 28, offsetY + 246);
        graphics.setColor(37631);
        graphics.drawImage(missionTextImages[3], 101, offsetY + 215, 0);
        if (gameData.isMissionDone(stage, 3)) {
            graphics.fillRect(117, offsetY + 224, 77, 3);
            graphics.drawImage(missionTextImages[4], 99, offsetY + 213, 0);
            graphics.drawImage(missionImages[2], 201, offsetY + 213, 0);
        } else {
            if (progress3 < 0) {
                progress3 = 0;
            }
            drawSmallNumber(progress3, 157, offsetY + 213);
            graphics.drawImage(missionImages[22], 164, offsetY + 213, 0);
            if (target3 >= 1000) {
                drawSmallNumber(target3, 188, offsetY + 213);
            } else if (target3 >= 100) {
                drawSmallNumber(target3, 182, offsetY + 213);
            } else {
                drawSmallNumber(target3, 176, offsetY + 213);
            }
            graphics.fillRect(116, offsetY + 224, (progress3 * 77) / target3, 3);
        }
        graphics.drawImage(IntroCanvas.buttonImages[3], 83, offsetY + 261, 0);
    }

    /**
     * Draws the item grid: slots 1–4 on the top row and 5–8 below, each with its count or a lock,
     * a blinking cursor on selectedItem and a two-line description.
     */
    public void drawItemPanel() {
        gameData.drawBackground();
        drawMenuBoard(false);
        graphics.drawImage(itemPanelImages[1], 63, offsetY + 72, 0);
        // Two poses every two ticks make the header images bob by a pixel.
        if (animTick % 4 < 2) {
            graphics.drawImage(itemPanelImages[0], 51, offsetY + 117, 0);
            graphics.drawImage(itemPanelImages[2], 22, offsetY + 146, 0);
        } else {
            graphics.drawImage(itemPanelImages[0], 52, offsetY + 116, 0);
            graphics.drawImage(itemPanelImages[2], 22, offsetY + 145, 0);
        }
        graphics.drawImage(itemPanelImages[4], 165, offsetY + 300, 0);
        // Each pass draws one column: top slot imageIndex + 1 and bottom slot imageIndex + 5, 25
        // px apart horizontally. itemImages comes from the inherited state.
        imageIndex = 0;
        while (imageIndex < 4) {
            graphics.drawImage(itemImages[imageIndex], 93 + (imageIndex * 25), offsetY + 113, 0);
            // Unlocked slots show their remaining count; locked ones show the lock image instead.
            if (unlockedItems[imageIndex + 1]) {
                drawSmallNumber(GameData.itemCounts[imageIndex], 93 + (imageIndex * 25) + 16, offsetY + 113 + 13);
            } else {
                graphics.drawImage(itemPanelImages[3], 103 + (imageIndex * 25), offsetY + 121, 0);
            }
            graphics.drawImage(itemImages[imageIndex + 4], 93 + (imageIndex * 25), offsetY + 140, 0);
            if (unlockedItems[imageIndex + 5]) {
                drawSmallNumber(GameData.itemCounts[imageIndex + 4], 93 + (imageIndex * 25) + 16, offsetY + 140 + 13);
            } else {
                graphics.drawImage(itemPanelImages[3], 103 + (imageIndex * 25), offsetY + 148, 0);
            }
            imageIndex++;
        }
        // The cursor column is (selectedItem − 1) for the top row or (selectedItem − 5) for the
        // bottom row. Slot 6 gives column 1, so the cursor sits at x 113 on the first frame.
        if (selectedItem <= 4) {
            if (animTick % 6 < 3) {
                graphics.drawImage(itemPanelImages[5], (93 + ((selectedItem - 1) * 25)) - 5, (offsetY + 113) - 5, 0);
            } else {
                graphics.drawImage(itemPanelImages[6], (93 + ((selectedItem - 1) * 25)) - 4, (offsetY + 113) - 4, 0);
            }
        } else if (animTick % 6 < 3) {
            graphics.drawImage(itemPanelImages[5], (93 + ((selectedItem - 5) * 25)) - 5, (offsetY + 140) - 5, 0);
        } else {
            graphics.drawImage(itemPanelImages[6], (93 + ((selectedItem - 5) * 25)) - 4, (offsetY + 140) - 4, 0);
        }
        // An unlocked slot shows its own description and returns. A locked slot falls through to
        // the two-line default text at the end.
        if (unlockedItems[selectedItem]) {
            switch (selectedItem) {
                case 1:
                    GameData.textRenderer.drawText("增加30秒恢", 94, offsetY + 168);
                    GameData.textRenderer.drawText("复吧", 94, offsetY + 183);
                    return;
                case 2:
                    GameData.textRenderer.drawText("时间静止20", 94, offsetY + 168);
                    GameData.textRenderer.drawText("秒.", 94, offsetY + 183);
                    return;
                case 3:
                    GameData.textRenderer.drawText("40秒内速度", 94, offsetY + 168);
                    GameData.textRenderer.drawText("减半", 94, offsetY + 183);
                    return;
                case 4:
                    GameData.textRenderer.drawText("30秒无敌", 94, offsetY + 175);
                    return;
                case 5:
                    GameData.textRenderer.drawText("可以去掉横", 94, offsetY + 168);
                    GameData.textRenderer.drawText("竖各一行.", 94, offsetY + 183);
                    return;
                case 6:
                    GameData.textRenderer.drawText("把相同元素", 94, offsetY + 168);
                    GameData.textRenderer.drawText("全部清除.", 94, offsetY + 183);
                    return;
                case 7:
                    GameData.textRenderer.drawText("把相同元素", 94, offsetY + 168);
                    GameData.textRenderer.drawText("全部清除.", 94, offsetY + 183);
                    return;
                case 8:
                    GameData.textRenderer.drawText("炸掉周围", 94, offsetY + 168);
                    GameData.textRenderer.drawText("的元素.", 94, offsetY + 183);
                    return;
                default:
                    return;
            }
        }
        // Shown for any locked slot.
        GameData.textRenderer.drawText("在这里无法", 94, offsetY + 168);
        GameData.textRenderer.drawText("使用.", 94, offsetY + 183);
    }

    /**
     * True for every currentGame outside 1,3,5,7,9,10,12,14. Stage 19 counts as not special here,
     * although the score switches put 19 in the same group as these.
     */
    private boolean isNotSpecialStage() {
        return !(this.currentGame == 1 || this.currentGame == 3 || this.currentGame == 5 || this.currentGame == 7 || this.currentGame == 9 || this.currentGame == 10 || this.currentGame == 12 || this.currentGame == 14);
    }

    /**
     * Advances and draws the running item effects. This happens only in state 64 while itemInUse
     * is true, so the timers pause in every other state.
     */
    public void drawItemEffects() {
        // Each call lowers every running timer by one, so the durations are counted in calls of
        // this method.
        if (stageState == 64 && itemInUse) {
            for (int slot = 1; slot <= 8; slot++) {
                // Slots with a timer of 0 are skipped. Slots 4–8 only count down, since the switch
                // below draws nothing for them.
                if (itemTimers[slot] > 0) {
                    itemTimers[slot]--;
                    // A timer reaching 0 clears itemInUse, which also stops this method for any
                    // other slot still running until a new item is used.
                    if (itemTimers[slot] <= 0) {
                        itemInUse = false;
                    } else {
                        // The panel frame alternates every three ticks. The burst frames then play
                        // on the first ticks after use: the timer's start value minus 1, minus 2
                        // to 3, and minus 4 to 5.
                        switch (slot) {
                            case 1:
                                // The heal panel always sits at the left slot, x 38, whatever the
                                // stage.
                                if (animTick % 6 < 3) {
                                    graphics.drawImage(effectImages[3], 38, 1, 0);
                                    graphics.drawImage(effectImages[6], 45, 9, 0);
                                } else {
                                    graphics.drawImage(effectImages[4], 38, 1, 0);
                                    graphics.drawImage(effectImages[6], 45, 10, 0);
                                }
                                graphics.drawImage(effectImages[8], 59, 31, 0);
                                // Burst frames: timer 29 shows effect 0, 28–27 show effect 1,
                                // 26–25 show effect 2. The heal therefore adds 300 to timeLeft on two
                                // calls, 600 in total, capped at timeLimit.
                                if (itemTimers[slot] > 28) {
                                    graphics.drawImage(effectImages[0], 48, 5, 0);
                                } else if (itemTimers[slot] > 26) {
                                    graphics.drawImage(effectImages[1], 46, 6, 0);
                                } else if (itemTimers[slot] > 24) {
                                    // the heal item restores time while its last burst frames are shown
                                    timeLeft += 300;
                                    if (timeLeft >= timeLimit) {
                                        timeLeft = timeLimit;
                                    }
                                    graphics.drawImage(effectImages[2], 42, 3, 0);
                                }
                                break;
                            case 2:
                                // On stages outside the special list the time-stop panel moves to
                                // the right slot at x 110. On special stages it shares the left
                                // slot with the heal panel.
                                if (isNotSpecialStage()) {
                                    if (animTick % 6 < 3) {
                                        graphics.drawImage(effectImages[3], 110, 2, 0);
                                        graphics.drawImage(effectImages[5], 117, 10, 0);
                                    } else {
                                        graphics.drawImage(effectImages[4], 110, 2, 0);
                                        graphics.drawImage(effectImages[5], 117, 11, 0);
                                    }
                                    graphics.drawImage(effectImages[8], 131, 32, 0);
                                    // For the 200-tick timer: 199 shows burst 0, 198–197 burst 1,
                                    // 196–195 burst 2.
                                    if (itemTimers[slot] > 198) {
                                        graphics.drawImage(effectImages[0], 120, 6, 0);
                                    } else if (itemTimers[slot] > 196) {
                                        graphics.drawImage(effectImages[1], 118, 7, 0);
                                    } else if (itemTimers[slot] > 194) {
                                        graphics.drawImage(effectImages[2], 114, 4, 0);
                                    }
                                    break;
                                }
                                // This is reached only for special stages; it draws the same
                                // frames at the left slot's coordinates.
                                if (animTick % 6 < 3) {
                                    graphics.drawImage(effectImages[3], 38, 1, 0);
                                    graphics.drawImage(effectImages[5], 45, 9, 0);
                                } else {
                                    graphics.drawImage(effectImages[4], 38, 1, 0);
                                    graphics.drawImage(effectImages[5], 45, 10, 0);
                                }
                                graphics.drawImage(effectImages[8], 59, 31, 0);
                                if (itemTimers[slot] > 198) {
                                    graphics.drawImage(effectImages[0], 48, 5, 0);
                                } else if (itemTimers[slot] > 196) {
                                    graphics.drawImage(effectImages[1], 46, 6, 0);
                                } else if (itemTimers[slot] > 194) {
                                    graphics.drawImage(effectImages[2], 42, 3, 0);
                                }
                                break;
                            case 3:
                                if (isNotSpecialStage()) {
                                    if (animTick % 6 < 3) {
                                        graphics.drawImage(effectImages[3], 110, 2, 0);
                                        graphics.drawImage(effectImages[7], 117, 10, 0);
                                    } else {
                                        graphics.drawImage(effectImages[4], 110, 2, 0);
                                        graphics.drawImage(effectImages[7], 117, 11, 0);
                                    }
                                    graphics.drawImage(effectImages[8], 131, 32, 0);
                                    // For the 400-tick speed timer: 399 shows burst 0, 398–397
                                    // burst 1, 396–395 burst 2.
                                    if (itemTimers[slot] > 398) {
                                        graphics.drawImage(effectImages[0], 120, 6, 0);
                                    } else if (itemTimers[slot] > 396) {
                                        graphics.drawImage(effectImages[1], 118, 7, 0);
                                    } else if (itemTimers[slot] > 394) {
                                        graphics.drawImage(effectImages[2], 114, 4, 0);
                                    }
                                    break;
                                }
                                if (animTick % 6 < 3) {
                                    graphics.drawImage(effectImages[3], 38, 1, 0);
                                    graphics.drawImage(effectImages[7], 45, 9, 0);
                                } else {
                                    graphics.drawImage(effectImages[4], 38, 1, 0);
                                    graphics.drawImage(effectImages[7], 45, 10, 0);
                                }
                                graphics.drawImage(effectImages[8], 59, 31, 0);
                                if (itemTimers[slot] > 398) {
                                    graphics.drawImage(effectImages[0], 48, 5, 0);
                                } else if (itemTimers[slot] > 396) {
                                    graphics.drawImage(effectImages[1], 46, 6, 0);
                                } else if (itemTimers[slot] > 394) {
                                    graphics.drawImage(effectImages[2], 42, 3, 0);
                                }
                                break;
                            // Slot 4, the clear item, draws nothing here.
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Plays the reward animation for completed missions. It is driven by animTick and ends by
     * switching to play after tick 25.
     */
    public void drawQuestScene() {
        // The sound is tied to tick 1, so it plays once per run of the animation.
        if (animTick == 1) {
            playEffect("/sound/fquest");
        }
        // Even and odd ticks swap between two poses of the base figures, giving a shimmer.
        if (animTick % 2 == 0) {
            graphics.drawImage(missionImages[3], 72, offsetY + 109, 0);
            graphics.drawImage(missionImages[4], 134, offsetY + 108, 0);
            graphics.drawImage(missionImages[5], 57, offsetY + 151, 0);
            graphics.drawImage(missionImages[6], 89, offsetY + 149, 0);
            graphics.drawImage(missionImages[7], 117, offsetY + 149, 0);
            graphics.drawImage(missionImages[8], 146, offsetY + 150, 0);
        } else {
            graphics.drawImage(missionImages[3], 69, offsetY + 106, 0);
            graphics.drawImage(missionImages[4], 138, offsetY + 105, 0);
            graphics.drawImage(missionImages[5], 56, offsetY + 150, 0);
            graphics.drawImage(missionImages[6], 89, offsetY + 150, 0);
            graphics.drawImage(missionImages[7], 118, offsetY + 148, 0);
            graphics.drawImage(missionImages[8], 147, offsetY + 150, 0);
        }
        // A three-frame cycle over images 9, 10 and 11.
        if (animTick % 3 == 0) {
            graphics.drawImage(missionImages[9], 101, offsetY + 114, 0);
        } else if (animTick % 3 == 1) {
            graphics.drawImage(missionImages[10], 103, offsetY + 119, 0);
        } else if (animTick % 3 == 2) {
            graphics.drawImage(missionImages[11], 104, offsetY + 93, 0);
        }
        // Game 20 at reward level 1 marks openGameData[0][21]. The == 0 guard makes the save
        // happen once, not on every frame.
        if (currentGame == 20 && rewardLevel == 1 && GameData.openGameData[0][21] == 0) {
            GameData.openGameData[0][21] = 1;
            gameData.saveOpenGame();
        }
        // Each case lasts two ticks (animTick / 2). Ticks 0–3 show only the base layers, 4–5 a
        // small burst, and 6–25 the spreading stars with the reward number.
        switch (animTick / 2) {
            // A compact burst of images 12–16 around the centre.
            case 2:
                graphics.drawImage(missionImages[12], 101, offsetY + 114, 0);
                graphics.drawImage(missionImages[12], 123, offsetY + 109, 0);
                graphics.drawImage(missionImages[13], 116, offsetY + 125, 0);
                graphics.drawImage(missionImages[13], 111, offsetY + 108, 0);
                graphics.drawImage(missionImages[14], 117, offsetY + 114, 0);
                graphics.drawImage(missionImages[15], 122, offsetY + 119, 0);
                graphics.drawImage(missionImages[15], 99, offsetY + 124, 0);
                graphics.drawImage(missionImages[16], 109, offsetY + 126, 0);
                return;
            // From here each case redraws the reward label with the amount for rewardLevel and
            // spreads images 12–19 further out each time.
            case 3:
                graphics.drawImage(missionImages[20], 138, offsetY + 78, 0);
                // rewardLevel 1, 2 and 3 show 200, 300 and 500; other values show the label only.
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 176, offsetY + 89);
                        break;
                    case 2:
                        drawLargeNumber(300, 176, offsetY + 89);
                        break;
                    case 3:
                        drawLargeNumber(500, 176, offsetY + 89);
                        break;
                }
                graphics.drawImage(missionImages[12], 70, offsetY + 55, 0);
                graphics.drawImage(missionImages[12], 159, offsetY + 29, 0);
                graphics.drawImage(missionImages[13], 45, offsetY + 53, 0);
                graphics.drawImage(missionImages[13], 84, offsetY + 89, 0);
                graphics.drawImage(missionImages[13], 133, offsetY + 31, 0);
                graphics.drawImage(missionImages[14], 160, offsetY + 53, 0);
                graphics.drawImage(missionImages[15], 56, offsetY + 28, 0);
                graphics.drawImage(missionImages[15], 127, offsetY + 75, 0);
                graphics.drawImage(missionImages[16], 106, offsetY + 87, 0);
                graphics.drawImage(missionImages[17], 164, offsetY + 9, 0);
                graphics.drawImage(missionImages[18], 61, offsetY + 78, 0);
                graphics.drawImage(missionImages[18], 135, offsetY + 46, 0);
                graphics.drawImage(missionImages[19], 149, offsetY + 76, 0);
                graphics.drawImage(missionImages[19], 105, offsetY + 28, 0);
                return;
            case 4:
                graphics.drawImage(missionImages[20], 129, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 167, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 167, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 167, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 173, offsetY + 27, 0);
                graphics.drawImage(missionImages[12], 58, offsetY + 47, 0);
                graphics.drawImage(missionImages[13], 77, offsetY + 81, 0);
                graphics.drawImage(missionImages[13], 145, offsetY + 23, 0);
                graphics.drawImage(missionImages[13], 34, offsetY + 36, 0);
                graphics.drawImage(missionImages[14], 172, offsetY + 51, 0);
                graphics.drawImage(missionImages[15], 143, offsetY + 77, 0);
                graphics.drawImage(missionImages[15], 50, offsetY + 12, 0);
                graphics.drawImage(missionImages[16], 82, offsetY + 59, 0);
                graphics.drawImage(missionImages[16], 109, offsetY + 67, 0);
                graphics.drawImage(missionImages[17], 171, offsetY + 4, 0);
                graphics.drawImage(missionImages[17], 71, offsetY + 27, 0);
                graphics.drawImage(missionImages[18], 54, offsetY + 68, 0);
                graphics.drawImage(missionImages[18], 147, offsetY + 41, 0);
                graphics.drawImage(missionImages[19], 168, offsetY + 69, 0);
                graphics.drawImage(missionImages[19], 121, offsetY + 14, 0);
                return;
            case 5:
                graphics.drawImage(missionImages[20], 127, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 165, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 165, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 165, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 72, offsetY + 58, 0);
                graphics.drawImage(missionImages[12], 207, offsetY + 36, 0);
                graphics.drawImage(missionImages[13], 27, offsetY + 56, 0);
                graphics.drawImage(missionImages[13], 94, offsetY + 102, 0);
                graphics.drawImage(missionImages[13], 157, offsetY + 32, 0);
                graphics.drawImage(missionImages[14], 186, offsetY + 56, 0);
                graphics.drawImage(missionImages[15], 42, offsetY + 32, 0);
                graphics.drawImage(missionImages[15], 132, offsetY + 97, 0);
                graphics.drawImage(missionImages[16], 66, offsetY + 80, 0);
                graphics.drawImage(missionImages[16], 121, offsetY + 85, 0);
                graphics.drawImage(missionImages[17], 86, offsetY + 35, 0);
                graphics.drawImage(missionImages[17], 176, offsetY + 14, 0);
                graphics.drawImage(missionImages[17], 165, offsetY + 67, 0);
                graphics.drawImage(missionImages[18], 32, offsetY + 98, 0);
                graphics.drawImage(missionImages[18], 146, offsetY + 55, 0);
                graphics.drawImage(missionImages[19], 115, offsetY + 30, 0);
                graphics.drawImage(missionImages[19], 194, offsetY + 91, 0);
                return;
            case 6:
                graphics.drawImage(missionImages[20], 129, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 167, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 167, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 167, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 194, offsetY + 75, 0);
                graphics.drawImage(missionImages[12], 86, offsetY + 80, 0);
                graphics.drawImage(missionImages[13], 183, offsetY + 48, 0);
                graphics.drawImage(missionImages[13], 9, offsetY + 87, 0);
                graphics.drawImage(missionImages[13], 86, offsetY + 122, 0);
                graphics.drawImage(missionImages[14], 214, offsetY + 65, 0);
                graphics.drawImage(missionImages[15], 43, offsetY + 62, 0);
                graphics.drawImage(missionImages[15], 157, offsetY + 124, 0);
                graphics.drawImage(missionImages[16], 55, offsetY + 102, 0);
                graphics.drawImage(missionImages[16], 111, offsetY + 106, 0);
                graphics.drawImage(missionImages[17], 72, offsetY + 47, 0);
                graphics.drawImage(missionImages[17], 214, offsetY + 39, 0);
                graphics.drawImage(missionImages[17], 179, offsetY + 102, 0);
                graphics.drawImage(missionImages[18], 54, offsetY + 133, 0);
                graphics.drawImage(missionImages[18], 168, offsetY + 72, 0);
                graphics.drawImage(missionImages[19], 131, offsetY + 57, 0);
                graphics.drawImage(missionImages[19], 209, offsetY + 135, 0);
                return;
            case 7:
                graphics.drawImage(missionImages[20], 127, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 165, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 165, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 165, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 209, offsetY + 121, 0);
                graphics.drawImage(missionImages[12], 68, offsetY + 95, 0);
                graphics.drawImage(missionImages[13], 202, offsetY + 78, 0);
                graphics.drawImage(missionImages[13], 28, offsetY + 120, 0);
                graphics.drawImage(missionImages[13], 85, offsetY + 161, 0);
                graphics.drawImage(missionImages[14], 205, offsetY + 96, 0);
                graphics.drawImage(missionImages[15], 8, offsetY + 79, 0);
                graphics.drawImage(missionImages[15], 136, offsetY + 161, 0);
                graphics.drawImage(missionImages[16], 64, offsetY + 139, 0);
                graphics.drawImage(missionImages[16], 129, offsetY + 134, 0);
                graphics.drawImage(missionImages[17], 172, offsetY + 158, 0);
                graphics.drawImage(missionImages[17], 200, offsetY + 68, 0);
                graphics.drawImage(missionImages[17], 88, offsetY + 74, 0);
                graphics.drawImage(missionImages[18], 11, offsetY + 163, 0);
                graphics.drawImage(missionImages[18], 177, offsetY + 106, 0);
                graphics.drawImage(missionImages[19], 142, offsetY + 66, 0);
                graphics.drawImage(missionImages[19], 223, offsetY + 154, 0);
                return;
            case 8:
                graphics.drawImage(missionImages[20], 129, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 167, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 167, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 167, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 218, offsetY + 147, 0);
                graphics.drawImage(missionImages[12], 60, offsetY + 117, 0);
                graphics.drawImage(missionImages[13], 219, offsetY + 110, 0);
                graphics.drawImage(missionImages[13], 16, offsetY + 144, 0);
                graphics.drawImage(missionImages[13], 70, offsetY + 179, 0);
                graphics.drawImage(missionImages[14], 170, offsetY + 138, 0);
                graphics.drawImage(missionImages[15], 32, offsetY + 107, 0);
                graphics.drawImage(missionImages[15], 153, offsetY + 184, 0);
                graphics.drawImage(missionImages[16], 76, offsetY + 151, 0);
                graphics.drawImage(missionImages[16], 148, offsetY + 161, 0);
                graphics.drawImage(missionImages[17], 100, offsetY + 94, 0);
                graphics.drawImage(missionImages[17], 162, offsetY + 102, 0);
                graphics.drawImage(missionImages[17], 193, offsetY + 172, 0);
                graphics.drawImage(missionImages[18], 35, offsetY + 181, 0);
                graphics.drawImage(missionImages[18], 198, offsetY + 138, 0);
                graphics.drawImage(missionImages[19], 119, offsetY + 99, 0);
                graphics.drawImage(missionImages[19], 209, offsetY + 193, 0);
                return;
            case 9:
                graphics.drawImage(missionImages[20], 127, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 165, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 165, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 165, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 229, offsetY + 166, 0);
                graphics.drawImage(missionImages[12], 75, offsetY + 137, 0);
                graphics.drawImage(missionImages[13], 208, offsetY + 138, 0);
                graphics.drawImage(missionImages[13], 35, offsetY + 160, 0);
                graphics.drawImage(missionImages[13], 86, offsetY + 196, 0);
                graphics.drawImage(missionImages[14], 147, offsetY + 192, 0);
                graphics.drawImage(missionImages[15], 16, offsetY + 124, 0);
                graphics.drawImage(missionImages[15], 176, offsetY + 204, 0);
                graphics.drawImage(missionImages[16], 56, offsetY + 166, 0);
                graphics.drawImage(missionImages[16], 135, offsetY + 178, 0);
                graphics.drawImage(missionImages[17], 76, offsetY + 107, 0);
                graphics.drawImage(missionImages[17], 183, offsetY + 123, 0);
                graphics.drawImage(missionImages[17], 215, offsetY + 21, 0);
                graphics.drawImage(missionImages[18], 16, offsetY + 192, 0);
                graphics.drawImage(missionImages[18], 176, offsetY + 169, 0);
                graphics.drawImage(missionImages[19], 137, offsetY + 124, 0);
                graphics.drawImage(missionImages[19], 195, offsetY + 212, 0);
                return;
            case 10:
                graphics.drawImage(missionImages[20], 129, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 167, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 167, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 167, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 213, offsetY + 187, 0);
                graphics.drawImage(missionImages[12], 60, offsetY + 161, 0);
                graphics.drawImage(missionImages[13], 21, offsetY + 171, 0);
                graphics.drawImage(missionImages[13], 64, offsetY + 215, 0);
                graphics.drawImage(missionImages[13], 218, offsetY + 148, 0);
                graphics.drawImage(missionImages[14], 132, offsetY + 221, 0);
                graphics.drawImage(missionImages[15], 146, offsetY + 203, 0);
                graphics.drawImage(missionImages[15], 39, offsetY + 142, 0);
                graphics.drawImage(missionImages[16], 80, offsetY + 186, 0);
                graphics.drawImage(missionImages[16], 111, offsetY + 189, 0);
                graphics.drawImage(missionImages[17], 57, offsetY + 126, 0);
                graphics.drawImage(missionImages[17], 200, offsetY + 238, 0);
                graphics.drawImage(missionImages[17], 176, offsetY + 140, 0);
                graphics.drawImage(missionImages[18], 34, offsetY + 208, 0);
                graphics.drawImage(missionImages[18], 201, offsetY + 184, 0);
                graphics.drawImage(missionImages[19], 158, offsetY + 133, 0);
                graphics.drawImage(missionImages[19], 173, offsetY + 221, 0);
                return;
            case 11:
                graphics.drawImage(missionImages[20], 127, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 165, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 165, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 165, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 88, offsetY + 189, 0);
                graphics.drawImage(missionImages[12], 224, offsetY + 202, 0);
                graphics.drawImage(missionImages[13], 42, offsetY + 182, 0);
                graphics.drawImage(missionImages[13], 215, offsetY + 165, 0);
                graphics.drawImage(missionImages[13], 74, offsetY + 230, 0);
                graphics.drawImage(missionImages[14], 115, offsetY + 236, 0);
                graphics.drawImage(missionImages[15], 4, offsetY + 167, 0);
                graphics.drawImage(missionImages[15], 164, offsetY + 214, 0);
                graphics.drawImage(missionImages[16], 105, offsetY + 212, 0);
                graphics.drawImage(missionImages[16], 57, offsetY + 193, 0);
                graphics.drawImage(missionImages[17], 39, offsetY + 143, 0);
                graphics.drawImage(missionImages[17], 217, offsetY + 240, 0);
                graphics.drawImage(missionImages[17], 188, offsetY + 161, 0);
                graphics.drawImage(missionImages[18], 188, offsetY + 207, 0);
                graphics.drawImage(missionImages[18], 12, offsetY + 238, 0);
                graphics.drawImage(missionImages[19], 184, offsetY + 142, 0);
                graphics.drawImage(missionImages[19], 153, offsetY + 238, 0);
                return;
            case 12:
                graphics.drawImage(missionImages[20], 129, offsetY + 77, 0);
                switch (rewardLevel) {
                    case 1:
                        drawLargeNumber(200, 167, offsetY + 88);
                        break;
                    case 2:
                        drawLargeNumber(300, 167, offsetY + 88);
                        break;
                    case 3:
                        drawLargeNumber(500, 167, offsetY + 88);
                        break;
                }
                graphics.drawImage(missionImages[12], 213, offsetY + 216, 0);
                graphics.drawImage(missionImages[12], 65, offsetY + 208, 0);
                graphics.drawImage(missionImages[13], 231, offsetY + 178, 0);
                graphics.drawImage(missionImages[13], 87, offsetY + 253, 0);
                graphics.drawImage(missionImages[13], 56, offsetY + 193, 0);
                graphics.drawImage(missionImages[14], 152, offsetY + 251, 0);
                graphics.drawImage(missionImages[15], 104, offsetY + 93, 0);
                graphics.drawImage(missionImages[15], 14, offsetY + 179, 0);
                graphics.drawImage(missionImages[16], 91, offsetY + 225, 0);
                graphics.drawImage(missionImages[16], 44, offsetY + 209, 0);
                graphics.drawImage(missionImages[17], 196, offsetY + 185, 0);
                graphics.drawImage(missionImages[17], 202, offsetY + 254, 0);
                graphics.drawImage(missionImages[17], 30, offsetY + 157, 0);
                graphics.drawImage(missionImages[18], 181, offsetY + 232, 0);
                graphics.drawImage(missionImages[18], 26, offsetY + 259, 0);
                graphics.drawImage(missionImages[19], 172, offsetY + 170, 0);
                graphics.drawImage(missionImages[19], 121, offsetY + 273, 0);
                // The last frame, ticks 24–25, hands control back to play.
                this.stageState = 64;
                return;
            default:
                return;
        }
    }

    /**
     * Below stageLevel 50 this shows the clear popup; at 50 it resets animTick and switches to state 71.
     * Item effects are cancelled on every frame.
     */
    public void drawLevelIntro() {
        gameData.drawBackground();
        if (stageLevel < 50) {
            drawBoard();
            graphics.drawImage(popupImages[0], 42, offsetY + 155, 0);
            if (animTick % 12 < 3) {
                graphics.drawImage(popupImages[4], 85, offsetY + 110, 0);
                graphics.drawImage(popupImages[5], 102, offsetY + 140, 0);
            } else if (animTick % 12 < 6) {
                graphics.drawImage(popupImages[4], 84, offsetY + 110, 0);
                graphics.drawImage(popupImages[5], 103, offsetY + 140, 0);
            } else if (animTick % 12 < 9) {
                graphics.drawImage(popupImages[4], 84, offsetY + 111, 0);
                graphics.drawImage(popupImages[5], 103, offsetY + 139, 0);
            } else {
                graphics.drawImage(popupImages[4], 85, offsetY + 111, 0);
                graphics.drawImage(popupImages[5], 102, offsetY + 139, 0);
            }
        } else {
            animTick = 0;
            stageState = 71;
        }
        // Called on every frame of the level-end screen, so any running item effect ends before
        // the next level starts. At stageLevel 50, loadClearImages must already have filled
        // clearImages for state 71.
        clearItemFlags();
    }

    /**
     * Clear screen for the 50th level: a white card with decor, a 12-tick cycle of animated parts,
     * and text that depends on whether the gift was already paid.
     */
    public void drawClearScene() {
        gameData.drawBackground();
        graphics.setColor(16777215);
        graphics.fillRect(45, offsetY + 98, 147, 117);
        graphics.drawImage(clearImages[3], 53, offsetY + 87, 0);
        graphics.drawImage(clearImages[3], 100, offsetY + 87, 0);
        graphics.drawImage(clearImages[3], 148, offsetY + 87, 0);
        graphics.drawImage(clearImages[2], 29, offsetY + 86, 0);
        graphics.drawImage(clearImages[1], 34, offsetY + 136, 0);
        graphics.drawImage(clearImages[1], 34, offsetY + 170, 0);
        graphics.drawImage(clearImages[7], 192, offsetY + 87, 0);
        graphics.drawImage(clearImages[4], 192, offsetY + 122, 0);
        graphics.drawImage(clearImages[4], 187, offsetY + 163, 0);
        graphics.drawImage(clearImages[0], 35, offsetY + 201, 0);
        graphics.drawImage(clearImages[6], 71, offsetY + 213, 0);
        graphics.drawImage(clearImages[6], 117, offsetY + 215, 0);
        graphics.drawImage(clearImages[5], 163, offsetY + 213, 0);
        // Four 3-tick frames swap image variants and shift them by one or two pixels.
        if (animTick % 12 < 3) {
            graphics.drawImage(clearImages[19], 38, offsetY + 70, 0);
            graphics.drawImage(clearImages[18], 97, offsetY + 62, 0);
            graphics.drawImage(clearImages[18], 133, offsetY + 77, 0);
            graphics.drawImage(clearImages[18], 166, offsetY + 62, 0);
            graphics.drawImage(clearImages[15], 75, offsetY + 113, 0);
            graphics.drawImage(clearImages[12], 100, offsetY + 110, 0);
            graphics.drawImage(clearImages[10], 129, offsetY + 109, 0);
            graphics.drawImage(clearImages[16], 156, offsetY + 114, 0);
            graphics.drawImage(clearImages[22], 65, offsetY + 119, 0);
            graphics.drawImage(clearImages[22], 95, offsetY + 107, 0);
            graphics.drawImage(clearImages[22], 149, offsetY + 134, 0);
            graphics.drawImage(clearImages[22], 80, offsetY + 212, 0);
            graphics.drawImage(clearImages[21], 70, offsetY + 111, 0);
            graphics.drawImage(clearImages[21], 152, offsetY + 109, 0);
            graphics.drawImage(clearImages[21], 179, offsetY + 112, 0);
            graphics.drawImage(clearImages[21], 180, offsetY + 132, 0);
            graphics.drawImage(clearImages[20], 67, offsetY + 132, 0);
            graphics.drawImage(clearImages[20], 124, offsetY + 106, 0);
        } else if (animTick % 12 < 6) {
            graphics.drawImage(clearImages[19], 38, offsetY + 68, 0);
            graphics.drawImage(clearImages[18], 96, offsetY + 63, 0);
            graphics.drawImage(clearImages[18], 133, offsetY + 75, 0);
            graphics.drawImage(clearImages[18], 167, offsetY + 63, 0);
            graphics.drawImage(clearImages[14], 75, offsetY + 112, 0);
            graphics.drawImage(clearImages[13], 100, offsetY + 111, 0);
            graphics.drawImage(clearImages[11], 130, offsetY + 109, 0);
            graphics.drawImage(clearImages[17], 155, offsetY + 110, 0);
            graphics.drawImage(clearImages[22], 61, offsetY + 111, 0);
            graphics.drawImage(clearImages[22], 125, offsetY + 108, 0);
            graphics.drawImage(clearImages[22], 152, offsetY + 110, 0);
            graphics.drawImage(clearImages[22], 179, offsetY + 127, 0);
            graphics.drawImage(clearImages[21], 69, offsetY + 127, 0);
            graphics.drawImage(clearImages[21], 96, offsetY + 109, 0);
            graphics.drawImage(clearImages[21], 150, offsetY + 133, 0);
            graphics.drawImage(clearImages[21], 181, offsetY + 119, 0);
            graphics.drawImage(clearImages[20], 63, offsetY + 119, 0);
            graphics.drawImage(clearImages[20], 182, offsetY + 109, 0);
        } else if (animTick % 12 < 9) {
            graphics.drawImage(clearImages[19], 38, offsetY + 70, 0);
            graphics.drawImage(clearImages[18], 97, offsetY + 62, 0);
            graphics.drawImage(clearImages[18], 133, offsetY + 77, 0);
            graphics.drawImage(clearImages[18], 166, offsetY + 62, 0);
            graphics.drawImage(clearImages[15], 75, offsetY + 113, 0);
            graphics.drawImage(clearImages[12], 100, offsetY + 110, 0);
            graphics.drawImage(clearImages[9], 130, offsetY + 109, 0);
            graphics.drawImage(clearImages[16], 155, offsetY + 109, 0);
            graphics.drawImage(clearImages[22], 61, offsetY + 111, 0);
            graphics.drawImage(clearImages[22], 125, offsetY + 108, 0);
            graphics.drawImage(clearImages[22], 152, offsetY + 110, 0);
            graphics.drawImage(clearImages[22], 179, offsetY + 127, 0);
            graphics.drawImage(clearImages[21], 69, offsetY + 127, 0);
            graphics.drawImage(clearImages[21], 96, offsetY + 109, 0);
            graphics.drawImage(clearImages[21], 150, offsetY + 133, 0);
            graphics.drawImage(clearImages[21], 181, offsetY + 119, 0);
            graphics.drawImage(clearImages[20], 63, offsetY + 119, 0);
            graphics.drawImage(clearImages[20], 182, offsetY + 109, 0);
        } else {
            graphics.drawImage(clearImages[19], 38, offsetY + 68, 0);
            graphics.drawImage(clearImages[18], 96, offsetY + 63, 0);
            graphics.drawImage(clearImages[18], 133, offsetY + 75, 0);
            graphics.drawImage(clearImages[18], 167, offsetY + 63, 0);
            graphics.drawImage(clearImages[14], 75, offsetY + 112, 0);
            graphics.drawImage(clearImages[13], 100, offsetY + 111, 0);
            graphics.drawImage(clearImages[8], 131, offsetY + 109, 0);
            graphics.drawImage(clearImages[17], 156, offsetY + 114, 0);
            graphics.drawImage(clearImages[22], 65, offsetY + 119, 0);
            graphics.drawImage(clearImages[22], 95, offsetY + 107, 0);
            graphics.drawImage(clearImages[22], 149, offsetY + 134, 0);
            graphics.drawImage(clearImages[22], 80, offsetY + 212, 0);
            graphics.drawImage(clearImages[21], 152, offsetY + 109, 0);
            graphics.drawImage(clearImages[21], 179, offsetY + 112, 0);
            graphics.drawImage(clearImages[21], 180, offsetY + 132, 0);
            graphics.drawImage(clearImages[20], 67, offsetY + 132, 0);
            graphics.drawImage(clearImages[20], 124, offsetY + 106, 0);
        }
        // The header line is the same for both cases.
        GameData.textRenderer.drawText("哇噢！超级50连击阶段", 56, offsetY + 143);
        // Before the one-time gift, the text announces 700 coupons (paid by settleBonusScore) and
        // shows the coupon icon; afterwards it says the gift has been given and is only given
        // once.
        if (!GameData.completeFlags[currentGame]) {
            GameData.textRenderer.drawText("做的好的话有", 65, offsetY + 158);
            GameData.textRenderer.drawText("优惠卷赠送哦！", 82, offsetY + 173);
            GameData.textRenderer.drawText("获得700张.", 100, offsetY + 191);
            graphics.drawImage(itemImages[13], 69, offsetY + 186, 0);
        } else {
            GameData.textRenderer.drawText("干的漂亮。", 65, offsetY + 158);
            GameData.textRenderer.drawText("礼物已经赠送给你了。", 78, offsetY + 173);
            GameData.textRenderer.drawText("注意，我只赠送一次哦。", 88, offsetY + 191);
        }
        graphics.drawImage(IntroCanvas.buttonImages[3], 80, offsetY + 212, 0);
    }

    /**
     * Draws the continue prompt handled by handleMenuKeys, then ends any item effect.
     */
    public void drawContinueDialog() {
        gameData.drawBackground();
        drawMenuBoard(true);
        graphics.drawImage(popupImages[6], 80, offsetY + 73, 0);
        // Page 1 asks whether to continue for five coupons, which is the cost handleMenuKeys
        // charges.
        if (menuPage == 1) {
            GameData.textRenderer.drawText("继续吗?", 98, offsetY + 118);
            GameData.textRenderer.drawText("如果继续需要", 100, offsetY + 139);
            GameData.textRenderer.drawText("5张优惠卷.", 97, offsetY + 154);
            graphics.drawImage(IntroCanvas.cursorImages[4], 107, offsetY + 176, 0);
            graphics.drawImage(IntroCanvas.cursorImages[5], 151, offsetY + 178, 0);
            // The cursor blinks under the choice: x 121 for menuMode 1 and x 165 for menuMode 0.
            if (menuMode == 1) {
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 121, offsetY + 186, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 121, offsetY + 187, 0);
                }
            } else if (animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 165, offsetY + 188, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 165, offsetY + 189, 0);
            }
        } else {
            // Page 2 says coupons are short and the round ends, matching the run-ending confirm in
            // handleMenuKeys.
            GameData.textRenderer.drawText("啊~这次有点勉强啊.", 95, offsetY + 126);
            GameData.textRenderer.drawText("优惠卷不够啊.", 95, offsetY + 140);
            GameData.textRenderer.drawText("这一局到此结束~", 89, offsetY + 154);
            graphics.drawImage(IntroCanvas.buttonImages[3], 84, offsetY + 203, 0);
        }
        // Called on every frame of the prompt, so no item timer runs during it.
        clearItemFlags();
    }

    /**
     * White board with edge decorations, used behind the intro, flash and level-clear popups.
     */
    public void drawBoard() {
        graphics.setColor(16777215);
        graphics.fillRect(68, offsetY + 103, 133, 67);
        graphics.drawImage(IntroCanvas.edgeImages[1], 66, offsetY + 100, 0);
        graphics.drawImage(IntroCanvas.edgeImages[19], 65, offsetY + 110, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 67, offsetY + 161, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 85, offsetY + 101, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 149, offsetY + 100, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 179, offsetY + 101, 0);
        graphics.drawImage(IntroCanvas.edgeImages[22], 194, offsetY + 106, 0);
        graphics.drawImage(IntroCanvas.edgeImages[16], 176, offsetY + 142, 0);
        graphics.drawImage(IntroCanvas.edgeImages[24], 119, offsetY + 161, 0);
        graphics.drawImage(IntroCanvas.edgeImages[30], 96, offsetY + 166, 0);
    }

    /**
     * Larger board with a title box, used by the item grid and the confirmation dialogs. With
     * drawCharacter set, it adds the character of the stage group.
     */
    public void drawMenuBoard(boolean drawCharacter) {
        graphics.setColor(16777215);
        graphics.fillRect(40, offsetY + 107, 156, 95);
        graphics.drawImage(IntroCanvas.edgeImages[11], 50, offsetY + 100, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 146, offsetY + 100, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 82, offsetY + 101, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 176, offsetY + 101, 0);
        graphics.drawImage(IntroCanvas.edgeImages[1], 38, offsetY + 100, 0);
        graphics.drawImage(IntroCanvas.edgeImages[22], 191, offsetY + 106, 0);
        graphics.drawImage(IntroCanvas.edgeImages[22], 191, offsetY + 134, 0);
        graphics.drawImage(IntroCanvas.edgeImages[19], 37, offsetY + 125, 0);
        graphics.drawImage(IntroCanvas.edgeImages[24], 112, offsetY + 200, 0);
        graphics.drawImage(IntroCanvas.edgeImages[16], 173, offsetY + 181, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 66, offsetY + 202, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 41, offsetY + 186, 0);
        graphics.fillRect(68, offsetY + 67, 107, 25);
        graphics.drawImage(IntroCanvas.edgeImages[1], 49, offsetY + 66, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 55, offsetY + 63, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 99, offsetY + 61, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 169, offsetY + 63, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 50, offsetY + 73, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 93, offsetY + 91, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 67, offsetY + 91, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 168, offsetY + 73, 0);
        graphics.drawImage(IntroCanvas.edgeImages[30], 70, offsetY + 92, 0);
        // Stage groups map to characters: 1–5 to image 4, 6–10 to 6, 11–15 to 2, and 16 and above
        // to 0. drawRankScreen uses the same mapping.
        if (drawCharacter) {
            int characterIndex;
            // The group index here also matches the drawStatusPanel argument used by drawSubMenu,
            // drawHelpLine and drawItemMenu: 3, 4, 2, 1.
            if (currentGame <= 5) {
                characterIndex = 3;
            } else if (currentGame <= 10) {
                characterIndex = 4;
            } else if (currentGame <= 15) {
                characterIndex = 2;
            } else {
                characterIndex = 1;
            }
            switch (characterIndex) {
                case 1:
                    graphics.drawImage(IntroCanvas.characterImages[0], 27, offsetY + 118, 0);
                    return;
                case 2:
                    graphics.drawImage(IntroCanvas.characterImages[2], 29, offsetY + 127, 0);
                    return;
                case 3:
                    graphics.drawImage(IntroCanvas.characterImages[4], 20, offsetY + 137, 0);
                    return;
                case 4:
                    graphics.drawImage(IntroCanvas.characterImages[6], 34, offsetY + 139, 0);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Frame of the rank screen: a main white panel, three boxes below it for the buttons, and a
     * title box at the top.
     */
    public void drawRankFrame() {
        graphics.setColor(16777215);
        graphics.fillRect(15, offsetY + 50, 217, 185);
        graphics.drawImage(IntroCanvas.edgeImages[1], 4, offsetY + 43, 0);
        graphics.drawImage(IntroCanvas.edgeImages[9], 34, offsetY + 229, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 105, offsetY + 235, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 174, offsetY + 231, 0);
        graphics.drawImage(IntroCanvas.edgeImages[15], 6, offsetY + 213, 0);
        graphics.drawImage(IntroCanvas.edgeImages[16], 209, offsetY + 211, 0);
        graphics.drawImage(IntroCanvas.edgeImages[8], 232, offsetY + 166, 0);
        graphics.drawImage(IntroCanvas.edgeImages[19], 4, offsetY + 78, 0);
        graphics.drawImage(IntroCanvas.edgeImages[7], 3, offsetY + 52, 0);
        graphics.drawImage(IntroCanvas.edgeImages[21], 5, offsetY + 150, 0);
        graphics.drawImage(IntroCanvas.edgeImages[17], 29, offsetY + 43, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 132, offsetY + 42, 0);
        graphics.drawImage(IntroCanvas.edgeImages[11], 174, offsetY + 41, 0);
        graphics.drawImage(IntroCanvas.edgeImages[20], 224, offsetY + 68, 0);
        graphics.drawImage(IntroCanvas.edgeImages[22], 225, offsetY + 139, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 210, offsetY + 43, 0);
        // The three lower boxes each get their own white fill before their edge images.
        graphics.fillRect(14, offsetY + 254, 65, 30);
        graphics.drawImage(IntroCanvas.edgeImages[11], 33, offsetY + 251, 0);
        graphics.drawImage(IntroCanvas.edgeImages[15], 2, offsetY + 260, 0);
        graphics.drawImage(IntroCanvas.edgeImages[13], 3, offsetY + 251, 0);
        graphics.drawImage(IntroCanvas.edgeImages[26], 73, offsetY + 248, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 32, offsetY + 279, 0);
        graphics.fillRect(93, offsetY + 252, 61, 29);
        graphics.drawImage(IntroCanvas.edgeImages[24], 92, offsetY + 277, 0);
        graphics.drawImage(IntroCanvas.edgeImages[25], 79, offsetY + 247, 0);
        graphics.drawImage(IntroCanvas.edgeImages[27], 149, offsetY + 248, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 86, offsetY + 247, 0);
        graphics.fillRect(172, offsetY + 254, 58, 28);
        graphics.drawImage(IntroCanvas.edgeImages[11], 173, offsetY + 247, 0);
        graphics.drawImage(IntroCanvas.edgeImages[28], 158, offsetY + 248, 0);
        graphics.drawImage(IntroCanvas.edgeImages[12], 164, offsetY + 277, 0);
        graphics.drawImage(IntroCanvas.edgeImages[14], 207, offsetY + 245, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 210, offsetY + 263, 0);
        graphics.fillRect(90, offsetY + 9, 107, 25);
        graphics.drawImage(IntroCanvas.edgeImages[1], 83, offsetY + 9, 0);
        graphics.drawImage(IntroCanvas.edgeImages[5], 109, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[2], 182, offsetY + 5, 0);
        graphics.drawImage(IntroCanvas.edgeImages[3], 82, offsetY + 16, 0);
        graphics.drawImage(IntroCanvas.edgeImages[10], 106, offsetY + 32, 0);
        graphics.drawImage(IntroCanvas.edgeImages[4], 181, offsetY + 15, 0);
        graphics.drawImage(IntroCanvas.edgeImages[30], 99, offsetY + 34, 0);
    }

    /**
     * Rank screen for stage and score. The rank marker is chosen by value, so when score equals more
     * than one entry the upper one is marked. That matches recordScore, which places a new
     * score above equal ones.
     */
    public void drawRankScreen(int stage, int score) {
        gameData.drawBackground();
        drawRankFrame();
        // Here the character is chosen by the stage argument, not by currentGame.
        if (stage <= 5) {
            graphics.drawImage(IntroCanvas.characterImages[4], 14, offsetY + 18, 0);
        } else if (stage <= 10) {
            graphics.drawImage(IntroCanvas.characterImages[6], 7, offsetY + 18, 0);
        } else if (stage <= 15) {
            graphics.drawImage(IntroCanvas.characterImages[2], 12, offsetY + 13, 0);
        } else {
            graphics.drawImage(IntroCanvas.characterImages[0], 10, offsetY + 4, 0);
        }
        graphics.drawImage(popupImages[7], 95, offsetY + 14, 0);
        if (rankScores[0] == score) {
            graphics.drawImage(popupImages[14], 151, offsetY + 51, 0);
            graphics.drawImage(popupImages[19], 134, offsetY + 113, 0);
        } else if (rankScores[1] == score) {
            graphics.drawImage(popupImages[15], 149, offsetY + 53, 0);
            graphics.drawImage(popupImages[19], 134, offsetY + 133, 0);
        } else if (rankScores[2] == score) {
            graphics.drawImage(popupImages[16], 153, offsetY + 52, 0);
            graphics.drawImage(popupImages[19], 134, offsetY + 153, 0);
        } else {
            // A score that is not in the table gets its own marker image and no row pointer.
            graphics.drawImage(popupImages[17], 151, offsetY + 52, 0);
        }
        // Everything from here on is drawn for every score, including the three stored rows.
        graphics.drawImage(popupImages[13], 132, offsetY + 57, 0);
        graphics.drawImage(popupImages[8], 18, offsetY + 86, 0);
        graphics.drawImage(popupImages[9], 16, offsetY + 121, 0);
        graphics.drawImage(popupImages[10], 17, offsetY + 141, 0);
        graphics.drawImage(popupImages[18], 77, offsetY + 71, 0);
        graphics.drawImage(popupImages[19], 134, offsetY + 84, 0);
        // The score of this run is shown at the top right, next to its label.
        drawLargeNumber(score, 207, offsetY + 73);
        graphics.setColor(0);
        // Text colour is set to black once for the three name and score rows.
        GameData.textRenderer.drawText(rankNames[0], 82, offsetY + 103);
        drawLargeNumber(rankScores[0], 193, offsetY + 101);
        GameData.textRenderer.drawText("分", 207, offsetY + 101);
        GameData.textRenderer.drawText(rankNames[1], 82, offsetY + 123);
        drawLargeNumber(rankScores[1], 193, offsetY + 121);
        GameData.textRenderer.drawText("分", 207, offsetY + 121);
        GameData.textRenderer.drawText(rankNames[2], 82, offsetY + 143);
        drawLargeNumber(rankScores[2], 193, offsetY + 141);
        GameData.textRenderer.drawText("分", 207, offsetY + 141);
        graphics.drawImage(IntroCanvas.edgeImages[6], 19, offsetY + 164, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 94, offsetY + 164, 0);
        graphics.drawImage(IntroCanvas.edgeImages[6], 146, offsetY + 165, 0);
        graphics.drawImage(popupImages[11], 19, offsetY + 164, 0);
        graphics.drawImage(popupImages[21], 94, offsetY + 183, 0);
        graphics.drawImage(itemImages[13], 125, offsetY + 182, 0);
        // Coupons earned, using the same score / 20 as recordScore. The total below already includes
        // them if recordScore ran first.
        drawLargeNumber(score / 20, 192, offsetY + 185);
        graphics.drawImage(popupImages[20], 206, offsetY + 185, 0);
        graphics.drawImage(popupImages[12], 57, offsetY + 209, 0);
        graphics.drawImage(itemImages[13], 84, offsetY + 206, 0);
        // The coupon total is read live from itemCounts[13], so it reflects any coupons
        // recordScore just added.
        drawLargeNumber(GameData.itemCounts[13], 192, offsetY + 210);
        graphics.drawImage(popupImages[20], 206, offsetY + 209, 0);
        graphics.drawImage(IntroCanvas.buttonImages[4], 89, offsetY + 255, 0);
        graphics.drawImage(IntroCanvas.buttonImages[8], 169, offsetY + 256, 0);
        // Page 2 lays a shop panel with text and a confirm button over the rank screen.
        if (menuPage == 2) {
            drawShopPanel();
            GameData.textRenderer.drawText("here", 94, offsetY + 125);
            GameData.textRenderer.drawText("\u6ca5\u4fa5 \u7262\u5218 \u9976 \u8364\u4fa9\u4e14", 74, offsetY + 159);
            GameData.textRenderer.drawText("\u8350 \u4e50\u56bc\u806a\u4fc3.", 74, offsetY + 174);
            graphics.drawImage(IntroCanvas.buttonImages[3], 89, offsetY + 200, 0);
        }
    }

    /**
     * Help page helpPage shows helpLines[(helpPage − 1) × 6] through the next five, skipping
     * null entries; page 3 shows 12..17. Page 3 has no header image.
     */
    public void drawSubMenu(int stage) {
        gameData.drawBackground();
        // Stage groups choose the panel argument 3, 4, 2 or 1, as in drawMenuBoard's character
        // mapping.
        if (stage <= 5) {
            drawStatusPanel(3);
        } else if (stage <= 10) {
            drawStatusPanel(4);
        } else if (stage <= 15) {
            drawStatusPanel(2);
        } else {
            drawStatusPanel(1);
        }
        switch (helpPage) {
            case 1:
                graphics.drawImage(textImages[8], 29, offsetY + 122, 0);
                graphics.drawImage(textImages[11], 34, offsetY + 159, 0);
                break;
            case 2:
                graphics.drawImage(textImages[9], 29, offsetY + 122, 0);
                graphics.drawImage(textImages[11], 34, offsetY + 159, 0);
                break;
            case 4:
                graphics.drawImage(textImages[10], 29, offsetY + 122, 0);
                graphics.drawImage(textImages[11], 34, offsetY + 159, 0);
                break;
        }
        graphics.drawImage(textImages[12], 80, offsetY + 27, 0);
        for (int lineIndex = 0; lineIndex < 6; lineIndex++) {
            // A null line leaves its row blank without shifting the rows below.
            if (helpLines[((helpPage - 1) * 6) + lineIndex] != null) {
                GameData.textRenderer.drawText(helpLines[((helpPage - 1) * 6) + lineIndex], 33, offsetY + 130 + (lineIndex * 18));
            }
        }
        // Page indicator showing helpPage / 4.
        drawLargeNumber(helpPage, 107, offsetY + 242);
        graphics.drawImage(IntroCanvas.bigNumberImages[11], 115, offsetY + 243, 0);
        drawLargeNumber(4, 124, offsetY + 242);
        graphics.drawImage(IntroCanvas.arrowImages[6], 81, offsetY + 239, 0);
        graphics.drawImage(IntroCanvas.arrowImages[7], 142, offsetY + 239, 0);
        graphics.drawImage(IntroCanvas.buttonImages[3], 85, offsetY + 261, 0);
    }

    /**
     * menuCount 2 draws the retry question and 5 the quit question; stage is not used.
     */
    public void drawCoupon(int stage) {
        gameData.drawBackground();
        drawMenuBoard(true);
        graphics.drawImage(textImages[7], 80, offsetY + 70, 0);
        // drawCoupon draws the pause menu's confirmations: retry with its five-coupon cost and the
        // out-of-coupons notice, or the question about playing another game.
        if (menuCount == 2) {
            if (menuPage == 1) {
                GameData.textRenderer.drawText("重新再来?", 110, offsetY + 118);
                GameData.textRenderer.drawText("需要5张优", 110, offsetY + 139);
                GameData.textRenderer.drawText("惠卷.", 110, offsetY + 154);
                graphics.drawImage(IntroCanvas.cursorImages[4], 107, offsetY + 176, 0);
                graphics.drawImage(IntroCanvas.cursorImages[5], 151, offsetY + 178, 0);
                if (menuMode == 1) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(IntroCanvas.cursorImages[0], 121, offsetY + 186, 0);
                    } else {
                        graphics.drawImage(IntroCanvas.cursorImages[1], 121, offsetY + 187, 0);
                    }
                } else if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 165, offsetY + 188, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 165, offsetY + 189, 0);
                }
            } else {
                GameData.textRenderer.drawText("啊~优惠卷不", 95, offsetY + 126);
                GameData.textRenderer.drawText("够啊.", 95, offsetY + 140);
                GameData.textRenderer.drawText("继续吧.", 89, offsetY + 154);
            }
        } else if (menuCount == 5) {
            GameData.textRenderer.drawText("想玩其它的", 103, offsetY + 125);
            GameData.textRenderer.drawText("游戏吗?", 103, offsetY + 143);
            graphics.drawImage(IntroCanvas.cursorImages[4], 107, offsetY + 176, 0);
            graphics.drawImage(IntroCanvas.cursorImages[5], 151, offsetY + 178, 0);
            if (menuMode == 1) {
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 121, offsetY + 186, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 121, offsetY + 187, 0);
                }
            } else if (animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 165, offsetY + 188, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 165, offsetY + 189, 0);
            }
        }
        graphics.drawImage(IntroCanvas.buttonImages[3], 84, offsetY + 203, 0);
        // As in drawContinueDialog, item effects are cancelled on every frame of this dialog.
        clearItemFlags();
    }

    /**
     * Panel background of the stage group followed by drawMenu(2).
     */
    public void drawHelpLine(int stage) {
        gameData.drawBackground();
        if (stage <= 5) {
            drawStatusPanel(3);
        } else if (stage <= 10) {
            drawStatusPanel(4);
        } else if (stage <= 15) {
            drawStatusPanel(2);
        } else {
            drawStatusPanel(1);
        }
        // The stage argument only picks the panel; the menu content comes from drawMenu.
        drawMenu(2);
    }

    /**
     * selectedEntry 1..6 places the blinking cursor on one of six rows. frameCount alternates every 4
     * ticks and also lowers the cursor by 2 px.
     */
    public void drawItemMenu(int stage, int selectedEntry) {
        gameData.drawBackground();
        if (stage <= 5) {
            drawStatusPanel(3);
        } else if (stage <= 10) {
            drawStatusPanel(4);
        } else if (stage <= 15) {
            drawStatusPanel(2);
        } else {
            drawStatusPanel(1);
        }
        // frameCount is an inherited field that this method overwrites. The cursor switches image
        // and drops 2 px in the second half of each 8-tick cycle.
        if (animTick % 8 < 4) {
            frameCount = 0;
        } else {
            frameCount = 1;
        }
        // Any selectedEntry outside 1..6 draws no cursor.
        switch (selectedEntry) {
            case 1:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 137, offsetY + 118 + (frameCount * 2), 0);
                break;
            case 2:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 175, offsetY + 142 + (frameCount * 2), 0);
                break;
            case 3:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 161, offsetY + 163 + (frameCount * 2), 0);
                break;
            case 4:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 201, offsetY + 187 + (frameCount * 2), 0);
                break;
            case 5:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 196, offsetY + 212 + (frameCount * 2), 0);
                break;
            case 6:
                graphics.drawImage(IntroCanvas.cursorImages[frameCount], 171, offsetY + 236 + (frameCount * 2), 0);
                break;
        }
        // Title and six row labels are drawn after the cursor, so the labels lie on top of it.
        graphics.drawImage(textImages[0], 105, offsetY + 27, 0);
        graphics.drawImage(textImages[1], 37, offsetY + 120, 0);
        graphics.drawImage(textImages[2], 78, offsetY + 141, 0);
        graphics.drawImage(textImages[3], 50, offsetY + 162, 0);
        graphics.drawImage(textImages[4], 78, offsetY + 185, 0);
        graphics.drawImage(textImages[5], 64, offsetY + 211, 0);
        graphics.drawImage(textImages[6], 77, offsetY + 236, 0);
        graphics.drawImage(IntroCanvas.buttonImages[12], 91, offsetY + 259, 0);
    }

    /**
     * Draws the combo popup for up to four frames while counting comboAnimTicks down.
     */
    public void drawCombo() {
        // At 0 nothing is drawn, and the countdown stays at 0.
        if (comboAnimTicks > 0) {
            switch (comboAnimTicks) {
                case 1:
                case 3:
                    graphics.drawImage(comboImages[0], 91, offsetY + 138, 0);
                    graphics.drawImage(comboImages[1], 130, offsetY + 165, 0);
                    // Single-image counts draw comboImages[comboCount] directly, for example 7
                    // draws image 7.
                    if (comboCount <= 10) {
                        graphics.drawImage(comboImages[comboCount], 107, offsetY + 143, 0);
                    } else if (comboCount == 11) {
                        graphics.drawImage(comboImages[2], 100, offsetY + 141, 0);
                        graphics.drawImage(comboImages[10], 118, offsetY + 138, 0);
                    } else {
                        // Counts from 12 draw image 2 followed by comboCount − 10. For example 14
                        // draws images 2 and 4.
                        graphics.drawImage(comboImages[2], 100, offsetY + 141, 0);
                        graphics.drawImage(comboImages[comboCount - 10], 118, offsetY + 138, 0);
                    }
                    // Odd and even values alternate two poses, so a countdown from 4 shows pose B,
                    // A, B, A.
                    comboAnimTicks--;
                    return;
                case 2:
                case 4:
                    graphics.drawImage(comboImages[0], 93, offsetY + 140, 0);
                    graphics.drawImage(comboImages[1], 128, offsetY + 165, 0);
                    if (comboCount <= 10) {
                        graphics.drawImage(comboImages[comboCount], 108, offsetY + 152, 0);
                    } else if (comboCount == 11) {
                        graphics.drawImage(comboImages[2], 100, offsetY + 152, 0);
                        graphics.drawImage(comboImages[10], 118, offsetY + 145, 0);
                    } else {
                        graphics.drawImage(comboImages[2], 100, offsetY + 152, 0);
                        graphics.drawImage(comboImages[comboCount - 10], 118, offsetY + 145, 0);
                    }
                    comboAnimTicks--;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Reads the stage's rank table from record store "game"+stage. Layout: three writeUTF names,
     * then three ints, best first. saveDefaultProgress and saveProgress write the same layout, so all
     * three must change together.
     */
    public void loadProgress(int stage) {
        try {
            // The store is opened with create set to true, so a missing store is created empty. It
            // then has no records and the early return below applies.
            this.recordStore = RecordStore.openRecordStore("game" + stage, true);
            // Any record count other than 1 returns here. The rank arrays keep their earlier
            // contents and the store is not closed.
            if (this.recordStore.getNumRecords() != 1) {
                return;
            }
            // Record ID 1 is the first record ever added to a RecordStore, which is where both
            // writers put the table.
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(this.recordStore.getRecord(1)));
            rankNames[0] = dataInputStream.readUTF();
            rankNames[1] = dataInputStream.readUTF();
            rankNames[2] = dataInputStream.readUTF();
            rankScores[0] = dataInputStream.readInt();
            rankScores[1] = dataInputStream.readInt();
            rankScores[2] = dataInputStream.readInt();
            // Both the stream and the store are closed before the field is cleared.
            dataInputStream.close();
            this.recordStore.closeRecordStore();
            this.recordStore = null;
        } catch (Exception e) {
            e.printStackTrace();
            saveDefaultProgress(stage);
        }
    }

    /**
     * Replaces the in-memory table with three built-in names and scores, then writes it in the
     * layout loadProgress reads.
     */
    private void saveDefaultProgress(int stage) {
        rankNames[0] = "李明";
        rankNames[1] = "张三";
        rankNames[2] = "李四";
        // Default scores fall 1000, 500, 100, keeping the descending order recordScore relies on.
        rankScores[0] = 1000;
        rankScores[1] = 500;
        rankScores[2] = 100;
        try {
            // Serialising into a byte array first lets the whole table be written as one record.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            RecordStore store = RecordStore.openRecordStore("game" + stage, true);
            dataOutputStream.writeUTF(rankNames[0]);
            dataOutputStream.writeUTF(rankNames[1]);
            dataOutputStream.writeUTF(rankNames[2]);
            dataOutputStream.writeInt(rankScores[0]);
            dataOutputStream.writeInt(rankScores[1]);
            dataOutputStream.writeInt(rankScores[2]);
            System.out.println(" \u6241\u7cae\u72fc \u78ca\u4e30\u752b \u63aa\u7709\u8304\u4fc3. ");
            // An existing record 1 is overwritten; an empty store gets its first record, which
            // becomes ID 1.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            } else {
                store.addRecord(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            }
            // Closing happens only on the success path; any exception is just printed.
            byteArrayOutputStream.close();
            dataOutputStream.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current static rank table to the stage's store in loadProgress's layout. The
     * arrays must belong to this stage.
     */
    public void saveProgress(int stage) {
        // Same write steps as saveDefaultProgress, but with the current table.
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(baos);
            RecordStore store = RecordStore.openRecordStore("game" + stage, true);
            dataOutputStream.writeUTF(rankNames[0]);
            dataOutputStream.writeUTF(rankNames[1]);
            dataOutputStream.writeUTF(rankNames[2]);
            dataOutputStream.writeInt(rankScores[0]);
            dataOutputStream.writeInt(rankScores[1]);
            dataOutputStream.writeInt(rankScores[2]);
            // If the store is empty the table is added as record 1, otherwise record 1 is
            // replaced, so the store keeps a single record.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, baos.toByteArray(), 0, baos.size());
            } else {
                store.addRecord(baos.toByteArray(), 0, baos.size());
            }
            baos.close();
            dataOutputStream.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads help/nGame<stage>.hlp: up to 24 help lines for four pages of six, then a final line of
     * eight item-unlock digits. i2 is not used.
     */
    public void loadHelpText(int stage, int i2) {
        // dis is set to null after a successful close. On failure the catch does not close it.
        DataInputStream dis = null;
        int lineIndex = 0;
        int newlineCount = 0;
        // Both arrays are replaced before the resource is opened. Every stage therefore starts
        // with all items locked and no timers running, even when the file is missing or
        // unreadable. Index 0 is never used; slots 1..8 match selectedItem.
        unlockedItems = null;
        unlockedItems = new boolean[9];
        itemTimers = null;
        itemTimers = new int[9];
        try {
            // The name is relative, so getResourceAsStream resolves it against the class's
            // package. For stage 3 it reads help/nGame3.hlp.
            dis = new DataInputStream(getClass().getResourceAsStream(new StringBuffer().append("help/nGame").append(stage).append(".hlp").toString()));
            // available() is used as the size of the whole resource.
            byte[] b = new byte[dis.available()];
            // The first three bytes are skipped, so they never reach the text or the item flags.
            dis.skip(3);
            dis.read(b);
            String s = new String(b, "UTF-8");
            // The newlines are counted in advance so the parse below knows which line holds the
            // flags.
            for (int j = 0; j < s.length(); j++) {
                if (s.charAt(j) == '\n') {
                    newlineCount++;
                }
            }
            // Example: a file with 24 newlines gets lineCount 25, and the flags are read after the
            // 24th newline.
            this.lineCount = newlineCount + 1;
            System.out.println(new StringBuffer().append("lineNumcnt11111==").append(this.lineCount).toString());
            int start = 0;
            // Parsing rule: each '\n' moves to the next help slot. A '/' stores the text from the
            // start of the current line up to that '/' in helpLines[lineIndex], so anything after
            // the last '/' on a line is dropped. A line with no '/' leaves its slot holding the
            // previous stage's text, because helpLines is allocated only once, in the constructor.
            // More than 24 text lines before the flag line throws ArrayIndexOutOfBoundsException,
            // which the catch below absorbs.
            for (int charIndex = 0; charIndex < s.length(); charIndex++) {
                char ch = s.charAt(charIndex);
                if (ch == '/') {
                    this.helpLines[lineIndex] = s.substring(start, charIndex);
                } else if (ch == '\n') {
                    lineIndex++;
                    start = charIndex + 1;
                    // the last line holds one digit per item slot 1..8; non-zero enables the item
                    if (lineIndex == this.lineCount - 1) {
                        for (int slot = 1; slot <= 8; slot++) {
                            // A character that is not a digit throws NumberFormatException. The
                            // catch then leaves this slot and the later ones locked, since the
                            // array is newly allocated.
                            if (Integer.parseInt(String.valueOf(s.charAt(charIndex + slot))) > 0) {
                                this.unlockedItems[slot] = true;
                            } else {
                                this.unlockedItems[slot] = false;
                            }
                            this.itemTimers[slot] = 0;
                        }
                        // Parsing ends after the flags, so any text after the eighth digit is
                        // ignored.
                        break;
                    }
                }
            }
            // The stream is closed only after a complete parse.
            dis.close();
            dis = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
