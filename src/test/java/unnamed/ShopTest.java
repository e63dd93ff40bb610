/*
 * The three tests share one game started in startGame, so each must leave the screen back on the
 * map (state 3), and gold and bag changes carry from one test to the next. Both shops edit display
 * counts (itemShopCounts, equipShopCounts) and a running goldAmount, with Left selling one and
 * Right buying one. FIRE commits the edit to the inventory with the 买卖成功 dialog, while RIGHT_SOFT
 * leaves editing and brings back the committed values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// The shop menu on the right soft key, the menu's item shop, and the price rules of the blacksmith's equipment shop.
public class ShopTest {
    static GameScreen screen;

    @BeforeClass
    public static void startGame() {
        screen = Emulator.newGame();
    }


    static String dialog() {
        // Joins the dialog's lines with no separator, so a message that wraps compares as one
        // string.
        return String.join("", screen.currentDialog.lines);
    }

    @Test
    public void itemShopSellsConfirmsRevertsAndLeaves() {
        Item potion = screen.itemDefs[0]; // 金创药, 20 G, 5 in the bag at the start
        int gold = screen.inventory.gold;
        // RIGHT_SOFT on the map opens the shop menu (39), and FIRE on its first entry opens the
        // item shop list (100).
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 100, 1));
        assertEquals("the bag's count is listed", 5, screen.itemShopCounts[0]);
        // FIRE on the first row enters count editing, state 111.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 111, 1));
        assertTrue(Emulator.pressUntil(Emulator.LEFT, () -> screen.itemShopCounts[0] == 4, 1));
        // goldAmount shows the result before any commit: one 20 G potion sold at half price gives
        // gold + 10.
        assertEquals("sold at half price", gold + 10, screen.goldAmount);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 7, 1));
        assertEquals("买卖成功", dialog());
        assertEquals(4, screen.inventory.countOf(potion));
        assertEquals(gold + 10, screen.inventory.gold);
        // FIRE on the dialog goes back to count editing, so the next Left sells from the committed
        // 4.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 111, 1));

        assertTrue(Emulator.pressUntil(Emulator.LEFT, () -> screen.itemShopCounts[0] == 3, 1));
        // Leaving editing brings count and goldAmount back to the committed 4 and gold + 10, and
        // the bag is unchanged.
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 100, 1));
        assertEquals("the right soft key reverts the count", 4, screen.itemShopCounts[0]);
        assertEquals("and the gold", gold + 10, screen.goldAmount);
        assertEquals(4, screen.inventory.countOf(potion));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 1));
    }

    // 药品商店, 武器商店 and 装备商店: Right walks the tabs (6, 3 and 5), and every tab lists something
    @Test
    public void everyShopTabListsSomething() {
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        // Tabs per shop in menu order. Right is pressed once per tab, so a wrong count leaves that
        // shop on another tab when the loop moves on.
        int[] tabs = {6, 3, 5};
        for (int shop = 0; shop < 3; shop++) {
            assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 100 || screen.state == 101, 1));
            for (int tab = 0; tab < tabs[shop]; tab++) {
                // Shop 0 is the item shop; the other two fill equipShopList.
                final Grid list = shop == 0 ? screen.itemShopList : screen.equipShopList;
                assertTrue("shop " + shop + ", tab " + tab, list.getCount() > 0);
                Emulator.press(Emulator.RIGHT);
                // Each tab change builds a new Grid, so the switch is proven once neither list is
                // still the old instance.
                assertTrue(Emulator.waitUntil(() -> screen.itemShopList != list && screen.equipShopList != list, 2000));
            }
            assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
            // Down moves to the next shop until the third. There Up, plus the Up after the loop,
            // moves the cursor back two places to the first.
            Emulator.press(shop < 2 ? Emulator.DOWN : Emulator.UP);
        }
        Emulator.press(Emulator.UP); // the menu keeps its place: back on 药品商店
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 1));
    }

    // script shop 101 (blacksmith): full price to buy, half price to sell one owned and to buy it back,
    // the gold blinks when it is short, a craftable piece is not for sale
    @Test
    public void equipmentShopPriceRules() {
        Goods sword = screen.equipDefs[0]; // 铁剑, 100 G
        // 250 G pays for exactly two 100 G swords with 50 left, which sets up the short-gold case.
        screen.inventory.gold = 250;
        screen.player.setPosition(270, 370); // just below the blacksmith
        // Up to five presses lead through the blacksmith's talk to his menu (25), and Down with
        // FIRE then picks his shop (101).
        assertTrue("the blacksmith's menu", Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 25, 5));
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 101, 1));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 112, 1));

        assertTrue(Emulator.pressUntil(Emulator.RIGHT, () -> screen.equipShopCounts[0] == 1, 1));
        assertEquals("bought at full price", 150, screen.goldAmount);
        assertTrue(Emulator.pressUntil(Emulator.RIGHT, () -> screen.equipShopCounts[0] == 2, 1));
        // The press runs on its own thread so this thread can poll blinkTimer at once; the 500 ms
        // sleep lets the press finish before counts are read.
        new Thread(() -> Emulator.press(Emulator.RIGHT)).start();
        assertTrue("50 G is short: the gold blinks", Emulator.waitUntil(() -> screen.blinkTimer > 0, 2000));
        Emulator.sleep(500);
        // Still 2 swords and 50 G, so a buy that gold cannot cover changes nothing.
        assertEquals(2, screen.equipShopCounts[0]);
        assertEquals(50, screen.goldAmount);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 7, 1));
        assertEquals(2, screen.inventory.countOf(sword));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 112, 1));

        assertTrue(Emulator.pressUntil(Emulator.LEFT, () -> screen.equipShopCounts[0] == 1, 1));
        // Selling one of the two swords just bought gives half of 100, so 50 + 50 = 100.
        assertEquals("an owned piece sells at half price", 100, screen.goldAmount);
        assertTrue(Emulator.pressUntil(Emulator.RIGHT, () -> screen.equipShopCounts[0] == 2, 1));
        // Buying back the sold sword costs only the 50 it fetched, so goldAmount returns to 50.
        assertEquals("and is bought back at half price", 50, screen.goldAmount);

        Emulator.press(Emulator.DOWN); // 狼牙剑, craftable
        Emulator.press(Emulator.RIGHT);
        // Right on the craftable row leaves its count at 0 and gold at 50.
        assertEquals(0, screen.equipShopCounts[1]);
        assertEquals(50, screen.goldAmount);
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 101, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 1));
        // After leaving, the committed two swords and 50 G remain, since the sale and buy-back
        // cancel out.
        assertEquals(2, screen.inventory.countOf(sword));
        assertEquals(50, screen.inventory.gold);
    }
}
