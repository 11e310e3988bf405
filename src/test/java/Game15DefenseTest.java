import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game15DefenseTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(15);
        final DefenseScreen game = (DefenseScreen) BaseCanvas.cameraHelper;
        Phone.waitForState(60);
        Phone.press(Phone.OK);
        Phone.waitForState(61);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        Phone.waitForState(64);

        // Right moves mom one column along the bottom.
        int col = game.selectedColumn2;
        Phone.press(Phone.RIGHT);
        assertEquals(col + 1, game.selectedColumn2);

        // Won: enough fruit caught, the next level starts.
        int level = game.mapX;
        game.caughtCount = game.goalCount;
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

        // Lost: the stars run out; decline the continue, then the rank table, then the game select.
        LevelScreen.starCount = 0;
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
