package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The hunter's script battle (battle(1, "", false)) against two wolves on /fbg0.m, fought with the battle keys;
// the field keeps the fight above the HUD.
public class BattleTest {
    static BattleUnit wolf(GameScreen s, int n) {
        int found = 0;
        for (int i = 0; i < s.battleSprites.size(); i++) {
            Object o = s.battleSprites.elementAt(i);
            // Enemies are kind 3; n counts them in battleSprites order, skipping other sprites.
            if (o instanceof BattleUnit && ((BattleUnit) o).kind == 3 && found++ == n) {
                return (BattleUnit) o;
            }
        }
        return null;
    }

    @Test
    public void wolfFightWithMovesPotionsBagHelpAttackAndSkillMenu() {
        GameScreen s = Emulator.newGame();
        Emulator.toHunter();
        Emulator.hunterBattle(s, 0);
        assertEquals("battle music", "5", s.currentMidi);
        assertEquals("the hero is in the party on the field", s.player, s.actors.firstElement());
        BattleUnit a = wolf(s, 0), b = wolf(s, 1);
        assertTrue("two wolves, hurt by the tutorial skill", a != null && b != null && a.hp < a.maxHp && b.hp < b.maxHp);

        int x = s.player.posX;
        // Stops as soon as the hero has moved left; up to 5 presses allow for lost steps.
        for (int i = 0; i < 5 && s.player.posX >= x; i++) {
            Emulator.press(Emulator.LEFT); // a step is lost while the hero reels from a bite
        }
        assertTrue("left moves the hero", s.player.posX < x);

        Emulator.press('#');
        assertEquals("MP is full", "已加满魔.", s.noticeText);
        for (int i = 0; i < 5 && !"已加满血.".equals(s.noticeText); i++) {
            Emulator.press('*');
        }
        assertEquals("potions until HP is full", "已加满血.", s.noticeText);

        Emulator.press('0');
        assertEquals("item bag", 38, s.state);
        Emulator.press('0');
        assertEquals(20, s.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals("help overlay", 40, s.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(20, s.state);

        // more than two critical swings take (2 x 40), less than the skill's 98: the fight goes on to the skill
        a.hp = b.hp = 90;
        // final so the lambdas below can capture the starting sum.
        final int before = a.hp + b.hp;
        boolean struck = false;
        for (int i = 0; i < 8 && !struck; i++) {
            // the wolves run about: turn to the nearer one (a step may be lost while the hero reels) and swing
            BattleUnit w = Math.abs(a.pixelX - s.player.pixelX) < Math.abs(b.pixelX - s.player.pixelX) ? a : b;
            // A direction key is pressed only when the hero faces away from the wolf.
            if (w.pixelX < s.player.pixelX != s.player.facingLeft) {
                Emulator.press(w.pixelX < s.player.pixelX ? Emulator.LEFT : Emulator.RIGHT);
            }
            Emulator.press(Emulator.FIRE);
            // Rolls are real here, so a miss also ends the loop.
            struck = Emulator.waitUntil(() -> a.hp + b.hp < before || "MISS".equals(s.player.popup), 1500);
        }
        assertTrue("facing a wolf, a swing hits or misses", struck);
        assertTrue("wolves bite back", Emulator.waitUntil(() -> s.player.hp < s.player.maxHp, 10000));

        // Stops early once the hero is below y 200.
        for (int i = 0; i < 3 && s.player.posY <= 200; i++) {
            Emulator.hold(Emulator.DOWN, 3000); // a wolf below may stand in the way a while
        }
        assertTrue("held down, the hero walks but stops above the HUD (y 277): " + s.player.posY,
                s.player.posY > 200 && s.player.posY + s.player.height < 277);

        Emulator.press('7');
        assertEquals("skill list", 23, s.state);
        Emulator.press(Emulator.FIRE);
        assertEquals("the skill's cut-in", 21, s.state);
        assertTrue("the skill kills both wolves: spoils", Emulator.waitUntil(() -> s.state == 26, 10000));
        assertTrue(a.removed && b.removed && a.hp == 0);
    }
}
