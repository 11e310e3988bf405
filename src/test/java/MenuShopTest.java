/*
 * Reaches the sell shop through the tower, sells two of item 0 at 8 coupons each, and fails on an
 * empty cell. It then switches to the buy shop, buys two back at 15 each, fails on a 3000-coupon
 * cell, and reloads GameData to check the counts were saved.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Sell and buy an item against coupons; the counts are saved; item texts. */
public class MenuShopTest {
    @Test
    public void sellThenBuyAndKeepCounts() throws Exception {
        Phone.toMainMenu();
        Phone.pressAll(Phone.DOWN, Phone.OK, 35, Phone.LEFT, Phone.UP, Phone.OK, Phone.RIGHT);
        assertEquals("the sell shop", 26, BaseCanvas.appState);
        assertEquals("道具1", BaseCanvas.gameData.itemExplanations[0]);
        assertEquals(3, GameData.itemCounts[0]);
        assertEquals(100, GameData.itemCounts[13]);
        Phone.pressAll(Phone.OK, Phone.OK);
        assertEquals("quantity page", 3, BaseCanvas.menuPage);
        // The quantity is capped at the 3 owned; one left then leaves 2 to sell.
        Phone.pressAll(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals("no more than owned", 3, BaseCanvas.menuScreen.quantity);
        Phone.pressAll(Phone.LEFT, Phone.OK);
        assertEquals(1, GameData.itemCounts[0]);
        assertEquals(100 + 2 * 8, GameData.itemCounts[13]);
        Phone.pressAll(Phone.DOWN, Phone.DOWN, Phone.OK, Phone.OK); // cell 9, none owned
        assertEquals("too few to sell", 4, BaseCanvas.menuPage);
        Phone.pressAll(Phone.OK, Phone.SOFT_RIGHT, Phone.RIGHT);
        assertEquals("the buy shop", 27, BaseCanvas.appState);
        Phone.pressAll(Phone.OK, Phone.OK, Phone.RIGHT, Phone.OK);
        assertEquals(3, GameData.itemCounts[0]);
        // 116 is the coupon count after the sale (100 + 2 * 8); buying two at 15 leaves 86, the
        // value checked after the restart.
        assertEquals(116 - 2 * 15, GameData.itemCounts[13]);
        Phone.pressAll(Phone.LEFT, Phone.OK, Phone.OK); // cell 13 costs 3000
        assertEquals("too few coupons", 4, BaseCanvas.menuPage);
        new GameData(); // restart
        assertEquals(3, GameData.itemCounts[0]);
        assertEquals(86, GameData.itemCounts[13]);
    }
}
