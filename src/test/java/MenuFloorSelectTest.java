/*
 * Opens the floor select and checks floor 1's loaded text. It then enters each family's game
 * select and the tower, backs out of each, and ends on the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The floor select's four families and the tower, with the floor's text. */
public class MenuFloorSelectTest {
    @Test
    public void familiesAndTowerWithFloorText() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK, 35);
        assertEquals(21, BaseCanvas.appState);
        MenuScreen menu = BaseCanvas.menuScreen;
        // The floor select starts on index 3, the daughter, as families[] below numbers them.
        assertEquals(3, BaseCanvas.subIndex);
        assertEquals("floor 1's 26 lines", 26, menu.floorLines.length);
        assertEquals("我是姐姐。", menu.floorLines[10]);
        // Starting on 3, three lefts give 1, 2 and 3 and the up gives 4; each return from a game
        // select keeps the index, so the next key moves on from there.
        int[] keys = {Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.UP};
        int[] families = {1, 2, 3, 4}; // dad, mom, daughter, son
        int[] firstGames = {16, 11, 1, 6};
        for (int i = 0; i < keys.length; i++) {
            Phone.press(keys[i]);
            assertEquals(families[i], BaseCanvas.subIndex);
            Phone.press(Phone.OK);
            assertEquals(22, BaseCanvas.appState);
            assertEquals(firstGames[i], BaseCanvas.selectedGame);
            Phone.press(Phone.SOFT_RIGHT);
            assertEquals(21, BaseCanvas.appState);
        }
        Phone.press(Phone.LEFT); // from the son to the tower
        assertEquals(5, BaseCanvas.subIndex);
        Phone.press(Phone.OK);
        assertEquals("the tower", 25, BaseCanvas.appState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(21, BaseCanvas.appState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("back to the menu", 3, BaseCanvas.appState);
    }
}
