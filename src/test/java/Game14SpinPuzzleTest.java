import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Game14SpinPuzzleTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(14);
        final SpinPuzzleScreen game = (SpinPuzzleScreen) BaseCanvas.cameraHelper;
        Phone.waitForState(60);
        Phone.press(Phone.OK);
        Phone.waitForState(61);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        Phone.waitForState(64);

        // Right moves the selected column pair.
        int col = game.selCol;
        Phone.press(Phone.RIGHT);
        assertTrue("selCol moves", game.selCol != col);

        // Won: enough boxes cleared, the next level starts.
        int level = game.mapX;
        game.cleared = game.goal;
        Phone.waitForState(68);
        Phone.waitFor("the clear popup", new Phone.Condition() {
            public boolean holds() {
                return BaseCanvas.animTick > 10;
            }
        });
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(level + 1, game.mapX);
        Phone.waitForState(64);

        // Lost: the timer runs out; decline the continue, then the rank table, then the game select.
        game.mapZ = 0;
        Phone.waitForState(69);
        Phone.press(Phone.LEFT);
        assertEquals("declining is chosen", 0, BaseCanvas.menuMode);
        Phone.press(Phone.OK);
        Phone.waitForState(70);
        Phone.press(Phone.OK);
        Phone.waitFor("the game select", new Phone.Condition() {
            public boolean holds() {
                return BaseCanvas.cursorX == 22;
            }
        });
    }
}
