/*
 * Starts a hunter battle in the village and checks that key 3 does nothing until transformGauge
 * reaches 100. Once full, key 3 plays state 30 and swaps the player to template 0 with 600 max HP.
 * When transformTicks runs out, the player is template 1 with 200 max HP again, back in state 20.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// In the village M is 2, so the gauge fills in battle; key 3 then turns 艾瑞斯 into 圣灵骑士 until the countdown ends.
public class TransformTest {
    @Test
    public void fullGaugeTransformsTheHeroForAWhile() {
        GameScreen s = Emulator.newGame();
        Emulator.toHunter();
        Emulator.hunterBattle(s, 0);
        assertEquals(2, Settings.get("M").getValue());
        assertEquals("艾瑞斯 fights", 1, s.player.template.id);
        Emulator.press('3');
        // Still state 20, the battle state the transform later returns to, right after the press.
        assertEquals("no transform before the gauge is full", 20, s.state);

        assertTrue("the gauge fills", Emulator.waitUntil(() -> s.transformGauge == 100, 15000));
        Emulator.press('3');
        assertEquals("rf50 plays", 30, s.state);
        assertTrue(Emulator.waitUntil(() -> s.state == 20, 3000));
        assertEquals("圣灵骑士 with his own HP", 0, s.player.template.id);
        assertEquals(600, s.player.maxHp);
        // More than 250 ticks left just after the swap, so the form lasts a while before
        // reverting.
        assertTrue("for a while", s.transformTicks > 250);

        assertTrue("then the form reverts", Emulator.waitUntil(() -> s.player.template.id == 1 && s.state == 20, 30000));
        assertEquals(200, s.player.maxHp);
    }
}
