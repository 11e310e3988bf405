
import org.junit.Test;

public class Game20GuardStageTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(20);
        final GuardStage game = (GuardStage) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Down (8) steps the player one lane down, 30 px.
        final int y = game.playerY;
        Phone.press(Phone.DOWN);
        Phone.waitFor("a lane down", new Phone.Condition() {
            public boolean holds() {
                return game.playerY == y + 30;
            }
        });

        // Won: enough enemies knocked down, the next level starts.
        game.hitCount = game.targetHits;
        Phone.nextLevel(game);

        // Lost: the stars run out; decline the continue, then the rank table, then the game select.
        LevelScreen.starCount = 0;
        Phone.declineToGameSelect();
    }
}
