import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.stream.IntStream;

import org.junit.Test;

public class Game04DishGameTest {
    static DishGameScreen game;

    static void walkTo(int column) throws Exception {
        while (BaseCanvas.scrollX != column) {
            Phone.press(Phone.RIGHT);
        }
    }

    /** Stacks enter the belt at x 30, above column 0: the sister waits there and picks one up. */
    static void pickUp() throws Exception {
        walkTo(0);
        Phone.waitFor("a stack above column 0",
                () -> IntStream.range(0, 20).anyMatch(i -> game.dishes[0][i] > 0 && game.dishes[1][i] == 30));
        Phone.press(Phone.UP);
        assertTrue(game.handCount > 0);
    }

    /** The column of the first seat holding the kind (-1: an empty seat). */
    static int seatOf(int kind) {
        int column = 0;
        while (game.seats[column] != kind) {
            column++;
        }
        return column;
    }

    @Test
    public void playsWinsAndLosesARound() throws Exception {
        Phone.launch(4);
        game = (DishGameScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // One dish short of the goal: the top dish thrown down to the customer who wants it wins.
        pickUp();
        game.roundScore = game.roundGoal - 1;
        walkTo(seatOf(game.handDishes[game.handCount - 1]));
        Phone.press(Phone.DOWN);
        Phone.nextLevel(game);

        // The last star: a dish thrown down to an empty seat breaks, and the round is lost.
        LevelScreen.starCount = 1;
        pickUp();
        walkTo(seatOf(-1));
        Phone.press(Phone.DOWN);
        Phone.waitForState(69);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK);
        assertEquals(70, BaseCanvas.stageState);
        Phone.press(Phone.OK);
        Phone.waitFor("the game select", () -> BaseCanvas.appState == 22);
    }
}
