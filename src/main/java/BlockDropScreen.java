/*
 * Runs one block-throwing level: the player slides a cursor across eight columns and sends plain
 * blocks, a row-sweep item or a 3x3 blast item along a column until they meet the stack of filled
 * cells in gridCells. drawTitle is the per-tick update. It counts down time and calls
 * advanceColumns, which either moves up to three pending throws or pushes a new patterned row into
 * the stack. The round ends when time runs out or the stack reaches row 8. drawFrameDecor draws
 * each state and, while playing, also steps the clear and sweep animations in drawClearing and
 * drawSweeping, which collapse rows and feed clearedCount, roundScore and the mission gains in
 * checkBonuses. onEnter routes key codes by GameCanvas.stageState, and showResult resets the
 * per-round fields before play.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class BlockDropScreen
  extends LevelScreen
{

  /**
   * At most three throws can be in flight at once; each one is a slot index into pendingThrows.
   */
  final int slotCount = 3;
  

  /**
   * True only while collapseRows is running.
   */
  boolean clearing = false;
  
  int waitTicks;
  
  /**
   * Frames left before another throw is allowed. Each throw sets it to 4, and drawTitle lowers it
   * by one per tick while stageState is 64.
   */
  int throwCooldown;
  
  /**
   * 0 means no row clear is running. 1 and 2 are the two flash frames drawn by drawClearing, and 3
   * collapses and scores the row held in targetRow.
   */
  int clearPhase;
  
  /**
   * Cursor animation step: 0 is idle. A throw sets 1, and drawCursorAnim advances it through 2 and
   * 3 back to 0, one step per drawn frame.
   */
  int animPhase = 0;
  int dropCount;
  
  /**
   * Row 0 holds each slot's type (0 free, 1 block, 2 row sweep, 3 blast), row 1 its column and row
   * 2 its current row; the loops here read slots 0 to slotCount - 1.
   */
  int[][] pendingThrows = new int[slotCount][5];
  
  /**
   * Row being cleared or swept. collapseRows runs on it at the end of either animation, and
   * finishClear compares newly filled rows against it.
   */
  int targetRow;
  
  /**
   * Highest occupied row as read by collapseRows before it shifts anything.
   */
  int topRow;
  
  int startRows;
  int levelGoal;
  int clearedCount;
  int initialSpeed;
  int reserveA;
  int reserveB;
  boolean pendingSweep;
  /**
   * rowSweepActive marks a sweepRow animation and blastActive a blastArea animation. drawSweeping
   * runs while either is set.
   */
  boolean rowSweepActive, blastActive;
  /**
   * Kind of the next throw: 1 is a plain block, 2 is set by useItemFive and 3 by useItemEight. It
   * goes back to 1 after every throw and after each item effect.
   */
  int throwType;
  int affectedCount;
  /**
   * Step of the sweep or blast animation, using the same 1, 2, 3 scheme as clearPhase.
   */
  int explodePhase;
  /**
   * affectedCells[0] holds the columns and affectedCells[1] the rows of the cells a sweep or blast
   * removed, and affectedCount says how many. Nine slots cover both a full 3x3 blast and an 8-cell
   * row. drawSweeping sets it to null when done, so both writers recreate it first.
   */
  int[][] affectedCells;
  Image[] blockImages;
  Image[] cursorImages;
  
  /**
   * Stored mission progress. gainA to gainC count this round's clears; they are added to it on
   * confirm in state 68 or dropped by the resets in state 69.
   */
  int progressA = 0;
  int progressB = 0;
  int progressC = 0;
  int gainA = 0;
  int gainB = 0;
  int gainC = 0;
  
  String throwSound;
  
  String disappearSound;
  
  int soundVolume;
  int disappearVolume;
  
  /**
   * Board size and game number are set before anything else, because showResult and fillStartRows
   * loop over boardColumns and boardRows.
   */
  BlockDropScreen() {
    // In this screen boardColumns bounds the column loops (8) and boardRows bounds the row loops (9).
    GameCanvas.boardColumns = 8; GameCanvas.boardRows = 9; GameCanvas.currentGame = 1;
    loadImages();
    startStage(GameCanvas.currentGame);
    showResult(true);try {
      throwSound = "/sound/throw";
      disappearSound = "/sound/disappear";
    } catch (Exception e) { e.printStackTrace(); }
  }





  
  public void showResult(boolean restart)
  {
    loadClearImages();
    
    // Zeroing the gains means a restarted round starts its mission counts fresh.
    gainC = 0;
    gainB = 0;
    gainA = 0;
    throwType = 1;
    GameCanvas.animTick = 0;
    roundScore = 0;
    clearedCount = 0;
    // One more clear is needed per step of stageLevel: stageLevel 1 needs 15, stageLevel 10 needs 24.
    levelGoal = 15 + (stageLevel - 1);
    
    // The rise interval shrinks by one every 4 steps of stageLevel and stops at 13 ticks. stageLevel 1 gives
    // 25, stageLevel 20 gives 20, and stageLevel 48 and up give 13.
    textSpeed = 25 - stageLevel / 4;
    if (textSpeed < 13) {
      textSpeed = 13;
    }
    // Allows 30 time units per required clear, so levelGoal 15 gives 450. drawTitle counts timeLeft
    // down from this.
    timeLimit = levelGoal * 3 * 10;
    timeLeft = timeLimit;
    
    // initialSpeed by stageLevel: 1–3 give 15, 4–13 give 20, 14–23 give 25, 24–33 give 30, and
    // higher levels give 35.
    if (stageLevel <= 3)
    {
      initialSpeed = 15; } else {
      if (stageLevel <= 13) {
        initialSpeed = 20; } else {
        if (stageLevel <= 23)
        {
          initialSpeed = 25; } else {
          if (stageLevel <= 33)
          {
            initialSpeed = 30; } else
            initialSpeed = 35;
        } }
    }
    // startRows by stageLevel: 1–5 give 3 filled rows, 6–15 give 4, 16–25 give 5, and higher
    // levels give 6.
    if (stageLevel <= 5)
    {
      startRows = 3; } else {
      if (stageLevel <= 15) {
        startRows = 4; } else {
        if (stageLevel <= 25)
        {
          startRows = 5; } else {
          startRows = 6;
        } }
    }
    // Rows from startRows up to boardRows - 1 are then blanked, so the grid holds only the filled
    // start rows.
    fillStartRows(startRows);
    GameCanvas.digitIndex = startRows;
    for (; GameCanvas.digitIndex < GameCanvas.boardRows; 
      




      GameCanvas.digitIndex++) {
      for (GameCanvas.imageIndex = 0; GameCanvas.imageIndex < GameCanvas.boardColumns; 
        




        GameCanvas.imageIndex++)
      {
        gridCells[GameCanvas.digitIndex][GameCanvas.imageIndex] = 0;
      }
    }
    
    // The cursor starts at column 4. Row 9 is one past the last row index, so every throw begins
    // just outside the grid.
    GameCanvas.scrollX = 4;GameCanvas.scrollY = 9;
    
    GameCanvas.imageIndex = 0;
    for (; GameCanvas.imageIndex < slotCount; 
      




      GameCanvas.imageIndex++)
    {
      // Freeing all three slots keeps throws from an earlier round from landing in this one.
      pendingThrows[0][GameCanvas.imageIndex] = 0;
      pendingThrows[1][GameCanvas.imageIndex] = 0;
      pendingThrows[2][GameCanvas.imageIndex] = 0;
    } 
    // Any clear animation still running is dropped here without being scored.
    clearing = false;
    waitTicks = 0;animPhase = 0;
    dropCount = 0;clearPhase = 0;
    
    System.gc();
  }
  





  /**
   * blockImages 0 to 3 are the box frames: 0 is the settled block, 1 and 2 the clear flashes, and
   * 3 is drawn beside an armed item. Entry 4 is the line under the grid, and cursorImages holds
   * four cursor frames. If a load fails, the error is printed and the entries after it stay null.
   */
  public void loadImages()
  {
    blockImages = new Image[5];
    cursorImages = new Image[4];
    try {
      GameCanvas.imageIndex = 0;
      for (; GameCanvas.imageIndex < 4; 
        




        GameCanvas.imageIndex++)
      {
        blockImages[GameCanvas.imageIndex] = Image.createImage("/img/box/box" + GameCanvas.imageIndex + ".png");
      }
      blockImages[4] = Image.createImage("/img/bowl/hline.png");
      
      GameCanvas.imageIndex = 0;
      for (; GameCanvas.imageIndex < 4; 
        




        GameCanvas.imageIndex++)
      {
        cursorImages[GameCanvas.imageIndex] = Image.createImage("/img/box/sis" + GameCanvas.imageIndex + ".png");
      }
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }
  

  // Fills the lowest rows with blocks, leaving columns 2 and 4 open
  private void fillStartRows(int rows)
  {
    // Overwrites rows 0 to rows - 1, which is why advanceColumns can call it with 1 to refill row
    // 0 after shifting the stack. It moves the shared counters GameCanvas.digitIndex and
    // imageIndex.
    GameCanvas.digitIndex = 0;
    for (; GameCanvas.digitIndex < rows; 
    


      GameCanvas.digitIndex++)
    {
      for (GameCanvas.imageIndex = 0; GameCanvas.imageIndex < GameCanvas.boardColumns; 
        




        GameCanvas.imageIndex++)
      {
        if (GameCanvas.imageIndex == 2 || GameCanvas.imageIndex == 4)
        {
          gridCells[GameCanvas.digitIndex][GameCanvas.imageIndex] = 0;
        }
        else
        {
          gridCells[GameCanvas.digitIndex][GameCanvas.imageIndex] = 1;
        }
      }
    }
  }
  
  /**
   * Dispatches a key code by the current stageState. 52, 53 and 54 are the MIDP number keys 4, 5
   * and 6, 42 is star and 35 is pound.
   */
  public void onEnter(int keyCode)
  {
    switch (GameCanvas.stageState)
    {
    case 80: case 81: case 82: case 83: 
      handleStateKeys(keyCode, GameCanvas.currentGame);
      break;
    case 60: 
      handleSubMenuKeys(keyCode, GameCanvas.currentGame);
      break;
    case 61: 
      handleCancelKey(keyCode);
      break;
    case 62: 
      handleHoldKey(keyCode);
      break;
    case 64: 
      // The cursor column wraps: moving left from 0 goes to 7, and moving right from 7 goes to 0.
      if ((keyCode == -3) || (keyCode == 52)) {
        if (GameCanvas.scrollX == 0) GameCanvas.scrollX = 7; else
          GameCanvas.scrollX -= 1;
      }
      if ((keyCode == -4) || (keyCode == 54)) {
        if (GameCanvas.scrollX == 7) GameCanvas.scrollX = 0; else {
          GameCanvas.scrollX += 1;
        }
      }
      // Firing needs throwCooldown at 0. When all three slots are busy, the loop finds no free one
      // and nothing happens, with no sound and no cooldown.
      if (((keyCode == -5) || (keyCode == 53)) && throwCooldown == 0)
      {
        // Launch into the first free throw slot
        GameCanvas.imageIndex = 0;
        for (; GameCanvas.imageIndex < slotCount; GameCanvas.imageIndex++)
        {
          if (pendingThrows[0][GameCanvas.imageIndex] == 0)
          {
            if (throwType == 1) {
              pendingThrows[0][GameCanvas.imageIndex] = 1;
            } else if (throwType == 2) {
              pendingThrows[0][GameCanvas.imageIndex] = 2;
            } else {
              pendingThrows[0][GameCanvas.imageIndex] = 3;
            }
            // The throw keeps the cursor column from launch time and starts at row scrollY, so
            // moving the cursor afterwards does not move it.
            pendingThrows[1][GameCanvas.imageIndex] = GameCanvas.scrollX;
            pendingThrows[2][GameCanvas.imageIndex] = GameCanvas.scrollY;
            animPhase = 1;
            // Resetting throwType makes an armed item last for exactly one throw; the next throw
            // is a plain block.
            throwType = 1;
            
            throwCooldown = 4;
            playSound(throwSound, soundVolume);
            break;
          }
        }
      }
      if (keyCode == -6)
      {
        playEffect("/sound/popup");
        menuCount = 1;
        GameCanvas.stageState = 80;
      }
      
      if (keyCode == 42)
      {
        playEffect("/sound/popup");
        selectedItem = 1;
        GameCanvas.stageState = 67;
      }
      
      if (keyCode == 35)
      {
        playEffect("/sound/popup");
        GameCanvas.animTick = 0;
        loadQuestText(GameCanvas.currentGame, 6);
        GameCanvas.stageState = 65;
      }
      break;
    case 67: 
      handleMainMenuKeys(keyCode);
      break;
    case 65: 
      handleExitKey(keyCode);
      break;
    case 68: 
      adjustTargetScore(keyCode);
      // Progress is banked only after more than 10 ticks in state 68 and only on confirm, and this
      // happens before settleTimedScore handles the same key.
      if ((GameCanvas.animTick > 10) && ((keyCode == -5) || (keyCode == 53)))
      {
        progressA += gainA;
        progressB += gainB;
        progressC += gainC;
        
        System.gc();
      }
      
      settleTimedScore(keyCode);
      break;
    
    case 69: 
      adjustTargetScore(keyCode);
      // On confirm with menuPage 1 and menuMode 1, progressA and progressB are kept, and progressC
      // is cleared only when GameData.itemCounts[13] is at least 5; below 5 nothing is cleared.
      // Any other page or mode clears all three.
      if ((keyCode == -5) || (keyCode == 53)) {
        if (GameCanvas.menuPage == 1) {
          if (GameCanvas.menuMode == 1) {
            if (GameData.itemCounts[13] >= 5) { progressC = 0; }
          } else {
          progressA = 0;progressB = 0;progressC = 0; }
        } else {
        progressA = 0;progressB = 0;progressC = 0; }
      }
      handleMenuKeys(keyCode);
      break;
    case 70: 
      handleStartKey(keyCode);
      break;
    case 100: 
      handleConfirmKeys(keyCode, GameCanvas.currentGame);
      break;
    case 71: 
      settleBonusScore(keyCode);
      break;
    }
  }
  
  /**
   * Uses GameCanvas.imageIndex as its counter, so calling it changes that shared value.
   */
  private boolean isRowFull(int row)
  {
    for (GameCanvas.imageIndex = 0; GameCanvas.imageIndex < GameCanvas.boardColumns; 
      


      GameCanvas.imageIndex++)
    {
      if (gridCells[row][GameCanvas.imageIndex] == 0) return false;
    }
    return true;
  }
  
  /**
   * Same shared counter as isRowFull; returns true only when every column of the row is 0.
   */
  private boolean isRowEmpty(int row)
  {
    for (GameCanvas.imageIndex = 0; GameCanvas.imageIndex < GameCanvas.boardColumns; 
      


      GameCanvas.imageIndex++)
    {
      if (gridCells[row][GameCanvas.imageIndex] != 0) return false;
    }
    return true;
  }
  
  /**
   * Blanks a full row at once and starts its three-frame animation. finishClear runs first because
   * clearPhase and targetRow can hold only one clear, and it returns the row one index lower if
   * the earlier clear collapsed rows below it.
   */
  private void startClearRow(int row)
  {
    row = finishClear(row);
    for (int c = 0; c < GameCanvas.boardColumns; 
      




        c++)
    {
      gridCells[row][c] = 0;
    }
    targetRow = row;
    clearPhase = 1;
  }
  
  // Completes an earlier row clear or sweep at once and returns where the given row sits afterwards.
  private int finishClear(int row)
  {
    // Forcing clearPhase to 3 makes drawClearing collapse and score the earlier row right now. The
    // new row drops one index only when it lies above that row, that row is below the top, and
    // this is not a rise tick, which is exactly when drawClearing collapses. Example: clearing row
    // 2 with top 5 while row 4 fills turns 4 into 3.
    if (clearPhase > 0) {
      boolean shifts = row > targetRow && targetRow < findTopRow() && GameCanvas.animTick % textSpeed != 0;
      clearPhase = 3;
      drawClearing();
      if (shifts) row--;
    }
    // A running row sweep is finished the same way. Its collapse in drawSweeping does not depend
    // on the tick, so the tick test is absent here. A blast on its own does not enter this branch.
    if (rowSweepActive && explodePhase > 0) {
      boolean shifts = row > targetRow && targetRow < findTopRow();
      explodePhase = 3;
      drawSweeping();
      if (shifts) row--;
    }
    return row;
  }
  
  // Every textSpeed ticks the stack rises by a new row; otherwise thrown pieces fall
  private void advanceColumns()
  {
    // On a rise tick, every row from the top down is copied one index higher. Going top first
    // means nothing is overwritten before it is copied, and row 0 is then refilled. With textSpeed
    // 25, ticks 25, 50 and 75 rise. While itemTimers[2] is nonzero the stack does not rise, and
    // throws never move on a rise tick.
    if (GameCanvas.animTick % textSpeed == 0)
    {
      if (itemTimers[2] == 0) {
        for (int r = findTopRow(); r >= 0; r--)
        {
          for (int c = 0; c < GameCanvas.boardColumns; c++)
          {
            gridCells[r + 1][c] = gridCells[r][c];
          }
        }
        fillStartRows(1);
      }
    }
    else {
      // Each non-rise tick moves a throw at most one row toward row 0. It moves only when the next
      // two cells are both empty, so it stops on the last empty cell before a filled one. Its row
      // never drops below 1, because moving needs row > 1.
      for (int s = 0; s < slotCount; s++) {
        if (pendingThrows[0][s] > 0)
        {
          int col = pendingThrows[1][s];
          int row = pendingThrows[2][s];
          
          if (row > 1)
          {
            // Example: column 3 is filled up to row 2 and a throw is at row 4. Row 3 is empty but
            // row 2 is filled, so the block settles at row 3.
            if (gridCells[(row - 1)][col] == 0) {
              if (gridCells[(row - 2)][col] == 0)
              {
                pendingThrows[2][s] -= 1;
              }
              else
              {
                switch (pendingThrows[0][s])
                {
                case 1: 
                  gridCells[(row - 1)][col] = 1;
                  pendingThrows[0][s] = 0;
                  // A settled block that completes its row starts the clear and its sound at once.
                  if (isRowFull(row - 1)) {
                    startClearRow(row - 1);
                    playSound(disappearSound, disappearVolume);
                  }
                  
                  break;
                
                case 2: 
                  // Item throws free their slot, apply their effect at row - 1, and zero the
                  // item's timer so it can be armed again.
                  pendingThrows[0][s] = 0;
                  sweepRow(row - 1);
                  itemTimers[5] = 0;
                  itemInUse = false;
                  break;
                
                case 3: 
                  pendingThrows[0][s] = 0;
                  blastArea(col, row - 1);
                  itemTimers[8] = 0;
                  itemInUse = false;
                  break; }
              }
            }
            else
            {
              // The cell just below is already filled, so a block settles in its own row, while
              // items act on the filled row below.
              switch (pendingThrows[0][s])
              {
              case 1: 
                pendingThrows[0][s] = 0;
                gridCells[row][col] = 1;
                if (isRowFull(row)) {
                  startClearRow(row);
                  playSound(disappearSound, disappearVolume);
                }
                
                break;
              
              case 2: 
                pendingThrows[0][s] = 0;
                sweepRow(row - 1);
                itemTimers[5] = 0;
                itemInUse = false;
                break;
              
              case 3: 
                pendingThrows[0][s] = 0;
                blastArea(col, row - 1);
                itemTimers[8] = 0;
                itemInUse = false;
                break; }
            }
          }
          else if (row == 1)
          {
            // At row 1 only row 0 remains below. An empty cell there takes the block, otherwise
            // the block stays in row 1; items act on row 0 either way.
            if (gridCells[0][col] == 0)
            {
              switch (pendingThrows[0][s])
              {
              case 1: 
                pendingThrows[0][s] = 0;
                gridCells[0][col] = 1;
                if (isRowFull(0)) {
                  startClearRow(0);
                  playSound(disappearSound, disappearVolume);
                }
                
                break;
              
              case 2: 
                pendingThrows[0][s] = 0;
                sweepRow(row - 1);
                itemTimers[5] = 0;
                itemInUse = false;
                break;
              
              case 3: 
                pendingThrows[0][s] = 0;
                blastArea(col, row - 1);
                itemTimers[8] = 0;
                itemInUse = false;
                break;
              }
            }
            else
            {
              switch (pendingThrows[0][s])
              {
              case 1: 
                pendingThrows[0][s] = 0;
                gridCells[1][col] = 1;
                if (isRowFull(1)) {
                  startClearRow(1);
                  playSound(disappearSound, disappearVolume);
                }
                
                break;
              
              case 2: 
                pendingThrows[0][s] = 0;
                sweepRow(row - 1);
                itemTimers[5] = 0;
                itemInUse = false;
                break;
              
              case 3: 
                pendingThrows[0][s] = 0;
                blastArea(col, row - 1);
                itemTimers[8] = 0;
                itemInUse = false;
                break;
              }
            }
          }
        } } }
  }
  /**
   * Closes the gap at row by moving the rows above it down one index and blanking the old top row.
   * Nothing happens when row is at or above the top, for example on an empty grid where findTopRow
   * gives -1. Example: with row 2 empty and top 5, rows 3, 4 and 5 become 2, 3 and 4. If row is
   * not empty, it keeps its cells and copying starts at row + 1.
   */
  private void collapseRows(int row) { clearing = true;
    topRow = findTopRow();
    if (row < topRow)
    {
      int r; if (isRowEmpty(row)) {
        for (r = row; r < topRow; 
          



          r++)
        {
          for (int c = 0; c < GameCanvas.boardColumns; c++)
          {
            gridCells[r][c] = gridCells[(r + 1)][c];
          }
        }
      } else {
        for (r = row + 1; r < topRow; 
          



          r++)
        {
          for (int c = 0; c < GameCanvas.boardColumns; c++)
          {
            gridCells[r][c] = gridCells[(r + 1)][c];
          }
        }
      }
      
      for (int c = 0; c < GameCanvas.boardColumns; 
        




          c++)
      {
        gridCells[topRow][c] = 0;
      }
    }
    clearing = false;
  }
  
  /**
   * Scans from the highest row down and returns the first index holding any nonzero cell, or -1
   * for an empty grid; drawTitle treats 8 as a loss.
   */
  private int findTopRow() { for (int r = GameCanvas.boardRows - 1; r >= 0; 
      




        r--)
    {
      for (int c = 0; c < GameCanvas.boardColumns; c++) {
        if (gridCells[r][c] != 0) return r;
      }
    }
    return -1;
  }
  
  /**
   * Arms a row-sweep throw. It needs item 5 unlocked, its timer at 0 and at least one
   * GameData.itemCounts[4]. The stock is saved at once, and itemTimers[5] stays at 1000 until the
   * throw lands and advanceColumns zeroes it, which blocks a second use meanwhile. Without stock,
   * only the short sound plays.
   */
  public void useItemFive()
  {
    if ((unlockedItems[5]) && (itemTimers[5] == 0))
    {
      if (GameData.itemCounts[4] > 0) {
        itemInUse = true;
        GameData.itemCounts[4] -= 1;
        
        GameCanvas.gameData.saveItems();
        itemTimers[5] = 1000;
        
        playEffect("/sound/itemuse");
        throwType = 2;
        GameCanvas.stageState = 64;
      }
      else {
        playEffect("/sound/short");
      }
    }
  }
  
  /**
   * Removes every block in the row and records each cell for the animation. The animation starts
   * only when at least one cell was removed, so sweeping an empty row scores nothing and does not
   * count as a clear. finishClear first settles any running clear, which may shift the row down
   * one index.
   */
  private void sweepRow(int row) {
    row = finishClear(row);
    if (affectedCells == null) { affectedCells = new int[2][9];
    }
    affectedCount = 0;
    for (int c = 0; c < GameCanvas.boardColumns;
        
        c++) {
      if (gridCells[row][c] == 1)
      {
        gridCells[row][c] = 0;
        affectedCells[0][affectedCount] = c;affectedCells[1][affectedCount] = row;
        affectedCount += 1;
      }
    }
    if (affectedCount > 0) { rowSweepActive = true;
      targetRow = row;
      playSound(disappearSound, disappearVolume);
      explodePhase = 1;
    }
    throwType = 1;
  }
  
  /**
   * Works like useItemFive but for the blast throw: it consumes GameData.itemCounts[7] and holds
   * itemTimers[8] at 10000 until the blast lands.
   */
  public void useItemEight()
  {
    if ((unlockedItems[8]) && (itemTimers[8] == 0))
    {
      if (GameData.itemCounts[7] > 0) {
        itemInUse = true;
        GameData.itemCounts[7] -= 1;
        GameCanvas.gameData.saveItems();
        playEffect("/sound/itemuse");
        itemTimers[8] = 10000;
        throwType = 3;
        GameCanvas.stageState = 64;
      }
      else {
        playEffect("/sound/short");
      }
    }
  }
  
  // Clears the 3x3 area around the given cell
  private void blastArea(int col, int row) {
    if (affectedCells == null) { affectedCells = new int[2][9];
    }
    // The box is clamped to the grid, so a blast at column 0, row 0 covers only columns 0–1 and
    // rows 0–1, which is at most four cells.
    int minCol = col - 1;if (minCol < 0) { minCol = 0;
    }
    int minRow = row - 1;if (minRow < 0) { minRow = 0;
    }
    int maxCol = col + 1;if (maxCol >= GameCanvas.boardColumns) { maxCol = GameCanvas.boardColumns - 1;
    }
    int maxRow = row + 1;if (maxRow >= GameCanvas.boardRows) { maxRow = GameCanvas.boardRows - 1;
    }
    affectedCount = 0;
    for (int r = minRow; r <= maxRow;
        
        r++) {
      for (int c = minCol; c <= maxCol;
          
          c++) {
        if (gridCells[r][c] == 1)
        {
          gridCells[r][c] = 0;
          affectedCells[0][affectedCount] = c;affectedCells[1][affectedCount] = r;
          affectedCount += 1;
        }
      }
    }
    // Unlike sweepRow, the animation starts even when nothing was hit, so an empty blast still
    // counts as one clear and scores 0.
    blastActive = true;
    playSound(disappearSound, disappearVolume);
    throwType = 1;
    explodePhase = 1;
  }
  
  private void checkBonuses() {
    // Mission flags sit three per currentGame: currentGame 2 uses entries 3, 4 and 5. Each unfinished
    // mission gains one per clear. It completes when stored progress plus this run's gain reaches
    // 50, 200 or 400.
    if (!GameData.missionDone[((GameCanvas.currentGame - 1) * 3)])
    {
      gainA += 1;
      if (progressA + gainA >= 50)
      {
        rewardLevel = 1;
        GameCanvas.gameData.markMissionDone(GameCanvas.currentGame, 1);
        GameData.itemCounts[13] += 200;
        GameCanvas.gameData.saveItems();
        GameCanvas.animTick = 0;
        // Setting state 66 shows the mission scene. If the same clear also reaches levelGoal, the
        // caller then replaces it with 68.
        GameCanvas.stageState = 66;
      }
    }
    if (!GameData.missionDone[((GameCanvas.currentGame - 1) * 3 + 1)])
    {
      gainB += 1;
      if (progressB + gainB >= 200)
      {
        rewardLevel = 2;
        GameCanvas.gameData.markMissionDone(GameCanvas.currentGame, 2);
        GameData.itemCounts[13] += 300;
        GameCanvas.gameData.saveItems();
        GameCanvas.animTick = 0;
        GameCanvas.stageState = 66;
      }
    }
    if (!GameData.missionDone[((GameCanvas.currentGame - 1) * 3 + 2)])
    {
      gainC += 1;
      if (progressC + gainC >= 400)
      {
        rewardLevel = 3;
        GameCanvas.gameData.markMissionDone(GameCanvas.currentGame, 3);
        GameData.itemCounts[13] += 500;
        GameCanvas.gameData.saveItems();
        GameCanvas.animTick = 0;
        GameCanvas.stageState = 66;
      }
    }
  }
  

  public void playSound(String resource, int delayMs)
  {
    // No sound plays when GameData.soundLevel is 0; a failed playback is printed and play goes on.
    if (GameData.soundLevel == 0) { return;
    }SoundPlayer.volume = 0;try {
      SoundPlayer.playSound(resource, 0, delayMs, false);
    } catch (Exception e) { e.printStackTrace();
    }
  }
  

  /**
   * Per-tick update despite its name. animTick always advances, but the cooldown, the timer and
   * the board move only in stageState 64.
   */
  public void drawTitle()
  {
    GameCanvas.animTick += 1;
    if (GameCanvas.stageState == 64) {
      if (throwCooldown > 0) throwCooldown -= 1;
      // With itemTimers[3] at 0, time drops one unit per tick unless itemTimers[2] is set, which
      // freezes it. With itemTimers[3] set, time drops only every fifth tick, so 450 units last
      // 2250 ticks. advanceColumns runs in both cases, even on the tick when time runs out.
      if (itemTimers[3] == 0) {
        if (itemTimers[2] == 0) {
          timeLeft -= 1;
          if (timeLeft <= 0) {
            GameCanvas.menuPage = 1;
            GameCanvas.stageState = 69;
          }
        }
        advanceColumns();
      } else {
        if (GameCanvas.animTick % 5 == 0) {
          timeLeft -= 1;
          if (timeLeft <= 0) {
            GameCanvas.menuPage = 1;
            GameCanvas.stageState = 69;
          }
        }
        advanceColumns();
      }
    }
    // The round is lost when the stack reaches row 8, the last row before the throw start row 9.
    // The check runs after advanceColumns, so a rise on this tick counts.
    if ((findTopRow() >= 8) && (GameCanvas.stageState == 64))
    {
      playEffect("/sound/fail");
      GameCanvas.menuPage = 1;
      GameCanvas.stageState = 69;
    }
  }
  




  /**
   * Draws the HUD, result bar and alarm, then the screen for the current state. In state 64 it
   * also steps drawClearing and drawSweeping, so clears progress and score only while this state
   * is drawn or when finishClear forces them.
   */
  public void drawFrameDecor()
  {
    System.out.println("playState====" + GameCanvas.stageState);
    drawHud();
    drawResultBar(clearedCount, levelGoal);
    drawAlarm();
    
    switch (GameCanvas.stageState)
    {
    case 80: 
      drawItemMenu(GameCanvas.currentGame, menuCount);
      break;
    case 81: 
      drawCoupon(GameCanvas.currentGame);
      break;
    case 82: 
      drawHelpLine(GameCanvas.currentGame);
      break;
    case 83: 
      drawSubMenu(GameCanvas.currentGame);
      break;
    
    case 60: 
      drawSubMenu(GameCanvas.currentGame);
      break;
    case 61: 
      drawMissionPanel(GameCanvas.currentGame);
      break;
    case 62: 
      drawBlockGrid();
      GameCanvas.graphics.drawImage(cursorImages[0], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 55, 0);
      updateAnimation();
      break;
    case 64: 
      drawBlockGrid();
      
      for (int s = 0; s < slotCount; s++) {
        // Throws still at their start row scrollY are skipped, so a new throw first appears after
        // its first move. Positions step 24 px per column and 23 px per row from (22, 50).
        if ((pendingThrows[0][s] > 0) && (pendingThrows[2][s] < GameCanvas.scrollY))
        {
          switch (pendingThrows[0][s])
          {
          case 1: 
            GameCanvas.graphics.drawImage(blockImages[0], 22 + pendingThrows[1][s] * 24, 50 + pendingThrows[2][s] * 23, 0);
            break;
          
          case 2: 
            GameCanvas.graphics.drawImage(itemImages[4], 22 + pendingThrows[1][s] * 24, 50 + pendingThrows[2][s] * 23, 0);
            break;
          
          case 3: 
            GameCanvas.graphics.drawImage(itemImages[7], 22 + pendingThrows[1][s] * 24, 50 + pendingThrows[2][s] * 23, 0);
          }
        }
      }
      drawCursorAnim();
      drawClearing();
      drawItemEffects();
      drawSweeping();
      break;
    
    case 100: 
      drawReturnDialog();
      break;
    case 67: 
      drawBlockGrid();
      drawItemPanel();
      break;
    case 65: 
      drawMissionResult(GameCanvas.currentGame, 50, progressA + gainA, 200, progressB + gainB, 400, progressC + gainC);
      
      break;
    case 68: 
      drawBlockGrid();
      drawLevelIntro();
      break;
    case 69: 
      drawBlockGrid();
      GameCanvas.graphics.drawImage(cursorImages[0], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 55, 0);
      drawContinueDialog();
      break;
    case 70: 
      drawRankScreen(GameCanvas.currentGame, runScore);
      break;
    case 71: 
      drawBlockGrid();
      drawClearScene();
      break;
    case 66: 
      drawBlockGrid();
      drawQuestScene();
    }
  }
  


  /**
   * Draws the base line twice, then each filled cell from row 0 up to the top row; an empty grid
   * gives top -1 and draws no cells. Example: column 2, row 1 is drawn at x 22 + 48 = 70 and y
   * offsetY + 50 + 23 = offsetY + 73.
   */
  private void drawBlockGrid()
  {
    GameCanvas.graphics.drawImage(blockImages[4], 22, GameCanvas.viewHeight - 58, 0);
    GameCanvas.graphics.drawImage(blockImages[4], 43, GameCanvas.viewHeight - 58, 0);
    
    int top = findTopRow();
    for (GameCanvas.digitIndex = 0; GameCanvas.digitIndex <= top; 
      


      GameCanvas.digitIndex++)
    {
      for (GameCanvas.imageIndex = 0; GameCanvas.imageIndex < GameCanvas.boardColumns; 
        




        GameCanvas.imageIndex++) {
        if (gridCells[GameCanvas.digitIndex][GameCanvas.imageIndex] == 1)
        {
          GameCanvas.graphics.drawImage(blockImages[0], 22 + GameCanvas.imageIndex * 24, GameCanvas.offsetY + 50 + GameCanvas.digitIndex * 23, 0);
        }
      }
    }
  }
  



  /**
   * When idle, a plain cursor blinks between two frames for 5 ticks each. An armed item shows its
   * icon 7 px left of and 4 px above the cursor, plus blockImages[3] beside it. After a throw,
   * phases 1 to 3 each draw one frame before returning to idle.
   */
  private void drawCursorAnim()
  {
    switch (animPhase)
    {
    case 0: 
      if (throwType == 1) {
        if (GameCanvas.animTick % 10 < 5) GameCanvas.graphics.drawImage(cursorImages[0], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 55, 0); else
          GameCanvas.graphics.drawImage(cursorImages[1], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 53, 0);
      } else if (throwType == 2) {
        GameCanvas.graphics.drawImage(itemImages[4], 17 + GameCanvas.scrollX * 24 - 7, GameCanvas.viewHeight - 53 - 4, 0);
        GameCanvas.graphics.drawImage(cursorImages[1], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 53, 0);
        GameCanvas.graphics.drawImage(blockImages[3], 17 + GameCanvas.scrollX * 24 + 26, GameCanvas.viewHeight - 53 + 17, 0);
      } else {
        GameCanvas.graphics.drawImage(itemImages[7], 17 + GameCanvas.scrollX * 24 - 7, GameCanvas.viewHeight - 53 - 4, 0);
        GameCanvas.graphics.drawImage(cursorImages[1], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 53, 0);
        GameCanvas.graphics.drawImage(blockImages[3], 17 + GameCanvas.scrollX * 24 + 26, GameCanvas.viewHeight - 53 + 17, 0);
      }
      break;
    case 1: 
      GameCanvas.graphics.drawImage(cursorImages[2], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 51, 0);
      animPhase += 1;
      break;
    case 2: 
      GameCanvas.graphics.drawImage(cursorImages[3], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 63, 0);
      animPhase += 1;
      break;
    case 3: 
      GameCanvas.graphics.drawImage(cursorImages[3], 17 + GameCanvas.scrollX * 24, GameCanvas.viewHeight - 64, 0);
      animPhase = 0;
    }
  }
  
  private void drawClearing() {
    // Each phase lasts one drawn frame, so the row is scored on the third frame after it filled. A
    // row scores 5 + (stageLevel - 1) / 5: stageLevel 1 gives 5 and stageLevel 11 gives 7.
    if (clearPhase > 0) {
      switch (clearPhase)
      {
      case 1: 
        for (int c = 0; c < GameCanvas.boardColumns;
            
            c++) {
          GameCanvas.graphics.drawImage(blockImages[1], 22 + c * 24, GameCanvas.offsetY + 51 + targetRow * 23, 0);
        }
        clearPhase = 2;
        break;
      
      case 2: 
        for (int c = 0; c < GameCanvas.boardColumns; c++) {
          GameCanvas.graphics.drawImage(blockImages[2], 28 + c * 24, GameCanvas.offsetY + 54 + targetRow * 23, 0);
        }
        clearPhase = 3;
        break;
      
      case 3: 
        clearPhase = 0;
        // The collapse is skipped on a rise tick, and finishClear uses the same test when it
        // predicts the row shift.
        if (GameCanvas.animTick % textSpeed != 0) {
          collapseRows(targetRow);
        }
        roundScore += 5 + (stageLevel - 1) / 5;
        clearedCount += 1;
        checkBonuses();
        // Reaching levelGoal switches to state 68 and resets animTick, so onEnter waits more than
        // 10 ticks before the gains can be banked.
        if (clearedCount >= levelGoal)
        {
          SoundPlayer.doNothing();
          GameCanvas.animTick = 0;
          GameCanvas.stageState = 68;
          
          playEffect("/sound/success");
          System.gc();
        }
        
        break;
      }
    }
    
  }
  
  /**
   * Uses the same three-frame scheme as drawClearing for sweeps and blasts, but draws only the
   * removed cells, at 22 px steps.
   */
  private void drawSweeping()
  {
    if ((rowSweepActive) || (blastActive)) {
      switch (explodePhase)
      {
      case 1: 
        for (int i = 0; i < affectedCount; i++) {
          GameCanvas.graphics.drawImage(blockImages[1], 21 + affectedCells[0][i] * 22, GameCanvas.offsetY + 54 + affectedCells[1][i] * 22, 0);
        }
        explodePhase += 1;
        break;
      case 2: 
        for (int i = 0; i < affectedCount; i++) {
          GameCanvas.graphics.drawImage(blockImages[2], 21 + affectedCells[0][i] * 22 + 5, GameCanvas.offsetY + 54 + affectedCells[1][i] * 22 + 3, 0);
        }
        
        explodePhase += 1;
        break;
      
      case 3: 
        explodePhase = 0;
        affectedCells = null;
        
        // Only a row sweep closes its gap; a blast leaves its holes where they are.
        if (rowSweepActive) {
          collapseRows(targetRow);
        }
        blastActive = (rowSweepActive = false);
        // Multiplying before dividing keeps partial hits from rounding to zero too soon. With stageLevel
        // 1, 8 cells give 5 and 3 cells give 15 / 8 = 1.
        roundScore += (5 + (stageLevel - 1) / 5) * affectedCount / 8;
        affectedCount = 0;
        checkBonuses();
        // Each sweep or blast counts as one clear toward levelGoal, however many cells it removed.
        clearedCount += 1;
        if (clearedCount >= levelGoal) {
          playEffect("/sound/success");
          GameCanvas.animTick = 0;
          GameCanvas.stageState = 68;
          System.gc();
        }
        break;
      }
      
    }
  }
}
