import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game12MatchBoardTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(12);
        final MatchBoardScreen game = (MatchBoardScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Won: four pieces of colour 1 in the top row, a fifth in the far corner; the cursor goes
        // there (right / down), OK picks it up, the cursor goes to the gap in the row (left, down
        // wraps to the top), OK moves it along the free path: five in a line clear, and with five
        // cleared short of the goal the round is won.
        int level = game.stageLevel;
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                game.gridCells[y][x] = y == 0 && x < 4 || y == 8 && x == 8 ? 1 : 0;
            }
        }
        game.clearedCount = game.targetCount - 5;
        Phone.pressAll(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN);
        assertEquals(8, BaseCanvas.scrollX);
        assertEquals(8, BaseCanvas.scrollY);
        Phone.press(Phone.OK);
        assertEquals("the piece is picked up", 1, game.selectedColor);
        Phone.pressAll(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.DOWN);
        assertEquals(0, BaseCanvas.scrollY);
        Phone.press(Phone.OK);
        assertEquals(0, game.selectedColor);
        Phone.waitForState(68);
        assertEquals(game.targetCount, game.clearedCount);
        Thread.sleep(1500);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(level + 1, game.stageLevel);
        Phone.waitForState(64);

        // One piece alone on the board: the path search from the corner visits all 81 cells
        // before it reaches (7, 7), and the piece moves there.
        for (int y = 0; y < 9; y++) {
            for (int x = 0; x < 9; x++) {
                game.gridCells[y][x] = x + y == 0 ? 1 : 0;
            }
        }
        while (BaseCanvas.scrollX > 0) {
            Phone.press(Phone.LEFT);
        }
        while (BaseCanvas.scrollY > 0) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.OK);
        for (int i = 0; i < 7; i++) {
            Phone.pressAll(Phone.RIGHT, Phone.DOWN);
        }
        Phone.press(Phone.OK);
        assertEquals(1, game.gridCells[7][7]);

        // Lost: the timer runs out; declining the continue shows the rank table, OK leaves.
        game.timeLeft = 5;
        Phone.declineToGameSelect();
    }
}
