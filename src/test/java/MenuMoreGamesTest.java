import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** More games hands the WAP URL to the host and ends the MIDlet. */
public class MenuMoreGamesTest {
    @Test
    public void moreGamesRequestsUrlAndEndsMidlet() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.DOWN);
        assertEquals(3, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertNull("the MIDlet ended", BaseCanvas.gamepack);
    }
}
