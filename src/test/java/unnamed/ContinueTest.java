/*
 * Drives a save-and-load cycle through the emulator. It first checks that the slot list is empty
 * from the title, then starts a new game up to the village map and saves into slot 1. It then
 * moves the hero, returns to the title and loads slot 1, expecting the saved scene and position
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The title's 继续游戏 lists 3 slots (空 does nothing); loading one brings back the saved scene at the saved place
// (every saved field: SaveFormatTest).
public class ContinueTest {
    @Test
    public void continueFromTitleRestoresTheSavedGame() {
        GameScreen s = Emulator.toTitle(Emulator.LEFT_SOFT);
        MenuTest.keys(Emulator.RIGHT, Emulator.FIRE);
        assertEquals("继续游戏 lists the slots", 32, s.state);
        for (int i = 0; i < 3; i++) {
            // Each of the three slots must equal the empty-slot text, which holds because
            // Emulator.start gives every run a fresh user.home and so empty record stores.
            assertEquals("no save yet", GameScreen.emptyText, s.saveSlotList.getItem(i));
        }
        Emulator.press(Emulator.FIRE);
        assertEquals("空 does nothing", 32, s.state);

        // The right soft key leaves the list with 继续游戏 still selected, so one left moves back to
        // the first item and fire starts a new game, as newGame's bare fire does.
        MenuTest.keys(Emulator.RIGHT_SOFT, Emulator.LEFT, Emulator.FIRE);
        assertTrue(Emulator.waitUntil(() -> s.state == 4, 10000));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 3 && Emulator.intField(s, "gameMode") == 0, 10000));
        int x = s.player.posX, y = s.player.posY;
        s.saveGame(1);
        // Moving the hero 40 pixels after saving means the position checks at the end pass only if
        // loading restores the saved coordinates instead of keeping the live ones.
        s.player.posX += 40;

        // 系统 -> 回主菜单 -> 是
        MenuTest.keys(Emulator.LEFT_SOFT, Emulator.UP, Emulator.FIRE, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE,
                Emulator.DOWN, Emulator.FIRE);
        assertEquals("back at the title", 1, s.state);
        MenuTest.keys(Emulator.RIGHT, Emulator.FIRE);
        assertTrue("the slot shows the scene and date", s.saveSlotList.getItem(1).toString().startsWith("艾米诺村 ("));
        // Down moves from slot 0 to slot 1, the one saved above, before fire loads it.
        MenuTest.keys(Emulator.DOWN, Emulator.FIRE);
        assertTrue("the saved scene script runs again", Emulator.waitUntil(() -> s.state == 3 && "艾米诺村".equals(s.sceneName), 20000));
        assertEquals("100.s", s.sceneScript);
        assertEquals(x, s.player.posX);
        assertEquals(y, s.player.posY);
    }
}
