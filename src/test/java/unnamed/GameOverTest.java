package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// In the trial: the wolf king wins. The first fight with him is a story battle (back to the map), later ones end in
// the revive prompt: 是 revives for free and the fight goes on, 否 goes to the title. 灭 is not open in the trial.
public class GameOverTest {
    @Test
    public void storyLossReturnsToTheMapThenTrialReviveThenTitle() {
        GameScreen s = Emulator.newGame();
        assertFalse("trial", s.canAssassinate);
        Unit hero = s.player;
        hero.maxHp = hero.hp = 1000; // a critical bite (288) would end his 200 HP before the tutorial skill is over
        Emulator.toHunter();
        Emulator.hunterBattle(s, 1);
        assertTrue("story battle", s.inBattle);
        // Key '1' asks for 灭; the trial answers with dialog state 7.
        Emulator.press('1');
        assertEquals(7, s.state);
        assertEquals("该功能尚未开启！", s.currentDialog.lines[0]);
        // The right soft key closes the dialog, and the fight goes on.
        Emulator.press(Emulator.RIGHT_SOFT);
        hero.updateStats(); // back to his own 200 HP (hp is capped to it): two bites end the fight

        assertTrue("game-over band", Emulator.waitUntil(() -> s.state == 31, 20000));
        assertTrue("a lost story battle goes back to the map and its follow-up talk",
                Emulator.waitUntil(() -> s.state == 5, 10000));
        assertEquals("1", s.currentMidi);
        // Up to five presses through the follow-up talk back to the map.
        for (int i = 0; i < 5 && s.state != 3; i++) {
            Emulator.press(Emulator.FIRE);
        }
        assertEquals(3, s.state);

        // A second fight with the wolf king, which is no longer a story battle.
        Emulator.hunterBattle(s, 1);
        assertFalse("not a story battle now", s.inBattle);
        assertTrue("revive prompt", Emulator.waitUntil(() -> s.state == 37, 20000));
        assertEquals("试玩阶段可以随意使用原地复活功能，", s.confirmBox.lines[0]);
        // 是 restores full HP and resumes the fight (state 20).
        Emulator.press(Emulator.LEFT_SOFT);
        assertEquals("是: the fight goes on", 20, s.state);
        assertEquals("with full HP", s.player.maxHp, s.player.hp);
        // In the trial the prompt comes back on every loss.
        assertTrue(Emulator.waitUntil(() -> s.state == 37, 20000));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("否: the title", 1, s.state);
    }
}
