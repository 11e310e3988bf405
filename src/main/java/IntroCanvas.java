/*
 * Runs the whole app on one canvas. The constructor starts a thread that ticks the active screen,
 * repaints and sleeps. paint and the key callbacks route by the shared BaseCanvas.appState to the
 * logo intro, the menu screen or the current level screen. The logo intro advances a frame counter
 * on each paint and fills the static menu image tables partway through. It then switches appState
 * to the menu. Moving into or out of a game goes through appState 41, where a splash canvas runs
 * for 20 frames while the next screen is built, and this canvas is then made current again. Hiding
 * the canvas pauses it and stops sound until a key is pressed.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class IntroCanvas extends BaseCanvas implements Runnable {
    /**
     * Static image tables filled by the load methods below during the logo intro. Each loader
     * allocates its array only when it is null and refills the same array on later calls.
     * edgeImages has 31 slots because its loader fills 1 to 30 and leaves slot 0 empty.
     */
    static Image[] edgeImages;

    static Image[] smallNumberImages;

    static Image[] bigNumberImages;

    static Image[] unitNumberImages;

    static Image[] arrowImages;

    static Image[] cursorImages;

    static Image[] buttonImages;

    static Image[] characterImages;

    static Image buttonSheet;

    /**
     * Set first in the constructor, so it refers to the most recently built canvas.
     */
    static IntroCanvas instance;

    /**
     * Written from the system callbacks and from the run thread, and read by the run thread's
     * loop. volatile makes a change made on one thread visible to the other thread's spinning
     * loop.
     */
    public volatile boolean pausedByHide;

    /**
     * Counts the drawIntro calls that advance the intro. Its value picks which logo pictures are
     * drawn and when the hand-over to the menu happens.
     */
    private int frame;

    private Image[] logoImages;

    /**
     * Set by a soft key in appState 1. Until then the stage 1 intro stays on its first picture,
     * because frame does not advance.
     */
    boolean inputReady;

    /**
     * The left soft key sets it and the right one clears it. It decides whether music starts at
     * intro frame 4 and whether soundLevel becomes 2 or 0 at frame 55.
     */
    boolean soundEnabled;

    /**
     * Picks the logo sequence in loadLogoImages and drawIntro. 0 is a 3-picture sequence, 1 (the
     * initial value) is an 11-picture one, and 2 loads and draws nothing.
     */
    int logoStage = 1;

    boolean started = false;

    /**
     * When non-null, it is replayed looped after a key ends a pause and after each splash
     * hand-over.
     */
    String pendingPath;

    /**
     * Loads the arrow, cursor and button tables, then the whole button sheet. The static field
     * BaseCanvas.imageIndex is the loop counter, so it holds 15 when this returns normally. An
     * IOException stops at the failing file, leaves that slot and the later ones as they were, and
     * skips the sheet.
     */
    static void loadButtonImages() {
        try {
            if (arrowImages == null) {
                arrowImages = new Image[10];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 10; BaseCanvas.imageIndex++) {
                arrowImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/etc/" + "arrow" + BaseCanvas.imageIndex + ".png");
            }
            if (cursorImages == null) {
                cursorImages = new Image[6];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 6; BaseCanvas.imageIndex++) {
                cursorImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/etc/cursor" + BaseCanvas.imageIndex + ".png");
            }
            if (buttonImages == null) {
                buttonImages = new Image[15];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 15; BaseCanvas.imageIndex++) {
                buttonImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/button/btn" + BaseCanvas.imageIndex + ".png");
            }
            buttonSheet = Image.createImage("/img/menu/button/btn.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads three digit tables: 10 small, 10 unit and 12 big images. Any exception ends loading at
     * the failing image, and the error is only printed.
     */
    static void loadNumberImages() {
        try {
            if (smallNumberImages == null) {
                smallNumberImages = new Image[10];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 10; BaseCanvas.imageIndex++) {
                smallNumberImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/number/snum" + BaseCanvas.imageIndex + ".png");
            }
            if (unitNumberImages == null) {
                unitNumberImages = new Image[10];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 10; BaseCanvas.imageIndex++) {
                unitNumberImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/number/uinum" + BaseCanvas.imageIndex + ".png");
            }
            if (bigNumberImages == null) {
                bigNumberImages = new Image[12];
            }
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 12; BaseCanvas.imageIndex++) {
                bigNumberImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/number/bNum" + BaseCanvas.imageIndex + ".png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills slots 1 to 30 from L1.png to L30.png, so an edge image's index equals its file number
     * and slot 0 stays null.
     */
    static void loadEdgeImages() {
        if (edgeImages == null) {
            edgeImages = new Image[31];
        }
        try {
            for (BaseCanvas.imageIndex = 1; BaseCanvas.imageIndex <= 30; BaseCanvas.imageIndex++) {
                // 直接加载原始图片
                edgeImages[BaseCanvas.imageIndex] = Image
                        .createImage("/img/menu/edge/L" + BaseCanvas.imageIndex + ".png");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slots 0 to 7 take the fam images and slot 8 takes the dialog face, which loads last. A
     * failing fam image therefore also skips the face.
     */
    static void loadCharacterImages() {
        if (characterImages == null) {
            characterImages = new Image[9];
        }
        try {
            for (BaseCanvas.imageIndex = 0; BaseCanvas.imageIndex < 8; BaseCanvas.imageIndex++) {
                characterImages[BaseCanvas.imageIndex] = Image.createImage(
                        "/img/menu/character/fam" + BaseCanvas.imageIndex + ".png");
            }
            characterImages[8] = Image.createImage("/img/menu/dialog/face0.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public IntroCanvas(gamepack2 midlet) {
        // instance is set first and the thread started last, so run() sees every field assigned.
        // appState 1 starts in the logo intro.
        instance = this;
        BaseCanvas.gamepack = midlet;
        setFullScreenMode(true);
        BaseCanvas.viewWidth = getWidth();
        BaseCanvas.viewHeight = getHeight();
        // offsetY is half the absolute gap between the screen height and 293. A 320-pixel-high
        // screen gives 27 / 2 = 13 in integer division.
        BaseCanvas.offsetY = Math.abs(BaseCanvas.viewHeight - 293) / 2;
        // panelX and panelY are the screen centre. A right shift by one halves the size, so a
        // width of 240 gives 120.
        BaseCanvas.panelX = BaseCanvas.viewWidth >> 1;
        BaseCanvas.panelY = BaseCanvas.viewHeight >> 1;
        // The logo images load before appState is set and the thread starts, so the first
        // drawIntro finds them in place.
        loadLogoImages();
        BaseCanvas.appState = 1;
        BaseCanvas.animTick = 0;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void showNotify() {
        if (pausedByHide) {
        }
    }

    public void hideNotify() {
        // The splash that hands over to a game (appState 41) hides this canvas too; that is no
        // pause, or the hand-over would never poll the splash again.
        if (BaseCanvas.appState == 41) {
            return;
        }
        // While this flag is set, paint draws only the resume prompt, and keyPressed waits for a
        // nonzero key code to clear it.
        pausedByHide = true;
        SoundPlayer.instance.stopPlayer();
    }

    /**
     * Jumps straight to the menu. It builds GameData and MenuScreen only if they are missing,
     * makes this canvas current, sets menu page 1 and appState 2, and starts the looped intro
     * sound.
     */
    public void startIntro() {
        if (BaseCanvas.gameData == null) {
            BaseCanvas.gameData = new GameData();
        }

        if (BaseCanvas.menuScreen == null) {
            BaseCanvas.menuScreen = new MenuScreen();
        }

        // Entry into the menu: appState 2 routes ticks and paints to menuScreen.
        gamepack2.display.setCurrent(this);
        BaseCanvas.menuPage = 1;
        BaseCanvas.animTick = 0;
        BaseCanvas.appState = 2;
        playLooped("/sound/intro", true);
        pausedByHide = false;
        // A splash must be set when this runs, because its drawThread is cleared before the
        // reference is dropped. The gc call then asks for its memory back.
        splash.drawThread = null;
        splash = null;
        System.gc();
    }

    public void run() {
        while (true) {
            while (true) {
                // While paused the loop spins without sleeping or repainting until a key press
                // clears pausedByHide.
                if (pausedByHide) {
                    continue;
                }
                // Routing by appState, used the same way in paint and keyPressed: 1 is the logo
                // intro; 40 and up, except 98 and 99, is the game side, where 41 is the splash
                // hand-over and 42 and up is play. Everything else, including 98 and 99, goes to
                // menuScreen.
                if (BaseCanvas.appState != 1) {
                    // appState 40 passes this test but matches neither 41 nor 42 and up, so in
                    // that state a tick only repaints and sleeps.
                    if (BaseCanvas.appState >= 40 && BaseCanvas.appState != 98 && BaseCanvas.appState != 99) {
                        if (BaseCanvas.appState == 41) {
                            // 入场动画
                            if (BaseCanvas.enteringGame) {
                                // The splash and the level screen are built once, on the first
                                // tick with splash null. Later ticks only poll the splash's
                                // frame count.
                                if (splash == null) {
                                    // The splash gets the family member for the game being
                                    // entered. The menu is released and a collection is requested
                                    // before the level screen is allocated.
                                    splash = new SplashCanvas(GameData.getFamilyMember(BaseCanvas.selectedGame));
                                    BaseCanvas.menuScreen = null;
                                    System.gc();
                                    // selectedGame picks the level screen. A value outside 1..20 leaves
                                    // levelScreen as it was.
                                    switch (BaseCanvas.selectedGame) {
                                        case 1:
                                            BaseCanvas.levelScreen = new BlockDropScreen();
                                            break;
                                        case 2:
                                            BaseCanvas.levelScreen = new IceCreamLevel();
                                            break;
                                        case 3:
                                            BaseCanvas.levelScreen = new GemBoardScreen();
                                            break;
                                        case 4:
                                            BaseCanvas.levelScreen = new DishGameScreen();
                                            break;
                                        case 5:
                                            BaseCanvas.levelScreen = new PairPuzzleScreen();
                                            break;
                                        case 6:
                                            BaseCanvas.levelScreen = new FishingScreen();
                                            break;
                                        case 7:
                                            BaseCanvas.levelScreen = new GemMatchScreen();
                                            break;
                                        case 8:
                                            BaseCanvas.levelScreen = new BonusThrowGame();
                                            break;
                                        case 9:
                                            BaseCanvas.levelScreen = new FruitBoardScreen();
                                            break;
                                        case 10:
                                            BaseCanvas.levelScreen = new CashierScreen();
                                            break;
                                        case 11:
                                            BaseCanvas.levelScreen = new BowlScreen();
                                            break;
                                        case 12:
                                            BaseCanvas.levelScreen = new MatchBoardScreen();
                                            break;
                                        case 13:
                                            BaseCanvas.levelScreen = new WalkLevel();
                                            break;
                                        case 14:
                                            BaseCanvas.levelScreen = new SpinPuzzleScreen();
                                            break;
                                        case 15:
                                            BaseCanvas.levelScreen = new DefenseScreen();
                                            break;
                                        case 16:
                                            BaseCanvas.levelScreen = new NoteRhythmScreen();
                                            break;
                                        case 17:
                                            BaseCanvas.levelScreen = new SushiScreen();
                                            break;
                                        case 18:
                                            BaseCanvas.levelScreen = new DivideScene();
                                            break;
                                        case 19:
                                            BaseCanvas.levelScreen = new DogFeedScreen();
                                            break;
                                        case 20:
                                            BaseCanvas.levelScreen = new GuardStage();
                                    }

                                    splash.animating = true;
                                    pausedByHide = false;
                                }

                                // After 20 splash frames the game takes over: appState becomes 42,
                                // the splash reference is released and this canvas is shown again.
                                // Pending audio is then replayed.
                                if (splash.frame >= 20) {
                                    BaseCanvas.animTick = 0;
                                    // From the next tick on, run calls levelScreen.drawTitle,
                                    // paint calls drawFrameDecor, presses go to onEnter and
                                    // releases go to onExit.
                                    BaseCanvas.appState = 42;
                                    splash.drawThread = null;
                                    splash = null;
                                    System.gc();
                                    gamepack2.display.setCurrent(this);
                                    pausedByHide = false;
                                    if (pendingPath != null) {
                                        playLooped(pendingPath, true);
                                    }
                                }
                            } else {
                                if (splash == null) {
                                    // This branch is taken when enteringGame is false. It drops the
                                    // level screen, rebuilds the menu, and after the splash lands
                                    // in state 22 with help loaded for selectedGame.
                                    splash = new SplashCanvas(GameData.getFamilyMember(BaseCanvas.currentGame));
                                    // levelScreen is dropped before the new MenuScreen is built,
                                    // so the two are not held at once.
                                    BaseCanvas.levelScreen = null;
                                    BaseCanvas.menuScreen = new MenuScreen();
                                    splash.animating = true;
                                    pausedByHide = false;
                                }

                                if (splash.frame >= 20) {
                                    BaseCanvas.menuScreen.loadSGameHelp(BaseCanvas.selectedGame, 3);
                                    BaseCanvas.animTick = 0;
                                    BaseCanvas.appState = 22;
                                    splash.drawThread = null;
                                    splash = null;
                                    System.gc();
                                    gamepack2.display.setCurrent(this);
                                    pausedByHide = false;
                                    if (pendingPath != null) {
                                        playLooped(pendingPath, true);
                                    }
                                }
                            }
                        } else if (BaseCanvas.appState >= 42) {
                            // 游戏中
                            BaseCanvas.levelScreen.drawTitle();
                            System.out.println("进入游戏 : " + BaseCanvas.selectedGame + "状态为 ：" + BaseCanvas.appState);
                        }
                    } else {
                        // 菜单
                        BaseCanvas.menuScreen.tick();
                    }
                }

                // repaint only queues a paint, so this tick's drawing happens later in paint while
                // the sleep below paces the loop. In appState 1 there is no tick at all; drawIntro
                // advances its own frame inside paint.
                repaint();
                // Frame pacing uses GameData.frameDelay as the delay in ms. With stageState 64 and
                // currentGame 1 in play, only 80, 100 and 130 map to a delay: 90, 110 and 130 ms. Any
                // other value sleeps not at all.
                if (BaseCanvas.appState >= 42) {
                    if (BaseCanvas.stageState != 64 || BaseCanvas.currentGame != 1) {
                        try {
                            Thread.sleep(GameData.frameDelay);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        switch (GameData.frameDelay) {
                            case 80:
                                try {
                                    Thread.sleep(90L);
                                } catch (InterruptedException e) {
                                }
                                break;
                            case 100:
                                try {
                                    Thread.sleep(110L);
                                } catch (InterruptedException e) {
                                }
                                break;
                            case 130:
                                try {
                                    Thread.sleep(130L);
                                } catch (InterruptedException e) {
                                }
                        }
                    }
                } else {
                    // The logo and menu states always sleep frameDelay ms per tick.
                    try {
                        Thread.sleep(GameData.frameDelay);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    /**
     * Runs paint on a Graphics supplied by the caller. paint draws through BaseCanvas.graphics and
     * captures g only while cursorImage is null. So g itself gets the drawing only in that case or
     * for the pause prompt.
     */
    public void paintDelegate(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        try {
            System.out.println("common.gameSoundVolume==" + GameData.soundLevel);
            // Paused: a black screen with the white resume prompt. Anchor 33 is HCENTER | BOTTOM,
            // so the text is centred horizontally with its bottom edge on the middle line.
            if (pausedByHide) {
                g.setColor(0);
                g.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);
                g.setColor(16777215);
                g.drawString("按任意键继续", BaseCanvas.viewWidth >> 1, BaseCanvas.viewHeight >> 1, 33);
            } else {
                // All drawing below goes through BaseCanvas.graphics, not g. It is captured here
                // only while cursorImage is null, so the first paint sets it.
                if (BaseCanvas.cursorImage == null) {
                    try {
                        BaseCanvas.graphics = g;
                        // The small plain system font is set on the captured Graphics, and the
                        // text renderer receives the same Graphics. An exception here is ignored,
                        // and drawing goes on with whatever BaseCanvas.graphics already held.
                        BaseCanvas.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                        GameData.textRenderer.setGraphics(BaseCanvas.graphics);
                    } catch (Exception e) {
                    }
                }

                // 清空画面，避免残留图层或显示错乱
                BaseCanvas.graphics.setColor(16777215);
                BaseCanvas.graphics.fillRect(0, 0, BaseCanvas.viewWidth, BaseCanvas.viewHeight);

                // The routing matches run. States 40 and 41 get only the white clear above.
                if (BaseCanvas.appState == 1) {
                    drawIntro(BaseCanvas.graphics);
                } else if (BaseCanvas.appState >= 40 && BaseCanvas.appState != 98 && BaseCanvas.appState != 99) {
                    if (BaseCanvas.appState >= 42) {
                        // 游戏中
                        BaseCanvas.levelScreen.drawFrameDecor();
                    }
                } else {
                    // 菜单
                    BaseCanvas.menuScreen.runState();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIntroStart() {
    }

    public void onIntroEnd() {
    }

    public void keyPressed(int keyCode) {
        try {
            // A paused canvas swallows the press. A nonzero code resumes and restarts pendingPath,
            // and in either case the key is not routed.
            if (pausedByHide) {
                if (keyCode != 0) {
                    pausedByHide = false;
                    if (pendingPath != null) {
                        playLooped(pendingPath, true);
                    }
                }

                return;
            }
            // keyHeld stays true only while a key is held; keyReleased clears it.
            BaseCanvas.keyHeld = true;

            if (BaseCanvas.appState == 1) {
                // -6 / -7: left / right soft key
                if (keyCode == -6 || keyCode == -7) {
                    // Only the two soft keys start the intro; other keys are ignored in appState
                    // 1, though keyHeld is still set for them.
                    inputReady = true;
                    if (keyCode == -6) {
                        soundEnabled = true;
                    } else {
                        soundEnabled = false;
                    }
                }
            } else if (BaseCanvas.appState >= 40 && BaseCanvas.appState != 98 && BaseCanvas.appState != 99) {
                // States 40 and 41 ignore presses.
                if (BaseCanvas.appState >= 42) {
                    BaseCanvas.levelScreen.onEnter(keyCode);
                }
            } else {
                BaseCanvas.menuScreen.handleKey(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keyReleased(int keyCode) {
        try {
            // This is cleared before routing and even while paused, because releases are not held
            // back the way presses are.
            BaseCanvas.keyHeld = false;
            // This is the inverse of the routing in keyPressed: menu states go to menuScreen and
            // play states to levelScreen. appState 1, 40 and 41 ignore releases.
            if (BaseCanvas.appState < 40 && BaseCanvas.appState != 1 || BaseCanvas.appState == 98
                    || BaseCanvas.appState == 99) {
                BaseCanvas.menuScreen.checkUnlockState(keyCode);
            } else if (BaseCanvas.appState >= 42) {
                BaseCanvas.levelScreen.onExit(keyCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void keyRepeated(int keyCode) {
    }

    /**
     * Loads the pictures for the current logoStage from /img/logo/<i>.png. A picture that fails to
     * load stays null in its slot. Stage 2 leaves logoImages unchanged.
     */
    public void loadLogoImages() {
        int i;
        if (logoStage == 0) {
            logoImages = new Image[3];
            for (i = 0; i < logoImages.length; ++i) {
                logoImages[i] = loadImageResource("/img/logo/" + i);
            }
        } else if (logoStage == 1) {
            logoImages = new Image[11];
            for (i = 0; i < logoImages.length; ++i) {
                logoImages[i] = loadImageResource("/img/logo/" + i);
            }
        } else if (logoStage == 2) {
        }
    }

    /**
     * Reads the whole resource into a byte array sized by available() and decodes it. Any failure
     * is swallowed and yields null, including a missing resource, for which getResourceAsStream
     * returns null. The path starts with a slash, so it resolves from the resource root whatever
     * class does the lookup. ".png" is appended here.
     */
    public static Image loadImageResource(String path) {
        Image image = null;

        try {
            InputStream stream = Runtime.getRuntime().getClass()
                    .getResourceAsStream(path + ".png");
            byte[] data = new byte[stream.available()];
            stream.read(data);
            image = Image.createImage(data, 0, data.length);
            stream.close();
            stream = null;
        } catch (Exception e) {
        }

        return image;
    }

    /**
     * Drops the logo pictures once the intro hands over. drawIntro must not run after this; that
     * holds because appState has already left 1 when this is called.
     */
    public void releaseLogoImages() {
        logoImages = null;
        System.gc();
    }

    /**
     * Advances and draws one intro frame per paint. In stage 0, frame advances on every paint and
     * the hand-over comes at frame 31. In stage 1 it advances only once inputReady is set, and the
     * hand-over comes at frame 55.
     */
    public void drawIntro(Graphics g) {
        if (logoStage == 0) {
            ++frame;
            if (frame > 30) {
                // This is the same hand-over as frame 55 of stage 1, except that sound always
                // starts and soundLevel is left as it is.
                if (BaseCanvas.gameData == null) {
                    BaseCanvas.gameData = new GameData();
                }
                if (BaseCanvas.menuScreen == null) {
                    BaseCanvas.menuScreen = new MenuScreen();
                }
                BaseCanvas.animTick = 0;
                BaseCanvas.appState = 2;
                System.gc();
                gamepack2.display.setCurrent(this);
                BaseCanvas.menuPage = 1;
                playLooped("/sound/intro", true);
                releaseLogoImages();
            }

        } else if (logoStage == 1 && inputReady) {
            // This is checked before the increment, so music starts once, on the paint that moves
            // frame from 4 to 5.
            if (frame == 4 && soundEnabled) {
                SoundPlayer.playBgm();
            }
            ++frame;
        }

        if (logoStage == 0) {
            if (frame < 10) {
                g.setColor(16777215);
                // Drawing assumes a 240 by 320 area centred at 120,160, whatever viewWidth and
                // viewHeight are. Anchor 3 is HCENTER | VCENTER.
                g.fillRect(0, 0, 240, 320);
                g.drawImage(logoImages[0], 120, 160, 3);
            } else if (frame < 20) {
                g.setColor(16777215);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(logoImages[1], 120, 160, 3);
            } else if (frame < 30) {
                g.setColor(16777215);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(logoImages[2], 120, 160, 3);
            }

        } else if (logoStage == 1) {
            if (frame < 10) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(logoImages[0], 120, 106, 3);
                // Image 9 is centred 10 pixels plus image 0's height below image 0's centre. With
                // a 40-pixel-high image 0, that puts it at y 156.
                g.drawImage(logoImages[9],
                        120, 106 + logoImages[0].getHeight() + 10, 3);
                // Anchor 17 is HCENTER | TOP, so this picture's top edge sits at y 255.
                g.drawImage(logoImages[2], 120, 255, 17);
                // frame advances once per paint, so the value 2 occurs on a single paint and the
                // four shared loaders run once while the first picture is still shown.
                if (frame == 2) {
                    loadEdgeImages();
                    loadNumberImages();
                    loadButtonImages();
                    loadCharacterImages();
                }
            } else if (frame < 20) {
                g.setColor(0);
                g.fillRect(0, 0, 240, 320);
                g.drawImage(logoImages[1], 120, 160, 3);
                // Images 9, 3 and 4 sit over image 1 at x 68, 120 and 172, 52 pixels apart.
                g.drawImage(logoImages[9], 120 - 52, 160, 3);
                g.drawImage(logoImages[3], 120, 160, 3);
                g.drawImage(logoImages[4], 120 + 52, 160, 3);
            } else if (frame < 45) {
                // These stages draw no fill, so the background is the white clear from paint.
                g.drawImage(logoImages[1], 120, 160, 3);
                // The three slots rotate images 5 to 7, each slot showing a different one. At
                // frame 20, frame % 3 is 2, which gives left 6, middle 7 and right 5. At frame 21
                // they become 7, 5 and 6.
                int leftIndex = (frame % 3 + 5) % 3 + 5;
                g.drawImage(logoImages[leftIndex],
                        120 - 50, 160, 3);
                int middleIndex = (frame % 3 + 6) % 3 + 5;
                g.drawImage(logoImages[middleIndex], 120, 160, 3);
                int rightIndex = (frame % 3 + 7) % 3 + 5;
                g.drawImage(logoImages[rightIndex],
                        120 + 50, 160, 3);
            } else if (frame < 55) {
                g.drawImage(logoImages[1], 120, 160, 3);
                // x 68 equals 120 - 52, the spacing used for frames 10 to 19.
                g.drawImage(logoImages[8], 68, 160, 3);
                g.drawImage(logoImages[9], 120, 160, 3);
                g.drawImage(logoImages[10], 120 + 52, 160, 3);
            } else if (frame == 55) {
                // The hand-over runs once, since frame equals 55 on only this paint. It mirrors
                // startIntro, but it also records the sound choice and does not touch any splash.
                if (BaseCanvas.gameData == null) {
                    BaseCanvas.gameData = new GameData();
                }
                if (BaseCanvas.menuScreen == null) {
                    BaseCanvas.menuScreen = new MenuScreen();
                }
                BaseCanvas.animTick = 0;
                BaseCanvas.appState = 2;
                System.gc();
                gamepack2.display.setCurrent(this);
                BaseCanvas.menuPage = 1;
                if (soundEnabled) {
                    // GameData.soundLevel records the sound choice: 2 with sound, 0 without.
                    GameData.soundLevel = 2;
                    playLooped("/sound/intro", true);
                } else {
                    GameData.soundLevel = 0;
                }
                releaseLogoImages();
            }

        } else if (logoStage == 2) {
        }
    }
}
