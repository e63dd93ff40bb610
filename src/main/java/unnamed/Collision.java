/*
 * Gathers static helpers: cached image loading, and drawing of images, grid cells, glyph strips,
 * panels and edged text. It also covers rectangle overlap, random numbers, string splitting and
 * wrapping, and two global counters. Images are cached by path in FontHolder.cache, so repeat
 * loads share one Image. A missing resource yields null, and each image helper here skips a null
 * image.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Static helpers: image loading and drawing, text effects, panels, random numbers, strings, errors.
public class Collision {
    /**
     * Every drawing helper here uses this anchor, so changing it moves them all.
     */
    public static int anchor = Graphics.TOP | Graphics.LEFT;
    public static int ticks;  // game loop counter, countTick()
    public static int frame;  // paint counter, countFrame()

    /**
     * One Random shared by all the random helpers.
     */
    private static Random rand = new Random();

    public static void countTick() {
        ticks++;
    }

    public static void countFrame() {
        frame++;
    }

    // cached in FontHolder.cache; null if the resource is missing
    public static Image loadImage(String path) {
        // Only successful loads are cached, so a missing path is tried again on each call.
        Image img = (Image) FontHolder.cache.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
                FontHolder.cache.put(path, img);
            } catch (IOException ex) {
                System.out.println("missing image " + path);
            }
        }
        return img;
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        if (img != null) {
            g.drawImage(img, x, y, anchor);
        }
    }

    // cell `index` of an image cut into a grid of w x h cells, row by row, under the cell's own clip
    public static void drawFrame(Graphics g, Image img, int index, int w, int h, int transform, int x, int y) {
        if (img == null) {
            return;
        }
        // A 64-wide image with 16-wide cells has 4 columns, so index 6 is drawn from x 32, y h.
        int cols = img.getWidth() / w;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // Replaces the clip with the cell rectangle rather than intersecting it, then restores the
        // caller's clip.
        g.setClip(x, y, w, h);
        g.drawRegion(img, index % cols * w, index / cols * h, w, h, transform, x, y, anchor);
        g.setClip(cx, cy, cw, ch);
    }

    public static void drawImageRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y) {
        if (img == null || w <= 0 || h <= 0) {
            return;
        }
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }

    // each char of s is a cell of the one-row glyph strip img, in the order of chars
    public static void drawGlyphText(Graphics g, Image img, String s, int x, int y, int glyphWidth, int spacing, String chars) {
        if (img == null) {
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            // Characters not in chars draw nothing but still take their slot, because x comes from
            // i.
            int index = chars.indexOf(s.charAt(i));
            if (index >= 0) {
                g.drawRegion(img, index * glyphWidth, 0, glyphWidth, img.getHeight(), Sprite.TRANS_NONE,
                        x + i * (glyphWidth + spacing), y, anchor);
            }
        }
    }

    public static void drawNumber(Graphics g, Image img, String s, int x, int y, int glyphWidth, int spacing) {
        drawGlyphText(g, img, s, x, y, glyphWidth, spacing, "0123456789");
    }

    // filled box with a 1px border (-1: none); square false leaves the four corner pixels out
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int fill, int border, boolean square) {
        // With square false, the two fills are each inset by one pixel on one axis. That leaves
        // each corner pixel unfilled, and the border lines stop short of the corners.
        int c = square ? 0 : 1;
        g.setColor(fill);
        g.fillRect(x + c, y, w - 2 * c, h);
        g.fillRect(x, y + c, w, h - 2 * c);
        if (border != -1) {
            g.setColor(border);
            g.drawLine(x + c, y, x + w - 1 - c, y);
            g.drawLine(x + c, y + h - 1, x + w - 1 - c, y + h - 1);
            g.drawLine(x, y + c, x, y + h - 1 - c);
            g.drawLine(x + w - 1, y + c, x + w - 1, y + h - 1 - c);
        }
    }

    public static void drawText(Graphics g, String s, int x, int y, int color, int edgeColor) {
        drawText(g, s, x, y, color, edgeColor, 0);
    }

    // edgeColor -1: plain text; style 0: shadow at +1,+1; style n > 0: outline n pixels wide
    public static void drawText(Graphics g, String s, int x, int y, int color, int edgeColor, int style) {
        if (edgeColor != -1) {
            g.setColor(edgeColor);
            if (style == 0) {
                g.drawString(s, x + 1, y + 1, anchor);
            }
            // Style n draws n rings of four offsets; style 0 runs no rings and draws only the
            // shadow.
            for (int d = 1; d <= style; d++) {
                g.drawString(s, x - d, y, anchor);
                g.drawString(s, x + d, y, anchor);
                g.drawString(s, x, y - d, anchor);
                g.drawString(s, x, y + d, anchor);
            }
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }

    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    // lo inclusive, hi exclusive; lo when the range is empty
    public static int randomInt(int lo, int hi) {
        if (hi <= lo) {
            return lo;
        }
        // Masking off the sign bit keeps the modulo non-negative: randomInt(4, 8) gives 4 to 7.
        return lo + (rand.nextInt() & 0x7fffffff) % (hi - lo);
    }

    public static int randomPercent() {
        return randomInt(0, 100);
    }

    public static int randomBits() {
        return rand.nextInt();
    }

    public static boolean randomBoolean() {
        // Tests the lowest bit of one random int.
        return (rand.nextInt() & 1) == 0;
    }

    public static String[] split(String s, char sep) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // Empty pieces between adjacent separators are kept, but a trailing separator adds none:
        // "a,,b," gives a, "", b. An empty string gives no pieces.
        while ((end = s.indexOf(sep, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + 1;
        }
        if (start < s.length()) {
            parts.addElement(s.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    // lines no wider than width, character by character (fits Chinese text); '\n' forces a break
    public static String[] splitText(String text, int width, Font font) {
        Vector lines = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                lines.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            // The i > start test puts a character wider than the whole width on its own line
            // rather than leaving an empty line.
            if (lineWidth + w > width && i > start) {
                lines.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        // The last segment is always added, so null or empty text gives one empty line, and a
        // trailing newline gives an empty last line.
        lines.addElement(text.substring(start));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static void freeMemory() {
        System.gc();
    }

    public static void handleError(Exception ex) {
        System.out.println("error: " + ex);
        ex.printStackTrace();
    }
}
