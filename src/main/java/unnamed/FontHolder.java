package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Screen statics: default font, screen area, image cache and the key latch.
public class FontHolder {
    public static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    public static Hashtable cache = new Hashtable();

    static int areaX;
    static int areaY;
    static int areaWidth = 360;
    static int areaHeight = 360;

    // logical keys 0..22: 0 up, 1 down, 2 left, 3 right, 4 fire, 9 left soft, 10 right soft,
    // 11 NUM0, 12..20 NUM1..NUM9, 21 POUND, 22 STAR
    static final int KEY_COUNT = 23;
    private static boolean[] pressed = new boolean[KEY_COUNT];
    private static boolean[] seen = new boolean[KEY_COUNT];
    private static boolean[] down = new boolean[KEY_COUNT];
    private static int lastKey = -1;

    public static void setArea(int x, int y, int width, int height) {
        areaX = x;
        areaY = y;
        areaWidth = width;
        areaHeight = height;
    }

    // full-screen clip and the default font
    public static void resetClip(Graphics g) {
        g.setClip(areaX, areaY, areaWidth, areaHeight);
        g.setFont(defaultFont);
    }

    public static void fillBackground(Graphics g, int color) {
        resetClip(g);
        g.setColor(color);
        g.fillRect(areaX, areaY, areaWidth, areaHeight);
    }

    // raw MIDP key code -> logical key, -1 if unused
    static int toLogical(int code) {
        if (code >= Canvas.KEY_NUM0 && code <= Canvas.KEY_NUM9) {
            return 11 + code - Canvas.KEY_NUM0;
        }
        switch (code) {
        case -1:
            return 0;
        case -2:
            return 1;
        case -3:
            return 2;
        case -4:
            return 3;
        case -5:
            return 4;
        case -6:
        case 6: // touch on the bottom-left corner (GameScreen.hitKey)
            return 9;
        case -7:
        case 7: // touch on the bottom-right corner
            return 10;
        case Canvas.KEY_POUND:
            return 21;
        case Canvas.KEY_STAR:
            return 22;
        }
        return -1;
    }

    public static synchronized void onKeyPressed(int code) {
        lastKey = toLogical(code);
        if (lastKey >= 0) {
            down[lastKey] = true;
        }
    }

    public static synchronized void onKeyReleased(int code) {
        int key = toLogical(code);
        if (key >= 0) {
            down[key] = false;
        }
    }

    // latches the key just pressed, to be read by the game thread
    public static synchronized void handleInput() {
        if (lastKey >= 0) {
            pressed[lastKey] = true;
            seen[lastKey] = false;
            lastKey = -1;
        }
    }

    // consume: answer and clear the latch; otherwise latched or still held, nothing cleared
    public static synchronized boolean isKeyPressed(int key, boolean consume) {
        boolean result = pressed[key];
        if (consume) {
            pressed[key] = false;
        } else {
            result = result || down[key];
        }
        return result;
    }

    // called once per frame by tick(): a press nobody read during a whole frame is dropped
    public static synchronized boolean hasKeyEvent() {
        boolean any = false;
        for (int i = 0; i < KEY_COUNT; i++) {
            if (pressed[i] && seen[i]) {
                pressed[i] = false;
            }
            seen[i] = pressed[i];
            any = any || pressed[i] || down[i];
        }
        return any;
    }

    public static synchronized void clearKeys() {
        for (int i = 0; i < KEY_COUNT; i++) {
            pressed[i] = false;
            down[i] = false;
        }
        lastKey = -1;
    }

    // back (key 10) is the right soft key, yes (key 9) the left one
    public static boolean isRightSoftKey() {
        return true;
    }
}
