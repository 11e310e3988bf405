/*
 * Follows exit through its question page (98) and quit page (99), then reads the MIDlet's
 * destroyed flag by reflection to prove the last press ended it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Exit asks, the left key goes back, the right key confirms and quits. */
public class MenuExitTest {
    @Test
    public void exitConfirmThenQuit() throws Exception {
        Phone.toMainMenu();
        Phone.press(Phone.UP);
        assertEquals(7, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(98, BaseCanvas.appState);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals("back to the menu", 3, BaseCanvas.appState);
        Phone.pressAll(Phone.OK, Phone.SOFT_RIGHT);
        assertEquals("the quit / more games page", 99, BaseCanvas.appState);
        gamepack2 midlet = BaseCanvas.gamepack;
        Phone.press(Phone.SOFT_RIGHT);
        // The field is looked up on MIDlet itself, not on the subclass, because getDeclaredField
        // sees only fields declared on the named class.
        Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue("the MIDlet ended", destroyed.getBoolean(midlet));
    }
}
