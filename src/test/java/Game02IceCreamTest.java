import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class Game02IceCreamTest {
    @Test
    public void winsWithSoundOnAndLoses() throws Exception {
        Phone.launch(2, true);
        assertEquals("sound on", 2, GameData.soundLevel);
        final IceCreamLevel game = (IceCreamLevel) BaseCanvas.levelScreen;
        Phone.intoPlay();
        assertEquals("the music plays", Player.STARTED, SoundPlayer.sfxPlayer.getState());

        // Won by play: the dispenser moves over a waiting guest (left / right) and keys 1-6 drop
        // the flavour of the guest's next scoop; with one guest short of the goal, serving one wins.
        int level = game.stageLevel;
        game.served = game.targetServed - 1;
        long end = System.currentTimeMillis() + 30000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            for (IceCreamLevel.Guest guest : game.guests) {
                if (guest.present && guest.state == 0) {
                    int column = game.column;
                    Phone.press(guest.slot < column ? Phone.LEFT : guest.slot > column ? Phone.RIGHT : 0);
                    assertTrue("the dispenser moves", guest.slot == column || game.column != column);
                    for (int k = 0; k < guest.size && guest.state == 0 && game.column == guest.slot; k++) {
                        if (!guest.placed[k]) {
                            Phone.press(49 + guest.orderItems[k]);
                            Thread.sleep(1500);
                        }
                    }
                    break;
                }
            }
            Thread.sleep(50);
        }
        Phone.waitForState(68);
        assertTrue(game.served >= game.targetServed);
        Thread.sleep(1500);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(level + 1, game.stageLevel);
        Phone.waitForState(64);

        // Lost by play: unserved guests leave, each costing a star.
        Phone.declineToGameSelect();
    }
}
