/*
 * Runs a grid routing minigame. A map resource fills a tile grid, walkers appear at spawn cells
 * and move in one heading at a time, and arrow and switch tiles turn them until they reach a goal
 * tile, where a matching kind scores and a mismatch costs a star. The player cycles switch tiles
 * with keys 1 to 9 through selectGuide. Each frame drawFrameDecor draws the tiles, which also
 * refreshes each tile's screen position, then drawWalkers spawns, sorts, collides, applies tiles
 * and moves walkers, while drawTitle counts ticks and moves to state 68 on reaching the success
 * target or to 69 at zero stars. onEnter routes keys by stageState, and the slot counters track
 * three missions that pay into GameData.itemCounts[13] when met.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WalkLevel
  extends LevelScreen
{
  /**
   * Eight sprites indexed as direction plus variant times 4, so variant 0 uses 0 to 3 and variant
   * 1 uses 4 to 7.
   */
  Image[] characterImages;
  /**
   * Index 6 is drawn above every walker. Indices 1 to 5 are the badges picked by kind minus 4 for
   * kinds 5 to 9.
   */
  Image[] guideImages;
  /**
   * Indexed by tile type for types 0 to 22. Indices 19 to 22 also serve as the arrow pictures for
   * headings 0 to 3 on switch tiles.
   */
  Image[] tileImages;
  /**
   * Row and column of the switch cell for each guide marker 1 to 9, at index marker minus 1.
   * Entries for markers absent from the map stay at 0, 0.
   */
  int[][] guidePositions;
  /**
   * Column then row, the reverse order of guidePositions, for up to five spawn cells taken from
   * markers 20 to 23. spawnCount says how many entries are valid.
   */
  int[][] spawnPositions;
  int spawnCount;
  /**
   * Number of valid entries in kinds. spawnWalker picks among kinds[0] to kinds[kindCount - 1].
   */
  int kindCount;
  int difficultyTier;
  /**
   * Indexed [row][col], 13 rows by 12 columns. loadMap fills only mapHeight rows by mapWidth
   * columns of it.
   */
  Tile[][] tiles;
  /**
   * Pool of eight walkers. Only the first walkerCount slots are spawned, sorted and updated.
   */
  Walker[] walkers;
  /**
   * Highest switch level per switch type, at index type minus 23. Types 23 to 28 have levels 0 and
   * 1, types 29 to 32 have 0 to 2, and type 33 has 0 to 3.
   */
  int[] tileValueRanges = { 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 3 };
  /**
   * Goal types 5 to 9 found in the map, one entry per goal cell. A type found on two cells is
   * twice as likely to be picked as a walker's kind.
   */
  int[] kinds = { -1, -1, -1, -1, -1 };
  /**
   * Pixel position of cell 0, 0. originY follows offsetY as it stands when initLevel runs.
   */
  int originX;
  int originY;
  /**
   * Deliveries this round. drawTitle compares it with successTarget.
   */
  int successCount;
  int successTarget;
  /**
   * Ticks between spawn attempts. Only ticks where animTick is a multiple of it can spawn.
   */
  int spawnPeriod;
  int reserved1;
  int reserved2;
  int reserved3;
  /**
   * Cell size in pixels. Walker x and y are cell centres, the cell origin plus tileSize >> 1.
   */
  int tileSize;
  int mapWidth;
  int mapHeight;
  /**
   * Frames spent in state 64. Its parity makes tile types 0 and 2 blink.
   */
  int playFrames;
  int reserved4;
  int reserved5;
  /**
   * Active pool size for this round, 2 + stageLevel / 5, capped at 8.
   */
  int walkerCount;
  /**
   * Increments made to each slot this round, kept so applyHits can take them back out of
   * slotCounts.
   */
  int[] hitCounts = { 0, 0, 0 };
  /**
   * Progress per mission slot. A value of -1 disables the slot, so advanceProgress skips it.
   */
  int[] slotCounts = { 0, 0, 0 };
  /**
   * Thresholds for mission slots 0..2, compared against stageLevel plus the count when advanceProgress's
   * useMapX is set.
   */
  int[] slotLimits = { 100, 200, 250 };
  boolean[] slotFlags = { false, false, false };
  
  /**
   * Adds one to the count for slot 0 to 2 of the given stage. When the count reaches
   * slotLimits[slot], it completes the mission: it sets the mission flag, pays 200, 300 or 500
   * into item 13 for slots 0, 1 and 2, saves, and switches to state 66. Returns true only on that
   * completing call. Example: with useMapX false and slotCounts[0] at 99, the count becomes 100,
   * which meets the limit of 100, so 200 items are added.
   */
  public boolean advanceProgress(int stage, int slot, boolean useMapX)
  {
    int base = 0;
    if (useMapX) {
      base = stageLevel;
    }
    // slotCounts of -1 disables a slot. Once base plus the count reaches the limit, the count
    // never changes again. base is stageLevel only when useMapX is set.
    if ((slotCounts[slot] != -1) && (!gameData.isMissionDone(stage, slot + 1)) && 
    
      (base + slotCounts[slot] < slotLimits[slot]))
    {
      slotCounts[slot] += 1;
      hitCounts[slot] += 1;
      if (base + slotCounts[slot] >= slotLimits[slot])
      {
        // Example: stage 13, slot 2 gives index 36 + 2 = 38.
        GameData.missionDone[((stage - 1) * 3 + slot)] = true;
        rewardLevel = (slot + 1);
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
        gameData.markMissionDone(currentGame, slot + 1);
        gameData.saveItems();
        // animTick restarts so the state 66 scene drawn by drawQuestScene times from zero.
        animTick = 0;
        stageState = 66;
        return true;
      }
    }
    return false;
  }
  
  /**
   * Restarts all three mission counts from zero, which also re-enables any slot set to -1.
   */
  void clearSlots()
  {
    slotCounts[0] = 0;slotCounts[1] = 0;slotCounts[2] = 0;
  }
  
  /**
   * Disables all three slots. advanceProgress ignores them until clearSlots runs.
   */
  void disableSlots()
  {
    slotCounts[0] = -1;slotCounts[1] = -1;slotCounts[2] = -1;
  }
  
  /**
   * Called from showResult, so hitCounts covers only the current round.
   */
  void clearHits()
  {
    hitCounts[0] = 0;hitCounts[1] = 0;hitCounts[2] = 0;
  }
  
  /**
   * Takes this round's increments back out. Example: slotCounts[0] of 40 with hitCounts[0] of 12
   * becomes 28.
   */
  void applyHits()
  {
    slotCounts[0] -= hitCounts[0];
    slotCounts[1] -= hitCounts[1];
    slotCounts[2] -= hitCounts[2];
  }
  
  WalkLevel()
  {
    // currentGame identifies this minigame to startStage, the menu handlers and advanceProgress.
    currentGame = 13;
    // Order matters. initLevel allocates tiles and walkers before showResult resets them and loads
    // the map for stageLevel.
    loadImages();
    initLevel();
    startStage(currentGame);
    showResult(true);
  }
  
  /**
   * Allocates the grid, the walker pool and the marker tables once and fills them with fresh
   * objects. It then loads map1 so the tables hold valid data before showResult loads the stage
   * map. It must run before loadMap, drawTiles or any walker method, since they all index these
   * arrays. The starCount set here is overwritten by showResult.
   */
  public void initLevel()
  {
    tiles = new Tile[13][12];
    walkers = new Walker[8];
    guidePositions = new int[9][2];
    spawnPositions = new int[5][2];
    for (int row = 0; row < tiles.length; row++) {
      for (int col = 0; col < tiles[0].length; col++) {
        tiles[row][col] = new Tile();
      }
    }
    for (int index = 0; index < walkers.length; index++) {
      walkers[index] = new Walker();
    }
    loadMap("map1");
    animTick = 0;
    timeLimit = 0;
    timeLeft = 0;
    originX = 23;
    // originY depends on offsetY, so offsetY must already be set when this runs.
    originY = (offsetY + 53);
    tileSize = 16;
    starCount = 3;
  }
  
  /**
   * Returns a random ordering of 0 to count - 1. Each entry is redrawn from nextRandom(0, count -
   * 1) until it differs from every earlier entry. With count 0 it returns an empty array.
   */
  private int[] randomDistinct(int count)
  {
    int[] values = new int[count];
    for (int index = 0; index < values.length; index++) {
      int duplicate;
      do
      {
        duplicate = 0;
        values[index] = nextRandom(0, values.length - 1);
        for (int other = 0; other < index; other++) {
          if (values[index] == values[other]) {
            duplicate = 1;
          }
        }
      } while (duplicate != 0);
    }
    return values;
  }
  
  /**
   * Fills at most one free slot per call with a random variant and kind, speed 3 and a 13 by 13
   * box, centred on a random spawn cell. Example: spawn column 3 and row 2 give x = 23 + 3 × 16 +
   * 8 = 79 and y = originY + 2 × 16 + 8 = originY + 40.
   */
  private void spawnWalker()
  {
    int period;
    // A running itemTimers[3] doubles the spawn period, matching the halved movement it causes in
    // drawWalkers.
    if (itemTimers[3] == 0) {
      period = spawnPeriod;
    } else {
      period = spawnPeriod * 2;
    }
    for (int index = 0; index < walkerCount; index++) {
      // At most one walker spawns per call, and only on ticks where animTick is a multiple of
      // period. Example: stageLevel 12 gives spawnPeriod 18, or 36 while itemTimers[3] is nonzero.
      if ((!walkers[index].active) && (animTick % period == 0))
      {
        walkers[index].variant = nextRandom(0, 1);
        walkers[index].speed = 3;
        walkers[index].kind = kinds[nextRandom(0, kindCount - 1)];
        walkers[index].animStep = 0;
        
        nextRandom(1, 100);
        int spawnIndex = nextRandom(0, spawnCount - 1);
        walkers[index].x = (originX + spawnPositions[spawnIndex][0] * tileSize + (tileSize >> 1));
        walkers[index].y = (originY + spawnPositions[spawnIndex][1] * tileSize + (tileSize >> 1));
        walkers[index].width = 13;
        walkers[index].height = 13;
        // Converting the centre back gives the spawn cell itself, because the offset of tileSize
        // >> 1 stays inside the cell.
        int col = (walkers[index].x - originX) / tileSize;
        int row = (walkers[index].y - originY) / tileSize;
        // Headings are 0 up (y falls), 1 down, 2 left and 3 right, as applied in drawWalkers.
        // Spawn marker 20 starts down, 21 left, 22 up and 23 right.
        switch (tiles[row][col].marker)
        {
        case 20: 
          walkers[index].direction = 1;
          break;
        case 21: 
          walkers[index].direction = 2;
          break;
        case 22: 
          walkers[index].direction = 0;
          break;
        case 23: 
          walkers[index].direction = 3;
        }
        walkers[index].active = true;
        return;
      }
    }
  }
  
  /**
   * Stops one of two walkers that block each other. Another walker is checked only when this
   * walker lies ahead of it along that walker's heading; for heading 0 that means a smaller y. If
   * their boxes overlap and canPass holds for the other's heading, the other walker stops. If they
   * overlap and canPass fails, this walker gets speed 3. With no overlap, the other walker resumes
   * speed 3. A pair closer than 20 by distanceMetric then forces this walker on and the other to
   * stop, overriding the overlap result.
   */
  public void resolveCollisions(int walker)
  {
    // drawWalkers calls this for each walker in turn, so a later walker's call can reset speeds
    // that an earlier call set in the same frame.
    for (int other = 0; other < walkerCount; other++) {
      if (walker != other)
      {
        switch (walkers[other].direction)
        {
        case 0: 
          if (walkers[walker].y >= walkers[other].y) {
            continue;
          }
          break;
        case 1: 
          if (walkers[walker].y <= walkers[other].y) {
            continue;
          }
          break;
        case 2: 
          if (walkers[walker].x >= walkers[other].x) {
            continue;
          }
          break;
        case 3: 
          if (walkers[walker].x <= walkers[other].x) {
            continue;
          }
          break;
        }
        // Boxes are built from centre minus half size. With width 13, 13 >> 1 is 6, so a walker at
        // x 79 has a box that starts at 73 and is 13 wide.
        if (rectsIntersect(walkers[walker].x - (walkers[walker].width >> 1), walkers[walker].y - (walkers[walker].height >> 1), walkers[walker].width, walkers[walker].height, walkers[other].x - (walkers[other].width >> 1), walkers[other].y - (walkers[other].height >> 1), walkers[other].width, walkers[other].height)) {
          if (canPass(walkers[other].direction, walkers[other].x - (walkers[other].width >> 1), walkers[other].y - (walkers[other].height >> 1), walkers[other].width, walkers[other].height, walkers[walker].x - (walkers[walker].width >> 1), walkers[walker].y - (walkers[walker].height >> 1), walkers[walker].width, walkers[walker].height)) {
            walkers[other].speed = 0;
          } else {
            walkers[walker].speed = 3;
          }
        } else {
          walkers[other].speed = 3;
        }
        // Example: centres 12 apart on both axes give a metric of 15, which is under 20, so the
        // pair is forced apart.
        if (20 > distanceMetric(walkers[walker].x, walkers[walker].y, walkers[other].x, walkers[other].y))
        {
          walkers[walker].speed = 3;
          walkers[other].speed = 0;
        }
      }
    }
  }
  
  private int abs(int value)
  {
    // ~value + 1 is the two's complement identity for -value.
    return value < 0 ? ~value + 1 : value;
  }
  
  // Approximate Euclidean distance without a square root
  private int distanceMetric(int x1, int y1, int x2, int y2)
  {
    int dx = abs(diff(x1, x2));
    int dy = abs(diff(y1, y2));
    int min = Math.min(dx, dy);
    // Shifts truncate, so this is about dx + dy - 0.6875 × min. Example: dx 12 and dy 12 give 24 -
    // 6 - 3 + 0 = 15, against a true distance of 16.97. dx 20 and dy 0 give exactly 20.
    return dx + dy - (min >> 1) - (min >> 2) + (min >> 4);
  }
  
  private int diff(int a, int b)
  {
    // Non-negative difference of a and b.
    return a > b ? a - b : b - a;
  }
  
  /**
   * Runs once per frame from drawFrameDecor in states 64, 66, 67, 68 and 69. Spawning, collisions,
   * tile effects and movement happen only in state 64; in the other states walkers are only drawn
   * where they stopped. While itemTimers[3] is zero, a nonzero itemTimers[2] blocks spawning and
   * moving. A running itemTimers[3] takes precedence: spawns happen at a doubled period and moves
   * happen on even timer values only.
   */
  private void drawWalkers(Graphics graphics)
  {
    if (stageState == 64) {
      if (itemTimers[3] == 0)
      {
        if (itemTimers[2] == 0) {
          spawnWalker();
        }
      }
      else
      {
        spawnWalker();
      }
    }
    // Exchange sort of the first walkerCount slots by ascending y, so lower walkers draw later and
    // appear in front. It reorders the array, so a walker's index changes between frames.
    for (int index = 0; index < walkerCount; index++) {
      for (int other = index + 1; other < walkerCount; other++) {
        if (walkers[index].y > walkers[other].y)
        {

          Walker temp = walkers[index];
          walkers[index] = walkers[other];
          walkers[other] = temp;
        }
      }
    }
    for (int index = 0; index < walkerCount; index++) {
      if (walkers[index].active)
      {
        // stageState is read for each walker, so if applyTile completes a mission and switches to
        // state 66, the remaining walkers stop updating this frame. A walker that applyTile
        // deactivates is still drawn and moved once more here.
        if (stageState == 64)
        {
          resolveCollisions(index);
          applyTile(index);
        }
        switch (walkers[index].direction)
        {
        case 0: 
          // Sprite offsets differ per heading to line each image up with the centre. The guide
          // image sits 55 pixels above and the kind badge sits beside it.
          graphics.drawImage(characterImages[(0 + walkers[index].variant * 4)], walkers[index].x - (tileSize >> 1) - 2, walkers[index].y - tileSize - (tileSize >> 1) - 4, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[6], walkers[index].x, walkers[index].y - 55, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[(walkers[index].kind - 4)], walkers[index].x + 14, walkers[index].y - 44, Graphics.VCENTER | Graphics.HCENTER);
          if (stageState == 64) {
            // Only animStep 0 moves, and spawnWalker sets animStep to 0. The drawn position is
            // therefore one move behind the stored one.
            switch (walkers[index].animStep)
            {
            case 0: 
              if (itemTimers[3] == 0)
              {
                if (itemTimers[2] == 0) {
                  walkers[index].y -= walkers[index].speed;
                }
              } else if (itemTimers[3] % 2 == 0) {
                walkers[index].y -= walkers[index].speed;
              }
              break;
            }
          }
          break;
        case 1: 
          graphics.drawImage(characterImages[(1 + walkers[index].variant * 4)], walkers[index].x - (tileSize >> 1), walkers[index].y - tileSize - (tileSize >> 1), Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[6], walkers[index].x, walkers[index].y - 55, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[(walkers[index].kind - 4)], walkers[index].x + 14, walkers[index].y - 44, Graphics.VCENTER | Graphics.HCENTER);
          if (stageState == 64) {
            switch (walkers[index].animStep)
            {
            case 0: 
              if (itemTimers[3] == 0)
              {
                if (itemTimers[2] == 0) {
                  walkers[index].y += walkers[index].speed;
                }
              } else if (itemTimers[3] % 2 == 0) {
                walkers[index].y += walkers[index].speed;
              }
              break;
            }
          }
          break;
        case 2: 
          graphics.drawImage(characterImages[(2 + walkers[index].variant * 4)], walkers[index].x - (tileSize >> 1) - 2, walkers[index].y - tileSize - (tileSize >> 1) - 2, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[6], walkers[index].x - 2, walkers[index].y - 55, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[(walkers[index].kind - 4)], walkers[index].x + 12, walkers[index].y - 44, Graphics.VCENTER | Graphics.HCENTER);
          if (stageState == 64) {
            switch (walkers[index].animStep)
            {
            case 0: 
              if (itemTimers[3] == 0)
              {
                if (itemTimers[2] == 0) {
                  walkers[index].x -= walkers[index].speed;
                }
              } else if (itemTimers[3] % 2 == 0) {
                walkers[index].x -= walkers[index].speed;
              }
              break;
            }
          }
          break;
        case 3: 
          graphics.drawImage(characterImages[(3 + walkers[index].variant * 4)], walkers[index].x - (tileSize >> 1) + 7, walkers[index].y - tileSize - (tileSize >> 1) - 2, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[6], walkers[index].x + 5, walkers[index].y - 55, Graphics.TOP | Graphics.LEFT);
          graphics.drawImage(guideImages[(walkers[index].kind - 4)], walkers[index].x + 19, walkers[index].y - 44, Graphics.VCENTER | Graphics.HCENTER);
          if (stageState == 64) {
            switch (walkers[index].animStep)
            {
            case 0: 
              if (itemTimers[3] == 0)
              {
                if (itemTimers[2] == 0) {
                  walkers[index].x += walkers[index].speed;
                }
              } else if (itemTimers[3] % 2 == 0) {
                walkers[index].x += walkers[index].speed;
              }
              break;
            }
          }
          break;
        }
      }
    }
  }
  
  /**
   * Tests whether box 1 is clear of box 2 on the side chosen by mode. The cases have no break, so
   * mode 0 is true if any of the four tests holds, mode 1 if any of tests 1 to 3 holds, mode 2 if
   * test 2 or 3 holds, and mode 3 only on its own test. Any other mode gives false.
   * resolveCollisions passes the other walker's heading as mode and that walker as box 1.
   */
  public boolean canPass(int mode, int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2)
  {
    switch (mode)
    {
    case 0: 
      if (y1 + h1 <= y2) {
        return true;
      }
    case 1: 
      if (y1 <= y2 - h2) {
        return true;
      }
    case 2: 
      if (x1 + w2 <= x2) {
        return true;
      }
    case 3: 
      if (x1 <= x2 + w2) {
        return true;
      }
      break;
    }
    return false;
  }
  
  /**
   * Applies the cell under a walker's centre. Types 0 to 3 clear settled so the next turning cell
   * can act. Goal types 4 to 9 end the walker. Turning types 19 to 33 set a heading and snap the
   * walker to the cell centre once, and settled then blocks further turns until a type 0 to 3 cell
   * clears it. So two turning cells in a row act only if a type 0 to 3 cell lies between them.
   * Types 10 to 18 change nothing.
   */
  private void applyTile(int walker)
  {
    switch (tileAt(walker).type)
    {
    case 0: 
    case 1: 
    case 2: 
    case 3: 
      walkers[walker].settled = false;
      break;
    case 4: 
    case 5: 
    case 6: 
    case 7: 
    case 8: 
    case 9: 
      // kind comes from kinds, which holds only types 5 to 9, so a walker reaching a type 4 goal
      // never matches and costs a star.
      if (walkers[walker].kind == tileAt(walker).type)
      {
        successCount += 1;
        // Example: stageLevel 12 adds 10 + 11 / 5 = 12.
        roundScore += 10 + (stageLevel - 1) / 5;
        playEffect("/sound/accept");
        walkers[walker].active = false;
        // Every delivery advances slot 0. Kind 5 also advances slot 1 and kind 6 also advances
        // slot 2.
        advanceProgress(currentGame, 0, false);
        if (walkers[walker].kind == 5) {
          advanceProgress(currentGame, 1, false);
        }
        if (walkers[walker].kind == 6) {
          advanceProgress(currentGame, 2, false);
        }
      }
      else
      {
        // Stars never drop below 0. The miss sound and vibration play only while stars remain, and
        // drawTitle() ends the round at 0.
        starCount -= 1;
        if (starCount <= 0)
        {
          starCount = 0;
        }
        else
        {
          playEffect("/sound/despari");
          vibrateDevice();
        }
        walkers[walker].active = false;
      }
      break;
    // Fixed arrows send a walker on heading type minus 19: 19 up, 20 down, 21 left, 22 right.
    // Snapping uses screenX and screenY, which drawTiles writes each frame, so drawTiles must run
    // first.
    case 19: 
      if (!walkers[walker].settled)
      {
        walkers[walker].direction = 0;
        walkers[walker].settled = true;
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
      }
      break;
    case 20: 
      if (!walkers[walker].settled)
      {
        walkers[walker].direction = 1;
        walkers[walker].settled = true;
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
      }
      break;
    case 21: 
      if (!walkers[walker].settled)
      {
        walkers[walker].direction = 2;
        walkers[walker].settled = true;
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
      }
      break;
    case 22: 
      if (!walkers[walker].settled)
      {
        walkers[walker].direction = 3;
        walkers[walker].settled = true;
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
      }
      break;
    // On switch cells the heading comes from level, which selectGuide cycles. drawTiles shows it
    // as tileImages[19 + heading], so the picture matches the behaviour for every switch type. A
    // level with no case keeps the current heading but still snaps the walker.
    case 23: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 3;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 24: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 3;
          break;
        case 1: 
          walkers[walker].direction = 1;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 25: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 1;
          break;
        case 1: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 26: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 27: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 1;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 28: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 3;
          break;
        case 1: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 29: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 3;
          break;
        case 2: 
          walkers[walker].direction = 1;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 30: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 3;
          break;
        case 2: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 31: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 3;
          break;
        case 1: 
          walkers[walker].direction = 1;
          break;
        case 2: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 32: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 1;
          break;
        case 2: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    case 33: 
      if (!walkers[walker].settled)
      {
        switch (tileAt(walker).level)
        {
        case 0: 
          walkers[walker].direction = 0;
          break;
        case 1: 
          walkers[walker].direction = 3;
          break;
        case 2: 
          walkers[walker].direction = 1;
          break;
        case 3: 
          walkers[walker].direction = 2;
        }
        walkers[walker].x = (tileAt(walker).screenX + (tileSize >> 1));
        walkers[walker].y = (tileAt(walker).screenY + (tileSize >> 1));
        walkers[walker].settled = true;
      }
      break;
    }
  }
  
  /**
   * Maps a walker's centre to its cell by integer division from the grid origin. Example: x 79 and
   * y originY + 40 give column (79 - 23) / 16 = 3 and row 40 / 16 = 2.
   */
  private Tile tileAt(int walker)
  {
    int col = (walkers[walker].x - originX) / tileSize;
    int row = (walkers[walker].y - originY) / tileSize;
    return tiles[row][col];
  }
  
  /**
   * Loads 8 character, 7 guide and 23 tile images from fixed resource paths. The arrays are
   * allocated before the loops, so a failure stops loading at that image and the images after it
   * stay null.
   */
  public void loadImages()
  {
    try
    {
      characterImages = new Image[8];
      guideImages = new Image[7];
      tileImages = new Image[23];
      for (int index = 0; index < characterImages.length; index++) {
        characterImages[index] = Image.createImage("/img/walk/character_" + index + ".png");
      }
      for (int index = 0; index < guideImages.length; index++) {
        guideImages[index] = Image.createImage("/img/walk/guide_" + index + ".png");
      }
      for (int index = 0; index < tileImages.length; index++) {
        tileImages[index] = Image.createImage("/img/walk/tile_" + index + ".png");
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("\u9738\u70d9 13 \u635e\u56fa\u7624 \u80ba\u7239 \u89d2\u83e9");
    }
  }
  
  /**
   * Key handler. In state 64, keys '1' to '9' (codes 49 to 57) cycle switch tiles through
   * selectGuide(key - 48). '*' (42) opens the item panel in state 67, '#' (35) shows the quest
   * text in state 65, and -6 opens the menu in state 80. Other states pass keys to their own
   * handlers.
   */
  public void onEnter(int key)
  {
    // stageState holds the screen state. In state 64, walkers spawn, move and collide.
    switch (stageState)
    {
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
      switch (key)
      {
      case 49: 
      case 50: 
      case 51: 
      case 52: 
      case 53: 
      case 54: 
      case 55: 
      case 56: 
      case 57: 
        selectGuide(key - 48);
        break;
      case 42: 
        playEffect("/sound/popup");
        selectedItem = 1;
        stageState = 67;
        break;
      case 35: 
        playEffect("/sound/popup");
        animTick = 0;
        loadQuestText(currentGame, 6);
        stageState = 65;
        break;
      case -6: 
        playEffect("/sound/popup");
        menuCount = 1;
        stageState = 80;
      }
      break;
    case 65: 
      handleExitKey(key);
      break;
    case 67: 
      handleMainMenuKeys(key);
      break;
    case 68: 
      // drawTitle enters state 68 after the success target is met and state 69 when the stars run
      // out.
      adjustTargetScore(key);
      settleTimedScore(key);
      break;
    case 69: 
      adjustTargetScore(key);
      
      // Keys -5 and 53 confirm. On menuPage 1 with menuMode 0, or on any other page, all mission
      // slots are disabled. With menuMode 1 and at least 5 of item 13, this round's hits are taken
      // back and slot 2 is disabled. With menuMode 1 and fewer than 5, the slots are left
      // unchanged.
      switch (key)
      {
      case -5: 
      case 53: 
        if (menuPage == 1)
        {
          animTick = 0;
          switch (menuMode)
          {
          case 0: 
            disableSlots();
            break;
          case 1: 
            if (GameData.itemCounts[13] >= 5)
            {
              applyHits();
              slotCounts[2] = -1;
            }
            else
            {
            }
            break;
          }
        }
        else
        {
          disableSlots();
        }
        break;
      }
      handleMenuKeys(key);
      break;
    case 70: 
      // Mission counts restart from zero before the start handler runs.
      clearSlots();
      handleStartKey(key);
      break;
    case 71: 
      settleBonusScore(key);
      break;
    case 80: 
    case 81: 
    case 82: 
    case 83: 
      // Confirming on page 1 of menu 2 with menuMode 1 and at least 5 of item 13 takes this
      // round's hits back before handleStateKeys runs.
      if (stageState == 81)
      {
        if ((menuCount == 2) && ((key == -5) || (key == 53)) && (menuPage == 1))
        {
          if ((menuMode == 1) && (GameData.itemCounts[13] >= 5)) {
            applyHits();
          }
        }
      }
      handleStateKeys(key, currentGame);
      break;
    case 100: 
      handleConfirmKeys(key, currentGame);
    }
  }
  
  public void onIdle() {}
  
  /**
   * Draws nothing. It advances animTick on every call, and in state 64 it counts play frames,
   * keeps the loop sound going and ends the round. Success is checked first, so reaching the
   * target on the same frame the last star is lost still goes to state 68.
   */
  public void drawTitle()
  {
    animTick += 1;
    if (stageState == 64)
    {
      playFrames += 1;
      if (!SoundPlayer.hasPlayer) {
        playLooped("/sound/movework01", true);
      }
      if (successCount >= successTarget)
      {
        playEffect("/sound/success");
        stageState = 68;
        animTick = 0;
        return;
      }
      if (starCount == 0)
      {
        stageState = 69;
        animTick = 0;
        playEffect("/sound/fail");
        vibrateDevice();
        return;
      }
    }
  }
  
  /**
   * Cycles the switch cell linked to guide 1 to 9 through levels 0 to tileValueRanges[type - 23],
   * wrapping back to 0. It returns without sound if the cell is not a switch type 23 to 33. A
   * guide missing from the map points at cell 0, 0 and does nothing unless that cell is a switch.
   * Example: type 29 goes from level 1 to 2, and from level 2 back to 0.
   */
  private void selectGuide(int guide)
  {
    int slot = guide - 1;
    int rangeIndex = 0;
    if ((tiles[guidePositions[slot][0]][guidePositions[slot][1]].type < 23) || (tiles[guidePositions[slot][0]][guidePositions[slot][1]].type > 33)) {
      return;
    }
    // rangeIndex always equals type - 23 for the types that pass the check above.
    switch (tiles[guidePositions[slot][0]][guidePositions[slot][1]].type)
    {
    case 23: 
      rangeIndex = 0;
      break;
    case 24: 
      rangeIndex = 1;
      break;
    case 25: 
      rangeIndex = 2;
      break;
    case 26: 
      rangeIndex = 3;
      break;
    case 27: 
      rangeIndex = 4;
      break;
    case 28: 
      rangeIndex = 5;
      break;
    case 29: 
      rangeIndex = 6;
      break;
    case 30: 
      rangeIndex = 7;
      break;
    case 31: 
      rangeIndex = 8;
      break;
    case 32: 
      rangeIndex = 9;
      break;
    case 33: 
      rangeIndex = 10;
    }
    playEffect("/sound/gselect");
    if (tiles[guidePositions[slot][0]][guidePositions[slot][1]].level < tileValueRanges[rangeIndex]) {
      tiles[guidePositions[slot][0]][guidePositions[slot][1]].level += 1;
    } else {
      tiles[guidePositions[slot][0]][guidePositions[slot][1]].level = 0;
    }
  }
  
  /**
   * Resets round state, deactivates every walker so none carry over, derives the round's
   * parameters from stageLevel and loads the stage map. Example: stageLevel 0 gives target 4, 2
   * walkers, period 21, 3 stars and tier 2, then stageLevel becomes 1 and map1 is loaded. Stage 51
   * and above reuse map50.
   */
  public void showResult(boolean flag)
  {
    roundScore = 0;
    roundGoal = 0;
    reserved4 = 0;
    animTick = 0;
    playFrames = 0;
    speedHalved = false;
    timeStopped = false;
    elementsCleared = false;
    itemInUse = false;
    bonusFlag = false;
    freezeTicks = 0;
    sceneIndex = 0;
    clearHits();
    for (int index = 0; index < itemTimers.length; index++) {
      itemTimers[index] = 0;
    }
    for (int index = 0; index < walkers.length; index++) {
      walkers[index].active = false;
    }
    loadClearImages();
    successCount = 0;
    // These values use stageLevel before the 0 to 1 adjustment below. Example: stageLevel 12 gives target 16,
    // 4 walkers (the cap of 8 applies from stageLevel 30) and spawn period 18.
    successTarget = (5 + (stageLevel - 1));
    walkerCount = (2 + stageLevel / 5);
    if (walkerCount > 8) {
      walkerCount = 8;
    }
    spawnPeriod = (21 - stageLevel / 4);
    // Stars are 3 up to stage 24, 4 up to stage 34 and 5 beyond. Example: stage 30 gives 4.
    if (stageLevel <= 24) {
      starCount = 3;
    } else if (stageLevel <= 34) {
      starCount = 4;
    } else {
      starCount = 5;
    }
    if (stageLevel <= 5) {
      difficultyTier = 2;
    } else if (stageLevel <= 10) {
      difficultyTier = 3;
    } else if (stageLevel <= 15) {
      difficultyTier = 4;
    } else {
      difficultyTier = 5;
    }
    if (stageLevel >= 51) {
      loadMap("map50");
    } else {
      if (stageLevel == 0) {
        stageLevel = 1;
      }
      loadMap("map" + stageLevel);
    }
  }
  
  /**
   * Reads a map resource: a width byte and a height byte, then width × height type bytes row by
   * row, then the same number of marker bytes. It first resets kinds and the spawn and guide
   * tables so nothing carries over from the previous map. The dimensions must fit the 12 by 13
   * tiles array. Cells outside the new bounds keep old values but are not drawn.
   */
  private void loadMap(String mapName)
  {
    int guideCount = 0;
    spawnCount = 0;
    kindCount = 0;
    for (int index = 0; index < kinds.length; index++) {
      kinds[index] = -1;
    }
    for (int row = 0; row < spawnPositions.length; row++) {
      for (int col = 0; col < spawnPositions[0].length; col++) {
        spawnPositions[row][col] = -1;
      }
    }
    for (int row = 0; row < guidePositions.length; row++) {
      for (int col = 0; col < guidePositions[0].length; col++) {
        guidePositions[row][col] = 0;
      }
    }
    DataInputStream stream = null;
    try
    {
      // Map file: width, height, then a layer of tile types and a layer of markers
      stream = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/img/walk/map/" + mapName + ".brm"));
      mapWidth = stream.read();
      mapHeight = stream.read();
      for (int row = 0; row < mapHeight; row++) {
        for (int col = 0; col < mapWidth; col++)
        {
          tiles[row][col].type = stream.read();
          // Non-switch cells keep level -1. drawTiles and applyTile act on level only for switch
          // types.
          tiles[row][col].level = -1;
          if ((tiles[row][col].type >= 5) && (tiles[row][col].type <= 9))
          {
            kinds[kindCount] = tiles[row][col].type;
            kindCount += 1;
          }
          switch (tiles[row][col].type)
          {
          case 23: 
            // Switch tiles start at a random level from 0 to their range. initialLevel keeps that
            // start level. All other tiles keep level -1.
            tiles[row][col].level = nextRandom(0, tileValueRanges[0]);
            break;
          case 24: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[1]);
            break;
          case 25: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[2]);
            break;
          case 26: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[3]);
            break;
          case 27: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[4]);
            break;
          case 28: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[5]);
            break;
          case 29: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[6]);
            break;
          case 30: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[7]);
            break;
          case 31: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[8]);
            break;
          case 32: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[9]);
            break;
          case 33: 
            tiles[row][col].level = nextRandom(0, tileValueRanges[10]);
            break;
          }
          tiles[row][col].initialLevel = tiles[row][col].level;
        }
      }
      for (int row = 0; row < mapHeight; row++) {
        for (int col = 0; col < mapWidth; col++)
        {
          tiles[row][col].marker = stream.read();
          // Markers 1 to 9 link a guide number key to this cell for selectGuide.
          if ((tiles[row][col].marker >= 1) && (tiles[row][col].marker <= 9))
          {
            guidePositions[(tiles[row][col].marker - 1)][0] = row;
            guidePositions[(tiles[row][col].marker - 1)][1] = col;
            guideCount += 1;
          }
          // Markers 20 to 23 mark spawn cells, and spawnWalker turns the same marker into the
          // starting heading.
          if ((tiles[row][col].marker >= 20) && (tiles[row][col].marker <= 23))
          {
            spawnPositions[spawnCount][0] = col;
            spawnPositions[spawnCount][1] = row;
            spawnCount += 1;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.out.println("dddddddddddddddddd\u77fe");
    }
    finally
    {
      if (stream != null) {
        try
        {
          // A failure while closing is ignored, since the map has already been read.
          stream.close();
        }
        catch (Exception e) {}
      }
    }
  }
  
  /**
   * Draws the grid and stores each cell's screen position for applyTile's snapping, so it must run
   * before drawWalkers each frame; drawFrameDecor calls it first. Types 0 to 9 draw their own
   * image, and types 0 and 2 are overlaid with images 1 and 3 on even playFrames during play.
   * Types 10 to 18 draw 5 pixels up and left, and 19 to 22 draw normally. Switch types 23 to 33
   * have no image of their own, so they draw tileImages[19 + heading] for their level; a level not
   * listed draws nothing.
   */
  private void drawTiles(Graphics graphics)
  {
    for (int row = 0; row < mapHeight; row++) {
      for (int col = 0; col < mapWidth; col++)
      {
        tiles[row][col].screenX = (originX + col * tileSize);
        tiles[row][col].screenY = (originY + row * tileSize);
        if (tiles[row][col].type <= 9)
        {
          graphics.drawImage(tileImages[tiles[row][col].type], originX + col * tileSize, originY + row * tileSize, 0);
          switch (tiles[row][col].type)
          {
          case 0: 
            if ((stageState == 64) && (playFrames % 2 == 0)) {
              graphics.drawImage(tileImages[1], originX + col * tileSize, originY + row * tileSize, 0);
            }
            break;
          case 2: 
            if ((stageState == 64) && (playFrames % 2 == 0)) {
              graphics.drawImage(tileImages[3], originX + col * tileSize, originY + row * tileSize, 0);
            }
            break;
          }
        }
        else if ((tiles[row][col].type >= 10) && (tiles[row][col].type <= 18))
        {
          graphics.drawImage(tileImages[tiles[row][col].type], originX + col * tileSize - 5, originY + row * tileSize - 5, 0);
        }
        else if (tiles[row][col].type <= 22)
        {
          graphics.drawImage(tileImages[tiles[row][col].type], originX + col * tileSize, originY + row * tileSize, 0);
        }
        switch (tiles[row][col].type)
        {
        case 23: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 24: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 25: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 26: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 27: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 28: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 29: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 2: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 30: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 2: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 31: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 2: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 32: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 2: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        case 33: 
          switch (tiles[row][col].level)
          {
          case 0: 
            graphics.drawImage(tileImages[19], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 1: 
            graphics.drawImage(tileImages[22], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 2: 
            graphics.drawImage(tileImages[20], originX + col * tileSize, originY + row * tileSize, 0);

            break;
          case 3: 
            graphics.drawImage(tileImages[21], originX + col * tileSize, originY + row * tileSize, 0);
          }
          break;
        }
      }
    }
    // The loop sound starts only when no player is active, so it is not restarted every frame.
    if ((stageState == 64) && (!SoundPlayer.hasPlayer)) {
      playLooped("/sound/movework", true);
    }
  }
  
  /**
   * Composes each frame: HUD, status bar with successCount against successTarget, alarm and grid,
   * then an overlay chosen by stageState. Walkers appear in states 64, 66, 67, 68 and 69 but only
   * move in 64.
   */
  public void drawFrameDecor()
  {
    drawHud();
    drawStatusBar(successCount, successTarget);
    drawAlarm();
    drawTiles(graphics);
    switch (stageState)
    {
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
    case 64: 
      drawWalkers(graphics);
      drawItemEffects();
      break;
    case 66: 
      drawWalkers(graphics);
      drawQuestScene();
      break;
    case 65: 
      gameData.drawBackground();
      drawStatusPanel(currentGame);
      drawMissionResult(currentGame, slotLimits[0], slotCounts[0], slotLimits[1], slotCounts[1], slotLimits[2], slotCounts[2]);
      break;
    case 67: 
      drawWalkers(graphics);
      drawItemPanel();
      break;
    case 68: 
      drawWalkers(graphics);
      drawLevelIntro();
      break;
    case 69: 
      drawWalkers(graphics);
      drawContinueDialog();
      break;
    case 70: 
      drawRankScreen(currentGame, runScore);
      break;
    case 71: 
    case 84: 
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
    }
  }
  
  /**
   * One map cell. type comes from the first map layer and marker from the second. level is the
   * switch state, and drawTiles refreshes screenX and screenY.
   */
  class Tile
  {
    int type;
    int level;
    int marker;
    int initialLevel;
    int screenX;
    int screenY;
    
    Tile() {}
  }
  
  /**
   * One moving unit. x and y are its centre in pixels, and width and height (13) form its
   * collision box. kind is the goal type it must reach. direction is 0 up, 1 down, 2 left or 3
   * right. speed is the number of pixels per moving frame, with 0 meaning stopped. settled blocks
   * repeated turns until the walker reaches a type 0 to 3 cell. variant 0 or 1 selects the sprite
   * set.
   */
  class Walker
  {
    int variant;
    int animStep;
    int x;
    int y;
    int width;
    int height;
    int kind;
    int direction;
    int speed;
    boolean active;
    boolean settled;
    
    Walker() {}
  }
}
