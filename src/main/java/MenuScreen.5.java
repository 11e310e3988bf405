import javax.microedition.lcdui.Image;

// Menu screen drawing: confirmation dialogs, the level select list,
// the stage info panel and a clipped image helper.
public class MenuScreen extends BaseCanvas {
    /**
     * These are the lines shown on the level-select text pages; only the first menuLength entries
     * are read.
     */
    String[] strA;

    Image[] extraImages = null;
    Image[] helpImages = null;
    Image[] dialogImages = null;
    Image[] stageIconImages = null;
    Image[] exitDialogImages = null;

    /** 滚动数组长度 */
    int menuLength;

    /**
     * Draws only a clip_width by clip_height window of img, taken from (img_x, img_y) inside the
     * image and placed at (txt_x, txt_y). The image is shifted by the source offset so that point
     * lands on the clip corner.
     */
    public void drawClippedImage(int txt_x,int txt_y,Image img,int img_x,int img_y,int clip_width,int clip_height,int anchor_flag){
        graphics.setClip(txt_x,txt_y,clip_width,clip_height);
        graphics.drawImage(img,txt_x-img_x,txt_y-img_y,anchor_flag);
        // The clip is reset to a fixed 240 by 320 area, not to the caller's earlier clip. A caller
        // that needs a different clip must set it again after this call.
        graphics.setClip(0,0,240,320);
    }
    private void drawExitConfirm() {
        graphics.drawImage(exitDialogImages[0], 0, 0, 0);
        graphics.drawImage(exitDialogImages[1], 84, 130+offsetY, 0);
        // The highlight strip is cut in 21-pixel rows, with subMenu counted from 1. For example,
        // subMenu 2 copies a 22-pixel band starting at image row 21 to y 151 + offsetY.
        drawClippedImage(84,130+offsetY+21*(subMenu-1),exitDialogImages[2],0,21*(subMenu-1),70,22,0);
    }
    private void drawQuitConfirm() {
        GameData.menuScreen.drawText("要退出游戏吗？", 107, 105-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 134, 148-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 178, 150-1+offsetY, 0);
        // menuMode 1 puts the cursor at the left position, x 155; any other value puts it at the
        // right position, x 210. The two frames alternate every 3 ticks, and the second is drawn 2
        // pixels lower.
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 159-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 210, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 210, 159-1+offsetY, 0);
            }
        }
    }

    private void drawRestartConfirm() {
        GameData.menuScreen.drawText("重新开始游戏的", 106, 105-1+offsetY);
        GameData.menuScreen.drawText("话之前的存档就", 106, 121-1+offsetY);
        GameData.menuScreen.drawText("要被删除掉，确", 106, 137-1+offsetY);
        GameData.menuScreen.drawText("定要这样做吗？", 106, 153-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 134, 178-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 178, 180-1+offsetY, 0);
        // Same cursor rule as the quit dialog, moved 30 pixels further down to clear the four text
        // lines.
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 187-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 189-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 210, 187-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 210, 189-1+offsetY, 0);
            }
        }
    }

    private void drawResetRecordConfirm() {
        GameData.menuScreen.drawText("重新游戏记录将会", 114, 105-1+offsetY);
        GameData.menuScreen.drawText("被删除。", 104, 121-1+offsetY);
        GameData.menuScreen.drawText("是要重新开始游戏吗?", 112, 137-1+offsetY);
        graphics.drawImage(IntroCanvas.cursorImages[4], 128, 162-1+offsetY, 0);
        graphics.drawImage(IntroCanvas.cursorImages[5], 172, 164-1+offsetY, 0);
        graphics.drawImage(extraImages[33], 144, 164+offsetY, 0);
        graphics.drawImage(IntroCanvas.buttonImages[12], 180, 179+offsetY, 0);
        // Same cursor rule as the quit dialog, except the right-hand position here is x 195
        // instead of 210.
        if (menuMode == 1) {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 155, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 155, 159-1+offsetY, 0);
            }
        } else {
            if(animTick % 6 < 3) {
                graphics.drawImage(IntroCanvas.cursorImages[0], 195, 157-1+offsetY, 0);
            } else {
                graphics.drawImage(IntroCanvas.cursorImages[1], 195, 159-1+offsetY, 0);
            }
        }
    }

    private void drawLevelSelect() {
        graphics.setColor(0);
        graphics.drawImage(extraImages[30], 80, 27+offsetY, 0);
        if (menuPage == 1) {
            graphics.drawImage(helpImages[0], 37, 119+1+offsetY, 0);
            graphics.drawImage(helpImages[1], 78, 140+1+offsetY, 0);
            graphics.drawImage(helpImages[2], 50, 161+1+offsetY, 0);
            graphics.drawImage(helpImages[3], 78, 184+1+offsetY, 0);
            graphics.drawImage(helpImages[4], 64, 210+1+offsetY, 0);
            // Here frameCount is both the cursor image index and half its y shift, so frame 1 is
            // drawn 2 pixels lower than frame 0. Each frame lasts 3 ticks.
            if (animTick % 6 < 3) {
                frameCount = 1;
            } else {
                frameCount = 0;
            }
            // subMenu 1 to 6 each has its own cursor position beside the help lines; any other
            // value draws no cursor.
            switch (subMenu) {
                case 1:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 137, 118+frameCount*2+offsetY, 0);
                    break;
                case 2:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 175, 141+1+frameCount*2+offsetY, 0);
                    break;
                case 3:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 168, 162+1+frameCount*2+offsetY, 0);
                    break;
                case 4:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 196, 186+1+frameCount*2+offsetY, 0);
                    break;
                case 5:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 186, 211+1+frameCount*2+offsetY, 0);
                    break;
                case 6:
                    graphics.drawImage(IntroCanvas.cursorImages[frameCount], 193, 235+1+frameCount*2+offsetY, 0);
                    break;
            }
            graphics.drawImage(IntroCanvas.buttonImages[14], 85, 260+1+offsetY, 0);
        } else {
            for (int i=0;i<6;i++){
                // Page goldAmount, counted from 1, lists strA entries (goldAmount - 1) * 6 to
                // (goldAmount - 1) * 6 + 5. Entries at or past menuLength are skipped, so with
                // menuLength 14, page 3 shows only entries 12 and 13.
                if((goldAmount-1)*6+i<menuLength){
                    GameData.menuScreen.drawText(strA[(goldAmount-1)*6+i],33,130+i*18+offsetY);
                }
            }
            drawLargeNumber(goldAmount, 104+1, 242+offsetY);
            graphics.drawImage(IntroCanvas.bigNumberImages[11], 114+1, 243+offsetY, 0);
            // The page count is menuLength / 6 rounded up: 12 gives 2, 14 gives 3, and 0 gives 0.
            drawLargeNumber(menuLength%6==0?menuLength/6:menuLength/6+1, 123+1, 242+offsetY);
            graphics.drawImage(IntroCanvas.arrowImages[6], 80+1, 239+offsetY, 0);
            graphics.drawImage(IntroCanvas.arrowImages[7], 142, 239+offsetY, 0);
            // subMenu 5 adds pictures to pages 5 to 8, and subMenu 6 adds them to pages 1 and 2.
            // Other pages show text only.
            if (subMenu == 5) {
                switch (goldAmount) {
                    case 5:
                        graphics.drawImage(itemImages[0], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[1], 25, 198+offsetY, 0);
                        break;
                    case 6:
                        graphics.drawImage(itemImages[2], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[3], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[4], 25, 198+offsetY, 0);
                        break;
                    case 7:
                        graphics.drawImage(itemImages[5], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[6], 25, 162+offsetY, 0);
                        graphics.drawImage(itemImages[7], 25, 198+offsetY, 0);
                        break;
                    case 8:
                        graphics.drawImage(itemImages[12], 25, 125+offsetY, 0);
                        graphics.drawImage(itemImages[8], 63, 208+offsetY, 0);
                        graphics.drawImage(itemImages[9], 93, 208+offsetY, 0);
                        graphics.drawImage(itemImages[10], 123, 208+offsetY, 0);
                        graphics.drawImage(itemImages[11], 153, 208+offsetY, 0);
                        break;
                }
            }
            if (subMenu == 6) {
                switch (goldAmount) {
                    case 1:
                        graphics.drawImage(helpImages[11], 85, 120+offsetY, 0);
                        graphics.drawImage(helpImages[8], 80, 141+offsetY, 0);
                        graphics.drawImage(helpImages[10], 71, 173+offsetY, 0);
                        graphics.drawImage(helpImages[9], 63, 203+offsetY, 0);
                        break;
                    case 2:
                        graphics.drawImage(helpImages[12], 69, 143+offsetY, 0);
                        break;
                }
            }
            graphics.drawImage(IntroCanvas.buttonImages[12], 91, 260+offsetY, 0);
        }
    }
    private void drawStageInfo() {
        // Each of the four portraits is first drawn in its idle frame inside its own clip window.
        // The selected one is drawn again below, with its other frame, in the same window.
        drawPanelLayout(1);
        graphics.setClip(157, 11+offsetY, 75, 35);
        graphics.drawImage(IntroCanvas.characterImages[0], 162, -12+offsetY, 0);
        graphics.setClip(98, 11+offsetY, 46, 93);
        graphics.drawImage(IntroCanvas.characterImages[2], 78, 19+offsetY, 0);
        graphics.setClip(11, 11+offsetY, 75, 55);
        graphics.drawImage(IntroCanvas.characterImages[4], 14, 4+offsetY, 0);
        graphics.setClip(10, 77+offsetY, 77, 30);
        graphics.drawImage(IntroCanvas.characterImages[6], 19, 67+offsetY, 0);
        // The clip must be back to the full view before the shared dialog image and the case
        // branches draw. Otherwise they would be cut to the last portrait window.
        graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
        graphics.drawImage(dialogImages[6], 166, 60+offsetY, 0);
        // subIndex 1 to 5 picks the panel content; any other value draws only the portraits and
        // the two bottom buttons.
        switch (subIndex){
            case 1:
                graphics.setClip(157, 11+offsetY, 75, 35);
                graphics.drawImage(IntroCanvas.characterImages[1], 155, -14+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                // frameCount is a 0 or 2 pixel bob. The speech text subtracts 2, so at frame 2 it
                // sits on the unshifted row. Case 1 switches every 5 ticks, case 2 every 6, and
                // cases 3 to 5 every 4.
                if (animTick % 10 < 5) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
                graphics.drawImage(dialogImages[0],131, 5+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[8], 38, 22+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[10], 139, 29+frameCount+offsetY, 0);
                GameData.menuScreen.drawText(stageTexts[0], 56, 39+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[1], 58, 55+frameCount-2+offsetY);
                GameData.menuScreen.drawText("老爸的挑战内容!!", 56, 130+offsetY);
                GameData.menuScreen.drawText(stageTexts[2], 30, 200+offsetY);
                GameData.menuScreen.drawText(stageTexts[3], 30, 217+offsetY);
                GameData.menuScreen.drawText(stageTexts[4], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 216, 43+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 216, 41+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(stageIconImages[imageIndex+15], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    // Icon index and level index differ by one, because index 0 of row 0 in
                    // openGameData and scores is never read here. Icons 15 to 19 pair with levels
                    // 16 to 20. The marker appears only on a level that is open (flag 1) and still
                    // has a score of 0.
                    if (GameData.openGameData[0][imageIndex+16] == 1 && GameData.scores[0][imageIndex+16] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(dialogImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(dialogImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            case 2:
                graphics.setClip(98, 11+offsetY, 46, 93);
                graphics.drawImage(IntroCanvas.characterImages[3], 73, 12+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 12 < 6) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
                graphics.drawImage(dialogImages[2], 117+frameCount, 17+offsetY, 0);
                graphics.drawImage(dialogImages[8], -2, 0+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[11], 58, 49+frameCount+offsetY, 0);
                GameData.menuScreen.drawText(stageTexts[5], 16, 17+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[6], 17, 33+frameCount-2+offsetY);
                GameData.menuScreen.drawText("万事通老妈的苦恼!!", 56, 130+offsetY);
                GameData.menuScreen.drawText(stageTexts[7], 30, 200+offsetY);
                GameData.menuScreen.drawText(stageTexts[8], 30, 217+offsetY);
                GameData.menuScreen.drawText(stageTexts[9], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 129, 102+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 129, 100+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(stageIconImages[imageIndex+10], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    // Icons 10 to 14 pair with levels 11 to 15, using the same open-and-unscored
                    // rule.
                    if (GameData.openGameData[0][imageIndex+11] == 1 && GameData.scores[0][imageIndex+11] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(dialogImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(dialogImages[12], 41 + imageIndex*36, 151+offsetY, 0);
                        }
                }
                break;
            case 3:
                graphics.setClip(11, 11+offsetY, 75, 55);
                graphics.drawImage(IntroCanvas.characterImages[5], 11, -10+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			  	graphics.drawImage(dialogImages[3], 64 - frameCount, 4+offsetY, 0);
                graphics.drawImage(dialogImages[8], 104, -8+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[9], 83, 30+frameCount+offsetY, 0);
                GameData.menuScreen.drawText(stageTexts[10], 122, 9+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[11], 124, 26+frameCount-2+offsetY);
                GameData.menuScreen.drawText("自恋狂姐姐的任务!!", 56, 130+offsetY);
                GameData.menuScreen.drawText(stageTexts[12], 30, 200+offsetY);
                GameData.menuScreen.drawText(stageTexts[13], 30, 217+offsetY);
                GameData.menuScreen.drawText(stageTexts[14], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 70, 62+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 70, 60+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(stageIconImages[imageIndex], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    // Icons 0 to 4 pair with levels 1 to 5, using the same open-and-unscored rule.
                    if (GameData.openGameData[0][imageIndex+1] == 1 && GameData.scores[0][imageIndex+1] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(dialogImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(dialogImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            case 4:
                graphics.setClip(10, 77+offsetY, 77, 30);
	            graphics.drawImage(IntroCanvas.characterImages[7], 10, 52+offsetY, 0);
                graphics.setClip(0, 0, this.viewWidth, this.viewHeight);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			  	graphics.drawImage(dialogImages[1], 55, 63+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[8], 91, 36+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[9], 70, 74+frameCount+offsetY, 0);
                GameData.menuScreen.drawText(stageTexts[15], 107, 54+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[16], 112, 70+frameCount-2+offsetY);
                GameData.menuScreen.drawText("惹事王儿子的功课", 56, 130+offsetY);
                GameData.menuScreen.drawText(stageTexts[17], 30, 200+offsetY);
                GameData.menuScreen.drawText(stageTexts[18], 30, 217+offsetY);
                GameData.menuScreen.drawText(stageTexts[19], 30, 234+offsetY);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 65, 102+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 65, 100+offsetY, 0);
                } 
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    graphics.drawImage(stageIconImages[imageIndex+5], 36 + imageIndex*36, 163+offsetY, 0);
                }
                for (imageIndex=0; imageIndex<5; imageIndex++) {
                    // Icons 5 to 9 pair with levels 6 to 10, using the same open-and-unscored
                    // rule.
                    if (GameData.openGameData[0][imageIndex+6] == 1 && GameData.scores[0][imageIndex+6] == 0)
                        if (animTick % 10 < 5) {
                            graphics.drawImage(dialogImages[12], 39 + imageIndex*36, 150+offsetY, 0);
                        } else {
                            graphics.drawImage(dialogImages[12], 41 + imageIndex*36, 148+offsetY, 0);
                        }
                }
                break;
            case 5:
                graphics.drawImage(dialogImages[5], 157, 55+offsetY, 0);
                if (animTick % 8 < 4) {
                    frameCount = 0;
                } else {
                    frameCount = 2;
                }
                graphics.setColor(0);
			    graphics.drawImage(dialogImages[4], 129 - frameCount, 82+offsetY, 0);
                graphics.drawImage(dialogImages[8], 65, 8+frameCount+offsetY, 0);
                graphics.drawImage(dialogImages[11], 129, 56+frameCount+offsetY, 0);
                GameData.menuScreen.drawText(stageTexts[20], 83, 25+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[21], 85, 41+frameCount-2+offsetY);
                GameData.menuScreen.drawText(stageTexts[22], 92, 210+offsetY);
                GameData.menuScreen.drawText(stageTexts[23], 92, 223+offsetY);
                GameData.menuScreen.drawText(stageTexts[24], 92, 239+offsetY);
                GameData.menuScreen.drawText(stageTexts[25], 92, 255+offsetY);
                // At turnCount 20 the next-level preview is left out and only the image below it
                // is drawn.
                if (turnCount == 20) {
                    graphics.drawImage(IntroCanvas.characterImages[8], 16, 201+offsetY, 0);
                } else {
                    GameData.menuScreen.drawText("下一级资料", 17, 123+offsetY);
                    for (int i=0; i<4; i++) {
                        graphics.drawImage(itemImages[8+i], 26 + i*25, 139+offsetY, 0);
                        // Items 0 and 2 grow by 3 per turn and items 1 and 3 grow by 2, all
                        // starting from 18. For example, turnCount 4 shows 30, 26, 30, 26.
                        if (i == 0 || i == 2) {
                            drawSmallNumber(18 + turnCount*3, 42 + i*25, 152+offsetY);
                        } else {
                            drawSmallNumber(18 + turnCount*2, 42 + i*25, 152+offsetY);
                        }
                    }
                    GameData.menuScreen.drawText("下一级游戏", 17, 167+offsetY);
                    // A stored value of 0 is used as the index as is, and any other value is
                    // shifted down by one. So both 0 and 1 show levelNames[0], and the index never
                    // becomes -1. turnCount + 1 must stay inside openGameData[1].
                    if (GameData.openGameData[1][turnCount+1]-1 == -1) {
                        GameData.menuScreen.drawText("[  " + GameData.levelNames[GameData.openGameData[1][turnCount+1]] + "  ]", 41, 184+offsetY);
                    } else {
                        GameData.menuScreen.drawText("[  " + GameData.levelNames[GameData.openGameData[1][turnCount+1]-1] + "  ]", 41, 184+offsetY);
                    }
                    graphics.drawImage(IntroCanvas.characterImages[8], 16, 201+offsetY, 0);
                }
                graphics.drawImage(dialogImages[28], 157, 130+offsetY, 0);
                graphics.drawImage(dialogImages[29], 164, 147+offsetY, 0);
                graphics.drawImage(dialogImages[30], 203, 136+offsetY, 0);
                graphics.drawImage(dialogImages[23], 174, 193+offsetY, 0);
                // There is one segment per two turns, rounded up: turnCount 1 gives 1, turnCount 4
                // gives 2, and 19 and 20 both give 10. Only indexes 0 to 9 have a position, so any
                // segment past the tenth draws nothing.
                for (imageIndex=0; imageIndex<(turnCount+1)/2; imageIndex++) {
                    switch (imageIndex) {
                        case 0:
                            graphics.drawImage(dialogImages[24], 176, 187+offsetY, 0);
                            break;
                        case 1:
                            graphics.drawImage(dialogImages[24], 178, 181+offsetY, 0);
                            break;
                        case 2:
                            graphics.drawImage(dialogImages[24], 177, 175+offsetY, 0);
                            break;
                        case 3:
                            graphics.drawImage(dialogImages[24], 176, 169+offsetY, 0);
                            break;
                        case 4:
                            graphics.drawImage(dialogImages[24], 177, 163+offsetY, 0);
                            break;
                        case 5:
                            graphics.drawImage(dialogImages[24], 178, 157+offsetY, 0);
                            break;
                        case 6:
                            graphics.drawImage(dialogImages[24], 177, 151+offsetY, 0);
                            break;
                        case 7:
                            graphics.drawImage(dialogImages[24], 176, 145+offsetY, 0);
                            break;
                        case 8:
                            graphics.drawImage(dialogImages[24], 178, 139+offsetY, 0);
                            break;
                        case 9:
                            graphics.drawImage(dialogImages[24], 178, 133+offsetY, 0);
                            break;
                    }
                }
				// The gauge top and the turn number rise 6 pixels per filled segment, with y = 176
				// - (segments - 1) * 6. For example, turnCount 5 gives 3 segments and y 164.
				// turnCount 0 gives 0 segments and y 182, one step below where the first segment
				// would sit.
				graphics.drawImage(dialogImages[25], 178, 176+offsetY  - ((turnCount+1)/2-1)*6, 0);
				graphics.drawImage(dialogImages[26], 152, 171+offsetY  - ((turnCount+1)/2-1)*6, 0);
                drawSmallNumber(turnCount, 161, 174+offsetY - ((turnCount+1)/2-1)*6);
                if (animTick % 6 < 3) {
                    graphics.drawImage(IntroCanvas.cursorImages[0], 216, 100+offsetY, 0);
                } else {
                    graphics.drawImage(IntroCanvas.cursorImages[1], 216, 98+offsetY, 0);
                }
                break;
        }
        // The two bottom buttons are drawn for every subIndex, after the clip has already been
        // restored to the full view.
        graphics.drawImage(IntroCanvas.buttonImages[13], 86, 270+offsetY, 0);
        graphics.drawImage(IntroCanvas.buttonSheet, 160, 270+offsetY, 0);
    }
}
