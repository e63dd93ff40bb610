/*
 * Saves a new game to a slot through the menu keys, changes gold and position, then loads the slot
 * through the keys and checks both are back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Menu 系统 -> 记录 saves to a slot whose label shows the scene name and date at once; 读取 loads it back.
public class SaveLoadTest {
    @Test
    public void saveToSlotThenLoadIt() {
        GameScreen s = Emulator.newGame();
        s.inventory.gold = 250;
        int x = s.player.posX, y = s.player.posY;

        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 6, 3000));
        // The key sequence ends on slot 1, checked next, so slot 0 must still be unused.
        MenuTest.keys(Emulator.UP, Emulator.FIRE, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertTrue("slot 1 is saved", s.slotUsed[1] && !s.slotUsed[0]);
        String label = s.saveSlotList.getItem(1).toString();
        // The label must hold the scene name and a month/day hour:minute stamp with single spaces
        // right after saving, not after a later refresh.
        assertTrue("the label shows name and date at once: " + label, label.matches("艾米诺村 \\(\\d+/\\d+ \\d+:\\d+\\)"));

        s.inventory.gold = 0;
        s.player.posX += 40;
        MenuTest.keys(Emulator.RIGHT_SOFT, Emulator.DOWN, Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        // The 20 s bound covers the scene reload; gold 250 tells the loaded record apart from the
        // changed value 0.
        assertTrue("读取 reloads the scene", Emulator.waitUntil(() -> s.state == 3 && s.inventory.gold == 250, 20000));
        assertEquals("at the saved place", x, s.player.posX);
        assertEquals(y, s.player.posY);
    }
}
