/*
 * Starts the MIDlet without the toTitle and newGame helpers and follows launch state by state: 0
 * for the logos, -1 for the music prompt and 1 for the title. It then checks that the private
 * menuIndex advances by one for right and again for down.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Two logo screens, the music prompt, then the title menu whose item moves with right/down.
public class LaunchTest {
    @Test
    public void logosMusicPromptThenTitleMenu() {
        Emulator.start("unnamed.GameMidlet");
        assertTrue("the game screen is shown", Emulator.waitUntil(() -> Emulator.current() instanceof GameScreen, 10000));
        GameScreen screen = (GameScreen) Emulator.current();
        assertEquals("logo screens first", 0, screen.state);

        assertTrue("music prompt after the logos", Emulator.waitUntil(() -> screen.state == -1, 10000));
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue("title menu after answering yes", Emulator.waitUntil(() -> screen.state == 1, 10000));
        assertTrue("music is on", screen.musicVolume > 0);

        int first = Emulator.intField(screen, "menuIndex");
        // getKeyCode maps the Canvas game action to the device's key code, so the test doesn't
        // hard-code the raw arrow values.
        Emulator.press(screen.getKeyCode(Canvas.RIGHT));
        // menuIndex is private and is read by reflection, while the wait gives the game thread
        // time to handle the key.
        assertTrue("right selects the next item", Emulator.waitUntil(() -> Emulator.intField(screen, "menuIndex") == first + 1, 2000));
        Emulator.press(screen.getKeyCode(Canvas.DOWN));
        assertTrue("down selects the next item", Emulator.waitUntil(() -> Emulator.intField(screen, "menuIndex") == first + 2, 2000));
    }
}
