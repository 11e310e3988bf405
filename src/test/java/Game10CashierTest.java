import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game10CashierTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(10);
        final CashierScreen game = (CashierScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Won: every customer of the level gets the right change, keyed digit by digit.
        while (BaseCanvas.stageState == 64) {
            Phone.waitFor("the change to key in", new Phone.Condition() {
                public boolean holds() {
                    return BaseCanvas.stageState != 64 || game.phase == 1 && game.stepIndex == -1;
                }
            });
            if (BaseCanvas.stageState != 64) {
                break;
            }
            int rounds = game.roundCount;
            for (int i = 0; i < game.targetChars.length; i++) {
                Phone.press(game.targetChars[i]);
                assertEquals(i + 1, game.typedIndex);
            }
            assertEquals(2, game.phase);
            Phone.waitFor("the next customer", new Phone.Condition() {
                public boolean holds() {
                    return game.phase != 2;
                }
            });
            assertEquals(rounds + 1, game.roundCount);
        }
        Phone.nextLevel(game);

        // Lost: the time runs out while the change is awaited; declining the continue shows the
        // rank table, OK leaves.
        Phone.waitFor("the change to key in", new Phone.Condition() {
            public boolean holds() {
                return game.phase == 1 && game.stepIndex == -1;
            }
        });
        game.timeLeft = 0;
        Phone.waitForState(69);
        assertEquals(1, BaseCanvas.menuMode);
        Phone.declineToGameSelect();
    }
}
