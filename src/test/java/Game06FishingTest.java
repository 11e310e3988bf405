import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game06FishingTest {
    @Test
    public void playsWinsAndLosesARound() throws Exception {
        Phone.launch(6);
        final FishingScreen game = (FishingScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // OK: the walking boy drops an arrow.
        Phone.press(Phone.OK);
        Phone.waitFor("an arrow", () -> game.throwing[0]);

        // Enough customers served: the round is won and the next level starts. Level 21, whose
        // spawn interval works out to 0, still brings fish.
        game.stageLevel = 20;
        game.caughtCount = game.targetCount;
        Phone.nextLevel(game);
        java.lang.reflect.Field slots = FishingScreen.class.getDeclaredField("fishSlots");
        slots.setAccessible(true);
        final FishingScreen.FishSlot[] fish = (FishingScreen.FishSlot[]) slots.get(game);
        Phone.waitFor("a fish at level 21", () -> java.util.Arrays.stream(fish).anyMatch(f -> f.active));

        // No stars left: the continue question, declined, then the rank table.
        LevelScreen.starCount = 0;
        Phone.waitForState(69);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.OK);
        assertEquals(70, BaseCanvas.stageState);
        Phone.press(Phone.OK);
        Phone.waitFor("the game select", () -> BaseCanvas.appState == 22);
    }
}
