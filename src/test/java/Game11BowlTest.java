import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game11BowlTest {
    /** Plays as a player: OK turns the runner toward the lowest falling food (or pan). */
    static void chase(BowlScreen game, boolean food) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            BowlScreen.Item target = null;
            for (BowlScreen.Item item : game.items) {
                if (item.active && item.state == 0 && (item.kind >= 5 && item.kind <= 7) == food
                        && (target == null || item.y > target.y)) {
                    target = item;
                }
            }
            if (target != null && game.stunTimer < 14) {
                int dx = target.x + target.width / 2 - (game.bowlX + 13);
                if (dx < -10 && game.facing == 1 || dx > 10 && game.facing == 0) {
                    Phone.press(Phone.OK);
                }
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void playsFromTheMenuWinsAndLosesARound() throws Exception {
        Phone.launch(11);
        BowlScreen game = (BowlScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        int facing = game.facing;
        Phone.press(Phone.OK);
        assertEquals("OK turns the runner", 1 - facing, game.facing);

        // Won: one point short of the goal, the next food caught wins the round; with stars
        // enough, kindImages met on the way cannot end it first, however slow the machine.
        game.score = game.targetScore - 1;
        LevelScreen.starCount = 99;
        chase(game, true);
        Phone.nextLevel(game);

        // Lost: on the last star, running into a pan ends the round.
        LevelScreen.starCount = 1;
        chase(game, false);
        Phone.declineToGameSelect();
    }
}
