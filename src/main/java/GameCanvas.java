/*
 * Draws two menu screens onto the shared graphics context: a stage-select row with character intro
 * text and a name-entry dialog, and an item shop with a selling mode and a buying mode. Both
 * methods read state from the base canvas and GameData, such as menuPage, subIndex, selectedGame,
 * selectedItem, animTick and offsetY, and pick what to draw from it. The only field either method
 * assigns is menuPage, which drawStageSelect sets to 1 once animTick passes 20. Every y position
 * adds offsetY, so the whole layout shifts together. Blinking parts swap images or positions on
 * animTick modulo a small cycle, so animTick must change between frames for them to move.
 */
import javax.microedition.lcdui.Image;

/**
 * Screen-drawing half of the game canvas for the stage-select screen and the item shop. It only
 * reads the counts, flags and cursors set elsewhere, except that drawStageSelect also advances
 * menuPage and polls input.
 */
public abstract class GameCanvas extends BaseCanvas {
    /**
     * Index 0 is the heading in selling mode and 1 in buying mode. Indexes 2 and 3 alternate as
     * the item selection frame, and index 5 is drawn beside the total price on the quantity page.
     */
    Image[] shopImages = null;
    /**
     * Count shown on shop menuPage 3. Its digit count picks the x of the large number: below 10 at
     * 115, below 100 at 120, anything larger at 125. It is also multiplied by unitPrice for the
     * total.
     */
    int quantity;
    /**
     * Multiplied by quantity as an int each frame on menuPage 3. The product is computed again for
     * each magnitude test and for the draw.
     */
    int unitPrice;
    /**
     * These are the lines shown on the level-select text pages; only the first helpLineCount entries
     * are read.
     */
    int helpLineCount;
    // sGame帮助说明数组
    String[] gameHelpLines = null;
    /**
     * Slot icons are read at slot + stageScroll, so five consecutive entries from stageScroll must
     * exist. Index 20 is drawn over a locked slot's icon.
     */
    Image[] gameSelIcons = null;
    /**
     * Indexes 13 to 19 are the mission marks under each slot. Index 7 is the selection highlight,
     * 27 and 20 frame the score, and 31 tops the name dialog.
     */
    Image[] gameSelImages = null;

    /**
     * Called by drawStageSelect with variant 2 before any stage-list content, so the list is
     * painted over it.
     */
    abstract void drawPanelLayout(int variant);

    /**
     * Called first by drawShop, so every shop element is drawn over it.
     */
    abstract void drawMenuBackground();
    
    /**
     * menuPage 0 to 2 draws the stage list, and menuPage 3 draws only the name-entry dialog. Stage
     * numbers are 1-based: stageFlags, stageValues and stageTargets use selectedGame as is, while
     * stageNames uses selectedGame - 1.
     */
    void drawStageSelect() {
        // Any value of 2 or less, negatives included, draws the stage list.
        if (menuPage <= 2) {
            drawPanelLayout(2);
            graphics.setColor(0);
            // subIndex 1 to 4 picks one character's portrait pair and intro lines. Any other value
            // skips this block, and the rest of the list still draws.
            switch (subIndex) {
                case 1:

                    // Each case draws a pair from characterImages (0/1, 2/3, 4/5 or 6/7), then a
                    // name at y 18 and three lines at y 40, 56 (55 + 1) and 72 (70 + 2). Case 4
                    // lifts its first line to 39.
                    graphics.drawImage(IntroCanvas.characterImages[0], 17, offsetY + 13, 0);
                    graphics.drawImage(IntroCanvas.characterImages[1], 10, offsetY + 11, 0);
                    GameData.textRenderer.drawText("老爸", 108, offsetY + 18);
                    GameData.textRenderer.drawText("成天一事无成", 106, offsetY + 40);
                    GameData.textRenderer.drawText("的老爸终于", 106, offsetY + 55 + 1);
                    GameData.textRenderer.drawText("干成一件事...", 106, offsetY + 70 + 2);
                    break;
                case 2:
                    graphics.drawImage(IntroCanvas.characterImages[2], 16, offsetY + 19, 0);
                    graphics.drawImage(IntroCanvas.characterImages[3], 11, offsetY + 12, 0);
                    GameData.textRenderer.drawText("老妈", 108, offsetY + 18);
                    GameData.textRenderer.drawText("果然!家里不能", 106, offsetY + 40);
                    GameData.textRenderer.drawText("缺我啊!!给你们", 106, offsetY + 55 + 1);
                    GameData.textRenderer.drawText("看看我的手法!", 106, offsetY + 70 + 2);
                    break;
                case 3:
                    graphics.drawImage(IntroCanvas.characterImages[4], 14, offsetY + 27, 0);
                    graphics.drawImage(IntroCanvas.characterImages[5], 11, offsetY + 13, 0);
                    GameData.textRenderer.drawText("女儿", 108, offsetY + 18);
                    GameData.textRenderer.drawText("就让聪明的我", 106, offsetY + 40);
                    GameData.textRenderer.drawText("给你们创造一", 106, offsetY + 55 + 1);
                    GameData.textRenderer.drawText("个神话吧。", 106, offsetY + 70 + 2);
                    break;
                case 4:
                    graphics.drawImage(IntroCanvas.characterImages[6], 20, offsetY + 28, 0);
                    graphics.drawImage(IntroCanvas.characterImages[7], 11, offsetY + 13, 0);
                    GameData.textRenderer.drawText("弟弟", 108, offsetY + 18);
                    GameData.textRenderer.drawText("妈妈!是不是要", 106, offsetY + 40 - 1);
                    GameData.textRenderer.drawText("给我提高零用", 106, offsetY + 55 + 1);
                    GameData.textRenderer.drawText("钱呢？好高兴！", 106, offsetY + 70 + 2);
                    break;
            }
            // Draws the five visible stage slots, 36 px apart, starting at stageScroll.
            // gameSelIcons is indexed 0-based (slot + stageScroll), but flags and goals use the
            // 1-based stage number (slot + stageScroll + 1). With stageScroll 5, the slots show
            // stages 6 to 10 from gameSelIcons[5..9].
            int slot = 0;
            while (slot < 5) {
                graphics.drawImage(gameSelIcons[slot + GameData.stageScroll], 36 + slot * 36, offsetY + 153, 0);
                // Only a flag of exactly 1 counts as unlocked. Any other value draws the locked
                // overlay from gameSelIcons[20].
                if (GameData.openGameData[0][slot + GameData.stageScroll + 1] == 1) {
                    // Missions 1 to 3 of the 1-based stage each get a mark in one row under the
                    // icon. A done mission 1 draws image 13 at y 157, otherwise 15. Missions 2 and
                    // 3 both use 14 when done, but 16 and 19 when not, at y 164 and 169.
                    if (gameData.isMissionDone(slot + GameData.stageScroll + 1, 1)) {
                        graphics.drawImage(gameSelImages[13], 60 + slot * 36, offsetY + 157, 0);
                    } else {
                        graphics.drawImage(gameSelImages[15], 60 + slot * 36, offsetY + 157, 0);
                    }
                    if (gameData.isMissionDone(slot + GameData.stageScroll + 1, 2)) {
                        graphics.drawImage(gameSelImages[14], 60 + slot * 36, offsetY + 164, 0);
                    } else {
                        graphics.drawImage(gameSelImages[16], 60 + slot * 36, offsetY + 164, 0);
                    }
                    if (gameData.isMissionDone(slot + GameData.stageScroll + 1, 3)) {
                        graphics.drawImage(gameSelImages[14], 60 + slot * 36, offsetY + 169, 0);
                    } else {
                        graphics.drawImage(gameSelImages[19], 60 + slot * 36, offsetY + 169, 0);
                    }
                } else {
                    // locked stage
                    graphics.drawImage(gameSelIcons[20], 36 + slot * 36, offsetY + 153, 0);
                    // A locked slot shows image 17 in the first mission row and image 18 in the
                    // other two, whatever isMissionDone would return.
                    graphics.drawImage(gameSelImages[17], 60 + slot * 36, offsetY + 157, 0);
                    graphics.drawImage(gameSelImages[18], 60 + slot * 36, offsetY + 164, 0);
                    graphics.drawImage(gameSelImages[18], 60 + slot * 36, offsetY + 169, 0);
                }
                ++slot;
            }
            graphics.drawImage(gameSelImages[7], 56 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 140, 0);
            // gameRecords rows 0 and 1 are indexed by the 1-based selectedGame directly, so each
            // row needs an entry at the highest stage number. The two values sit 14 px apart at x
            // 65 and 79 of the selected slot.
            drawSmallNumber(GameData.gameRecords[0][selectedGame], 65 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 143);
            drawSmallNumber(GameData.gameRecords[1][selectedGame], 79 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 141);
            // The highlight, the two small numbers and the arrows sit in slot selectedGame -
            // stageScroll - 1. With selectedGame 7 and stageScroll 5 that is slot 1, an x shift
            // of 36. selectedGame must stay within the five visible stages or these are drawn off
            // the row. The arrows bob 1 px on a 6-frame cycle: frames 0 to 2 in one spot, 3 to 5
            // in the other.
            if (animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.arrowImages[8], 43 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 145, 0);
                graphics.drawImage(IntroCanvas.arrowImages[9], 42 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 181, 0);
            } else {
                graphics.drawImage(IntroCanvas.arrowImages[8], 43 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 144, 0);
                graphics.drawImage(IntroCanvas.arrowImages[9], 42 + (selectedGame - GameData.stageScroll - 1) * 36, offsetY + 182, 0);
            }
            graphics.drawImage(gameSelImages[27], 18, offsetY + 178, 0);
            // The score row also uses the 1-based selectedGame. The large number ends near x 137,
            // with gameSelImages[20] drawn just right of it at 147.
            drawLargeNumber(GameData.scores[1][selectedGame], 137, offsetY + 197);
            graphics.drawImage(gameSelImages[20], 147, offsetY + 196, 0);
            // levelNames is 0-based, hence selectedGame - 1. Anchor 17 is Graphics.HCENTER | TOP,
            // so the name is centred on x 120.
            graphics.drawString(GameData.levelNames[selectedGame - 1], 120, offsetY + 123, 17);
            // menuPage 1 shows the description and the left/right arrows. menuPage 0 or 2 shows
            // the floor requirement text instead.
            if (menuPage == 1) {
                // helpLineCount must not exceed gameHelpLines.length. Lines are 15 px
                // apart, starting at offsetY + 218.
                for (int i = 0; i < helpLineCount; ++i) {
                    GameData.textRenderer.drawWrappedText(gameHelpLines[i], 210, 15, offsetY + 221 + i * 15 - 3);
                }
                // The side arrows run an 8-frame cycle. Frames 0 to 3 draw arrow images 0 and 1 at
                // x 42 and 177, and frames 4 to 7 draw images 2 and 3 at x 47 and 179.
                if (animTick % 8 < 4) {
                    graphics.drawImage(IntroCanvas.arrowImages[0], 42, offsetY + 121, 0);
                    graphics.drawImage(IntroCanvas.arrowImages[1], 177, offsetY + 121, 0);
                } else {
                    graphics.drawImage(IntroCanvas.arrowImages[2], 47, offsetY + 121, 0);
                    graphics.drawImage(IntroCanvas.arrowImages[3], 179, offsetY + 121, 0);
                }
            } else {
                // The requirement line puts the value returned by
                // GameData.findLevelIndex(selectedGame) between two fixed text pieces, drawn at x
                // 50, y offsetY + 240.
                GameData.textRenderer.drawText(new StringBuffer().append("\u9996\u5148\u9700\u8981\u63d0\u9ad8\u5230 ").append(GameData.findLevelIndex(selectedGame)).append("\u5c42.").toString(), 50, offsetY + 240);
                // This draw call changes state. Once animTick passes 20, both menuPage 0 and 2
                // switch to 1, so the requirement text is only seen for the first frames.
                if (animTick > 20) {
                    menuPage = 1;
                }
            }
            // Both list buttons are drawn on every page from 0 to 2, after the page-specific text.
            graphics.drawImage(IntroCanvas.buttonImages[13], 86, offsetY + 270, 0);
            graphics.drawImage(IntroCanvas.buttonImages[12], 160, offsetY + 270, 0);
        }
        // This is reached only when menuPage is exactly 3, since the stage list above is skipped
        // for that value. Input is polled from here, so name entry only advances while this dialog
        // is being drawn.
        if (menuPage == 3) {
            // name entry dialog
            graphics.setColor(16777215);
            graphics.fillRect(48, offsetY + 147, 145, 77);
            graphics.drawImage(IntroCanvas.edgeImages[1], 43, offsetY + 140, 0);
            graphics.drawImage(IntroCanvas.edgeImages[5], 60, offsetY + 139, 0);
            graphics.drawImage(IntroCanvas.edgeImages[11], 133, offsetY + 139, 0);
            graphics.drawImage(IntroCanvas.edgeImages[2], 172, offsetY + 139, 0);
            graphics.drawImage(IntroCanvas.edgeImages[21], 41, offsetY + 154, 0);
            graphics.drawImage(IntroCanvas.edgeImages[3], 45, offsetY + 207, 0);
            graphics.drawImage(IntroCanvas.edgeImages[23], 70, offsetY + 220, 0);
            graphics.drawImage(IntroCanvas.edgeImages[4], 172, offsetY + 205, 0);
            graphics.drawImage(IntroCanvas.edgeImages[8], 192, offsetY + 162, 0);
            // Anchor 17 (HCENTER | TOP) centres the dialog title on x 120.
            graphics.drawImage(gameSelImages[31], 120, offsetY + 130, 17);
            // Until a name is entered, the dialog shows nameBuffer in brackets, a length hint and
            // a blinking underscore. After that it shows playerName and a two-choice confirm
            // cursor.
            if (!GameData.nameEntered) {
                graphics.drawImage(IntroCanvas.buttonImages[12], 148, offsetY + 217, 0);
                GameData.textRenderer.drawText(new StringBuffer().append("现在 [ ").append(GameData.nameBuffer).append(" ]").toString(), panelX - 44, offsetY + 154);
                GameData.textRenderer.drawText("( 最大只能输入4个字! )", panelX - 63, offsetY + 170);
                // animTick % 3 > 1 holds only for remainder 2, so the underscore shows one frame
                // in three. Its x grows by 12 per character of playerName: with 2 characters it
                // sits at 92.
                if (animTick % 3 > 1) {
                    graphics.drawString("_", 68 + GameData.playerName.length() * 12, offsetY + 192, 0);
                }
            } else {
                // The entered name is drawn 30 px left of panelX, against 44 px in the entry view,
                // because the bracket text here is shorter.
                GameData.textRenderer.drawText(new StringBuffer().append("[ ").append(GameData.playerName).append(" ]").toString(), panelX - 30, offsetY + 155);
                GameData.textRenderer.drawText("what ya 乱码?", panelX - 40, offsetY + 172);
                graphics.drawImage(IntroCanvas.cursorImages[4], 86, offsetY + 193, 0);
                graphics.drawImage(IntroCanvas.cursorImages[5], 130, offsetY + 195, 0);
                // confirmCursor 0 puts the cursor under the first choice at x 105, and any other
                // value at x 155. animTick % 2 flips between cursorImages 0 and 1 every frame.
                if (GameData.confirmCursor == 0) {
                    graphics.drawImage(IntroCanvas.cursorImages[animTick % 2], 105, offsetY + 201, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[animTick % 2], 155, offsetY + 201, 0);
                }
            }
        }
    }
    
    // shopMode == 1 draws the selling screen, any other value the buying screen
    void drawShop(final int shopMode) {
        // Both shop modes share the background, the item grid layout and, at the bottom, item 13
        // with its count, which is drawn in every menuPage.
        drawMenuBackground();
        graphics.setColor(0);
        // menuPage 1 is the shop's opening view. Only there do the header arrows blink, on a
        // 6-frame cycle.
        if (menuPage == 1) {
            if (animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.arrowImages[4], 86, offsetY + 16, 0);
                graphics.drawImage(IntroCanvas.arrowImages[5], 185, offsetY + 15, 0);
            } else {
                graphics.drawImage(IntroCanvas.arrowImages[4], 83, offsetY + 16, 0);
                graphics.drawImage(IntroCanvas.arrowImages[5], 187, offsetY + 15, 0);
            }
        }
        // Selling mode lays items 0 to 11 in a 3-row, 4-column grid: x = 93 + column * 34, with
        // rows at y 63, 89 and 115. Item 12 sits alone at (195, 141). Each item's count is drawn
        // 16 px right of and 13 px below its image.
        if (shopMode == 1) {
            graphics.drawImage(IntroCanvas.characterImages[2], 17, offsetY + 31, 0);
            graphics.drawImage(shopImages[0], 107, offsetY + 13, 0);
            for (int j = 0; j < 4; ++j) {
                graphics.drawImage(itemImages[j], 93 + j * 34, offsetY + 63, 0);
                drawSmallNumber(GameData.itemCounts[j], 109 + j * 34, offsetY + 76);
                graphics.drawImage(itemImages[4 + j], 93 + j * 34, offsetY + 89, 0);
                drawSmallNumber(GameData.itemCounts[4 + j], 109 + j * 34, offsetY + 102);
                graphics.drawImage(itemImages[8 + j], 93 + j * 34, offsetY + 115, 0);
                drawSmallNumber(GameData.itemCounts[8 + j], 109 + j * 34, offsetY + 128);
            }
            graphics.drawImage(itemImages[12], 195, offsetY + 141, 0);
            drawSmallNumber(GameData.itemCounts[12], 211, offsetY + 154);
            // Page 1 shows three intro lines and a single button. Page 2 shows the selection frame
            // and item text, page 3 the quantity picker, and page 4 a shortage message. Any other
            // page draws only the shared parts.
            if (menuPage == 1) {
                GameData.textRenderer.drawText("这里是为了击破超市", 46, offsetY + 183 - 4);
                GameData.textRenderer.drawText("里的各个任务而专门", 40, offsetY + 198 - 2);
                GameData.textRenderer.drawText("收藏秘密武器的地方！", 40, offsetY + 213);
                graphics.drawImage(IntroCanvas.buttonImages[12], 93, offsetY + 229, 0);
            } else if (menuPage == 2) {
                // selectedItem is 1-based. Items 1 to 4 frame row 0, 5 to 8 row 1, 9 to 12 row 2,
                // and any larger value frames the lone item 12 cell. For selectedItem 6, the
                // column is 1, so the first frame image lands at x 122 (93 + 34 - 5), y offsetY +
                // 84. Image 2 is offset 5 px and image 3 4 px up and left of the cell.
                if (selectedItem <= 4) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 1) * 34 - 5, offsetY + 63 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 1) * 34 - 4, offsetY + 63 - 4, 0);
                    }
                } else if (selectedItem <= 8) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 5) * 34 - 5, offsetY + 89 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 5) * 34 - 4, offsetY + 89 - 4, 0);
                    }
                } else if (selectedItem <= 12) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 9) * 34 - 5, offsetY + 115 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 9) * 34 - 4, offsetY + 115 - 4, 0);
                    }
                } else if (animTick % 6 < 3) {
                    graphics.drawImage(shopImages[2], 190, offsetY + 141 - 5, 0);
                } else {
                    graphics.drawImage(shopImages[3], 191, offsetY + 141 - 4, 0);
                }
                for (int k = 0; k < 3; ++k) {
                    // itemExplanations holds four entries per item, starting at (selectedItem - 1)
                    // * 4. Selling shows only the first three, 16 px apart from y 155. For
                    // selectedItem 6 it reads entries 20 to 22.
                    GameData.textRenderer.drawText(gameData.itemExplanations[(selectedItem - 1) * 4 + k], 28, offsetY + 155 + k * 16);
                }
                graphics.drawImage(IntroCanvas.buttonImages[12], 93, offsetY + 229, 0);
            } else if (menuPage == 3) {
                GameData.textRenderer.drawText("要卖几个 ?", 83, offsetY + 170);
                // Both quantity arrows share the 6-frame cycle: images 0 and 1 on frames 0 to 2,
                // and images 2 and 3 shifted right on frames 3 to 5.
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.arrowImages[0], 78, offsetY + 190, 0);
                } else {
                    graphics.drawImage(IntroCanvas.arrowImages[2], 84, offsetY + 191, 0);
                }
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.arrowImages[1], 139, offsetY + 190, 0);
                } else {
                    graphics.drawImage(IntroCanvas.arrowImages[3], 140, offsetY + 191, 0);
                }
                // The x moves right as the number gains digits so it stays between the two arrows
                // at x 78 and 139.
                if (quantity < 10) {
                    drawLargeNumber(quantity, 115, offsetY + 191);
                } else if (quantity < 100) {
                    drawLargeNumber(quantity, 120, offsetY + 191);
                } else {
                    drawLargeNumber(quantity, 125, offsetY + 191);
                }
                graphics.drawImage(shopImages[5], 176, offsetY + 209, 0);
                // The total price's x is chosen by magnitude: below 100 at 207, below 1000 at 211,
                // below 10000 at 213, else 219. With quantity 12 and unitPrice 50, the total is
                // 600, drawn at x 211.
                if (quantity * unitPrice < 100) {
                    drawSmallNumber(quantity * unitPrice, 207, offsetY + 213);
                } else if (quantity * unitPrice < 1000) {
                    drawSmallNumber(quantity * unitPrice, 211, offsetY + 213);
                } else if (quantity * unitPrice < 10000) {
                    drawSmallNumber(quantity * unitPrice, 213, offsetY + 213);
                } else {
                    drawSmallNumber(quantity * unitPrice, 219, offsetY + 213);
                }
                // The quantity page uses button image 0 here, whereas buying mode uses image 11 at
                // a slightly different position.
                graphics.drawImage(IntroCanvas.buttonImages[0], 90, offsetY + 229, 0);
            } else if (menuPage == 4) {
                // menuPage 4 is the shortage message, with different wording for selling and for
                // buying.
                GameData.textRenderer.drawText("没有那么多啊！", 80, offsetY + 165);
                graphics.drawImage(IntroCanvas.buttonImages[3], 92, offsetY + 232, 0);
            } else if (menuPage == 5) {
                // menuPage 5 uses the shared notice drawing and its own button position.
                graphics.drawImage(IntroCanvas.buttonImages[3], 89, offsetY + 200, 0);
            }
        } else {
            // Buying mode draws the same 3 by 4 grid plus item 12, but without counts under each
            // item. The held count of the selected item appears only on page 2.
            graphics.drawImage(IntroCanvas.characterImages[0], 14, offsetY + 28, 0);
            graphics.drawImage(shopImages[1], 109, offsetY + 13, 0);
            for (int l = 0; l < 4; ++l) {
                graphics.drawImage(itemImages[l], 93 + l * 34, offsetY + 63, 0);
                graphics.drawImage(itemImages[4 + l], 93 + l * 34, offsetY + 89, 0);
                graphics.drawImage(itemImages[8 + l], 93 + l * 34, offsetY + 115, 0);
            }
            graphics.drawImage(itemImages[12], 195, offsetY + 141, 0);
            if (menuPage == 1) {
                GameData.textRenderer.drawText("只要你选购送货上门", 48, offsetY + 174);
                graphics.drawImage(IntroCanvas.buttonImages[12], 93, offsetY + 229, 0);
            } else if (menuPage == 2) {
                // The frame placement matches selling mode: row from selectedItem ranges of four,
                // column from the remainder, and image 2 or 3 on the 6-frame cycle.
                if (selectedItem <= 4) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 1) * 34 - 5, offsetY + 63 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 1) * 34 - 4, offsetY + 63 - 4, 0);
                    }
                } else if (selectedItem <= 8) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 5) * 34 - 5, offsetY + 89 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 5) * 34 - 4, offsetY + 89 - 4, 0);
                    }
                } else if (selectedItem <= 12) {
                    if (animTick % 6 < 3) {
                        graphics.drawImage(shopImages[2], 93 + (selectedItem - 9) * 34 - 5, offsetY + 115 - 5, 0);
                    } else {
                        graphics.drawImage(shopImages[3], 93 + (selectedItem - 9) * 34 - 4, offsetY + 115 - 4, 0);
                    }
                } else if (animTick % 6 < 3) {
                    graphics.drawImage(shopImages[2], 190, offsetY + 141 - 5, 0);
                } else {
                    graphics.drawImage(shopImages[3], 191, offsetY + 141 - 4, 0);
                }
                // Buying shows all four explanation entries for the item, 16 px apart starting at
                // y 152, three pixels higher than the three-line selling text.
                for (int k = 0; k < 4; ++k) {
                    GameData.textRenderer.drawText(gameData.itemExplanations[(selectedItem - 1) * 4 + k], 28, offsetY + 152 + k * 16);
                }
                // The preview uses the 0-based index selectedItem - 1 for both the image and the
                // count. For selectedItem 13, that is itemImages[12] and itemCounts[12].
                graphics.drawImage(itemImages[selectedItem - 1], 150, offsetY + 210, 0);
                GameData.textRenderer.drawText(new StringBuffer().append(GameData.itemCounts[selectedItem - 1]).append(" 个.").toString(), 173, offsetY + 215);
                graphics.drawImage(IntroCanvas.buttonImages[11], 92, offsetY + 232, 0);
            } else if (menuPage == 3) {
                GameData.textRenderer.drawText("要买多少个?", 83, offsetY + 170);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.arrowImages[0], 78, offsetY + 190, 0);
                } else {
                    graphics.drawImage(IntroCanvas.arrowImages[2], 84, offsetY + 191, 0);
                }
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.arrowImages[1], 139, offsetY + 190, 0);
                } else {
                    graphics.drawImage(IntroCanvas.arrowImages[3], 140, offsetY + 191, 0);
                }
                // The same digit-based x shift as selling mode keeps the number between the
                // arrows.
                if (quantity < 10) {
                    drawLargeNumber(quantity, 115, offsetY + 191);
                } else if (quantity < 100) {
                    drawLargeNumber(quantity, 120, offsetY + 191);
                } else {
                    drawLargeNumber(quantity, 125, offsetY + 191);
                }
                graphics.drawImage(shopImages[5], 176, offsetY + 209, 0);
                // The same thresholds as selling mode place the total: for a total of 2500, x is
                // 213.
                if (quantity * unitPrice < 100) {
                    drawSmallNumber(quantity * unitPrice, 207, offsetY + 213);
                } else if (quantity * unitPrice < 1000) {
                    drawSmallNumber(quantity * unitPrice, 211, offsetY + 213);
                } else if (quantity * unitPrice < 10000) {
                    drawSmallNumber(quantity * unitPrice, 213, offsetY + 213);
                } else {
                    drawSmallNumber(quantity * unitPrice, 219, offsetY + 213);
                }
                graphics.drawImage(IntroCanvas.buttonImages[11], 92, offsetY + 232, 0);
            } else if (menuPage == 4) {
                // Buying mode's shortage page has its own text, and the same button image 3 at
                // (92, offsetY + 232) as selling mode.
                GameData.textRenderer.drawText("优惠卷不足", 80, offsetY + 165);
                graphics.drawImage(IntroCanvas.buttonImages[3], 92, offsetY + 232, 0);
            } else if (menuPage == 5) {
                graphics.drawImage(IntroCanvas.buttonImages[3], 89, offsetY + 200, 0);
            }
        }
        // Drawn after either mode and on every page, so itemImages needs an index 13 and
        // itemCounts an index 13. The count is drawn large at x 214.
        graphics.drawImage(itemImages[13], 116, offsetY + 259, 0);
        drawLargeNumber(GameData.itemCounts[13], 214, offsetY + 263);
    }
}
