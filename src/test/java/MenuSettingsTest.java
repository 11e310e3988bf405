/*
 * Opens settings, changes the frame delay, sound level and vibration with left and right, and
 * leaves with OK. It then spoils the values in memory and builds a new GameData to show the saved
 * ones come back.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Frame delay, sound level and vibration, saved and read back. */
public class MenuSettingsTest {
    @Test
    public void settingsChangeAndSurviveRestart() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        assertEquals(4, BaseCanvas.subMenu);
        Phone.press(Phone.OK);
        assertEquals(6, BaseCanvas.appState);
        assertEquals(100, GameData.frameDelay);
        Phone.press(Phone.LEFT);
        assertEquals(130, GameData.frameDelay);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(80, GameData.frameDelay);
        Phone.press(Phone.DOWN);
        assertEquals(0, GameData.soundLevel); // sound off at the logo
        // Left from 0 wraps to the top level 5, and right from 5 wraps back to 0.
        Phone.press(Phone.LEFT);
        assertEquals(5, GameData.soundLevel);
        Phone.press(Phone.RIGHT);
        assertEquals(0, GameData.soundLevel);
        Phone.press(Phone.RIGHT);
        assertEquals(1, GameData.soundLevel);
        Phone.press(Phone.DOWN);
        assertEquals(1, GameData.vibration);
        Phone.press(Phone.RIGHT);
        assertEquals(0, GameData.vibration);
        Phone.press(Phone.OK);
        assertEquals(3, BaseCanvas.appState);
        // Overwrites the saved values in memory so the asserts below can pass only by reading
        // storage.
        GameData.frameDelay = 100;
        GameData.vibration = 1;
        new GameData(); // a restart reads the option store back
        assertEquals(80, GameData.frameDelay);
        assertEquals(0, GameData.vibration);
    }
}
