package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The village trigger rescue.s asks (lib 115) 是否营救露娜和奥蕾莉亚？; 确定 with the SMS refused and 取消 both leave
// the trial locked and the hero on the map. Unlocked (the test makes the stand-in answer "sent"), it runs the ending
// 101s1.s: storyPages[JJ] scrolls, and as ST == 'C' closing the last dialog returns to the title.
public class StoryGateTest {
    GameScreen screen;


    static String text(Cursor c) {
        return String.join("", c.lines);
    }

    // steps off the trigger tile (12, 20), then onto it
    void stepOnTrigger(int expectedState) {
        // The hero is first moved off the trigger so that stepping back on runs it again. The
        // pause lets the game notice he left.
        screen.player.setPosition(288, 440);
        Emulator.sleep(300);
        screen.player.setPosition(288, 484);
        assertTrue(Emulator.waitUntil(() -> screen.state == expectedState, 5000));
    }

    @Test
    public void gateThenEnding() {
        screen = Emulator.newGame();
        stepOnTrigger(43);
        assertTrue(String.join("", screen.choiceDialog.lines).startsWith("是否营救露娜和奥蕾莉亚？"));
        // The script sets RS before it asks. It reads 2 after the second visit.
        assertEquals("the script went on", 1, Settings.get("RS").getValue());
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1)); // 确定 -> the purchase
        // This purchase takes two messages.
        assertTrue(text(screen.confirmBox).contains("只需发送2条短信"));
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.state == 7, 1));
        assertEquals("短信发送失败！", text(screen.currentDialog));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1));
        assertFalse(screen.canAssassinate);

        stepOnTrigger(43);
        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1)); // 取消
        assertFalse(screen.canAssassinate);
        assertEquals(2, Settings.get("RS").getValue());

        SmsSender.answer = true;
        stepOnTrigger(43);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1));
        // After the first message animState becomes 1 and the box asks for the second; the next
        // LEFT_SOFT sends it.
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.animState == 1, 1));
        assertTrue(text(screen.confirmBox).contains("已发送1条，还需发送1条"));
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.state == 7, 1));
        assertTrue(screen.canAssassinate);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1));

        // Once unlocked, the trigger leads to state 4, the ending, instead of the question.
        stepOnTrigger(4);
        String page = screen.storyPages[Settings.get("JJ").getValue()];
        assertTrue(page.startsWith(screen.storyText.lines[0]));
        // fastLoop only speeds up the wait for the scroll to end.
        screen.fastLoop = true; // no need to watch the whole scroll
        assertTrue(Emulator.waitUntil(() -> screen.state == 7, 20000));
        screen.fastLoop = false;
        assertEquals("全剧终", text(screen.currentDialog));
        // State 1 is the title.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 1, 1));
    }
}
