/*
 * Puts a value into each part of the state that saveGame writes, saves slot 0, resets part of it,
 * loads and compares. It then rewrites the same slot as a version-600 record and loads that. The
 * version is the record's first int, big-endian as DataInputStream reads it, and a 600 record is
 * the 700 one minus its last four bytes. Loads start from the menu (openMenu), and awaitScene
 * waits for the saved scene to be back before the player's live position is read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

// loadGame reads back every field saveGame writes (version 700), and a version 600 save (no quick items) too.
public class SaveFormatTest {
    static void openMenu(GameScreen s) {
        // loads run in the menu, where the map loop is idle
        Emulator.press(Emulator.LEFT_SOFT);
        Emulator.waitUntil(() -> s.state == 6, 3000);
    }

    /**
     * State 3 with gameMode 0 is the pair the tests use for a map whose scripts have ended; the 10
     * s bound covers the scene reload.
     */
    static void awaitScene(GameScreen s) {
        assertTrue("the saved scene comes back", Emulator.waitUntil(() -> s.state == 3 && Emulator.intField(s, "gameMode") == 0, 10000));
    }

    @Test
    public void everyFieldRoundTrips() throws Exception {
        GameScreen s = Emulator.newGame();
        Settings.put("QV", new IntSetting(42));
        s.setRiding(true); // riding the dragon (template 6): saved as hero 1
        s.addUnitById(2);
        Unit ally = s.findUnit(2);
        ally.setLevel(3);
        ally.equips[0] = s.findEquipById(3);
        ally.equips[1] = s.findEquipById(1);
        ally.exp = 77;
        ally.energy = 4;
        ally.hp = 50;
        // Slot 1 is left null so the round trip must keep a null in place, not close the gap.
        s.battleSlots = new Unit[] {s.player, null, ally};
        s.inventory.gold = 4321;
        s.inventory.add(s.findItemById(3), 2);
        s.inventory.addGoods(s.findEquipById(2), 1);
        s.acceptTask(3);
        s.canEncounter = false;
        s.quickHpItem = s.findItemById(1);
        s.quickMpItem = s.findItemById(5);
        s.player.setFacing(2);
        openMenu(s);
        // Taken after the menu opens and just before saving. savedX and savedY must match these at
        // once, but the player's own posX and posY are only restored once the scene has come back.
        int[] place = {s.player.posX, s.player.posY, s.viewX, s.viewY};
        int[] items = s.inventory.itemIds(), goods = s.inventory.goodsIds();
        s.saveGame(0);

        // Only inventory, tasks and canEncounter are reset, so their checks show loadGame set them
        // rather than left them alone.
        s.inventory = new Inventory();
        s.activeTasks.removeAllElements();
        s.canEncounter = true;
        s.loadGame(0);
        // QV was put before saving, so 42 shows Settings values are part of the record.
        assertEquals(42, Settings.get("QV").getValue());
        assertEquals("100.s", s.sceneScript);
        assertEquals(2, s.savedFacing);
        assertTrue(Arrays.equals(place, new int[] {s.savedX, s.savedY, s.savedViewX, s.savedViewY}));
        assertEquals(2, s.activeUnits.size());
        assertEquals("the dragon rider comes back on foot", 1, s.player.typeId);
        Unit a = s.findUnit(2);
        assertEquals(3, a.level);
        assertEquals(3, a.equips[0].id);
        assertEquals(1, a.equips[1].id);
        // equips[2] was never set, so an empty equip slot must load as null.
        assertNull(a.equips[2]);
        assertEquals(77, a.exp);
        assertEquals(4, a.energy);
        assertEquals(50, a.hp);
        assertTrue(Arrays.equals(new Unit[] {s.player, null, a}, s.battleSlots));
        assertEquals(4321, s.inventory.gold);
        assertTrue(Arrays.equals(items, s.inventory.itemIds()));
        assertTrue(Arrays.equals(goods, s.inventory.goodsIds()));
        assertEquals(3, ((Marker) s.activeTasks.firstElement()).id);
        assertFalse(s.canEncounter);
        assertEquals(1, s.quickHpItem.id);
        assertEquals(5, s.quickMpItem.id);
        awaitScene(s);
        assertTrue("position and facing restored", s.player.posX == place[0] && s.player.posY == place[1] && s.player.facing == 2);

        // version 600: the same record without the two quick-item shorts
        byte[] v700 = s.loadSlotData(0);
        assertEquals(700, new DataInputStream(new ByteArrayInputStream(v700)).readInt());
        // Cutting four bytes drops the two quick-item shorts, which the 600 load must then not
        // expect.
        byte[] v600 = Arrays.copyOf(v700, v700.length - 4);
        // Rewrites the low two bytes of the big-endian version: 600 is 0x0258, so byte 2 gets 0x02
        // and byte 3 gets 0x58, while bytes 0 and 1 are already 0 from 700 (0x02BC).
        v600[2] = (byte) (600 >> 8);
        v600[3] = (byte) 600;
        s.saveSlotData(0, v600);
        openMenu(s);
        // Gold and quickHpItem are cleared so the load must restore gold from the record and leave
        // quickHpItem null.
        s.inventory.gold = 0;
        s.quickHpItem = null;
        s.loadGame(0);
        assertEquals(4321, s.inventory.gold);
        assertEquals(4, s.findUnit(2).energy);
        assertNull("600 has no quick items", s.quickHpItem);
        awaitScene(s);
    }
}
