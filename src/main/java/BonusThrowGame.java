/*
 * Runs a side-scrolling mini game built on LevelScreen. Targets enter at the right edge, and a
 * kind 4 target can drop diagonal shots. The player gets past them by jumping up to three times,
 * ducking, or striking. Each tick drawTitle checks the round for success or failure, and
 * drawFrameDecor draws the field for the current stageState; in play state 64 the draw methods
 * also spawn, move and hit-test, so drawing order is update order. Cleared targets raise
 * roundScore toward roundGoal and feed tryAward, which counts three mission stages in
 * stageProgress and runProgress. A nonzero itemTimers[3] lets movement happen only on its even
 * values, a nonzero itemTimers[2] otherwise stops movement, and a nonzero itemTimers[4] skips
 * every test that harms the player.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared screen state such as stageState, animTick, stageLevel, itemTimers, viewWidth and
 * viewHeight comes from LevelScreen and is reached through super, so this class and the inherited
 * menus and dialogs read and write the same values.
 */
public class BonusThrowGame extends LevelScreen {

    /**
     * Five target slots are allocated. spawnTarget looks through all five, but drawTargets only
     * draws, moves and hit-tests the first activeTargetCount of them.
     */
    Target[] targets;
    /**
     * Floaters reuse Target but only use kind, x, y, hitWidth, speed and alive. They take part in
     * no collision test, so they only decorate the background.
     */
    Target[] floaters;
    /**
     * These are the frames drawSplash shows, picked by splashFrame - 1, so splashFrame 1..3 maps
     * to indexes 0..2.
     */
    Image[] effectFrames;
    Image[] bgImages;
    Image[] characterImages;
    /**
     * In drawTargets, indexes 0..5 are drawn directly by kind. Indexes 6..8 cycle for an unstruck
     * kind 6, 9 and 10 show kind 7 by direction, 11 is the struck pose, and 12..17 are the tier
     * overlays that drawTierOverlay picks.
     */
    Image[] objectImages;
    Image[] runImages;
    Image bulletImage;
    Image hlineImage;
    Image[] godImages;

    /**
     * actionState values: 0 is standing, with animFrame cycling 0..3. Values 1, 2 and 5 rise
     * through firstRiseSteps, secondRiseSteps and thirdRiseSteps. Value 3 is the 7-tick low pose
     * with the smaller hit box, and 6 is the 3-tick strike. Each change also resets animFrame,
     * because every state reads animFrame from 0.
     */
    int actionState;
    int playerX;
    /**
     * The ground position is viewHeight - 82, and a smaller value is higher. Landing, the
     * double-jump tests and the airborne flag on a hit all compare against that value.
     */
    int playerY;
    /**
     * This counter is shared by every actionState. It indexes the rise tables while rising, counts
     * ticks while ducking or striking, and picks the pose frame while standing.
     */
    int animFrame;
    /**
     * This indexes knockbackSteps while caught. Values below 3 also pick hurtOffsets and the hit
     * spark, and values above 2 allow falling to resume.
     */
    int knockbackFrame;
    /**
     * This is the number of tickCounter ticks between spawns, 13 after showResult. It is doubled
     * while itemTimers[3] is nonzero.
     */
    int spawnInterval;
    int floaterSpawnInterval;
    /**
     * This is the threshold compared with a 1..100 roll when a kind 4 target appears. It is set
     * from stageLevel in showResult.
     */
    int dropChance;
    /**
     * These are per-frame x moves during knockback. The first three push back 45 pixels in total,
     * and the rest add back 10 + 10 + 10 + 10 + 5 = 45, so the player ends where the hit began.
     * The trailing zeros keep caught set for 14 frames in all.
     */
    int[] knockbackSteps = { -30, -10, -5, 10, 10, 10, 10, 5, 0, 0, 0, 0, 0, 0 };
    /**
     * One value is subtracted from playerY per frame. The first rise lifts 40 + 10 + 5 + 1 = 56
     * pixels, the second 46, and the third 36. The final 0 gives one frame without movement before
     * the fall starts.
     */
    int[] firstRiseSteps = { 40, 10, 5, 1, 0 };
    int[] secondRiseSteps = { 30, 10, 5, 1, 0 };
    int[] thirdRiseSteps = { 20, 10, 5, 1, 0 };
    /**
     * These are y offsets for the hurt pose in knockback frames 0, 1 and 2, so the pose bobs up
     * and then settles.
     */
    int[] hurtOffsets = { -26, -15, 0 };
    /**
     * This is the number of rises used in the current jump, from 0 on the ground to 3. Landing
     * sets it back to 0.
     */
    int jumpStage;
    /**
     * Each fall frame moves down 5 + fallSpeed and then adds 10, so falls run 5, 15, 25, 35
     * pixels. From a 56-pixel first rise that is 5, 20 and 45 pixels, and the fourth frame clamps
     * to the ground.
     */
    int fallSpeed;

    int idleCounter;
    /**
     * This counts only ticks in play state 64. It gates spawnTarget, cycles the kind 6 frames, and
     * flashes the item 4 image.
     */
    int tickCounter;
    /**
     * This is the per-stage progress made in the current run. It stays in step with stageProgress
     * so deductRunProgress can subtract it.
     */
    int[] runProgress = { 0, 0, 0 };

    /**
     * This holds the mission step count per stage. A value of -1 marks a stage closed by
     * disableStages until resetStages.
     */
    int[] stageProgress = { 0, 0, 0 };
    /**
     * Stage 0 gets five steps per cleared target, so it needs 200 targets. Stage 1 gets one step
     * per kind 2 target that leaves the left edge, so it needs 50. Stage 2 gets one step per final
     * strike on a kind 6 or 7 target, so it needs 200.
     */
    int[] stageThresholds = { 1000, 50, 200 };
    boolean[] stageDone = { false, false, false };

    /**
     * This records one step of mission progress for stage `stage` (0..2). It returns true only on
     * the call that brings headStart + stageProgress up to the stage threshold. A stage set to
     * -1 by disableStages takes no progress until resetStages.
     */
    public boolean tryAward( int gameKind, int stage, boolean includeLevel ) {
        // Every call in this class passes false, so headStart is 0 here and only stageProgress is
        // compared with the threshold.
        int headStart = includeLevel ? super.stageLevel : 0;
        if( stageProgress[ stage ] == -1 ) {
            return false;
        }
        // A mission already recorded by gameData takes no more steps, and a stage at or past its
        // threshold stops counting. So after the step that completes a stage, every later call
        // returns false.
        if( !super.gameData.isMissionDone( gameKind, stage + 1 ) && headStart + stageProgress[ stage ] < stageThresholds[ stage ] ) {
            stageProgress[ stage ]++;
            // runProgress keeps this run's share of the progress, so deductRunProgress can take it back
            // out later.
            runProgress[ stage ]++;
            if( headStart + stageProgress[ stage ] >= stageThresholds[ stage ] ) {
                // Flat index of the mission flag. For example, gameKind 8 with stage 2 gives 7 *
                // 3 + 2 = 23.
                GameData.missionDone[ ( gameKind - 1 ) * 3 + stage ] = true;
                // rewardLevel keeps the stage number from 1 to 3 for the quest scene. Stages 1, 2
                // and 3 add 200, 300 and 500 to itemCounts[13].
                super.rewardLevel = stage + 1;
                switch( super.rewardLevel ) {
                case 1:
                    GameData.itemCounts[ 13 ] += 200;
                    break;
                case 2:
                    GameData.itemCounts[ 13 ] += 300;
                    break;
                case 3:
                    GameData.itemCounts[ 13 ] += 500;
                    break;
                default:
                    break;
                }
                // This records the mission and saves the item counts right away, so the reward
                // still counts if the run is later failed or abandoned.
                super.gameData.markMissionDone( super.currentGame, stage + 1 );
                super.gameData.saveItems();
                super.animTick = 0;
                // Screen 66 draws the quest scene on top of the frozen play field. Until the
                // screen changes, the remaining calls in the same burst of five see a different
                // stageState.
                super.stageState = 66;
                return true;
            }
            return false;
        }
        return false;
    }
	
    /**
     * This reopens all three stages from zero. onEnter calls it at screen 70 before
     * handleStartKey.
     */
    void resetStages() {
        stageProgress[ 0 ] = 0;
        stageProgress[ 1 ] = 0;
        stageProgress[ 2 ] = 0;
    }
	
    /**
     * After this, tryAward returns false at its first test for every stage until resetStages runs.
     * onEnter calls it on the confirm key at screen 69, unless menuPage is 1 with menuMode 1.
     */
    void disableStages() {
        stageProgress[ 0 ] = -1;
        stageProgress[ 1 ] = -1;
        stageProgress[ 2 ] = -1;
    }
	
    /**
     * showResult calls this at the start of each run, so deductRunProgress only takes back the
     * current run's steps.
     */
    void resetRunProgress() {
        runProgress[ 0 ] = 0;
        runProgress[ 1 ] = 0;
        runProgress[ 2 ] = 0;
    }
	
    /**
     * Takes back everything counted since the last resetRunProgress, which showResult does at the
     * start of each run. Stage totals fall back to their values from before this run.
     */
    void deductRunProgress() {
        stageProgress[ 0 ] -= runProgress[ 0 ];
        stageProgress[ 1 ] -= runProgress[ 1 ];
        stageProgress[ 2 ] -= runProgress[ 2 ];
    }

    /**
     * The order matters here. The images must load before anything is drawn, and initArrays must
     * create the target, floater and shot objects before showResult clears their flags.
     * currentGame 8 is also the gameKind that tryAward uses for the mission flags.
     */
    BonusThrowGame() {
        super.currentGame = 8;
        loadImages();
        initArrays();
        startStage( super.currentGame );
        showResult( true );
    }

    /**
     * This creates 5 targets, 5 floaters and 2 shots. So at most two shots can be in flight, and
     * fireShot does nothing when both slots are taken.
     */
    public void initArrays() {
        targets = new Target[ 5 ];
        floaters = new Target[ 5 ];
        shots = new Shot[ 2 ];
        for( int i = 0; i < targets.length; i++ ) {
            targets[ i ] = new Target();
        }
        for( int i = 0; i < floaters.length; i++ ) {
            floaters[ i ] = new Target();
        }
        for( int i = 0; i < shots.length; i++ ) {
            shots[ i ] = new Shot();
        }
        super.animTick = 0;
        super.timeLimit = 0;
        super.timeLeft = 0;
        // showResult later sets the run's real starCount from stageLevel.
        LevelScreen.starCount = 3;
        return;
    }

    public void onExit() { }

    /**
     * The images load from fixed resource paths. The files under /img/rush hold the player poses
     * and obstacles, and the ground lines, dust, strike effect and item 4 overlay come from other
     * folders.
     */
    public void loadImages() {
        try {
            effectFrames = new Image[ 3 ];
            bgImages = new Image[ 2 ];
            characterImages = new Image[ 12 ];
            objectImages = new Image[ 18 ];
            runImages = new Image[ 2 ];
            godImages = new Image[ 2 ];
            hlineImage = Image.createImage( "/img/bowl/hline.png" );
            bulletImage = Image.createImage( "/img/rush/bullet.png" );
            int i;
            for( i = 0; i < effectFrames.length; i++ ) {
                effectFrames[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/effect/eff5_" ).append( i )
                    .append( ".png" ).toString() );
            }
            for( i = 0; i < runImages.length; i++ ) {
                runImages[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/bowl/run_" ).append( i )
                    .append( ".png" ).toString() );
            }
            for( i = 0; i < bgImages.length; i++ ) {
                bgImages[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/rush/bg_" ).append( i )
                    .append( ".png" ).toString() );
            }
            for( i = 0; i < characterImages.length; i++ ) {
                characterImages[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/rush/character_" ).append( i )
                    .append( ".png" ).toString() );
            }
            for( i = 0; i < objectImages.length; i++ ) {
                objectImages[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/rush/object_" ).append( i )
                    .append( ".png" ).toString() );
            }
            for( i = 0; i < godImages.length; i++ ) {
                godImages[ i ] = Image.createImage( new StringBuffer()
                    .append( "/img/fish/god_" ).append( i )
                    .append( ".png" ).toString() );
            }
        } catch( Exception e ) {
            // If any image is missing, this prints the trace and a fixed message and returns.
            // Arrays filled after the failing image keep null entries, and drawing them later
            // fails.
            e.printStackTrace();
            System.out.println( "\u9738\u70d917 \u635e\u56fa\u7624\u80ba\u7239\u4fca\u77fe" );
            return;
        }
    }

    /**
     * This routes a key to the handler for the current screen. Only case 64 changes the player,
     * and all the other cases hand the key to inherited menu or dialog handlers.
     */
    public void onEnter( int keyCode ) {
        // stageState is the screen state. Only 64 is live play; the other screens redraw the field
        // without moving anything.
        switch( super.stageState ) {
        case 60:
            handleSubMenuKeys( keyCode, super.currentGame );
            return;
        case 61:
            handleCancelKey( keyCode );
            return;
        case 62:
            handleHoldKey( keyCode );
            return;
        // Key codes 50, 53, 56, 35 and 42 are Canvas.KEY_NUM2, KEY_NUM5, KEY_NUM8, KEY_POUND and
        // KEY_STAR. Each game action also accepts one negative device code.
        case 64:
            switch( keyCode ) {
            default:
                break;
            // This opens the in-game menu, screen 80, at its first entry. Since the screen leaves
            // 64, everything on the field stops moving.
            case -6:
                playEffect( "/sound/popup" );
                super.menuCount = 1;
                super.stageState = 80;
                return;
            case -5:
            case 53:
                // Fire during a jump makes one air attack. chargeHeld blocks a second attack and
                // any further rise until landing clears it. The inner test always takes its first
                // branch here, because jumpStage is already known to be nonzero.
                if( jumpStage != 0 && !chargeHeld ) {
                    airborne = true;
                    animFrame = 0;
                    actionState = 6;
                    fallSpeed = 0;
                    if( jumpStage != 0 ) {
                        chargeHeld = true;
                        return;
                    } else {
                        chargeHeld = false;
                        return;
                    }
                }
                // On the ground, with no other action running, fire starts a strike there.
                // chargeHeld stays false, because the air-attack limit only applies once jumpStage
                // is nonzero.
                if( actionState == 0 && jumpStage == 0 ) {
                    animFrame = 0;
                    actionState = 6;
                    fallSpeed = 0;
                    chargeHeld = false;
                    return;
                }
                break;
            case -1:
            case 50:
                // A first jump needs the player standing on the ground. It puts the player in
                // state 1 and jumpStage 1, and drawPlayer then lifts the player 56 pixels over
                // five frames.
                if( !airborne && actionState == 0 && jumpStage == 0 ) {
                    animFrame = 0;
                    fallSpeed = 0;
                    actionState = 1;
                    jumpStage = 1;
                    // The throw sound plays only when SoundPlayer.hasPlayer is false. Either way
                    // the key is consumed and the method returns.
                    if( !SoundPlayer.hasPlayer ) {
                        playEffect( "/sound/throw01" );
                        return;
                    }
                } else {
                    // A second jump (stage 1 to 2) is allowed in two cases. One is when the player
                    // has finished rising, is above the ground and has not used an air attack. The
                    // other is the frame where the rise has used all of firstRiseSteps but the state
                    // machine has not yet set airborne. Each clause of this test is the negation
                    // of one case, so passing it means neither holds.
                    if( ( chargeHeld || !airborne || actionState != 0 || jumpStage != 1 || playerY >= super.viewHeight - 82 )
                            && ( airborne || jumpStage != 1 || animFrame != firstRiseSteps.length ) ) {
                        // The same test moves stage 2 to 3, using secondRiseSteps for the in-between
                        // frame, so the player gets at most three rises per jump.
                        if( ( chargeHeld || !airborne || actionState != 0 || jumpStage != 2 || playerY >= super.viewHeight - 82 )
                                && ( airborne || jumpStage != 2 || animFrame != secondRiseSteps.length ) ) {
                            return;
                        }
                        // This is the third rise. justThrown makes drawPlayer show pose 9 for one
                        // frame when the rise ends and the fall begins.
                        animFrame = 0;
                        fallSpeed = 0;
                        actionState = 5;
                        jumpStage = 3;
                        justThrown = true;
                        if( !SoundPlayer.hasPlayer ) {
                            playEffect( "/sound/throw01" );
                        }
                        // Clearing airborne stops the fall code in drawPlayer while the new rise
                        // runs. The rise state sets it back to true when its table is used up.
                        airborne = false;
                        return;
                    }
                    // This is the second rise. It uses the same reset pattern as the third, so
                    // each rise starts from fallSpeed 0 wherever the player is.
                    animFrame = 0;
                    fallSpeed = 0;
                    actionState = 2;
                    jumpStage = 2;
                    if( !SoundPlayer.hasPlayer ) {
                        playEffect( "/sound/throw01" );
                    }
                    airborne = false;
                    return;
                }
                break;
            // The # key plays the popup sound and loads the mission text for this game into screen
            // 65. There drawFrameDecor shows stageProgress against stageThresholds.
            case 35:
                playEffect( "/sound/popup" );
                super.animTick = 0;
                loadQuestText( super.currentGame, 6 );
                super.stageState = 65;
                return;
            // The * key opens the item panel, screen 67, with selectedItem 1. The field stays
            // drawn but frozen behind it.
            case 42:
                playEffect( "/sound/popup" );
                super.selectedItem = 1;
                super.stageState = 67;
                return;
            // Ducking is only allowed when standing on the ground. drawPlayer then holds state 3
            // for 7 ticks and tests the lower 33 by 14 box, which sits under kind 3 and 5 targets.
            case -2:
            case 56:
                if( actionState == 0 && jumpStage == 0 ) {
                    if( !SoundPlayer.hasPlayer ) {
                        playEffect( "/sound/throw" );
                    }
                    animFrame = 0;
                    actionState = 3;
                    fallSpeed = 0;
                    return;
                }
                break;
            }
            return;
        case 65:
            handleExitKey( keyCode );
            return;
        case 67:
			handleMainMenuKeys( keyCode );
			return;
        // Screen 68 follows a reached roundGoal. The key goes first to adjustTargetScore and then
        // to settleTimedScore.
        case 68:
            adjustTargetScore( keyCode );
            settleTimedScore( keyCode );
            return;
        // Screen 69 follows running out of stars. On the confirm key, menuPage 1 with menuMode 0
        // closes all stages. menuMode 1 with at least 5 of itemCounts[13] instead takes back this
        // run's mission steps. Any other page closes all stages.
        case 69:
            adjustTargetScore( keyCode );
            switch( keyCode ) {
            default:
                break;
            case 53:
            case -5:
                if( super.menuPage == 1 ) {
                    super.animTick = 0;
                    switch( super.menuMode ) {
                    case 0:
                        disableStages();
                        break;
                    case 1:
                        if( GameData.itemCounts[ 13 ] >= 5 ) {
                            deductRunProgress();
                        }
                        break;
                    }
                } else {
                    disableStages();
                }
                break;
            }
            handleMenuKeys( keyCode );
            return;
        // Screen 70 reopens all stages before starting, so mission counting works again after
        // disableStages.
        case 70:
            resetStages();
            handleStartKey( keyCode );
            return;
        case 71:
            settleBonusScore( keyCode );
            return;
        // Screens 80 to 83 share one handler. On screen 81 with menuCount 2, the confirm key
        // applies the same deduction rule as screen 69's menuMode 1 branch before handleStateKeys
        // runs.
        case 80:
        case 81:
        case 82:
        case 83:
            if( super.stageState == 81 && super.menuCount == 2 ) {
                switch( keyCode ) {
                case -5:
                case 53:
                    if( super.menuPage == 1 && super.menuMode == 1 ) {
                        if( GameData.itemCounts[ 13 ] >= 5 ) {
                            deductRunProgress();
                        }
                    }
                    break;
                }
            }
            handleStateKeys( keyCode, super.currentGame );
            return;
        case 100:
            handleConfirmKeys( keyCode, super.currentGame );
            return;
        }
    }   
	
    /**
     * This is where the hit spark is drawn. A target contact sets it to 17 pixels right of and 14
     * above the player. drawPlayer shows the spark while knockbackFrame is below 4.
     */
    int hitX;
    int hitY;

    int unusedCounter;
    /**
     * This is the number of target slots drawTargets walks, set to 3 in showResult.
     */
    int activeTargetCount;
    /**
     * This is true while gravity applies: after a rise table runs out, after a strike in the air,
     * or after a hit above the ground. Landing and each new rise clear it.
     */
    boolean airborne;
    /**
     * This is set by the third rise and cleared by the first fall frame drawn after it, so pose 9
     * shows exactly once.
     */
    boolean justThrown;

    /**
     * This is set by a strike in the air. It blocks any further rise or strike until a landing or
     * standing frame clears it.
     */
    boolean chargeHeld;
    boolean unusedFlag;
    /**
     * This is true during knockback. While it is set, the hit tests in drawTargets and drawShots
     * are skipped, so one contact costs one star.
     */
    boolean caught;

    /**
     * splashFrame 0 means no effect. Values 1..3 choose an effectFrames image centred on splashX
     * and splashY.
     */
    int splashFrame;
    int splashX;
    int splashY;

    /**
     * This fills at most one free slot per call. Every pick depends on stageLevel: the kind, the
     * hit box, the start height, and the extra hits for kinds 6 and 7.
     */
    private void spawnTarget() {
        int spawnDelay;
        // Item 3 slows the game down, so spawning happens half as often
        if( super.itemTimers[3] == 0 ) {
            spawnDelay = spawnInterval;
        } else {
            spawnDelay = spawnInterval * 2;
        }
        // No new target appears while any live target still has extra hits left. So at tier 1 or
        // higher, a kind 6 or 7 target holds back spawning until it is finished off or leaves the
        // screen.
        for( int i = 0; i < targets.length; i++ ) {
            if( targets[ i ].hitsLeft >= 1 && targets[ i ].alive ) {
                return;
            }
        }
        for( int i = 0; i < targets.length; i++ ) {
            // The tick test is the same for every slot, so a spawn happens only on ticks that are
            // a multiple of spawnDelay, and then in the lowest free slot. With spawnDelay 13,
            // ticks 13, 26 and 39 can spawn and tick 14 cannot.
            if( !targets[ i ].alive && tickCounter % spawnDelay == 0 ) {
                targets[ i ].waiting = false;
                // Each stageLevel band of 4 has its own kind table. At stageLevel 10, for example: kinds 0/1
                // 45%, kind 2 5%, kinds 3/5 20%, kind 4 5%, kind 6 15%, kind 7 10%.
                int roll = super.nextRandom( 1, 100 );
                if( super.stageLevel <= 4 ) {
                    if( roll <= 60 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 80 ) {
                        // nextRandom(3, 4) chooses between kind 3 and kind 5, so each gets roughly
                        // half of this band.
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else {
                        targets[ i ].kind = 6;
                    }
                } else if( super.stageLevel <= 8 ) {
                    if( roll <= 50 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 55 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 75 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 12 ) {
                    if( roll <= 45 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 50 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 75 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 16 ) {
                    if( roll <= 40 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 50 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 75 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 20 ) {
                    if( roll <= 35 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 45 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 60 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 24 ) {
                    if( roll <= 30 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 45 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 60 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 28 ) {
                    if( roll <= 25 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 45 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 60 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 90 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 32 ) {
                    if( roll <= 20 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 40 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 55 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 85 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( super.stageLevel <= 36 ) {
                    if( roll <= 15 ) {
                        targets[ i ].kind = super.nextRandom( 0, 1 );
                    } else if( roll <= 40 ) {
                        targets[ i ].kind = 2;
                    } else if( roll <= 55 ) {
                        targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                    } else if( roll <= 70 ) {
                        targets[ i ].kind = 4;
                    } else if( roll <= 85 ) {
                        targets[ i ].kind = 6;
                    } else {
                        targets[ i ].kind = 7;
                    }
                } else if( roll <= 0 ) {
                    targets[ i ].kind = super.nextRandom( 0, 1 );
                } else if( roll <= 30 ) {
                    targets[ i ].kind = 2;
                } else if( roll <= 45 ) {
                    targets[ i ].kind = 3 == super.nextRandom( 3, 4 ) ? 3 : 5;
                } else if( roll <= 60 ) {
                    targets[ i ].kind = 4;
                } else if( roll <= 80 ) {
                    targets[ i ].kind = 6;
                } else {
                    targets[ i ].kind = 7;
                }
                // These set the target's hit box. x + hitWidth is also
                // the right edge used to tell when it has left the screen.
                switch( targets[ i ].kind ) {
                case 0:
                    targets[ i ].hitWidth = 33;
                    targets[ i ].hitHeight = 29;
                    break;
                case 1:
                    targets[ i ].hitWidth = 38;
                    targets[ i ].hitHeight = 23;
                    break;
                case 2:
                    targets[ i ].hitWidth = 45;
                    targets[ i ].hitHeight = 50;
                    break;
                case 3:
                    targets[ i ].hitWidth = 22;
                    targets[ i ].hitHeight = 23;
                    break;
                case 4:
                    targets[ i ].hitWidth = 32;
                    targets[ i ].hitHeight = 55;
                    break;
                case 5:
                    targets[ i ].hitWidth = 22;
                    targets[ i ].hitHeight = 33;
                    break;
                case 6:
                    targets[ i ].hitWidth = 32;
                    targets[ i ].hitHeight = 39;
                    break;
                case 7:
                    targets[ i ].hitWidth = 32;
                    targets[ i ].hitHeight = 32;
                    break;
                }
                // Every target starts with its left edge at the right border of the view and moves
                // left from there.
                targets[ i ].x = super.viewWidth;
                // Ground kinds rest their bottom edge on the line at viewHeight - 40. Kinds 3 and
                // 5 end 30 pixels higher, at viewHeight - 70. A grounded duck box spans viewHeight
                // - 57 to viewHeight - 43, so it stays below them. The standing box from
                // viewHeight - 77 to viewHeight - 42 reaches into them. Kind 4 hangs near the top
                // line, 70 pixels below offsetY.
                if( targets[ i ].kind == 4 ) {
                    targets[ i ].y = super.offsetY + 70;
                } else if( targets[ i ].kind == 3 ) {
                    targets[ i ].y = super.viewHeight - 70 - targets[ i ].hitHeight;
                } else if( targets[ i ].kind == 5 ) {
                    targets[ i ].y = super.viewHeight - 70 - targets[ i ].hitHeight;
                } else {
                    targets[ i ].y = super.viewHeight - 40 - targets[ i ].hitHeight;
                }
                // Kinds 6 and 7 take tier extra hits before a strike finishes them. frameType
                // keeps the starting tier for the overlay and is not lowered later.
                if( targets[ i ].kind == 6 || targets[ i ].kind == 7 ) {
                    targets[ i ].hitsLeft = tier;
                    targets[ i ].frameType = tier;
                } else {
                    targets[ i ].hitsLeft = 0;
                }
                // Every target of a run uses the same speed. The bounce and the struck flight use
                // their own fixed steps in drawTargets.
                targets[ i ].speed = targetSpeed;
                targets[ i ].alive = true;
                targets[ i ].thrown = false;
                targets[ i ].hit = false;
                targets[ i ].scored = false;
                return;
            }
        }
    }

    /**
     * This is the pixels per frame for new targets, 10 to 15 by stageLevel band.
     */
    int targetSpeed;
    /**
     * This is the number of extra strikes kinds 6 and 7 need, 0 to 3. At tier 2 a target must be
     * struck three times: hitsLeft goes from 2 to 1 to 0, and only the last strike scores.
     */
    int tier;

    /**
     * Resets every per-run field and sets the difficulty from stageLevel. The target, floater and shot
     * arrays must already exist.
     */
    public void showResult( boolean initial ) {
        // The player starts 50 pixels from the left edge, standing on the ground.
        playerX = 50;
        playerY = super.viewHeight - 82;
        actionState = 0;
        animFrame = 0;
        super.roundGoal = 0;
        super.roundScore = 0;
        super.animTick = 0;
        tickCounter = 0;
        caught = false;
        chargeHeld = false;
        knockbackFrame = 0;
        floaterSpawnInterval = 6;
        airborne = false;
        jumpStage = 0;
        splashFrame = 0;
        justThrown = false;
        super.speedHalved = false;
        super.timeStopped = false;
        super.elementsCleared = false;
        super.itemInUse = false;
        super.bonusFlag = false;
        super.freezeTicks = 0;
        super.sceneIndex = 0;
        // Clearing runProgress here is what limits deductRunProgress to the run that is starting.
        resetRunProgress();
        // Clearing every item timer ends any freeze, slowdown or invulnerability carried over from
        // the last run.
        for( int i = 0; i < super.itemTimers.length; i++ ) {
            super.itemTimers[ i ] = 0;
        }
        for( int i = 0; i < floaters.length; i++ ) {
            floaters[ i ].alive = false;
        }
        // Clearing hitsLeft as well as alive matters, because spawnTarget refuses to spawn while
        // any live slot has hitsLeft of 1 or more.
        for( int i = 0; i < targets.length; i++ ) {
            targets[ i ].alive = false;
            targets[ i ].hitsLeft = 0;
        }
        for( int i = 0; i < shots.length; i++ ) {
            shots[ i ].active = false;
        }
        super.loadClearImages();
        // A spawn can happen every 13 play ticks, and three target slots are in play.
        spawnInterval = 13;
        activeTargetCount = 3;
        // The shot test in drawTargets fires when dropChance <= a 1..100 roll, so a higher value
        // means fewer shots. At stageLevel 10, dropChance is 45 and a kind 4 target fires on about 56
        // rolls in 100.
        dropChance = 40 + super.stageLevel / 2;
        // This is the goal that roundScore must reach. Each cleared target adds 4 + (stageLevel - 1) / 4,
        // so the goal is always 14 + stageLevel targets. At stageLevel 1 that is 15 * 4 = 60, or 15 targets.
        // At stageLevel 9 it is 23 * 6 = 138, or 23 targets.
        super.roundGoal = ( 15 + ( super.stageLevel - 1 ) ) * ( 4 + ( super.stageLevel - 1 ) / 4 );
        // Target speed rises by 1 for each 8 levels, from 10 up to 15 after stageLevel 40.
        if( super.stageLevel <= 8 ) {
            targetSpeed = 10;
        } else if( super.stageLevel <= 16 ) {
            targetSpeed = 11;
        } else if( super.stageLevel <= 24 ) {
            targetSpeed = 12;
        } else if( super.stageLevel <= 32 ) {
            targetSpeed = 13;
        } else if( super.stageLevel <= 40 ) {
            targetSpeed = 14;
        } else {
            targetSpeed = 15;
        }
        // tier rises one step for each 12 levels: stageLevel 1..12 gives 0, 13..24 gives 1, 25..36
        // gives 2, and above that 3.
        if( super.stageLevel <= 12 ) {
            tier = 0;
        } else if( super.stageLevel <= 24 ) {
            tier = 1;
        } else if( super.stageLevel <= 36 ) {
            tier = 2;
        } else {
            tier = 3;
        }
        // starCount is the number of hits the player can take before failing: 3, 4 or 5 by stageLevel.
        if( super.stageLevel <= 24 ) {
            LevelScreen.starCount = 3;
        } else if( super.stageLevel <= 34 ) {
            LevelScreen.starCount = 4;
        } else {
            LevelScreen.starCount = 5;
        }
        return;
    }

    /**
     * This adds at most one background piece per call, in the first free slot, on animTick
     * multiples of 6, or 12 under itemTimers[3]. Its kind picks one of four image layouts, and its
     * y is a random value from 80 to 130.
     */
    private void spawnFloater() {
        int floaterDelay;
        if( super.itemTimers[ 3 ] == 0 ) {
            floaterDelay = floaterSpawnInterval;
        } else {
            floaterDelay = floaterSpawnInterval * 2;
        }
        for( int i = 0; i < floaters.length; i++ ) {
            if( !floaters[ i ].alive && super.animTick % floaterDelay == 0 ) {
                floaters[ i ].kind = super.nextRandom( 0, 3 );
                switch( floaters[ i ].kind ) {
                case 0:
                    floaters[ i ].hitWidth = 73;
                    floaters[ i ].hitHeight = 70;
                    break;
                case 1:
                    floaters[ i ].hitWidth = 90;
                    floaters[ i ].hitHeight = 53;
                    break;
                case 2:
                    floaters[ i ].hitWidth = 55;
                    floaters[ i ].hitHeight = 37;
                    break;
                case 3:
                    floaters[ i ].hitWidth = 39;
                    floaters[ i ].hitHeight = 49;
                    break;
                }
                floaters[ i ].x = super.viewWidth;
                floaters[ i ].y = super.nextRandom( 80, 130 );
                // Floaters move 20 pixels per frame, faster than any target, and are freed once
                // their right edge passes x 0.
                floaters[ i ].speed = 20;
                floaters[ i ].alive = true;
                return;
            }
        }
    }

    /**
     * The effect is drawn on every screen, but it only advances in play. After frame 3 it returns
     * to 0, so one effect lasts three play ticks.
     */
    private void drawSplash( Graphics g ) {
        if( splashFrame != 0 ) {
            g.drawImage( effectFrames[ splashFrame - 1 ],
                splashX - ( effectFrames[ splashFrame - 1 ].getWidth() >> 1 ),
                splashY - ( effectFrames[ splashFrame - 1 ].getHeight() >> 1 ), 0 );
            if( super.stageState == 64 ) {
                splashFrame++;
                if( splashFrame > 3 ) {
                    splashFrame = 0;
                }
            }
        }
        return;
    }

    /**
     * This draws the player and, in play state 64 only, applies knockback, gravity, landing and
     * the per-state animation. Strikes are hit-tested while drawing. The order is knockback, then
     * falling, then the pose, then state advance, so a state change shows on the next tick.
     */
    private void drawPlayer( Graphics g ) {
        if( super.stageState == 64 ) {
            if( caught ) {
                // Knockback runs for knockbackSteps.length frames. caught ends only after that, so
                // knockback cannot be hit again.
                if( knockbackFrame < knockbackSteps.length ) {
                    // Each movement step in this class uses the same gate: it runs every tick with
                    // no item timers, not at all while only itemTimers[2] is set, and on even
                    // values of itemTimers[3] while that is set.
                    if( super.itemTimers[ 3 ] == 0 ) {
                        if( super.itemTimers[ 2 ] == 0 ) {
                            playerX += knockbackSteps[ knockbackFrame ];
                            knockbackFrame++;
                        }
                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                        playerX += knockbackSteps[ knockbackFrame ];
                        knockbackFrame++;
                    }
                    // The player is kept at least 2 pixels from the left edge. A start at 50
                    // reaches 5 at its deepest and never clamps, but a player hit nearer the edge
                    // does.
                    if( playerX < 2 ) {
                        playerX = 2;
                    }
                } else {
                    knockbackFrame = 0;
                    caught = false;
                }
            }
            // While caught, gravity waits until knockbackFrame passes 2, so a player hit in the
            // air hangs for three frames before dropping.
            if( airborne && playerY <= super.viewHeight - 82 ) {
                if( caught ) {
                    if( knockbackFrame > 2 ) {
                        if( super.itemTimers[ 3 ] == 0 ) {
                            if( super.itemTimers[ 2 ] == 0 ) {
                                playerY += 5 + fallSpeed;
                                fallSpeed += 10;
                            }
                        } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                            playerY += 5 + fallSpeed;
                            fallSpeed += 10;
                        }
                    }
                } else if( super.itemTimers[ 3 ] == 0 ) {
                    if( super.itemTimers[ 2 ] == 0 ) {
                        playerY += 5 + fallSpeed;
                        fallSpeed += 10;
                    }
                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                    playerY += 5 + fallSpeed;
                    fallSpeed += 10;
                }
                // Landing snaps the player to the ground and clears the jump. A strike in progress
                // is left running, because the test only keeps actionState 4.
                if( playerY >= super.viewHeight - 82 ) {
                    playerY = super.viewHeight - 82;
                    airborne = false;
                    jumpStage = 0;
                    fallSpeed = 0;
                    if( actionState != 4 ) {
                        actionState = 0;
                        chargeHeld = false;
                    }
                }
            }
            // Standing on the ground in state 0 clears the jump counters again each frame, so
            // jumpStage stays 0 between actions.
            if( !airborne && actionState == 0 ) {
                jumpStage = 0;
                fallSpeed = 0;
                chargeHeld = false;
            }
        }
        // While caught, most poses are drawn only on even knockbackFrame values, and on odd values
        // the standing cycle is drawn. This makes the player flicker, and a duck is drawn only on
        // even frames.
        if( caught ) {
            if( knockbackFrame % 2 == 0 ) {
                if( actionState == 3 ) {
                    g.drawImage( characterImages[ 3 ], playerX + knockbackFrame
                        % 2, playerY + 13, 0 );
                } else if( actionState == 6 ) {
                    g.drawImage( characterImages[ 7 ], playerX + 5, playerY,
                        0 );
                    // A strike started during knockback is resolved in this single frame. It tests
                    // the same 60 by 50 box as a normal strike, skips targets already struck, and
                    // returns to state 0 at once.
                    for( int j = 0; j < targets.length; j++ ) {
                        if( targets[ j ].kind < 6 || targets[ j ].kind > 7
                                || targets[ j ].hit
                                || !super.rectsIntersect( playerX,
                                    playerY - 10, 60, 50, targets[ j ].x,
                                    targets[ j ].y, targets[ j ].hitWidth,
                                    targets[ j ].hitHeight ) ) {
                            continue;
                        }
                        targets[ j ].hit = true;
                        targets[ j ].x += 40;
                        if( targets[ j ].hitsLeft <= 0 ) {
                            super.roundScore += 4 + ( super.stageLevel - 1 ) / 4;
                            for( int k = 0; k < 5; k++ ) {
                                tryAward( super.currentGame, 0, false );
                            }
                            tryAward( super.currentGame, 2, false );
                        }
                        // Setting j to the array length ends the loop after the first target
                        // struck, so this path finishes at most one target per press.
                        j = targets.length;
                    }
                    actionState = 0;
                    animFrame = 0;
                } else if( knockbackFrame < 3 ) {
                    g.drawImage( characterImages[ 4 ], playerX + 1, playerY
                        + hurtOffsets[ knockbackFrame ], 0 );
                }
            } else if( actionState != 3 ) {
                if( knockbackFrame < 3 ) {
                    g.drawImage( characterImages[ 4 ], playerX + 1, playerY
                        + hurtOffsets[ knockbackFrame ], 0 );
                } else {
                    g.drawImage( characterImages[ super.animTick % 3 ],
                        playerX - 1, playerY - 1, 0 );
                }
            }
        } else {
            // When not caught, the pose comes from actionState. Standing cycles through images 1,
            // 0, 2, 0 with animFrame 0..3, and the third-rise fall shows pose 11.
            switch( actionState ) {
            case 0:
                if( jumpStage != 3 ) {
                    if( animFrame == 0 ) {
                        g.drawImage( characterImages[ 1 ], playerX - 1, playerY - 1, 0 );
                    } else if( animFrame == 1 ) {
                        g.drawImage( characterImages[ 0 ], playerX, playerY, 0 );
                    } else if( animFrame == 2 ) {
                        g.drawImage( characterImages[ 2 ], playerX - 1, playerY - 1, 0 );
                    } else {
                        g.drawImage( characterImages[ 0 ], playerX, playerY, 0 );
                    }
                } else if( airborne ) {
                    if( animFrame == 0 ) {
                        if( justThrown ) {
                            g.drawImage( characterImages[ 9 ], playerX, playerY, 0 );
                            justThrown = false;
                        } else {
                            g.drawImage( characterImages[ 11 ], playerX, playerY, 0 );
                        }
                    } else {
                        g.drawImage( characterImages[ 11 ], playerX, playerY, 0 );
                    }
                } else if( animFrame == 0 ) {
                    g.drawImage( characterImages[ 1 ], playerX - 1, playerY - 1, 0 );
                } else if( animFrame == 1 ) {
                    g.drawImage( characterImages[ 0 ], playerX, playerY, 0 );
                } else if( animFrame == 2 ) {
                    g.drawImage( characterImages[ 2 ], playerX - 1, playerY - 1, 0 );
                } else {
                    g.drawImage( characterImages[ 0 ], playerX, playerY, 0 );
                }
                break;
            case 1:
                g.drawImage( characterImages[ 1 ], playerX, playerY, 0 );
                break;
            case 2:
                g.drawImage( characterImages[ 8 ], playerX, playerY, 0 );
                break;
            case 3:
                g.drawImage( characterImages[ 3 ], playerX + animFrame % 2, playerY + 13, 0 );
                break;
            case 5:
                if( animFrame == 0 ) {
                    g.drawImage( characterImages[ 9 ], playerX, playerY, 0 );
                } else if( animFrame == 1 ) {
                    g.drawImage( characterImages[ 10 ], playerX, playerY, 0 );
                } else if( animFrame == 2 ) {
                    g.drawImage( characterImages[ 9 ], playerX, playerY, 0 );
                } else if( animFrame == 3 ) {
                    g.drawImage( characterImages[ 10 ], playerX, playerY, 0 );
                } else if( animFrame == 4 ) {
                    g.drawImage( characterImages[ 9 ], playerX, playerY, 0 );
                } else {
                    g.drawImage( characterImages[ 10 ], playerX, playerY, 0 );
                }
                break;
            case 6:
                if( animFrame == 0 ) {
                    g.drawImage( characterImages[ 6 ], playerX - 33, playerY - 6, 0 );
                } else if( animFrame == 1 ) {
                    g.drawImage( characterImages[ 7 ], playerX + 3, playerY - 2, 0 );
                } else {
                    g.drawImage( characterImages[ 7 ], playerX + 5, playerY, 0 );
                }
                if( animFrame == 1 && super.stageState == 64 ) {
                    playEffect( "/sound/sturn" );
                }
                // The strike lands only on the second frame of its three. The box reaches 60
                // pixels right and 50 down from 10 above the player, and only kinds 6 and 7 can be
                // struck. Each struck target is pushed 40 pixels right and marked hit, and only a
                // target with no extra hits left scores and adds stage 0 and stage 2 steps.
                if( animFrame == 1 ) {
                    for( int j = 0; j < targets.length; j++ ) {
                        if( targets[ j ].kind >= 6 && targets[ j ].kind <= 7
                                && super.rectsIntersect( playerX, playerY - 10,
                                    60, 50, targets[ j ].x, targets[ j ].y,
                                    targets[ j ].hitWidth, targets[ j ].hitHeight ) ) {
                            playEffect( "/sound/receive01" );
                            targets[ j ].hit = true;
                            targets[ j ].x += 40;
                            if( targets[ j ].hitsLeft <= 0 ) {
                                super.roundScore += 4 + ( super.stageLevel - 1 ) / 4;
                                for( int k = 0; k < 5; k++ ) {
                                    tryAward( super.currentGame, 0, false );
                                }
                                tryAward( super.currentGame, 2, false );
                            }
                        }
                    }
                }
                break;
            }
        }
        // Dust is drawn behind a standing player in play, in three of every five animTicks, at
        // offsets 5, 10 and 20 pixels back.
        if( super.stageState == 64 && actionState == 0 && !airborne ) {
            if( super.animTick % 5 == 0 ) {
                g.drawImage( runImages[ 0 ], playerX - 5, playerY + 35, 0 );
            } else if( super.animTick % 5 == 1 ) {
                g.drawImage( runImages[ 0 ], playerX - 10, playerY + 34, 0 );
            } else if( super.animTick % 5 == 2 ) {
                g.drawImage( runImages[ 0 ], playerX - 20, playerY + 34, 0 );
            }
        }
        // The item 4 overlay is drawn while itemTimers[4] is nonzero. Below 50 it shows only on
        // even ticks, so it blinks as the timer runs out.
        if( super.itemTimers[ 4 ] != 0 ) {
            if( super.itemTimers[ 4 ] < 50 ) {
                if( tickCounter % 2 == 0 ) {
                    super.graphics
                        .drawImage( godImages[ 1 ], playerX - 19, playerY - 13, 0 );
                }
            } else {
                super.graphics.drawImage( godImages[ tickCounter % 2 ],
                    playerX - 19, playerY - 13, 0 );
            }
        }
        if( super.stageState == 64 ) {
            switch( actionState ) {
            case 0:
                if( super.itemTimers[ 3 ] == 0 ) {
                    if( super.itemTimers[ 2 ] == 0 ) {
                        animFrame++;
                        if( animFrame > 3 ) {
                            animFrame = 0;
                        }
                    }
                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                    animFrame++;
                    if( animFrame > 3 ) {
                        animFrame = 0;
                    }
                }
                break;
            case 1:
                // Each rise state walks its table one entry per moving frame. When the table is
                // used up, it hands over to falling by setting state 0 and airborne.
                if( animFrame < firstRiseSteps.length ) {
                    if( super.itemTimers[ 3 ] == 0 ) {
                        if( super.itemTimers[ 2 ] == 0 ) {
                            playerY -= firstRiseSteps[ animFrame ];
                            animFrame++;
                        }
                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                        playerY -= firstRiseSteps[ animFrame ];
                        animFrame++;
                    }
                } else {
                    actionState = 0;
                    animFrame = 0;
                    airborne = true;
                }
                break;
            case 2:
                if( animFrame < secondRiseSteps.length ) {
                    if( super.itemTimers[ 3 ] == 0 ) {
                        if( super.itemTimers[ 2 ] == 0 ) {
                            playerY -= secondRiseSteps[ animFrame ];
                            animFrame++;
                        }
                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                        playerY -= secondRiseSteps[ animFrame ];
                        animFrame++;
                    }
                } else {
                    actionState = 0;
                    animFrame = 0;
                    airborne = true;
                }
                break;
            // The duck holds for animFrame 1..7, seven moving ticks, then returns to standing.
            case 3:
                if( super.itemTimers[ 3 ] == 0 ) {
                    if( super.itemTimers[ 2 ] == 0 ) {
                        animFrame++;
                        if( animFrame > 6 ) {
                            actionState = 0;
                            animFrame = 0;
                        }
                    }
                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                    animFrame++;
                    if( animFrame > 6 ) {
                        actionState = 0;
                        animFrame = 0;
                    }
                }
                break;
            case 5:
                if( animFrame < thirdRiseSteps.length ) {
                    if( super.itemTimers[ 3 ] == 0 ) {
                        if( super.itemTimers[ 2 ] == 0 ) {
                            playerY -= thirdRiseSteps[ animFrame ];
                            animFrame++;
                        }
                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                        playerY -= thirdRiseSteps[ animFrame ];
                        animFrame++;
                    }
                } else {
                    actionState = 0;
                    animFrame = 0;
                    airborne = true;
                }
                break;
            // The strike ends after animFrame passes 2, so it has three moving ticks, and only the
            // second one hits.
            case 6:
                if( super.itemTimers[ 3 ] == 0 ) {
                    if( super.itemTimers[ 2 ] == 0 ) {
                        animFrame++;
                        if( animFrame > 2 ) {
                            actionState = 0;
                            animFrame = 0;
                        }
                    }
                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                    animFrame++;
                    if( animFrame > 2 ) {
                        actionState = 0;
                        animFrame = 0;
                    }
                }
                break;
            }
        }
        // The hit spark anchor 4 | 16 is Graphics.LEFT | Graphics.TOP, so hitX and hitY give its
        // top-left corner.
        if( caught && knockbackFrame < 4 ) {
            g.drawImage( characterImages[ 5 ], hitX, hitY, 4 | 16 );
        }
    }

    /**
     * There are two shot slots, allocated in initArrays and cleared in showResult.
     */
    Shot[] shots;

    /**
     * This takes the first inactive slot. If both are active the shot is dropped and the sound
     * does not play.
     */
    private void fireShot( int x, int y ) {
        for( int j = 0; j < shots.length; j++ ) {
            if( !shots[ j ].active ) {
                // The bullet's hit box is 19 by 19. Its per-frame step is the
                // fixed -20 and +17 in drawShots.
                shots[ j ].hitWidth = 19;
                shots[ j ].hitHeight = 19;
                shots[ j ].shotX = x;
                shots[ j ].shotY = y;
                shots[ j ].active = true;
                playEffect( "/sound/shoot" );
                return;
            }
        }
    }

    /**
     * This draws every active shot, and in play it tests it against the player and then moves it.
     */
    private void drawShots( Graphics g ) {
        for( int i = 0; i < shots.length; i++ ) {
            if( shots[ i ].active ) {
                g.drawImage( bulletImage, shots[ i ].shotX, shots[ i ].shotY,
                    0 );
                if( super.stageState == 64 ) {
                    if( !caught && ( actionState <= 2 || actionState == 5 || actionState == 6 ) ) {
                        // The box is lowered by fallSpeed, which is nonzero only while falling, so
                        // it covers ground the player drops through this tick. It has the same 15
                        // by 35 size as the target test.
                        if( super.rectsIntersect( playerX + 10, playerY + 5
                                + fallSpeed, 15, 35, shots[ i ].shotX,
                            shots[ i ].shotY, shots[ i ].hitWidth,
                            shots[ i ].hitHeight )
                                && super.itemTimers[ 4 ] == 0 ) {
                            actionState = 0;
                            caught = true;
                            knockbackFrame = 0;
                            LevelScreen.starCount--;
                            if( LevelScreen.starCount <= 0 ) {
                                LevelScreen.starCount = 0;
                            }
                            playEffect( "/sound/receive02" );
                            super.vibrateDevice();
                            if( playerY < super.viewHeight - 82 ) {
                                airborne = true;
                            }
                        }
                    } else if( actionState == 3 && !caught
                            && super.rectsIntersect( playerX + 10, playerY + 25,
                                33, 14, shots[ i ].shotX, shots[ i ].shotY,
                                shots[ i ].hitWidth, shots[ i ].hitHeight )
                            && super.itemTimers[ 4 ] == 0 ) {
                        actionState = 0;
                        caught = true;
                        knockbackFrame = 0;
                        LevelScreen.starCount--;
                        if( LevelScreen.starCount <= 0 ) {
                            LevelScreen.starCount = 0;
                        }
                        playEffect( "/sound/receive02" );
                        super.vibrateDevice();
                        if( playerY < super.viewHeight - 82 ) {
                            airborne = true;
                        }
                    }
                    // A shot moves 20 left and 17 down per moving frame and is freed once its
                    // bottom edge reaches the ground line at viewHeight - 40. While frozen by
                    // itemTimers[2] it stays where it is.
                    if( shots[ i ].shotY + 19 < super.viewHeight - 40 ) {
                        if( super.itemTimers[ 3 ] == 0 ) {
                            if( super.itemTimers[ 2 ] == 0 ) {
                                shots[ i ].shotX -= 20;
                                shots[ i ].shotY += 17;
                            }
                        } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                            shots[ i ].shotX -= 20;
                            shots[ i ].shotY += 17;
                        }
                    } else {
                        shots[ i ].active = false;
                    }
                }
            }
        }
    }

    /**
     * This draws the tier mark over a kind 6 or 7 target. frameType 1 to 3 chooses frame1, frame2
     * or frame3 and offsets it by dx and dy, and frameType 0 draws nothing.
     */
    private void drawTierOverlay( Graphics g, int index, int frame1, int frame2, int frame3,
            int dx, int dy ) {
        switch( targets[ index ].frameType ) {
        case 1:
            g.drawImage( objectImages[ frame1 ], targets[ index ].x + dx,
                targets[ index ].y + dy, 0 );
            break;
        case 2:
            g.drawImage( objectImages[ frame2 ], targets[ index ].x + dx,
                targets[ index ].y + dy, 0 );
            break;
        case 3:
            g.drawImage( objectImages[ frame3 ], targets[ index ].x + dx,
                targets[ index ].y + dy, 0 );
            break;
        }
    }

    /**
     * This spawns, draws, moves and hit-tests the targets in the first activeTargetCount slots.
     * Spawning follows the same item gate as movement, so nothing new appears while only
     * itemTimers[2] is set.
     */
    private void drawTargets( Graphics g ) {
        if( super.stageState == 64 ) {
            if( super.itemTimers[ 3 ] == 0 ) {
                if( super.itemTimers[ 2 ] == 0 ) {
                    spawnTarget();
                }
            } else {
                spawnTarget();
            }
        }
        for( int i = 0; i < activeTargetCount; i++ ) {
            if( !targets[ i ].alive ) {
                continue;
            }
            if( targets[ i ].kind == 6 ) {
                if( !targets[ i ].hit ) {
                    g.drawImage( objectImages[ targets[ i ].kind
                        + tickCounter % 3 ], targets[ i ].x, targets[ i ].y, 0 );
                    // The unstruck pose sits at the target's own y, and the struck pose is drawn
                    // 20 pixels higher with its overlay moved 4 right and 19 up.
                    drawTierOverlay( g, i, 12, 14, 16, 0, 0 );
                } else {
                    g.drawImage( objectImages[ 11 ], targets[ i ].x,
                        targets[ i ].y - 20, 0 );
                    drawTierOverlay( g, i, 13, 15, 17, 4, -19 );
                }
            } else if( targets[ i ].kind == 7 ) {
                if( !targets[ i ].hit ) {
                    if( targets[ i ].direction == 0 ) {
                        g.drawImage( objectImages[ 9 ], targets[ i ].x,
                            targets[ i ].y, 0 );
                        drawTierOverlay( g, i, 12, 14, 16, 0, 0 );
                    } else {
                        g.drawImage( objectImages[ 10 ], targets[ i ].x,
                            targets[ i ].y, 0 );
                        drawTierOverlay( g, i, 12, 14, 16, 0, 0 );
                    }
                } else {
                    g.drawImage( objectImages[ 11 ], targets[ i ].x,
                        targets[ i ].y - 20, 0 );
                    drawTierOverlay( g, i, 13, 15, 17, 4, -19 );
                }
            } else {
                g.drawImage( objectImages[ targets[ i ].kind ],
                    targets[ i ].x, targets[ i ].y, 0 );
            }
            // The scored flag limits each kind 4 target to one shot roll, taken on the first play
            // frame it is drawn, while it is still at the right edge. The shot starts 19 pixels
            // left of the target and 25 pixels below its top.
            if( super.stageState == 64 && targets[ i ].kind == 4
                    && !targets[ i ].scored ) {
                targets[ i ].scored = true;
                if( dropChance <= super.nextRandom( 1, 100 ) ) {
                    fireShot( targets[ i ].x - 19, targets[ i ].y + 25 );
                }
            }
            if( super.stageState == 64 ) {
                // Both clauses require not caught, so the test covers actionState 0, 1, 2, 5 and
                // 6. The else branch handles state 3 with the lower 33 by 14 box.
                if( !caught && ( actionState <= 2 || actionState == 6 )
                        || !caught && actionState == 5 ) {
                    if( super.rectsIntersect( playerX + 10, playerY + 5, 15, 35,
                        targets[ i ].x, targets[ i ].y,
                        targets[ i ].hitWidth, targets[ i ].hitHeight )
                            && super.itemTimers[ 4 ] == 0 ) {
                        // A contact costs one star, starts knockback, and marks the target thrown
                        // so it earns nothing when it leaves the left edge. The target keeps
                        // moving and passes through the player.
                        actionState = 0;
                        targets[ i ].thrown = true;
                        caught = true;
                        knockbackFrame = 0;
                        LevelScreen.starCount--;
                        if( LevelScreen.starCount <= 0 ) {
                            LevelScreen.starCount = 0;
                        }
                        hitX = playerX + 17;
                        hitY = playerY - 14;
                        playEffect( "/sound/receive02" );
                        super.vibrateDevice();
                        if( playerY < super.viewHeight - 82 ) {
                            airborne = true;
                        }
                    }
                } else if( actionState == 3 && !caught
                        && super.rectsIntersect( playerX + 10, playerY + 25, 33,
                            14, targets[ i ].x, targets[ i ].y,
                            targets[ i ].hitWidth, targets[ i ].hitHeight )
                        && super.itemTimers[ 4 ] == 0 ) {
                    actionState = 0;
                    targets[ i ].thrown = true;
                    caught = true;
                    knockbackFrame = 0;
                    LevelScreen.starCount--;
                    if( LevelScreen.starCount <= 0 ) {
                        LevelScreen.starCount = 0;
                    }
                    hitX = playerX + 17;
                    hitY = playerY - 14;
                    playEffect( "/sound/receive02" );
                    super.vibrateDevice();
                    if( playerY < super.viewHeight - 82 ) {
                        airborne = true;
                    }
                }
                // Movement and exit checks only run while some part of the target is right of x 0.
                // The left-exit test at the end then frees it and scores it.
                if( targets[ i ].x + targets[ i ].hitWidth > 0 ) {
                    // The bounce limit is redrawn every frame between 40 and 60 pixels from the
                    // right edge, so each bounce stops at a slightly different point.
                    int spread = super.nextRandom( 40, 60 );
                    if( targets[ i ].kind >= 6 && targets[ i ].kind <= 7 ) {
                        if( !targets[ i ].hit ) {
                            if( !targets[ i ].waiting ) {
                                if( super.itemTimers[ 3 ] == 0 ) {
                                    if( super.itemTimers[ 2 ] == 0 ) {
                                        targets[ i ].x -= targets[ i ].speed;
                                    }
                                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                                    targets[ i ].x -= targets[ i ].speed;
                                }
                            }
                        } else if( targets[ i ].hitsLeft >= 1 ) {
                            targets[ i ].x += 20;
                            if( targets[ i ].x > super.viewWidth - spread ) {
                                targets[ i ].hit = false;
                                targets[ i ].hitsLeft--;
                                targets[ i ].waiting = true;
                            }
                        } else {
                            if( super.itemTimers[ 3 ] == 0 ) {
                                if( super.itemTimers[ 2 ] == 0 ) {
                                    targets[ i ].x += 30;
                                }
                            } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                                targets[ i ].x += 30;
                            }
                            if( targets[ i ].x > super.viewWidth ) {
                                targets[ i ].alive = false;
                            }
                        }
                    } else {
                        if( super.itemTimers[ 3 ] == 0 ) {
                            if( super.itemTimers[ 2 ] == 0 ) {
                                targets[ i ].x -= targets[ i ].speed;
                            }
                        } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                            targets[ i ].x -= targets[ i ].speed;
                        }
                    }
                    // A finished kind 6 also rises 20 pixels per moving frame as it flies off.
                    if( targets[ i ].kind == 6 && targets[ i ].hit
                            && targets[ i ].hitsLeft == 0 ) {
                        if( super.itemTimers[ 3 ] == 0 ) {
                            if( super.itemTimers[ 2 ] == 0 ) {
                                targets[ i ].y -= 20;
                            }
                        } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                            targets[ i ].y -= 20;
                        }
                    }
                    // An unstruck kind 7 hops. From its ground y of viewHeight - 72 it climbs 15
                    // per moving frame until its y is at most a fresh roll in 100..200, then drops
                    // 15 per frame back to the ground line, where it clears waiting and climbs
                    // again. A kind 7 stopped after a bounce therefore waits until its next
                    // landing. A struck kind 7 climbs 15 per frame instead.
                    if( targets[ i ].kind == 7 ) {
                        if( !targets[ i ].hit ) {
                            if( targets[ i ].direction == 0 ) {
                                if( targets[ i ].y > super.nextRandom( 100, 200 ) ) {
                                    if( super.itemTimers[ 3 ] == 0 ) {
                                        if( super.itemTimers[ 2 ] == 0 ) {
                                            targets[ i ].y -= 15;
                                        }
                                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                                        targets[ i ].y -= 15;
                                    }
                                } else {
                                    targets[ i ].direction = 1;
                                }
                            } else if( targets[ i ].y < super.viewHeight - 40
                                    - targets[ i ].hitHeight ) {
                                if( super.itemTimers[ 3 ] == 0 ) {
                                    if( super.itemTimers[ 2 ] == 0 ) {
                                        targets[ i ].y += 15;
                                    }
                                } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                                    targets[ i ].y += 15;
                                }
                                if( targets[ i ].y > super.viewHeight - 40
                                        - targets[ i ].hitHeight ) {
                                    targets[ i ].y = super.viewHeight - 40
                                        - targets[ i ].hitHeight;
                                }
                            } else {
                                targets[ i ].waiting = false;
                                targets[ i ].direction = 0;
                            }
                        } else if( super.itemTimers[ 3 ] == 0 ) {
                            if( super.itemTimers[ 2 ] == 0 ) {
                                targets[ i ].y -= 15;
                            }
                        } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                            targets[ i ].y -= 15;
                        }
                    } else if( targets[ i ].kind == 6 && !targets[ i ].hit ) {
                        if( targets[ i ].y < super.viewHeight - 40
                                - targets[ i ].hitHeight ) {
                            if( super.itemTimers[ 3 ] == 0 ) {
                                if( super.itemTimers[ 2 ] == 0 ) {
                                    targets[ i ].y += 15;
                                }
                            } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                                targets[ i ].y += 15;
                            }
                            if( targets[ i ].y > super.viewHeight - 40
                                    - targets[ i ].hitHeight ) {
                                targets[ i ].y = super.viewHeight - 40
                                    - targets[ i ].hitHeight;
                            }
                        } else {
                            targets[ i ].waiting = false;
                            targets[ i ].direction = 0;
                        }
                    }
                    // A target that slips off the left edge without ever touching the player
                    // counts as cleared. It adds 4 + (stageLevel - 1) / 4 to the progress and five
                    // stage-0 steps. A kind 2 target also adds one stage-1 step. Targets that hit
                    // the player (thrown) earn nothing here.
                    if( targets[ i ].x + targets[ i ].hitWidth <= 0 ) {
                        targets[ i ].alive = false;
                        if( !targets[ i ].thrown ) {
                            super.roundScore += 4 + ( super.stageLevel - 1 ) / 4;
                            for( int k = 0; k < 5; k++ ) {
                                tryAward( super.currentGame, 0, false );
                            }
                            if( targets[ i ].kind != 2 ) {
                                continue;
                            }
                            tryAward( super.currentGame, 1, false );
                        }
                    }
                }
            }
        }
    }

    /**
     * This spawns and moves the floaters, then draws the two horizontal lines. The lower line at
     * viewHeight - 40 is the ground that targets rest on and shots stop at.
     */
    private void drawBackground( Graphics g ) {
        if( super.stageState == 64 ) {
            spawnFloater();
        }
        for( int i = 0; i < floaters.length; i++ ) {
            if( floaters[ i ].alive ) {
                switch( floaters[ i ].kind ) {
                case 0:
                    g.drawImage( bgImages[ 1 ], floaters[ i ].x + 18,
                        floaters[ i ].y + 31, 0 );
                    g.drawImage( bgImages[ 0 ], floaters[ i ].x,
                        floaters[ i ].y, 0 );
                    break;
                case 1:
                    g.drawImage( bgImages[ 1 ], floaters[ i ].x,
                        floaters[ i ].y, 0 );
                    g.drawImage( bgImages[ 0 ], floaters[ i ].x + 51,
                        floaters[ i ].y - 16, 0 );
                    break;
                case 2:
                    g.drawImage( bgImages[ 1 ], floaters[ i ].x,
                        floaters[ i ].y, 0 );
                    break;
                case 3:
                    g.drawImage( bgImages[ 0 ], floaters[ i ].x,
                        floaters[ i ].y, 0 );
                    break;
                }
                if( super.stageState == 64
                        && floaters[ i ].x + floaters[ i ].hitWidth > 0 ) {
                    if( super.itemTimers[ 3 ] == 0 ) {
                        if( super.itemTimers[ 2 ] == 0 ) {
                            floaters[ i ].x -= floaters[ i ].speed;
                        }
                    } else if( super.itemTimers[ 3 ] % 2 == 0 ) {
                        floaters[ i ].x -= floaters[ i ].speed;
                    }
                    if( floaters[ i ].x + floaters[ i ].hitWidth <= 0 ) {
                        floaters[ i ].alive = false;
                    }
                }
            }
        }
        // These are drawn after the floaters, so the lines stay on top of them.
        g.drawImage( hlineImage, 33, 70, 0 );
        g.drawImage( hlineImage, 33, super.viewHeight - 40, 0 );
    }

    /**
     * This runs once per tick before drawing. The goal test comes first, so a tick that both
     * reaches roundGoal and loses the last star counts as success.
     */
    public void drawTitle() {
        super.animTick++;
        if( super.stageState == 64 ) {
            tickCounter++;
            if( super.roundGoal <= super.roundScore ) {
                playEffect( "/sound/success" );
                super.stageState = 68;
                super.animTick = 0;
                return;
            }
            // drawTargets and drawShots stop starCount at 0, so this equality test is reached on
            // the tick after the last star is lost.
            if( LevelScreen.starCount == 0 ) {
                super.stageState = 69;
                super.animTick = 0;
                playEffect( "/sound/fail" );
                super.vibrateDevice();
                return;
            }
        }
    }

    /**
     * The HUD, status bar, alarm and background are drawn on every screen. Then the current
     * stageState picks the rest.
     */
    public void drawFrameDecor() {
        drawHud();
        drawStatusBar( super.roundScore, super.roundGoal );
        drawAlarm();
        drawBackground( super.graphics );
        switch( super.stageState ) {
        case 60:
            drawSubMenu( super.currentGame );
            break;
        case 61:
            super.gameData.drawBackground();
            drawStatusPanel( super.currentGame );
            drawMissionPanel( super.currentGame );
            break;
        case 62:
            drawPlayer( super.graphics );
            updateAnimation();
            break;
        // Targets are updated before shots and the player. So contact tests use the player's
        // position from before this tick's move, and the player is drawn on top of targets and
        // shots.
        case 64:
            drawTargets( super.graphics );
            drawShots( super.graphics );
            drawPlayer( super.graphics );
            drawSplash( super.graphics );
            drawFrame();
            drawItemEffects();
            break;
        case 65:
            super.gameData.drawBackground();
            drawStatusPanel( super.currentGame );
            drawMissionResult( super.currentGame, stageThresholds[ 0 ],
                stageProgress[ 0 ], stageThresholds[ 1 ], stageProgress[ 1 ],
                stageThresholds[ 2 ], stageProgress[ 2 ] );
            break;
        // Screens 66 to 69 redraw the field behind their overlays. The movement and hit tests in
        // these methods check for state 64, so the field stays frozen.
        case 66:
            drawTargets( super.graphics );
            drawShots( super.graphics );
            drawPlayer( super.graphics );
            drawSplash( super.graphics );
            drawQuestScene();
            break;
        case 67:
            drawTargets( super.graphics );
            drawShots( super.graphics );
            drawPlayer( super.graphics );
            drawSplash( super.graphics );
            drawFrame();
            drawItemPanel();
            break;
        case 68:
            drawTargets( super.graphics );
            drawPlayer( super.graphics );
            drawFrame();
            drawLevelIntro();
            break;
        case 69:
            drawTargets( super.graphics );
            drawPlayer( super.graphics );
            drawFrame();
            drawContinueDialog();
            break;
        case 70:
            drawFrame();
            drawRankScreen( super.currentGame, super.runScore );
            break;
        case 71:
            drawFrame();
            drawClearScene();
            break;
        case 80:
            drawItemMenu( super.currentGame, super.menuCount );
            break;
        case 81:
            drawCoupon( super.currentGame );
            break;
        case 82:
            drawHelpLine( super.currentGame );
            break;
        case 83:
            drawSubMenu( super.currentGame );
            break;
        case 100:
            drawReturnDialog();
            break;
        }
        return;
    }

    /**
     * This holds one obstacle or floater. Its fields are plain values written by spawnTarget,
     * spawnFloater and drawTargets.
     */
    class Target {

        int kind;
        /**
         * x and y are the top-left corner. The hit box extends hitWidth right and hitHeight down
         * from it.
         */
        int x;
        int y;
        int hitWidth;
        int hitHeight;
        /**
         * For kind 7 only, 0 means climbing and 1 means dropping back to the ground line.
         */
        int direction;
        /**
         * This is the number of strikes still needed before the final one. It drops by one per
         * bounce, and a strike at 0 finishes the target.
         */
        int hitsLeft;
        int frameType;
        int speed;
        boolean alive;
        /**
         * This is set when the target touched the player, and it stops the left-exit reward.
         */
        boolean thrown;
        /**
         * This is set by a strike and cleared when a bounce ends. While it is set, the target
         * moves right and is drawn in the struck pose.
         */
        boolean hit;
        /**
         * This stops leftward movement after a bounce, until the target is back on the ground
         * line.
         */
        boolean waiting;
        /**
         * For kind 4 only, this marks that its one shot roll has been taken.
         */
        boolean scored;

        Target() { }
    }

    /**
     * A falling shot. hitWidth and hitHeight hold its hit box size.
     */
    class Shot {

        /**
         * This is the shot's top-left corner. It moves 20 left and 17 down per moving frame in
         * drawShots.
         */
        int shotX;
        int shotY;
        int hitWidth;
        int hitHeight;
        /**
         * This is true from fireShot until the shot reaches the ground line, or until showResult
         * clears it.
         */
        boolean active;

        Shot() { }
    }
}
