import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Game14SpinPuzzleTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(14);
        final SpinPuzzleScreen game = (SpinPuzzleScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves the selected column pair.
        int col = game.selCol;
        Phone.press(Phone.RIGHT);
        assertTrue("selCol moves", game.selCol != col);

        // Won: enough boxes cleared, the next level starts.
        game.cleared = game.goal;
        Phone.nextLevel(game);

        // Lost: the timer runs out; decline the continue, then the rank table, then the game select.
        game.timeLeft = 0;
        Phone.declineToGameSelect();
    }
}
