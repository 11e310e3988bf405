import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class Game13WalkLevelTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(13);
        final WalkLevel game = (WalkLevel) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Key 1 switches junction 1 of the level's map.
        WalkLevel.Tile junction = game.tiles[game.guidePositions[0][0]][game.guidePositions[0][1]];
        int before = junction.level;
        Phone.press(49);
        assertNotEquals(before, junction.level);

        // '#' shows the mission progress, OK returns to play.
        Phone.press(35);
        assertEquals(65, BaseCanvas.stageState);
        Phone.press(Phone.OK);
        assertEquals(64, BaseCanvas.stageState);

        // Won: all walkers needed reached their goals; the tick ends the round, the next level starts.
        int level = game.stageLevel;
        game.successCount = game.successTarget;
        Phone.waitForState(68);
        Phone.waitFor("the clear popup", () -> BaseCanvas.animTick > 10);
        Phone.press(Phone.OK);
        Phone.waitForState(62);
        assertEquals(level + 1, game.stageLevel);
        assertEquals(5 + level, game.successTarget);
        Phone.waitForState(64);

        // Lost: the stars ran out.
        LevelScreen.starCount = 0;
        Phone.declineToGameSelect();
    }
}
