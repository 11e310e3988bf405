import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game15DefenseTest {
    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(15);
        final DefenseScreen game = (DefenseScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // Right moves mom one column along the bottom.
        int col = game.momColumn;
        Phone.press(Phone.RIGHT);
        assertEquals(col + 1, game.momColumn);

        // A caught fruit 40 px left of mom reaches her in one step and is delivered there.
        int free = 0;
        while (game.items[free].active) {
            free++;
        }
        final DefenseScreen.Sprite fruit = game.items[free];
        fruit.x = game.cells[game.cells.length - 1][game.momColumn].x + (game.cellWidth >> 1) - 40;
        fruit.y = BaseCanvas.viewHeight - 60 - game.gridY;
        fruit.kind = fruit.mode = fruit.flashFrames = 0;
        fruit.state = 1;
        fruit.active = true;
        Phone.waitFor("the fruit delivered", new Phone.Condition() {
            public boolean holds() {
                return fruit.state != 1;
            }
        });

        // Won: enough fruit caught, the next level starts.
        game.caughtCount = game.goalCount;
        Phone.nextLevel(game);

        // Lost: the stars run out; decline the continue, then the rank table, then the game select.
        LevelScreen.starCount = 0;
        Phone.declineToGameSelect();
    }
}
