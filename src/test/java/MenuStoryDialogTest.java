import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A story dialog shows all its pages on OK, '#' skips, 29 then launches its game. */
public class MenuStoryDialogTest {
    @Test
    public void dialogPagesSkipAndLaunch() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK);
        assertEquals(20, BaseCanvas.appState);
        MenuScreen menu = BaseCanvas.menuScreen;
        assertEquals("three pages: 0, 1, 2", 2, menu.dialogPageCount);
        Phone.pressAll(Phone.OK, Phone.OK);
        assertEquals(2, menu.dialogPage);
        assertEquals(20, BaseCanvas.appState);
        Phone.press(Phone.OK);
        assertEquals(21, BaseCanvas.appState);
        Phone.press(Phone.OK); // the daughter: games 1-5
        assertEquals(22, BaseCanvas.appState);
        Phone.press(Phone.OK); // game 1, not played yet: its story
        assertEquals(29, BaseCanvas.appState);
        assertTrue(MenuScreen.dialogText[1][0].contains("游戏1"));
        Phone.press(Phone.OK);
        assertEquals(1, menu.dialogPage);
        Phone.press(35);
        Phone.waitFor("game 1 in play", () -> BaseCanvas.appState >= 42 && BaseCanvas.levelScreen instanceof BlockDropScreen);
    }
}
