/*
 * Covers the in-game party menu in one pass from a fresh game. It opens the menu, visits the
 * status, item, equipment and help tabs and closes back to the map, asserting partyMenuMode after
 * each key sequence. keys() is also the helper other tests use to send several presses in order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// In-game menu: status, 使用物品 heals the party, 装备 / 卸下 move a piece between bag and hero, help, back to the map.
public class MenuTest {
    /**
     * Each press waits out its own key-down, release and pauses before the next starts, so a
     * sequence is paced the way a person would press it.
     */
    static void keys(int... codes) {
        for (int c : codes) {
            Emulator.press(c);
        }
    }

    @Test
    public void statusUseItemEquipUnequipHelpAndBack() {
        GameScreen s = Emulator.newGame();
        Unit hero = s.player;
        Goods sword = s.findEquipById(0);
        // One sword in the bag gives the empty weapon slot something to offer.
        s.inventory.addGoods(sword, 1);
        // HP is lowered so the potion's heal shows: with 200 max HP, 30% adds 60, giving 160.
        hero.hp = 100;
        // The attack is taken before equipping, so both the +10 and the return to it after 卸下 can
        // be checked.
        int attack = hero.atk;

        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue("left soft key opens the menu", Emulator.waitUntil(() -> s.state == 6, 3000));
        Emulator.press(Emulator.FIRE);
        assertTrue("status tab shows the hero", s.partyMenuMode == 1 && s.tabText != null);

        keys(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.FIRE);
        assertEquals("物品 tab, 使用物品/取消 on the first potion", 4, s.partyMenuMode);
        Emulator.press(Emulator.FIRE);
        assertEquals("金创药 heals 30% of max hp", 100 + hero.maxHp * 30 / 100, hero.hp);
        // Four left after one use means the new game starts with five of itemDefs[0].
        assertEquals("one potion used", 4, s.inventory.countOf(s.itemDefs[0]));

        keys(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.FIRE, Emulator.FIRE);
        assertEquals("empty weapon slot: the bag's sword with its compare text", 8, s.partyMenuMode);
        keys(Emulator.FIRE, Emulator.FIRE);
        assertSame("装备 puts the sword on the hero", sword, hero.equips[0]);
        assertEquals("and takes it from the bag", 0, s.inventory.countOf(sword));
        // The +10 matches the sword's own "攻击+10" description.
        assertEquals("the sword's attack counts", attack + 10, hero.atk);

        Emulator.press(Emulator.FIRE);
        assertEquals("filled slot, nothing in the bag for it: 卸下/取消", 25, s.partyMenuMode);
        Emulator.press(Emulator.FIRE);
        assertNull("卸下 empties the slot", hero.equips[0]);
        assertEquals("the sword is back in the bag", 1, s.inventory.countOf(sword));
        assertEquals(attack, hero.atk);

        keys(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE);
        assertTrue("帮助 tab shows the help text", s.partyMenuMode == 14 && s.tabText != null);
        keys(Emulator.RIGHT_SOFT, Emulator.RIGHT_SOFT);
        assertTrue("right soft key goes back to the map", Emulator.waitUntil(() -> s.state == 3, 2000));
        assertNotNull(s.player);
    }
}
