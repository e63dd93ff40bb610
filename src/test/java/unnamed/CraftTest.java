/*
 * Tests crafting 狼牙剑 from materials written straight into the inventory, once with everything
 * present and once with some short. One game is started for the whole class and the four goods
 * definitions are cached, so both tests share the same GameScreen and bag. Each test calls stock()
 * first to set exact counts, and each ends back on the map (state 3), the state the other one
 * starts from. Panel colours are read from craftPanel's parallel lines and colors vectors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

// Crafting 狼牙剑 (comp.tbd: 铁剑 + 狼牙 x3 + 玄铁 x2 + the sword's 100 G) from the shop menu and at the blacksmith.
public class CraftTest {
    /**
     * Packed 0xRRGGBB values: red marks a requirement that is short, green one that is met.
     */
    static final int RED = 0xFF0000, GREEN = 0xFF00;
    /**
     * Shared by both tests, so anything one test leaves in the bag is seen by the other unless
     * stock() resets it.
     */
    static GameScreen screen;
    static Goods sword, fangSword;
    static Item fang, iron;

    @BeforeClass
    public static void startGame() {
        screen = Emulator.newGame();
        sword = screen.equipDefs[0];
        fangSword = screen.equipDefs[3];
        fang = screen.itemDefs[3];
        iron = screen.itemDefs[4];
    }


    // sets the bag to exactly these counts and gold
    static void stock(int swords, int fangs, int irons, int gold) {
        Inventory bag = screen.inventory;
        // Passes the difference from the current count. For example, holding 0 fangs after a
        // successful craft and asking for 3 adds 3, while holding 3 and asking for 3 adds 0.
        bag.addGoods(sword, swords - bag.countOf(sword));
        bag.add(fang, fangs - bag.countOf(fang));
        bag.add(iron, irons - bag.countOf(iron));
        // Gold is assigned outright rather than adjusted by a difference.
        bag.gold = gold;
    }

    static int colorOf(String line) {
        // indexOf needs the exact text, so the expected strings keep the panel's spacing, as in
        // "玄铁 x 2 / 1" (needed / held).
        int i = screen.craftPanel.lines.indexOf(line);
        assertTrue("panel line " + line, i >= 0);
        // Each colors entry is an int array parallel to lines, and its first element is taken as
        // that line's colour.
        return ((int[]) screen.craftPanel.colors.elementAt(i))[0];
    }

    @Test
    public void craftFromTheShopMenu() {
        // Exactly the recipe: one sword, three fangs, two iron and 100 G, so crafting uses up all
        // of it and every count below drops to zero.
        stock(1, 3, 2, 100);
        // With max 1, pressUntil presses once only if the state isn't reached yet, then waits up
        // to a second for it.
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 102, 1)); // 打造武器
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 113, 1));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 114, 1));
        // canCraft is already decided when the requirement panel (state 114) opens, before 确定 is
        // pressed.
        assertTrue(screen.canCraft);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 7, 1)); // 确定
        assertEquals("合成成功", String.join("", screen.currentDialog.lines));
        assertEquals(1, screen.inventory.countOf(fangSword));
        assertEquals(0, screen.inventory.countOf(sword));
        assertEquals(0, screen.inventory.countOf(fang));
        assertEquals(0, screen.inventory.countOf(iron));
        assertEquals(0, screen.inventory.gold);
        // Closing the result dialog returns to the recipe list, and each right soft key then backs
        // out one level until the map.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 113, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 102, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 1));
    }

    // script 102 at the blacksmith: one 玄铁 and 50 G short, so the panel shows them red and 确定 takes nothing
    @Test
    public void requirementCheckRefusesWhatIsShort() {
        // One iron and 50 G instead of 2 and 100, which makes exactly two lines red.
        stock(1, 3, 1, 50);
        screen.player.setPosition(270, 370); // just below the blacksmith
        // Up to five fire presses let the blacksmith's talk advance until the menu shows.
        assertTrue("the blacksmith's menu", Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 25, 5));
        // Two downs reach the crafting entry here, one fewer than in the shop menu above.
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 102, 1));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 113, 1));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 114, 1));
        assertEquals(GREEN, colorOf("铁剑"));
        assertEquals(GREEN, colorOf("狼牙 x 3 / 3"));
        assertEquals(RED, colorOf("玄铁 x 2 / 1"));
        assertEquals(RED, colorOf("100G"));
        assertFalse(screen.canCraft);
        // Confirming while short still opens a dialog, and the counts after it show that nothing
        // was taken.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 7, 1));
        assertEquals("材料不足", String.join("", screen.currentDialog.lines));
        assertEquals(1, screen.inventory.countOf(sword));
        assertEquals(3, screen.inventory.countOf(fang));
        assertEquals(1, screen.inventory.countOf(iron));
        assertEquals(50, screen.inventory.gold);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 114, 1));
        // Down moves off 确定 to 取消, which leads back to the recipe list.
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 113, 1)); // 取消
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 102, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 1));
    }
}
