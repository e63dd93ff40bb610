/*
 * Pauses the running game in two ways: by showing another Displayable, and by calling pauseApp
 * through MicroEmulator's MIDlet access. Each time it expects state 36 until the right soft key
 * resumes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

// When the game is hidden (another screen, or the platform pauses the MIDlet) it shows 游戏暂停;
// the right soft key resumes where it was.
public class PauseTest {
    @Test
    public void hiddenGamePausesAndResumes() throws Exception {
        GameScreen s = Emulator.newGame();
        // The hero's x is kept to show that pausing and resuming don't move him.
        int x = s.player.posX;

        Display.getDisplay(Emulator.midlet).setCurrent(new Form("来电"));
        assertTrue("hideNotify pauses", Emulator.waitUntil(() -> s.state == 36, 3000));
        Display.getDisplay(Emulator.midlet).setCurrent(s);
        // The wait makes sure the canvas is current again before keys are sent to it.
        assertTrue(Emulator.waitUntil(() -> s.isShown(), 3000));
        Emulator.press(Emulator.FIRE);
        assertEquals("other keys do nothing", 36, s.state);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue("right soft key resumes the map", Emulator.waitUntil(() -> s.state == 3, 15000));
        assertEquals(x, s.player.posX);

        MIDletBridge.getMIDletAccess(Emulator.midlet).pauseApp();
        assertEquals("a platform pause shows it too", 36, s.state);
        // startApp brings the MIDlet back, and the right soft key then resumes as in the first
        // half.
        MIDletBridge.getMIDletAccess(Emulator.midlet).startApp();
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 3, 15000));
    }
}
