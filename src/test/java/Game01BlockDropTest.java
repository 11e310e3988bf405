import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game01BlockDropTest {
    @Test
    public void playsWinsAndLosesARound() throws Exception {
        Phone.launch(1);
        final BlockDropScreen game = (BlockDropScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Columns 2 and 4 are the gaps of every start row, so boxes thrown there land in row 0
        // and fill it. Right after a new row is pushed in, both land before the next one comes.
        game.clearedCount = game.levelGoal - 1;
        Phone.waitFor("a new row", () -> BaseCanvas.animTick % game.textSpeed == 1);
        assertEquals(4, BaseCanvas.scrollX);
        Phone.press(Phone.OK);
        assertEquals(1, game.pendingThrows[0][0]);
        Phone.pressAll(Phone.LEFT, Phone.LEFT);
        assertEquals(2, BaseCanvas.scrollX);
        Phone.press(Phone.OK);
        // The full row is the level's last clear: the round is won and the next level starts.
        Phone.nextLevel(game);

        // The timer runs out: the continue question, declined, then the rank table.
        game.timeLeft = 1;
        Phone.waitForState(69);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK);
        assertEquals(70, BaseCanvas.stageState);
        Phone.press(Phone.OK);
        Phone.waitFor("the game select", () -> BaseCanvas.appState == 22);
    }
}
