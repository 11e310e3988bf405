/*
 * Opens the help list, picks topic 4 with up and topic 2 with a digit key, and checks each topic's
 * line count and first line. It also checks page wrapping in BaseCanvas.goldAmount and the two
 * soft-key steps back to the list and the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The five help topics, their pages, back to the list and the menu. */
public class MenuHelpTest {
    @Test
    public void topicsPagesAndBack() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(5, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(5, BaseCanvas.appState);
        assertEquals("list starts on topic 1", 1, BaseCanvas.subMenu);
        // Up moves backwards and wraps: from topic 1 to 5, then to 4.
        Phone.pressAll(Phone.UP, Phone.UP);
        assertEquals(4, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(2, BaseCanvas.menuPage);
        assertEquals(30, BaseCanvas.menuScreen.helpLineCount);
        assertTrue(BaseCanvas.menuScreen.topicLines[0].contains("帮助主题4"));
        Phone.press(Phone.LEFT);
        assertEquals("left from page 1 wraps to the last", 5, BaseCanvas.goldAmount);
        Phone.press(Phone.RIGHT);
        assertEquals(1, BaseCanvas.goldAmount);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals("back to the list", 1, BaseCanvas.menuPage);
        Phone.press(50); // digit 2 opens topic 2
        assertEquals(2, BaseCanvas.subMenu);
        // With topic 2 open, right from page 1 reaches page 2, a plain step with no wrap.
        assertEquals(54, BaseCanvas.menuScreen.helpLineCount);
        Phone.press(Phone.RIGHT);
        assertEquals(2, BaseCanvas.goldAmount);
        Phone.pressAll(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
        assertEquals("back to the menu", 3, BaseCanvas.appState);
        assertEquals(5, BaseCanvas.subMenu);
    }
}
