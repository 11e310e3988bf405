/*
 * Checks that continue shows the opening only on its first use and the floor select after that. It
 * shows the ending once game 20's first mission is done and openGameData[0][21] is set, and a
 * fresh GameData shows that flag saved as 0 after the ending.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Continue opens the floor select; the opening the first time, the ending once. */
public class MenuContinueTest {
    /**
     * Backs out of the floor select and re-enters continue, which must still be the selected entry
     * 2.
     */
    static void toContinue() throws Exception {
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> BaseCanvas.appState == 3);
        assertEquals(2, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
    }

    @Test
    public void openingFirstThenFloorSelectThenEndingOnce() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK);
        assertEquals("the opening the first time", 20, BaseCanvas.appState);
        // 35 is the '#' key, which skips the rest of the opening.
        Phone.press(35);
        assertEquals(21, BaseCanvas.appState);
        toContinue();
        assertEquals("no opening the second time", 21, BaseCanvas.appState);
        GameData.missionDone[57] = true; // game 20's first mission, as LevelScreen marks it
        GameData.openGameData[0][21] = 1;
        toContinue();
        assertEquals("the ending", 20, BaseCanvas.appState);
        assertTrue(MenuScreen.dialogText[0][0].contains("结局"));
        Phone.pressAll(Phone.OK, Phone.OK, Phone.OK);
        assertEquals(21, BaseCanvas.appState);
        toContinue();
        assertEquals("the ending only once", 21, BaseCanvas.appState);
        new GameData();
        assertEquals(0, GameData.openGameData[0][21]);
    }
}
