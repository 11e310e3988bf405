import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless device, in this JVM, and presses keys on the one
 * canvas it shows. Every test class runs in its own JVM, since all game state is static.
 */
public class Phone {
    static final int KEY_RESUME = 48;
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

    /** Starts the MIDlet and waits until its canvas runs. */
    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "gamepack2"});
        waitFor("the logo canvas", new Condition() {
            public boolean holds() {
                return IntroCanvas.instance != null && BaseCanvas.appState == 1;
            }
        });
    }

    /**
     * MicroEmulator sends hideNotify on every setCurrent, also of the canvas already shown, and the
     * canvas then waits on its "press any key" page: a player presses a key, as this does.
     */
    static void resume() throws Exception {
        Thread.sleep(100);
        if (IntroCanvas.instance.pausedByHide) {
            key(KEY_RESUME);
        }
    }

    /** From the logo, sound off, to the main menu. */
    static void toMainMenu() throws Exception {
        toMainMenu(false);
    }

    /** From the logo, with sound (left soft key) or without (right soft key), to the main menu. */
    static void toMainMenu(boolean sound) throws Exception {
        start();
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitFor("the title", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 2;
            }
        });
        press(OK);
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 3;
            }
        });
    }

    /**
     * From the main menu: continue (with the opening story skipped), the family of game n on the
     * floor select, game n in its game select, OK, the game's story skipped, the splash, and the
     * game's first stage state. A game the tower has not opened yet is opened here first.
     */
    static void launch(final int game) throws Exception {
        launch(game, false);
    }

    static void launch(final int game, boolean sound) throws Exception {
        toMainMenu(sound);
        pressAll(DOWN, OK);
        waitFor("the opening story", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 20;
            }
        });
        press(35);
        waitFor("the floor select", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 21;
            }
        });
        // The floor select starts on the daughter (games 1-5); the son has 6-10, mom 11-15, dad 16-20.
        press(new int[] {0, DOWN, RIGHT, LEFT}[(game - 1) / 5]);
        press(OK);
        waitFor("the game select", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 22;
            }
        });
        for (int i = 0; i < (game - 1) % 5; i++) {
            press(RIGHT);
        }
        assertState("game select on game " + game, BaseCanvas.selectedGame == game);
        GameData.openGameData[0][game] = 1;
        press(OK);
        waitFor("the game's story", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 29;
            }
        });
        press(35);
        waitFor("play of game " + game, new Condition() {
            public boolean holds() {
                return BaseCanvas.appState >= 42 && BaseCanvas.levelScreen != null && BaseCanvas.currentGame == game;
            }
        });
    }

    /** From the first play's help pages (60) through the quest text and the start into play. */
    static void intoPlay() throws Exception {
        waitForState(60);
        press(OK);
        waitForState(61);
        press(OK);
        waitForState(62);
        waitForState(64);
    }

    /** The round is cleared (68): OK on the clear popup starts the next level, into play. */
    static void nextLevel(LevelScreen game) throws Exception {
        int level = game.stageLevel;
        waitForState(68);
        waitFor("the clear popup", new Condition() {
            public boolean holds() {
                return BaseCanvas.animTick > 10;
            }
        });
        press(OK);
        waitForState(62);
        assertState("the next level", game.stageLevel == level + 1);
        waitForState(64);
    }

    /** The round is lost (69): decline the continue, OK on the rank table, the game select. */
    static void declineToGameSelect() throws Exception {
        waitForState(69);
        press(LEFT);
        assertState("declining is chosen", BaseCanvas.menuMode == 0);
        press(OK);
        waitForState(70);
        press(OK);
        waitFor("the game select", new Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 22;
            }
        });
    }

    /** Waits until the running game reaches stage-flow state stageState. */
    static void waitForState(final int state) throws Exception {
        waitFor("state " + state, new Condition() {
            public boolean holds() {
                return BaseCanvas.stageState == state;
            }
        });
    }

    static void assertState(String what, boolean holds) {
        if (!holds) {
            throw new AssertionError(what);
        }
    }

    /** One press and release, as a player's key, then a pause of a few frames. */
    static void press(int key) throws Exception {
        if (key == 0) {
            return;
        }
        resume();
        key(key);
        Thread.sleep(50);
    }

    /** The device's key events, which reach the shown canvas on the display's event thread. */
    private static void key(int key) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(key);
        display.keyReleased(key);
        Thread.sleep(100);
    }

    static void pressAll(int... keys) throws Exception {
        for (int key : keys) {
            press(key);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.holds()) {
            resume();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (appState " + BaseCanvas.appState
                        + ", stageState " + BaseCanvas.stageState + ")");
            }
            Thread.sleep(20);
        }
    }
}
