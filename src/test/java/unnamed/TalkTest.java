/*
 * Talks to the elder twice in one new game. The first time Down picks 不帮, which shows one message
 * and gives nothing. The second time 帮忙 is picked, each gain popup is closed with one FIRE, and
 * the quest offer is then refused. gameMode reads 2 while the script waits on its dialog and 0
 * once it has ended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Fire next to the elder runs npc0.s: portrait talk, a 帮忙/不帮 menu whose answer decides what follows, gains shown as popups.
public class TalkTest {
    GameScreen screen;

    @Test
    public void refuseThenHelpTheElder() {
        screen = Emulator.newGame();
        talkUntilTheMenu();
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue("不帮: a message", Emulator.waitUntil(() -> screen.state == 7, 2000));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 2));
        assertTrue("the script ended", Emulator.waitUntil(() -> Emulator.intField(screen, "gameMode") == 0, 2000));
        // 5 potions is the starting count, so refusing gives nothing.
        assertBag(5, 0, 0);

        talkUntilTheMenu();
        Emulator.press(Emulator.FIRE);
        assertTrue("帮忙: 获得 popups", Emulator.waitUntil(() -> screen.state == 7, 2000));
        // The first popup comes up once potions go from 5 to 7, and each FIRE closes one popup
        // before the next gain: sword, then 100 gold.
        assertBag(7, 0, 0);
        Emulator.press(Emulator.FIRE);
        assertBag(7, 1, 0);
        Emulator.press(Emulator.FIRE);
        assertBag(7, 1, 100);
        Emulator.press(Emulator.FIRE);
        assertTrue("then the quest offer", Emulator.waitUntil(() -> screen.state == 24, 2000));
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertTrue("拒绝任务", Emulator.waitUntil(() -> screen.state == 3, 2000));
        // Refusing leaves no active task, unlike accepting in QuestTest.
        assertEquals(0, screen.activeTasks.size());
    }

    private void talkUntilTheMenu() {
        Emulator.press(Emulator.FIRE);
        assertTrue("portrait talk", Emulator.waitUntil(() -> screen.state == 5, 2000));
        assertEquals("村长", screen.speakerName);
        assertEquals("the script waits", 2, Emulator.intField(screen, "gameMode"));
        assertTrue("a press completes the typing, the next one the talk: the choice menu",
                Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 25, 2));
    }

    // waits for the bag to change, then checks it whole
    private void assertBag(int potions, int swords, int gold) {
        // The wait's result is ignored: if the bag never matches within 2 s, the asserts below
        // show which part differs.
        Emulator.waitUntil(() -> screen.inventory.gold == gold && screen.inventory.countOf(screen.findEquipById(0)) == swords
                && screen.inventory.countOf(screen.findItemById(0)) == potions, 2000);
        assertEquals("金创药", potions, screen.inventory.countOf(screen.findItemById(0)));
        assertEquals("equip 0", swords, screen.inventory.countOf(screen.findEquipById(0)));
        assertEquals(gold, screen.inventory.gold);
    }
}
