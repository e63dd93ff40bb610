package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import com.dobetter.client.DoMidlet;

// 退出游戏 shows three promotion pages turned with left/right; 免费下载 asks the platform to open the page's
// URL from the app properties, then the MIDlet ends.
public class ExitTest {
    @Test
    public void promotionPagesDownloadLinkThenExit() {
        Vector<String> requests = new Vector<>();
        // Registered before the launch, so every platform message text is collected, including the
        // URL request.
        Message.addListener((level, title, text, e) -> requests.add(text));
        GameScreen s = Emulator.toTitle(Emulator.RIGHT_SOFT);

        // One LEFT from the initial title item selects 退出游戏.
        MenuTest.keys(Emulator.LEFT, Emulator.FIRE);
        assertEquals("退出游戏 shows the first page", 44, s.state);
        assertEquals(0, s.promoPage);
        Emulator.press(Emulator.RIGHT);
        assertEquals(1, s.promoPage);
        // Page 1, then 0, then 2: left wraps around.
        MenuTest.keys(Emulator.LEFT, Emulator.LEFT);
        assertEquals("left from the first page wraps to the third", 2, s.promoPage);

        // Sent straight to the screen rather than through press, which would wait and then release
        // on a MIDlet that has ended.
        s.keyPressed(Emulator.LEFT_SOFT); // 免费下载 (no release: the MIDlet is gone by then)
        String url = DoMidlet.getProperty("Tj3Url");
        // toString joins every collected text, so the URL can be anywhere in any message.
        assertTrue(Emulator.waitUntil(() -> requests.toString().contains(url), 5000));
        assertTrue("then the MIDlet ends", Emulator.waitUntil(() -> MIDletBridge.getCurrentMIDlet() != Emulator.midlet, 5000));
        assertFalse(DoMidlet.instance.running);
    }
}
