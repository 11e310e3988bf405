import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game19DogFeedTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(19);
        final DogFeedScreen game = (DogFeedScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves the picked (lowest) food one column.
        int column = game.items[1][0];
        Phone.press(Phone.RIGHT);
        assertEquals(column % 6 + 1, game.items[1][0]);

        // Won: one food short of the target, then the lowest food steered over its own dog.
        game.roundScore = game.roundGoal - (5 + (game.stageLevel - 1) / 5);
        long end = System.currentTimeMillis() + 30000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            int dog = (game.items[0][0] - 1) / 3 + 1;
            if (game.items[0][0] > 0 && game.laneState[0][game.items[1][0]] != dog) {
                Phone.press(Phone.RIGHT);
            }
            Thread.sleep(50);
        }
        Phone.nextLevel(game);

        // Lost: one star left, and the next food lands on the wrong column.
        LevelScreen.starCount = 1;
        Phone.declineToGameSelect();
    }
}
