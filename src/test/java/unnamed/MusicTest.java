package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

// The music prompt, the title's 游戏设置 and the in-game 设定 change the volume in steps of 20 (0 stops the music);
// it is saved in the SGameSet store and read back on the next start's prompt.
public class MusicTest {
    /**
     * The store must already exist (false: not created); the first byte of record 1 is the volume.
     */
    static int savedVolume() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("SGameSet", false);
        byte b = rs.getRecord(1)[0];
        rs.closeRecordStore();
        return b;
    }

    @Test
    public void volumeStepsStopSaveAndRestore() throws Exception {
        GameScreen s = Emulator.toTitle(Emulator.LEFT_SOFT);
        assertEquals("是 turns the music on at 60", 60, s.musicVolume);
        assertEquals(60, savedVolume());

        // Two RIGHT from 开始游戏 reach 游戏设置; open it; one RIGHT goes from 60 to 80.
        MenuTest.keys(Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE, Emulator.RIGHT);
        assertEquals("游戏设置: right +20", 80, s.musicVolume);
        // Four steps of 20 take 80 down to 0.
        MenuTest.keys(Emulator.LEFT, Emulator.LEFT, Emulator.LEFT, Emulator.LEFT);
        assertEquals(0, s.musicVolume);
        assertNull("0 stops the music", s.midiPlayer);
        MenuTest.keys(Emulator.RIGHT, Emulator.RIGHT_SOFT);
        assertEquals("right soft key saves and goes back", 1, s.state);
        // One RIGHT from 0 gives 20, which the right soft key writes to the store.
        assertEquals(20, savedVolume());

        // the next start: the prompt reads the store first, and 是 keeps a saved volume
        s.musicVolume = 0;
        s.state = -1;
        Emulator.press(Emulator.LEFT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 1, 10000));
        assertEquals(20, s.musicVolume);

        // in game: 系统 -> 设定
        MenuTest.keys(Emulator.LEFT, Emulator.LEFT, Emulator.FIRE);
        assertTrue(Emulator.waitUntil(() -> s.state == 4, 10000));
        Emulator.press(Emulator.RIGHT_SOFT);
        assertTrue(Emulator.waitUntil(() -> s.state == 3 && Emulator.intField(s, "gameMode") == 0, 10000));
        // Menu, UP to 系统, open it, two DOWN to 设定, open it, one LEFT: 20 becomes 0.
        MenuTest.keys(Emulator.LEFT_SOFT, Emulator.UP, Emulator.FIRE, Emulator.DOWN, Emulator.DOWN, Emulator.FIRE, Emulator.LEFT);
        assertEquals("设定: left -20", 0, s.musicVolume);
        Emulator.press(Emulator.RIGHT_SOFT);
        assertEquals(20, s.partyMenuMode);
        // Leaving 设定 saves, so the store now holds 0.
        assertEquals(0, savedVolume());
    }
}
