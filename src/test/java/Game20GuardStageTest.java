import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game20GuardStageTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(20);
        final GuardStage game = (GuardStage) BaseCanvas.cameraHelper;
        Phone.waitForState(60);
        Phone.press(Phone.OK);
        Phone.waitForState(61);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        Phone.waitForState(64);

        // Down (8) steps the player one lane down, 30 px.
        final int y = game.playerY;
        Phone.press(Phone.DOWN);
        Phone.waitFor("a lane down", new Phone.Condition() {
            public boolean holds() {
                return game.playerY == y + 30;
            }
        });

        // Won: enough enemies knocked down, the next level starts.
        int level = game.mapX;
        game.hitCount = game.targetHits;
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
