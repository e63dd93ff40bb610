/*
 * Walks the title's two text pages and the in-game return to the title using key presses only,
 * checking the screen state after each step.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The title's 游戏帮助 and 游戏关于 show their texts and the right soft key returns; in game 回主菜单 -> 是 goes to the title.
public class HelpTest {
    @Test
    public void helpAboutAndBackToTitle() {
        GameScreen s = Emulator.toTitle(Emulator.RIGHT_SOFT);

        // Four ups from the default item reach 游戏帮助. After returning, a single down lands on 游戏关于,
        // so the title keeps its selected item across these pages.
        MenuTest.keys(Emulator.UP, Emulator.UP, Emulator.UP, Emulator.UP, Emulator.FIRE);
        assertEquals("游戏帮助", 34, s.state);
        assertEquals("《游戏帮助》", s.textPage.lines[0]);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(1, s.state);
        MenuTest.keys(Emulator.DOWN, Emulator.FIRE);
        assertEquals("游戏关于", 35, s.state);
        assertTrue(String.join("", s.textPage.lines).contains("V1.0.0"));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(1, s.state);

        // Four lefts bring the selection back to 开始游戏, and fire starts a new game.
        MenuTest.keys(Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        assertTrue(Emulator.waitUntil(() -> s.state == 4, 10000));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 3 && Emulator.intField(s, "gameMode") == 0, 10000));
        MenuTest.keys(Emulator.LEFT_SOFT, Emulator.UP, Emulator.FIRE, Emulator.DOWN, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE,
                Emulator.FIRE);
        assertEquals("否 (the default) stays in the game", 6, s.state);
        assertEquals(20, s.partyMenuMode);
        // Fire reopens the confirmation from 回主菜单, down moves to 是 and fire confirms it.
        MenuTest.keys(Emulator.FIRE, Emulator.DOWN, Emulator.FIRE);
        assertEquals("是 goes back to the title", 1, s.state);
    }
}
