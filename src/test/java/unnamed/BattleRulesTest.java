/*
 * Runs on one shared game from Emulator.newGame. start swaps Collision's private random source for
 * a Random subclass; on the test thread its nextInt() hands out queued rolls first. hit queues the
 * rolls for one attack, refills the target and calls GameScreen.attack. It checks that every
 * queued roll was used and that HP dropped by the returned damage. Other threads keep getting the
 * real generator, so the running game does not use up the queued rolls.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

// The fight rules on the game's own tables: GameScreen.attack (miss, critical, stun, the 10-14 floor), stat growth by level,
// the EXP count-up with level-ups, and the rewards with the double EXP and double gold flags.
public class BattleRulesTest {
    static GameScreen s;
    static Thread me = Thread.currentThread();
    // Collision's random numbers for this thread: the next values of nextInt(), so randomPercent() returns them
    static LinkedList<Integer> rolls = new LinkedList<>();

    @BeforeClass
    public static void start() throws Exception {
        s = Emulator.newGame();
        // Recorded again inside start so that it is the thread that runs the tests.
        me = Thread.currentThread();
        Field f = Collision.class.getDeclaredField("rand");
        f.setAccessible(true);
        final Random real = (Random) f.get(null);
        f.set(null, new Random() {
            public int nextInt() {
                // Only nextInt() is overridden, so other Random methods on this object do not
                // return the queued values.
                return Thread.currentThread() == me && !rolls.isEmpty() ? rolls.removeFirst() : real.nextInt();
            }
        });
    }

    // an enemy of enemy.tbd at level 1, mid-swing (the hit frame of action 4), just right of a fresh 艾瑞斯 facing it
    static BattleUnit swinging(int enemyId, Unit hero) {
        BattleUnit e = new BattleUnit(0, s.enemyDefs[enemyId], 110, 174);
        e.setFacing(2);
        e.setAction(4, true);
        e.frame = 2;
        hero.setPosition(80, 174);
        return e;
    }

    static int hit(BattleUnit source, Unit target, Integer... r) {
        rolls.clear();
        for (Integer v : r) {
            rolls.add(v);
        }
        // Each hit starts from full HP, which makes the HP check equal to maxHp minus the damage,
        // floored at 0.
        target.hp = target.maxHp;
        int dmg = s.attack(source, target);
        // A wrong count means attack used a different number of rolls than that path expects.
        assertTrue("every roll used", rolls.isEmpty());
        assertEquals(Math.max(0, target.maxHp - dmg), target.hp);
        return dmg;
    }

    @Test
    public void damageMissCriticalStunAndFloor() {
        Unit hero = new Unit(s.characterTemplates[1]);
        BattleUnit wolf = swinging(0, hero);
        assertEquals("艾瑞斯 evades 10 / 4 %", 2, hero.evasion());
        assertEquals("wolf: 5 + luck 2 / 5 % critical", 5, wolf.critRate());

        assertEquals("roll 1 < 2: miss", 0, hit(wolf, hero, 1));
        assertEquals("MISS", wolf.popup);
        // Two rolls: 50 is not under the evasion of 2, and 4 is under the critical rate of 5.
        assertEquals("critical: 2 x 12 - 12", 12, hit(wolf, hero, 50, 4));
        assertEquals("-12", hero.popup);
        assertEquals("12 - 12 is under 10: 10 + roll % 5", 13, hit(wolf, hero, 50, 50, 50, 50, 3));
        // The stun makes the hero reel for 15 ticks, checked on the next line.
        assertEquals("stun: roll 0 < 0 + 11 / 6, then the floor", 10, hit(wolf, hero, 50, 50, 0, 0));
        assertEquals(15, hero.freezeTicks);

        BattleUnit king = swinging(3, hero);
        assertEquals("狼王: 150 - 12", 138, hit(king, hero, 50, 50, 50, 50));
        assertEquals("狼王 critical: 2 x 150 - 12", 288, hit(king, hero, 50, 0));

        // Frame 1 is not the hit frame, so attack uses no rolls and deals nothing.
        king.frame = 1;
        assertEquals("no hit outside the swing's hit frame", 0, hit(king, hero));
    }

    @Test
    public void statsGrowWithTheLevel() {
        Unit hero = new Unit(s.characterTemplates[1]);
        assertEquals(200, hero.maxHp);
        assertEquals(50, hero.nextExp);
        // Two levels above the template's level 1: HP 200 + 2·25.
        hero.setLevel(3);
        assertEquals("HP +25 a level", 250, hero.maxHp);
        assertEquals("attack +3 a level", 28, hero.attackPower());
        assertEquals("defence +3/2 a level", 15, hero.defense());
        assertEquals("10 L² + 40 L", 210, hero.nextExp);

        BattleUnit wolf = new BattleUnit(0, s.enemyDefs[0], 200, 174);
        wolf.setLevel(3);
        assertEquals(144, wolf.maxHp);
        assertEquals(16, wolf.attackPower());
        assertEquals("exp weight: exp 120 x level", 360, wolf.expWeight);
    }

    @Test
    public void expCountsUpAndLevelsUp() {
        Unit hero = new Unit(s.characterTemplates[1]);
        java.util.Vector party = s.actors;
        // The one-hero party makes index 0 of pendingExp, shownExp and levelUp refer to this hero.
        s.actors = new java.util.Vector();
        s.actors.addElement(hero);
        s.pendingExp = new int[] {300};
        s.shownExp = new int[] {0};
        s.levelUp = new boolean[1];
        // Four calls are enough to pass on all 300 at 131 a frame.
        for (int i = 0; i < 4; i++) {
            s.updateUnitExp(); // 131 a frame
        }
        // The party is put back before the asserts, so a failure does not leave the shared game
        // changed.
        s.actors = party;
        // Level 1 takes 50, leaving 250; level 2 takes 120, leaving 130, which is under level 3's
        // 210.
        assertEquals("300 EXP from level 1: 50 + 120, then 130 of 210", 3, hero.level);
        assertEquals(130, hero.exp);
        assertTrue(s.levelUp[0]);
    }

    @Test
    public void doubleExpAndDoubleGold() {
        s.doubleExpEnabled = true;
        s.doubleAuto = true;
        Emulator.toHunter();
        Emulator.hunterBattle(s, 0);
        assertEquals("2 x 57", 114, s.battleExp);
        // Gold is read before the spoils, so only the battle reward is compared.
        int gold = s.inventory.gold;
        Emulator.press('9');
        assertTrue(Emulator.waitUntil(() -> s.state == 26, 10000));
        assertEquals("2 x 20", gold + 40, s.inventory.gold);
    }
}
