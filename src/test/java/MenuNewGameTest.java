/*
 * Saves a changed coupon count, then answers the new-game question first no, which keeps it, then
 * yes. Yes restores the default 100 and shows the three-page opening before the floor select, and
 * building a new GameData shows the reset reached storage.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** New game resets the save to the defaults, plays the opening, then the floor select. */
public class MenuNewGameTest {
    @Test
    public void confirmResetsSaveThenOpeningThenFloorSelect() throws Exception {
        Phone.toMainMenu();
        GameData.itemCounts[13] = 999;
        // Saved so that the reload at the end would read 999 back if the reset had not written
        // storage.
        BaseCanvas.gameData.saveItems();
        Phone.press(Phone.OK);
        assertEquals("confirm page", 2, BaseCanvas.menuPage);
        assertEquals(3, BaseCanvas.appState);
        Phone.pressAll(Phone.RIGHT, Phone.OK);
        assertEquals("no: back to the menu", 1, BaseCanvas.menuPage);
        assertEquals(999, GameData.itemCounts[13]);
        // With the question's default choice, OK answers yes.
        Phone.pressAll(Phone.OK, Phone.OK);
        assertEquals("opening story", 20, BaseCanvas.appState);
        assertEquals("coupons back to the default", 100, GameData.itemCounts[13]);
        Phone.pressAll(Phone.OK, Phone.OK);
        assertEquals("last page of three", 2, BaseCanvas.menuScreen.dialogPage);
        Phone.press(Phone.OK);
        assertEquals("floor select", 21, BaseCanvas.appState);
        new GameData(); // a restart reloads every store
        assertEquals(100, GameData.itemCounts[13]);
        assertEquals(1, GameData.openGameData[0][0]);
        assertEquals(1, GameData.openGameData[0][1]);
        assertEquals(0, GameData.openGameData[0][2]);
    }
}
