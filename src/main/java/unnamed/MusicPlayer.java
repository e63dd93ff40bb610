/*
 * Wraps one MMAPI Player created from a class-path resource. load stops and closes any previous
 * player first, so each instance holds at most one player. play, setVolume and stop all accept the
 * null player that a failed load leaves behind. The volume is kept in a field and reapplied on
 * every load.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Plays one music resource (MIDI); media errors are only printed, so a missing device or file means silence.
public class MusicPlayer {
    String path;
    Player player;
    int volume = 100;

    public MusicPlayer(String path, String type, boolean loop) {
        load(path, type, loop);
    }

    // replaces the current tune; loop plays it forever
    public void load(String path, String type, boolean loop) {
        // Stopping first releases the old tune even when the new one fails to load.
        stop();
        this.path = path;
        InputStream in = null;
        try {
            in = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(in, type);
            player.realize();
            player.setLoopCount(loop ? -1 : 1);
            // Reapplies the stored level, so the volume carries over from one tune to the next.
            setVolume(volume);
        } catch (Exception ex) {
            System.out.println("music " + path + ": " + ex);
            // A player created before the failure, for example when realize throws, is closed and
            // nulled, so play stays silent.
            stop();
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public void play() {
        try {
            // Repeated calls do not restart a tune that is already playing.
            if (player != null && player.getState() != Player.STARTED) {
                player.start();
            }
        } catch (Exception ex) {
            System.out.println("music " + path + ": " + ex);
        }
    }

    // level 0..100
    public void setVolume(int level) {
        volume = level;
        if (player != null) {
            // When the device offers no VolumeControl, the level is only stored.
            VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(level);
            }
        }
    }

    public void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ex) {
            }
            player.close();
            // Nulled after close, so later play, setVolume and stop calls skip it.
            player = null;
        }
    }
}
