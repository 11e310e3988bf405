import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game19DogFeedTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(19);
        final DogFeedScreen game = (DogFeedScreen) BaseCanvas.cameraHelper;
        Phone.waitForState(60);
        Phone.press(Phone.OK);
        Phone.waitForState(61);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        Phone.waitForState(64);

        // Right moves the picked (lowest) food one column.
        int column = game.items[1][0];
        Phone.press(Phone.RIGHT);
        assertEquals(column % 6 + 1, game.items[1][0]);

        // Won: one food short of the target, then the lowest food steered over its own dog.
        int level = game.mapX;
        game.textLine = game.textPos - (5 + (game.mapX - 1) / 5);
        long end = System.currentTimeMillis() + 30000;
        while (BaseCanvas.cursorY == 64 && System.currentTimeMillis() < end) {
            int dog = (game.items[0][0] - 1) / 3 + 1;
            if (game.items[0][0] > 0 && game.laneState[0][game.items[1][0]] != dog) {
                Phone.press(Phone.RIGHT);
            }
            Thread.sleep(50);
        }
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

        // Lost: one star left, and the next food lands on the wrong column.
        LevelScreen.starCount = 1;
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
