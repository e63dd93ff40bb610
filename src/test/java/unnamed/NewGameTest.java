/*
 * Starts a new game from the title and checks the intro script's state, then waits a second to
 * show that it doesn't end on its own. It then skips with the right soft key and checks where
 * 100.s puts the hero.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// 开始游戏 runs start.s (intro crawl over a slow camera pan); the right soft key skips to 100.s, the village map.
public class NewGameTest {
    @Test
    public void introCrawlSkipsToTheVillage() {
        GameScreen screen = Emulator.toTitle(Emulator.RIGHT_SOFT);
        Emulator.press(Emulator.FIRE);

        assertTrue("start.s pans the camera", Emulator.waitUntil(() -> screen.state == 4, 10000));
        assertEquals("the crawl shows while CG is 0", 0, Settings.get("CG").getValue());
        assertNotNull("story text", screen.storyText);
        assertNotNull("f_lsfs animation", screen.flyerAnim);
        // State 4 with gameMode 2 still holding after a second shows that the intro waits for the
        // pan, not for a short timer.
        Emulator.sleep(1000);
        assertEquals("the pan is still waited for", 4, screen.state);
        assertEquals(2, Emulator.intField(screen, "gameMode"));

        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue("100.s brings the hero onto the map",
                Emulator.waitUntil(() -> screen.state == 3 && Emulator.intField(screen, "gameMode") == 0, 10000));
        assertEquals("/m0.m", screen.mapName);
        assertEquals(360, screen.player.posX);
        assertEquals(400, screen.player.posY);
        assertEquals(2, Settings.get("CG").getValue());
    }
}
