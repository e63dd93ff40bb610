/*
 * Wins the hunter battle with the '9' skill shortcut and follows the result panels. The spoils
 * panel (26) adds 20 gold and one 金创药, and FIRE opens the EXP panel (28), where 57 EXP raises the
 * hero to level 2. One or two more FIREs return to the village map at the spot where the battle
 * began.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The skill shortcut finishes the hunter's two wolves; spoils (gold 20, 金创药), EXP with a level-up, back on the village map.
public class VictoryTest {
    @Test
    public void spoilsThenLevelUpThenBackOnTheMapWithItsMusic() {
        GameScreen s = Emulator.newGame();
        Emulator.toHunter();
        int x = s.player.posX, y = s.player.posY;
        Emulator.hunterBattle(s, 0);
        int gold = s.inventory.gold, potions = s.inventory.countOf(s.itemDefs[0]);
        // 120 + 120 = 240, x 2 wolves = 480, x 12 = 5760, / 100 = 57 in integer division.
        assertEquals("EXP reward: (120 + 120) exp weight x 2 wolves x 12 / 100", 57, s.battleExp);

        Emulator.press('9');
        assertEquals("the shortcut casts the tutorial's skill", 21, s.state);
        assertTrue("spoils panel", Emulator.waitUntil(() -> s.state == 26, 10000));
        assertEquals(gold + 20, s.inventory.gold);
        assertEquals("the encounter's item", potions + 1, s.inventory.countOf(s.itemDefs[0]));

        Emulator.press(Emulator.FIRE);
        assertEquals("EXP panel", 28, s.state);
        // 57 EXP with 7 left over means level 2 cost 50, and nextExp then becomes 120.
        assertTrue("57 EXP: level 2 with 7 over", Emulator.waitUntil(() -> s.player.level == 2 && s.player.exp == 7, 3000));
        assertTrue("the level-up blinks", s.levelUp[0]);
        assertEquals("grown stats: HP 200 + 25", 225, s.player.maxHp);
        assertEquals(25, s.player.attackPower());
        assertEquals("EXP to the next level", 120, s.player.nextExp);

        // The state guard stops the presses once the panel closes, so panels that need one press
        // or two both pass.
        for (int i = 0; i < 2 && s.state == 28; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertEquals("back on the map", 3, s.state);
        assertEquals("/m0.m", s.mapName);
        assertEquals("where the battle began", x, s.player.posX);
        assertEquals(y, s.player.posY);
        assertEquals("with the village music", "1", s.currentMidi);
    }
}
