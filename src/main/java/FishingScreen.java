/*
 * Runs one round of a catch-to-order mini-game. A player sprite walks back and forth above a water
 * band and drops shots onto fish that swim across it, while up to six request balloons each ask
 * for a fish kind a set number of times before their meter empties. Each tick, drawTitle advances
 * the counters and checks whether the round is won or lost, and drawFrameDecor draws the scene for
 * BaseCanvas.stageState. In stageState 64 the same draw methods also spawn, move and resolve hits,
 * so drawing and game logic run in one pass, in a fixed order. onEnter turns keys into throws or
 * passes them to menu handlers. showResult resets a round and derives its difficulty from
 * stageLevel, while the mission counters add up catches across rounds and tryCompleteMission
 * grants item rewards when a target is reached.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * stageLevel, starCount, itemTimers, roundScore and the drawing and sound helpers used below are
 * not declared in this class, so they come from the superclass chain.
 */
public class FishingScreen extends LevelScreen
{

	/**
	 * One balloon slot. seat is its place (0 to 5), fishKind the fish it asks for, life the catches
	 * still needed, and meterValue a meter draining toward 0.
	 */
	class Balloon
	{
		/**
		 * Set to 0 or 1 at spawn; it picks jummaImages[0] or [1] for the figure and the small
		 * offsets of the parts drawn around it.
		 */
		int side;
		int seat;
		/**
		 * Anchor point set from seat in spawnBalloon; every sprite of the balloon, its figure and
		 * its bubble is drawn relative to x and y.
		 */
		int x;
		int y;
		int fishKind;
		int life;
		/**
		 * Spawn order copied from balloonSerial; showResult sets it back to 0 for every slot.
		 */
		int serial;
		/**
		 * Set to 10 at spawn. After a catch it counts down to 0 and the slot is freed; after the
		 * meter empties it counts down to 3 and the slot is freed.
		 */
		int timer;
		/**
		 * Highlight time after a catch: it counts from 5 down to 0, then resets to 5 and clears
		 * selected, so the highlight lasts six play frames.
		 */
		int selectTimer;
		int meterValue;
		/**
		 * Full meter, (20 + life / 2) * 20. It is also the divisor in drawMeter, and it is at
		 * least 400 for any life of 0 or more.
		 */
		int meterMax;
		/**
		 * Stays true through the catch or timeout animation; it is cleared only together with the
		 * balloon's seatUsed entry.
		 */
		boolean active;
		/**
		 * Set by handleCatch on the balloon that took the last catch; it makes the count and the
		 * bubble bounce.
		 */
		boolean selected;

		Balloon()
		{
		}
	}

	class FishSlot
	{
		/**
		 * Kinds 0 to 9. Kinds 7 to 9 are hazards that survive a hit. Only kinds 0 to 5 can match a
		 * balloon, because fishKinds is capped at 6, so kind 6 is always a wrong catch.
		 */
		int kind;
		/**
		 * Pixels per moving frame: 3 to 5, or 2 to 3 for kind 3.
		 */
		int speed;
		/**
		 * 0 swims left from the right edge and 1 swims right from the left edge; kind 3 may flip
		 * it once.
		 */
		int direction;
		/**
		 * 0 drifts up toward barTop + 10 and 1 drifts down toward the bottom lane at viewHeight -
		 * 28 - height.
		 */
		int verticalDir;
		int x;
		int y;
		/**
		 * Set per kind in spawnFish. The size drives the hit box, the off-screen start position
		 * and the bottom lane.
		 */
		int width;
		int height;
		int extra;
		/**
		 * The center is recorded by checkHit, so the hit burst stays where the fish was even after
		 * the slot is freed.
		 */
		int centerX;
		int centerY;
		/**
		 * For hazard kinds it counts 0 to 10 and wraps to 0; the hit bubble shows while it is
		 * below 10 and hit is set.
		 */
		int effectTimer;
		/**
		 * -1 when no burst is playing, otherwise an index 0 to 3 into hitEffectImages. spawnFish
		 * skips the slot until it is back at -1.
		 */
		int effectFrame;
		boolean active;
		boolean hit;
		/**
		 * Set when a kind 3 fish reverses, so it turns at most once per spawn.
		 */
		boolean turned;

		FishSlot()
		{
		}
	}

	private Image boyImages[];
	/**
	 * Kinds 0 to 2 and 5 to 9 take two frames per direction each. Kinds 3 and 4 use one pair for
	 * both directions, which makes 36 images in all.
	 */
	private Image fishImages[];
	private Image hitEffectImages[];
	private Image jummaImages[];
	private Image bgImages[];
	private Image balloonImages[];
	private Image arrowImages[];
	private Image crossImage;
	private Image godImages[];

	/**
	 * Eight reusable fish slots; spawnFish fills the first free one it finds.
	 */
	private FishSlot fishSlots[];
	/**
	 * Six slots are allocated, but spawning, matching and the main update loop use only the first
	 * balloonSlots.
	 */
	private Balloon balloons[];

	int boyX;
	/**
	 * Fixed at offsetY + 126 by initArrays. barTop and the start point of each shot are derived
	 * from it.
	 */
	int boyY;
	int fishInterval;
	/**
	 * Ticks between balloon spawn chances; spawnBalloon doubles it while itemTimers[3] is nonzero.
	 */
	int balloonInterval;
	/**
	 * While idle it cycles 0 and 1; other states cycle 0 to 2, and the end of a cycle ends a
	 * throw.
	 */
	int boyAnimFrame;
	/**
	 * Kind of the fish the current shot hit, or -1. drawBoy clears it before checkHit, and
	 * handleCatch reads it.
	 */
	int lastHitKind;
	int boyState; // 0=idle,1=walk left,2=walk right,3=throw,4=dizzy
	/**
	 * Last walking direction (1 or 2). Throwing and dizziness both return to it.
	 */
	int prevBoyState;
	int waterY;
	int ammo;
	int maxAmmo;
	/**
	 * Counts play frames toward the next ammo refill.
	 */
	int throwTimer;
	/**
	 * Three shot slots: throwing[i] marks a shot in flight, and throwX/throwY hold its top-left
	 * corner.
	 */
	int throwX[];
	int throwY[];
	/**
	 * Ten rising background bubbles; bubbleKind holds bgImages index 2 or 3.
	 */
	int bubbleX[];
	int bubbleY[];
	int bubbleKind[];
	/**
	 * 1 where a balloon occupies seat 0 to 5, else 0.
	 */
	int seatUsed[];
	/**
	 * Counts only frames in stageState 64 and drives sprite animation.
	 */
	int playFrameCount;
	int extraCount;
	int balloonSlots;
	int fishKinds;
	/**
	 * Incremented at each balloon spawn and decremented each time a balloon is freed.
	 */
	int activeBalloons;
	int targetCount;
	/**
	 * Balloons freed after their life reached 0. drawTitle ends the round as won once this reaches
	 * targetCount.
	 */
	int caughtCount;
	/**
	 * The inclusive range, together with balloonMaxLife, from which spawnBalloon rolls a balloon's
	 * life.
	 */
	int balloonMinLife;
	int balloonMaxLife;
	/**
	 * Index of the balloon chosen by the last successful handleCatch.
	 */
	int selectedBalloon;
	/**
	 * Percent threshold in spawnFish: a roll of 1 to 100 at or below it spawns a kind that a
	 * balloon slot asks for.
	 */
	int spawnChance;
	/**
	 * This rises by one per spawn, and handleCatch favours the smallest value.
	 */
	int balloonSerial;
	/**
	 * Thirteen columns, each 20 px wide; the height offsets the top of its water rectangle.
	 */
	int waveHeights[];
	int waveDirections[];
	/**
	 * Top edge of the water band. barOffset grows as barTop rises, so the bottom edge of the band
	 * stays fixed.
	 */
	int barTop;
	int barOffset;
	boolean throwing[];
	boolean barRising;
	/**
	 * Set by the throw key and cleared when a shot leaves, so one press releases one shot.
	 */
	boolean throwReady;

	/**
	 * Catches added per mission slot this round; showResult zeroes them.
	 */
	int missionDeltas[] = { 0, 0, 0 };
	/**
	 * Catches counted per mission slot across rounds; -1 marks a slot as disabled.
	 */
	int missionProgress[] = { 0, 0, 0 };
	/**
	 * Targets for slots 0, 1 and 2; drawBalloons feeds slot 0 with every catch, slot 1 with kind 0
	 * and slot 2 with kind 4.
	 */
	int missionTargets[] = { 60, 50, 80 };
	boolean missionFlags[] = { false, false, false };

	/**
	 * Counts one catch toward mission slot mission (0 to 2) and returns true only on the call that
	 * reaches the target. Example: slot 0 at 59 of 60 rises to 60; the slot is marked done, 200 is
	 * added to itemCounts[13], items are saved and the screen switches to stageState 66. After
	 * that the sum is no longer below the target, so later calls add nothing and return false.
	 */
	public boolean tryCompleteMission(int mapId, int mission, boolean syncMapX)
	{
		int baseCount = 0;
		if (syncMapX) baseCount = stageLevel;
		// A counter of -1 marks the mission as disabled for this round. With syncMapX the stage
		// number counts toward the target, so fewer counted catches are needed.
		if (missionProgress[mission] != -1 && !BaseCanvas.gameData.isMissionDone(mapId, mission + 1)
				&& (baseCount + missionProgress[mission]) < missionTargets[mission])
		{
			// Progress and the round's delta rise together, so applyMissionDeltas can take back
			// exactly what this round added.
			missionProgress[mission]++;
			missionDeltas[mission]++;

			if ((baseCount + missionProgress[mission]) >= missionTargets[mission])
			{
				// The flat index holds three slots per map: mapId 6, mission 2 gives (6 - 1) * 3 + 2
				// = 17.
				GameData.missionDone[(mapId - 1) * 3 + mission] = true;
				rewardLevel = mission + 1;

				// rewardLevel is mission + 1, so mission 0 adds 200 to itemCounts[13], mission 1 adds 300
				// and mission 2 adds 500.
				switch (rewardLevel)
				{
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

				BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, mission + 1);
				BaseCanvas.gameData.saveItems();
				// animTick restarts at 0 so the stageState 66 screen, which drawFrameDecor shows
				// with drawQuestScene, starts its timing fresh.
				BaseCanvas.animTick = 0;
				BaseCanvas.stageState = 66;

				return true;
			}
		}
		return false;
	}

	/**
	 * Called for a key in stageState 70, before handleStartKey. It clears both the counts and any
	 * -1 disabled marks; deltas are left as they are.
	 */
	void resetMissionProgress()
	{
		for (int i = 0; i < missionProgress.length; i++)
		{
			missionProgress[i] = 0;
		}
	}

	/**
	 * A value of -1 makes tryCompleteMission skip every slot until the counters are zeroed again.
	 */
	void disableMissions()
	{
		for (int i = 0; i < missionProgress.length; i++)
		{
			missionProgress[i] = -1;
		}
	}

	/**
	 * showResult calls this at the start of each round, so the deltas hold only the current
	 * round's catches.
	 */
	void clearMissionDeltas()
	{
		for (int i = 0; i < missionDeltas.length; i++)
		{
			missionDeltas[i] = 0;
		}
	}

	/**
	 * This subtracts only what this round added, since showResult zeroes the deltas. A counter at
	 * 10 with a delta of 4 goes back to 6.
	 */
	void applyMissionDeltas()
	{
		for (int i = 0; i < missionProgress.length; i++)
		{
			missionProgress[i] -= missionDeltas[i];
		}
	}

	FishingScreen()
	{
		// currentGame is set before startStage, which receives it as the stage id. Images and arrays
		// must exist before showResult, which writes into balloons, fishSlots and the other
		// arrays.
		BaseCanvas.currentGame = 6;
		loadImages();
		initArrays();
		startStage(BaseCanvas.currentGame);
		showResult(true);
	}

	/**
	 * Allocates the per-screen arrays and sets values that showResult does not reset: waterY,
	 * boyY, the timers and the starting wave shape.
	 */
	public void initArrays()
	{
		balloons = new Balloon[6];
		fishSlots = new FishSlot[8];
		seatUsed = new int[6];
		throwX = new int[3];
		throwY = new int[3];
		throwing = new boolean[3];
		waveHeights = new int[13];
		waveDirections = new int[13];

		for (int i = 0; i < balloons.length; i++)
		{
			balloons[i] = new Balloon();
		}

		for (int i = 0; i < fishSlots.length; i++)
		{
			fishSlots[i] = new FishSlot();
		}

		bubbleX = new int[10];
		bubbleY = new int[10];
		bubbleKind = new int[10];
		BaseCanvas.animTick = 0;
		timeLimit = 0;
		timeLeft = 0;
		starCount = 3;
		waterY = BaseCanvas.viewHeight - 22;
		boyY = BaseCanvas.offsetY + 126;
		// Starts walking left (1) or right (2); showResult rolls the direction again.
		boyState = BaseCanvas.nextRandom(1, 2);
		// Copied into waveHeights. waveDirections start at 0, so every column first sinks and then
		// settles into the band that drawWaves keeps.
		int wavePattern[] =
		{
				0, 1, 2, 3, 4, 3, 2, 1, 0, 1, 2, 3, 4
		};

		for (int i = 0; i < waveHeights.length; i++)
		{
			waveHeights[i] = wavePattern[i];
		}
	}

	/**
	 * Loads each sprite from the application resources by indexed path. One try block covers every
	 * load, so the first failing image stops the rest; the trace is printed and the later slots
	 * stay null.
	 */
	public void loadImages()
	{
		try
		{
			boyImages = new Image[11];
			jummaImages = new Image[8];
			fishImages = new Image[36];
			bgImages = new Image[5];
			hitEffectImages = new Image[4];
			arrowImages = new Image[2];
			balloonImages = new Image[3];
			godImages = new Image[2];
			crossImage = Image.createImage("/img/fish/cross.png");

			for (int i = 0; i < arrowImages.length; i++)
			{
				arrowImages[i] = Image.createImage("/img/fish/arrow_" + i + ".png");
			}
			for (int i = 0; i < boyImages.length; i++)
			{
				boyImages[i] = Image.createImage("/img/fish/boy_" + i + ".png");
			}
			for (int i = 0; i < jummaImages.length; i++)
			{
				jummaImages[i] = Image.createImage("/img/fish/jumma_" + i + ".png");
			}
			for (int i = 0; i < fishImages.length; i++)
			{
				fishImages[i] = Image.createImage("/img/fish/fish_" + i + ".png");
			}
			for (int i = 0; i < bgImages.length; i++)
			{
				if (i < 4)
				{
					bgImages[i] = Image.createImage("/img/fish/bg_" + i + ".png");
				}
				else
				{
					// Slot 4 comes from another image folder; drawBackground draws it three times
					// as scenery.
					bgImages[i] = Image.createImage("/img/divide/bg_0.png");
				}
			}
			for (int i = 0; i < hitEffectImages.length; i++)
			{
				hitEffectImages[i] = Image.createImage("/img/effect/eff3_" + i + ".png");
			}
			for (int i = 0; i < balloonImages.length; i++)
			{
				balloonImages[i] = Image.createImage("/img/fish/balloon" + i + ".png");
			}
			for (int i = 0; i < godImages.length; i++)
			{
				godImages[i] = Image.createImage("/img/fish/god_" + i + ".png");
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("\u9738\u70d9 10 \u635e\u56fa\u7624 \u80ba\u7239 \u89d2\u83e9");
		}
	}

	/**
	 * Resets one round: scores, item timers, shots, seats, balloons and fish are cleared, then the
	 * difficulty values are derived from stageLevel. The flag passed in is not read here.
	 */
	public void showResult(boolean retryStage)
	{
		boyX = BaseCanvas.panelX - 10;
		roundScore = 0;
		roundGoal = 0;
		boyState = nextRandom(1, 2);
		prevBoyState = boyState;
		// Serial numbers restart at 1 and every slot's serial is zeroed below, so handleCatch's
		// oldest-first order starts fresh each round.
		balloonSerial = 1;
		activeBalloons = 0;
		balloonInterval = 20;
		caughtCount = 0;
		playFrameCount = 0;
		barOffset = 0;
		barTop = boyY + 30;
		BaseCanvas.animTick = 0;
		barRising = true;
		speedHalved = false;
		timeStopped = false;
		elementsCleared = false;
		itemInUse = false;
		bonusFlag = false;
		freezeTicks = 0;
		sceneIndex = 0;
		clearMissionDeltas();
		// While nonzero, itemTimers[2] stops fish and balloon spawning and fish movement,
		// itemTimers[3] halves movement and meter drain, and itemTimers[4] blocks star loss.
		for (int i = 0; i < itemTimers.length; i++)
		{
			itemTimers[i] = 0;
		}
		for (int i = 0; i < throwX.length; i++)
		{
			throwing[i] = false;
		}
		// Seats are cleared here and every balloon is deactivated below, which keeps seatUsed
		// consistent with the active balloons for spawnBalloon's seat search.
		for (int i = 0; i < seatUsed.length; i++)
		{
			seatUsed[i] = 0;
		}
		for (int i = 0; i < balloons.length; i++)
		{
			balloons[i].active = false;
			balloons[i].serial = 0;
		}
		for (int i = 0; i < fishSlots.length; i++)
		{
			fishSlots[i].active = false;
			// -1 marks every fish slot as free of a burst, which spawnFish requires before it
			// reuses the slot.
			fishSlots[i].effectFrame = -1;
		}

		loadClearImages();
		// Worked values for stageLevel 1: a target of 3 catches, 2 balloon slots, 3 arrows and 3 stars.
		targetCount = 3 + (stageLevel - 1);
		// The thresholds are inclusive: stageLevel 12 still gives 3 slots and stageLevel 13 gives
		// 4.
		if (stageLevel <= 3)
		{
			balloonSlots = 2;
		}
		else if (stageLevel <= 12)
		{
			balloonSlots = 3;
		}
		else if (stageLevel <= 25)
		{
			balloonSlots = 4;
		}
		else if (stageLevel <= 40)
		{
			balloonSlots = 5;
		}
		else
		{
			balloonSlots = 6;
		}

		// stageLevel 1 gives 2 kinds and stageLevel 3 gives 3; from stageLevel 9 on, the cap of 6 applies.
		fishKinds = 2 + (stageLevel - 1) / 2;

		if (fishKinds > 6)
		{
			fishKinds = 6;
		}

		// For stageLevel 1 and up, balloonMinLife works out to 2. stageLevel 1 gives a max of 4, stageLevel 2 and 3
		// give 5, and from stageLevel 4 on the max is capped at 5; both 4 >> 1 and 5 >> 1 are 2.
		balloonMaxLife = stageLevel / 2 + 4;
		balloonMinLife = balloonMaxLife >> 1;

		if (balloonMaxLife > 5)
		{
			balloonMaxLife = 5;
			balloonMinLife = balloonMaxLife >> 1;
		}

		// stageLevel 10 gives 80 - 2 = 78, so 78 of 100 rolls in spawnFish take a kind that a
		// balloon slot asks for.
		spawnChance = 80 - stageLevel / 5;
		// stageLevel 1 gives 10, which is capped to 4. From stageLevel 13 the formula itself gives 4, and
		// later maps go lower. Fish spawn only when animTick is a multiple of this value.
		fishInterval = 10 - (stageLevel - 1) / 2;

		if (fishInterval > 4)
		{
			fishInterval = 4;
		}
		else if (fishInterval == 0)
		{
			// stageLevel 21 and 22 make the formula 0, and spawnFish takes animTick %
			// fishInterval, so 1 is used instead.
			fishInterval = 1;
		}

		// Each new shot uses one round of ammo; stageLevel 15, for example, allows 4.
		if (stageLevel <= 10)
		{
			maxAmmo = 3;
		}
		else if (stageLevel <= 20)
		{
			maxAmmo = 4;
		}
		else if (stageLevel <= 30)
		{
			maxAmmo = 5;
		}
		else if (stageLevel <= 40)
		{
			maxAmmo = 6;
		}
		else
		{
			maxAmmo = 7;
		}

		ammo = maxAmmo;

		// starCount is the number of misses allowed: a wrong catch, an unprotected hazard hit and
		// an emptied meter each cost one, and drawTitle ends the round at 0.
		if (stageLevel <= 24)
		{
			starCount = 3;
		}
		else if (stageLevel <= 34)
		{
			starCount = 4;
		}
		else
		{
			starCount = 5;
		}
	}

	/**
	 * Keys are dispatched by BaseCanvas.stageState, which holds the current screen state; 64 is live
	 * play.
	 */
	public void onEnter(int keyCode)
	{
		switch (BaseCanvas.stageState)
		{
		case 64:
			switch (keyCode)
			{
			// Opens the item menu as stageState 80 with menuCount 1; states 80 to 83 handle its
			// keys further down.
			case -6:
				playEffect("/sound/popup");
				menuCount = 1;
				BaseCanvas.stageState = 80;

				break;
			case -5:
			case '5':
				// A dizzy player ignores the throw key. With no ammo and elementsCleared false,
				// the press stuns the player instead.
				if (boyState != 4)
				{
					if (ammo > 0 || elementsCleared)
					{
						// drawBoy releases the shot during the throw animation, and throwReady
						// lets only one shot leave per press.
						boyState = 3;
						throwReady = true;
						boyAnimFrame = 0;
					}
					else
					{
						boyState = 4;
						playEffect("/sound/dizzy");
						vibrateDevice();
						BaseCanvas.animTick = 0;
					}
				}
				break;
			// Opens the item panel, stageState 67, with item 1 preselected.
			case '*':
				playEffect("/sound/popup");
				BaseCanvas.selectedItem = 1;
				BaseCanvas.stageState = 67;
				break;
			// Loads the quest text and shows the mission status screen, stageState 65.
			case '#':
				playEffect("/sound/popup");
				BaseCanvas.animTick = 0;
				loadQuestText(BaseCanvas.currentGame, 6);
				BaseCanvas.stageState = 65;

				break;
			}

			break;
		case 67:
			handleMainMenuKeys(keyCode);
			break;
		case 60:
			handleSubMenuKeys(keyCode, BaseCanvas.currentGame);
			break;
		case 69:
			// adjustTargetScore sees the key first, then the mission counters are settled, and
			// handleMenuKeys runs last.
			adjustTargetScore(keyCode);
			switch (keyCode)
			{
			case -5:
			case '5':
				if (BaseCanvas.menuPage == 1)
				{
					BaseCanvas.animTick = 0;

					// menuMode 0 drops this round's counters. menuMode 1 keeps them, minus this
					// round's gains, only when itemCounts[13] holds at least 5; otherwise
					// handleMenuKeys shows page 2.
					switch (BaseCanvas.menuMode)
					{
					case 0:
						disableMissions();
						break;
					case 1:
						if (GameData.itemCounts[13] >= 5)
						{
							applyMissionDeltas();
						}

						break;
					}
				}
				else
				{
					// On any other menu page the counters are disabled as well.
					disableMissions();
				}

				break;
			}

			handleMenuKeys(keyCode);
			break;
		case 68:
			adjustTargetScore(keyCode);
			settleTimedScore(keyCode);
			break;
		case 61:
			handleCancelKey(keyCode);
			break;
		case 70:
			resetMissionProgress();
			handleStartKey(keyCode);
			break;
		case 65:
			handleExitKey(keyCode);
			break;
		case 100:
			handleConfirmKeys(keyCode, BaseCanvas.currentGame);
			break;
		case 62:
			handleHoldKey(keyCode);
			break;
		case 71:
			settleBonusScore(keyCode);
			break;
		case 80:
		case 81:
		case 82:
		case 83:
			// In state 81 with menuCount 2, page 1 and menuMode 1 take back this round's gains
			// when itemCounts[13] holds at least 5, the same rule as in state 69.
			if (BaseCanvas.stageState == 81 && menuCount == 2)
			{
				switch (keyCode)
				{
				case -5:
				case '5':
					if (BaseCanvas.menuPage == 1)
					{
						if (BaseCanvas.menuMode == 1 && GameData.itemCounts[13] >= 5)
						{
							applyMissionDeltas();
						}
					}
				}
			}
			handleStateKeys(keyCode, BaseCanvas.currentGame);
			break;
		}
	}

	/**
	 * Per-tick update for the round. animTick advances in every state, while playFrameCount and
	 * the end checks advance only in play. Running out of stars is checked first, so a frame that
	 * meets both conditions ends in failure (stageState 69).
	 */
	public void drawTitle()
	{
		BaseCanvas.animTick++;
		if (BaseCanvas.stageState == 64)
		{
			// playFrameCount advances only in live play, so every animation keyed on it freezes on
			// other screens.
			playFrameCount++;

			if (starCount == 0)
			{
				BaseCanvas.stageState = 69;
				BaseCanvas.animTick = 0;
				playEffect("/sound/fail");
				vibrateDevice();
			}
			else if (caughtCount >= targetCount)
			{
				playEffect("/sound/success");
				BaseCanvas.stageState = 68;
				BaseCanvas.animTick = 0;
			}
		}
	}

	/**
	 * This method draws and also advances state. Every state change is gated on stageState 64, so
	 * other screens redraw a still frame.
	 */
	private void drawBoy(Graphics graphics)
	{
		switch (boyState)
		{
		case 0:
			// Idle alternates between two frames on boyAnimFrame 0 and 1.
			if (boyAnimFrame % 2 == 0)
			{
				graphics.drawImage(boyImages[6], boyX, boyY + 1, 0);
			}
			else
			{
				graphics.drawImage(boyImages[7], boyX - 3, boyY, 0);
			}
			break;
		// On the first walking frame the looping step sound starts whenever no player is active.
		case 1:
			if (boyAnimFrame % 3 == 0)
			{
				graphics.drawImage(boyImages[3], boyX - 2, boyY, 0);
				if (!SoundPlayer.hasPlayer && BaseCanvas.stageState == 64)
				{
					playLooped("/sound/cmove", true);
				}
			}
			else if (boyAnimFrame % 3 == 1)
			{
				graphics.drawImage(boyImages[4], boyX + 1, boyY, 0);
			}
			else
			{
				graphics.drawImage(boyImages[5], boyX, boyY, 0);
			}
			break;
		case 2:
			if (boyAnimFrame % 3 == 0)
			{
				graphics.drawImage(boyImages[0], boyX + 2, boyY, 0);
				if (!SoundPlayer.hasPlayer && BaseCanvas.stageState == 64)
				{
					playLooped("/sound/cmove", true);
				}
			}
			else if (boyAnimFrame % 3 == 1)
			{
				graphics.drawImage(boyImages[1], boyX + 2, boyY, 0);
			}
			else
			{
				graphics.drawImage(boyImages[2], boyX + 1, boyY, 0);
			}
			break;
		case 3:
			// Frame 0 is the wind-up; frames 1 and 2 draw the release and try to launch the shot.
			if (boyAnimFrame % 3 == 0)
			{
				graphics.drawImage(boyImages[7], boyX - 3, boyY, 0);
			}
			else
			{
				graphics.drawImage(boyImages[8], boyX - 4, boyY + 1, 0);
				if (BaseCanvas.stageState == 64)
				{
					// The first free slot takes the shot, and clearing throwReady keeps the other
					// slots empty. If all three shots are in flight, throwReady stays set and the
					// next release frame tries again.
					for (int i = 0; i < throwX.length; i++)
					{
						if (!throwing[i] && ammo >= 1 && throwReady)
						{
							ammo--;
							throwX[i] = boyX + 10;
							throwY[i] = boyY + 10;
							throwing[i] = true;
							playEffect("/sound/throw02");
							throwReady = false;
						}
					}
				}
			}
			break;
		case 4:
			// The stun frames alternate on animTick parity.
			if (BaseCanvas.animTick % 2 == 0)
			{
				graphics.drawImage(boyImages[9], boyX + 1, boyY - 4, 0);
			}
			else
			{
				graphics.drawImage(boyImages[10], boyX - 1, boyY - 4, 0);
			}

			// animTick was set to 0 when the stun began, so it lasts about 21 ticks before the
			// last walking direction resumes.
			if (BaseCanvas.animTick > 20)
			{
				boyState = prevBoyState;
			}

			break;
		}
		// Each shot in flight is tested against the fish before it moves. It then falls 15 px per
		// play frame and is dropped once it reaches viewHeight - 55.
		for (int i = 0; i < throwX.length; i++)
		{
			if (throwing[i])
			{
				graphics.drawImage(arrowImages[0], throwX[i], throwY[i], 0);
				if (BaseCanvas.stageState == 64)
				{
					// Cleared before each test so handleCatch only sees a kind this shot hit.
					lastHitKind = -1;
					checkHit(i);
					if (throwY[i] < BaseCanvas.viewHeight - 55)
					{
						throwY[i] += 15;
					}
					else
					{
						throwing[i] = false;
					}
				}
			}
		}
		// ammo refills by one every 16 frames of play
		if (BaseCanvas.stageState == 64 && throwTimer++ > 15)
		{
			// The check compares the value from before the increment, so it fails for 0 through 15
			// and passes at 16: one round comes back every 17 play frames.
			throwTimer = 0;
			ammo++;

			// Refills never raise ammo above the per-map cap set in showResult.
			if (ammo > maxAmmo)
			{
				ammo = maxAmmo;
			}
		}

		// At 50 and above the halo alternates between two images each play frame.
		if (itemTimers[4] != 0)
		{
			// itemTimers[4] also blocks star loss in handleCatch. Below 50, the halo blinks on even
			// frames.
			if (itemTimers[4] < 50)
			{
				if (playFrameCount % 2 == 0)
				{
					BaseCanvas.graphics.drawImage(godImages[1], boyX - 19, boyY - 13, 0);
				}
			}
			else
			{
				BaseCanvas.graphics.drawImage(godImages[playFrameCount % 2], boyX - 19, boyY - 13, 0);
			}
		}

		graphics.drawImage(arrowImages[1], 141, BaseCanvas.viewHeight - 20, 0);
		graphics.drawImage(crossImage, 156, BaseCanvas.viewHeight - 19, 0);

		if (ammo != 10)
		{
			drawLargeNumber(ammo, 169, BaseCanvas.viewHeight - 21);
		}
		else
		{
			drawLargeNumber(ammo, 175, BaseCanvas.viewHeight - 21);
		}

		if (BaseCanvas.stageState == 64)
		{
			// Idle wraps 1 back to 0; other states wrap after frame 2.
			if (boyState == 0)
			{
				if (boyAnimFrame < 1)
				{
					boyAnimFrame++;
				}
				else
				{
					boyAnimFrame = 0;
				}
			}
			else if (boyAnimFrame < 2)
			{
				boyAnimFrame++;
			}
			else
			{
				// A throw lasts one 0-1-2 cycle, started from boyAnimFrame 0 by the key, which is
				// three play frames.
				if (boyState == 3)
				{
					boyState = prevBoyState;
				}

				boyAnimFrame = 0;
			}

			switch (boyState)
			{
			// Walking moves 7 px per play frame and bounces between x 25 and viewWidth - 50,
			// flipping boyState and prevBoyState together.
			case 1:
				boyX -= 7;
				prevBoyState = boyState;

				if (boyX < 25)
				{
					boyX = 25;
					boyState = 2;
					prevBoyState = 2;
				}

				break;
			case 2:
				boyX += 7;
				prevBoyState = boyState;
				if (boyX > BaseCanvas.viewWidth - 50)
				{
					boyX = BaseCanvas.viewWidth - 50;
					boyState = 1;
					prevBoyState = 1;
				}

				break;
			}
		}
	}

	/**
	 * Draws and advances the hit bursts. Each slot's effectFrame steps through hitEffectImages 0
	 * to 3, one per play frame, centered on the point checkHit recorded, and goes back to -1 after
	 * frame 3.
	 */
	private void drawShots(Graphics graphics)
	{
		for (int i = 0; i < fishSlots.length; i++)
		{
			if (fishSlots[i].effectFrame != -1)
			{
				graphics.drawImage(hitEffectImages[fishSlots[i].effectFrame],
						fishSlots[i].centerX - (hitEffectImages[fishSlots[i].effectFrame].getWidth() >> 1),
						fishSlots[i].centerY - (hitEffectImages[fishSlots[i].effectFrame].getHeight() >> 1), 0);
				if (BaseCanvas.stageState == 64)
				{
					fishSlots[i].effectFrame++;
				}
			}

			if (fishSlots[i].effectFrame > 3)
			{
				fishSlots[i].effectFrame = -1;
			}
		}
	}

	/**
	 * Tests shot arrowIdx against each active fish in slot order. The fish box is passed as x + 3
	 * with width - 6, and the shot's 3 x 3 tip sits at (throwX + 2, throwY + 16). Example: a fish
	 * at x 100 with width 29 gives a box from x 103 that is 23 px wide.
	 */
	private void checkHit(int arrowIdx)
	{
		for (int i = 0; i < fishSlots.length; i++)
		{
			if (!fishSlots[i].active || !rectsIntersect(fishSlots[i].x + 3, fishSlots[i].y,
					fishSlots[i].width - 6, fishSlots[i].height, throwX[arrowIdx] + 2,
					throwY[arrowIdx] + 16, 3, 3))
			{
				continue;
			}

			// The center is taken before the fish is freed, so the burst is placed on it.
			fishSlots[i].centerX = fishSlots[i].x + (fishSlots[i].width >> 1);
			fishSlots[i].centerY = fishSlots[i].y + (fishSlots[i].height >> 1);
			lastHitKind = fishSlots[i].kind;
			fishSlots[i].hit = true;
			// kinds 7 to 9 survive a hit and stun the boy instead
			if (fishSlots[i].kind != 7 && fishSlots[i].kind != 8 && fishSlots[i].kind != 9)
			{
				// A normal fish is removed and its burst starts at frame 0.
				fishSlots[i].active = false;
				fishSlots[i].effectFrame = 0;
			}
			else
			{
				// A hazard stays active; restarting effectTimer shows its hit bubble for the full
				// 10 frames.
				fishSlots[i].effectTimer = 0;
			}

			// Only the first fish touched counts, and the arrow is consumed. handleCatch runs on
			// every hit and decides between a catch and a penalty.
			throwing[arrowIdx] = false;
			handleCatch();

			return;
		}
	}

	/**
	 * Resolves lastHitKind against the balloons. A match takes one life from the oldest matching
	 * balloon and adds 5 to roundScore. A hazard without protection costs a star and stuns the
	 * player, and any other kind without protection costs a star. With itemTimers[4] nonzero,
	 * misses cost nothing.
	 */
	private void handleCatch()
	{
		boolean found = false;
		// Holds up to balloonSlots matching indices, with -1 for an empty entry.
		int matches[] = new int[balloonSlots];
		int matchCount = 0;

		for (int i = 0; i < matches.length; i++)
		{
			matches[i] = -1;
		}
		for (int i = 0; i < balloonSlots; i++)
		{
			// The balloon must be active, with life and meter left, and ask for this kind, so
			// balloons already caught or expired are skipped.
			if (balloons[i].life > 0 && balloons[i].meterValue > 0 && balloons[i].active
					&& lastHitKind == balloons[i].fishKind)
			{
				found = true;
				for (int j = 0; j < matches.length; j++)
				{
					if (matches[j] == -1)
					{
						matches[j] = i;
						// Setting j to the length ends the inner loop after the first empty entry,
						// so the matches are packed from index 0 upward.
						j = matches.length;
					}
				}
			}

		}

		if (found)
		{
			for (int i = 0; i < matches.length; i++)
			{
				if (matches[i] != -1)
				{
					matchCount++;
				}
			}

			// counted is only used for its length; the first matchCount entries of matches are the
			// real ones.
			int counted[] = new int[matchCount];
			int minSerial = balloons[matches[0]].serial;

			// the oldest matching balloon takes the catch
			selectedBalloon = 0;
			for (int i = 0; i < counted.length; i++)
			{
				// With <= a later slot wins a tie. Example: slots 0 and 2 match with serials 7 and
				// 4, so slot 2 takes the catch.
				if (balloons[matches[i]].serial <= minSerial)
				{
					minSerial = balloons[matches[i]].serial;
					selectedBalloon = matches[i];
				}
			}

			balloons[selectedBalloon].selected = true;
			// When life reaches 0 here, drawBalloons starts the celebration and later frees the
			// slot.
			balloons[selectedBalloon].life--;
			roundScore += 5;
			playEffect("/sound/plate");
		}
		else if (lastHitKind == 7 || lastHitKind == 8 || lastHitKind == 9)
		{
			if (itemTimers[4] == 0)
			{
				vibrateDevice();
				starCount--;
				if (starCount <= 0)
				{
					starCount = 0;
				}

				boyState = 4;
				BaseCanvas.animTick = 0;
				vibrateDevice();
				playEffect("/sound/dizzy");
				vibrateDevice();
			}
		}
		else if (itemTimers[4] == 0)
		{
			vibrateDevice();
			starCount--;
			if (starCount <= 0)
			{
				starCount = 0;
			}

			playEffect("/sound/swrong");
			vibrateDevice();
		}
	}

	/**
	 * Animates and draws the water band. Each of 13 columns moves its height by 1 per play frame,
	 * and barTop moves by 1 every third tick. Each rectangle runs from barTop + height with height
	 * 111 - height + barOffset, so its bottom edge stays at barTop + barOffset + 111.
	 */
	private void drawWaves(Graphics graphics)
	{
		if (BaseCanvas.stageState == 64)
		{
			for (int i = 0; i < waveHeights.length; i++)
			{
				// A column sinks until it drops below 0, then rises until it passes 1, so after
				// the first descent heights stay between -1 and 2. A column that starts at 4 needs
				// five frames to reach -1.
				if (waveDirections[i] == 0)
				{
					waveHeights[i]--;

					if (waveHeights[i] < 0)
					{
						waveDirections[i] = 1;
					}
				}
				else
				{
					waveHeights[i]++;

					if (waveHeights[i] > 1)
					{
						waveDirections[i] = 0;
					}
				}
			}

			// barTop rises only while it is below boyY + 30, and showResult starts it exactly
			// there. Each step happens every third tick.
			if (barRising)
			{
				if (barTop > boyY + 30)
				{
					if (BaseCanvas.animTick % 3 == 0)
					{
						barTop--;
						barOffset++;
					}
				}

			}
			else if (barTop < BaseCanvas.viewHeight - 80 && BaseCanvas.animTick % 3 == 0)
			{
				barTop++;
				barOffset--;
			}
		}

		graphics.setColor(0xB5DBFF);

		for (int i = 0; i < waveHeights.length; i++)
		{
			graphics.fillRect(0 + i * 20, barTop + waveHeights[i], 20, 111 - waveHeights[i] + barOffset);
		}
	}

	/**
	 * Draws the water band first, then the fixed scenery, the rising bubbles and three thin grey
	 * bars near the player and the water line.
	 */
	private void drawBackground(Graphics graphics)
	{
		drawWaves(graphics);
		graphics.drawImage(bgImages[4], 158, BaseCanvas.offsetY + 49, 0);
		graphics.drawImage(bgImages[4], 173, BaseCanvas.offsetY + 84, 0);
		graphics.drawImage(bgImages[4], 15, BaseCanvas.offsetY + 65, 0);
		graphics.drawImage(bgImages[0], BaseCanvas.panelX - 90, waterY - 32, 0);
		graphics.drawImage(bgImages[0], BaseCanvas.panelX - 20, waterY - 32, 0);
		graphics.drawImage(bgImages[0], BaseCanvas.panelX + 40, waterY - 32, 0);
		graphics.drawImage(bgImages[0], BaseCanvas.panelX + 55, waterY - 32, 0);
		graphics.drawImage(bgImages[1], BaseCanvas.panelX - 75, waterY - 47, 0);
		graphics.drawImage(bgImages[1], BaseCanvas.panelX - 35, waterY - 47, 0);
		graphics.drawImage(bgImages[1], BaseCanvas.panelX + 80, waterY - 47, 0);

		// A bubble below barTop + 10 rises 2 to 3 px per play frame while wobbling 1 px sideways;
		// at or above that line it is placed again at the bottom.
		for (int i = 0; i < bubbleX.length; i++)
		{
			if (bubbleY[i] > barTop + 10)
			{
				if (BaseCanvas.stageState == 64)
				{
					bubbleY[i] -= nextRandom(2, 3);
					if (BaseCanvas.animTick % 2 == 0)
					{
						bubbleX[i]--;
					}
					else
					{
						bubbleX[i]++;
					}
				}

				// Only bubbles above offsetY + 265 are drawn, so a replaced bubble starts hidden,
				// with bubbles staggered 10 px per index.
				if (BaseCanvas.offsetY + 265 > bubbleY[i])
				{
					graphics.drawImage(bgImages[bubbleKind[i]], bubbleX[i], bubbleY[i], 0);
				}
			}
			else
			{
				bubbleX[i] = nextRandom(20, BaseCanvas.viewWidth - 25);
				bubbleY[i] = BaseCanvas.offsetY + 265 + i * 10;
				bubbleKind[i] = nextRandom(2, 3);
			}
		}

		graphics.setColor(0xC8C8C8);
		graphics.fillRect(BaseCanvas.panelX - 100, boyY + 24, 81, 4);
		graphics.fillRect(BaseCanvas.panelX - 20, boyY + 25, 120, 4);
		graphics.fillRect(BaseCanvas.panelX - 100, waterY - 7, 201, 1);
	}

	/**
	 * Draws a 3 px track of the given width, then the filled part, value * width / maxValue.
	 * Example: value 210 of 420 with width 20 fills 10 px. maxValue must be nonzero; balloons pass
	 * meterMax, which is at least 400.
	 */
	public void drawMeter(Graphics graphics, int dstX, int dstY, int value, int maxValue, int width, int height, int trackColor, int fillColor)
	{
		graphics.setColor(trackColor);
		graphics.fillRect(dstX, dstY, width, 3);
		graphics.setColor(fillColor);
		graphics.fillRect(dstX, dstY, value * width / maxValue, 3);
	}

	/**
	 * Fills at most one free balloon slot per call, and only on ticks where animTick is a multiple
	 * of the interval: 20, or 40 while itemTimers[3] is nonzero.
	 */
	private void spawnBalloon()
	{
		int interval;

		if (itemTimers[3] == 0)
		{
			interval = balloonInterval;
		}
		else
		{
			interval = balloonInterval * 2;
		}

		for (int i = 0; i < balloonSlots; i++)
		{
			if (!balloons[i].active && BaseCanvas.animTick % interval == 0)
			{
				balloons[i].seat = nextRandom(0, 5);

				// seat is the balloon's place (0 to 5), and seatUsed keeps seats unique. This loop
				// ends because at most balloonSlots (never above 6) balloons are active and each
				// holds one seat, so while a slot is free at least one seat is free. Every path
				// that deactivates a balloon must clear its seatUsed entry, or this loop can spin
				// forever.
				while (seatUsed[balloons[i].seat] == 1)
				{
					balloons[i].seat = nextRandom(0, 5);
				}

				activeBalloons++;
				seatUsed[balloons[i].seat] = 1;
				balloons[i].timer = 10;
				balloons[i].selectTimer = 5;
				balloons[i].side = nextRandom(0, 1);
				// Kinds range from 0 to fishKinds - 1, so stageLevel 1 asks only for kinds 0 and
				// 1.
				balloons[i].fishKind = nextRandom(0, fishKinds - 1);
				balloons[i].life = nextRandom(balloonMinLife, balloonMaxLife);
				// Example: life 3 gives (20 + 1) * 10 * 2 = 420.
				balloons[i].meterMax = (20 + balloons[i].life / 2) * 10 * 2;
				balloons[i].meterValue = balloons[i].meterMax;
				balloons[i].active = true;
				balloons[i].selected = false;
				// The serial rises by one per spawn, so a lower serial means an older balloon.
				balloons[i].serial = balloonSerial;
				balloonSerial++;

				switch (balloons[i].seat)
				{
				case 0:
					// Seats 0 to 3 form the top row, and seats 4 and 5 the lower row; drawBalloons
					// picks its layout with seat <= 3.
					balloons[i].x = 35;
					balloons[i].y = BaseCanvas.offsetY + 75;

					break;
				case 1:
					balloons[i].x = 90;
					balloons[i].y = BaseCanvas.offsetY + 75;

					break;
				case 2:
					balloons[i].x = 145;
					balloons[i].y = BaseCanvas.offsetY + 75;

					break;
				case 3:
					balloons[i].x = 200;
					balloons[i].y = BaseCanvas.offsetY + 75;

					break;
				case 4:
					balloons[i].x = 70;
					balloons[i].y = BaseCanvas.offsetY + 101;

					break;
				case 5:
					balloons[i].x = 179;
					balloons[i].y = BaseCanvas.offsetY + 101;

					break;
				}

				return;
			}
		}
	}

	/**
	 * Fills at most one free fish slot per call, on ticks where animTick is a multiple of
	 * fishInterval. A slot whose burst is still playing is not reused.
	 */
	private void spawnFish()
	{
		int wantedKinds[] = new int[balloonSlots];

		// The kind is read whether or not the balloon is active, so an empty slot offers its last
		// kind, or 0 before its first spawn.
		for (int i = 0; i < balloonSlots; i++)
		{
			wantedKinds[i] = balloons[i].fishKind;
		}
		for (int i = 0; i < fishSlots.length; i++)
		{
			if (!fishSlots[i].active && BaseCanvas.animTick % fishInterval == 0 && fishSlots[i].effectFrame == -1)
			{
				// Worked split for stageLevel 1 (spawnChance 80): rolls 1 to 80 take the fishKind of a
				// random balloon slot. Rolls 81 to 95 pick a kind from balloonSlots to 6, and
				// rolls 96 to 100 pick a hazard kind from 7 to 9.
				int roll = nextRandom(1, 100);

				if (roll <= spawnChance)
				{
					fishSlots[i].kind = wantedKinds[nextRandom(0, balloonSlots - 1)];
				}
				else
				{
					if (roll <= spawnChance + 15 + stageLevel / 5)
					{
						// Kinds from balloonSlots to 6 match a balloon only when fishKinds exceeds
						// balloonSlots and the kind is below fishKinds.
						fishSlots[i].kind = nextRandom(balloonSlots, 6);
					}
					else
					{
						fishSlots[i].kind = nextRandom(7, 9);
					}
				}

				fishSlots[i].direction = nextRandom(0, 1);
				fishSlots[i].verticalDir = nextRandom(0, 1);
				fishSlots[i].turned = false;
				fishSlots[i].hit = false;
				switch (fishSlots[i].kind)
				{
				case 0:
					fishSlots[i].width = 29;
					fishSlots[i].height = 31;

					break;
				case 1:
					fishSlots[i].width = 36;
					fishSlots[i].height = 20;

					break;
				case 2:
					fishSlots[i].width = 40;
					fishSlots[i].height = 15;

					break;
				case 3:
					fishSlots[i].width = 29;
					fishSlots[i].height = 27;

					break;
				case 4:
					fishSlots[i].width = 23;
					fishSlots[i].height = 26;

					break;
				case 5:
					fishSlots[i].width = 31;
					fishSlots[i].height = 22;

					break;
				case 6:
					fishSlots[i].width = 31;
					fishSlots[i].height = 26;

					break;
				case 7:
					fishSlots[i].width = 47;
					fishSlots[i].height = 26;

					break;
				case 8:
					fishSlots[i].width = 53;
					fishSlots[i].height = 27;

					break;
				case 9:
					fishSlots[i].width = 48;
					fishSlots[i].height = 27;

					break;
				}

				// The fish starts just outside the view on the side it swims from.
				if (fishSlots[i].direction == 0)
				{
					fishSlots[i].x = BaseCanvas.viewWidth;
				}
				else
				{
					fishSlots[i].x = -fishSlots[i].width;
				}

				// Kind 3 stays in the bottom lane at viewHeight - 28 - height and moves more
				// slowly; other kinds start anywhere between barTop + 10 and that lane.
				if (fishSlots[i].kind != 3)
				{
					fishSlots[i].y = nextRandom(barTop + 10,
							BaseCanvas.viewHeight - 28 - fishSlots[i].height);
					fishSlots[i].speed = nextRandom(3, 5);
				}
				else
				{
					fishSlots[i].y = BaseCanvas.viewHeight - 28 - fishSlots[i].height;
					fishSlots[i].speed = nextRandom(2, 3);
				}

				fishSlots[i].active = true;

				return;
			}
		}

	}

	/**
	 * Spawns fish during play, draws every active fish with a two-frame animation, then moves it.
	 * Hazards also draw their hit bubble. Outside stageState 64 the fish are only drawn.
	 */
	private void drawFish(Graphics graphics)
	{
		int period = 0;

		// With itemTimers[3] running, fish spawn even while itemTimers[2] is set; otherwise
		// itemTimers[2] stops spawning.
		if (BaseCanvas.stageState == 64)
		{
			if (itemTimers[3] == 0)
			{
				if (itemTimers[2] == 0)
				{
					spawnFish();
				}
			}
			else
			{
				spawnFish();
			}
		}

		for (int i = 0; i < fishSlots.length; i++)
		{
			if (fishSlots[i].active)
			{

				// While playing, the flap period is re-rolled each frame between 4 and 12. Other
				// screens use a fixed 4, and playFrameCount is frozen there, so the sprite holds
				// still.
				if (BaseCanvas.stageState == 64)
				{
					period = nextRandom(4, 12);
				}
				else
				{
					period = 4;
				}

				if (fishSlots[i].direction == 0)
				{
					switch (fishSlots[i].kind)
					{
					case 0:
						// The first frame shows for the lower half of each period. Example: period
						// 6 and playFrameCount 7 give 7 % 6 = 1, which is below 3, so the first
						// frame is drawn.
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[0], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[1], fishSlots[i].x + 1, fishSlots[i].y, 0);
						}

						break;
					case 1:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[4], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[5], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 2:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[8], fishSlots[i].x - 3, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[9], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 3:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[12], fishSlots[i].x, fishSlots[i].y + 5, 0);
						}
						else
						{
							graphics.drawImage(fishImages[13], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 4:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[14], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[15], fishSlots[i].x, fishSlots[i].y + 3, 0);
						}

						break;
					case 5:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[16], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[17], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 6:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[20], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[21], fishSlots[i].x, fishSlots[i].y, 0);
						}
						break;
					case 7:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[24], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[25], fishSlots[i].x + 1, fishSlots[i].y - 2, 0);
						}

						// The hit bubble floats above the hazard and bobs 1 px on effectTimer
						// parity.
						if (fishSlots[i].effectTimer < 10)
						{
							fishSlots[i].effectTimer++;
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x - 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					case 8:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[28], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[29], fishSlots[i].x, fishSlots[i].y + 2, 0);
						}

						if (fishSlots[i].effectTimer < 10)
						{
							fishSlots[i].effectTimer++;
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x - 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					case 9:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[32], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[33], fishSlots[i].x, fishSlots[i].y, 0);
						}

						if (fishSlots[i].effectTimer < 10)
						{
							fishSlots[i].effectTimer++;
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x - 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					}

				}
				else
				{
					switch (fishSlots[i].kind)
					{
					case 0:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[2], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[3], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 1:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[6], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[7], fishSlots[i].x + 3, fishSlots[i].y, 0);
						}

						break;
					case 2:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[10], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[11], fishSlots[i].x + 3, fishSlots[i].y, 0);
						}

						break;
					case 3:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[12], fishSlots[i].x, fishSlots[i].y + 5, 0);
						}
						else
						{
							graphics.drawImage(fishImages[13], fishSlots[i].x, fishSlots[i].y, 0);
						}

						break;
					case 4:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[14], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[15], fishSlots[i].x, fishSlots[i].y + 3, 0);
						}

						break;
					case 5:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[18], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[19], fishSlots[i].x + 1, fishSlots[i].y, 0);
						}

						break;
					case 6:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[22], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[23], fishSlots[i].x + 1, fishSlots[i].y, 0);
						}

						break;
					case 7:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[26], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[27], fishSlots[i].x - 3, fishSlots[i].y - 2, 0);
						}

						if (fishSlots[i].effectTimer < 10)
						{
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x + 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}

							fishSlots[i].effectTimer++;
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					case 8:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[30], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[31], fishSlots[i].x - 2, fishSlots[i].y + 2, 0);
						}

						if (fishSlots[i].effectTimer < 10)
						{
							fishSlots[i].effectTimer++;
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x - 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					case 9:
						if (playFrameCount % period < (period >> 1))
						{
							graphics.drawImage(fishImages[34], fishSlots[i].x, fishSlots[i].y, 0);
						}
						else
						{
							graphics.drawImage(fishImages[35], fishSlots[i].x + 4, fishSlots[i].y, 0);
						}

						if (fishSlots[i].effectTimer < 10)
						{
							fishSlots[i].effectTimer++;
							if (fishSlots[i].hit)
							{
								graphics.drawImage(jummaImages[7], fishSlots[i].x - 5,
										fishSlots[i].y - 15 - fishSlots[i].effectTimer % 2, 0);
							}
						}
						else
						{
							fishSlots[i].effectTimer = 0;
							fishSlots[i].hit = false;
						}

						break;
					}
				}

				// No movement happens outside stageState 64.
				if (BaseCanvas.stageState != 64)
				{
					continue;
				}

				// Every third play frame, each fish except kind 3 rolls a new vertical drift
				// direction.
				if (playFrameCount % 3 == 0 && fishSlots[i].kind != 3)
				{
					fishSlots[i].verticalDir = nextRandom(0, 1);
				}

				if (fishSlots[i].direction == 0)
				{
					// With itemTimers[3] at 0, itemTimers[2] freezes horizontal movement. With
					// itemTimers[3] running, fish move only on its even values, which is about
					// half speed.
					if (itemTimers[3] == 0)
					{
						if (itemTimers[2] == 0)
						{
							fishSlots[i].x -= fishSlots[i].speed;
						}
					}
					else if (itemTimers[3] % 2 == 0)
					{
						fishSlots[i].x -= fishSlots[i].speed;
					}

					// A fish that has fully left the view frees its slot.
					if (fishSlots[i].x < -fishSlots[i].width)
					{
						fishSlots[i].active = false;
					}

					// kind 3 may turn around once
					if (fishSlots[i].kind == 3 && !fishSlots[i].turned
							&& fishSlots[i].x < BaseCanvas.viewWidth - 70 - fishSlots[i].width
							&& BaseCanvas.animTick % nextRandom(20, 30) == 0)
					{
						fishSlots[i].direction = 1;
						fishSlots[i].turned = true;
					}

				}
				else
				{
					if (itemTimers[3] == 0)
					{
						if (itemTimers[2] == 0)
						{
							fishSlots[i].x += fishSlots[i].speed;
						}
					}
					else if (itemTimers[3] % 2 == 0)
					{
						fishSlots[i].x += fishSlots[i].speed;
					}

					if (fishSlots[i].x > BaseCanvas.viewWidth)
					{
						fishSlots[i].active = false;
					}

					// Mirror of the left-moving case: once past x 70, a kind 3 fish may turn back
					// left.
					if (fishSlots[i].kind == 3 && !fishSlots[i].turned && fishSlots[i].x > 70
							&& BaseCanvas.animTick % nextRandom(20, 30) == 0)
					{
						fishSlots[i].direction = 0;
						fishSlots[i].turned = true;
					}
				}

				// Vertical drift follows the same itemTimers gating as horizontal movement.
				if (itemTimers[3] == 0)
				{
					if (itemTimers[2] == 0)
					{
						if (fishSlots[i].verticalDir == 0)
						{
							if (fishSlots[i].y > barTop + 10)
							{
								if (fishSlots[i].kind != 3)
								{
									fishSlots[i].y -= nextRandom(1, 2);
								}
								else
								{
									// Kind 3 hops 20 px up on a random tick and sets verticalDir
									// to 1, so the next moving frame drops it 20 px back down.
									if (BaseCanvas.animTick % nextRandom(20, 30) == 0)
									{
										fishSlots[i].y -= 20;
										fishSlots[i].verticalDir = 1;
									}
								}

								// The result is clamped so a fish never rises above barTop + 10.
								if (fishSlots[i].y < barTop + 10)
								{
									fishSlots[i].y = barTop + 10;
								}
							}

						}
						else
						{
							if (fishSlots[i].y < BaseCanvas.viewHeight - 28 - fishSlots[i].height)
							{
								if (fishSlots[i].kind != 3)
								{
									fishSlots[i].y += nextRandom(1, 2);
								}
								else
								{
									fishSlots[i].y += 20;
									fishSlots[i].verticalDir = 0;
								}

								// The result is clamped so a fish never sinks below the bottom
								// lane.
								if (fishSlots[i].y > BaseCanvas.viewHeight - 28 - fishSlots[i].height)
								{
									fishSlots[i].y = BaseCanvas.viewHeight - 28 - fishSlots[i].height;
								}

							}
						}
					}
				}
				else
				{
					if (itemTimers[3] % 2 == 0)
					{
						if (fishSlots[i].verticalDir == 0)
						{
							if (fishSlots[i].y > barTop + 10)
							{
								if (fishSlots[i].kind != 3)
								{
									fishSlots[i].y -= nextRandom(1, 2);
								}
								else
								{
									if (BaseCanvas.animTick % nextRandom(20, 30) == 0)
									{
										fishSlots[i].y -= 20;
										fishSlots[i].verticalDir = 1;
									}
								}

								if (fishSlots[i].y < barTop + 10)
								{
									fishSlots[i].y = barTop + 10;
								}
							}

						}
						else
						{
							if (fishSlots[i].y < BaseCanvas.viewHeight - 28 - fishSlots[i].height)
							{
								if (fishSlots[i].kind != 3)
								{
									fishSlots[i].y += nextRandom(1, 2);
								}
								else
								{
									fishSlots[i].y += 20;
									fishSlots[i].verticalDir = 0;
								}

								if (fishSlots[i].y > BaseCanvas.viewHeight - 28 - fishSlots[i].height)
								{
									fishSlots[i].y = BaseCanvas.viewHeight - 28 - fishSlots[i].height;
								}

							}
						}

					}
				}

			}

		}

	}

	/**
	 * Spawns balloons during play, then draws and updates each of the first balloonSlots: the
	 * request card with fish icon, count and meter while it is open, and the figure in one of four
	 * poses. A second pass over all six slots draws the bubbles on top.
	 */
	private void drawBalloons(Graphics graphics)
	{
		if (BaseCanvas.stageState == 64)
		{
			if (itemTimers[3] == 0)
			{
				if (itemTimers[2] == 0)
				{
					spawnBalloon();
				}
			}
			else
			{
				spawnBalloon();
			}
		}

		for (int i = 0; i < balloonSlots; i++)
		{
			if (balloons[i].active)
			{
				// The request card is shown only while both meter and life remain.
				if (0 < balloons[i].meterValue && 0 < balloons[i].life)
				{
					if (balloons[i].seat <= 3)
					{
						graphics.drawImage(balloonImages[0], balloons[i].x - 22, balloons[i].y - 30, 0);
						graphics.drawImage(balloonImages[1], balloons[i].x - 9, balloons[i].y - 2, 0);
						graphics.drawImage(crossImage, balloons[i].x + 10, balloons[i].y - 19, 0);
					}
					else
					{
						graphics.drawImage(balloonImages[0], balloons[i].x - 63, balloons[i].y - 6, 0);
						graphics.drawImage(balloonImages[2], balloons[i].x - 12, balloons[i].y + 7, 0);
						graphics.drawImage(crossImage, balloons[i].x - 31, balloons[i].y + 6, 0);
					}

					switch (balloons[i].fishKind)
					{
					case 0:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[0], balloons[i].x - 20, balloons[i].y - 29, 0);
						}
						else
						{
							graphics.drawImage(fishImages[0], balloons[i].x - 61, balloons[i].y - 5, 0);
						}

						break;
					case 1:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[4], balloons[i].x - 23, balloons[i].y - 24, 0);
						}
						else
						{
							graphics.drawImage(fishImages[4], balloons[i].x - 64, balloons[i].y, 0);
						}

						break;
					case 2:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[9], balloons[i].x - 24, balloons[i].y - 21, 0);
						}
						else
						{
							graphics.drawImage(fishImages[9], balloons[i].x - 65, balloons[i].y + 3, 0);
						}

						break;
					case 3:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[12], balloons[i].x - 21, balloons[i].y - 26, 0);
						}
						else
						{
							graphics.drawImage(fishImages[12], balloons[i].x - 62, balloons[i].y - 2, 0);
						}

						break;
					case 4:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[14], balloons[i].x - 19, balloons[i].y - 28, 0);
						}
						else
						{
							graphics.drawImage(fishImages[14], balloons[i].x - 60, balloons[i].y - 4, 0);
						}
						break;
					case 5:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[16], balloons[i].x - 20, balloons[i].y - 27, 0);
						}
						else
						{
							graphics.drawImage(fishImages[16], balloons[i].x - 62, balloons[i].y - 2, 0);
						}
						break;
					case 6:
						if (balloons[i].seat <= 3)
						{
							graphics.drawImage(fishImages[20], balloons[i].x - 23, balloons[i].y - 27, 0);
						}
						else
						{
							graphics.drawImage(fishImages[20], balloons[i].x - 62, balloons[i].y, 0);
						}

						break;
					}

					// While selected, the count bobs 1 px with playFrameCount.
					if (balloons[i].seat <= 3)
					{
						if (balloons[i].selected)
						{
							drawLargeNumber(balloons[i].life, balloons[i].x + 19,
									balloons[i].y - 21 + playFrameCount % 2);
						}
						else
						{
							drawLargeNumber(balloons[i].life, balloons[i].x + 19, balloons[i].y - 21);
						}

						// The meter is drawn in red on black.
						drawMeter(graphics, balloons[i].x + 11, balloons[i].y - 4,
								balloons[i].meterValue, balloons[i].meterMax, 20, 3, 0,
								0xFF0000);
					}
					else
					{
						if (balloons[i].selected)
						{
							drawLargeNumber(balloons[i].life, balloons[i].x - 22,
									balloons[i].y + 3 + playFrameCount % 2);
						}
						else
						{
							drawLargeNumber(balloons[i].life, balloons[i].x - 22, balloons[i].y + 3);
						}

						drawMeter(graphics, balloons[i].x - 31, balloons[i].y + 20,
								balloons[i].meterValue, balloons[i].meterMax, 20, 3, 0,
								0xFF0000);
					}

				}

				// Life 0 means the request was fulfilled: the celebration pose plays while the
				// timer runs down.
				if (0 >= balloons[i].life)
				{
					if (playFrameCount % 4 > 1)
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 10, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 12, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y - 3, 0);
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[4], balloons[i].x + 7, balloons[i].y + 3, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[4], balloons[i].x + 6, balloons[i].y + 5, 0);
						}

					}
					else
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 13, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 15, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y, 0);
					}

					if (BaseCanvas.stageState == 64)
					{
						// The timer is still 10 from spawn, so the first caught frame plays the
						// sound. Ten frames count it down to 0, and the eleventh frees the seat
						// and counts the catch.
						if (balloons[i].timer == 10)
						{
							playEffect("/sound/accept");
						}

						if (balloons[i].timer > 0)
						{
							balloons[i].timer--;
						}
						else
						{
							balloons[i].active = false;
							seatUsed[balloons[i].seat] = 0;
							activeBalloons--;
							caughtCount++;
							// Every catch counts toward mission slot 0; kind 0 also counts toward
							// slot 1 and kind 4 toward slot 2.
							tryCompleteMission(BaseCanvas.currentGame, 0, false);
							if (balloons[i].fishKind == 0)
							{
								tryCompleteMission(BaseCanvas.currentGame, 1, false);
							}

							if (balloons[i].fishKind == 4)
							{
								tryCompleteMission(BaseCanvas.currentGame, 2, false);
							}
						}

					}

				}
				else if (balloons[i].selected)
				{
					if (playFrameCount % 4 > 1)
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 10, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 12, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y - 3, 0);

						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[4], balloons[i].x + 7, balloons[i].y + 3, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[4], balloons[i].x + 6, balloons[i].y + 5, 0);
						}

					}
					else
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 13, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 15, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y, 0);
					}

					if (BaseCanvas.stageState == 64)
					{
						// The highlight ends after six play frames and selectTimer is set back to
						// 5 for the next catch.
						if (balloons[i].selectTimer > 0)
						{
							balloons[i].selectTimer--;
						}
						else
						{
							balloons[i].selectTimer = 5;
							balloons[i].selected = false;
						}

					}

				}
				else if (balloons[i].meterValue <= 0)
				{
					if (playFrameCount % 4 > 1)
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 10, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 12, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y - 3, 0);

						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[5], balloons[i].x + 7, balloons[i].y + 3, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[5], balloons[i].x + 6, balloons[i].y + 5, 0);
						}

					}
					else
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 13, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 15, 0);
						}

						graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y, 0);
					}

				}
				else
				{
					if (balloons[i].side == 0)
					{
						graphics.drawImage(jummaImages[2], balloons[i].x, balloons[i].y + 13, 0);
					}
					else
					{
						graphics.drawImage(jummaImages[2], balloons[i].x - 1, balloons[i].y + 15, 0);
					}

					graphics.drawImage(jummaImages[balloons[i].side], balloons[i].x, balloons[i].y, 0);

					// A random divisor from 3 to 6 gives a remainder above 3 only with 5 or 6, so
					// the extra frame shows now and then.
					if (playFrameCount % nextRandom(3, 6) > 3 && BaseCanvas.stageState == 64)
					{
						if (balloons[i].side == 0)
						{
							graphics.drawImage(jummaImages[3], balloons[i].x + 9, balloons[i].y + 7, 0);
						}
						else
						{
							graphics.drawImage(jummaImages[3], balloons[i].x + 7, balloons[i].y + 10, 0);
						}

					}
				}

				if (BaseCanvas.stageState == 64)
				{
					// Meter drain and timeouts step only on every third play frame.
					if (playFrameCount % 3 != 0)
					{
						continue;
					}

					// At full rate a 420 meter lasts 420 steps, which is 1260 play frames; with
					// itemTimers[3] running it drains only on even timer values.
					if (balloons[i].meterValue > 0)
					{
						if (balloons[i].life > 0)
						{
							if (itemTimers[3] == 0)
							{
								balloons[i].meterValue--;
							}
							else if (itemTimers[3] % 2 == 0)
							{
								balloons[i].meterValue--;
							}
						}

						// The star is lost once, on the step where the meter first reaches 0,
						// because this branch needs meterValue above 0 on entry.
						if (balloons[i].meterValue <= 0)
						{
							starCount--;
							if (starCount <= 0)
							{
								starCount = 0;
							}
						}
					}
					else
					{
						// From 10 the timer takes seven steps down to 3, which is 21 play frames;
						// the sound plays on the step that reaches 9 and the slot is freed on the
						// step that reaches 3.
						if (balloons[i].timer > 3)
						{
							balloons[i].timer--;
						}

						if (balloons[i].timer == 9)
						{
							playEffect("/sound/despari");
						}

						if (balloons[i].timer == 3)
						{
							balloons[i].active = false;
							seatUsed[balloons[i].seat] = 0;
							activeBalloons--;
						}
					}
				}
			}
		}

		// Bubbles are drawn after all figures so they overlap them: the happy bubble for a
		// selected or caught balloon, and the other for an emptied meter.
		for (int i = 0; i < balloons.length; i++)
		{
			if (balloons[i].active)
			{

				if (0 < balloons[i].life)
				{
					if (balloons[i].selected)
					{
						graphics.drawImage(jummaImages[6], balloons[i].x - 10,
								balloons[i].y - 10 - playFrameCount % 2, 0);
					}
					else if (balloons[i].meterValue <= 0)
					{
						graphics.drawImage(jummaImages[7], balloons[i].x - 14,
								balloons[i].y - 10 - playFrameCount % 2, 0);

					}

				}
				else
				{
					graphics.drawImage(jummaImages[6], balloons[i].x - 10,
							balloons[i].y - 10 - playFrameCount % 2, 0);
				}

			}
		}

	}

	/**
	 * The background is drawn first, then the layers for the current state. Only state 64 draws
	 * shots and calls drawItemEffects. Other states reuse the draw methods, which skip all
	 * movement when stageState is not 64.
	 */
	public void drawFrameDecor()
	{
		drawHud();
		drawStatusBar(caughtCount, targetCount);
		drawAlarm();
		drawBackground(BaseCanvas.graphics);
		switch (BaseCanvas.stageState)
		{
		// During play the balloons update first, then the fish, the bursts and the player. A hit
		// found while drawing the player changes the balloons only on the next frame.
		case 64:
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawShots(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			drawItemEffects();
			break;
		case 65:
			BaseCanvas.gameData.drawBackground();
			drawStatusPanel(BaseCanvas.currentGame);
			// A progress value of -1 here means that slot is disabled for this round.
			drawMissionResult(BaseCanvas.currentGame, missionTargets[0], missionProgress[0], missionTargets[1],
					missionProgress[1], missionTargets[2], missionProgress[2]);
			drawFrame();
			break;
		case 66:
			// Like states 68, 69 and 62, this draws the field without drawShots, and the draw
			// methods skip movement outside 64, so the field stays still behind the overlay.
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			drawQuestScene();
			break;
		case 68:
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			drawLevelIntro();
			break;
		case 69:
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			drawContinueDialog();
			break;
		case 70:
			drawFrame();
			drawRankScreen(BaseCanvas.currentGame, runScore);
			break;
		case 67:
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawShots(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			drawItemPanel();
			break;
		case 60:
			drawFrame();
			drawSubMenu(BaseCanvas.currentGame);
			drawFrame();
			break;
		case 61:
			BaseCanvas.gameData.drawBackground();
			drawStatusPanel(BaseCanvas.currentGame);
			drawMissionPanel(BaseCanvas.currentGame);
			drawFrame();
			break;
		case 100:
			drawReturnDialog();
			break;
		case 62:
			drawBalloons(BaseCanvas.graphics);
			drawFish(BaseCanvas.graphics);
			drawBoy(BaseCanvas.graphics);
			drawFrame();
			updateAnimation();
			break;
		case 71:
			drawFrame();
			drawClearScene();
			break;
		case 80:
			drawFrame();
			drawItemMenu(BaseCanvas.currentGame, menuCount);
			break;
		case 81:
			drawFrame();
			drawCoupon(BaseCanvas.currentGame);
			break;
		case 82:
			drawFrame();
			drawHelpLine(BaseCanvas.currentGame);
			break;
		case 83:
			drawFrame();
			drawSubMenu(BaseCanvas.currentGame);
			break;
		}
	}

}
