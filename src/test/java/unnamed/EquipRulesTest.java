package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Equipping rules (equip and 卸下 themselves: MenuTest): a slot is offered the bag's pieces of its type; the replaced
// piece goes back to the bag; the stats follow (flat bonuses, then % rates); the compare text shows the change, or
// 相同装备 for the same piece.
public class EquipRulesTest {
    @Test
    public void slotTypesReplaceStatsAndCompareText() {
        GameScreen s = Emulator.newGame();
        Unit hero = s.player;
        // Ids 0 and 3 are both for the slot of type slotTypes[0]; id 2 fits neither of the first
        // two slots.
        Goods sword = s.findEquipById(0), fangSword = s.findEquipById(3), amulet = s.findEquipById(2);
        s.inventory.addGoods(sword, 1);
        s.inventory.addGoods(fangSword, 1);
        s.inventory.addGoods(amulet, 1);
        int atk = hero.atk, acc = hero.acc, mp = hero.maxMp, hp = hero.maxHp;
        // Three pieces are in the bag, but only the two swords are offered to the first slot.
        assertTrue("a slot is offered only the bag's pieces of its type",
                s.inventory.slots[hero.slotTypes[0]].size() == 2 && s.inventory.slots[hero.slotTypes[1]].isEmpty());

        s.equipItem(hero, 0, sword);
        // Fang sword 25 attack against the sword's 10 gives (+15); 5 accuracy against none gives
        // (+5).
        assertEquals("攻击+25(+15) 命中+5(+5)\n镶嵌狼牙的利剑", fangSword.describe(sword));
        assertEquals("攻击+10\n普通的铁剑", sword.describe(null));
        assertTrue(sword.describe(sword).startsWith("相同装备"));

        s.equipItem(hero, 0, fangSword);
        assertSame("更换装备", fangSword, hero.equips[0]);
        assertEquals("the old piece goes back to the bag", 1, s.inventory.countOf(sword));
        assertEquals(0, s.inventory.countOf(fangSword));
        assertEquals(atk + 25, hero.atk);
        assertEquals(acc + 5, hero.acc);

        // Slot 5 takes the amulet.
        s.equipItem(hero, 5, amulet);
        assertEquals("护身符: flat +10 mp", mp + 10, hero.maxMp);
        // The percentage applies after the flat bonuses and rounds down: 200 HP becomes 210.
        assertEquals("and +5% hp", hp * 105 / 100, hero.maxHp);
    }
}
