import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The stage flow every game shares (LevelScreen), walked with game 1 from its game select.
 */
public class StageFlowTest {
    @Test
    public void helpQuestPlayMissionsItemsPauseClearContinueRank() throws Exception {
        Phone.launch(1);
        BlockDropScreen game = (BlockDropScreen) BaseCanvas.levelScreen;
        Phone.waitForState(60);
        Phone.press(Phone.RIGHT);
        assertEquals(2, game.helpPage);
        Phone.press(Phone.OK);
        Phone.waitForState(61);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        Phone.waitForState(64);

        Phone.press(35);
        Phone.waitForState(65);
        Phone.press(Phone.OK);
        Phone.waitForState(64);

        int heals = GameData.itemCounts[0];
        Phone.press(42);
        Phone.waitForState(67);
        Phone.press(Phone.OK);
        Phone.waitForState(64);
        assertEquals(heals - 1, GameData.itemCounts[0]);
        assertTrue(game.itemInUse);

        Phone.press(Phone.SOFT_LEFT);
        Phone.waitForState(80);
        Phone.press(51);
        Phone.waitForState(82);
        Phone.press(Phone.OK);
        Phone.waitForState(80);
        Phone.press(50);
        Phone.waitForState(81);
        assertEquals(2, game.menuCount);
        Phone.pressAll(Phone.RIGHT, Phone.OK);
        Phone.waitForState(80);
        // Backing out of the quit question records no score and grants no coupons.
        game.roundScore = 100;
        int couponsBeforeQuit = GameData.itemCounts[13];
        Phone.press(53);
        Phone.waitForState(81);
        assertEquals(5, game.menuCount);
        Phone.pressAll(Phone.RIGHT, Phone.OK);
        Phone.waitForState(80);
        assertEquals(couponsBeforeQuit, GameData.itemCounts[13]);
        Phone.press(49);
        Phone.waitForState(64);

        // The game declares the round cleared; OK moves to the next level.
        BaseCanvas.animTick = 0;
        BaseCanvas.stageState = 68;
        Thread.sleep(1500);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(2, game.stageLevel);
        Phone.waitForState(64);

        // The time runs out: continue for 5 coupons takes 5 and counts a play.
        int coupons = GameData.itemCounts[13];
        int plays = GameData.scores[0][1];
        game.timeLeft = 1;
        Phone.waitForState(69);
        if (BaseCanvas.menuMode != 1) {
            Phone.press(Phone.RIGHT);
        }
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(coupons - 5, GameData.itemCounts[13]);
        assertEquals(plays + 1, GameData.scores[0][1]);
        Phone.waitForState(64);

        // With too few coupons the continue says so, then the rank table holds the score.
        GameData.itemCounts[13] = 3;
        game.roundScore = 777;
        game.timeLeft = 1;
        Phone.waitForState(69);
        Phone.press(Phone.OK);
        assertEquals(69, BaseCanvas.stageState);
        assertEquals(2, BaseCanvas.menuPage);
        int score = game.runScore + game.roundScore;
        Phone.press(Phone.OK);
        Phone.waitForState(70);
        assertEquals(score, LevelScreen.rankScores[1]);

        Phone.press(Phone.OK);
        Phone.waitFor("the game select", new Phone.Condition() {
            public boolean holds() {
                return BaseCanvas.appState == 22;
            }
        });

        // A new start loads the rank table, coupons and play count back from the record stores.
        int playsNow = GameData.scores[0][1];
        int couponsNow = GameData.itemCounts[13];
        GameData.itemCounts[13] = 0;
        GameData.scores[0][1] = 0;
        new GameData();
        assertEquals(couponsNow, GameData.itemCounts[13]);
        assertEquals(playsNow, GameData.scores[0][1]);
        LevelScreen.rankScores = new int[3];
        game.loadProgress(1);
        assertEquals(score, LevelScreen.rankScores[1]);
    }
}
