/*
 * Fixes one cause at a time to walk the tower's refusals (hoes, mission, materials), then raises
 * floor 2 with materials and floor 3 with a hoe and meets the top-floor notice. A new GameData
 * checks that the floor, the opened game and the item counts were saved.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The tower raises a floor with materials or hoes, opening the next game; its notices. */
public class MenuTowerTest {
    /**
     * 42 is the '*' key code.
     */
    static final int STAR = 42;

    @Test
    public void raiseFloorsAndNotices() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK, 35, Phone.LEFT, Phone.UP, Phone.OK);
        assertEquals("the tower", 25, BaseCanvas.appState);
        MenuScreen menu = BaseCanvas.menuScreen;
        Phone.press(Phone.OK);
        assertEquals("floors and missions", 2, BaseCanvas.menuPage);
        Phone.pressAll(STAR, Phone.OK, Phone.OK);
        assertEquals("too few hoes", 9, BaseCanvas.menuPage);
        // With DOWN added, the raise takes the path that checks the mission and materials rather
        // than hoes.
        Phone.pressAll(Phone.OK, STAR, Phone.DOWN, Phone.OK, Phone.OK);
        assertEquals("mission not done", 5, BaseCanvas.menuPage);
        GameData.missionDone[0] = true;
        Phone.pressAll(Phone.OK, STAR, Phone.DOWN, Phone.OK, Phone.OK);
        assertEquals("too few materials", 8, BaseCanvas.menuPage);
        for (int i = 8; i < 12; i++) {
            GameData.itemCounts[i] = 30;
        }
        Phone.pressAll(Phone.OK, STAR, Phone.DOWN, Phone.OK, Phone.OK);
        // turnCount holds the tower's floor; raising to floor 2 costs 21 of item 8 and 20 of item
        // 9.
        assertEquals("raised with materials", 2, BaseCanvas.turnCount);
        assertEquals("floor 2 opens game 2", 1, GameData.openGameData[0][2]);
        assertEquals(30 - 21, GameData.itemCounts[8]);
        assertEquals(30 - 20, GameData.itemCounts[9]);
        Phone.waitFor("the build animation", () -> !menu.actionLocked && BaseCanvas.menuPage == 2);
        GameData.itemCounts[12] = 1;
        Phone.pressAll(STAR, Phone.OK, Phone.OK);
        assertEquals("raised with a hoe", 3, BaseCanvas.turnCount);
        assertEquals(0, GameData.itemCounts[12]);
        Phone.waitFor("the build animation", () -> !menu.actionLocked && BaseCanvas.menuPage == 2);
        // Jumping to floor 20 makes the next raise report the top floor instead of building.
        BaseCanvas.turnCount = 20;
        Phone.pressAll(STAR, Phone.OK, Phone.OK);
        assertEquals("the top floor", 4, BaseCanvas.menuPage);
        new GameData(); // restart
        assertEquals(3, BaseCanvas.turnCount);
        assertEquals(1, GameData.openGameData[0][3]);
        assertEquals(30 - 21, GameData.itemCounts[8]);
        assertEquals(0, GameData.itemCounts[12]);
    }
}
