import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game15DefenseTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(15);
        final DefenseScreen game = (DefenseScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves mom one column along the bottom.
        int col = game.momColumn;
        Phone.press(Phone.RIGHT);
        assertEquals(col + 1, game.momColumn);

        // Won: enough fruit caught, the next level starts.
        game.caughtCount = game.goalCount;
        Phone.nextLevel(game);

        // Lost: the stars run out; decline the continue, then the rank table, then the game select.
        LevelScreen.starCount = 0;
        Phone.declineToGameSelect();
    }
}
