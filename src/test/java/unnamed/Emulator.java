package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs a MIDlet in MicroEmulator's headless runner inside the test JVM, feeds it keys and waits on its state.
public class Emulator {
    /**
     * Polled by waitUntil every 50 ms until it holds, so any side effect in it repeats on each
     * poll (hunterBattle presses a key from inside one).
     */
    public interface Condition {
        boolean holds();
    }

    // raw key codes of MicroEmulator's soft keys (left: 是/confirm, right: 否/back)
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    // raw codes of the arrow and fire keys (up, down, left, right, fire)
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /**
     * Set by start; current(), display() and the key and tap helpers all go through it, so start
     * must run first.
     */
    public static MIDlet midlet;

    // Starts midletClass from the test class path on a 360x360 screen with the app properties of game.jad, on empty
    // record stores.
    public static MIDlet start(String midletClass) {
        // Must come before the launch, so the emulator opens its record stores under the new
        // user.home.
        freshStores();
        Headless.main(new String[] {"--resizableDevice", "360", "360", "--usesystemclassloader", midletClass, "--propertiesjad", "game.jad"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // The bridge returns whatever MIDlet is current, so a failed launch can give null or
        // another class.
        if (midlet == null || !midlet.getClass().getName().equals(midletClass)) {
            throw new IllegalStateException("MIDlet " + midletClass + " did not start");
        }
        return midlet;
    }

    // Starts the game and answers the music prompt (LEFT_SOFT 是, RIGHT_SOFT 否): the title menu shows.
    public static GameScreen toTitle(int musicAnswer) {
        start("unnamed.GameMidlet");
        waitUntil(() -> current() instanceof GameScreen, 10000);
        final GameScreen screen = (GameScreen) current();
        // Press only once the prompt is up (state -1).
        waitUntil(() -> screen.state == -1, 10000);
        press(musicAnswer);
        if (!waitUntil(() -> screen.state == 1, 10000)) {
            throw new IllegalStateException("no title menu, state " + screen.state);
        }
        return screen;
    }

    // Starts the game, answers the music prompt, starts a new game and skips the intro: the hero stands on the first map.
    public static GameScreen newGame() {
        final GameScreen screen = toTitle(LEFT_SOFT);
        press(FIRE);
        // Press again only if the game is still on the title (state 1), so a slow start into the
        // intro gets no extra press.
        if (!waitUntil(() -> screen.state == 4, 10000) && screen.state == 1) {
            press(FIRE); // seen lost once on a crowded machine: still on the title after 10 s
            waitUntil(() -> screen.state == 4, 10000);
        }
        // The right soft key skips the intro crawl.
        press(RIGHT_SOFT);
        // State 3 alone is not enough: gameMode must also be 0, as it is once the hero is on the
        // map.
        if (!waitUntil(() -> screen.state == 3 && intField(screen, "gameMode") == 0, 10000)) {
            throw new IllegalStateException("the new game did not reach the map, state " + screen.state);
        }
        return screen;
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    // Presses and, a few frames later, releases a key, as a person would; both go through the emulator's event queue.
    // On a busy machine a frame may take longer: the key stays down until the game has read or dropped it (at most 5 s).
    public static void press(int keyCode) {
        // A negative logical key has no latch entry, so only the fixed 200 ms waits apply to it.
        final int key = FontHolder.toLogical(keyCode);
        display().keyPressed(keyCode);
        sleep(200);
        if (key >= 0) {
            waitUntil(() -> !keyFlag("pressed", key), 5000);
        }
        display().keyReleased(keyCode);
        // The pause after release lets the next press count as a new one.
        sleep(200);
    }

    // keeps a key down for ms, as a person holding it: the phone repeats the press every 100 ms
    public static void hold(int keyCode, long ms) {
        // One press per started 100 ms: ms = 250 gives presses at 0, 100 and 200, about 300 ms
        // down.
        for (long t = 0; t < ms; t += 100) {
            display().keyPressed(keyCode);
            sleep(100);
        }
        display().keyReleased(keyCode);
        sleep(200);
    }

    // FontHolder's private key latch: the press waits there for the game thread
    private static boolean keyFlag(String array, int key) {
        try {
            java.lang.reflect.Field f = FontHolder.class.getDeclaredField(array);
            f.setAccessible(true);
            // Static array indexed by logical key, hence get(null).
            return ((boolean[]) f.get(null))[key];
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns false on timeout instead of throwing, and callers decide what that means; the
     * condition is checked at least once, even with a timeout of 0.
     */
    public static boolean waitUntil(Condition condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(50);
        }
        return true;
    }

    // reads a field of the game that the game keeps private
    public static int intField(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Accepts any numeric field; intValue truncates a long.
            return ((Number) f.get(o)).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    // presses key until cond holds (at most max presses); true if it came to hold
    public static boolean pressUntil(int keyCode, Condition cond, int max) {
        // The condition is checked before each press, so max 0 only waits; the last wait gives the
        // final press 1 s to take effect.
        for (int i = 0; i < max && !cond.holds(); i++) {
            press(keyCode);
        }
        return waitUntil(cond, 1000);
    }

    // Gives this test JVM empty record stores: MicroEmulator keeps them under user.home/.microemulator, so point
    // user.home at a new folder under target/ (saves and settings of other runs don't leak in).
    private static void freshStores() {
        try {
            java.nio.file.Path dir = java.nio.file.Paths.get("target");
            java.nio.file.Files.createDirectories(dir);
            // Each run gets a new, uniquely named folder; the property stays set for the rest of
            // this JVM.
            System.setProperty("user.home", java.nio.file.Files.createTempDirectory(dir, "home").toAbsolutePath().toString());
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    // a touch on the screen at (x, y), through the emulator's event queue
    public static void tap(int x, int y) {
        display().pointerPressed(x, y);
        sleep(200);
        display().pointerReleased(x, y);
        sleep(200);
    }

    // From the start point, eight steps up-left bring the hero next to the hunter (100.s), at (328, 384). A tap that
    // comes while the hero can't step yet is lost, so it is pressed again.
    public static void toHunter() {
        final Unit hero = ((GameScreen) current()).player;
        // Sixteen tries allow each of the eight steps one lost press; from the start (360, 400)
        // the hero covers 32 px in x, 4 px a step.
        for (int i = 0; i < 16 && hero.posX > 328; i++) {
            final int x = hero.posX;
            press(LEFT);
            // Waits for the step to begin; a press the hero ignored times out after 1 s and the
            // loop presses again.
            waitUntil(() -> hero.posX < x, 1000);
        }
        if (hero.posX != 328 || hero.posY != 384) {
            throw new IllegalStateException("the hero did not reach the hunter: " + hero.posX + "," + hero.posY);
        }
    }

    // Talks to the hunter and picks menu entry choice (0: the wolves, 1: the wolf king). A game's first battle opens with
    // the help overlay, then a tutorial skill (script variable CG 2 -> 3 -> 4): closes the one, waits the other out.
    // Returns with the fight running (state 20).
    public static void hunterBattle(final GameScreen s, int choice) {
        // Up to five presses get through the hunter's talk to his menu (state 25).
        if (!pressUntil(FIRE, () -> s.state == 25, 5)) {
            throw new IllegalStateException("no menu after the hunter's talk, state " + s.state);
        }
        // Each DOWN moves one entry from the top one.
        for (int i = 0; i < choice; i++) {
            press(DOWN);
        }
        press(FIRE);
        if (!waitUntil(() -> {
            // State 40 is the help overlay; it is closed from inside the polled condition as soon
            // as it shows.
            if (s.state == 40) {
                press(RIGHT_SOFT);
            }
            // A null activeSkill means the tutorial skill has finished.
            return s.state == 20 && Settings.get("CG").getValue() == 4 && s.activeSkill == null;
        }, 20000)) {
            throw new IllegalStateException("the battle did not start, state " + s.state);
        }
    }
}
