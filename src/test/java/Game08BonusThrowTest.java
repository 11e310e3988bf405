import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Game08BonusThrowTest {
    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(8);
        BonusThrowGame game = (BonusThrowGame) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Up jumps: the runner leaves the ground at jump stage 1.
        assertEquals(0, game.jumpStage);
        Phone.press(Phone.UP);
        assertEquals(1, game.jumpStage);
        assertTrue(game.playerY < game.viewHeight - 82);

        // Won: the score reaches the target; OK starts the next level.
        game.roundScore = game.roundGoal;
        Phone.nextLevel(game);

        // Lost: the stars run out; declining the continue shows the rank table, OK leaves.
        LevelScreen.starCount = 0;
        Phone.waitForState(69);
        assertEquals(1, BaseCanvas.menuMode);
        Phone.declineToGameSelect();
    }
}
