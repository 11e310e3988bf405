import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game18DivideSceneTest {
    /** Holds the key, as a player holds a direction or 5, until the condition holds (at most 6 s). */
    static void hold(int key, Phone.Condition until) throws Exception {
        long end = System.currentTimeMillis() + 6000;
        IntroCanvas.instance.keyPressed(key);
        while (!until.holds() && BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        IntroCanvas.instance.keyReleased(key);
        Thread.sleep(100);
    }

    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(18);
        final DivideScene game = (DivideScene) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right steers the cleaner one step (5 px) right.
        int x = game.playerX;
        Phone.press(Phone.RIGHT);
        assertEquals(x + 5, game.playerX);

        // Won: all dust but the first collected, then the rest sucked up by play: below the dust,
        // facing up, 5 held.
        for (int i = 1; i < game.mouseCount; i++) {
            game.particles[i].alive = false;
        }
        game.killCount = game.mouseCount - 1;
        long end = System.currentTimeMillis() + 60000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            for (int i = 0; i < game.mouseCount; i++) {
                final DivideScene.Particle dust = game.particles[i];
                if (dust.alive) {
                    final int y = Math.min(Math.max(dust.y + 30, BaseCanvas.offsetY + 80), BaseCanvas.offsetY + 250);
                    hold(dust.x < game.playerX ? Phone.LEFT : Phone.RIGHT, () -> Math.abs(game.playerX - dust.x) < 5);
                    hold(Phone.DOWN, () -> game.playerY >= y + 5);
                    hold(Phone.UP, () -> game.playerY <= y);
                    hold(53, () -> game.energy < 8 || !dust.alive);
                    break;
                }
            }
            Thread.sleep(20);
        }
        Phone.nextLevel(game);

        // Lost by play: one star left, and 5 held until the cleaner runs dry.
        LevelScreen.starCount = 1;
        hold(53, () -> false);
        Phone.declineToGameSelect();
    }
}
