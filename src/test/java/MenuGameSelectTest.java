/*
 * Enters the son's game select and checks that left and right wrap within games 6 to 10 and that a
 * locked game shows a notice page. It then opens game 6 by hand, chooses its start level with up
 * and down, and launches it; a new GameData confirms the level was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The family's five games, start level, the locked notice, OK into play. */
public class MenuGameSelectTest {
    @Test
    public void pickGameLevelLockedNoticeAndPlay() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK, 35, Phone.DOWN, Phone.OK); // the son: games 6-10
        assertEquals(22, BaseCanvas.appState);
        assertEquals(6, BaseCanvas.selectedGame);
        assertTrue(BaseCanvas.menuScreen.gameHelpLines[0].contains("游戏6"));
        Phone.press(Phone.LEFT);
        assertEquals("left wraps in the family", 10, BaseCanvas.selectedGame);
        Phone.press(Phone.OK);
        assertEquals("game 10 is locked: its notice", 2, BaseCanvas.menuPage);
        Phone.press(Phone.OK);
        assertEquals(1, BaseCanvas.menuPage);
        Phone.press(Phone.RIGHT);
        assertEquals(6, BaseCanvas.selectedGame);
        GameData.openGameData[0][6] = 1; // opened by the tower
        GameData.gameRecords[1][6] = 3;  // best level reached
        GameData.scores[0][6] = 10;      // played before: no story
        // The start level lives in gameRecords[0][6]; these presses move it to 2 and then to 3,
        // within the best level set just above.
        Phone.press(Phone.UP);
        assertEquals(2, GameData.gameRecords[0][6]);
        Phone.pressAll(Phone.DOWN, Phone.DOWN);
        assertEquals(3, GameData.gameRecords[0][6]);
        Phone.press(Phone.OK);
        assertEquals("the splash", 41, BaseCanvas.appState);
        Phone.waitFor("game 6 in play", () -> BaseCanvas.appState >= 42 && BaseCanvas.levelScreen instanceof FishingScreen);
        new GameData();
        assertEquals("the start level is saved", 3, GameData.gameRecords[0][6]);
    }
}
