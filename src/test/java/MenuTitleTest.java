/*
 * Starts the MIDlet, passes the logo with the right soft key and the title with an ordinary digit
 * key. It then checks that the main menu's entries 1 to 7 wrap both ways and that entry 6 opens
 * state 4.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The title, then the main menu's seven entries. */
public class MenuTitleTest {
    @Test
    public void anyKeyOpensMainMenuWhoseEntriesWrapAndOpen() throws Exception {
        Phone.start();
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the title", () -> BaseCanvas.appState == 2);
        Phone.press(55); // any key: '7'
        Phone.waitFor("the main menu", () -> BaseCanvas.appState == 3);
        assertEquals(1, BaseCanvas.subMenu);
        Phone.press(Phone.UP);
        assertEquals(7, BaseCanvas.subMenu);
        Phone.press(Phone.DOWN);
        assertEquals(1, BaseCanvas.subMenu);
        Phone.pressAll(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(6, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(4, BaseCanvas.appState); // about
    }
}
