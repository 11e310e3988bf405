import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Game17SushiScreenTest {
    /** The key for each order item: 2 takes 0 and 7, 6 takes 1 and 8, 8 takes 2 and 5, 4 takes 3 and 6, 5 takes 4. */
    static final int[] ITEM_KEYS = {50, 54, 56, 52, 53, 56, 52, 50, 54};

    /** Keys the next item of the waiting guest on the picked lane (or a wrong key); 9 moves on from an empty lane. */
    static void serve(SushiScreen game, boolean right) throws Exception {
        for (SushiScreen.Guest guest : game.guests) {
            if (guest.active && guest.state == 0 && guest.lane == game.laneIdx && !game.serving) {
                int key = ITEM_KEYS[guest.orderItems[guest.itemIndex]];
                Phone.press(right ? key : key == 53 ? 50 : 53);
                return;
            }
        }
        if (!game.laneBusy[game.laneIdx] && game.handMode == 0) {
            Phone.press(57);
        }
    }

    @Test
    public void playWinAndLose() throws Exception {
        Phone.launch(17);
        final SushiScreen game = (SushiScreen) BaseCanvas.levelScreen;
        Phone.intoPlay();

        // 9 picks the next lane.
        int lane = game.laneIdx;
        Phone.press(57);
        assertEquals((lane + 1) % 4, game.laneIdx);

        // Won by play: each waiting guest's order keyed on its lane until enough are served.
        long end = System.currentTimeMillis() + 60000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            serve(game, true);
            Thread.sleep(20);
        }
        Phone.nextLevel(game);

        // Lost: one star left, and a wrong key for a waiting guest's order.
        LevelScreen.starCount = 1;
        end = System.currentTimeMillis() + 30000;
        while (BaseCanvas.stageState == 64 && System.currentTimeMillis() < end) {
            serve(game, false);
            Thread.sleep(20);
        }
        Phone.declineToGameSelect();
    }
}
