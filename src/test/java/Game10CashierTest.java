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
        // Level 11 brings at least 3 items a customer, which counts toward all three missions.
        game.stageLevel = 10;
        Phone.nextLevel(game);

        // One customer served, then a wrong first digit locks mission 3; the time runs out and
        // continuing keeps missions 2 and 3 locked.
        final Phone.Condition awaited = new Phone.Condition() {
            public boolean holds() {
                return game.phase == 1 && game.stepIndex == -1;
            }
        };
        Phone.waitFor("the change to key in", awaited);
        for (int i = 0; i < game.targetChars.length; i++) {
            Phone.press(game.targetChars[i]);
        }
        Phone.waitFor("the next customer", awaited);
        assertEquals(1, game.stageProgress[2]);
        Phone.press(game.targetChars[0] == '9' ? '0' : game.targetChars[0] + 1);
        Phone.waitFor("mission 3 locked", new Phone.Condition() {
            public boolean holds() {
                return game.stageProgress[2] == -1;
            }
        });
        game.timeLeft = 0;
        Phone.waitForState(69);
        assertEquals(1, BaseCanvas.menuMode);
        Phone.press(Phone.OK);
        assertEquals(-1, game.stageProgress[1]);
        assertEquals(-1, game.stageProgress[2]);

        // Lost: the time runs out while the change is awaited; declining the continue shows the
        // rank table, OK leaves.
        Phone.waitForState(64);
        Phone.waitFor("the change to key in", awaited);
        game.timeLeft = 0;
        Phone.declineToGameSelect();
    }
}
