import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    @Test
    public void introMusicFollowsTheSoundLevel() throws Exception {
        Phone.start();
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the intro music", new Phone.Condition() {
            public boolean holds() {
                return SoundPlayer.sfxPlayer != null && SoundPlayer.sfxPlayer.getState() == Player.STARTED;
            }
        });
        assertEquals(2, GameData.soundLevel);

        Phone.press(Phone.OK);
        Phone.waitFor("the main menu", new Phone.Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 3;
            }
        });
        // A voice line asked for as .amr (games 6 and 13) makes no player here; the sound thread
        // skips it and stays alive for the next request.
        BaseCanvas.menuScreen.playLooped("/sound/cmove", true);
        Thread.sleep(300);
        assertTrue(SoundPlayer.instance.isAlive());

        // A one-shot effect plays once and ends by itself.
        final Player previous = SoundPlayer.sfxPlayer;
        BaseCanvas.menuScreen.playEffect("/sound/popup");
        Phone.waitFor("the effect played once", new Phone.Condition() {
            public boolean holds() {
                Player player = SoundPlayer.sfxPlayer;
                return SoundPlayer.pendingSound == null && !SoundPlayer.hasPlayer && player != null && player != previous
                        && player.getState() == Player.CLOSED;
            }
        });

        Phone.pressAll(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.OK);
        assertEquals(6, BaseCanvas.appState);
        // A new level restarts the intro music at that level. MicroEmulator's MIDI volume control
        // ignores levels and reads back 0, so the test sees the new player, not its level.
        final Player before = SoundPlayer.sfxPlayer;
        Phone.pressAll(Phone.DOWN, Phone.RIGHT);
        assertEquals(3, GameData.soundLevel);
        Phone.waitFor("the intro music at level 3", new Phone.Condition() {
            public boolean holds() {
                Player player = SoundPlayer.sfxPlayer;
                return player != null && player != before && player.getState() == Player.STARTED
                        && player.getControl("VolumeControl") != null;
            }
        });

        Phone.pressAll(Phone.LEFT, Phone.LEFT, Phone.LEFT);
        assertEquals(0, GameData.soundLevel);
        Thread.sleep(300);
        assertNull(SoundPlayer.sfxPlayer);
    }
}
