/*
 * Runs one level of a belt-and-throw dish game. showResult sizes a round from stageLevel, seats
 * customers who each want a different dish kind, and empties the belt and the thrown-dish slots.
 * On each frame, drawTitle moves the belt stacks and falling dishes, and drawFrameDecor draws
 * whatever stageState calls for; the drawing pass also applies star losses, score and state
 * changes. onEnter moves a column cursor (scrollX, 0..6), picks dishes from the stack under it
 * into a hand of up to three, and throws the top hand dish down that column. Several loops use the
 * shared static counter BaseCanvas.imageIndex, so a loop over it must not call code that also
 * loops on it.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One level of the dish-serving game: stacks of dishes ride along a belt, the player picks them up
 * and throws them down one of seven columns to the seated customer. BaseCanvas.stageState holds the
 * screen state, and 64 is the state where play runs.
 */
public class DishGameScreen extends LevelScreen {
   /**
    * Set by updateDishes when a stack falls off the belt's end and cleared by drawBackground, so
    * the star loss for a fall is applied on the next frame that draws the background, not in the
    * same step.
    */
   boolean dropped;
   /**
    * 0 = nothing to show, 1 = matching dish served, 2 = wrong kind served, 3 = dish landed in a
    * column with no customer; set by updateThrown and reset to 0 by drawThrownAndResult once
    * resultTimer runs out.
    */
   int resultKind;
   int resultColumn;
   int resultTimer;
   /**
    * Stars taken for a wrong or crushed dish; the shown code only ever sets it to 1.
    */
   int penalty;
   /**
    * Size of the stack that fell, so losing a stack of three costs three stars.
    */
   int dropPenalty;
   int spareCounter;
   /**
    * Belt tile frame, kept within bgImages indices 3..5.
    */
   int bgFrame;
   int clickedDish;
   /**
    * Frames left before another throw is allowed; a throw sets it to 3 and drawTitle counts it
    * down during play.
    */
   int throwCooldown;
   /**
    * Frames left to show the pick-up flash in drawHandAndSister.
    */
   int plateAnimTimer;
   int dishCount;
   /**
    * Per column, the dish kind that column's customer wants, or -1 for an empty seat.
    */
   int[] seats;
   int spawnTimer;
   int spawnInterval;
   // rows: 0 = stack size (0 = free slot), 1 = x, 2 = y, 3..5 = dish kinds from bottom to top
   int[][] dishes;
   int dishKinds;
   /**
    * Capacity of the thrown table; it must be set before the constructor allocates thrown.
    */
   int maxPlates;
   int spareA;
   int spareB;
   int spareC;
   // rows: 0 = dish kind (-1 = free slot), 1 = column, 2 = y
   int[][] thrown;
   int handCount;
   /**
    * Index 0 is the bottom of the hand; handDishes[handCount - 1] is the top and is thrown first.
    */
   int[] handDishes;
   Image[] dishImages;
   Image[] sisterImages;
   Image[] auntImages;
   Image[] bgImages;
   /**
    * Totals carried across rounds; the matching *Progress fields count the current round only and
    * are folded in at state 68.
    */
   int dishScore;
   int sisterScore;
   int auntScore;
   int dishProgress;
   int sisterProgress;
   int auntProgress;

   /**
    * The order matters: the arrays must exist before showResult writes to them, and the images
    * must be loaded before any draw indexes them.
    */
   DishGameScreen() {
      this.dropped = false;
      this.bgFrame = 0;
      this.clickedDish = 0;
      this.handCount = 0;
      this.maxPlates = 20;
      this.dishScore = 0;
      this.sisterScore = 0;
      this.auntScore = 0;
      this.dishProgress = 0;
      this.sisterProgress = 0;
      this.auntProgress = 0;
      System.out.println(" game1 \u79ef\u5df1\u78ca\u554a \u9602\u8d74\u4fc3. ");
      this.seats = new int[7];
      this.dishes = new int[6][20];
      this.thrown = new int[3][this.maxPlates];
      this.handDishes = new int[3];
      // The game id passed to startStage, the menu handlers and the mission checks.
      BaseCanvas.currentGame = 4;
      this.loadImages();
      super.startStage(BaseCanvas.currentGame);
      // Runs only after every array is allocated, because it fills dishes, thrown and seats.
      this.showResult(true);
   }

   /**
    * Loads 9 dish, 10 background, 10 sister and 13 customer images from /img/dish/ with numbered
    * file names.
    */
   public void loadImages() {
      this.dishImages = new Image[9];
      this.sisterImages = new Image[10];
      this.auntImages = new Image[13];
      this.bgImages = new Image[10];

      try {
         // The loop counter is the shared static BaseCanvas.imageIndex, not a local variable.
         for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 9; ++BaseCanvas.imageIndex) {
            this.dishImages[BaseCanvas.imageIndex] = Image.createImage("/img/dish/sara" + BaseCanvas.imageIndex + ".png");
         }

         for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 10; ++BaseCanvas.imageIndex) {
            this.bgImages[BaseCanvas.imageIndex] = Image.createImage("/img/dish/bg" + BaseCanvas.imageIndex + ".png");
            this.sisterImages[BaseCanvas.imageIndex] = Image.createImage("/img/dish/sister" + BaseCanvas.imageIndex + ".png");
         }

         for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 13; ++BaseCanvas.imageIndex) {
            this.auntImages[BaseCanvas.imageIndex] = Image.createImage("/img/dish/aunt" + BaseCanvas.imageIndex + ".png");
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   /**
    * Starts a round: clears this round's progress and score, then sets the goal, dish kinds,
    * stars, belt speed and spawn rate from stageLevel.
    */
   public void showResult(boolean reset) {
      super.loadClearImages();
      this.dishProgress = 0;
      this.sisterProgress = 0;
      this.auntProgress = 0;
      BaseCanvas.animTick = 0;
      this.throwCooldown = 0;
      super.textSpeed = 2;
      super.roundScore = 0;
      // This is the goal for roundScore. Each served dish adds 5 + (levelNo - 1) / 5, so a level
      // needs 15 + levelNo - 1 hits. For example, level 1 needs 15 * 5 = 75, which is 15 hits of
      // 5, and level 6 needs 20 * 6 = 120, which is 20 hits of 6.
      super.roundGoal = (15 + (super.stageLevel - 1)) * (5 + (super.stageLevel - 1) / 5);
      // In every tier dishCount equals dishKinds. assignSeats needs dishCount <= dishKinds to find
      // a distinct kind for each seat, and dishCount <= 7 to find a free seat; otherwise its retry
      // loops never end.
      if (super.stageLevel <= 2) {
         this.dishCount = 2;
         this.dishKinds = 2;
      } else if (super.stageLevel <= 5) {
         this.dishCount = 3;
         this.dishKinds = 3;
      } else if (super.stageLevel <= 10) {
         this.dishCount = 4;
         this.dishKinds = 4;
      } else if (super.stageLevel <= 15) {
         this.dishCount = 5;
         this.dishKinds = 5;
      } else if (super.stageLevel <= 20) {
         this.dishCount = 6;
         this.dishKinds = 6;
      } else {
         this.dishCount = 7;
         this.dishKinds = 7;
      }

      this.assignSeats();
      // starCount acts as lives: stars lost at or below zero move to state 69.
      if (super.stageLevel <= 24) {
         super.starCount = 3;
      } else if (super.stageLevel <= 34) {
         super.starCount = 4;
      } else {
         super.starCount = 5;
      }

      // updateDishes moves the belt every textSpeed * 2 ticks, so a lower value gives a faster
      // belt: 16 ticks per step at level 1, 6 past level 38.
      if (super.stageLevel <= 4) {
         super.textSpeed = 8;
      } else if (super.stageLevel <= 8) {
         super.textSpeed = 7;
      } else if (super.stageLevel <= 20) {
         super.textSpeed = 6;
      } else if (super.stageLevel <= 30) {
         super.textSpeed = 5;
      } else if (super.stageLevel <= 38) {
         super.textSpeed = 4;
      } else {
         super.textSpeed = 3;
      }

      // Example: level 1 gives 36 - 2 * 0 = 36 ticks, level 8 gives 36 - 2 * 2 = 32, and level 44
      // gives 36 - 22 = 14, which matches the fixed 14 used beyond it. The first timer adds a
      // random offset of nextRandom(1, 7) - 4.
      if (super.stageLevel <= 44) {
         this.spawnInterval = 36 - 2 * (super.stageLevel / 4);
         this.spawnTimer = 36 - 2 * (super.stageLevel / 4) + (BaseCanvas.nextRandom(1, 7) - 4);
      } else {
         this.spawnInterval = 14;
         this.spawnTimer = 14 + (BaseCanvas.nextRandom(1, 7) - 4);
      }

      // A stack size of 0 marks a free belt slot; -1 marks a free thrown slot.
      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 20; ++BaseCanvas.imageIndex) {
         this.dishes[0][BaseCanvas.imageIndex] = 0;
      }

      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < this.maxPlates; ++BaseCanvas.imageIndex) {
         this.thrown[0][BaseCanvas.imageIndex] = -1;
      }

      this.handCount = 0;
      // Starts the cursor in the middle of the seven columns.
      BaseCanvas.scrollX = 3;
   }

   /**
    * Fills the first free belt slot, if any, with a stack of 1 to 3 random dishes at x 30 and a y
    * near 55. When all 20 slots are in use, nothing spawns.
    */
   private void spawnDish() {
      for(int i = 0; i < 20; ++i) {
         if (this.dishes[0][i] == 0) {
            this.dishes[0][i] = BaseCanvas.nextRandom(1, 3);
            this.dishes[1][i] = 30;
            this.dishes[2][i] = 55 + (BaseCanvas.nextRandom(1, 9) - 5);
            // The cases fall through on purpose. A stack of 3 fills rows 5, 4 and 3, and a stack
            // of 2 fills rows 4 and 3, so a stack of size n always fills rows 3..3 + n - 1.
            switch(this.dishes[0][i]) {
            case 3:
               this.dishes[5][i] = BaseCanvas.nextRandom(0, this.dishKinds - 1);
            case 2:
               this.dishes[4][i] = BaseCanvas.nextRandom(0, this.dishKinds - 1);
            case 1:
               this.dishes[3][i] = BaseCanvas.nextRandom(0, this.dishKinds - 1);
               return;
            default:
               return;
            }
         }
      }

   }

   /**
    * Empties all seven seats, then gives dishCount random empty seats one dish kind each, with no
    * kind used twice.
    */
   private void assignSeats() {
      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 7; ++BaseCanvas.imageIndex) {
         this.seats[BaseCanvas.imageIndex] = -1;
      }

      int seat;
      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < this.dishCount; ++BaseCanvas.imageIndex) {
         // Retries random seats until it finds an empty one (-1).
         for(seat = BaseCanvas.nextRandom(0, 6); this.seats[seat] != -1; seat = BaseCanvas.nextRandom(0, 6)) {
         }

         int kind = BaseCanvas.nextRandom(0, this.dishKinds - 1);

         // Retries until the kind is one no seat holds yet. With dishCount equal to dishKinds,
         // every kind ends up seated exactly once.
         while(this.isSeatTaken(kind)) {
            kind = BaseCanvas.nextRandom(0, this.dishKinds - 1);
         }

         this.seats[seat] = kind;
      }

   }

   /**
    * Uses BaseCanvas.digitIndex as its counter because its caller assignSeats is looping on
    * BaseCanvas.imageIndex; sharing that counter would reset the outer loop.
    */
   private boolean isSeatTaken(int kind) {
      for(BaseCanvas.digitIndex = 0; BaseCanvas.digitIndex < 7; ++BaseCanvas.digitIndex) {
         if (this.seats[BaseCanvas.digitIndex] == kind) {
            return true;
         }
      }

      return false;
   }

   /**
    * Sends a key press to the handler for the current stageState; only state 64 (play) is handled
    * here.
    */
   public void onEnter(int key) {
      switch(BaseCanvas.stageState) {
      case 60:
         super.handleSubMenuKeys(key, BaseCanvas.currentGame);
         break;
      case 61:
         super.handleCancelKey(key);
         break;
      case 62:
         super.handleHoldKey(key);
         break;
      case 64:
         // Cursor moves wrap around: left from column 0 goes to 6, and right from 6 goes to 0. 52,
         // 54, 50, 56 and 53 are the MIDP number-key codes for 4, 6, 2, 8 and 5.
         if (key == -3 || key == 52) {
            if (BaseCanvas.scrollX > 0) {
               --BaseCanvas.scrollX;
            } else {
               BaseCanvas.scrollX = 6;
            }

            this.playEffect("/sound/cmove");
         }

         if (key == -4 || key == 54) {
            if (BaseCanvas.scrollX < 6) {
               ++BaseCanvas.scrollX;
            } else {
               BaseCanvas.scrollX = 0;
            }

            this.playEffect("/sound/cmove");
         }

         // The pick-up sound plays even when no stack is under the cursor.
         if (key == -1 || key == 50) {
            this.playEffect("/sound/get");
            this.clickedDish = this.findClickedDish();
            if (this.clickedDish > -1) {
               this.placeDishOnHand(this.clickedDish);
            }
         }

         // A throw needs the cooldown at zero and at least one dish in hand.
         if ((key == -2 || key == -5 || key == 56 || key == 53) && this.throwCooldown == 0 && this.handCount > 0) {
            int plate = this.findFreePlate();
            if (plate > -1) {
               // Takes the top hand dish and starts it at y 80 in the cursor's column.
               this.thrown[0][plate] = this.handDishes[this.handCount - 1];
               this.thrown[1][plate] = BaseCanvas.scrollX;
               this.thrown[2][plate] = 80;
               --this.handCount;
               this.throwCooldown = 3;
            }

            // If all maxPlates slots are in use, the dish stays in hand but the throw sound still
            // plays.
            this.playEffect("/sound/throw01");
         }

         // Soft-key menu; 42 is the * key and 35 the # key.
         if (key == -6) {
            this.playEffect("/sound/popup");
            BaseCanvas.menuPage = 1;
            this.menuCount = 1;
            BaseCanvas.stageState = 80;
         }

         if (key == 42) {
            this.playEffect("/sound/popup");
            BaseCanvas.selectedItem = 1;
            BaseCanvas.stageState = 67;
         }

         if (key == 35) {
            this.playEffect("/sound/popup");
            BaseCanvas.animTick = 0;
            super.loadQuestText(BaseCanvas.currentGame, 6);
            BaseCanvas.stageState = 65;
         }
         break;
      case 65:
         super.handleExitKey(key);
         break;
      case 67:
         super.handleMainMenuKeys(key);
         break;
      case 68:
         super.adjustTargetScore(key);
         // On confirm after more than 10 ticks, this round's mission progress is added to the
         // running totals before settleTimedScore runs.
         if (BaseCanvas.animTick > 10 && (key == -5 || key == 53)) {
            this.dishScore += this.dishProgress;
            this.sisterScore += this.sisterProgress;
            this.auntScore += this.auntProgress;
         }

         super.settleTimedScore(key);
         break;
      case 69:
         super.adjustTargetScore(key);
         if (key == -5 || key == 53) {
            // In one case only auntScore is reset: menu page 1, menu mode 1, and itemCounts[13] at
            // least 5. Every other confirm resets all three totals, except that page 1 and mode 1
            // with too few items resets nothing (handleMenuKeys then shows page 2).
            if (BaseCanvas.menuPage == 1) {
               if (BaseCanvas.menuMode == 1) {
                  if (GameData.itemCounts[13] >= 5) {
                     this.auntScore = 0;
                  }
               } else {
                  this.dishScore = 0;
                  this.sisterScore = 0;
                  this.auntScore = 0;
               }
            } else {
               this.dishScore = 0;
               this.sisterScore = 0;
               this.auntScore = 0;
            }
         }

         super.handleMenuKeys(key);
         break;
      case 70:
         super.handleStartKey(key);
         break;
      case 71:
         super.settleBonusScore(key);
         break;
      case 80:
      case 81:
      case 82:
      case 83:
         super.handleStateKeys(key, BaseCanvas.currentGame);
         break;
      case 100:
         super.handleConfirmKeys(key, BaseCanvas.currentGame);
      }

   }

   /**
    * Returns the first belt stack whose 24x17 box meets an 8x25 box at x 32 + scrollX * 28, y 51
    * (x 116 for column 3), or -1 if none does.
    */
   private int findClickedDish() {
      for(int i = 0; i < 20; ++i) {
         if (this.dishes[0][i] > 0 && this.rectsIntersect(this.dishes[1][i], this.dishes[2][i], 24, 17, 32 + BaseCanvas.scrollX * 28, 51, 8, 25)) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Moves dishes from the top of the stack into the hand until the hand holds three; the bottom
    * part of the stack stays on the belt. With a full hand nothing happens.
    */
   private void placeDishOnHand(int index) {
      switch(this.handCount) {
      case 0:
         switch(this.dishes[0][index]) {
         case 1:
            this.handDishes[0] = this.dishes[3][index];
            this.handCount = 1;
            break;
         case 2:
            this.handDishes[0] = this.dishes[3][index];
            this.handDishes[1] = this.dishes[4][index];
            this.handCount = 2;
            break;
         case 3:
            this.handDishes[0] = this.dishes[3][index];
            this.handDishes[1] = this.dishes[4][index];
            this.handDishes[2] = this.dishes[5][index];
            this.handCount = 3;
         }

         this.dishes[0][index] = 0;
         this.plateAnimTimer = 3;
         break;
      // Example: with one dish in hand and a stack of three, rows 4 and 5 move to the hand and the
      // stack shrinks to size 1, keeping its bottom dish in row 3.
      case 1:
         switch(this.dishes[0][index]) {
         case 1:
            this.handDishes[1] = this.dishes[3][index];
            this.handCount = 2;
            this.dishes[0][index] = 0;
            break;
         case 2:
            this.handDishes[1] = this.dishes[3][index];
            this.handDishes[2] = this.dishes[4][index];
            this.handCount = 3;
            this.dishes[0][index] = 0;
            break;
         case 3:
            this.handDishes[1] = this.dishes[4][index];
            this.handDishes[2] = this.dishes[5][index];
            this.handCount = 3;
            this.dishes[0][index] = 1;
         }

         this.plateAnimTimer = 3;
         break;
      // With two in hand, only the top dish fits: row 3, 4 or 5 for a stack of 1, 2 or 3, and the
      // stack shrinks by one.
      case 2:
         switch(this.dishes[0][index]) {
         case 1:
            this.handDishes[2] = this.dishes[3][index];
            this.handCount = 3;
            this.dishes[0][index] = 0;
            break;
         case 2:
            this.handDishes[2] = this.dishes[4][index];
            this.handCount = 3;
            this.dishes[0][index] = 1;
            break;
         case 3:
            this.handDishes[2] = this.dishes[5][index];
            this.handCount = 3;
            this.dishes[0][index] = 2;
         }

         this.plateAnimTimer = 3;
      }

   }

   /**
    * Returns the first free thrown slot, or -1 when all are in use.
    */
   private int findFreePlate() {
      for(int i = 0; i < this.maxPlates; ++i) {
         if (this.thrown[0][i] == -1) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Moves each thrown dish down 10 pixels per frame and settles it once it reaches its column's
    * landing height.
    */
   private void updateThrown() {
      for(int i = 0; i < this.maxPlates; ++i) {
         if (this.thrown[0][i] > -1) {
            this.thrown[2][i] += 10;
            // A column with a customer settles at viewHeight - 95. For example, with viewHeight
            // 200 the dish starts at 80 and settles when it reaches 110, after three frames.
            if (this.seats[this.thrown[1][i]] > -1) {
               if (this.thrown[2][i] > BaseCanvas.viewHeight - 95) {
                  // The dish kind must equal the kind that seat wants. Kinds 2 and 3 also advance
                  // their own missions, on top of the general dish mission.
                  if (this.seats[this.thrown[1][i]] == this.thrown[0][i]) {
                     this.resultKind = 1;
                     this.playEffect("/sound/plate");
                     this.serveDish();
                     if (this.thrown[0][i] == 2) {
                        this.serveSister();
                     }

                     if (this.thrown[0][i] == 3) {
                        this.serveAunt();
                     }
                  } else {
                     this.playEffect("/sound/wrong");
                     this.resultKind = 2;
                     this.penalty = 1;
                  }

                  // Only one result is shown at a time. A second dish settling in the same frame
                  // overwrites the kind and column, but its mission calls have already run.
                  this.resultColumn = this.thrown[1][i];
                  this.resultTimer = 3;
                  this.thrown[0][i] = -1;
               }
            } else if (this.thrown[2][i] > BaseCanvas.viewHeight - 70) {
               this.playEffect("/sound/crush");
               this.resultKind = 3;
               this.penalty = 1;
               this.resultColumn = this.thrown[1][i];
               this.resultTimer = 3;
               this.thrown[0][i] = -1;
            }
         }
      }

   }

   /**
    * Every step ticks, each stack moves 10 pixels right, and past x 160 it also sinks 5. Starting
    * from x 30, a stack sinks at 170 and 180 and falls at 190, so it falls after 16 steps: 256
    * ticks at step 16.
    */
   private void updateDishes(int step) {
      if (BaseCanvas.animTick % step == 0) {
         for(int i = 0; i < 20; ++i) {
            if (this.dishes[0][i] > 0) {
               this.dishes[1][i] += 10;
               if (this.dishes[1][i] > 160) {
                  this.dishes[2][i] += 5;
                  if (this.dishes[1][i] > 180) {
                     // The fall itself is only recorded here; drawBackground applies the star
                     // loss.
                     this.dropPenalty = this.dishes[0][i];
                     this.dropped = true;
                     this.dishes[0][i] = 0;
                  }
               }
            }
         }
      }

      if (BaseCanvas.stageState != 67 && BaseCanvas.stageState != 65) {
         --this.spawnTimer;
      }

      // Refills the timer from spawnInterval plus a fresh random offset, so gaps between stacks
      // vary.
      if (this.spawnTimer <= 0) {
         this.spawnDish();
         this.spawnTimer = this.spawnInterval + (BaseCanvas.nextRandom(1, 7) - 4);
      }

   }

   /**
    * Counts a matching serve toward mission 1 unless it is already done. When the cross-round
    * total reaches 90, it awards 200 to itemCounts[13], saves, and switches to state 66.
    */
   private void serveDish() {
      if (!BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 1)) {
         ++this.dishProgress;
         if (this.dishScore + this.dishProgress >= 90) {
            super.rewardLevel = 1;
            BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 1);
            GameData.itemCounts[13] += 200;
            BaseCanvas.gameData.saveItems();
            BaseCanvas.animTick = 0;
            BaseCanvas.stageState = 66;
         }
      }

   }

   /**
    * Mission 2 counts serves of dish kind 2; it triggers at 80 and awards 300.
    */
   private void serveSister() {
      if (!BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 2)) {
         ++this.sisterProgress;
         if (this.sisterScore + this.sisterProgress >= 80) {
            super.rewardLevel = 2;
            BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 2);
            GameData.itemCounts[13] += 300;
            BaseCanvas.gameData.saveItems();
            BaseCanvas.animTick = 0;
            BaseCanvas.stageState = 66;
         }
      }

   }

   /**
    * Mission 3 counts serves of dish kind 3; it triggers at 100 and awards 500.
    */
   private void serveAunt() {
      if (!BaseCanvas.gameData.isMissionDone(BaseCanvas.currentGame, 3)) {
         ++this.auntProgress;
         if (this.auntScore + this.auntProgress >= 100) {
            super.rewardLevel = 3;
            BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, 3);
            GameData.itemCounts[13] += 500;
            BaseCanvas.gameData.saveItems();
            BaseCanvas.animTick = 0;
            BaseCanvas.stageState = 66;
         }
      }

   }

   /**
    * Per-frame update. animTick stops in states 67 and 65, which also pauses the time-based
    * animations.
    */
   public void drawTitle() {
      if (BaseCanvas.stageState != 67 && BaseCanvas.stageState != 65) {
         ++BaseCanvas.animTick;
      }

      if (BaseCanvas.stageState == 64) {
         if (this.throwCooldown > 0) {
            --this.throwCooldown;
         }

         // Both branches do the same thing: the belt moves only while itemTimers[2] is zero, and
         // itemTimers[3] does not change that.
         if (super.itemTimers[3] == 0) {
            if (super.itemTimers[2] == 0) {
               this.updateDishes(super.textSpeed * 2);
            }
         } else if (super.itemTimers[2] == 0) {
            this.updateDishes(super.textSpeed * 2);
         }

         // Thrown dishes keep falling even while the belt is held.
         this.updateThrown();
      }

   }

   /**
    * Draws the HUD, then the screen for the current stageState. The background pass in the play
    * states also applies fall penalties.
    */
   public void drawFrameDecor() {
      super.drawHud();
      super.drawStatusBar(super.roundScore, super.roundGoal);
      super.drawAlarm();
      switch(BaseCanvas.stageState) {
      case 60:
         super.drawSubMenu(BaseCanvas.currentGame);
         break;
      case 61:
         super.drawMissionPanel(BaseCanvas.currentGame);
         break;
      case 62:
         this.drawBackground();
         this.drawHandAndSister();
         super.updateAnimation();
         break;
      case 64:
         this.drawBackground();
         this.drawHandAndSister();
         this.drawThrownAndResult();
         super.drawItemEffects();
         break;
      case 65:
         // These thresholds (90, 80, 100) must match the ones in serveDish, serveSister and
         // serveAunt.
         super.drawMissionResult(BaseCanvas.currentGame, 90, this.dishScore + this.dishProgress, 80, this.sisterScore + this.sisterProgress, 100, this.auntScore + this.auntProgress);
         break;
      case 66:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawQuestScene();
         break;
      case 67:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawItemPanel();
         break;
      case 68:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawLevelIntro();
         break;
      case 69:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawContinueDialog();
         break;
      case 70:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawRankScreen(BaseCanvas.currentGame, super.runScore);
         break;
      case 71:
         this.drawBackground();
         this.drawHandAndSister();
         super.drawClearScene();
         break;
      case 80:
         super.drawItemMenu(BaseCanvas.currentGame, super.menuCount);
         break;
      case 81:
         super.drawCoupon(BaseCanvas.currentGame);
         break;
      case 82:
         super.drawHelpLine(BaseCanvas.currentGame);
         break;
      case 83:
         super.drawSubMenu(BaseCanvas.currentGame);
         break;
      case 100:
         super.drawReturnDialog();
         break;
      default:
         break;
      }

   }

   /**
    * Draws the belt, the dish stacks, the seats and their customers. It also applies the star loss
    * for a fallen stack.
    */
   private void drawBackground() {
      if (BaseCanvas.stageState == 64 && super.itemTimers[2] == 0) {
         // During play the start frame cycles 3, 4, 5 every two ticks. While itemTimers[2] is set,
         // bgFrame keeps its last value, so the belt looks still.
         if (BaseCanvas.animTick % 6 < 2) {
            this.bgFrame = 3;
         } else if (BaseCanvas.animTick % 6 < 4) {
            this.bgFrame = 4;
         } else {
            this.bgFrame = 5;
         }
      }

      // Each of the six tiles moves one frame ahead, wrapping 5 to 3, so neighbouring tiles are
      // out of phase. Six steps around three frames leave bgFrame where it started.
      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 6; ++BaseCanvas.imageIndex) {
         BaseCanvas.graphics.drawImage(this.bgImages[this.bgFrame], 18 + BaseCanvas.imageIndex * 25, 51, 0);
         ++this.bgFrame;
         if (this.bgFrame >= 6) {
            this.bgFrame = 3;
         }

         BaseCanvas.graphics.drawImage(this.bgImages[2], 18 + BaseCanvas.imageIndex * 25, 76, 0);
      }

      BaseCanvas.graphics.drawImage(this.bgImages[9], 166, 51, 0);
      BaseCanvas.graphics.drawImage(this.bgImages[1], 174, 60, 0);

      // Stack dishes are drawn 5 pixels apart: row 3 at the bottom (y + 5), row 4 at y, and row 5
      // at the top (y - 5).
      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 20; ++BaseCanvas.imageIndex) {
         if (this.dishes[0][BaseCanvas.imageIndex] > 0) {
            switch(this.dishes[0][BaseCanvas.imageIndex]) {
            case 1:
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[3][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex], 0);
               break;
            case 2:
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[3][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex] + 5, 0);
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[4][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex], 0);
               break;
            case 3:
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[3][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex] + 5, 0);
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[4][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex], 0);
               BaseCanvas.graphics.drawImage(this.dishImages[this.dishes[5][BaseCanvas.imageIndex]], this.dishes[1][BaseCanvas.imageIndex], this.dishes[2][BaseCanvas.imageIndex] - 5, 0);
            }
         }
      }

      // Applies a fall once: a broken-dish image, stars reduced by the stack's size, and a move to
      // state 69 at zero or fewer stars.
      if (this.dropped) {
         this.playEffect("/sound/crush");
         BaseCanvas.graphics.drawImage(this.dishImages[8], 185, 75, 0);
         this.dropped = false;
         LevelScreen.starCount -= this.dropPenalty;
         if (LevelScreen.starCount <= 0) {
            this.playEffect("/sound/fail");
            BaseCanvas.stageState = 69;
         }
      }

      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 7; ++BaseCanvas.imageIndex) {
         BaseCanvas.graphics.drawImage(this.bgImages[0], 22 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 61, 0);
      }

      for(BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 7; ++BaseCanvas.imageIndex) {
         BaseCanvas.graphics.drawImage(this.bgImages[8], 25 + BaseCanvas.imageIndex * 28, 98, 0);
         // Seated customers bob one pixel every two ticks. Kind 0 has no overlay, so auntImages
         // 1..6 show kinds 1..6, and the shared images start at 7.
         if (this.seats[BaseCanvas.imageIndex] > -1) {
            if (BaseCanvas.animTick % 4 < 2) {
               BaseCanvas.graphics.drawImage(this.auntImages[0], 24 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 89, 0);
               if (this.seats[BaseCanvas.imageIndex] > 0) {
                  BaseCanvas.graphics.drawImage(this.auntImages[this.seats[BaseCanvas.imageIndex]], 28 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 87, 0);
               }
            } else {
               BaseCanvas.graphics.drawImage(this.auntImages[0], 24 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 88, 0);
               if (this.seats[BaseCanvas.imageIndex] > 0) {
                  BaseCanvas.graphics.drawImage(this.auntImages[this.seats[BaseCanvas.imageIndex]], 28 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 86, 0);
               }
            }

            // The waiting pose shows only during play while no result is being displayed.
            if (this.resultTimer == 0 && BaseCanvas.stageState == 64) {
               if (BaseCanvas.animTick % 3 == 0) {
                  BaseCanvas.graphics.drawImage(this.auntImages[7], 20 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 67, 0);
               } else {
                  BaseCanvas.graphics.drawImage(this.auntImages[8], 25 + BaseCanvas.imageIndex * 28, BaseCanvas.viewHeight - 61, 0);
               }
            }
         }
      }

   }

   /**
    * Draws falling dishes and the current result. After resultTimer draws it applies the result's
    * score or star effect, so scoring lags landing by three frames.
    */
   private void drawThrownAndResult() {
      for(int i = 0; i < this.maxPlates; ++i) {
         if (this.thrown[0][i] > -1) {
            // Uses the same 28-pixel column spacing as the cursor and seats.
            BaseCanvas.graphics.drawImage(this.dishImages[this.thrown[0][i]], 25 + this.thrown[1][i] * 28 - 1, this.thrown[2][i], 0);
         }
      }

      if (this.resultKind > 0) {
         switch(this.resultKind) {
         case 1:
            if (BaseCanvas.animTick % 4 < 2) {
               BaseCanvas.graphics.drawImage(this.auntImages[9], 24 + this.resultColumn * 28, BaseCanvas.viewHeight - 74, 0);
               BaseCanvas.graphics.drawImage(this.auntImages[11], 25 + this.resultColumn * 28, BaseCanvas.viewHeight - 100, 0);
            } else {
               BaseCanvas.graphics.drawImage(this.auntImages[9], 24 + this.resultColumn * 28, BaseCanvas.viewHeight - 73, 0);
               BaseCanvas.graphics.drawImage(this.auntImages[11], 25 + this.resultColumn * 28, BaseCanvas.viewHeight - 99, 0);
            }
            break;
         case 2:
            if (BaseCanvas.animTick % 4 < 2) {
               BaseCanvas.graphics.drawImage(this.auntImages[10], 22 + this.resultColumn * 28, BaseCanvas.viewHeight - 76, 0);
               BaseCanvas.graphics.drawImage(this.auntImages[12], 25 + this.resultColumn * 28, BaseCanvas.viewHeight - 100, 0);
            } else {
               BaseCanvas.graphics.drawImage(this.auntImages[10], 22 + this.resultColumn * 28, BaseCanvas.viewHeight - 75, 0);
               BaseCanvas.graphics.drawImage(this.auntImages[12], 25 + this.resultColumn * 28, BaseCanvas.viewHeight - 99, 0);
            }
            break;
         case 3:
            BaseCanvas.graphics.drawImage(this.dishImages[8], 25 + this.resultColumn * 28, BaseCanvas.viewHeight - 74, 0);
         }

         --this.resultTimer;
         if (this.resultTimer == 0) {
            switch(this.resultKind) {
            case 1:
               // This uses the same step as in roundGoal, so the level clears on the 15 + levelNo -
               // 1th served dish.
               super.roundScore += 5 + (super.stageLevel - 1) / 5;
               if (super.roundScore >= super.roundGoal) {
                  this.playEffect("/sound/success");
                  BaseCanvas.animTick = 0;
                  BaseCanvas.stageState = 68;
               }
               break;
            case 2:
               // Wrong kind and empty column both cost penalty stars, and either sends play to
               // state 69 when stars reach zero or fewer.
               LevelScreen.starCount -= this.penalty;
               if (LevelScreen.starCount <= 0) {
                  this.playEffect("/sound/fail");
                  BaseCanvas.stageState = 69;
               }
               break;
            case 3:
               System.out.println(" \u67c4\u67f3 \u7acb\u77eb \u80ae\u8350 " + this.penalty);
               LevelScreen.starCount -= this.penalty;
               if (LevelScreen.starCount <= 0) {
                  this.playEffect("/sound/fail");
                  BaseCanvas.stageState = 69;
               }
            }

            // Clearing resultKind stops further draws and timer counts until the next dish
            // settles.
            this.resultKind = 0;
         }
      }

   }

   /**
    * Draws the player at the cursor column. A hand of n dishes uses pose sisterImages[3 + n] and
    * pick-up flash sisterImages[6 + n]; hand dishes stack 4 pixels apart from y 74 upward.
    */
   private void drawHandAndSister() {
      BaseCanvas.graphics.drawImage(this.sisterImages[0], 25 + BaseCanvas.scrollX * 28, 78, 0);
      if (this.handCount > 0) {
         switch(this.handCount) {
         case 1:
            BaseCanvas.graphics.drawImage(this.sisterImages[4], 24 + BaseCanvas.scrollX * 28, 84, 0);
            if (this.plateAnimTimer > 0) {
               BaseCanvas.graphics.drawImage(this.sisterImages[7], 49 + BaseCanvas.scrollX * 28, 85, 0);
               --this.plateAnimTimer;
            }

            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[0]], 24 + BaseCanvas.scrollX * 28, 74, 0);
            break;
         case 2:
            BaseCanvas.graphics.drawImage(this.sisterImages[5], 24 + BaseCanvas.scrollX * 28, 84, 0);
            if (this.plateAnimTimer > 0) {
               BaseCanvas.graphics.drawImage(this.sisterImages[8], 49 + BaseCanvas.scrollX * 28, 85, 0);
               --this.plateAnimTimer;
            }

            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[0]], 24 + BaseCanvas.scrollX * 28, 74, 0);
            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[1]], 24 + BaseCanvas.scrollX * 28, 70, 0);
            break;
         case 3:
            BaseCanvas.graphics.drawImage(this.sisterImages[6], 24 + BaseCanvas.scrollX * 28, 84, 0);
            if (this.plateAnimTimer > 0) {
               BaseCanvas.graphics.drawImage(this.sisterImages[9], 49 + BaseCanvas.scrollX * 28, 85, 0);
               --this.plateAnimTimer;
            }

            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[0]], 24 + BaseCanvas.scrollX * 28, 74, 0);
            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[1]], 24 + BaseCanvas.scrollX * 28, 70, 0);
            BaseCanvas.graphics.drawImage(this.dishImages[this.handDishes[2]], 24 + BaseCanvas.scrollX * 28, 66, 0);
         }
      }

   }
}
