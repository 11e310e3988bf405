import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game16NoteRhythmTest {
    static final int[] LANE_KEYS = {49, 52, 55, 51, 54, 57};

    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(16);
        final NoteRhythmScreen game = (NoteRhythmScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Won by play: each note's lane key as it reaches the receptor; the song ends, the next level starts.
        long end = System.currentTimeMillis() + 60000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            for (int i = 0; i < game.notes.length; i++) {
                if (game.notes[i].active) {
                    int y = game.notes[i].y - game.laneBaseY;
                    if (y >= 135 && y <= 150) {
                        int hits = game.hitCount;
                        IntroCanvas.instance.keyPressed(LANE_KEYS[game.notes[i].lane]);
                        IntroCanvas.instance.keyReleased(LANE_KEYS[game.notes[i].lane]);
                        assertEquals("the lane key hits the note", hits + 1, game.hitCount);
                    }
                    break;
                }
            }
            Thread.sleep(20);
        }
        assertEquals(game.totalNotes, game.hitCount);
        Phone.nextLevel(game);

        // Lost by play: keys pressed while the first note is far from the receptor cost the stars.
        Phone.waitFor("the first note", new Phone.Condition() {
            public boolean holds() {
                return game.notes[0].active;
            }
        });
        Phone.pressAll(49, 49, 49);
        Phone.declineToGameSelect();
    }
}
