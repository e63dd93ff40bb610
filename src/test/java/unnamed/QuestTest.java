/*
 * Plays one new game from the elder's quest offer (state 24) to its hand-in. Accepting puts marker
 * 3 in activeTasks, and the menu then opens on its 任务 tab. Walking right to the apothecary adds
 * three of item 3, and walking back to hand them in moves task 3 to finishedTaskIds and adds two
 * of item 5. Each step waits on a state or field check with a bound, not on a fixed sleep.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Accept the elder's quest, see it under the menu's 任务 tab, fetch the fangs from the apothecary, hand them in.
public class QuestTest {
    GameScreen screen;

    @Test
    public void acceptFetchAndFinish() {
        screen = Emulator.newGame();
        // 帮忙 is the elder's first choice, so plain FIRE presses carry the talk through help and
        // the gain popups (see TalkTest); eight presses bound the route to the offer.
        Emulator.press(Emulator.FIRE);
        assertTrue("the offer after the gains", Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 24, 8));
        // FIRE takes the offer's first option, accept; TalkTest uses DOWN for refuse.
        Emulator.press(Emulator.FIRE);
        assertTrue("接受任务", Emulator.waitUntil(() -> screen.state == 3, 2000));
        assertEquals(3, ((Marker) screen.activeTasks.firstElement()).id);

        // LEFT_SOFT opens the in-game menu, and four DOWNs reach the entry that shows
        // partyMenuMode 11 on tab 4.
        Emulator.press(Emulator.LEFT_SOFT);
        for (int i = 0; i < 4; i++) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.waitUntil(() -> Emulator.intField(screen, "partyMenuMode") == 11, 2000));
        assertEquals("in-game menu", 6, screen.state);
        assertEquals("任务 tab", 4, Emulator.intField(screen, "partyMenuTab"));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 3, 2));

        // Seven taps from the start tile put the hero next to the apothecary, so moving the spawn
        // point or that NPC breaks this walk.
        walk(Emulator.RIGHT, 7);
        Emulator.press(Emulator.FIRE);
        assertTrue("the apothecary talks", Emulator.waitUntil(() -> screen.state == 5, 2000));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 3));
        assertEquals("狼牙", 3, screen.inventory.countOf(screen.findItemById(3)));

        walk(Emulator.LEFT, 7);
        // The count is read before hand-in so the reward is checked relative to whatever the bag
        // held.
        int pills = screen.inventory.countOf(screen.findItemById(5));
        Emulator.press(Emulator.FIRE);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 3));
        assertEquals("finished: no longer active", 0, screen.activeTasks.size());
        assertEquals(1, screen.finishedTaskIds.size());
        assertEquals(3, ((IntSetting) screen.finishedTaskIds.firstElement()).getValue());
        assertEquals("清心丸 reward", pills + 2, screen.inventory.countOf(screen.findItemById(5)));
    }

    private void walk(int key, int taps) {
        for (int i = 0; i < taps; i++) {
            Emulator.press(key);
        }
    }
}
