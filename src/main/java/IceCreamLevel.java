/*
 * Runs an ice cream serving game: guests take four counter slots, each ordering a random stack of
 * flavours, and the player slides a machine across four columns and drops flavour scoops that must
 * land on each cone in order. drawFrameDecor draws each frame by stageState; in state 64,
 * drawGuests and drawScoops also spawn guests, move scoops, test hits and drain patience.
 * drawTitle checks for the end of the round and onEnter routes keys. Guests, scoops and slotTaken
 * are fixed pools shared by these methods, and LevelScreen.starCount falls on each dropped scoop
 * or upset guest.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One stage of the game. stageLevel sets the difficulty, itemTimers drive item effects and
 * LevelScreen.starCount holds the stars left; all three come from LevelScreen.
 */
public class IceCreamLevel extends LevelScreen {
    Image[] bgImages;
    Image[] iceCreamImages;
    Image[] guestImages;
    Image[] scoopImages;
    Image[] wantImages;
    Image[] resultImages;
    Image[] catchEffectImages;
    Image[] keyImages;
    Image[] cornImages;
    Image[] machineImages;
    Guest[] guests;
    Scoop[] scoops;
    /**
     * Ticks between guest arrivals. showResult sets it from stageLevel and never lets it fall
     * below 2.
     */
    int spawnInterval;
    /**
     * Machine column, 0 to 3. Column c puts the machine at x 7 + 55c and drops scoops at x 16 +
     * 55c, just right of the guest standing in slot c.
     */
    int column;
    int machineY;
    /**
     * Bob phase of the machine. spawnScoop sets it to 0 and drawScoops steps it through 1 and 2 to
     * a rest pose; the -1 from showResult draws the rest pose at once.
     */
    int animStep;
    /**
     * Counts play ticks in state 64; drawGuests uses it to time blinks.
     */
    int tick;
    /**
     * Number of flavours in play. It is also the number of key and flavour images drawn, and it
     * sets the highest key from KEY_NUM1 that drops a scoop.
     */
    int slotCount;
    /**
     * Guests served this run; reaching targetServed ends the round in success through drawTitle.
     */
    int served;
    int targetServed;
    /**
     * Largest scoop count a new guest may order, from 1 up to 7.
     */
    int maxOrderSize;
    /**
     * Pixel lift of each scoop above the guest's y, with one table per order size from yOffsets1
     * to yOffsets7, indexed by stack position. For example, the top scoop of a size-3 order sits
     * 23 pixels up.
     */
    int[] yOffsets7 = new int[] {4, 10, 16, 22, 28, 34, 46};
    int[] yOffsets6 = new int[] {4, 10, 16, 22, 28, 40};
    int[] yOffsets5 = new int[] {4, 10, 16, 22, 34};
    int[] yOffsets4 = new int[] {4, 10, 16, 28};
    int[] yOffsets3 = new int[] {7, 11, 23};
    int[] yOffsets2 = new int[] {4, 16};
    int[] yOffsets1 = new int[] {10};
    /**
     * Two-step vertical bob chosen by frame % 2, so a guest whose frame is advancing shifts down 2
     * pixels on odd frames.
     */
    int[] bobOffsets = new int[] {0, 2};
    boolean paused3;
    /**
     * One flag per counter slot. A slot is marked when a guest takes it and cleared when that
     * guest leaves or a run resets, so a guest record that is not present leaves at least one of
     * the four slots free.
     */
    boolean[] slotTaken;
    /**
     * missionDeltas counts this run's mission progress. missionProgress holds total progress, where -1 means the
     * mission is locked. missionTargets holds the count each mission must reach.
     */
    int[] missionDeltas = new int[] {0, 0, 0};
    int[] missionProgress = new int[] {0, 0, 0};
    int[] missionTargets = new int[] {100, 35, 500};
    boolean[] missionFlags = new boolean[] {false, false, false};

    /**
     * Launches one scoop, of the flavour chosen by a number key, from the machine's column.
     * KEY_NUM1 gives flavour 0, so with slotCount 2 only keys 1 and 2 act and higher keys return
     * at once. The first inactive entry of the ten-entry pool is reused; if all ten are falling,
     * nothing launches, though the machine bob still restarts.
     */
    private void spawnScoop(int key) {
        // number keys 1..6 choose the flavour
        int kind = key - KEY_NUM1;
        if (this.slotCount - 1 < kind) {
            return;
        }

        // Restarting the bob here makes drawScoops play the press animation for each accepted key.
        this.animStep = 0;

        for (int i = 0; i < this.scoops.length; ++i) {
            if (!this.scoops[i].active) {
                this.scoops[i].kind = kind;
                // The scoop starts 50 pixels below the machine top, which is offsetY + 95 after
                // showResult.
                this.scoops[i].posX = 16 + this.column * 55;
                this.scoops[i].posY = this.machineY + 50;
                this.scoops[i].stage = 0;
                this.scoops[i].width = 17;
                this.scoops[i].height = 17;
                this.scoops[i].frameLimit = 5;
                this.scoops[i].active = true;
                this.scoops[i].frame = 0;
                if (!SoundPlayer.hasPlayer) {
                    this.playEffect("/sound/give");
                }
                // The break keeps it to one scoop per key press.
                break;
            }
        }
    }

    /**
     * Draws the machine and every active scoop, and runs the scoop logic: hit tests against
     * guests, order matching, falling and floor drops. The hit test runs in any state that calls
     * this method, but falling, floor handling and the bob advance only happen when stageState is
     * 64. drawFrameDecor calls this after drawGuests, so a guest whose top scoop lands here is
     * marked served on the next frame.
     */
    private void drawScoops(Graphics g) {
        int i;
        // Steps 0, 1 and 2 show the press bob. The head moves up 5 pixels and then down 2 against
        // its rest y, and the lower part switches to machineImages[2] on step 1. Any other value,
        // including -1, draws the rest pose.
        if (this.animStep == 0) {
            g.drawImage(this.machineImages[0], 7 + this.column * 55, this.machineY, 0);
            g.drawImage(this.machineImages[1], 7 + this.column * 55, this.machineY + 25, 0);
            if (BaseCanvas.stageState == 64) {
                ++this.animStep;
            }
        } else if (this.animStep == 1) {
            g.drawImage(this.machineImages[0], 7 + this.column * 55, this.machineY - 5, 0);
            g.drawImage(this.machineImages[2], 7 + this.column * 55, this.machineY + 20, 0);
            if (BaseCanvas.stageState == 64) {
                ++this.animStep;
            }
        } else if (this.animStep == 2) {
            g.drawImage(this.machineImages[0], 7 + this.column * 55, this.machineY + 2, 0);
            g.drawImage(this.machineImages[1], 7 + this.column * 55, this.machineY + 27, 0);
            if (BaseCanvas.stageState == 64) {
                ++this.animStep;
            }
        } else {
            g.drawImage(this.machineImages[0], 7 + this.column * 55, this.machineY, 0);
            g.drawImage(this.machineImages[1], 7 + this.column * 55, this.machineY + 25, 0);
        }

        for (i = 0; i < this.scoops.length; ++i) {
            if (this.scoops[i].active) {
                // The image is hidden once the scoop reaches the floor line at offsetY + 225,
                // where the splash is drawn instead.
                if (this.scoops[i].posY < BaseCanvas.offsetY + 225) {
                    g.drawImage(this.scoopImages[this.scoops[i].kind], this.scoops[i].posX, this.scoops[i].posY, 0);
                }

                if (this.scoops[i].stage == 0) {
                    // The scoop's 17 by 17 box and a 7 by 10 box at (x, y - 10) on the guest go to
                    // rectsIntersect. For column 1, the scoop spans x 71 to 88 and the slot 1
                    // guest box spans x 67 to 74. With guests at offsetY + 192, that box spans y
                    // offsetY + 182 to 192.
                    for (int j = 0; j < this.guests.length; ++j) {
                        if (this.guests[j].present && this.guests[j].state != 1 && this.rectsIntersect(this.scoops[i].posX, this.scoops[i].posY, this.scoops[i].width, this.scoops[i].height, this.guests[j].x, this.guests[j].y - 10, 7, 10)) {
                            // Walks to the first unfilled position of the order. Scoops land only
                            // in order, so that position k is the next one due, and placed[k - 1]
                            // is already set when k is at least 1. Setting k to size ends the walk
                            // once that position is handled, so one scoop affects one position.
                            for (int k = 0; k < this.guests[j].size; ++k) {
                                if (!this.guests[j].placed[k]) {
                                    // A matching flavour lands and scores 2. Any other flavour
                                    // upsets the guest, who switches to state 1 and leaves once
                                    // the move frames are over, which costs a star in drawOrders.
                                    if (this.guests[j].orderItems[k] == this.scoops[i].kind && this.guests[j].state != 2) {
                                        // a scoop only lands on top of the previous one
                                        if (k >= 1) {
                                            if (this.guests[j].placed[k - 1]) {
                                                this.guests[j].placed[k] = true;
                                                // orderDrop stores the stack position; drawOrders
                                                // uses it to pick both the image and the yOffsets
                                                // row.
                                                this.guests[j].orderDrop[k] = k;
                                                k = this.guests[j].size;
                                                this.guests[j].frame = 0;
                                                // moving with frame 0 restarts the bob, and effect 0
                                                // starts the four-frame catch effect in drawOrders.
                                                this.guests[j].moving = true;
                                                this.guests[j].effect = 0;
                                            }
                                        } else {
                                            this.guests[j].placed[k] = true;
                                            this.guests[j].orderDrop[k] = 0;
                                            k = this.guests[j].size;
                                            this.guests[j].frame = 0;
                                            this.guests[j].moving = true;
                                            this.guests[j].effect = 0;
                                        }

                                        this.scoops[i].active = false;
                                        this.roundScore += 2;
                                    } else {
                                        g.drawImage(this.cornImages[1], this.guests[j].x - 13, this.guests[j].y - 14 - (this.guests[j].effect + 1), 0);
                                        this.scoops[i].active = false;
                                        this.guests[j].frame = 0;
                                        this.guests[j].moving = true;
                                        this.guests[j].state = 1;
                                        this.playEffect("/sound/despari");
                                        // choice 2 or 3 picks which of the two state 1 bubbles
                                        // drawOrders shows.
                                        this.guests[j].choice = BaseCanvas.nextRandom(2, 3);
                                        this.vibrateDevice();
                                        k = this.guests[j].size;
                                    }
                                }
                            }
                        }
                    }

                    // In state 64, a scoop either falls 15 pixels or splashes at the floor line
                    // offsetY + 225. From its start at offsetY + 95 it falls nine times, ending at
                    // offsetY + 230.
                    if (BaseCanvas.stageState == 64) {
                        if (this.scoops[i].posY >= BaseCanvas.offsetY + 225) {
                            // the scoop hit the floor
                            g.drawImage(this.cornImages[1], this.scoops[i].posX - 17, this.scoops[i].posY - 14, 0);
                            if (BaseCanvas.stageState == 64) {
                                this.vibrateDevice();
                                // The heap sound plays only on the splash's first frame, so one
                                // drop gives one sound even though the splash lasts two ticks.
                                if (!SoundPlayer.hasPlayer && this.scoops[i].frame == 0) {
                                    this.playEffect("/sound/heap");
                                }
                            }

                            // frame counts 0 and then 1, so the splash shows for two ticks before
                            // the scoop is freed and one star is lost, with the count held at zero
                            // or above.
                            if (this.scoops[i].frame < 1) {
                                ++this.scoops[i].frame;
                            } else {
                                this.scoops[i].frame = 0;
                                this.scoops[i].active = false;
                                LevelScreen.starCount--;
                                if (LevelScreen.starCount <= 0) {
                                    LevelScreen.starCount = 0;
                                }
                            }
                        } else {
                            this.scoops[i].posY += 15;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills at most one free guest record per qualifying tick with a random free slot, a fresh
     * order and full patience. Patience is (30 + 10 times size) times 2, so a one-scoop order
     * waits 80 ticks and a seven-scoop order waits 200.
     */
    private void spawnGuest() {

        for (int i = 0; i < this.guests.length; ++i) {
            // At most one guest arrives per tick, because of the break below. Arrivals happen only
            // when animTick is a multiple of spawnInterval, e.g. every 17th tick at stageLevel 10.
            if (BaseCanvas.stageState == 64 && !this.guests[i].present && BaseCanvas.animTick % this.spawnInterval == 0) {
                this.guests[i].slot = BaseCanvas.nextRandom(0, 3);
                // Draws again until it finds an unmarked slot; a slot is freed whenever its guest
                // leaves, so a record that is not present has one to find.
                while (this.slotTaken[this.guests[i].slot]) {
                    this.guests[i].slot = BaseCanvas.nextRandom(0, 3);
                }

                this.slotTaken[this.guests[i].slot] = true;
                this.guests[i].y = BaseCanvas.offsetY + 192;
                // The slot x positions 12, 67, 123 and 177 sit 3 or 4 pixels left of the scoop x
                // for the matching machine column.
                switch (this.guests[i].slot) {
                    case 0:
                        this.guests[i].x = 12;
                        break;
                    case 1:
                        this.guests[i].x = 67;
                        break;
                    case 2:
                        this.guests[i].x = 123;
                        break;
                    case 3:
                        this.guests[i].x = 177;
                }

                // Each of the seven entries gets a flavour from nextRandom(0, slotCount - 1) and a
                // cleared flag, though only the first size entries are read later.
                for (int j = 0; j < this.guests[i].orderItems.length; ++j) {
                    this.guests[i].orderDrop[j] = -1;
                    this.guests[i].orderItems[j] = -1;
                    this.guests[i].placed[j] = false;
                    this.guests[i].orderItems[j] = BaseCanvas.nextRandom(0, this.slotCount - 1);
                }

                this.guests[i].size = BaseCanvas.nextRandom(1, this.maxOrderSize);
                this.guests[i].type = BaseCanvas.nextRandom(0, 2);
                this.guests[i].state = 0;
                this.guests[i].frame = 0;
                // effect -1 means no catch effect is playing.
                this.guests[i].effect = -1;
                this.guests[i].moving = false;
                this.guests[i].maxPatience = (30 + this.guests[i].size * 10) * 2;
                this.guests[i].patience = this.guests[i].maxPatience;
                this.guests[i].present = true;
                break;
            }
        }

    }

    /**
     * Handles each guest for one frame. It spawns new guests, detects a finished order and draws
     * the body, cone and order bubble; drawOrders then draws the order contents, effects and
     * patience bar and handles leaving. Spawning runs only in state 64.
     */
    private void drawGuests(Graphics g) {
        if (BaseCanvas.stageState == 64) {
            this.spawnGuest();
        }

        for (int i = 0; i < this.guests.length; ++i) {
            if (this.guests[i].present) {
                // The top position is the last one to land, so placed[size - 1] means the whole
                // order is done. Checking for state 0 makes each guest count only once.
                if (this.guests[i].placed[this.guests[i].size - 1] && this.guests[i].state == 0) {
                    this.guests[i].state = 2;
                    this.playEffect("/sound/accept");
                    this.guests[i].choice = BaseCanvas.nextRandom(0, 1);
                    // Each serve counts toward mission 0 (100 serves) and mission 2 (500 serves),
                    // and a five-scoop serve also counts toward mission 1 (35 such serves).
                    ++this.served;
                    if (this.guests[i].size == 5) {
                        this.tryCompleteMission(BaseCanvas.currentGame, 1, false);
                    }

                    this.tryCompleteMission(BaseCanvas.currentGame, 2, false);
                    this.tryCompleteMission(BaseCanvas.currentGame, 0, false);
                }

                // A blink starts only when none is running and tick is a multiple of a fresh
                // nextRandom(10, 15) value. blinkTimer then counts down while state 0 frames draw
                // the extra face image.
                if (this.guests[i].blinkTimer <= 0 && this.tick % BaseCanvas.nextRandom(10, 15) == 0 && BaseCanvas.stageState == 64) {
                    this.guests[i].blinkTimer = BaseCanvas.nextRandom(5, 10);
                }

                // type picks one of three looks, whose guestImages start at 0, 4 or 8: the body, a
                // blink image for state 0, and one face each for state 1 and state 2.
                switch (this.guests[i].type) {
                    case 0:
                        switch (this.guests[i].state) {
                            case 0:
                                g.drawImage(this.guestImages[0], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                if (this.guests[i].blinkTimer-- > 0) {
                                    g.drawImage(this.guestImages[3], this.guests[i].x + 30, this.guests[i].y + 6, 0);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[0], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[1], this.guests[i].x + 26, this.guests[i].y + 6 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[0], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[2], this.guests[i].x + 28, this.guests[i].y + 6 + this.bobOffsets[this.guests[i].frame % 2], 0);
                        }
                        break;
                    case 1:
                        switch (this.guests[i].state) {
                            case 0:
                                g.drawImage(this.guestImages[4], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                if (this.guests[i].blinkTimer-- > 0) {
                                    g.drawImage(this.guestImages[7], this.guests[i].x + 27, this.guests[i].y + 6, 0);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[4], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[5], this.guests[i].x + 26, this.guests[i].y + 4 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[4], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[6], this.guests[i].x + 25, this.guests[i].y + 6 + this.bobOffsets[this.guests[i].frame % 2], 0);
                        }
                        break;
                    case 2:
                        switch (this.guests[i].state) {
                            case 0:
                                g.drawImage(this.guestImages[8], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                if (this.guests[i].blinkTimer-- > 0) {
                                    g.drawImage(this.guestImages[11], this.guests[i].x + 27, this.guests[i].y + 6, 0);
                                }
                                break;
                            case 1:
                                g.drawImage(this.guestImages[8], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[9], this.guests[i].x + 24, this.guests[i].y + 6 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 2:
                                g.drawImage(this.guestImages[8], this.guests[i].x + 20, this.guests[i].y - 5 + this.bobOffsets[this.guests[i].frame % 2], 0);
                                g.drawImage(this.guestImages[10], this.guests[i].x + 24, this.guests[i].y + 6 + this.bobOffsets[this.guests[i].frame % 2], 0);
                        }
                }

                g.drawImage(this.cornImages[0], this.guests[i].x, this.guests[i].y + this.bobOffsets[this.guests[i].frame % 2], 0);
                // A waiting guest's bubble grows with order size. Up to size 3 its top sits at y -
                // 45; from size 4 on it sits at y - 36 - 4 times size, e.g. y - 56 for size 5.
                if (this.guests[i].state == 0) {
                    if (this.guests[i].size < 4) {
                        g.drawImage(this.wantImages[13], this.guests[i].x + 23, this.guests[i].y - 45, 0);
                    } else {
                        g.drawImage(this.wantImages[13], this.guests[i].x + 23, this.guests[i].y - 36 - this.guests[i].size * 4, 0);
                    }

                    g.drawImage(this.wantImages[12], this.guests[i].x + 23, this.guests[i].y - 38, 0);
                } else {
                    g.drawImage(this.resultImages[4], this.guests[i].x + 20, this.guests[i].y - 40, 0);
                }
            }
        }

        this.drawOrders(g);
    }

    /**
     * For each present guest, draws the order or result bubble, the landed scoops, the catch
     * effect and the patience bar. In state 64 it also drains patience and removes guests whose
     * leave frames have run out.
     */
    private void drawOrders(Graphics g) {
        for (int i = 0; i < this.guests.length; ++i) {
            if (this.guests[i].present) {
                for (int j = 0; j < this.guests[i].size; ++j) {
                    switch (this.guests[i].state) {
                        case 0:
                            // A single-scoop order shows one large icon, wantImages[6 + flavour].
                            // Longer orders stack small icons 5 pixels apart under a large top
                            // icon; for size 3 they are drawn at y - 23 and y - 28, with the top
                            // at y - 36.
                            if (this.guests[i].size == 1) {
                                g.drawImage(this.wantImages[6 + this.guests[i].orderItems[j]], this.guests[i].x + 27, this.guests[i].y - 26, 0);
                            } else if (j < this.guests[i].size - 1) {
                                g.drawImage(this.wantImages[this.guests[i].orderItems[j]], this.guests[i].x + 27, this.guests[i].y - 23 - j * 5, 0);
                            } else if (j == this.guests[i].size - 1) {
                                g.drawImage(this.wantImages[6 + this.guests[i].orderItems[j]], this.guests[i].x + 27, this.guests[i].y - 26 - j * 5, 0);
                            }
                            break;
                        case 1:
                            if (this.guests[i].choice == 2) {
                                g.drawImage(this.resultImages[2], this.guests[i].x + 10, this.guests[i].y - 36, 0);
                            } else {
                                g.drawImage(this.resultImages[3], this.guests[i].x + 22, this.guests[i].y - 35, 0);
                            }
                            break;
                        case 2:
                            if (this.guests[i].choice == 0) {
                                g.drawImage(this.resultImages[0], this.guests[i].x + 22, this.guests[i].y - 33, 0);
                            } else {
                                g.drawImage(this.resultImages[1], this.guests[i].x + 22, this.guests[i].y - 35, 0);
                            }
                    }

                    // The image index is base + 5 times flavour - position, with base size - 1 for
                    // sizes 1 to 5, so each flavour owns five images among the thirty. For
                    // example, size 3, flavour 2, position 1 gives index 11, drawn at y -
                    // yOffsets3[1] = y - 11 and centred on x + 10 by half its width.
                    if (this.guests[i].placed[j]) {
                        switch (this.guests[i].size) {
                            case 1:
                                g.drawImage(this.iceCreamImages[0 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[0 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets1[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 2:
                                g.drawImage(this.iceCreamImages[1 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[1 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets2[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 3:
                                g.drawImage(this.iceCreamImages[2 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[2 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets3[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 4:
                                g.drawImage(this.iceCreamImages[3 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[3 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets4[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 5:
                                g.drawImage(this.iceCreamImages[4 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[4 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets5[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                break;
                            case 6:
                                // Sizes 6 and 7 have no image block of their own. Their lowest one
                                // or two scoops reuse the size-3 or size-4 images, and the rest
                                // use base 5 or 6 so the index stays within the flavour's five
                                // images; size 7, flavour 0, position 6 gives index 0.
                                if (j < 1) {
                                    g.drawImage(this.iceCreamImages[2 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[2 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets6[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                } else {
                                    g.drawImage(this.iceCreamImages[5 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[5 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets6[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                }
                                break;
                            case 7:
                                if (j < 2) {
                                    g.drawImage(this.iceCreamImages[3 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[3 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets7[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                } else {
                                    g.drawImage(this.iceCreamImages[6 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]], this.guests[i].x + 10 - (this.iceCreamImages[6 + 5 * this.guests[i].orderItems[j] - this.guests[i].orderDrop[j]].getWidth() >> 1), this.guests[i].y - this.yOffsets7[this.guests[i].orderDrop[j]] + this.bobOffsets[this.guests[i].frame % 2], 0);
                                }
                        }
                    }
                }

                // effect runs from 0 to 3, drawing one catchEffectImages frame per pass, and the
                // splash cornImages[1] is also drawn on the first two passes. At 4, the next pass
                // resets it to -1.
                if (this.guests[i].effect != -1 && this.guests[i].effect < 4) {
                    g.drawImage(this.catchEffectImages[this.guests[i].effect], this.guests[i].x - (this.catchEffectImages[this.guests[i].effect].getWidth() >> 1), this.guests[i].y - 10 - (this.catchEffectImages[this.guests[i].effect].getHeight() >> 1), 0);
                    ++this.guests[i].effect;
                    if (this.guests[i].effect < 3) {
                        g.drawImage(this.cornImages[1], this.guests[i].x - 13, this.guests[i].y - 14 - (this.guests[i].effect + 1), 0);
                    }
                } else {
                    this.guests[i].effect = -1;
                }

                // The filled width is 20 times patience over maxPatience, so 60 of 120 gives 10
                // pixels.
                this.drawBar(g, this.guests[i].x + 27, this.guests[i].y + 33, this.guests[i].patience, this.guests[i].maxPatience, 20, 3, 0, 16711680);
                if (BaseCanvas.stageState == 64) {
                    if (this.guests[i].state == 0 && this.guests[i].patience > 0) {
                        // while item 3 runs, patience drops only every fifth tick
                        if (itemTimers[3] == 0) {
                            --this.guests[i].patience;
                        } else if (itemTimers[3] % 5 == 0) {
                            --this.guests[i].patience;
                        }

                        // Running out of patience turns the guest to state 1, the same as a wrong
                        // scoop.
                        if (this.guests[i].patience <= 0 && this.guests[i].state == 0) {
                            this.guests[i].state = 1;
                            this.playEffect("/sound/despari");
                            this.guests[i].moving = true;
                            this.guests[i].choice = BaseCanvas.nextRandom(2, 3);
                            this.guests[i].frame = 0;
                        }
                    }

                    // moving lets frame run up to 7, one per play tick. After that, or at once
                    // when the guest is not moving, a guest in state 1 or 2 leaves and frees its
                    // slot, and a state 1 guest also costs a star; a state 0 guest just stops
                    // bobbing.
                    if (this.guests[i].moving && this.guests[i].frame < 7) {
                        ++this.guests[i].frame;
                    } else {
                        if (this.guests[i].state == 1 || this.guests[i].state == 2) {
                            this.guests[i].present = false;
                            this.slotTaken[this.guests[i].slot] = false;
                            if (this.guests[i].state == 1) {
                                LevelScreen.starCount--;
                                if (LevelScreen.starCount <= 0) {
                                    LevelScreen.starCount = 0;
                                }
                            }
                        }

                        this.guests[i].moving = false;
                        this.guests[i].frame = 0;
                    }
                }
            }
        }

    }

    /**
     * Draws the static backdrop and the row of flavour keys along the bottom at a 35-pixel pitch,
     * with one key and one flavour block per flavour in play. With slotCount 2, the keys sit at x
     * 14 and 49 and a black bar at x 84 closes the row.
     */
    private void drawFrame(Graphics g) {
        g.drawImage(this.bgImages[4], 16, BaseCanvas.offsetY + 51, 0);
        g.drawImage(this.bgImages[4], 58, BaseCanvas.offsetY + 52, 0);
        g.drawImage(this.bgImages[4], 136, BaseCanvas.offsetY + 85, 0);
        g.drawImage(this.bgImages[0], 16, BaseCanvas.offsetY + 222, 0);
        g.drawImage(this.bgImages[1], 78, BaseCanvas.offsetY + 222, 0);
        g.drawImage(this.bgImages[1], 124, BaseCanvas.offsetY + 222, 0);
        g.drawImage(this.bgImages[1], 164, BaseCanvas.offsetY + 222, 0);
        g.setColor(0);

        int i;
        for (i = 0; i < this.slotCount; ++i) {
            g.drawImage(this.keyImages[i], 14 + i * 35, BaseCanvas.offsetY + 248, 0);
            g.fillRect(14 + this.slotCount * 35, BaseCanvas.offsetY + 250, 3, 11);
        }

        for (i = 0; i < this.slotCount; ++i) {
            // Each flavour block is drawn 10 pixels right of its key, with the scoop icon 6 pixels
            // further in, so the row pairs each number key with the flavour it drops.
            g.drawImage(this.bgImages[2], 24 + i * 35, BaseCanvas.offsetY + 248, 0);
            g.drawImage(this.scoopImages[i], 30 + i * 35, BaseCanvas.offsetY + 247, 0);
        }

    }

    /**
     * Sets this game's number before anything reads it. It then builds the images and pools before
     * startStage and showResult, because showResult walks the scoop, slot and guest arrays and
     * would fail on any that were still null.
     */
    IceCreamLevel() {
        BaseCanvas.currentGame = 2;
        this.loadImages();
        this.initArrays();
        this.startStage(BaseCanvas.currentGame);
        this.showResult(true);
    }

    /**
     * Creates four guest records with seven-entry order arrays (the most maxOrderSize allows), ten
     * scoops and four slot flags. showResult, which the constructor runs next, replaces column 99
     * with 1.
     */
    public void initArrays() {
        this.guests = new Guest[4];
        this.scoops = new Scoop[10];
        this.slotTaken = new boolean[4];

        int i;
        for (i = 0; i < this.guests.length; ++i) {
            this.guests[i] = new Guest();
            this.guests[i].orderItems = new int[7];
            this.guests[i].orderX = new int[7];
            this.guests[i].orderDrop = new int[7];
            this.guests[i].placed = new boolean[7];
        }

        for (i = 0; i < this.scoops.length; ++i) {
            this.scoops[i] = new Scoop();
        }

        BaseCanvas.animTick = 0;
        this.selectedColumn = 0;
        this.selectedRow = 0;
        this.column = 99;
        this.machineY = BaseCanvas.offsetY + 45;
        this.animStep = -1;
        LevelScreen.starCount = 3;
    }

    /**
     * Loads each image array from resources. The array sizes fix how much the game can show: six
     * scoop and key images and thirty ice cream images, five per flavour. The first failed load
     * ends the whole try block, so later images stay null and only a stack trace and a message are
     * printed.
     */
    public void loadImages() {
        try {
            this.bgImages = new Image[5];
            this.iceCreamImages = new Image[30];
            this.guestImages = new Image[12];
            this.scoopImages = new Image[6];
            this.wantImages = new Image[14];
            this.resultImages = new Image[5];
            this.catchEffectImages = new Image[4];
            this.keyImages = new Image[6];
            this.cornImages = new Image[2];
            this.machineImages = new Image[3];

            int i;
            for (i = 0; i < this.bgImages.length; ++i) {
                // Backdrop entries 0 to 2 come from the cream folder; entries 3 and 4 come from
                // the divide and rush folders.
                if (i < 3) {
                    this.bgImages[i] = Image.createImage("/img/cream/bg_" + i + ".png");
                } else if (i < 4) {
                    this.bgImages[i] = Image.createImage("/img/divide/bg_0.png");
                } else if (i < 5) {
                    this.bgImages[i] = Image.createImage("/img/rush/bg_0.png");
                }
            }

            for (i = 0; i < this.iceCreamImages.length; ++i) {
                this.iceCreamImages[i] = Image.createImage("/img/cream/icecream_" + i + ".png");
            }

            for (i = 0; i < this.guestImages.length; ++i) {
                this.guestImages[i] = Image.createImage("/img/cream/guest_" + i + ".png");
            }

            for (i = 0; i < this.scoopImages.length; ++i) {
                this.scoopImages[i] = Image.createImage("/img/cream/upice_" + i + ".png");
            }

            for (i = 0; i < this.wantImages.length; ++i) {
                this.wantImages[i] = Image.createImage("/img/cream/want_" + i + ".png");
            }

            for (i = 0; i < this.cornImages.length; ++i) {
                this.cornImages[i] = Image.createImage("/img/cream/corn_" + i + ".png");
            }

            for (i = 0; i < this.catchEffectImages.length; ++i) {
                this.catchEffectImages[i] = Image.createImage("/img/effect/eff3_" + i + ".png");
            }

            for (i = 0; i < this.machineImages.length; ++i) {
                this.machineImages[i] = Image.createImage("/img/cream/machine_" + i + ".png");
            }

            for (i = 0; i < this.resultImages.length; ++i) {
                this.resultImages[i] = Image.createImage("/img/cream/result_" + i + ".png");
            }

            for (i = 0; i < this.keyImages.length; ++i) {
                // Key file names start at 1, so keyImages[i] is loaded from key_(i + 1).
                this.keyImages[i] = Image.createImage("/img/spin/key_" + (i + 1) + "_on.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("\u9738\u70d93 \u635e\u56fa\u7624\u80ba\u7239\u4fca\u77fe");
        }

    }

    /**
     * Routes each key press by stageState. Only state 64 plays the game; the other states hand off
     * to LevelScreen handlers, some with mission bookkeeping added.
     */
    @Override
    public void onEnter(int key) {
        switch (BaseCanvas.stageState) {
            case 60:
                this.handleSubMenuKeys(key, BaseCanvas.currentGame);
                break;
            case 61:
                this.handleCancelKey(key);
                break;
            case 62:
                this.handleHoldKey(key);
                break;
            case 64:
                switch (key) {
                    // Key code -6 opens menu state 80 with menuCount 1.
                    case -6:
                        this.playEffect("/sound/popup");
                        this.menuCount = 1;
                        BaseCanvas.stageState = 80;
                        break;
                    case -4:
                    // Key code -4 or 9 moves the machine right and wraps from column 3 to 0; -3 or
                    // 7, further down, moves it left and wraps from 0 to 3.
                    case KEY_NUM9:
                        if (this.column < 3) {
                            ++this.column;
                            if (!SoundPlayer.hasPlayer) {
                                this.playEffect("/sound/gmove");
                            }
                        } else {
                            this.column = 0;
                            if (!SoundPlayer.hasPlayer) {
                                this.playEffect("/sound/gmove");
                            }
                        }
                        break;
                    case KEY_NUM1:
                    case KEY_NUM2:
                    case KEY_NUM3:
                    case KEY_NUM4:
                    case KEY_NUM5:
                    case KEY_NUM6:
                        this.spawnScoop(key);
                    default:
                        break;
                    // KEY_POUND opens the quest text in state 65 with animTick restarted, and
                    // KEY_STAR opens the item panel in state 67 with the first item selected.
                    case KEY_POUND:
                        this.playEffect("/sound/popup");
                        BaseCanvas.animTick = 0;
                        this.loadQuestText(BaseCanvas.currentGame, 6);
                        BaseCanvas.stageState = 65;
                        break;
                    case KEY_STAR:
                        this.playEffect("/sound/popup");
                        BaseCanvas.selectedItem = 1;
                        BaseCanvas.stageState = 67;
                        break;
                    case -3:
                    case KEY_NUM7:
                        if (this.column > 0) {
                            --this.column;
                            if (!SoundPlayer.hasPlayer) {
                                this.playEffect("/sound/gmove");
                            }
                        } else {
                            this.column = 3;
                            if (!SoundPlayer.hasPlayer) {
                                this.playEffect("/sound/gmove");
                            }
                        }
                }
                break;
            case 65:
                this.handleExitKey(key);
                break;
            case 67:
                this.handleMainMenuKeys(key);
                break;
            case 68:
                this.adjustTargetScore(key);
                this.settleTimedScore(key);
                break;
            case 69:
                this.adjustTargetScore(key);
                switch (key) {
                    case -5:
                    case KEY_NUM5:
                        // Confirming on menu page 1 with mode 0, or on any other page, locks all
                        // missions for the rest of this run.
                        if (BaseCanvas.menuPage == 1) {
                            switch (BaseCanvas.menuMode) {
                                case 0:
                                    this.lockMissions();
                                    break;
                                case 1:
                                    // With at least 5 of item 13, this run's mission progress is
                                    // rolled back and mission 2 is locked.
                                    if (GameData.itemCounts[13] >= 5) {
                                        this.undoMissionDeltas();
                                        this.missionProgress[2] = -1;
                                    } else {
                                    }
                                default:
                                    break;
                            }
                        } else {
                            this.lockMissions();
                        }
                }

                this.handleMenuKeys(key);
                break;
            case 70:
                this.handleStartKey(key);
                // Clearing missionProgress after the start key re-enables missions locked by lockMissions.
                this.resetMissionProgress();
                break;
            case 71:
                this.settleBonusScore(key);
                break;
            case 80:
            case 81:
            case 82:
            case 83:
                // 53 is the value of KEY_NUM5. In state 81, with menuCount 2, menu page 1, mode 1
                // and at least five of item 13, this run's mission progress is rolled back before
                // the usual handling.
                if (BaseCanvas.stageState == 81 && this.menuCount == 2 && (key == -5 || key == 53) && BaseCanvas.menuPage == 1 && BaseCanvas.menuMode == 1 && GameData.itemCounts[13] >= 5) {
                    this.undoMissionDeltas();
                }

                this.handleStateKeys(key, BaseCanvas.currentGame);
                break;
            case 100:
                this.handleConfirmKeys(key, BaseCanvas.currentGame);
        }

    }

    /**
     * Fills a 3-pixel-high bar of the given width in backColor, then overlays the filled share,
     * width times value over max, in barColor. Integer division rounds down, and max is at least
     * 80 here because every present guest has its maxPatience set.
     */
    private void drawBar(Graphics g, int x, int y, int value, int max, int width, int height, int backColor, int barColor) {
        g.setColor(backColor);
        g.fillRect(x, y, width, 3);
        g.setColor(barColor);
        g.fillRect(x, y, width * value / max, 3);
    }

    /**
     * Resets a run: scores, timers, item flags, the scoop and slot pools and the guest orders. It
     * then derives difficulty from stageLevel; at stageLevel 1 that gives a guest every 20 ticks,
     * 15 serves to win, single-scoop orders and 2 flavours.
     */
    public void showResult(boolean restart) {
        BaseCanvas.animTick = 0;
        this.roundScore = 0;
        this.roundGoal = 0;
        this.tick = 0;
        this.column = 1;
        this.machineY = BaseCanvas.offsetY + 45;
        this.animStep = -1;
        speedHalved = false;
        timeStopped = false;
        elementsCleared = false;
        itemInUse = false;
        bonusFlag = false;
        freezeTicks = 0;
        sceneIndex = 0;
        // missionDeltas start at zero, so undoMissionDeltas rolls back only this run.
        this.clearMissionDeltas();

        int i;
        for (i = 0; i < itemTimers.length; ++i) {
            itemTimers[i] = 0;
        }

        for (i = 0; i < this.scoops.length; ++i) {
            this.scoops[i].active = false;
        }

        for (i = 0; i < this.slotTaken.length; ++i) {
            this.slotTaken[i] = false;
        }

        int j;
        for (i = 0; i < this.guests.length; ++i) {
            this.guests[i].present = false;

            for (j = 0; j < 5; ++j) {
                this.guests[i].orderDrop[j] = -1;
                this.guests[i].orderItems[j] = -1;
                this.guests[i].placed[j] = false;
            }
        }

        this.loadClearImages();
        // difficulty grows with the level number
        this.spawnInterval = 20 - (stageLevel - 1) / 3;
        if (this.spawnInterval < 2) {
            this.spawnInterval = 2;
        }

        this.served = 0;
        // One more serve is needed per level, e.g. 24 at stageLevel 10.
        this.targetServed = 15 + (stageLevel - 1);
        // For example, stageLevel 9 allows orders of up to 4 scoops.
        this.maxOrderSize = stageLevel / 3 + 1;
        // The cap of 7 matches the seven entries in each guest array and the yOffsets7 table. It
        // is reached at stageLevel 18.
        if (this.maxOrderSize > 7) {
            this.maxOrderSize = 7;
        }

        // stageLevel 7 brings a third flavour and 14 a fourth.
        this.slotCount = stageLevel / 7 + 2;
        // The cap of 6 matches the six scoop images, six key images and six flavour blocks. It is
        // reached at stageLevel 28.
        if (this.slotCount > 6) {
            this.slotCount = 6;
        }

        // Starting stars are 3 up to stageLevel 24, 4 up to 34 and 5 beyond.
        if (stageLevel <= 24) {
            LevelScreen.starCount = 3;
        } else if (stageLevel <= 34) {
            LevelScreen.starCount = 4;
        } else {
            LevelScreen.starCount = 5;
        }

    }

    /**
     * Checks the round once per frame. It advances animTick in every state and tick in state 64,
     * and ends the round in state 69 when no stars remain or in state 68 once served reaches
     * targetServed. The star check returns first, so losing the last star on the tick the target
     * is reached still fails the round. The switch to 68 waits for a tick on which
     * SoundPlayer.hasPlayer is false.
     */
    public void drawTitle() {
        ++BaseCanvas.animTick;
        if (BaseCanvas.stageState == 64) {
            ++this.tick;
            if (LevelScreen.starCount == 0) {
                BaseCanvas.stageState = 69;
                BaseCanvas.animTick = 0;
                this.playEffect("/sound/fail");
                this.vibrateDevice();
                return;
            }

            if (this.served >= this.targetServed && !SoundPlayer.hasPlayer) {
                this.playEffect("/sound/success");
                BaseCanvas.stageState = 68;
                BaseCanvas.animTick = 0;
            }
        }

    }

    /**
     * Adds one to a mission's progress and to this run's delta unless the mission is locked,
     * already done in gameData or already at its target. Reaching the target sets missionDone at
     * index (stage - 1) * 3 + mission, e.g. 4 for this game's mission 1, adds 200, 300 or 500 of
     * item 13, saves, and switches to state 66. With addLevel, the stage level counts toward the
     * target without being stored.
     */
    public boolean tryCompleteMission(int stage, int mission, boolean addLevel) {
        int bonus = 0;
        if (addLevel) {
            bonus = stageLevel;
        }

        // A mission at -1 is skipped. Otherwise progress counts until bonus + missionProgress reaches
        // missionTargets, e.g. mission 1 completes on the 35th size-5 order.
        if (this.missionProgress[mission] != -1 && !BaseCanvas.gameData.isMissionDone(stage, mission + 1) && bonus + this.missionProgress[mission] < this.missionTargets[mission]) {
            ++this.missionProgress[mission];
            ++this.missionDeltas[mission];
            if (bonus + this.missionProgress[mission] < this.missionTargets[mission]) {
                return false;
            }

            GameData.missionDone[(stage - 1) * 3 + mission] = true;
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
            }

            // The mission is recorded in gameData and saved before switching to state 66, which
            // draws the quest scene.
            BaseCanvas.gameData.markMissionDone(BaseCanvas.currentGame, mission + 1);
            BaseCanvas.gameData.saveItems();
            BaseCanvas.animTick = 0;
            BaseCanvas.stageState = 66;
            return true;
        }

        return false;
    }

    /**
     * Sets all progress to zero, which unlocks missions held at -1 and also discards earlier
     * counts.
     */
    void resetMissionProgress() {
        this.missionProgress[0] = 0;
        this.missionProgress[1] = 0;
        this.missionProgress[2] = 0;
    }

    /**
     * With all entries at -1, tryCompleteMission skips every mission until resetMissionProgress runs.
     */
    void lockMissions() {
        this.missionProgress[0] = -1;
        this.missionProgress[1] = -1;
        this.missionProgress[2] = -1;
    }

    /**
     * showResult calls this, so missionDeltas holds only the current run's increments.
     */
    void clearMissionDeltas() {
        this.missionDeltas[0] = 0;
        this.missionDeltas[1] = 0;
        this.missionDeltas[2] = 0;
    }

    /**
     * This rolls back the current run's progress, e.g. missionProgress 40 with missionDeltas 12 returns to 28.
     * showResult clears missionDeltas at each run start.
     */
    void undoMissionDeltas() {
        this.missionProgress[0] -= this.missionDeltas[0];
        this.missionProgress[1] -= this.missionDeltas[1];
        this.missionProgress[2] -= this.missionDeltas[2];
    }

    /**
     * Draws each frame: the HUD, the status bar with served over target, the alarm and the
     * backdrop, then the layer for the current stageState. States 62, 64 and 66 to 69 show the
     * guests and scoops under their own overlay; spawning, falling and patience loss happen only
     * in state 64, so behind the other overlays the scene mostly holds still.
     */
    public void drawFrameDecor() {
        this.drawHud();
        this.drawStatusBar(this.served, this.targetServed);
        this.drawAlarm();
        this.drawFrame(BaseCanvas.graphics);
        switch (BaseCanvas.stageState) {
            case 60:
                this.drawSubMenu(BaseCanvas.currentGame);
                break;
            case 61:
                BaseCanvas.gameData.drawBackground();
                this.drawStatusPanel(BaseCanvas.currentGame);
                this.drawMissionPanel(BaseCanvas.currentGame);
                break;
            case 62:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.updateAnimation();
                break;
            case 64:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.drawItemEffects();
                break;
            case 65:
                BaseCanvas.gameData.drawBackground();
                this.drawStatusPanel(BaseCanvas.currentGame);
                // The quest screen receives each mission's target and progress, where -1 marks a
                // locked mission.
                this.drawMissionResult(BaseCanvas.currentGame, this.missionTargets[0], this.missionProgress[0], this.missionTargets[1], this.missionProgress[1], this.missionTargets[2], this.missionProgress[2]);
                break;
            case 66:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.drawQuestScene();
                break;
            case 67:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.drawItemPanel();
                break;
            case 68:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.drawLevelIntro();
                break;
            case 69:
                this.drawGuests(BaseCanvas.graphics);
                this.drawScoops(BaseCanvas.graphics);
                this.drawContinueDialog();
                break;
            case 70:
                this.drawRankScreen(BaseCanvas.currentGame, this.runScore);
                break;
            case 71:
                this.drawClearScene();
                break;
            case 80:
                this.drawItemMenu(BaseCanvas.currentGame, this.menuCount);
                break;
            case 81:
                this.drawCoupon(BaseCanvas.currentGame);
                break;
            case 82:
                this.drawHelpLine(BaseCanvas.currentGame);
                break;
            case 83:
                this.drawSubMenu(BaseCanvas.currentGame);
                break;
            case 100:
                this.drawReturnDialog();
        }

    }

    /**
     * One falling scoop in the ten-entry pool. active marks it in use, kind is its flavour, posX
     * and posY are its top-left corner, width and height form its 17-pixel hit box, and frame
     * counts the two splash ticks. drawScoops handles only stage 0.
     */
    class Scoop {
        int kind;
        int stage;
        int posX;
        int posY;
        int width;
        int height;
        int frame;
        int frameLimit;
        boolean active;
    }

    /**
     * One customer in the four-entry pool, in play while present. orderItems holds the flavour for
     * each position, placed marks which have landed, orderDrop gives each landed scoop's stack
     * position, and size says how many positions count. state is 0 while waiting, 1 when leaving
     * after a wrong scoop or lost patience, and 2 when served; choice picks the result bubble,
     * effect holds the catch-effect frame or -1, and frame with moving drives the bob.
     */
    class Guest {
        int type;
        int x;
        int y;
        int state;
        int frame;
        int effect;
        int slot;
        int patience;
        int maxPatience;
        int size;
        int choice;
        int[] orderDrop;
        int[] orderX;
        int blinkTimer;
        int[] orderItems;
        boolean[] placed;
        boolean moving;
        boolean present;
    }
}
