/*
 * Runs one falling-item catching stage, game 11, on top of LevelScreen. A character carrying a
 * bowl keeps running left or right along the bottom and wraps at the screen edges; the player only
 * flips its direction. Items fall from the top. Catching a score kind (5 to 7) adds points and
 * advances three mission slots, while touching any other kind costs a star and stuns the runner.
 * drawFrameDecor and onEnter both switch on BaseCanvas.stageState. In play state 64, drawBowl,
 * drawItems and drawEffects also move the scene, and drawTitle checks for a win or a loss.
 * showResult resets an attempt and derives its difficulty from stageLevel.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * stageState codes used in this class: 64 is active play, 66 follows a completed mission slot, 68
 * follows reaching targetScore, and 69 follows losing the last star. The other codes are passed on
 * to LevelScreen handlers and drawers.
 */
public class BowlScreen extends LevelScreen {
   /**
    * Order matters. currentGame must be set before startStage, and items must exist before showResult
    * walks them.
    */
   BowlScreen() {
      // The game id is passed to every LevelScreen call and to advanceSlot. There it indexes
      // missionDone as (id - 1) * 3 + slot, so this game's slots are entries 30 to 32.
      BaseCanvas.currentGame = 11;
      this.loadImages();
      // allocateArrays sets starCount to 3, but showResult replaces it with a value chosen by
      // stageLevel.
      this.allocateArrays();
      super.startStage(BaseCanvas.currentGame);
      this.showResult(true);
   }

   public void allocateArrays() {
      // The pool of 10 items caps how many can be on screen at once, because spawnItem only reuses
      // an inactive entry.
      this.items = new Item[10];
      this.cells = new Item[3];
      // itemCounts is indexed by kind - 5 and counts catches of the score kinds 5, 6 and 7.
      this.itemCounts = new int[3];

      for(int i = 0; i < this.items.length; i++) {
         this.items[i] = new Item();
      }

      for(int i = 0; i < this.cells.length; i++) {
         this.cells[i] = new Item();
      }

      BaseCanvas.animTick = 0;
      this.timeLimit = 0;
      this.timeLeft = 0;
      starCount = 3;
      // drawBackground places its background pieces relative to baseY.
      this.baseY = 90;
   }

   public void loadImages() {
      // All images load inside one try. If one load fails, the images after it stay null and the
      // exception is only printed.
      try {
         this.backgrounds = new Image[3];
         this.characters = new Image[8];
         this.kindImages = new Image[9];
         this.effects = new Image[3];
         this.runFrames = new Image[2];
         this.godImages = new Image[2];
         // hline is drawn at viewHeight - 33, the same floor height at which drawItems stops
         // falling items.
         this.hline = Image.createImage("/img/bowl/hline.png");
         // crashImage flashes above the bowl while crashTimer counts down after fast mode starts.
         this.crashImage = Image.createImage("/img/spin/crash.png");

         int i;
         for(i = 0; i < this.runFrames.length; i++) {
            this.runFrames[i] = Image.createImage("/img/bowl/run_" + i + ".png");
         }

         for(i = 0; i < this.runFrames.length; i++) {
            this.runFrames[i] = Image.createImage("/img/bowl/run_" + i + ".png");
         }

         for(i = 0; i < this.effects.length; i++) {
            this.effects[i] = Image.createImage("/img/effect/eff5_" + i + ".png");
         }

         for(i = 0; i < this.backgrounds.length; i++) {
            this.backgrounds[i] = Image.createImage("/img/bowl/bg_" + i + ".png");
         }

         for(i = 0; i < this.characters.length; i++) {
            this.characters[i] = Image.createImage("/img/bowl/character_" + i + ".png");
         }

         // kindImages is indexed by item kind. Kinds 0 to 4 and 8 use pan images; the score kinds 5 to 7
         // use food images.
         for(i = 0; i < this.kindImages.length; i++) {
            if(i < 5) {
               this.kindImages[i] = Image.createImage("/img/bowl/pan_" + i + ".png");
            } else if(i < 8) {
               this.kindImages[i] = Image.createImage("/img/bowl/food_" + (i - 5) + ".png");
            } else {
               this.kindImages[i] = Image.createImage("/img/bowl/pan_5.png");
            }
         }

         // godImages form the aura that drawBowl shows while itemTimers[4] is running.
         for(i = 0; i < this.godImages.length; i++) {
            this.godImages[i] = Image.createImage("/img/fish/god_" + i + ".png");
         }
      } catch (Exception e) {
         e.printStackTrace();
         System.out.println("\u9738\u70d916 \u635e\u56fa\u7624\u80ba\u7239\u4fca\u77fe");
      }

   }

   /**
    * Routes a key press by stageState. 53, 35 and 42 are the Canvas codes for the 5, # and * keys.
    * The negative codes are soft or fire keys on the device.
    */
   public void onEnter(int keyCode) {
      switch(BaseCanvas.stageState) {
      case 60:
         super.handleSubMenuKeys(keyCode, BaseCanvas.currentGame);
         break;
      case 61:
         super.handleCancelKey(keyCode);
         break;
      case 62:
         super.handleHoldKey(keyCode);
         break;
      case 64:
         switch(keyCode) {
         // Opens the item menu, state 80, with menuCount set to 1.
         case -6:
            this.playEffect("/sound/popup");
            super.menuCount = 1;
            BaseCanvas.stageState = 80;
            return;
         case -5:
         case 53:
            // While phase is 0, a press only starts the run. After that, each press turns the
            // runner around.
            if(this.phase == 0) {
               this.phase = 1;
               return;
            }

            // stunTimer starts at 20 after a hit, so turning is blocked while it is between 14 and
            // 20. Setting dustFrame to 0 restarts the dust puff on the new side.
            if(this.stunTimer < 14) {
               this.facing ^= 1;
               this.dustFrame = 0;
               return;
            }
            break;
         // # loads quest text 6 and shows the mission result screen, state 65.
         case 35:
            this.playEffect("/sound/popup");
            BaseCanvas.animTick = 0;
            super.loadQuestText(BaseCanvas.currentGame, 6);
            BaseCanvas.stageState = 65;
            return;
         // * opens the item panel, state 67, with the first item selected.
         case 42:
            this.playEffect("/sound/popup");
            BaseCanvas.selectedItem = 1;
            BaseCanvas.stageState = 67;
            return;
         }
         break;
      case 65:
         super.handleExitKey(keyCode);
         break;
      case 67:
         super.handleMainMenuKeys(keyCode);
         break;
      case 68:
         super.adjustTargetScore(keyCode);
         super.settleTimedScore(keyCode);
         break;
      case 69:
         super.adjustTargetScore(keyCode);
         switch(keyCode) {
         case -5:
         case 53:
            // On menuPage 1, the choice follows menuMode. On any other page, the slots are locked.
            // Locking sets every slotProgress entry to -1, and advanceSlot then ignores the slot
            // until state 70 clears it.
            if(BaseCanvas.menuPage == 1) {
               BaseCanvas.animTick = 0;
               switch(BaseCanvas.menuMode) {
               case 0:
                  this.lockSlots();
                  break;
               case 1:
                  // With itemCounts[13] at 5 or more, this attempt's slot progress is rolled
                  // back. Mode 0 locks all three slots instead.
                  if(GameData.itemCounts[13] < 5) {
                  } else {
                     this.rollbackSlots();
                  }
               }
            } else {
               this.lockSlots();
            }
         }

         // The slot decision above reads menuPage and menuMode before handleMenuKeys handles the
         // same key.
         super.handleMenuKeys(keyCode);
         break;
      case 70:
         // Any key on the rank screen sets slotProgress back to zero, which reopens slots locked
         // after a failure.
         this.clearSlotProgress();
         super.handleStartKey(keyCode);
         break;
      case 71:
         super.settleBonusScore(keyCode);
         break;
      case 80:
      case 81:
      case 82:
      case 83:
         // This applies the same rollback rule as state 69, for the confirm key pressed in state
         // 81 when menuCount is 2.
         if(BaseCanvas.stageState == 81 && super.menuCount == 2 && (keyCode == -5 || keyCode == 53) && BaseCanvas.menuPage == 1 && BaseCanvas.menuMode == 1 && GameData.itemCounts[13] >= 5) {
            this.rollbackSlots();
         }

         super.handleStateKeys(keyCode, BaseCanvas.currentGame);
         break;
      case 100:
         super.handleConfirmKeys(keyCode, BaseCanvas.currentGame);
      }

   }

   /**
    * Removes every active hazard item, kinds 0 to 4. Score kinds 5 to 7 and the large kind 8 keep
    * falling.
    */
   public void clearCaughtItems() {

      for(int i = 0; i < this.items.length; i++) {
         if(this.items[i].active && this.items[i].kind >= 0 && this.items[i].kind <= 4) {
            this.items[i].active = false;
         }
      }

   }

   private void drawBackground(Graphics g) {
      // The anchor 16 | 4 is Graphics.TOP | Graphics.LEFT. The pieces are laid out relative to
      // panelX and baseY.
      g.drawImage(this.backgrounds[0], BaseCanvas.panelX - 90 - 20, this.baseY - 25, 16 | 4);
      g.drawImage(this.backgrounds[1], BaseCanvas.panelX - 48 - 20, this.baseY - 31, 16 | 4);
      g.drawImage(this.backgrounds[1], BaseCanvas.panelX - 4 - 20, this.baseY - 32, 16 | 4);
      g.drawImage(this.backgrounds[1], BaseCanvas.panelX + 40 - 20, this.baseY - 32, 16 | 4);
      g.drawImage(this.backgrounds[2], BaseCanvas.panelX + 64, this.baseY - 27, 16 | 4);
      g.drawImage(this.hline, 35, BaseCanvas.viewHeight - 33, 16 | 4);
   }

   /**
    * Besides advancing animTick, this holds the stage rules in state 64: starting and ending fast
    * mode, and the checks for a win or a loss.
    */
   public void drawTitle() {
      ++BaseCanvas.animTick;
      if(BaseCanvas.stageState == 64) {
         ++this.frameCounter;
         if(!this.thresholdReached) {
            // percent is integer progress toward targetScore. For example, at level 1 the target
            // is 75, and a score of 23 gives 2300 / 75 = 30.
            this.percent = this.score * 100 / this.targetScore;
            // Fast mode can start only on a frame that is a multiple of 20, with progress between
            // 30 and 90 percent. thresholdReached keeps it to once per attempt.
            if(this.percent >= 30 && this.percent <= 90 && this.frameCounter % 20 == 0) {
               if(super.stageLevel <= 5) {
                  this.spawnInterval = 7;
               } else if(super.stageLevel <= 20) {
                  this.spawnInterval = 6;
               } else if(super.stageLevel <= 30) {
                  this.spawnInterval = 5;
               } else {
                  this.spawnInterval = 4;
               }

               this.fastMode = true;
               this.thresholdReached = true;
               // A 40-frame crash banner marks the start of fast mode.
               this.crashTimer = 40;
            }
         } else if(this.fastMode && this.percent + 10 < this.score * 100 / this.targetScore) {
            // This restores the normal interval with the same formula showResult uses.
            this.spawnInterval = 12 - (super.stageLevel - 1) / 5;
            if(this.spawnInterval < 5) {
               this.spawnInterval = 5;
            }

            this.fastMode = false;
         }

         // A loss is checked first. It waits until stunTimer has fallen from 20 to 17, so the
         // first frames of the hit animation play before state 69.
         if(starCount == 0 && this.stunTimer <= 17) {
            BaseCanvas.stageState = 69;
            BaseCanvas.animTick = 0;
            this.playEffect("/sound/fail");
            this.vibrateDevice();
         } else if(this.score >= this.targetScore && this.effectTimer == -1) {
            this.playEffect("/sound/success");
            BaseCanvas.stageState = 68;
            BaseCanvas.animTick = 0;
         }

      }
   }

   public void drawFrameDecor() {
      super.drawHud();
      super.drawStatusBar(this.score, this.targetScore);
      super.drawAlarm();
      this.drawBackground(BaseCanvas.graphics);
      // States 66 to 69 call the same scene drawers as play. Those drawers move things only in
      // state 64, so the scene appears frozen behind the overlays.
      switch(BaseCanvas.stageState) {
      case 60:
         super.drawSubMenu(BaseCanvas.currentGame);
         break;
      case 61:
         BaseCanvas.gameData.drawBackground();
         super.drawStatusPanel(BaseCanvas.currentGame);
         super.drawMissionPanel(BaseCanvas.currentGame);
         break;
      case 62:
         this.drawBowl(BaseCanvas.graphics);
         super.updateAnimation();
         break;
      case 64:
         // animFrame steps through 0 to 3 every second tick and picks the run pose in drawBowl.
         if(BaseCanvas.animTick % 2 == 0) {
            if(this.animFrame < 3) {
               ++this.animFrame;
            } else {
               this.animFrame = 0;
            }
         }

         this.drawBowl(BaseCanvas.graphics);
         this.drawItems(BaseCanvas.graphics);
         this.drawEffects(BaseCanvas.graphics);
         super.drawFrame();
         super.drawItemEffects();
         break;
      case 65:
         BaseCanvas.gameData.drawBackground();
         super.drawStatusPanel(BaseCanvas.currentGame);
         // Shows the target and the current progress for each of the three slots.
         super.drawMissionResult(BaseCanvas.currentGame, this.slotTargets[0], this.slotProgress[0], this.slotTargets[1], this.slotProgress[1], this.slotTargets[2], this.slotProgress[2]);
         break;
      case 66:
         this.drawBowl(BaseCanvas.graphics);
         this.drawItems(BaseCanvas.graphics);
         super.drawQuestScene();
         break;
      case 67:
         this.drawBowl(BaseCanvas.graphics);
         this.drawItems(BaseCanvas.graphics);
         this.drawEffects(BaseCanvas.graphics);
         super.drawFrame();
         super.drawItemPanel();
         break;
      case 68:
         this.drawBowl(BaseCanvas.graphics);
         this.drawItems(BaseCanvas.graphics);
         this.drawEffects(BaseCanvas.graphics);
         super.drawLevelIntro();
         super.drawFrame();
         break;
      case 69:
         this.drawBowl(BaseCanvas.graphics);
         this.drawItems(BaseCanvas.graphics);
         this.drawEffects(BaseCanvas.graphics);
         super.drawFrame();
         super.drawContinueDialog();
         break;
      case 70:
         super.drawRankScreen(BaseCanvas.currentGame, super.runScore);
         break;
      case 71:
         super.drawFrame();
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
      }

   }

   /**
    * Fills at most one pool entry per call: the first inactive one, on frames where frameCounter
    * is a multiple of the interval. When all 10 entries are active, nothing spawns.
    */
   private void spawnItem() {
      int interval;
      // While itemTimers[3] runs, spawns come half as often.
      if(super.itemTimers[3] == 0) {
         interval = this.spawnInterval;
      } else {
         interval = this.spawnInterval * 2;
      }

      for(int i = 0; i < this.items.length; i++) {
         if(!this.items[i].active && this.frameCounter % interval == 0) {
            // roll picks the kind. A separate draw, compared with trapChance, decides whether the
            // item also drifts sideways as it falls.
            int roll = BaseCanvas.nextRandom(1, 100);
            if(this.trapChance > BaseCanvas.nextRandom(1, 100)) {
               this.items[i].dodging = true;
               this.items[i].direction = BaseCanvas.nextRandom(0, 1);
            } else {
               this.items[i].dodging = false;
            }

            // Each table gives the roll values that produce score kinds 5, 6 and 7. At level 5 or
            // below, 40 of the 100 values do. In fast mode, as above level 35, only 20 do.
            if(this.fastMode) {
               if(roll <= 9) {
                  this.items[i].kind = 5;
               } else if(roll <= 16) {
                  this.items[i].kind = 6;
               } else if(roll <= 20) {
                  this.items[i].kind = 7;
               } else {
                  // A draw of 5 is mapped to 8, so this branch yields a hazard kind 0 to 4 or the
                  // large kind 8, never a score kind.
                  this.items[i].kind = BaseCanvas.nextRandom(0, 5);
                  if(this.items[i].kind == 5) {
                     this.items[i].kind = 8;
                  }
               }
            } else if(super.stageLevel <= 5) {
               if(roll <= 17) {
                  this.items[i].kind = 5;
               } else if(roll <= 32) {
                  this.items[i].kind = 6;
               } else if(roll <= 40) {
                  this.items[i].kind = 7;
               } else {
                  this.items[i].kind = BaseCanvas.nextRandom(0, 5);
                  if(this.items[i].kind == 5) {
                     this.items[i].kind = 8;
                  }
               }
            } else if(super.stageLevel <= 15) {
               if(roll <= 15) {
                  this.items[i].kind = 5;
               } else if(roll <= 27) {
                  this.items[i].kind = 6;
               } else if(roll <= 35) {
                  this.items[i].kind = 7;
               } else {
                  this.items[i].kind = BaseCanvas.nextRandom(0, 5);
                  if(this.items[i].kind == 5) {
                     this.items[i].kind = 8;
                  }
               }
            } else if(super.stageLevel <= 25) {
               if(roll <= 13) {
                  this.items[i].kind = 5;
               } else if(roll <= 23) {
                  this.items[i].kind = 6;
               } else if(roll <= 30) {
                  this.items[i].kind = 7;
               } else {
                  this.items[i].kind = BaseCanvas.nextRandom(0, 5);
                  if(this.items[i].kind == 5) {
                     this.items[i].kind = 8;
                  }
               }
            } else if(super.stageLevel <= 35) {
               if(roll <= 11) {
                  this.items[i].kind = 5;
               } else if(roll <= 20) {
                  this.items[i].kind = 6;
               } else if(roll <= 25) {
                  this.items[i].kind = 7;
               } else {
                  this.items[i].kind = BaseCanvas.nextRandom(0, 5);
                  if(this.items[i].kind == 5) {
                     this.items[i].kind = 8;
                  }
               }
            } else if(roll <= 9) {
               this.items[i].kind = 5;
            } else if(roll <= 16) {
               this.items[i].kind = 6;
            } else if(roll <= 20) {
               this.items[i].kind = 7;
            } else {
               this.items[i].kind = BaseCanvas.nextRandom(0, 5);
               if(this.items[i].kind == 5) {
                  this.items[i].kind = 8;
               }
            }

            // These sizes are the hit boxes used by rectsIntersect and by the edge clamps below.
            switch(this.items[i].kind) {
            case 0:
               this.items[i].width = 28;
               this.items[i].height = 22;
               break;
            case 1:
               this.items[i].width = 22;
               this.items[i].height = 17;
               break;
            case 2:
               this.items[i].width = 21;
               this.items[i].height = 10;
               break;
            case 3:
               this.items[i].width = 16;
               this.items[i].height = 14;
               break;
            case 4:
               this.items[i].width = 21;
               this.items[i].height = 18;
               break;
            case 5:
               this.items[i].width = 18;
               this.items[i].height = 18;
               break;
            case 6:
               this.items[i].width = 18;
               this.items[i].height = 18;
               break;
            case 7:
               this.items[i].width = 18;
               this.items[i].height = 18;
               break;
            case 8:
               this.items[i].width = 40;
               this.items[i].height = 33;
            }

            // Half the time, the item starts directly above the bowl's current x. Otherwise it
            // starts at a random x at least 30 from either edge.
            int side = BaseCanvas.nextRandom(0, 1);
            if(side == 0) {
               this.items[i].x = this.bowlX;
            } else {
               this.items[i].x = BaseCanvas.nextRandom(30, BaseCanvas.viewWidth - (30 + this.items[i].width));
            }

            // After a wrap, bowlX can be -5 or viewWidth - 20, so x is clamped to stay between 5
            // and viewWidth - 8. For example, with viewWidth 240 and kind 8 (width 40), bowlX 220
            // becomes 192.
            if(this.items[i].x < 5) {
               this.items[i].x = 5;
            }

            if(this.items[i].x + this.items[i].width > BaseCanvas.viewWidth - 8) {
               this.items[i].x = BaseCanvas.viewWidth - 8 - this.items[i].width;
            }

            // The item's bottom edge starts at offsetY + 80, whatever its height.
            this.items[i].y = BaseCanvas.offsetY + 80 - this.items[i].height;
            // The fall speed in pixels per moving frame rises from 9 to 12 with stageLevel.
            if(super.stageLevel <= 10) {
               this.items[i].speed = 9;
            } else if(super.stageLevel <= 25) {
               this.items[i].speed = 10;
            } else if(super.stageLevel <= 40) {
               this.items[i].speed = 11;
            } else {
               this.items[i].speed = 12;
            }

            this.items[i].animTick = 0;
            // State 0 means falling, and state 1 means landed and blinking.
            this.items[i].state = 0;
            this.items[i].active = true;
            return;
         }
      }

   }

   /**
    * Spawns, draws and, in state 64, moves items and resolves catches and hits. When itemTimers[3]
    * is zero and itemTimers[2] is set, items neither spawn nor move. When itemTimers[3] is set, it
    * overrides itemTimers[2] and items move only on its even values.
    */
   private void drawItems(Graphics g) {
      int points = 0;
      if(BaseCanvas.stageState == 64) {
         if(super.itemTimers[3] == 0) {
            if(super.itemTimers[2] == 0) {
               this.spawnItem();
            }
         } else {
            this.spawnItem();
         }
      }

      for(int i = 0; i < this.items.length; i++) {
         if(this.items[i].active) {
            if(this.items[i].state == 0) {
               g.drawImage(this.kindImages[this.items[i].kind], this.items[i].x, this.items[i].y, 0);
            } else if(this.items[i].animTick % 2 == 0) {
               g.drawImage(this.kindImages[this.items[i].kind], this.items[i].x, this.items[i].y, 0);
            }

            if(BaseCanvas.stageState == 64) {
               if(this.items[i].state == 0) {
                  // Every fifth tick, each falling item gets a new random direction, but only
                  // dodging items use it.
                  if(BaseCanvas.animTick % 5 == 0) {
                     this.items[i].direction = BaseCanvas.nextRandom(0, 1);
                  }

                  // Dodging items slide 3 pixels sideways and turn back at x = 0 or at the right
                  // screen edge.
                  if(this.items[i].dodging) {
                     if(this.items[i].direction == 0) {
                        if(this.items[i].x > 0) {
                           if(super.itemTimers[3] == 0) {
                              if(super.itemTimers[2] == 0) {
                                 this.items[i].x -= 3;
                              }
                           } else if(super.itemTimers[3] % 2 == 0) {
                              this.items[i].x -= 3;
                           }

                           if(this.items[i].x < 0) {
                              this.items[i].x = 0;
                              this.items[i].direction = 1;
                           }
                        }
                     } else if(this.items[i].x + this.items[i].width < BaseCanvas.viewWidth) {
                        if(super.itemTimers[3] == 0) {
                           if(super.itemTimers[2] == 0) {
                              this.items[i].x += 3;
                           }
                        } else if(super.itemTimers[3] % 2 == 0) {
                           this.items[i].x += 3;
                        }

                        if(this.items[i].x + this.items[i].width > BaseCanvas.viewWidth) {
                           this.items[i].x = BaseCanvas.viewWidth - this.items[i].width;
                           this.items[i].direction = 0;
                        }
                     }
                  }

                  // An item falls until its bottom reaches the floor at viewHeight - 33. It is
                  // then snapped to the floor and switched to the landed state.
                  if(this.items[i].y + this.items[i].height < BaseCanvas.viewHeight - 33) {
                     if(super.itemTimers[3] == 0) {
                        if(super.itemTimers[2] == 0) {
                           this.items[i].y += this.items[i].speed;
                        }
                     } else if(super.itemTimers[3] % 2 == 0) {
                        this.items[i].y += this.items[i].speed;
                     }

                     if(this.items[i].y + this.items[i].height >= BaseCanvas.viewHeight - 33) {
                        this.items[i].state = 1;
                        this.items[i].y = BaseCanvas.viewHeight - 33 - this.items[i].height;
                     }

                     // The bowl's hit box is 27 by 17 pixels at (bowlX, bowlY + 3). It is tested
                     // against the item's full box.
                     if((this.phase == 0 || this.phase == 1 || this.phase == 2) && this.rectsIntersect(this.bowlX, this.bowlY + 3, 27, 17, this.items[i].x, this.items[i].y, this.items[i].width, this.items[i].height)) {
                        if(this.items[i].kind >= 5 && this.items[i].kind <= 7) {
                           if(this.items[i].kind <= 7) {
                              ++this.itemCounts[this.items[i].kind - 5];
                              this.playEffect("/sound/getitem");
                              switch(this.items[i].kind) {
                              case 5:
                                 // Each score kind is worth 5, 10 or 15 points, plus one for every
                                 // five levels. At level 12, (12 - 1) / 5 is 2, so the values are
                                 // 7, 12 and 17.
                                 this.score += 5 + (super.stageLevel - 1) / 5;
                                 this.roundScore += 5 + (super.stageLevel - 1) / 5;
                                 points = 5 + (super.stageLevel - 1) / 5;
                                 break;
                              case 6:
                                 this.score += 10 + (super.stageLevel - 1) / 5;
                                 this.roundScore += 10 + (super.stageLevel - 1) / 5;
                                 points = 10 + (super.stageLevel - 1) / 5;
                                 break;
                              case 7:
                                 this.score += 15 + (super.stageLevel - 1) / 5;
                                 this.roundScore += 15 + (super.stageLevel - 1) / 5;
                                 points = 15 + (super.stageLevel - 1) / 5;
                              }

                              // Slot 0 advances once per point, so its target counts points. Slots
                              // 1 and 2 count catches of kinds 6 and 7. advanceSlot can switch
                              // stageState to 66 partway through; its result is ignored and the
                              // remaining calls still run.
                              for(int k = 0; k < points; k++) {
                                 this.advanceSlot(BaseCanvas.currentGame, 0, false);
                              }

                              if(this.items[i].kind == 6) {
                                 this.advanceSlot(BaseCanvas.currentGame, 1, false);
                              }

                              if(this.items[i].kind == 7) {
                                 this.advanceSlot(BaseCanvas.currentGame, 2, false);
                              }
                           }

                           // The catch effect is anchored above the bowl. Setting effectTimer to 0
                           // holds back the win check until the effect finishes.
                           this.items[i].catchX = this.bowlX - 10;
                           this.items[i].catchY = this.bowlY - 35;
                           this.items[i].effectFrame = 0;
                           this.effectTimer = 0;
                           this.items[i].active = false;
                        } else if(this.phase != 2 && super.itemTimers[4] == 0 && this.stunTimer == 0) {
                           --starCount;
                           this.stunTimer = 20;
                           this.phase = 2;
                           this.items[i].active = false;
                           this.playEffect("/sound/receive");
                           this.vibrateDevice();
                           if(starCount <= 0) {
                              starCount = 0;
                           }
                        }
                     }
                  }
               } else if(this.items[i].state == 1) {
                  // A landed item blinks for 10 frames, then frees its pool entry.
                  if(this.items[i].animTick < 10) {
                     ++this.items[i].animTick;
                  } else {
                     this.items[i].active = false;
                  }
               }
            }
         }
      }

   }

   /**
    * Plays each item's three-frame catch effect from its catch point, offset by half the frame's
    * size. Frames advance only in state 64. When any effect ends, effectTimer is set to -1, which
    * is the value drawTitle waits for.
    */
   private void drawEffects(Graphics g) {

      for(int i = 0; i < this.items.length; i++) {
         if(this.items[i].effectFrame != -1) {
            ++this.effectTimer;
            g.drawImage(this.effects[this.items[i].effectFrame], this.items[i].catchX + (this.effects[this.items[i].effectFrame].getWidth() >> 1), this.items[i].catchY + (this.effects[this.items[i].effectFrame].getHeight() >> 1), 16 | 4);
            if(BaseCanvas.stageState == 64) {
               ++this.items[i].effectFrame;
               if(this.items[i].effectFrame > 2) {
                  this.items[i].effectFrame = -1;
                  this.effectTimer = -1;
               }
            }
         }
      }

   }

   /**
    * Draws the runner for the current phase and, in state 64, moves it. Facing 0 uses characters 0
    * to 2 and 6 and runs left. Facing 1 uses characters 3 to 5 and 7 and runs right.
    */
   private void drawBowl(Graphics g) {
      if(BaseCanvas.stageState == 64) {
         if(this.crashTimer > 0) {
            // The banner is drawn on even values only, so over its 40 frames it shows 20 times.
            if(this.crashTimer % 2 == 0) {
               BaseCanvas.graphics.drawImage(this.crashImage, this.bowlX, this.bowlY - 27, 0);
            }

            --this.crashTimer;
         }
      }

      switch(this.phase) {
      case 0:
         switch(this.facing) {
         case 0:
            g.drawImage(this.characters[0], this.bowlX, this.bowlY, 16 | 4);
            break;
         case 1:
            g.drawImage(this.characters[3], this.bowlX, this.bowlY, 16 | 4);
         }
         break;
      case 1:
         switch(this.facing) {
         case 0:
            // The poses cycle base, raised, base, raised-alternate. The raised poses are drawn 2
            // pixels higher.
            switch(this.animFrame) {
            case 0:
               g.drawImage(this.characters[0], this.bowlX, this.bowlY, 16 | 4);
               break;
            case 1:
               g.drawImage(this.characters[1], this.bowlX, this.bowlY - 2, 16 | 4);
               break;
            case 2:
               g.drawImage(this.characters[0], this.bowlX, this.bowlY, 16 | 4);
               break;
            case 3:
               g.drawImage(this.characters[2], this.bowlX, this.bowlY - 2, 16 | 4);
            }

            // dustFrame runs 0 to 4. Dust is drawn for 0 to 2 only, on the side the bowl moves
            // away from.
            if(this.dustFrame % 5 == 0) {
               g.drawImage(this.runFrames[0], this.bowlX + 25, this.bowlY + 38, 16 | 4);
               if(BaseCanvas.stageState == 64) {
                  // The step sound plays only while SoundPlayer.hasPlayer is false.
                  if(!SoundPlayer.hasPlayer) {
                     this.playEffect("/sound/gselect");
                  }
               }
            } else if(this.dustFrame % 5 == 1) {
               g.drawImage(this.runFrames[1], this.bowlX + 40, this.bowlY + 35, 16 | 4);
            } else if(this.dustFrame % 5 == 2) {
               g.drawImage(this.runFrames[1], this.bowlX + 60, this.bowlY + 35, 16 | 4);
            }
            break;
         case 1:
            switch(this.animFrame) {
            case 0:
               g.drawImage(this.characters[3], this.bowlX, this.bowlY, 16 | 4);
               break;
            case 1:
               g.drawImage(this.characters[4], this.bowlX, this.bowlY - 2, 16 | 4);
               break;
            case 2:
               g.drawImage(this.characters[3], this.bowlX, this.bowlY, 16 | 4);
               break;
            case 3:
               g.drawImage(this.characters[5], this.bowlX, this.bowlY - 2, 16 | 4);
            }

            if(this.dustFrame % 5 == 0) {
               g.drawImage(this.runFrames[0], this.bowlX - 8, this.bowlY + 38, 16 | 4);
            } else if(this.dustFrame % 5 == 1) {
               g.drawImage(this.runFrames[1], this.bowlX - 23, this.bowlY + 35, 16 | 4);
            } else if(this.dustFrame % 5 == 2) {
               g.drawImage(this.runFrames[1], this.bowlX - 43, this.bowlY + 35, 16 | 4);
            }
         }

         // Both facings play the step sound at dustFrame 1. Facing 0 also plays it at dustFrame 0,
         // above.
         if(BaseCanvas.stageState == 64) {
            if(this.dustFrame % 5 == 1) {
               if(!SoundPlayer.hasPlayer) {
                  this.playEffect("/sound/gselect");
               }
            }
         }

         // The aura shows while itemTimers[4] runs. Below 50, it blinks on even frames with one
         // image. Above that, it alternates the two images.
         if(super.itemTimers[4] != 0) {
            if(super.itemTimers[4] < 50) {
               if(this.frameCounter % 2 == 0) {
                  BaseCanvas.graphics.drawImage(this.godImages[1], this.bowlX - 19, this.bowlY - 13, 0);
               }
            } else {
               BaseCanvas.graphics.drawImage(this.godImages[this.frameCounter % 2], this.bowlX - 19, this.bowlY - 13, 0);
            }
         }

         if(BaseCanvas.stageState == 64) {
            ++this.dustFrame;
            if(this.dustFrame > 4) {
               this.dustFrame = 0;
            }

            // The runner moves 7 pixels per frame and wraps. Going left, it jumps to viewWidth -
            // 20 once bowlX is -5 or less. Going right, with viewWidth 240, it jumps to -5 once
            // bowlX reaches 211, because 211 + 34 is no longer below 245.
            if(this.facing == 0) {
               if(this.bowlX > -5) {
                  this.bowlX -= 7;
               } else {
                  this.bowlX = BaseCanvas.viewWidth - 20;
               }
            } else if(this.bowlX + 34 < BaseCanvas.viewWidth + 5) {
               this.bowlX += 7;
            } else {
               this.bowlX = -5;
            }
         }
         break;
      // The stun lasts while stunTimer counts down from 20. Above 16, the knocked-back pose shows
      // and the runner is pushed 10 pixels against its facing. After that, it runs normally and is
      // drawn only on even stunTimer values.
      case 2:
         switch(this.facing) {
         case 0:
            if(this.stunTimer > 16) {
               g.drawImage(this.characters[6], this.bowlX, this.bowlY, 16 | 4);
            } else if(this.stunTimer % 2 == 0) {
               switch(this.animFrame) {
               case 0:
                  g.drawImage(this.characters[0], this.bowlX, this.bowlY, 16 | 4);
                  break;
               case 1:
                  g.drawImage(this.characters[1], this.bowlX, this.bowlY - 2, 16 | 4);
                  break;
               case 2:
                  g.drawImage(this.characters[0], this.bowlX, this.bowlY, 16 | 4);
                  break;
               case 3:
                  g.drawImage(this.characters[2], this.bowlX, this.bowlY - 2, 16 | 4);
               }
            }
            break;
         case 1:
            if(this.stunTimer > 16) {
               g.drawImage(this.characters[7], this.bowlX, this.bowlY, 16 | 4);
            } else if(this.stunTimer % 2 == 0) {
               switch(this.animFrame) {
               case 0:
                  g.drawImage(this.characters[3], this.bowlX, this.bowlY, 16 | 4);
                  break;
               case 1:
                  g.drawImage(this.characters[4], this.bowlX, this.bowlY - 2, 16 | 4);
                  break;
               case 2:
                  g.drawImage(this.characters[3], this.bowlX, this.bowlY, 16 | 4);
                  break;
               case 3:
                  g.drawImage(this.characters[5], this.bowlX, this.bowlY - 2, 16 | 4);
               }
            }
         }

         if(BaseCanvas.stageState == 64) {
            if(this.stunTimer > 16) {
               if(this.facing == 0) {
                  if(this.bowlX + 34 < BaseCanvas.viewWidth + 5) {
                     this.bowlX += 10;
                  } else {
                     this.bowlX = -5;
                  }
               } else if(this.bowlX > -5) {
                  this.bowlX -= 10;
               } else {
                  this.bowlX = BaseCanvas.viewWidth - 20;
               }
            } else if(this.facing == 0) {
               if(this.bowlX > -5) {
                  this.bowlX -= 7;
               } else {
                  this.bowlX = BaseCanvas.viewWidth - 20;
               }
            } else if(this.bowlX + 34 < BaseCanvas.viewWidth + 5) {
               this.bowlX += 7;
            } else {
               this.bowlX = -5;
            }

            // The frame after stunTimer reaches 0 returns the runner to phase 1. Until then, the
            // phase 2 check in drawItems blocks further hits.
            if(this.stunTimer > 0) {
               --this.stunTimer;
            } else {
               this.phase = 1;
            }
         }
      }

   }

   /**
    * Resets one attempt. phase ends at 1, so the runner moves from the first frame. dustFrame 4
    * wraps to 0 on the first step, so no dust shows on that frame.
    */
   public void showResult(boolean fresh) {
      this.phase = 0;
      this.animFrame = 0;
      this.facing = BaseCanvas.nextRandom(0, 1);
      this.dustFrame = 4;
      this.fastMode = false;
      this.thresholdReached = false;
      this.bowlX = BaseCanvas.panelX - 10;
      this.bowlY = BaseCanvas.viewHeight - 77;
      this.roundScore = 0;
      super.roundGoal = 0;
      this.score = 0;
      BaseCanvas.animTick = 0;
      this.frameCounter = 0;
      this.stunTimer = 0;
      this.crashTimer = 0;
      this.percent = 0;
      this.phase = 1;
      super.speedHalved = false;
      super.timeStopped = false;
      super.elementsCleared = false;
      super.itemInUse = false;
      super.bonusFlag = false;
      super.freezeTicks = 0;
      super.sceneIndex = 0;
      // Only this attempt's slot increments are cleared. slotProgress carries over, so
      // rollbackSlots can undo just this attempt.
      this.resetCatchCounts();

      int i;
      for(i = 0; i < super.itemTimers.length; i++) {
         super.itemTimers[i] = 0;
      }

      for(i = 0; i < this.items.length; i++) {
         // An effectFrame of -1 stops drawEffects from replaying a catch effect from an earlier
         // attempt.
         this.items[i].effectFrame = -1;
         this.items[i].direction = 0;
         this.items[i].dodging = false;
         this.items[i].active = false;
      }

      for(i = 0; i < this.itemCounts.length; i++) {
         this.itemCounts[i] = 0;
      }

      super.loadClearImages();
      // At level 1 the target is 15 * 5 = 75. At level 12 it is 26 * 7 = 182.
      this.targetScore = (15 + (super.stageLevel - 1)) * (5 + (super.stageLevel - 1) / 5);
      // The interval starts at 12 frames and drops by one every five levels, with a floor of 5.
      // Level 36 gives 5, and level 41 would give 4 before the clamp.
      this.spawnInterval = 12 - (super.stageLevel - 1) / 5;
      if(this.spawnInterval < 5) {
         this.spawnInterval = 5;
      }

      // The chance of a dodging item starts at 10 and rises by one per level.
      this.trapChance = 10 + (super.stageLevel - 1);
      // Higher levels allow more hits: 3 stars up to level 24, 4 up to level 34, and 5 after that.
      if(super.stageLevel <= 24) {
         starCount = 3;
      } else if(super.stageLevel <= 34) {
         starCount = 4;
      } else {
         starCount = 5;
      }

   }

   /**
    * The number of times advanceSlot raised each slot during the current attempt, used by
    * rollbackSlots.
    */
   int[] catchCounts = new int[]{0, 0, 0};
   /**
    * Progress per mission slot. -1 marks a slot that is locked until clearSlotProgress runs.
    */
   int[] slotProgress = new int[]{0, 0, 0};
   /**
    * Slot 0 needs 600 points, slot 1 needs 80 catches of kind 6, and slot 2 needs 100 catches of
    * kind 7.
    */
   int[] slotTargets = new int[]{600, 80, 100};
   boolean[] slotFlags = new boolean[]{false, false, false};

   /**
    * 0 is idle, 1 is running, and 2 is stunned after a hit.
    */
   int phase;
   int animFrame;
   /**
    * 0 runs left, and 1 runs right.
    */
   int facing;
   int dustFrame;
   int bowlX;
   int bowlY;
   int stunTimer;
   int score;
   int targetScore;
   boolean fastMode;
   boolean thresholdReached;
   /**
    * Progress in percent, frozen at the value it had when fast mode started.
    */
   int percent;
   int frameCounter;
   int spawnInterval;
   int trapChance;
   int crashTimer;
   /**
    * -1 when no catch effect is pending. Set to 0 by a catch.
    */
   int effectTimer;
   int baseY;
   int[] itemCounts;
   Image[] backgrounds;
   Image[] characters;
   Image[] kindImages;
   Image[] effects;
   Image hline;
   Image[] runFrames;
   Image[] godImages;
   Image crashImage;
   BowlScreen.Item[] items;
   BowlScreen.Item[] cells;

   /**
    * Raises a slot by one only if it is not locked, its mission is not already done, and it has
    * not reached its target. includeLevel adds stageLevel to the progress in both comparisons.
    * Reaching the target records the mission, adds a reward to GameData.itemCounts[13], saves,
    * switches to state 66 and returns true. With slot 0 at 598 and a 7-point catch, the second of
    * the seven calls reaches 600, and the last five return false because 600 is not below 600.
    */
   public boolean advanceSlot(int stage, int slot, boolean includeLevel) {
      int base = includeLevel?super.stageLevel:0;
      if(this.slotProgress[slot] != -1 && !BaseCanvas.gameData.isMissionDone(stage, slot + 1) && base + this.slotProgress[slot] < this.slotTargets[slot]) {
         ++this.slotProgress[slot];
         ++this.catchCounts[slot];
         if(base + this.slotProgress[slot] >= this.slotTargets[slot]) {
            // Slot 2 of game 11 lands at index (11 - 1) * 3 + 2 = 32.
            GameData.missionDone[(stage - 1) * 3 + slot] = true;
            super.rewardLevel = slot + 1;
            // Higher slots pay more: 200, 300 or 500 added to itemCounts[13].
            switch(super.rewardLevel) {
            case 1:
               GameData.itemCounts[13] += 200;
               break;
            case 2:
               GameData.itemCounts[13] += 300;
               break;
            case 3:
               GameData.itemCounts[13] += 500;
            }

            BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, slot + 1);
            BaseCanvas.gameData.saveItems();
            BaseCanvas.animTick = 0;
            BaseCanvas.stageState = 66;
            return true;
         }
      }

      return false;
   }

   void resetCatchCounts() {
      this.catchCounts[0] = 0;
      this.catchCounts[1] = 0;
      this.catchCounts[2] = 0;
   }

   /**
    * Takes away the progress gained in this attempt, leaving earlier attempts' progress in place.
    */
   void rollbackSlots() {
      this.slotProgress[0] -= this.catchCounts[0];
      this.slotProgress[1] -= this.catchCounts[1];
      this.slotProgress[2] -= this.catchCounts[2];
   }

   /**
    * advanceSlot skips any slot at -1 until clearSlotProgress sets it back to 0.
    */
   void lockSlots() {
      this.slotProgress[0] = -1;
      this.slotProgress[1] = -1;
      this.slotProgress[2] = -1;
   }

   void clearSlotProgress() {
      this.slotProgress[0] = 0;
      this.slotProgress[1] = 0;
      this.slotProgress[2] = 0;
   }

   /**
    * One pooled falling object, reused by spawnItem whenever active is false.
    */
   class Item {
      /**
       * Indexes kindImages. 5 to 7 score, and every other kind is a hazard.
       */
      int kind;
      int x;
      int y;
      int width;
      int height;
      /**
       * Sideways drift for dodging items: 0 moves left, and 1 moves right.
       */
      int direction;
      int speed;
      int catchX;
      int catchY;
      /**
       * Counts the blink frames after landing, up to 10.
       */
      int animTick;
      /**
       * Catch-effect frame 0 to 2, or -1 when no effect is playing.
       */
      int effectFrame;
      int state;
      boolean active;
      boolean dodging;
   }
}
