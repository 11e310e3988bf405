import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Game03GemBoardTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(3);
        final GemBoardScreen game = (GemBoardScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Won: three of one bug left of the sprite's upper neighbour; up swaps the sprite with
        // that neighbour, which lands beside them and bursts; with the score three short of the
        // goal, the round is won once the board settles.
        int x = BaseCanvas.scrollX, y = BaseCanvas.scrollY;
        int bug = game.gridCells[y - 1][x];
        game.gridCells[y][x - 1] = bug;
        game.gridCells[y][x - 2] = bug;
        game.score = game.targetScore - 3;
        Phone.press(Phone.UP);
        assertEquals("the sprite moved up", 12, game.lastMoveDir);
        assertTrue("the burst scores", game.score >= game.targetScore);
        Phone.nextLevel(game);

        // Lost: the time is almost out; idling drains it and shows the continue question.
        game.timeLeft = 5;
        Phone.declineToGameSelect();
    }
}
