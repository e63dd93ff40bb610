/*
 * The new game's hero starts at (360, 400), and each Down tap moves him 4 left and 2 down. After
 * every step the camera is checked against a clamp the test recomputes. The fourth step lands on a
 * tile trigger whose message is dismissed first. Twenty Up taps then push him against the wall at
 * y 384, and a held Right, sent as keyRepeated events through MicroEmulator's display access,
 * carries him to x 668, where the camera stops at the map's right edge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

// Each arrow tap is one step (down = ld, up = ru); tiles block, a tile trigger runs its script, the camera follows and stops at the edge.
public class WalkTest {
    GameScreen screen;

    @Test
    public void walkTriggerWallAndEdge() {
        screen = Emulator.newGame();
        for (int i = 1; i <= 4; i++) {
            Emulator.press(Emulator.DOWN);
            final int x = 360 - 4 * i;
            assertTrue("step " + i, Emulator.waitUntil(() -> screen.player.posX == x, 2000));
            assertEquals(400 + 2 * i, screen.player.posY);
            assertCameraFollows();
        }
        assertTrue("t0.s at tile (14,17) shows its message", Emulator.waitUntil(() -> screen.state == 7, 2000));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 2));

        for (int i = 0; i < 20; i++) {
            Emulator.press(Emulator.UP);
            assertTrue("the wall at tile row 15 holds", screen.player.posY >= 384);
        }
        // From (344, 408), twelve Up steps of -2 reach y 384 and move x to 392; the other eight
        // slide along the wall: 392 + 8 x 4 = 424.
        assertEquals(384, screen.player.posY);
        assertEquals("still walks along it", 424, screen.player.posX);

        // held: the key repeats until the hero stands at the map's right border (wall column 29)
        DisplayAccess display = MIDletBridge.getMIDletAccess(Emulator.midlet).getDisplayAccess();
        display.keyPressed(Emulator.RIGHT);
        // Ends at x 668 or after 15 s; one keyRepeated every 50 ms acts as a held key.
        for (long end = System.currentTimeMillis() + 15000; screen.player.posX < 668 && System.currentTimeMillis() < end; ) {
            Emulator.sleep(50);
            display.keyRepeated(Emulator.RIGHT);
        }
        display.keyReleased(Emulator.RIGHT);
        Emulator.sleep(300);
        assertEquals(668, screen.player.posX);
        // 668 - 180 = 488 is past 720 - 360 = 360, so the clamp keeps viewX at 360.
        assertEquals("the camera stops at the edge", 720 - 360, Emulator.intField(screen, "viewX"));
        assertCameraFollows();
    }

    private void assertCameraFollows() {
        // The 360-wide view centres the hero at 180 and is clamped to the range 0 to map size -
        // 360 on each axis.
        assertEquals(Math.max(0, Math.min(screen.backdrop.mapWidth - 360, screen.player.posX - 180)), Emulator.intField(screen, "viewX"));
        assertEquals(Math.max(0, Math.min(screen.backdrop.mapHeight - 360, screen.player.posY - 180)), Emulator.intField(screen, "viewY"));
    }
}
