/*
 * Checks that Phone.toMainMenu leaves the static fields BaseCanvas.appState at 3 and
 * BaseCanvas.subMenu at 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoThenTitleThenMainMenu() throws Exception {
        Phone.toMainMenu();
        assertEquals(3, BaseCanvas.appState);
        assertEquals(1, BaseCanvas.subMenu);
    }
}
