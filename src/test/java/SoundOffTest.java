/*
 * Leaves the logo with sound off and checks, after half a second, that no sound player exists.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SoundOffTest {
    @Test
    public void noPlayerWithSoundOff() throws Exception {
        Phone.toMainMenu();
        Thread.sleep(500);
        assertEquals(0, GameData.soundLevel);
        assertNull(SoundPlayer.sfxPlayer);
    }
}
