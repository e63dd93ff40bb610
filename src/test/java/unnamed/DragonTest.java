package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Key 1 or the dragon icon on the map: the shop hint when not bought; with F == 1 the hero mounts
// (form 6, no encounters) and lands only on free ground.
public class DragonTest {
    static final int KEY_1 = Canvas.KEY_NUM1;
    GameScreen screen;


    String dialog() {
        return String.join("", screen.currentDialog.lines);
    }

    // key 1 at (x, y) while riding: the hero lands there, or the box says it can't
    void tryLanding(int x, int y) {
        screen.player.setPosition(x, y);
        // Gives the game loop time to take the new position before the key.
        Emulator.sleep(200);
        Emulator.press(KEY_1);
    }

    @Test
    public void mountAndLand() {
        screen = Emulator.newGame();
        // Before F is set, key 1 shows only the shop hint.
        assertTrue(Emulator.pressUntil(KEY_1, () -> screen.state == 7, 1));
        assertTrue(dialog().startsWith("您可以在商店中购买飞龙"));
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1));

        // Settings are global, so this affects everything that reads F.
        Settings.put("F", new IntSetting(1)); // what a script's "F = 1" does
        Emulator.tap(180, 345); // the dragon icon, bottom centre
        assertTrue(Emulator.waitUntil(() -> screen.player.template.id == 6, 3000));
        assertFalse("no random encounters while riding", screen.onFoot);

        tryLanding(420, 430); // on the apothecary
        assertTrue(Emulator.waitUntil(() -> screen.state == 7, 3000));
        assertEquals("此处不可降落", dialog());
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1));
        tryLanding(2, 400); // on the wall at the map's edge
        assertTrue(Emulator.waitUntil(() -> screen.state == 7, 3000));
        assertEquals("此处不可降落", dialog());
        assertTrue(Emulator.pressUntil(Emulator.FIRE, () -> screen.state == 3, 1));
        // A refused landing leaves the hero mounted.
        assertEquals(6, screen.player.template.id);

        // Free ground: the hero lands, returns to form 1 and is back on foot.
        tryLanding(500, 500);
        assertTrue(Emulator.waitUntil(() -> screen.player.template.id == 1, 3000));
        assertTrue(screen.onFoot);
        assertEquals(3, screen.state);
    }
}
