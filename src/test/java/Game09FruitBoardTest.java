import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game09FruitBoardTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(9);
        FruitBoardScreen game = (FruitBoardScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves the thrower one column.
        int x = game.dx;
        Phone.press(Phone.RIGHT);
        assertEquals(x + 1, game.dx);

        // Won: the column's top two fruit match the held one, down drops it at once, the three
        // clear and their points reach the target; OK starts the next level.
        int top = 0;
        while (game.gridCells[top][game.dx] == 0) {
            top++;
        }
        game.gridCells[top][game.dx] = game.heldKind;
        game.gridCells[top + 1][game.dx] = game.heldKind;
        game.roundScore = game.roundGoal - 1;
        Phone.press(Phone.DOWN);
        assertEquals(0, game.gridCells[top][game.dx]);
        Phone.nextLevel(game);

        // Lost: the timer runs out; declining the continue shows the rank table, OK leaves.
        game.timeLeft = 1;
        Phone.waitForState(69);
        assertEquals(1, BaseCanvas.menuMode);
        Phone.declineToGameSelect();
    }
}
