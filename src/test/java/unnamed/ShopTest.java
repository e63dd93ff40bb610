package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// J14: the shop menu on the right soft key, the menu's item shop, and the price rules of the blacksmith's equipment shop.
public class ShopTest {
    static GameScreen screen;

    @BeforeClass
    public static void startGame() {
        screen = Emulator.newGame();
    }

    static void pressUntil(int key, Emulator.Condition c) {
        Emulator.press(key);
        assertTrue(Emulator.waitUntil(c, 3000));
    }

    static String dialog() {
        return String.join("", screen.currentDialog.lines);
    }

    @Test
    public void itemShopSellsConfirmsRevertsAndLeaves() {
        Item potion = screen.effectArray[0]; // 金创药, 20 G, 5 in the bag at the start
        int gold = screen.inventory.gold;
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39);
        pressUntil(Emulator.FIRE, () -> screen.state == 100);
        assertEquals("the bag's count is listed", 5, screen.colWidths[0]);
        pressUntil(Emulator.FIRE, () -> screen.state == 111);
        pressUntil(Emulator.LEFT, () -> screen.colWidths[0] == 4);
        assertEquals("sold at half price", gold + 10, screen.goldAmount);
        pressUntil(Emulator.FIRE, () -> screen.state == 7);
        assertEquals("买卖成功", dialog());
        assertEquals(4, screen.inventory.countOf(potion));
        assertEquals(gold + 10, screen.inventory.gold);
        pressUntil(Emulator.FIRE, () -> screen.state == 111);

        pressUntil(Emulator.LEFT, () -> screen.colWidths[0] == 3);
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 100);
        assertEquals("the right soft key reverts the count", 4, screen.colWidths[0]);
        assertEquals("and the gold", gold + 10, screen.goldAmount);
        assertEquals(4, screen.inventory.countOf(potion));
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39);
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3);
    }

    // script shop 101 (blacksmith): full price to buy, half price to sell one owned and to buy it back,
    // the gold blinks when it is short, a craftable piece is not for sale
    @Test
    public void equipmentShopPriceRules() {
        Goods sword = screen.cards[0]; // 铁剑, 100 G
        screen.inventory.gold = 250;
        screen.player.setPosition(310, 380); // just below the blacksmith
        Emulator.press(Emulator.FIRE);
        for (int i = 0; i < 4 && screen.state != 25; i++) {
            Emulator.press(Emulator.FIRE); // through his line
        }
        assertEquals("the blacksmith's menu", 25, screen.state);
        Emulator.press(Emulator.DOWN);
        pressUntil(Emulator.FIRE, () -> screen.state == 101);
        pressUntil(Emulator.FIRE, () -> screen.state == 112);

        pressUntil(Emulator.RIGHT, () -> screen.charWidths[0] == 1);
        assertEquals("bought at full price", 150, screen.goldAmount);
        pressUntil(Emulator.RIGHT, () -> screen.charWidths[0] == 2);
        new Thread(() -> Emulator.press(Emulator.RIGHT)).start();
        assertTrue("50 G is short: the gold blinks", Emulator.waitUntil(() -> screen.blinkTimer > 0, 2000));
        Emulator.sleep(500);
        assertEquals(2, screen.charWidths[0]);
        assertEquals(50, screen.goldAmount);
        pressUntil(Emulator.FIRE, () -> screen.state == 7);
        assertEquals(2, screen.inventory.countOf(sword));
        pressUntil(Emulator.FIRE, () -> screen.state == 112);

        pressUntil(Emulator.LEFT, () -> screen.charWidths[0] == 1);
        assertEquals("an owned piece sells at half price", 100, screen.goldAmount);
        pressUntil(Emulator.RIGHT, () -> screen.charWidths[0] == 2);
        assertEquals("and is bought back at half price", 50, screen.goldAmount);

        Emulator.press(Emulator.DOWN); // 狼牙剑, craftable
        Emulator.press(Emulator.RIGHT);
        assertEquals(0, screen.charWidths[1]);
        assertEquals(50, screen.goldAmount);
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 101);
        pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3);
        assertEquals(2, screen.inventory.countOf(sword));
        assertEquals(50, screen.inventory.gold);
    }
}
