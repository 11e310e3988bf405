/*
 * Drives the about screen by key presses and checks that its page number, kept in
 * BaseCanvas.goldAmount, wraps at both ends and that backing out restores the menu entry.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The about pages, left / right, back. */
public class MenuAboutTest {
    @Test
    public void aboutPagesWrapAndBack() throws Exception {
        Phone.toMainMenu();
        // Up from entry 1 wraps to 7, then reaches 6, the about entry.
        Phone.pressAll(Phone.UP, Phone.UP);
        assertEquals(6, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(4, BaseCanvas.appState);
        assertEquals(1, BaseCanvas.goldAmount);
        Phone.pressAll(Phone.RIGHT, Phone.RIGHT);
        assertEquals("13 texts, six a page", 3, BaseCanvas.goldAmount);
        Phone.press(Phone.RIGHT);
        assertEquals(1, BaseCanvas.goldAmount);
        Phone.press(Phone.LEFT);
        assertEquals(3, BaseCanvas.goldAmount);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(3, BaseCanvas.appState);
        assertEquals(6, BaseCanvas.subMenu);
    }
}
