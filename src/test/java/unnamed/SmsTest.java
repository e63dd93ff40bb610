/*
 * Buys through the shop menu's SMS entries in one new game. With SmsSender.answer false, 发送 shows
 * the failure dialog and 取消 returns to the shop menu with gold unchanged. With answer true, the 5万
 * purchase adds 50000 gold at once and the double EXP purchase sets doubleExpEnabled. Clearing
 * that field and calling loadSettings shows the flag was written to saved settings, not only kept
 * in memory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// Shop-menu purchases by SMS: the confirm screen, 发送 refused by the stand-in, 取消, and with the
// stand-in answering "sent" (this test's own call) the reward: 50000 gold, or a flag saved in SGameSet.
public class SmsTest {
    GameScreen screen;


    /**
     * Joins a Cursor's lines with no separator, so text that wraps compares whole.
     */
    static String text(Cursor c) {
        return String.join("", c.lines);
    }

    @Test
    public void buyGoldAndDoubleExp() {
        screen = Emulator.newGame();
        int gold = screen.inventory.gold;
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1));
        // Five DOWNs go from the shop menu's first entry to 购买5万金钱, and one more DOWN later
        // reaches 购买双倍经验.
        for (int i = 0; i < 5; i++) {
            Emulator.press(Emulator.DOWN);
        }
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1)); // 购买5万金钱
        String confirm = text(screen.confirmBox);
        assertTrue(confirm, confirm.startsWith("购买5万金钱只需信息费2元只需发送1条短信2元/条"));
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.state == 7, 1)); // 发送
        assertEquals("短信发送失败！", text(screen.currentDialog));
        // FIRE on the failure dialog returns to the confirm screen (42), not to the shop menu.
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1));
        assertTrue(Emulator.pressUntil(Emulator.RIGHT_SOFT, () -> screen.state == 39, 1)); // 取消
        assertEquals(gold, screen.inventory.gold);

        // answer is a static field, so it stays true for anything that sends later in the same JVM
        // unless reset.
        SmsSender.answer = true;
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1));
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.state == 7, 1));
        assertEquals("购买成功！", text(screen.currentDialog));
        assertEquals(gold + 50000, screen.inventory.gold);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 39, 1));

        Emulator.press(Emulator.DOWN);
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 42, 1)); // 购买双倍经验
        assertTrue(Emulator.pressUntil(Emulator.LEFT_SOFT, () -> screen.state == 7, 1));
        // Cleared in memory so that only the saved settings can turn it back on.
        screen.doubleExpEnabled = false;
        screen.loadSettings();
        assertTrue("double EXP is saved in SGameSet", screen.doubleExpEnabled);
    }
}
