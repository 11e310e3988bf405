import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class MenuScreen extends BaseCanvas {

    int animFrame;
    int dialogLineCount;
    int retryCount = 0;
    static int[][] dialogData;
    static String[][] dialogText;
    Image[] sprites = null;
    Image[] stageImages = null;
    int questCount;

    // Key handling for the stage list (selectMode == 1) and the paged quest list of the chosen stage.
    private void handleStageSelectKey(int keyCode) {
        if (this.selectMode == 1) {
            // The stage index stays within 1 to 5 and wraps at both ends: up from 1 goes to 5, and
            // down from 5 goes to 1.
            if (keyCode == -1) {
                if (this.selectedStage > 1) {
                    this.selectedStage--;
                } else {
                    this.selectedStage = 5;
                }
                this.playSound("/sound/mmove");
            }
            if (keyCode == -2) {
                if (this.selectedStage < 5) {
                    this.selectedStage++;
                } else {
                    this.selectedStage = 1;
                }
                this.playSound("/sound/mmove");
            }
            if (keyCode == -5) {
                this.selectMode = 2;
                this.currentPage = 1;
                // Each stage is loaded with a fixed second argument: 42, 54, 30, 30 and 48. The
                // number-key branches below repeat the same pairs, so change both places together.
                switch (this.selectedStage) {
                    case 1:
                        this.loadStage(1, 42);
                        break;
                    case 2:
                        this.loadStage(2, 54);
                        break;
                    case 3:
                        this.loadStage(3, 30);
                        break;
                    case 4:
                        this.loadStage(4, 30);
                        break;
                    case 5:
                        this.loadStage(5, 48);
                        break;
                    default:
                        break;
                }
                this.playSound("/sound/mselect");
            }
            // number keys 1-5 pick a stage directly
            if (keyCode == 49) {
                this.selectedStage = 1;
                this.selectMode = 2;
                this.currentPage = 1;
                this.loadStage(1, 42);
                this.playSound("/sound/mmove");
            }
            if (keyCode == 50) {
                this.selectedStage = 2;
                this.selectMode = 2;
                this.currentPage = 1;
                this.loadStage(2, 54);
                this.playSound("/sound/mmove");
            }
            if (keyCode == 51) {
                this.selectedStage = 3;
                this.selectMode = 2;
                this.currentPage = 1;
                this.loadStage(3, 30);
                this.playSound("/sound/mmove");
            }
            if (keyCode == 52) {
                this.selectedStage = 4;
                this.selectMode = 2;
                this.currentPage = 1;
                this.loadStage(4, 30);
                this.playSound("/sound/mmove");
            }
            if (keyCode == 53) {
                this.selectedStage = 5;
                this.selectMode = 2;
                this.currentPage = 1;
                this.loadStage(5, 48);
                this.playSound("/sound/mmove");
            }
            // Leaving the stage list drops the stage images and switches to page 3, which draws
            // the exit confirmation.
            if (keyCode == -7) {
                this.stageImages = null;
                this.selectedStage = 5;
                this.runPage = 3;
            }
        } else {
            // six quests per page
            if (keyCode == -3 || keyCode == 52) {
                if (this.currentPage > 1) {
                    this.currentPage--;
                } else {
                    // Going back from page 1 wraps to the last page, which is questCount / 6
                    // rounded up; 42 quests give 7 pages, 45 give 8. With questCount 0 this sets
                    // the page to 0.
                    this.currentPage = this.questCount % 6 == 0 ? this.questCount / 6 : this.questCount / 6 + 1;
                    this.playSound("/sound/squest");
                }
            }
            if (keyCode == -4 || keyCode == 54) {
                // Same rounding up as above; 54 quests give 9 pages. At the last page, forward
                // wraps to page 1, and with 0 quests it always lands on 1.
                int pageCount = this.questCount % 6 == 0 ? this.questCount / 6 : this.questCount / 6 + 1;
                if (this.currentPage < pageCount) {
                    this.currentPage++;
                } else {
                    this.currentPage = 1;
                }
            }
            this.playSound("/sound/squest");
            if (keyCode == -7) {
                this.selectMode = 1;
            }
        }
    }

    public void tick() {
        ++this.animCounter;
    }

    public void runState() {
        switch (this.runPage) {
            case 1:
                // loading sequence, spread over several frames
                if (this.animCounter == 1) {
                    this.gameState.loadOpenGame();
                    this.gameState.loadScores();
                    this.gameState.loadItems();
                    this.gameState.loadMissions();
                    this.gameState.loadGames();
                }
                if (this.animCounter == 13) {
                    GameData.menuScreen.newGame();
                }
                if (this.animCounter == 23) {
                    GameData.menuScreen.initData();
                }
                // The steps run by counter value, not by their order in the source: 1 loads the
                // saved data, 3 loads resources, 13 starts a new game and 23 initialises the data.
                // This relies on tick() advancing the counter between calls.
                if (this.animCounter == 3) {
                    this.loadResources();
                }
                if (this.animCounter > 30) {
                    this.selectMode = 1;
                    // The counter restarts at 0 so the title animation in drawScene begins at
                    // frame 0.
                    this.animCounter = 0;
                    this.runPage = 2;
                    this.playMusic("/sound/intro", true);
                }
                break;
            case 2:
                this.drawScene();
                break;
            case 3:
                this.drawExitConfirm();
                break;
            case 4:
                this.drawStatusPanel(3);
                this.drawAboutPage();
                break;
            case 5:
                this.drawStatusPanel(3);
                this.drawLevelSelect();
                break;
            case 6:
                this.drawStatusPanel(4);
                this.drawMenu(1);
                break;
            // Pages 20, 29 and 30 draw the same entry screen with the current retryCount.
            case 20:
                this.drawEntry(this.retryCount);
                break;
            case 21:
                this.drawStageInfo();
                break;
            case 22:
                this.drawStoryScene();
                break;
            case 23:
                this.drawStatusPanel(1);
                break;
            case 24:
                this.drawStatusPanel(3);
                break;
            case 25:
                this.drawScene2();
                break;
            case 26:
                this.drawShopScreen(1);
                break;
            case 27:
                this.drawShopScreen(2);
                break;
            case 29:
                this.drawEntry(this.retryCount);
                break;
            case 30:
                this.drawEntry(this.retryCount);
                break;
            case 98:
                // Pages 98 and 99 paint a fixed 240 x 320 area regardless of viewWidth and
                // viewHeight.
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, 240, 320);
                this.graphics.setColor(255, 255, 255);
                // Anchor 33 is HCENTER | BOTTOM, 36 is LEFT | BOTTOM and 40 is RIGHT | BOTTOM,
                // which places the two images in the bottom corners.
                this.graphics.drawString("确认退出？", 120, 160, 33);
                this.graphics.drawImage(this.fntImages[0], 2, 318, 36);
                this.graphics.drawImage(this.fntImages[1], 238, 318, 40);
                break;
            case 99:
                this.graphics.setColor(0, 0, 0);
                this.graphics.fillRect(0, 0, 240, 320);
                // Anchor 3 is HCENTER | VCENTER. Page 99 swaps the corner images relative to page
                // 98.
                this.graphics.drawImage(this.fntImages[2], 120, 160, 3);
                this.graphics.drawImage(this.fntImages[1], 2, 318, 36);
                this.graphics.drawImage(this.fntImages[0], 238, 318, 40);
                break;
            default:
                break;
        }
    }

    private void drawScene() {
        // 11983871 is 0xB6DBFF and 16777215 is 0xFFFFFF. The light fill covers the whole view,
        // then white bands cover 181 + offsetY for 112 pixels and 293 to the bottom.
        this.graphics.setColor(11983871);
        this.graphics.fillRect(0, 0, viewWidth, viewHeight);
        this.graphics.setColor(16777215);
        this.graphics.fillRect(0, 181 + this.offsetY, 240, 112);
        this.graphics.fillRect(0, 293, 240, viewHeight - 293);
        // Each animation frame lasts three counter ticks, so counter 0 to 2 is frame 0 and 21 to
        // 23 is frame 7. Only frames 0 to 7 draw the characters below.
        this.animFrame = this.animCounter / 3;
        this.graphics.drawImage(this.sprites[0], 1, this.offsetY + 70, 0);
        this.graphics.drawImage(this.sprites[1], 127, this.offsetY + 79, 0);
        // Every third frame these two sprites are drawn one pixel lower, giving a slow bob that is
        // out of step with the even and odd bob below.
        if (this.animFrame % 3 == 0) {
            this.graphics.drawImage(this.sprites[27], 0, 128 + this.offsetY, 0);
            this.graphics.drawImage(this.sprites[28], 139, 110 + this.offsetY, 0);
        } else {
            this.graphics.drawImage(this.sprites[27], 0, 127 + this.offsetY, 0);
            this.graphics.drawImage(this.sprites[28], 139, 109 + this.offsetY, 0);
        }

        // While the frame is even, these sprites sit one pixel higher and frameCount grows by one
        // per draw. The cloud sprites below use frameCount, so they drift right and are not reset
        // here.
        if (this.animFrame % 2 == 0) {
            ++this.frameCount;
            this.graphics.drawImage(this.sprites[7], 0, this.offsetY + 174, 0);
            this.graphics.drawImage(this.sprites[14], 0, this.offsetY + 223, 0);
            this.graphics.drawImage(this.sprites[15], 207, this.offsetY + 240, 0);
        } else {
            this.graphics.drawImage(this.sprites[7], 0, this.offsetY + 173, 0);
            this.graphics.drawImage(this.sprites[14], 0, this.offsetY + 222, 0);
            this.graphics.drawImage(this.sprites[15], 207, this.offsetY + 239, 0);
        }

        // Sprites are drawn in order, so later calls paint over earlier ones. An anchor of 0
        // places each sprite by its top-left corner.
        this.graphics.drawImage(this.sprites[22], 168, this.offsetY + 6, 0);
        this.graphics.drawImage(this.sprites[8], 49 + this.frameCount, this.offsetY - 7, 0);
        this.graphics.drawImage(this.sprites[8], 195 + this.frameCount, this.offsetY + 38, 0);
        this.graphics.drawImage(this.sprites[9], 0 + this.frameCount, this.offsetY + 50, 0);
        switch (this.animFrame) {
            case 0:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                break;
            case 1:
                this.graphics.drawImage(this.sprites[33], 20, 94 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 178, 100 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                break;
            case 2:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[5], 66, 217 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 20, 26 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 180, 32 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 202, 94 + this.offsetY, 0);
                // Sprite 34 appears only once GameData.firstComplete is set, and only in frames 2
                // to 6.
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.sprites[34], 153, 105 + this.offsetY, 0);
                }
                break;
            case 3:
                this.graphics.drawImage(this.sprites[19], 193, 145 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[17], 179, 181 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 189 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 203, 98 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.sprites[34], 154, 107 + this.offsetY, 0);
                }
                break;
            case 4:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 142 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[12], 71, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[5], 66, 217 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[21], 107, 195 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 20, 27 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 180, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 202, 95 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.sprites[34], 153, 105 + this.offsetY, 0);
                }
                break;
            case 5:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 189 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[21], 107, 193 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 203, 98 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.sprites[34], 154, 107 + this.offsetY, 0);
                }
                break;
            case 6:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 134 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 125 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 196 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[2], 33, 182 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 20, 27 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 180, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 202, 95 + this.offsetY, 0);
                if (GameData.firstComplete) {
                    this.graphics.drawImage(this.sprites[34], 153, 105 + this.offsetY, 0);
                }
                break;
            case 7:
                this.graphics.drawImage(this.sprites[18], 193, 153 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[16], 137, 143 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[11], 64, 132 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[10], 68, 123 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[6], 16, 198 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[20], 107, 191 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[3], 33, 184 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[4], 66, 219 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[33], 19, 28 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[30], 182, 33 + this.offsetY, 0);
                this.graphics.drawImage(this.sprites[31], 203, 98 + this.offsetY, 0);
                // loop the animation back
                this.animCounter = 9;
                break;
            default:
                break;
        }

        // The even or odd frame picks which of the two bottom sprites is shown, placed 39 pixels
        // above the bottom of the view.
        if (this.animFrame % 2 == 0) {
            this.graphics.drawImage(this.sprites[25], 66, viewHeight - 39, 0);
        } else {
            this.graphics.drawImage(this.sprites[26], 66, viewHeight - 39, 0);
        }

    }

    public void loadDialog(int dialogId) {
        int row = 0;
        int lineStart = 0;
        int column = 0;
        int lineCount = 0;
        // Both tables are static, so each call replaces the dialog for every instance. Rows not
        // present in the file stay zero or null.
        dialogData = null;
        dialogData = new int[25][14];
        dialogText = null;
        dialogText = new String[25][1];

        try {
            DataInputStream dataStream = new DataInputStream(this.getClass().getResourceAsStream("dialog/" + "dialog" + dialogId + ".dlg"));
            byte[] dataBytes = new byte[dataStream.available()];
            dataStream.read(dataBytes);
            String data = new String(dataBytes);
            DataInputStream textStream = new DataInputStream(this.getClass().getResourceAsStream("dialog/" + "dialog" + dialogId + ".txt"));
            // The buffer is sized before the three-byte skip, so its last three bytes stay zero.
            // Zero is never 10, so they never form a line.
            byte[] textBytes = new byte[textStream.available()];
            // skip the UTF-8 byte order mark
            textStream.skip(3L);
            textStream.read(textBytes);
            for (int i = 0; i < textBytes.length; ++i) {
                if (textBytes[i] == 10) {
                    // lines end with CR LF, the CR is left out
                    dialogText[lineCount][0] = new String(textBytes, lineStart, i - lineStart - 1, "UTF-8");
                    ++lineCount;
                    lineStart = i + 1;
                }
            }

            // one row per line, fields separated by '/'
            int fieldStart = 0;
            // A field is stored only when a '/' ends it, so text after the last '/' on a line is
            // ignored. Fields past column 13 fall to the default case and are dropped. A row past
            // 24 throws and is caught below, leaving the arrays partly filled.
            for (int i = 0; i < data.length(); ++i) {
                char ch = data.charAt(i);
                if (ch == '/') {
                    int fieldEnd = i;
                    switch (column) {
                        case 0:
                            dialogData[row][0] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 1:
                            dialogData[row][1] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 2:
                            dialogData[row][2] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 3:
                            dialogData[row][3] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 4:
                            dialogData[row][4] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 5:
                            dialogData[row][5] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 6:
                            dialogData[row][6] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 7:
                            dialogData[row][7] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 8:
                            dialogData[row][8] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 9:
                            dialogData[row][9] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 10:
                            dialogData[row][10] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 11:
                            dialogData[row][11] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 12:
                            dialogData[row][12] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        case 13:
                            dialogData[row][13] = Integer.parseInt(data.substring(fieldStart, fieldEnd));
                            break;
                        default:
                            break;
                    }

                    ++column;
                    fieldStart = i + 1;
                } else if (ch == '\n') {
                    ++row;
                    column = 0;
                    fieldStart = i + 1;
                }
            }

            // A final line with no LF after it is never stored, and the stored count is one less
            // than the lines read.
            dialogLineCount = lineCount - 1;
            textStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
