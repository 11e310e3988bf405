import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game07GemMatchTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(7);
        final GemMatchScreen game = (GemMatchScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves the 2x2 cursor; OK turns its gems and queues a new gem.
        int x = BaseCanvas.scrollX;
        Phone.press(Phone.RIGHT);
        assertEquals(x + 1, BaseCanvas.scrollX);
        Phone.press(Phone.OK);
        assertEquals(1, game.queuedCount);
        Phone.waitFor("the board at rest", new Phone.Condition() {
            public boolean holds() {
                return game.phase == 0;
            }
        });

        // Won: more gems cleared than the level asks for; OK starts the next level.
        game.matchedTotal = game.clearTarget + 1;
        Phone.nextLevel(game);

        // Lost: the timer runs out; declining the continue shows the rank table, OK leaves.
        game.timeLeft = 3;
        Phone.waitForState(69);
        assertEquals(1, BaseCanvas.menuMode);
        Phone.declineToGameSelect();
    }
}
