import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless device, in this JVM, and presses keys on the one
 * canvas it shows. Every test class runs in its own JVM, since all game state is static.
 */
public class Phone {
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, OK = -5;

    /** Starts the MIDlet and waits until its canvas runs. */
    static void start() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system", "gamepack2"});
        waitFor("the logo canvas", new Condition() {
            public boolean holds() {
                return IntroCanvas.instance != null && BaseCanvas.cursorX == 1;
            }
        });
    }

    /** From the logo, sound off, to the main menu. */
    static void toMainMenu() throws Exception {
        start();
        press(SOFT_RIGHT);
        waitFor("the title", new Condition() {
            public boolean holds() {
                return BaseCanvas.cursorX == 2;
            }
        });
        press(OK);
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return BaseCanvas.cursorX == 3;
            }
        });
    }

    /** One press and release, as a player's key, then a pause of a few frames. */
    static void press(int key) throws Exception {
        IntroCanvas.instance.keyPressed(key);
        IntroCanvas.instance.keyReleased(key);
        Thread.sleep(150);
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
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (cursorX " + BaseCanvas.cursorX
                        + ", cursorY " + BaseCanvas.cursorY + ")");
            }
            Thread.sleep(20);
        }
    }
}
