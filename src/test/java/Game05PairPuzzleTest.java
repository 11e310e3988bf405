import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game05PairPuzzleTest {
    /** Moves the cursor to the cell, right and down, around the board's edges. */
    static void moveTo(int x, int y) throws Exception {
        while (BaseCanvas.scrollX != x) {
            Phone.press(Phone.RIGHT);
        }
        while (BaseCanvas.scrollY != y) {
            Phone.press(Phone.DOWN);
        }
    }

    @Test
    public void playsWinsAndLosesARound() throws Exception {
        Phone.launch(5);
        final PairPuzzleScreen game = (PairPuzzleScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Two tiles of the first tile's kind (the level's board is small, so any two link).
        int[] cells = new int[4];
        int found = 0;
        for (int y = 1; y <= BaseCanvas.boardRows; y++) {
            for (int x = 1; x <= BaseCanvas.boardColumns; x++) {
                if (found < 4 && game.gridCells[y][x] > 0 && game.gridCells[y][x] < 30
                        && (found == 0 || game.gridCells[y][x] == game.gridCells[cells[1]][cells[0]])) {
                    cells[found++] = x;
                    cells[found++] = y;
                }
            }
        }
        moveTo(cells[0], cells[1]);
        Phone.press(Phone.OK);
        assertEquals(cells[0], game.firstX);
        assertEquals(cells[1], game.firstY);

        // As the board's last pair, linking them clears the board: the next level starts.
        // A confirm while the clearing item's effect plays (here on an empty cell) is ignored;
        // once the effect ends, the pair links.
        game.tilesLeft = 2;
        moveTo(cells[2], cells[3]);
        game.itemMissed = true;
        game.animationPhase = 1;
        game.itemClearing = true;
        Phone.press(Phone.OK);
        Phone.waitFor("the item's effect to end", () -> !game.itemClearing);
        Phone.press(Phone.OK);
        Phone.nextLevel(game);

        // The gauge runs out: the continue question, declined, then the rank table.
        game.timeLeft = 1;
        Phone.waitForState(69);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK);
        assertEquals(70, BaseCanvas.stageState);
        Phone.press(Phone.OK);
        Phone.waitFor("the game select", () -> BaseCanvas.appState == 22);
    }
}
