import javax.microedition.lcdui.Image;

/**
 * Key handling for several menu screens. Each handler branches on menuPage. In the item and turn
 * screens, message pages return to page 2 on select.
 */
public class MenuScreen extends BaseCanvas {

    /**
     * Once an unlock sets this, select and mode keys on pages 6, 7, 10, 12, 13 and 14 do nothing
     * while it stays set.
     */
    boolean actionLocked = false;
    Image[] buildParts = null;
    /**
     * Four material costs, matched in order against itemCounts 8 to 11.
     */
    int[] itemCosts;
    /**
     * Set to 1 together with unitPrice when a cell is chosen, then adjusted on page 3.
     */
    int quantity;
    int retryCount = 0;
    int unitPrice;

    /**
     * Game selection. Page 1 picks a game and its record value, page 2 is the notice for a game
     * not yet opened, and page 3 passes keys to handleCounterKey.
     */
    private void handleGameSelectKey(int i) {
        if (menuPage == 1) {
            // Each action accepts a negative key code or a keypad digit. 52, 54, 50, 56 and 53 are
            // the Canvas codes of keys 4, 6, 2, 8 and 5.
            if (i == -3 || i == 52) {
                // Each subIndex owns a block of five game numbers: 1 covers 16 to 20, 2 covers 11
                // to 15, 3 covers 1 to 5 and 4 covers 6 to 10. Left steps down and wraps to the
                // top of the block. hpValue is expected to be inside the block already.
                switch (subIndex) {
                case 1:
                    if (hpValue > 16) {
                        hpValue--;
                    } else {
                        hpValue = 20;
                    }
                    break;
                case 2:
                    if (hpValue > 11) {
                        hpValue--;
                    } else {
                        hpValue = 15;
                    }
                    break;
                case 3:
                    if (hpValue > 1) {
                        hpValue--;
                    } else {
                        hpValue = 5;
                    }
                    break;
                case 4:
                    if (hpValue > 6) {
                        hpValue--;
                    } else {
                        hpValue = 10;
                    }
                    break;
                }
                showText("/sound/mmove");
                loadSGameHelp(hpValue, 3);
            }
            if (i == -4 || i == 54) {
                // Right steps up and wraps to the bottom of the block.
                switch (subIndex) {
                case 1:
                    if (hpValue < 20) {
                        hpValue++;
                    } else {
                        hpValue = 16;
                    }
                    break;
                case 2:
                    if (hpValue < 15) {
                        hpValue++;
                    } else {
                        hpValue = 11;
                    }
                    break;
                case 3:
                    if (hpValue < 5) {
                        hpValue++;
                    } else {
                        hpValue = 1;
                    }
                    break;
                case 4:
                    if (hpValue < 10) {
                        hpValue++;
                    } else {
                        hpValue = 6;
                    }
                    break;
                }
                showText("/sound/mmove");
                loadSGameHelp(hpValue, 3);
            }
            if (i == -1 || i == 50) {
                showText("/sound/smove");
                // Row 0 holds the chosen value per game and row 1 its maximum. Up cycles from 1 to
                // the maximum and wraps back to 1.
                if (GameData.gameRecords[0][hpValue] < GameData.gameRecords[1][hpValue]) {
                    GameData.gameRecords[0][hpValue]++;
                } else {
                    GameData.gameRecords[0][hpValue] = 1;
                }
            }
            if (i == -2 || i == 56) {
                showText("/sound/smove");
                // Down wraps from 1 to the maximum.
                if (GameData.gameRecords[0][hpValue] > 1) {
                    GameData.gameRecords[0][hpValue]--;
                } else {
                    GameData.gameRecords[0][hpValue] = GameData.gameRecords[1][hpValue];
                }
            }
            if (i == -5 || i == 53) {
                System.out.println((new StringBuffer()).append("common.OPEN_GAMES[0][selectedGame]=v=").append(GameData.openGameData[0][hpValue]).append(" ").append(hpValue).toString());
                // Only games flagged 1 in openGameData row 0 can start. Others show page 2 until
                // select or -7 returns to page 1.
                if (GameData.openGameData[0][hpValue] == 1) {
                    showText("/sound/mselect");
                    // A score of 0 clears the retry count and loads the game's dialog before
                    // cursorX 29. Otherwise cursorX 41 is used. The game records are saved either
                    // way.
                    if (GameData.scores[0][hpValue] == 0) {
                        retryCount = 0;
                        loadDialog(hpValue);
                        loadDialogImages();
                        cursorX = 29;
                        showTextWithWait("/sound/slow", true);
                    } else {
                        soundOn = true;
                        cursorX = 41;
                    }
                    gameState.saveGames();
                } else {
                    animTick = 0;
                    menuPage = 2;
                    showText("/sound/gwrong");
                }
            }
            if (i == -7) {
                loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                cursorX = 21;
            }
        } else if (menuPage == 2) {
            if (i == -7 || i == -5) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            showText("/sound/popup");
            handleCounterKey(i);
        }
        System.out.println((new StringBuffer()).append("menuDepth=").append(menuPage).append("\u7B2C ").append(hpValue).append("\u6E38\u620F ").append(GameData.findLevelIndex(hpValue)).append(" \u5C42 ").toString());
    }

    /**
     * Shop screen where items are sold for gold. Page 1 is the entry, page 2 the 13-cell grid,
     * page 3 the quantity and page 4 the notice for too few items.
     */
    private void handleShopKey(int i) {
        if (menuPage == 1) {
            if (i == -3 || i == 52) {
                showText("/sound/mmove");
                cursorX = 25;
            }
            if (i == -4 || i == 54) {
                showText("/sound/mmove");
                mpValue = 1;
                cursorX = 27;
            }
            if (i == -5 || i == 53) {
                showText("/sound/mselect");
                mpValue = 1;
                menuPage = 2;
            }
            if (i == -7) {
                // Leaving drops this screen's image arrays and item texts, then switches cursorX
                // to 21.
                backgroundImages = null;
                buildParts = null;
                panelImages = null;
                gameState.itemExplanations = null;
                cursorX = 21;
            }
        } else if (menuPage == 2) {
            if (i == -3 || i == 52) {
                if (mpValue <= 1) {
                    mpValue = 13;
                } else {
                    mpValue--;
                }
                showText("/sound/mmove");
            }
            if (i == -4 || i == 54) {
                if (mpValue >= 13) {
                    mpValue = 1;
                } else {
                    mpValue++;
                }
                showText("/sound/mmove");
            }
            if (i == -1 || i == 50) {
                // Cells 1 to 12 form three rows of four, and cell 13 sits apart. Up moves one row
                // back and wraps the top row to the bottom, so 2 goes to 10. Column four passes
                // through cell 13: 4 goes to 13 and 13 goes to 12.
                if (mpValue >= 13) {
                    mpValue = 12;
                } else if (mpValue == 4) {
                    mpValue = 13;
                } else if (mpValue < 4) {
                    mpValue += 8;
                } else {
                    mpValue -= 4;
                }
                showText("/sound/mmove");
            }
            if (i == -2 || i == 56) {
                // Down is the reverse. It moves one row forward and wraps the bottom row to the
                // top, so 10 goes to 2. Cell 12 goes to 13, and 13 goes to 4.
                if (mpValue >= 13) {
                    mpValue = 4;
                } else if (mpValue == 12) {
                    mpValue = 13;
                } else if (mpValue > 8) {
                    mpValue -= 8;
                } else {
                    mpValue += 4;
                }
                showText("/sound/mmove");
            }
            if (i == -5 || i == 53) {
                // These are sell prices per cell. quantity restarts at 1 on every choice. An
                // mpValue outside 1 to 13 would keep the previous price.
                switch (mpValue) {
                default:
                    break;

                case 1:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 2:
                    unitPrice = 18;
                    quantity = 1;
                    break;

                case 3:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 4:
                    unitPrice = 25;
                    quantity = 1;
                    break;

                case 5:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 6:
                    unitPrice = 8;
                    quantity = 1;
                    break;

                case 7:
                    unitPrice = 20;
                    quantity = 1;
                    break;

                case 8:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    unitPrice = 5;
                    quantity = 1;
                    break;

                case 13:
                    unitPrice = 1500;
                    quantity = 1;
                    break;
                }
                showText("/sound/mselect");
                menuPage = 3;
            }
            if (i == -7) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            // All three groups apply the same limits.
            switch (mpValue) {
            default:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Selling is bounded by what is owned: quantity stays between 1 and
                // itemCounts[mpValue - 1]. With none owned the quantity stays 1 and confirming
                // goes to page 4.
                if ((i == -1 || i == 50) && quantity + 5 <= GameData.itemCounts[mpValue - 1]) {
                    quantity += 5;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                if ((i == -4 || i == 54) && quantity + 1 <= GameData.itemCounts[mpValue - 1]) {
                    quantity++;
                }
                showText("/sound/smove");
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                if ((i == -1 || i == 50) && quantity + 5 <= GameData.itemCounts[mpValue - 1]) {
                    quantity += 5;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                if ((i == -4 || i == 54) && quantity + 1 <= GameData.itemCounts[mpValue - 1]) {
                    quantity++;
                }
                showText("/sound/smove");
                break;

            case 13:
                if ((i == -1 || i == 50) && quantity + 5 <= GameData.itemCounts[mpValue - 1]) {
                    quantity += 5;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                if ((i == -4 || i == 54) && quantity + 1 <= GameData.itemCounts[mpValue - 1]) {
                    quantity++;
                }
                showText("/sound/smove");
                break;
            }
            if (i == -5 || i == 53) {
                // sell: remove the items and credit the gold slot
                if (quantity <= GameData.itemCounts[mpValue - 1]) {
                    GameData.itemCounts[mpValue - 1] -= quantity;
                    // itemCounts[13] holds gold, and itemCounts 0 to 12 belong to grid cells 1 to
                    // 13. Selling 3 of cell 2 at 18 adds 54 gold.
                    GameData.itemCounts[13] += quantity * unitPrice;
                    gameState.saveItems();
                    showText("/sound/mselect");
                    menuPage = 2;
                } else {
                    showText("/sound/wrong");
                    menuPage = 4;
                }
            }
            if (i == -7) {
                menuPage = 2;
            }
        } else
        if (menuPage == 4) {
            if (i == -5) {
                menuPage = 2;
            }
        } else
        if (menuPage == 5) {
            menuPage = 2;
        }
    }

    /**
     * Upgrade screen where items are bought with gold. It uses the same pages and grid as the
     * shop.
     */
    private void handleUpgradeKey(int i) {
        if (menuPage == 1) {
            if (i == -3 || i == 52) {
                mpValue = 1;
                cursorX = 26;
                showText("/sound/mmove");
            }
            if (i == -4 || i == 54) {
                cursorX = 25;
                showText("/sound/mmove");
            }
            if (i == -5 || i == 53) {
                mpValue = 1;
                menuPage = 2;
                showText("/sound/mselect");
            }
            if (i == -7) {
                backgroundImages = null;
                buildParts = null;
                panelImages = null;
                gameState.itemExplanations = null;
                cursorX = 21;
            }
        } else if (menuPage == 2) {
            if (i == -3 || i == 52) {
                if (mpValue <= 1) {
                    mpValue = 13;
                } else {
                    mpValue--;
                }
                showText("/sound/mmove");
            }
            if (i == -4 || i == 54) {
                if (mpValue >= 13) {
                    mpValue = 1;
                } else {
                    mpValue++;
                }
                showText("/sound/mmove");
            }
            // Same grid movement as the shop screen.
            if (i == -1 || i == 50) {
                if (mpValue >= 13) {
                    mpValue = 12;
                } else if (mpValue == 4) {
                    mpValue = 13;
                } else if (mpValue < 4) {
                    mpValue += 8;
                } else {
                    mpValue -= 4;
                }
                showText("/sound/mmove");
            }
            if (i == -2 || i == 56) {
                if (mpValue >= 13) {
                    mpValue = 4;
                } else if (mpValue == 12) {
                    mpValue = 13;
                } else if (mpValue > 8) {
                    mpValue -= 8;
                } else {
                    mpValue += 4;
                }
                showText("/sound/mmove");
            }
            if (i == -5 || i == 53) {
                // Buy prices per cell are higher than the shop's sell prices for the same cell,
                // for example 35 against 18 for cell 2.
                switch (mpValue) {
                default:
                    break;

                case 1:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 2:
                    unitPrice = 35;
                    quantity = 1;
                    break;

                case 3:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 4:
                    unitPrice = 50;
                    quantity = 1;
                    break;

                case 5:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 6:
                    unitPrice = 15;
                    quantity = 1;
                    break;

                case 7:
                    unitPrice = 40;
                    quantity = 1;
                    break;

                case 8:
                    unitPrice = 25;
                    quantity = 1;
                    break;

                case 9:
                case 10:
                case 11:
                case 12:
                    unitPrice = 10;
                    quantity = 1;
                    break;

                case 13:
                    unitPrice = 3000;
                    quantity = 1;
                    break;
                }
                showText("/sound/mselect");
                menuPage = 3;
            }
            if (i == -7) {
                menuPage = 1;
            }
        } else if (menuPage == 3) {
            switch (mpValue) {
            default:
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Raising the quantity needs the gold for the new total and an owned count of at
                // most 999 afterwards. With 100 gold at price 15 the quantity stops at 6, costing
                // 90.
                if ((i == -1 || i == 50) && (quantity + 5) * unitPrice <= GameData.itemCounts[13] && quantity + 5 + GameData.itemCounts[mpValue - 1] <= 999) {
                    quantity += 5;
                }
                if ((i == -4 || i == 54) && (quantity + 1) * unitPrice <= GameData.itemCounts[13] && quantity + 1 + GameData.itemCounts[mpValue - 1] <= 999) {
                    quantity++;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                showText("/sound/smove");
                break;

            case 9:
            case 10:
            case 11:
            case 12:
                if ((i == -1 || i == 50) && (quantity + 5) * unitPrice <= GameData.itemCounts[13] && quantity + 5 + GameData.itemCounts[mpValue - 1] <= 999) {
                    quantity += 5;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                if ((i == -4 || i == 54) && quantity + 1 + GameData.itemCounts[mpValue - 1] <= 999 && (quantity + 1) * unitPrice <= GameData.itemCounts[13]) {
                    quantity++;
                }
                showText("/sound/smove");
                break;

            case 13:
                // Cell 13 has no 999 limit; only gold bounds it.
                if ((i == -1 || i == 50) && (quantity + 5) * unitPrice <= GameData.itemCounts[13]) {
                    quantity += 5;
                }
                if ((i == -2 || i == 56) && quantity > 5) {
                    quantity -= 5;
                }
                if ((i == -3 || i == 52) && quantity > 1) {
                    quantity--;
                }
                if ((i == -4 || i == 54) && (quantity + 1) * unitPrice <= GameData.itemCounts[13]) {
                    quantity++;
                }
                showText("/sound/smove");
                break;
            }
            if (i == -5 || i == 53) {
                // buy: add the items and pay from the gold slot
                if (quantity * unitPrice <= GameData.itemCounts[13]) {
                    GameData.itemCounts[mpValue - 1] += quantity;
                    GameData.itemCounts[13] -= quantity * unitPrice;
                    gameState.saveItems();
                    showText("/sound/mselect");
                    menuPage = 2;
                } else {
                    showText("/sound/wrong");
                    menuPage = 4;
                }
            }
            if (i == -7) {
                menuPage = 2;
            }
        } else
        if (menuPage == 4) {
            if (i == -5) {
                menuPage = 2;
            }
        } else
        if (menuPage == 5) {
            menuPage = 2;
        }
    }

    /**
     * Turn screen. Page 2 chooses expAmount and levelValue. Page 3 chooses between paying with
     * slot 12 on page 6 and paying with materials on page 7. Pages 4, 5, 8 and 9 are notices for
     * the turn cap, a missing mission, missing materials and a missing slot 12 item.
     */
    private void handleKeyByMenuState(int i) {
        switch (menuPage) {
        case 1:
            if (i == -3 || i == 52) {
                showText("/sound/mmove");
                menuPage = 1;
                mpValue = 1;
                cursorX = 27;
            }
            if (i == -4 || i == 54) {
                showText("/sound/mmove");
                menuPage = 1;
                mpValue = 1;
                cursorX = 26;
            }
            if (i == -5 || i == 53) {
                showText("/sound/mselect");
                menuPage = 2;
            }
            if (i == -7) {
                backgroundImages = null;
                buildParts = null;
                panelImages = null;
                gameState.itemExplanations = null;
                cursorX = 21;
            }
            break;

        case 2:
            if (i == -3 || i == 52) {
                // levelValue cycles through 1 to 3.
                if (levelValue == 1) {
                    levelValue = 3;
                } else {
                    levelValue--;
                }
                showText("/sound/smove");
            }
            if (i == -4 || i == 54) {
                if (levelValue == 3) {
                    levelValue = 1;
                } else {
                    levelValue++;
                }
                showText("/sound/smove");
            }
            // expAmount stays between 1 and turnCount.
            if ((i == -1 || i == 50) && expAmount < turnCount) {
                expAmount++;
                showText("/sound/mmove");
            }
            if ((i == -2 || i == 56) && expAmount > 1) {
                expAmount--;
                showText("/sound/mmove");
            }
            if (i == 42) {
                // After first completion, turn 2 opens page 10 instead of the cost pages.
                if (GameData.firstComplete && turnCount == 2) {
                    menuMode = 2;
                    menuPage = 10;
                } else {
                    // Costs grow with turnCount. At turnCount 4 they are 30, 26, 30 and 26,
                    // checked against itemCounts 8 to 11 on page 7. itemCosts must already hold at
                    // least four entries.
                    itemCosts[0] = 18 + turnCount * 3;
                    itemCosts[1] = 18 + turnCount * 2;
                    itemCosts[2] = 18 + turnCount * 3;
                    itemCosts[3] = 18 + turnCount * 2;
                    showText("/sound/mselect");
                    menuMode = 1;
                    menuPage = 3;
                }
            }
            if (i == -7) {
                cursorX = 25;
                menuPage = 1;
            }
            // With flagA set, keys 7, 8 and 9 mark the first, second or third mission flag of
            // entry expAmount. Each entry owns three consecutive slots, so expAmount 2 covers
            // indices 3 to 5.
            if (GameData.flagA) {
                if (i == 55) {
                    GameData.missionDone[3 * (expAmount - 1)] = true;
                    gameState.saveMissions();
                }
                // Key 56 already lowered expAmount above, so this marks the second flag of the
                // new, lower entry. From expAmount 3 it marks index 4, not 7.
                if (i == 56) {
                    GameData.missionDone[3 * (expAmount - 1) + 1] = true;
                    gameState.saveMissions();
                }
                if (i == 57) {
                    GameData.missionDone[3 * (expAmount - 1) + 2] = true;
                    gameState.saveMissions();
                }
            }
            break;

        case 3:
            if (i == -1 || i == 50 || i == -2 || i == 56) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (i == -5 || i == 53) {
                if (menuMode == 1) {
                    menuPage = 6;
                } else {
                    menuMode = 1;
                    menuPage = 7;
                }
            }
            if (i == 49) {
                menuMode = 1;
                menuPage = 6;
            }
            // Key 50 also toggled menuMode above. Both paths end here with menuMode 1 on page 7,
            // so that toggle has no lasting effect.
            if (i == 50) {
                menuMode = 1;
                menuPage = 7;
            }
            if (i == -7) {
                menuPage = 2;
            }
            break;

        case 6:
            if (!actionLocked && (i == -3 || i == 52 || i == -4 || i == 54)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (!actionLocked && (i == -5 || i == 53)) {
                if (menuMode == 1) {
                    // Turns stop at 20, and page 4 reports it.
                    if (turnCount >= 20) {
                        menuPage = 4;
                    } else {
                        // Each unlock here uses one item of slot 12, which is grid cell 13.
                        if (GameData.itemCounts[12] > 0) {
                            turnCount++;
                            GameData.openGameData[0][0] = turnCount;
                            // turnCount is below 20 before the increment, so it reaches at most 20
                            // and openGameData[1] needs at least 21 entries. Row 1 maps a turn to
                            // a game index, row 0 flags that game as opened, and slot 0 of row 0
                            // keeps the turn count.
                            GameData.openGameData[0][GameData.openGameData[1][turnCount]] = 1;
                            gameState.saveOpenGame();
                            loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                            GameData.itemCounts[12]--;
                            gameState.saveItems();
                            actionLocked = true;
                            animTick = 0;
                        } else {
                            menuPage = 9;
                        }
                    }
                } else {
                    menuMode = 1;
                    menuPage = 2;
                }
            }
            break;

        case 7:
            if (!actionLocked && (i == -3 || i == 52 || i == -4 || i == 54)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            if (!actionLocked && (i == -5 || i == 53)) {
                if (menuMode == 1) {
                    if (turnCount >= 20) {
                        menuPage = 4;
                    } else if (GameData.missionDone[3 * (GameData.openGameData[1][turnCount] - 1)]) {
                        if (!actionLocked) {
                            // All four materials must be covered before anything is spent, so a
                            // shortfall leaves every count unchanged.
                            if (GameData.itemCounts[8] >= itemCosts[0] && GameData.itemCounts[9] >= itemCosts[1] && GameData.itemCounts[10] >= itemCosts[2] && GameData.itemCounts[11] >= itemCosts[3]) {
                                turnCount++;
                                GameData.openGameData[0][0] = turnCount;
                                GameData.openGameData[0][GameData.openGameData[1][turnCount]] = 1;
                                gameState.saveOpenGame();
                                loadFloorDialog(GameData.openGameData[1][turnCount], 26);
                                GameData.itemCounts[8] -= itemCosts[0];
                                GameData.itemCounts[9] -= itemCosts[1];
                                GameData.itemCounts[10] -= itemCosts[2];
                                GameData.itemCounts[11] -= itemCosts[3];
                                gameState.saveItems();
                                actionLocked = true;
                                animTick = 0;
                            } else {
                                menuPage = 8;
                            }
                        }
                    } else {
                        menuPage = 5;
                    }
                } else {
                    menuPage = 2;
                }
            }
            break;

        case 8:
            if (i == -5 || i == 53) {
                menuPage = 2;
            }
            break;

        case 9:
            if (i == -5 || i == 53) {
                menuPage = 2;
            }
            break;

        case 4:
            if (i == -5 || i == 53) {
                menuPage = 2;
            }
            break;

        case 5:
            if (i == -5 || i == 53) {
                menuPage = 2;
            }
            break;

        case 10:
        case 13:
            if (!actionLocked && (i == -3 || i == 52 || i == -4 || i == 54)) {
                if (menuMode == 1) {
                    menuMode = 2;
                } else {
                    menuMode = 1;
                }
            }
            // On these pages select acts only in mode 2.
            if (!actionLocked && (i == -5 || i == 53) && menuMode != 1) {
                menuMode = 1;
                menuPage = 2;
            }
            if (i == -7) {
                menuMode = 1;
                menuPage = 2;
            }
            break;

        case 12:
            if (!actionLocked && (i == -5 || i == 53)) {
                // Confirming clears both first-completion flags and saves them before returning to
                // page 2.
                GameData.firstComplete = false;
                GameData.completeFlags[0] = false;
                gameState.saveComplete();
                menuPage = 2;
            }
            if (i == -7) {
                menuMode = 1;
                menuPage = 2;
            }
            break;

        case 14:
            if (!actionLocked && (i == -5 || i == 53)) {
                GameData.firstComplete = false;
                GameData.completeFlags[0] = false;
                gameState.saveComplete();
                menuPage = 2;
            }
            break;

        default:
            break;
        }
    }

    /**
     * Pages through aboutTexts. goldAmount is the current page, counted from 1.
     */
    private void handleQuestPagingKey(int i) {
        if (i == -7) {
            helpImages = null;
            subMenu = 6;
            cursorX = 3;
        }
        // pages hold six entries each
        if (i == -3 || i == 52) {
            if (goldAmount > 1) {
                goldAmount--;
            } else {
                // Page count is the entry count divided by six, rounded up, so 13 entries give 3
                // pages. Left from page 1 wraps to the last page. With no entries that is page 0.
                goldAmount = aboutTexts.length % 6 != 0 ? aboutTexts.length / 6 + 1 : aboutTexts.length / 6;
                showText("/sound/squest");
            }
        }
        if (i == -4 || i == 54) {
            // Right from the last page wraps to 1. With no entries the count is 0 and goldAmount
            // goes to 1.
            int i1 = aboutTexts.length % 6 != 0 ? aboutTexts.length / 6 + 1 : aboutTexts.length / 6;
            if (goldAmount < i1) {
                goldAmount++;
            } else {
                goldAmount = 1;
            }
        }
        showText("/sound/squest");
    }

    Image helpImages[] = null;
    Image backgroundImages[] = null;
    Image panelImages[] = null;
}
